/*
 * Shows a category's trends in a paged list built on BaseListAdapter, one item_fenlei_trend row
 * per Trend. Each row shows the title and the first picture from the pipe-separated dynamic_img
 * field. Three views report to one listener. The row and the delete text both hand over the Trend,
 * while the picture hands over a position string instead of the object.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

/**
 * The trends of a category: first photo, title and a remove button.
 */
public class FenLeiTrendAdapter extends BaseListAdapter<Trend> {

    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    private List<Trend> trends;

    public FenLeiTrendAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Of the flags, loadFailed, showFooter and hasMore go to the base class, followed by 0.
     */
    public void setData(List<Trend> trends, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(trends, loadFailed, showFooter, hasMore, 0);
        this.trends = trends;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // Null before the first setData, which gives 0 data rows.
        return trends == null ? 0 : trends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new FenLeiTrendHolder(inflater.inflate(R.layout.item_fenlei_trend, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FenLeiTrendHolder h = (FenLeiTrendHolder) holder;
        Trend trend = trends.get(position);
        h.contentTv.setText(trend.getDynamic_title());
        // split takes a regular expression, so the pipe is escaped. For example, "a.jpg|b.jpg"
        // gives ["a.jpg", "b.jpg"] and a.jpg is shown. A value without a pipe yields itself as
        // element 0.
        ImageLoader.getInstance().loadRoundImage(h.photoIv, trend.getDynamic_img().split("\\|")[0], 0, 4);
        ClickUtils.setOnClick(h.trendRl, listener, trend);
        // Carries the same payload as the row tap, so the Trend alone does not tell a delete tap
        // from a row tap.
        ClickUtils.setOnClick(h.deleteTv, listener, trend);
        // The photo reports "photo index|row position".
        ClickUtils.setOnClick(h.photoIv, listener, "0|" + position);
    }

    static class FenLeiTrendHolder extends RecyclerView.ViewHolder {
        RelativeLayout trendRl;
        ImageView photoIv;
        TextView contentTv;
        TextView deleteTv;

        FenLeiTrendHolder(View itemView) {
            super(itemView);
            trendRl = itemView.findViewById(R.id.trend_rl);
            photoIv = itemView.findViewById(R.id.public_image_view);
            contentTv = itemView.findViewById(R.id.content_tv);
            deleteTv = itemView.findViewById(R.id.tv_delete);
        }
    }
}
