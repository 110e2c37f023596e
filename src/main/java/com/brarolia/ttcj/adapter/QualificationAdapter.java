/*
 * Shows ZiZhiBean qualification entries, each as an item_zizhi card with a title, an
 * HTML-formatted description and an image. setItems swaps the backing list and redraws,
 * getItemCount and onBindViewHolder read it by position, and a tap on the card hands that bean to
 * the ItemClickListener.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.ZiZhiBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

/**
 * 资质列表
 */
public class QualificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ItemClickListener listener;

    private final LayoutInflater inflater;

    private List<ZiZhiBean> items;

    public QualificationAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference and refreshes every row; passing null leaves the list
     * showing no rows.
     */
    public void setItems(List<ZiZhiBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only rows bound after this call get the new listener, since onBindViewHolder passes the
     * field's current value to ClickUtils.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QualificationHolder viewHolder = (QualificationHolder) holder;
        ZiZhiBean item = items.get(position);
        viewHolder.titleTv.setText(item.getTitle());
        // Html.fromHtml turns the content's markup into styled text rather than showing the tags.
        viewHolder.hintTv.setText(Html.fromHtml(item.getContent()));
        ImageLoader.getInstance().loadImage(viewHolder.coverIv, item.getImg_url(), 0);
        ShapeUtils.setShapeBackground(viewHolder.rootLayout, 0.0F, 0, 8, R.color.color_ffffff);
        ClickUtils.setOnClick(viewHolder.rootLayout, listener, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QualificationHolder(inflater.inflate(R.layout.item_zizhi, parent, false));
    }

    /**
     * Looks up the card's views once per holder so binding can set them directly.
     */
    protected static class QualificationHolder extends RecyclerView.ViewHolder {
        ImageView coverIv;
        TextView titleTv;
        TextView hintTv;
        RelativeLayout rootLayout;

        public QualificationHolder(@NonNull View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.iv);
            titleTv = itemView.findViewById(R.id.name_tv);
            hintTv = itemView.findViewById(R.id.hint_tv);
            rootLayout = itemView.findViewById(R.id.rl);
        }
    }
}
