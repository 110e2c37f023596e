/*
 * Drives a paged list. load builds the page number and a limit of 10 and hands them to the
 * subclass's request; onDataLoaded or onError then updates page, items and the views. A refresh
 * (the first load, a pull, or a tap on the empty text) resets to page 1 and re-enables load more.
 * Scrolling to the end asks for the next page unless a refresh is showing. isLoadMore records
 * which kind of load the next answer belongs to, so only one request should be in flight at a
 * time.
 */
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
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the lists that page 10 rows at a time (the joined draws, the won prizes, the trends read),
 * with pull to refresh, load more and the empty view; a row opens its screen. The subclass gives its
 * layout, texts, rows, request and the screen a row opens.
 */
abstract class PagedListActivity<T> extends TitlePageActivity implements SwipeRefreshLayout.OnRefreshListener {

    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;
    NestedScrollView emptyLayout;
    TextView emptyText;
    BaseListAdapter<T> adapter;
    LoadMoreListener loadMoreListener;
    int layoutId;
    int titleId;
    int emptyId;
    int emptyIconId;
    List<T> items;
    /**
     * The page last asked for. It is undone after a failed or empty load more, so the next scroll
     * asks for the same page again.
     */
    int page = 1;
    boolean isLoadMore;

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        swipeRefresh = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.rv);
        emptyLayout = findViewById(R.id.nestedscrollview_empty);
        emptyText = findViewById(R.id.public_empty_view);
        titleBar.setTitleTv(getString(titleId));
        swipeRefresh.setOnRefreshListener(this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Skipping load more during a refresh keeps isLoadMore and page from changing
                // while the page-1 answer is still pending.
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
        super.initListener();
        ClickUtils.setOnClick(emptyText, this);
    }

    @Override
    protected void initData() {
        load(false);
    }

    private void load(boolean loadMore) {
        isLoadMore = loadMore;
        if (loadMore) {
            page++;
        } else {
            page = 1;
            // Re-enabled on every refresh, since a failed load more disables it.
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        request(params);
    }

    abstract BaseListAdapter<T> createAdapter();

    abstract void request(Map<String, String> params);

    /** Whether a click on this view of a row opens the row's screen. */
    abstract boolean isRow(int viewId);

    abstract Intent detailIntent(T item);

    /** Gives the adapter the rows (items) and the footer state. */
    abstract void showItems(boolean showFooter, boolean hasMore);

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
        } else if (isRow(id)) {
            // The clicked row's object is cast to T unchecked; a wrong type fails only where the
            // subclass's detailIntent uses it.
            startActivity(detailIntent((T) obj));
        }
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
        // A failed next page undoes its page++ and stops further load more until a refresh. A
        // failed refresh shows the empty view instead.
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
        // No list is taken as an empty one.
        List<T> list = data == null ? new ArrayList<>() : (List<T>) data;
        if (!isLoadMore) {
            // An empty first page shows the empty view and leaves items as they were.
            if (list.isEmpty()) {
                showEmpty();
                return;
            }
            items = list;
        } else {
            // An empty next page undoes its page++, so page stays at the last page that had rows.
            if (list.isEmpty()) page--;
            items.addAll(list);
        }
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Example: page 1 with 10 rows gives a footer with more; page 1 with 4 rows gives neither;
        // an empty page 3 turns page back to 2 and gives a footer without more. A full page of 10
        // is always taken as having more, even when it is the last.
        showItems(page > 1 || list.size() >= 10, list.size() >= 10);
    }

    private void showEmpty() {
        emptyText.setText(emptyId);
        // The icon goes above the text; an emptyIconId of 0 leaves no icon.
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, emptyIconId, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
    }
}
