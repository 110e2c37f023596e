package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;

import java.util.List;

/**
 * The prizes the user won: the sponsor and the status, with redeem (status 0), logistics (3, 10),
 * confirm receipt (3) and contact. Every click hands over the PrizeManager.
 */
public class PrizeManagerAdapter2 extends BaseListAdapter<PrizeManager> {
    private final ItemClickListener listener;
    private List<PrizeManager> prizes;

    public PrizeManagerAdapter2(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setData(List<PrizeManager> prizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(prizes, loadFailed, showFooter, hasMore, 0);
        this.prizes = prizes;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return prizes == null ? 0 : prizes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new PrizeManagerAdapter.PrizeManagerHolder(LayoutInflater.from(context).inflate(R.layout.item_prize_manager, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrizeManagerAdapter.PrizeManagerHolder h = (PrizeManagerAdapter.PrizeManagerHolder) holder;
        PrizeManager prize = prizes.get(position);
        int status = h.bind(prize, listener);
        h.peopleTv.setText("发起人: " + prize.getMerchant_nickname());
        h.show(h.djTv, status == 0, listener, prize);
        h.show(h.wlTv, status == 3 || status == 10, listener, prize);
        h.show(h.shTv, status == 3, listener, prize);
    }
}
