/*
 * Lists the winners of one draw in a paged BaseListAdapter, one item_hit_prize_list row per
 * PrizeHit. setData forwards the error, footer and has-more flags to the base class and keeps the
 * list for counting and binding. Each row shows a circular avatar, the nickname and the prize name
 * after a fixed label.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeHit;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

/**
 * Winners of a draw: avatar, nickname and prize; copy_tv hands the winner to the listener.
 */
public class HitPrizeAdapter extends BaseListAdapter<PrizeHit> {
    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    private List<PrizeHit> hits;

    public HitPrizeAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<PrizeHit> hits, boolean isLoadMore, boolean hasError, boolean showFooter, boolean hasMore) {
        // hasError fills the base class's failure slot, and the trailing 0 matches the other paged
        // adapters.
        super.setData(hits, hasError, showFooter, hasMore, 0);
        this.hits = hits;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // Null before the first setData, which gives 0 data rows.
        return hits == null ? 0 : hits.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new HitHolder(inflater.inflate(R.layout.item_hit_prize_list, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        HitHolder h = (HitHolder) holder;
        PrizeHit hit = hits.get(position);
        ImageLoader.getInstance().loadCircleImage(h.headIv, hit.getHead_img(), 0);
        h.nameTv.setText(hit.getNickname());
        // The label is a literal rather than a string resource, so it does not follow the app's
        // locale.
        h.prizeTv.setText("奖品: " + hit.getPrize_name());
        // Only copy_tv is wired. Taps elsewhere on the row report nothing from this adapter.
        ClickUtils.setOnClick(h.copyTv, listener, hit);
    }

    static class HitHolder extends RecyclerView.ViewHolder {
        ImageView headIv;
        TextView nameTv, prizeTv, copyTv;

        HitHolder(View view) {
            super(view);
            headIv = view.findViewById(R.id.head_iv);
            nameTv = view.findViewById(R.id.name_tv);
            prizeTv = view.findViewById(R.id.prize_tv);
            copyTv = view.findViewById(R.id.copy_tv);
        }
    }
}
