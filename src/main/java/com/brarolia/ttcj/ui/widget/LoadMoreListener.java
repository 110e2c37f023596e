/*
 * Each scroll toward the end checks, in order, the enabled flag, the adapter's hasMore(), and
 * whether this item count was already asked for, and only then the last visible position.
 * requestedAt holds the item count at the last request, so a burst of scroll events at the same
 * count fires once.
 */
package com.brarolia.ttcj.ui.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once when an upward scroll shows the last row, while enabled. It asks again
 * only after the row count has changed (the next page came in) or after setLoadMoreEnabled(true).
 * A BaseListAdapter that says it has no more rows stops it too.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean enabled;
    /**
     * -1 means nothing has been asked for yet.
     */
    private int requestedAt = -1;

    public LoadMoreListener(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void onLoadMore();

    public void setLoadMoreEnabled(boolean enabled) {
        this.enabled = enabled;
        // Clearing requestedAt lets a retry fire at the same item count, for example after a
        // failed page.
        requestedAt = -1;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // dy <= 0 skips scrolls back toward the top and the call with dx and dy both 0 made after
        // a layout.
        if (!enabled || dy <= 0 || adapter == null || manager == null) {
            return;
        }
        if (adapter instanceof BaseListAdapter && !((BaseListAdapter) adapter).hasMore()) {
            return;
        }
        int count = adapter.getItemCount();
        if (count == 0 || count == requestedAt) {
            return;
        }
        // The count includes a BaseListAdapter footer, so the footer coming into view triggers it:
        // 20 rows and a footer give count 21, and last visible 20 fires and stores 21.
        if (lastVisible(manager) >= count - 1) {
            requestedAt = count;
            onLoadMore();
        }
    }

    private static int lastVisible(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            // A staggered grid reports one last position per span; the largest is the lowest item
            // shown.
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        // Other layout managers give -1, so they never trigger a load.
        return -1;
    }
}
