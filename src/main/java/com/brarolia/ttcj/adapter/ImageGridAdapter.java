/*
 * Shows a list of picture URLs as a grid of rounded images. The root view of each item_image_grid
 * layout is itself the ImageView. setPhotos swaps in the list and redraws, and a tap on an image
 * hands its URL string to the listener.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

/**
 * A grid of pictures; a tap hands the picture's url to the listener.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    private List<String> photos;

    public ImageGridAdapter(Context context, ItemClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made. It needs no
        // fields because binding uses the root view directly.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_image_grid, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the root of item_image_grid to be an ImageView; any other root type
        // throws ClassCastException here.
        ImageView image = (ImageView) holder.itemView;
        ImageLoader.getInstance().loadRoundImage(image, photos.get(position), 0, 4);
        // Two equal URLs in the list report the same string, so the listener cannot tell their
        // positions apart.
        ClickUtils.setOnClick(image, listener, photos.get(position));
    }
}
