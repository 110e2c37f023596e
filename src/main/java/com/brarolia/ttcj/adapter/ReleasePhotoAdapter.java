/*
 * Shows the chosen images as square tiles in a grid and lets the user reorder them by dragging.
 * setImages stores the list and whether compressed paths are preferred. onBindViewHolder resolves
 * one path per entry, and an entry with no path is drawn as the add tile without a cancel icon.
 * onItemMove swaps entries in place but refuses any move that involves the trailing add tile.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.ItemDragCallback;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.devio.takephoto.model.TImage;

/**
 * 发布图片适配器
 */
public class ReleasePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDragCallback.DragListener {
    private final Context context;
    private ItemClickListener clickListener;
    private final LayoutInflater inflater;
    private int itemSize;
    private List<TImage> images;

    /**
     * Scratch value reused by every bind; it only holds the path of the entry currently being
     * bound.
     */
    private String imagePath;
    private boolean compressed;

    public ReleasePhotoAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.clickListener = listener;
        inflater = LayoutInflater.from(context);
        int itemMargin = ScreenUtils.dp2px(10);
        int screenWidth = ScreenUtils.getScreenWidth();
        // The tile side leaves 30dp padding on each side and three 10dp gaps across four columns.
        // For example, a 1080px screen where dp2px(30) gives 90 and dp2px(10) gives 30 yields
        // (1080 - 180 - 90) / 4 = 202px.
        itemSize = (screenWidth - ScreenUtils.dp2px(30) * 2 - itemMargin * 3) / 4;
    }

    public void setImages(List<TImage> images, boolean isCompressed) {
        this.images = images;
        this.compressed = isCompressed;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        // The compressed path is used only when setImages flagged compression, and an empty one
        // falls back to the original path.
        if (compressed) {
            imagePath = images.get(position).getCompressPath();
        } else {
            imagePath = images.get(position).getOriginalPath();
        }
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = images.get(position).getOriginalPath();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        layoutParams.topMargin = ScreenUtils.dp2px(6);
        viewHolder.image.setLayoutParams(layoutParams);
        // An entry with neither path is treated as the add tile, so it has no cancel icon.
        if (TextUtils.isEmpty(imagePath)) {
            viewHolder.image.setImageResource(R.mipmap.add_prize_small);
            viewHolder.cancelView.setVisibility(View.GONE);
        } else {
            viewHolder.cancelView.setVisibility(View.VISIBLE);
            // The image is cleared before loading so a reused tile does not keep showing the add
            // icon.
            viewHolder.image.setImageResource(0);
            // A path starting with "http" is loaded as a URL; anything else is loaded as a local
            // file.
            if (imagePath.startsWith("http")) {
                ImageLoader.getInstance().loadRoundImage(viewHolder.image, imagePath, 0, 7);
            } else {
                ImageLoader.getInstance().loadRoundImage(viewHolder.image, new File(imagePath), 0, 7);
            }
        }
        // Both the tile and its cancel icon report the adapter position captured at bind time.
        ClickUtils.bindClick(viewHolder.image, clickListener, position);
        ClickUtils.bindClick(viewHolder.cancelView, clickListener, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_release_photo, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null or empty list both show no tiles.
        if (images != null && images.size() > 0) {
            return images.size();
        }
        return 0;
    }

    @Override
    public void onDragStart(int i) {
    }

    @Override
    public void onDragEnd(int i) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // With fewer than 8 entries, the last entry is taken to be the add tile, and it can be
        // neither dragged nor dropped onto. For example, with 3 photos plus the tile, a move from
        // 1 to 3 returns unchanged. With 8 or more entries this applies only when entry 7 has
        // neither path.
        if (images.size() < 8) {
            if (toPosition == images.size() - 1 || fromPosition == images.size() - 1) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(images.get(7).getOriginalPath()) && TextUtils.isEmpty(images.get(7).getCompressPath())) {
                if (toPosition == images.size() - 1 || fromPosition == images.size() - 1) {
                    return;
                }
            }
        }
        // Adjacent swaps carry the item to its target and shift the ones between by one place. For
        // example, moving 0 to 2 in [A,B,C] gives [B,C,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(images, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(images, i, i - 1);
            }
        }
        // Called only after a move is accepted; refused moves return before any change or
        // notification.
        notifyItemMoved(fromPosition, toPosition);
    }

    protected static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView cancelView;

        public PhotoViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.public_image_view);
            cancelView = (ImageView) view.findViewById(R.id.public_image_view_cancel);
        }
    }
}
