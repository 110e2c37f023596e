package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.JoinPrizeAdapter;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.presenter.UserLotteryPresenter;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The draws the signed-in user joined, 10 a page; a row opens the draw. HitPrizeAllActivity lists the
 * user's won prizes the same way, with its own layout, texts, rows, request and screen a row opens.
 */
public class JoinPrizeAllActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    PublicTitle titleBar;
    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    NestedScrollView emptyLayout;
    TextView emptyText;
    BaseListAdapter<Prize> adapter;
    LoadMoreListener loadMoreListener;
    UserLotteryPresenter presenter;
    String presenterTag = "UserJoinLotterListPresenter";
    int layoutId = R.layout.activity_join_prize_all;
    int titleId = R.string.prize_join_all_title;
    int emptyId = R.string.no_join_prize;
    List<Prize> prizes;
    int page = 1;
    boolean isLoadMore;

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        swipeRefresh = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.rv);
        emptyLayout = findViewById(R.id.nestedscrollview_empty);
        emptyText = findViewById(R.id.public_empty_view);
        titleBar.setTitleTv(getString(titleId));
        swipeRefresh.setOnRefreshListener(this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing())
                    load(true);
            }
        };
        adapter = createAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(emptyText, this);
    }

    @Override
    protected void initData() {
        presenter = new UserLotteryPresenter(presenterTag, this);
        load(false);
    }

    private void load(boolean loadMore) {
        isLoadMore = loadMore;
        if (loadMore) {
            page++;
        } else {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        request(params);
    }

    BaseListAdapter<Prize> createAdapter() {
        return new JoinPrizeAdapter(this, this, 1);
    }

    void request(Map<String, String> params) {
        presenter.getJoinList(params);
    }

    @Override
    public void onRefresh() {
        load(false);
    }

    @Override
    public void onItemClick(View view, Object obj) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.rl) {
            startActivity(detailIntent((Prize) obj));
        }
    }

    Intent detailIntent(Prize prize) {
        return new Intent(this, PrizeDetailActivity.class).putExtra("prizeId", prize.getId());
    }

    @Override
    public void showLoading(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onError(String tag, String code, String msg) {
        if (isLoadMore) {
            page--;
            loadMoreListener.setLoadMoreEnabled(false);
        } else {
            showEmpty();
        }
        showToast(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        List<Prize> list = (List<Prize>) data;
        if (!isLoadMore) {
            if (list.isEmpty()) {
                showEmpty();
                return;
            }
            prizes = list;
        } else {
            if (list.isEmpty()) page--;
            prizes.addAll(list);
        }
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        showPrizes(page > 1 || list.size() >= 10, list.size() >= 10);
    }

    void showPrizes(boolean showFooter, boolean hasMore) {
        ((JoinPrizeAdapter) adapter).setData(prizes, isLoadMore, false, showFooter, hasMore);
    }

    private void showEmpty() {
        emptyText.setText(emptyId);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
    }
}
