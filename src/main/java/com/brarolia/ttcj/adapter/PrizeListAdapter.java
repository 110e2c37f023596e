/*
 * Shows a paged list of Prize codes, each with a label chosen by its type. Data goes to the base
 * class through setData and is also kept locally for counting and binding; no click handling is
 * attached to the rows.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;

import java.util.List;

public class PrizeListAdapter extends BaseListAdapter<Prize> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<Prize> prizes;
    private ItemClickListener listener;

    public PrizeListAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setPrizes(List<Prize> prizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        // Updates the base class and the local list together before the full refresh.
        super.setData(prizes, loadFailed, showFooter, hasMore, 0);
        this.prizes = prizes;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // A null or empty list counts as zero rows.
        if (prizes != null && prizes.size() > 0) {
            return prizes.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new PrizeListHolder(inflater.inflate(R.layout.item_prize_code, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Prize prize = prizes.get(position);
        final PrizeListHolder h = (PrizeListHolder) holder;

        h.codeTv.setText(prize.getCode());
        // Only type 1 gets the first label; every other value, including 2, 0 or an unknown type,
        // gets the video label.
        if (prize.getType() == 1) {//参与获得
            h.typeTv.setText("参与获得");
        } else {//看视频获得
            h.typeTv.setText("看视频获得");
        }
    }

    protected static class PrizeListHolder extends RecyclerView.ViewHolder {
        TextView codeTv;
        TextView typeTv;

        public PrizeListHolder(View itemView) {
            super(itemView);
            codeTv = itemView.findViewById(R.id.code_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
        }
    }

}
