/*
 * Subclasses PrizeManagerAdapter and overrides only the per-row binding, reading the inherited
 * package-private prizes and listener. setData, counting and holder creation are all inherited.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.listener.ItemClickListener;

/**
 * The prizes the user won: the sponsor and the status, with redeem (status 0), logistics (3, 10),
 * confirm receipt (3) and contact. Every click hands over the PrizeManager.
 */
public class PrizeManagerAdapter2 extends PrizeManagerAdapter {

    public PrizeManagerAdapter2(Context context, ItemClickListener listener) {
        super(context, listener);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrizeManagerHolder h = (PrizeManagerHolder) holder;
        PrizeManager prize = prizes.get(position);
        // The same two-step order as in the parent applies: bind hides every button first, then
        // the show calls below reveal some.
        int status = h.bind(prize, listener);
        h.peopleTv.setText("发起人: " + prize.getMerchant_nickname());
        // For example, status 0 shows only djTv, and status 3 shows wlTv and shTv. fhTv and xgTv
        // stay hidden by bind whatever the status.
        h.show(h.djTv, status == 0, listener, prize);
        h.show(h.wlTv, status == 3 || status == 10, listener, prize);
        h.show(h.shTv, status == 3, listener, prize);
    }
}
