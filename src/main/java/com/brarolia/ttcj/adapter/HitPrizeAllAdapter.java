/*
 * Shows a paged list of winners on top of BaseListAdapter, each row with a rounded cover image,
 * the winner's nickname and a prize title. setAllHitPrizes gives the list and footer flags to the
 * base class and keeps its own reference. Binding and getDataCount read that reference. A tap
 * anywhere on a row sends the row's Prize to the listener through ClickUtils.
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
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

public class HitPrizeAllAdapter extends BaseListAdapter<Prize> {
    private final Context context;
    private List<Prize> hitPrizes;
    private ItemClickListener listener;
    private final LayoutInflater inflater;

    public HitPrizeAllAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Both the base class and this adapter receive the same list. The base class uses it with the
     * footer flags, and onBindItemViewHolder indexes this copy.
     */
    public void setAllHitPrizes(List<Prize> hitPrizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(hitPrizes, loadFailed, showFooter, hasMore, 0);
        this.hitPrizes = hitPrizes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holderP, int position) {
        Prize data = hitPrizes.get(position);
        HitPrizeAllViewHolder holder = (HitPrizeAllViewHolder) holderP;
        // The view held as avatar shows the prize's cover image, not the winner's head image.
        ImageLoader.getInstance().loadRoundImage(holder.avatar, data.getCover_img(), 0, 4);
        holder.nameText.setText(data.getNickname());
        // The label always reads first prize ("一等奖") followed by the prize name. The prize's own
        // grade is not consulted here.
        holder.titleText.setText("一等奖: " + data.getPrize_name());
        // The whole row container carries the click, with this Prize as the data.
        ClickUtils.setOnClick(holder.container, listener, data);
    }


    @Override
    public int getDataCount() {
        // A null list before the first setAllHitPrizes and an empty list both give zero data rows.
        if (hitPrizes != null && hitPrizes.size() > 0) {
            return hitPrizes.size();
        } else {
            return 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new HitPrizeAllViewHolder(inflater.inflate(R.layout.item_hit_prize_all, parent, false));
    }

    /**
     * Holds the four row views, found once per inflated row.
     */
    protected static class HitPrizeAllViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView avatar;
        TextView nameText;
        TextView titleText;

        public HitPrizeAllViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl);
            avatar = (ImageView) view.findViewById(R.id.head_iv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
        }
    }
}
