/*
 * Shows a paged feed of Trend posts on top of BaseListAdapter. Each row has a poster name, a
 * title, an avatar and a rounded cover image. setTrends passes the list and footer flags to the
 * base class and keeps its own reference, which binding and getDataCount read. Each bind attaches
 * the same listener and Trend to five views of the row. It also adds long-press handlers that copy
 * the shown name or the title through ActivityUtils.copyText.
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

public class TrendAdapter6 extends BaseListAdapter<Trend> {
    private final Context context;
    private List<Trend> trends;
    private ItemClickListener listener;
    private final LayoutInflater inflater;
    private int selectedPosition = 0;
    private int lastPosition = 0;

    public TrendAdapter6(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setTrends(List<Trend> trends, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        // The base class and this adapter get the same list. The base uses it with the flags, and
        // binding indexes trends.
        super.setData(trends, loadFailed, showFooter, hasMore, 0);
        this.trends = trends;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holderP, int position) {
        Trend data = trends.get(position);
        TrendViewHolder holder = (TrendViewHolder) holderP;
        // A non-empty remark name takes the place of the nickname. The long press below copies by
        // the same rule, so it copies exactly what is shown.
        if (TextUtils.isEmpty(data.getRemark_name())) {
            holder.nameText.setText(data.getNickname());
        } else {
            holder.nameText.setText(data.getRemark_name());
        }
        holder.contentText.setText(data.getDynamic_title());
        ImageLoader.getInstance().loadAvatar(holder.avatar, data.getHead_img(), 0);
        // The cover comes from cover_img when set, otherwise from dynamic_img. Either field may
        // hold several paths joined by "|", and only the first is loaded: "a.jpg|b.jpg" loads
        // "a.jpg".
        if (TextUtils.isEmpty(data.getCover_img())) {
            ImageLoader.getInstance().loadRoundImage(holder.coverImage, data.getDynamic_img().split("\\|")[0], 0, 4);
        } else {
            ImageLoader.getInstance().loadRoundImage(holder.coverImage, data.getCover_img().split("\\|")[0], 0, 4);
        }
        // The container, avatar, name, contact and title each carry the click with the same Trend
        // as the data.
        ClickUtils.setOnClick(holder.container, listener, data);
        ClickUtils.setOnClick(holder.avatar, listener, data);
        ClickUtils.setOnClick(holder.nameText, listener, data);
        ClickUtils.setOnClick(holder.contactText, listener, data);
        ClickUtils.setOnClick(holder.contentText, listener, data);
        ShapeUtils.setShapeBackground(holder.contactText, 0.0F, 0, 4, R.color.color_f6e4ff);
        // The listener is set again on every bind, so a recycled row copies the Trend it was last
        // bound to. The message passed reads "merchant name copied".
        holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (TextUtils.isEmpty(data.getRemark_name())) {
                    ActivityUtils.copyText(context, data.getNickname(), "商家名称复制成功", v);
                } else {
                    ActivityUtils.copyText(context, data.getRemark_name(), "商家名称复制成功", v);
                }
                // Returning false leaves the long press unconsumed. Lifting the finger afterwards
                // can still deliver the click set on this view.
                return false;
            }
        });
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the title with the message "text copied". Like the name handler, this
                // does not consume the long press.
                ActivityUtils.copyText(context, data.getDynamic_title(), "文字复制成功", v);
                return false;
            }
        });
    }


    @Override
    public int getDataCount() {
        // A null list before the first setTrends and an empty list both give zero data rows.
        if (trends != null && trends.size() > 0) {
            return trends.size();
        } else {
            return 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new TrendViewHolder(inflater.inflate(R.layout.item_trend, parent, false));
    }

    /**
     * Caches the six views found once in each inflated item_trend row.
     */
    protected static class TrendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView avatar;
        ImageView coverImage;
        TextView nameText;
        TextView contentText;
        TextView contactText;

        public TrendViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.trend_rl);
            avatar = (ImageView) view.findViewById(R.id.head_iv);
            coverImage = (ImageView) view.findViewById(R.id.trend_iv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            contactText = (TextView) view.findViewById(R.id.contact_tv);
            contentText = (TextView) view.findViewById(R.id.content_tv);
        }
    }
}
