/*
 * Lays out picked photos (TImage) in a four-column grid that the user can reorder by dragging. An
 * entry with no path acts as the add slot. setImages replaces the list and chooses compressed or
 * original paths. Binding shows the picture or the add icon. onItemMove, called by
 * ItemDragCallback, reorders the shared list one swap at a time while keeping an empty last slot
 * fixed. Taps on a photo or its cancel icon reach the listener with the cell's current position.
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

public class ReleasePhotoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDragCallback.DragListener {
    private final Context context;
    private List<TImage> images;
    private ItemClickListener listener;
    private final LayoutInflater inflater;
    /**
     * The cell width and height in pixels, fixed once in the constructor.
     */
    private int itemSize;
    private boolean compressed;
    /**
     * Holds only the path picked during the latest bind. It is read nowhere else.
     */
    private String currentPath;

    public ReleasePhotoAdapter2(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // Leaves room for two 15dp side margins and three 10dp gaps between four cells. With a
        // 1080-pixel screen, 45 for 15dp and 30 for 10dp, the result is (1080 - 90 - 90) / 4 =
        // 225.
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(15.0F) * 2 - ScreenUtils.dp2px(10.0F) * 3) / 4;
    }

    /**
     * The list is used as given, not copied, and onItemMove reorders it in place. The caller's
     * list therefore changes order as the user drags.
     */
    public void setImages(List<TImage> images, boolean compressed) {
        this.images = images;
        this.compressed = compressed;
        notifyDataSetChanged();
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The trailing empty slot (the add button) must not be moved
        if (images.size() < 9) {
            // With fewer than nine entries, the last one is the add slot only when its original
            // path is empty. In that case any move to or from that index is refused.
            if (TextUtils.isEmpty(images.get(images.size() - 1).getOriginalPath()) && (toPosition == images.size() - 1 || fromPosition == images.size() - 1)) {
                return;
            }
        } else {
            // With nine or more entries, index 8 is checked for an empty original and an empty
            // compressed path. When both are empty, moves involving the last index are refused.
            if (TextUtils.isEmpty(images.get(8).getOriginalPath()) && TextUtils.isEmpty(images.get(8).getCompressPath())) {
                if (toPosition == images.size() - 1 || fromPosition == images.size() - 1) {
                    return;
                }
            }
        }

        // Adjacent swaps shift the items in between by one. Moving from 1 to 3 swaps (1,2) then
        // (2,3), so the dragged item lands at 3 and the old items at 2 and 3 each move up one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(images, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(images, i, i - 1);
            }
        }
        // Only the move is announced, so the cells keep their bound views. That is why the click
        // handlers below read the position at click time.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDragEnd(int position) {

    }

    @Override
    public void onDragStart(int position) {

    }


    @Override
    public int getItemCount() {
        // A null list before setImages and an empty list both give zero cells.
        if (images != null && images.size() > 0) {
            return images.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderP, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) holderP;
        // With the compressed flag set, the compressed path is used. If it is empty, the code
        // falls back to the original path, so a picture not yet compressed still shows.
        if (compressed) {
            currentPath = images.get(position).getCompressPath();
        } else {
            currentPath = images.get(position).getOriginalPath();
        }
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = images.get(position).getOriginalPath();
        }
        // Every cell is set to the fixed square size, with a 6dp top margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        layoutParams.topMargin = ScreenUtils.dp2px(6.0F);
        holder.photoView.setLayoutParams(layoutParams);
        // An entry with no path in either field is drawn as the add button, and its cancel icon is
        // hidden.
        if (TextUtils.isEmpty(currentPath)) {
            holder.photoView.setImageResource(R.mipmap.add_trend);
            holder.cancelView.setVisibility(View.GONE);
        } else {
            holder.cancelView.setVisibility(View.VISIBLE);
            // Clears the previous picture of a recycled cell before the new one loads.
            holder.photoView.setImageResource(0);
            // Paths starting with "http" load as a URL. Anything else is read as a local File.
            if (currentPath.startsWith("http")) {
                ImageLoader.getInstance().loadImage(holder.photoView, currentPath, R.color.color_e6e6e6);
            } else {
                ImageLoader.getInstance().loadImage(holder.photoView, new File(currentPath), R.color.color_e6e6e6);
            }
        }
        // Both the photo and the cancel icon hand the cell's position at click time to the same
        // listener: a drag moves cells without binding them again.
        ItemClickListener atClick = (v, data) -> listener.onItemClick(v, holder.getAdapterPosition());
        ClickUtils.setOnClick(holder.photoView, atClick);
        ClickUtils.setOnClick(holder.cancelView, atClick);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.item_release_photo, parent, false));
    }

    /**
     * Holds the photo view and the cancel icon found in each inflated item_release_photo cell.
     */
    protected static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView cancelView;


        public PhotoViewHolder(View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.public_image_view);
            cancelView = (ImageView) view.findViewById(R.id.public_image_view_cancel);
        }
    }

}
