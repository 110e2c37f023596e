/*
 * Shows a paged list of participation records for one prize task, ten per page, with
 * pull-to-refresh, load more on scroll and an empty view. initData reads prizeId from the
 * arguments and calls loadPrizes. loadPrizes records whether the request is a load more, adjusts
 * page and sends task_id, page and limit to the presenter. Results come back through onDataLoaded
 * or onError, which read the isLoadMore and page fields set by the latest loadPrizes call.
 * initView must run before initData, because loadPrizes uses the presenter and load-more listener
 * built there.
 */
package com.brarolia.ttcj.prize;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.presenter.JoinPrizeListPresenter;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.adapter.JoinPrizeAdapter;
import com.brarolia.ttcj.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参与过程
 */
public class PrizeJoinFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String prizeId;

    JoinPrizeListPresenter presenter; //记录列表presenter
    String listTag = "GetLotterTaskJoinListPresenter"; //记录列表tag
    MySwipeRefresh swipeRefresh;
    /**
     * isLoadMore and isRefresh keep the mode of the latest request, since the result callbacks
     * receive no such flag.
     */
    boolean refreshing, lastPage, isLoadMore, isRefresh;
    RecyclerView prizeList;

    JoinPrizeAdapter adapter;
    LoadMoreListener loadMoreListener;
    List<Prize> prizes = new ArrayList<>();//抽奖列表数据集合
    /**
     * One-based page number; a fresh load resets it to 1 and each load more raises it.
     */
    int page = 1;

    TextView emptyText;
    NestedScrollView emptyView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_join_prize;
    }

    @Override
    public void initData() {
        // Requires arguments holding "prizeId"; the first page is requested right away.
        prizeId = getArguments().getString("prizeId");
        loadPrizes(false, false);//加载列表
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        presenter = new JoinPrizeListPresenter(listTag, this);//参与记录p
        emptyView = (NestedScrollView) view.findViewById(R.id.nestedscrollview_empty);
        emptyText = (TextView) view.findViewById(R.id.public_empty_view);
        prizeList = (RecyclerView) view.findViewById(R.id.rv);

        swipeRefresh = (MySwipeRefresh) view.findViewById(R.id.myswiperefresh);
        ShapeUtils.setShape(swipeRefresh, 0, 0, 6, R.color.color_ffffff);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);

        loadMoreListener = new LoadMoreListener(true) { //加载更多监听
            @Override
            public void onLoadMore() {
                // Load more is requested only while swipeRefresh.isRefreshing() returns false.
                if (!swipeRefresh.isRefreshing())
                    loadPrizes(true, false);
            }
        };
        adapter = new JoinPrizeAdapter(getActivity(), this, 2);//参与记录列表适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        prizeList.setHasFixedSize(false);
        prizeList.setLayoutManager(linearLayoutManager);
        prizeList.addOnScrollListener(loadMoreListener);
        prizeList.setAdapter(adapter);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onItemClick(View view, Object obj) {
        // showEmpty binds the empty view's text to this handler, so tapping it retries from page
        // 1.
        if (view.getId() == R.id.public_empty_view) {//刷新列表
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadPrizes(false, false);
    }

    /**
     * 加载抽奖列表
     *
     * @param loadMore
     * @param refreshing
     */
    private void loadPrizes(boolean loadMore, boolean refreshing) {
        // In the shown calls refreshing is always false, so every call that isn't a load more
        // resets page to 1 and turns load more back on, in case a failed load more turned it off.
        isLoadMore = loadMore;
        isRefresh = refreshing;
        if (loadMore)
            page++;
        else if (!refreshing) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }

        Map<String, String> map = new HashMap<>();
        map.put("task_id", prizeId);
        map.put("page", page + "");
        // The limit of 10 must match the 10 that onDataLoaded uses for lastPage and hasHeader.
        map.put("limit", "10");
        presenter.getJoinList(map);
    }

    /**
     * 展示抽奖列表适配器
     *
     * @param prizeList
     * @param isLoadMore
     * @param isRefresh
     * @param hasHeader  是否显示 == 没有更多了
     * @param showLoad   是否显示加载更多
     */
    private void showPrizes(List<Prize> prizeList, boolean isLoadMore, boolean isRefresh, boolean hasHeader, boolean showLoad) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setData(prizeList, isLoadMore, isRefresh, hasHeader, showLoad);
    }


    /**
     * 没记录的时候显示
     */
    public void showEmpty(String s) {


        emptyText.setText(R.string.no_join_prize);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);

        emptyView.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyText, PrizeJoinFragment.this);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String code, String errorMsg) {
        if (TextUtils.equals(tag, listTag)) {
            if (!isLoadMore) {
                // A failed first page shows the empty view; a failed load more stops further
                // load-more requests until the next fresh load re-enables them.
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(errorMsg);
            }
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        if (TextUtils.equals(tag, listTag)) { //获取记录
            List<Prize> prizeList = (List<Prize>) o;

            if (prizeList == null || prizeList.isEmpty()) {
                if (!isLoadMore) {
                    showEmpty(tag);
                    return;
                } else {
                    // An empty (or null) load-more page undoes the increment, so the next load
                    // more asks for the same page again.
                    page--;
                    prizeList = new ArrayList<>();
                }
            }

            // lastPage is true only for a load more that brought fewer than ten items, for example
            // four on page 3; showPrizes then gets showLoad false.
            lastPage = (prizeList != null && prizeList.size() < 10 && isLoadMore);

            // isRefresh is false in all shown calls, so a load more appends to prizes and a first
            // page replaces it.
            if (isLoadMore && !isRefresh) {
                prizes.addAll(prizeList);
            } else {
                prizes = prizeList;
            }

            // False only for a first page short of ten items: six items on page 1 give false,
            // while ten on page 1 or any count on page 2 give true.
            boolean hasHeader = page == 1 && prizeList.size() < 10 ? false : true;
            showPrizes(prizes, isLoadMore, false, hasHeader, !lastPage);
        }


    }
}
