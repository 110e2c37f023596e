/*
 * The RecyclerView sees the subclass's rows followed by one footer at position getDataCount(),
 * present only while showFooter is on and there is at least one row. setData stores the footer
 * state that onBindViewHolder turns into a spinner and a text, and hasMore() hands the same state
 * to LoadMoreListener, which stops asking for pages after a failure or the last page. Every other
 * position goes straight to the subclass.
 */
package com.brarolia.ttcj.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;

import java.util.List;

/**
 * Base of the paged lists: the subclass gives its rows (getDataCount, onCreateItemViewHolder,
 * onBindItemViewHolder), this class adds the load-more footer below them.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    protected final Context context;
    private List<T> data;
    private boolean loadFailed;
    private boolean showFooter;
    private boolean hasMore;
    private int footerLayout;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /** The number of data rows. */
    public abstract int getDataCount();

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Takes the list and the footer state: loadFailed shows the failure text, showFooter shows
     * the footer under the rows at all (a short first page has none), hasMore tells "loading"
     * from "no more". footerLayout 0 is the default footer. The subclass notifies the change.
     */
    public void setData(List<T> data, boolean loadFailed, boolean showFooter, boolean hasMore, int footerLayout) {
        this.data = data;
        this.loadFailed = loadFailed;
        this.showFooter = showFooter;
        this.hasMore = hasMore;
        this.footerLayout = footerLayout;
    }

    public boolean hasMore() {
        // False after a failed load, so LoadMoreListener stops until setData clears loadFailed.
        return hasMore && !loadFailed;
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // With 10 rows and the footer on this gives 11, the footer being position 10; with 0 rows
        // it gives 0, so an empty list shows no footer.
        return showFooter && count > 0 ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer off no position equals getDataCount(), so every position is an item.
        return position == getDataCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // 0 means the default widget_load_more layout; any other value is inflated as the
            // caller's own footer.
            int layout = footerLayout == 0 ? R.layout.widget_load_more : footerLayout;
            return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }
        return onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footer = (FooterHolder) holder;
            // A custom footer without a load_more_tv view is shown as inflated and not filled in.
            if (footer.textView == null) {
                return;
            }
            // The spinner shows only while more may come; the text checks the failure first, so a
            // failed load reads as a failure even while hasMore is true.
            boolean loading = hasMore && !loadFailed;
            footer.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            footer.textView.setText(loadFailed ? R.string.load_more_fail
                    : hasMore ? R.string.load_more_loading : R.string.load_more_end);
            return;
        }
        onBindItemViewHolder(holder, position);
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final ProgressBar progressBar;

        FooterHolder(View view) {
            super(view);
            // Null when the inflated layout has no view with that id.
            textView = view.findViewById(R.id.load_more_tv);
            progressBar = view.findViewById(R.id.load_more_pb);
        }
    }
}
