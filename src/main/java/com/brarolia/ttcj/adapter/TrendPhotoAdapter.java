/*
 * Shows a list of photo URLs in which the last entry is never drawn, and reports each cell's
 * position to the listener on click. setPhotos replaces the list and refreshes every cell.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

public class TrendPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<String> photos;
    private ItemClickListener listener;
    TrendPhotoHolder holder;

    public TrendPhotoAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero cells.
        if (photos != null && photos.size() > 0) {
            return photos.size();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrendPhotoHolder h = (TrendPhotoHolder) holder;

        // Bound before the visibility check, so the hidden last cell also carries a listener,
        // though a gone view receives no touches.
        ClickUtils.bindClick(h.photoIv, listener, position);
        // The last index is still counted but hidden: four entries show three photos and a gone
        // fourth cell, and a single entry shows nothing.
        if (position == photos.size() - 1) {
            h.photoIv.setVisibility(View.GONE);
        } else {
            h.photoIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(h.photoIv, photos.get(position), 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrendPhotoHolder(inflater.inflate(R.layout.item_trend_detail_photo, parent, false));
    }

    protected static class TrendPhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoIv;

        public TrendPhotoHolder(View itemView) {
            super(itemView);
            photoIv = itemView.findViewById(R.id.trend_detail_iv);
        }
    }
}
