/*
 * Fills the PagedListActivity hooks for the user's joined draws. UserLotteryPresenter fetches each
 * page, JoinPrizeAdapter shows the rows, and a tap on a row's R.id.rl view opens
 * PrizeDetailActivity with the draw's id. The fields set in the constructor are read by the base
 * class in getLayoutId, initView and showEmpty.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.JoinPrizeAdapter;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.presenter.UserLotteryPresenter;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;

import java.util.Map;

/**
 * The draws the signed-in user joined, 10 a page; a row opens the draw. HitPrizeAllActivity lists the
 * user's won prizes the same way, with its own layout, texts, rows, request and screen a row opens.
 */
public class JoinPrizeAllActivity extends PagedListActivity<Prize> {

    UserLotteryPresenter presenter;
    /**
     * Assigned by the field initializer before the constructor body runs, so a subclass
     * constructor can replace it before initData builds the presenter.
     */
    String presenterTag = "UserJoinLotterListPresenter";

    public JoinPrizeAllActivity() {
        layoutId = R.layout.activity_join_prize_all;
        titleId = R.string.prize_join_all_title;
        emptyId = R.string.no_join_prize;
        emptyIconId = R.mipmap.no_join_prize;
    }

    @Override
    protected void initData() {
        // The presenter must exist before super.initData, which calls load and so request, and
        // request uses it at once.
        presenter = new UserLotteryPresenter(presenterTag, this);
        super.initData();
    }

    @Override
    BaseListAdapter<Prize> createAdapter() {
        return new JoinPrizeAdapter(this, this, 1);
    }

    @Override
    void request(Map<String, String> params) {
        presenter.getJoinList(params);
    }

    @Override
    boolean isRow(int viewId) {
        return viewId == R.id.rl;
    }

    @Override
    Intent detailIntent(Prize prize) {
        return new Intent(this, PrizeDetailActivity.class).putExtra("prizeId", prize.getId());
    }

    @Override
    void showItems(boolean showFooter, boolean hasMore) {
        ((JoinPrizeAdapter) adapter).setData(items, isLoadMore, false, showFooter, hasMore);
    }
}
