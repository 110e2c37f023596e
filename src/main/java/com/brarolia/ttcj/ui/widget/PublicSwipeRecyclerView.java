/*
 * The constructor inflates widget_public_swipe_recyclerview into this view and finds the refresh
 * layout, the list and the empty view by id; the setters forward to those three, so screens never
 * touch them directly. The list gets a vertical LinearLayoutManager, and a LoadMoreListener added
 * here sees its scrolls. Showing and hiding the empty view is left to the caller.
 */
package com.brarolia.ttcj.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.listener.ItemClickListener;

/**
 * A pull-to-refresh list with its empty view (public_empty_view: an icon over a text) in one
 * view.
 */
public class PublicSwipeRecyclerView extends FrameLayout {
    private final MySwipeRefresh refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyView;

    public PublicSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public PublicSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this FrameLayout, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_public_swipe_recyclerview, this, true);
        // The view with this id has to be a MySwipeRefresh, or the assignment fails with a
        // ClassCastException.
        refreshLayout = findViewById(R.id.public_swipe_refresh);
        recyclerView = findViewById(R.id.public_recycler_view);
        emptyView = findViewById(R.id.public_empty_view);
        refreshLayout.setColorSchemeResources(R.color.color_f44c4c);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addLoadMoreListener(LoadMoreListener listener) {
        // Adds rather than replaces, so each call attaches one more listener.
        recyclerView.addOnScrollListener(listener);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        // Starts or stops the spinner from code; it does not call the refresh listener.
        refreshLayout.setRefreshing(refreshing);
    }

    public void setRefreshLayoutVisibility(int visibility) {
        refreshLayout.setVisibility(visibility);
    }

    /** Shows the empty view with this icon over this text. */
    public void setEmptyView(int iconRes, String text) {
        // The second slot is the top one, so the icon sits above the text; 0 means no icon.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        emptyView.setText(text);
        emptyView.setVisibility(VISIBLE);
    }

    /** A tap on the empty view reaches the listener with the empty view and no object. */
    public void setEmptyViewOnClcik(final ItemClickListener listener) {
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // null, as there is no list item behind the empty view.
                listener.onItemClick(v, null);
            }
        });
    }

    public void setEmptyViewVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }
}
