/*
 * Shows photo URLs as square cells sized so four fit across the screen, with an optional "+N"
 * badge on the fourth cell for images beyond those shown. The caller fixes showMore, moreCount and
 * the gap width at construction and supplies the list through setPhotos. Each cell's click reports
 * its position to the listener.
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
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<String> photos;
    private ItemClickListener listener;
    private String currentPhoto;
    boolean showMore;
    int moreCount;
    private int itemSize;
    private int gapWidth;

    public PhotoGridAdapter(Context context, ItemClickListener listener, boolean showMore, int moreCount, int gapWidth) {
        this.context = context;
        this.listener = listener;
        this.showMore = showMore;
        this.moreCount = moreCount;
        this.gapWidth = gapWidth;
        inflater = LayoutInflater.from(context);
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoGridHolder photoHolder = (PhotoGridHolder) holder;
        currentPhoto = photos.get(position);
        // Position 3 is the fourth cell; the badge needs showMore and a positive moreCount, so a
        // count of zero or less hides it.
        if (position == 3 && showMore && moreCount > 0) {
            photoHolder.moreTv.setVisibility(View.VISIBLE);
            photoHolder.moreTv.setText("+" + moreCount);
        } else {
            photoHolder.moreTv.setVisibility(View.GONE);
        }
        // Screen width minus three 7dp gaps and the caller's gap, divided by four with integer
        // division: if dp2px turns 7 into 21 and 90 into 270 on a 1080px screen, each cell is
        // (1080 - 63 - 270) / 4 = 186px.
        itemSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(7) * 3 - ScreenUtils.dp2px(gapWidth)) / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);    //像素px
        // Right and bottom margins of 7dp match the three gaps subtracted in the width.
        layoutParams.setMargins(0, 0, ScreenUtils.dp2px(7), ScreenUtils.dp2px(7));
        photoHolder.photoIv.setLayoutParams(layoutParams);
        // Clearing the image first keeps a recycled cell from showing its previous photo while the
        // new one loads.
        photoHolder.photoIv.setImageResource(0);
        ImageLoader.getInstance().load(photoHolder.photoIv, currentPhoto, 0);
        photoHolder.photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the listener gets the index the cell had
                // when it was last bound.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoGridHolder(inflater.inflate(R.layout.item_add_trend_photo, parent, false));
    }

    protected static class PhotoGridHolder extends RecyclerView.ViewHolder {
        ImageView photoIv;
        TextView moreTv;

        public PhotoGridHolder(View itemView) {
            super(itemView);
            photoIv = itemView.findViewById(R.id.public_image_view);
            moreTv = itemView.findViewById(R.id.item_detail_tv);
        }
    }
}
