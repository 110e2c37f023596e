/*
 * Shows a paged leaderboard on top of BaseListAdapter. Each row has an avatar, a masked nickname,
 * a count and a rank number taken from the row's position. setRankData passes the list and footer
 * flags to the base class and keeps its own reference, which getDataCount and binding read. The
 * list order is the ranking: the first three positions get badge drawables and the rest get plain
 * text. No click is attached to the rows.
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
import com.brarolia.ttcj.bean.RankBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;

import java.util.List;

public class RankPrizeAdapter extends BaseListAdapter<RankBean.DataBean> {
    private final Context context;
    private List<RankBean.DataBean> rankData;
    private ItemClickListener listener;
    private final LayoutInflater inflater;

    public RankPrizeAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setRankData(List<RankBean.DataBean> rankData, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        // The base class and this adapter share one list. The base uses it with the flags, and
        // binding indexes rankData.
        super.setData(rankData, loadFailed, showFooter, hasMore, 0);
        this.rankData = rankData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holderP, int position) {
        // The position indexes rankData directly, so the rank shown is just the list order.
        RankBean.DataBean data = rankData.get(position);
        RankViewHolder holder = (RankViewHolder) holderP;
        ImageLoader.getInstance().loadAvatar(holder.headImage, data.getHead_img(), 0);
        // Only the first character of the nickname is shown
        String nameText = data.getNickname();
        // For example, "abcde" becomes "a**". A one-character nickname stays whole, and null or
        // empty is passed to setText unchanged.
        if (!TextUtils.isEmpty(nameText) && nameText.length() > 1) {
            nameText = nameText.substring(0, 1) + "**";
        }
        holder.nameText.setText(nameText);
        // For example, a count of 12 reads "+12张".
        holder.countText.setText("+" + data.getCount() + "张");
        // Ranks are 1-based: position 0 shows "1", position 4 shows "5".
        holder.rankText.setText(position + 1 + "");
        // The top three positions resize the rank label into a 20dp square with a 15dp left
        // margin. Each shows white text on its own badge: rank1, rank2 or rank3.
        if (position == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rankText.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(20.0F);
            layoutParams.height = ScreenUtils.dp2px(20.0F);
            layoutParams.setMargins(ScreenUtils.dp2px(15.0F), 0, 0, 0);
            holder.rankText.setLayoutParams(layoutParams);
            holder.rankText.setTextColor(ActivityUtils.getColor(R.color.color_ffffff));
            holder.rankText.setBackgroundResource(R.drawable.rank1);
        } else if (position == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rankText.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(20.0F);
            layoutParams.height = ScreenUtils.dp2px(20.0F);
            layoutParams.setMargins(ScreenUtils.dp2px(15.0F), 0, 0, 0);
            holder.rankText.setLayoutParams(layoutParams);
            holder.rankText.setTextColor(ActivityUtils.getColor(R.color.color_ffffff));
            holder.rankText.setBackgroundResource(R.drawable.rank2);
        } else if (position == 2) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rankText.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(20.0F);
            layoutParams.height = ScreenUtils.dp2px(20.0F);
            layoutParams.setMargins(ScreenUtils.dp2px(15.0F), 0, 0, 0);
            holder.rankText.setLayoutParams(layoutParams);
            holder.rankText.setTextColor(ActivityUtils.getColor(R.color.color_ffffff));
            holder.rankText.setBackgroundResource(R.drawable.rank3);
        } else {
            holder.rankText.setTextColor(ActivityUtils.getColor(R.color.color_80333333));
            holder.rankText.setBackgroundColor(ActivityUtils.getColor(R.color.color_ffffff));
        }
    }


    @Override
    public int getDataCount() {
        // A null list before the first setRankData and an empty list both give zero data rows.
        if (rankData != null && rankData.size() > 0) {
            return rankData.size();
        } else {
            return 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new RankViewHolder(inflater.inflate(R.layout.item_rank_prize, parent, false));
    }

    /**
     * Holds the five row views found once per inflated item_rank_prize row.
     */
    protected static class RankViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView headImage;
        TextView nameText;
        TextView countText;
        TextView rankText;

        public RankViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl);
            headImage = (ImageView) view.findViewById(R.id.head_iv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            countText = (TextView) view.findViewById(R.id.num_tv);
            rankText = (TextView) view.findViewById(R.id.rank_tv);
        }
    }

}
