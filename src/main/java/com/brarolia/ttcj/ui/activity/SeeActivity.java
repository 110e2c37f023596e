/*
 * Fills the base paged list with the user's browse history. The constructor picks the layout,
 * title and empty-state texts, and the overrides supply the presenter call, the adapter, the
 * clicks that open a row and the detail Intent.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.TrendAdapter5;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.presenter.BrowsePresenter;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;

import java.util.Map;

/**
 * 浏览记录 (from the Mine tab): the trends the signed-in user has opened, newest first, 10 a page,
 * in the favourites' rows; a row opens the trend.
 */
public class SeeActivity extends PagedListActivity<Trend> {

    BrowsePresenter presenter;

    public SeeActivity() {
        layoutId = R.layout.activity_see;
        titleId = R.string.see_title;
        emptyId = R.string.no_data;
        emptyIconId = R.mipmap.no_data;
    }

    @Override
    protected void initData() {
        // Created before super.initData because request() uses it, and the base may ask for the
        // first page from there.
        presenter = new BrowsePresenter("DynamicBrowseListPresenter", this);
        super.initData();
    }

    @Override
    BaseListAdapter<Trend> createAdapter() {
        return new TrendAdapter5(this, this);
    }

    @Override
    void request(Map<String, String> params) {
        presenter.getBrowseList(params);
    }

    @Override
    boolean isRow(int viewId) {
        // Taps on the row or on its text both open the trend.
        return viewId == R.id.trend_rl || viewId == R.id.content_tv;
    }

    @Override
    Intent detailIntent(Trend trend) {
        return new Intent(this, TrendDetailActivity.class).putExtra("trendId", trend.getId());
    }

    @Override
    void showItems(boolean showFooter, boolean hasMore) {
        ((TrendAdapter5) adapter).setTrends(items, isLoadMore, false, showFooter, hasMore);
    }
}
