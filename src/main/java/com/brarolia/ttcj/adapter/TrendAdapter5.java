/*
 * Binds Trend posts into item_trend rows within the paged list run by BaseListAdapter. setTrends
 * passes the paging flags to the base class and keeps the list that getDataCount and
 * onBindItemViewHolder read by position. Each row shows an author name, avatar, title and one
 * image; five views report the trend to the shared ItemClickListener, while long presses on the
 * name and title copy that text through ActivityUtils.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

/**
 * 动态
 */
public class TrendAdapter5 extends BaseListAdapter<Trend> {
    private final Context context;
    private ItemClickListener listener;
    /**
     * Null until setTrends is called, which getDataCount counts as zero rows.
     */
    private List<Trend> trends;

    private final LayoutInflater inflater;
    private int startOffset = 0;
    private int endOffset = 0;

    public TrendAdapter5(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Trend trend = trends.get(position);
        TrendHolder viewHolder = (TrendHolder) holder;
        // A non-empty remark name wins over the nickname; the long-press handler makes the same
        // choice, so the copied text matches what is shown.
        if (TextUtils.isEmpty(trend.getRemark_name())) {
            viewHolder.nameTv.setText(trend.getNickname());
        } else {
            viewHolder.nameTv.setText(trend.getRemark_name());
        }
        ShapeUtils.setShapeBackground(viewHolder.contactTv, 0.0F, 0, 4, R.color.color_f6e4ff);
        viewHolder.contentTv.setText(trend.getDynamic_title());
        // Image fields may hold several URLs joined by "|", and only the first is loaded; the
        // cover is used when non-empty, otherwise the dynamic image list. Example: empty cover and
        // dynamic_img "a.jpg|b.jpg" load "a.jpg". The pipe is escaped because split takes a
        // regular expression.
        if (TextUtils.isEmpty(trend.getCover_img())) {
            ImageLoader.getInstance().loadRoundImage(viewHolder.trendIv, trend.getDynamic_img().split("\\|")[0], 0, 4);
        } else {
            ImageLoader.getInstance().loadRoundImage(viewHolder.trendIv, trend.getCover_img().split("\\|")[0], 0, 4);
        }
        ImageLoader.getInstance().loadImage(viewHolder.headIv, trend.getHead_img(), 0);

        ClickUtils.setOnClick(viewHolder.trendRootLayout, listener, trend);
        ClickUtils.setOnClick(viewHolder.contactTv, listener, trend);
        ClickUtils.setOnClick(viewHolder.headIv, listener, trend);
        ClickUtils.setOnClick(viewHolder.nameTv, listener, trend);
        ClickUtils.setOnClick(viewHolder.contentTv, listener, trend);

        // A new listener is built on each bind and captures this position's trend, replacing the
        // one left on a recycled view. Returning false marks the long press as not consumed.
        viewHolder.nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (TextUtils.isEmpty(trend.getRemark_name())) {
                    ActivityUtils.copyText(context, trend.getNickname(), "商家名称复制成功", v);
                } else {
                    ActivityUtils.copyText(context, trend.getRemark_name(), "商家名称复制成功", v);
                }
                return false;
            }
        });

        viewHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the title text, passing "文字复制成功" as the confirmation message.
                ActivityUtils.copyText(context, trend.getDynamic_title(), "文字复制成功", v);
                return false;
            }
        });

    }


    @Override
    public int getDataCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        if (trends != null && trends.size() > 0) {
            return trends.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new TrendHolder(inflater.inflate(R.layout.item_trend, parent, false));
    }

    /**
     * loadFailed, showFooter and hasMore go to BaseListAdapter.setData with 0; the reference is
     * then stored for binding and every row is redrawn.
     */
    public void setTrends(List<Trend> trends, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(trends, loadFailed, showFooter, hasMore, 0);

        this.trends = trends;

        notifyDataSetChanged();
    }




    /**
     * Looks up each child of item_trend once per holder so binding can set them directly.
     */
    protected static class TrendHolder extends RecyclerView.ViewHolder {
        RelativeLayout trendRootLayout;
        ImageView headIv;
        TextView nameTv;
        TextView contactTv;
        TextView contentTv;
        ImageView trendIv;

        public TrendHolder(@NonNull View itemView) {
            super(itemView);
            trendRootLayout = itemView.findViewById(R.id.trend_rl);
            headIv = itemView.findViewById(R.id.head_iv);
            trendIv = itemView.findViewById(R.id.trend_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            contactTv = itemView.findViewById(R.id.contact_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
        }
    }
}
