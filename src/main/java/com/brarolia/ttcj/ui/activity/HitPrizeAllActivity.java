/*
 * Reuses the joined-draws list with the won-prizes request, adapter and detail screen. This
 * constructor runs after JoinPrizeAllActivity's, so its layout, title, empty text and presenter
 * tag replace the parent's. The empty icon and the row id R.id.rl stay inherited.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.HitPrizeAllAdapter;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;

import java.util.Map;

/**
 * The prizes the signed-in user won, 10 a page; a row opens the prize to redeem it. Pages, refreshes
 * and shows the empty view as the joined draws' list does.
 */
public class HitPrizeAllActivity extends JoinPrizeAllActivity {

    public HitPrizeAllActivity() {
        presenterTag = "UserDrawLotterListPresenter";
        layoutId = R.layout.activity_hit_prize_all;
        titleId = R.string.prize_hit_all_title;
        emptyId = R.string.no_hit_prize2;
    }

    @Override
    BaseListAdapter<Prize> createAdapter() {
        return new HitPrizeAllAdapter(this, this);
    }

    @Override
    void request(Map<String, String> params) {
        // Uses the same UserLotteryPresenter the parent builds in initData, created with this
        // class's tag.
        presenter.getHitList(params);
    }

    @Override
    Intent detailIntent(Prize prize) {
        // Opens the management detail with "isUser" set, instead of PrizeDetailActivity as a
        // joined draw does.
        return new Intent(this, PrizeManagerDetailActivity.class).putExtra("prizeId", prize.getId())
                .putExtra("isUser", true);
    }

    @Override
    void showItems(boolean showFooter, boolean hasMore) {
        ((HitPrizeAllAdapter) adapter).setAllHitPrizes(items, isLoadMore, false, showFooter, hasMore);
    }
}
