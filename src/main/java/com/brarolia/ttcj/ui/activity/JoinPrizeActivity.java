/*
 * Shows a paged list of Prize records for the task id from the starting intent, asking
 * JoinPrizeListPresenter for ten per page and handing them to JoinPrizeAdapter. The first load,
 * pull-to-refresh, a tap on the empty view and scroll-triggered load-more all go through
 * loadJoinPrizes. That method stores the mode and page in fields that onDataLoaded and onError
 * read when the presenter answers. A first page that fails or comes back empty replaces the list
 * with the empty view. Later pages are appended to prizeList.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.adapter.JoinPrizeAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.MoreDialog;
import com.brarolia.ttcj.presenter.JoinPrizeListPresenter;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ActivityStack;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinPrizeActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    ImageView backImage;
    ImageView closeImage;
    ImageView moreImage;
    TextView titleText;
    LinearLayout rightLayout;
    TextView emptyText;
    NestedScrollView emptyLayout;

    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;

    LoadMoreListener loadMoreListener;
    JoinPrizeAdapter adapter;

    JoinPrizeListPresenter prizePresenter;
    /**
     * Replaced by the returned list on page 1 and extended on each load-more. The whole list is
     * handed to the adapter.
     */
    List<Prize> prizeList = new ArrayList<>();

    boolean hasMore;
    boolean noMoreData;
    private String taskId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_see_prize;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }


    @Override
    public void initData() {
        // Sent as the task_id parameter, and null if the extra is absent.
        taskId = getIntent().getStringExtra("prizeId");
        // Uses prizePresenter and loadMoreListener, so initView must already have run.
        loadJoinPrizes(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(backImage, this);
        ClickUtils.setOnClick(closeImage, this);
        ClickUtils.setOnClick(moreImage, this);
    }

    /**
     * The page last requested. It is raised before a load-more request and lowered again when that
     * page comes back empty.
     */
    int page = 1;
    boolean isLoadMore = false, isRefresh = false;

    @Override
    public void onItemClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.close_iv:
                // Unwinds the activity stack back to MainActivity.
                ActivityStack.getInstance().backTo(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_more_iv:
                new MoreDialog(this).show();
                break;
            case R.id.public_empty_view:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadJoinPrizes(false, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // presenterTag is set by its field initializer during construction, so the presenter
        // receives the real tag here.
        prizePresenter = new JoinPrizeListPresenter(presenterTag, this);
        backImage = (ImageView) findViewById(R.id.back_iv);
        closeImage = (ImageView) findViewById(R.id.close_iv);
        moreImage = (ImageView) findViewById(R.id.title_more_iv);
        titleText = (TextView) findViewById(R.id.title_tv);
        rightLayout = (LinearLayout) findViewById(R.id.title_right_ll);
        emptyLayout = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyText = (TextView) findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        // The title is a fixed literal, not a string resource.
        titleText.setText("参与记录");

        ShapeUtils.setShapeBackground(rightLayout, 1.0f, R.color.color_20969696, 25, R.color.color_ffffff);
        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        ShapeUtils.setShapeBackground(swipeRefresh, 0.0f, 0, 6, R.color.color_ffffff);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);

        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Skipped while the spinner shows, which showLoading turns on for every
                // request, so page requests never overlap.
                if (!swipeRefresh.isRefreshing())
                    loadJoinPrizes(true, false);
            }
        };
        adapter = new JoinPrizeAdapter(this, this, 2);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
    }

    private void loadJoinPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        // Example: from page 2, a load-more requests page 3. A plain load resets to page 1 and
        // enables load-more again.
        if (isLoadMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("page", page + "");
        // Must stay in step with the size<10 checks in onDataLoaded.
        params.put("limit", "10");
        // The answer arrives through onDataLoaded or onError, tagged with presenterTag.
        prizePresenter.request(params);
    }

    private void showPrizeList(List<Prize> list, final boolean isLoadMore, final boolean hasError, boolean isBegin, boolean hasMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setData(list, isLoadMore, hasError, isBegin, hasMore);
    }

    @Override
    public void showLoading(String tag) {
        // The spinner also acts as the guard checked in onLoadMore.
        swipeRefresh.setRefreshing(true);
    }

    String presenterTag = "GetLotterTaskJoinListPresenter";

    @Override
    public void onError(String tag, String statusCode, String msg) {
        // Responses that arrive while the activity is finishing are ignored.
        if (!isFinishing())
            if (TextUtils.equals(tag, presenterTag)) {
                // A failed first page shows the empty view.
                // A failed load-more stops further load-more until the next plain load.
                if (!isLoadMore) {
                    showEmptyView(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showToast(msg);
                }
            } else {
                // Errors under other tags only show their message.
                showToast(msg);
            }
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (!isFinishing())
            if (TextUtils.equals(tag, presenterTag)) {
                List<Prize> list = (List<Prize>) obj;
                // An empty first page shows the empty view and returns. An empty (or null) later
                // page moves the page back by one so it is asked for again.
                if (list == null || list.isEmpty()) {
                    if (!isLoadMore) {
                        showEmptyView(tag);
                        return;
                    } else {
                        page--;
                        if (list == null) list = new ArrayList<>();
                    }
                }
                // Example: a load-more page with 3 rows sets this true, and the adapter gets
                // hasMore false. A first page never sets it, because isLoadMore is false there.
                noMoreData = list != null && list.size() < 10 && isLoadMore;
                // Every call shown passes isRefresh false, so load-more appends and anything else
                // replaces.
                if (isLoadMore && !isRefresh) {
                    prizeList.addAll(list);
                } else {
                    prizeList = list;
                }
                // isBegin is false only when page 1 held fewer than 10 rows. For example, page 1
                // with 6 rows gives false.
                showPrizeList(prizeList, isLoadMore, false, !(page == 1 && list.size() < 10), !noMoreData);
            }

    }

    public void showEmptyView(String tag) {
        // The tag argument is not used. The text and image are the same for any caller.
        emptyText.setText(R.string.no_join_prize);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        // Tapping the empty text routes to onItemClick and reloads from page 1.
        ClickUtils.setOnEmptyClick(emptyText, this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
