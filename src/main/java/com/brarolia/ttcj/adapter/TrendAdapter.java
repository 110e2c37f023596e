/*
 * Adds only a setData with the paged adapters' signature on top of AddTrendAdapter. It forwards
 * all five arguments, in the same order, to setTrends, so callers can drive it like the other list
 * adapters.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;

import java.util.List;

/**
 * The signed-in user's trends with a tick each, for the batch put up / take down / delete lists:
 * the rows of AddTrendAdapter (check_iv reports the row position, trend_rl the Trend, an image
 * "photo index|row position").
 */
public class TrendAdapter extends AddTrendAdapter {

    public TrendAdapter(Context context, ItemClickListener listener) {
        super(context, listener);
    }

    public void setData(List<Trend> trends, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        setTrends(trends, loadMore, loadFailed, showFooter, hasMore);
    }
}
