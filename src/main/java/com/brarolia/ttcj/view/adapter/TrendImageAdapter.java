/*
 * Binds a list of picture URLs to grid cells. The constructor turns the dp sizes into pixels once,
 * and setData swaps the list and redraws. Each bind works out the square side from the screen
 * width, loads the picture centre-cropped with Glide, and sets a click that hands the view and
 * position to the ItemClickListener.
 */
package com.brarolia.ttcj.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The pictures of a trend as square cells of a grid. The row is the screen width less marginDp,
 * shared by up to maxColumns cells with spaceDp between them; fewer pictures give wider cells. A
 * tap reports the picture view and its position.
 */
public class TrendImageAdapter extends RecyclerView.Adapter<TrendImageAdapter.ImageHolder> {
    private final Context context;
    private final ItemClickListener listener;
    private final int space;
    private final int maxColumns;
    private final int margin;
    /**
     * null until setData; getItemCount treats null as no items.
     */
    private List<String> urls;

    public TrendImageAdapter(Context context, ItemClickListener listener, int spaceDp, int maxColumns, int marginDp) {
        this.context = context;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to whole pixels, e.g. spaceDp 5 at density 3 gives 15 px.
        this.space = Math.round(spaceDp * density);
        this.maxColumns = maxColumns;
        this.margin = Math.round(marginDp * density);
    }

    public void setData(List<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_trend_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        // The column count is the smaller of the item count and maxColumns, e.g. 2 pictures with
        // maxColumns 3 split the row in two.
        int columns = Math.min(getItemCount(), maxColumns);
        int width = context.getResources().getDisplayMetrics().widthPixels - margin;
        // With a 1080 px screen, a 30 px margin, a 15 px space and 3 columns: (1050 - 15 × 2) / 3
        // = 340 px a side; integer division drops any remainder.
        int size = (width - space * (columns - 1)) / columns;
        // The picture view's parent must give it MarginLayoutParams, or this cast fails.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.imageView.getLayoutParams();
        params.width = size;
        params.height = size;
        // A bottom margin of one space separates the rows; no side margin is set here.
        params.bottomMargin = space;
        holder.imageView.setLayoutParams(params);
        Glide.with(context).load(urls.get(position)).centerCrop().into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time and goes in as the Object argument, so
                // it arrives boxed as an Integer.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_detail_iv);
        }
    }
}
