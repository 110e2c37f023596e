/*
 * Lists won prizes as PrizeManager rows in a paged BaseListAdapter. Binding has two steps. The
 * holder's bind fills what both lists share, hides every status button and wires the row and the
 * contact button. The adapter then sets the people line and turns on only the buttons its list
 * allows. PrizeManagerAdapter2 reuses the holder, list and listener and replaces only that second
 * step.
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
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

/**
 * The prizes won in the user's draws, for the sponsor: the winner and the status, with ship (status
 * 2), edit shipment (3), logistics (3, 10) and contact. Every click hands over the PrizeManager.
 * PrizeManagerAdapter2 lists the user's own won prizes in the same rows.
 */
public class PrizeManagerAdapter extends BaseListAdapter<PrizeManager> {
    /**
     * Package-private so that PrizeManagerAdapter2 can read the listener and list in its own
     * onBindItemViewHolder.
     */
    final ItemClickListener listener;
    List<PrizeManager> prizes;

    public PrizeManagerAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setData(List<PrizeManager> prizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        // Of the flags, loadFailed, showFooter and hasMore go to the base class, followed by 0.
        super.setData(prizes, loadFailed, showFooter, hasMore, 0);
        this.prizes = prizes;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // Null before the first setData, which gives 0 data rows.
        return prizes == null ? 0 : prizes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Inflates with the context held by the base class instead of keeping an inflater.
        return new PrizeManagerHolder(LayoutInflater.from(context).inflate(R.layout.item_prize_manager, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrizeManagerHolder h = (PrizeManagerHolder) holder;
        PrizeManager prize = prizes.get(position);
        // bind must run first. It hides all buttons, and the show calls below then turn on the
        // ones that fit this status, so a recycled row keeps no button from its previous prize.
        int status = h.bind(prize, listener);
        h.peopleTv.setText("中奖人: " + prize.getUser_nickname());
        // For example, status 2 shows only fhTv, status 3 shows xgTv and wlTv, status 10 shows
        // only wlTv, and status 0 or 9 shows none of the three.
        h.show(h.fhTv, status == 2, listener, prize);
        h.show(h.xgTv, status == 3, listener, prize);
        h.show(h.wlTv, status == 3 || status == 10, listener, prize);
    }

    /** A row of either prize manager list. */
    static class PrizeManagerHolder extends RecyclerView.ViewHolder {
        ImageView prizeIv;
        TextView nameTv, statusTv, peopleTv, lxTv, djTv, fhTv, xgTv, wlTv, shTv;

        PrizeManagerHolder(View view) {
            super(view);
            prizeIv = view.findViewById(R.id.prize_iv);
            nameTv = view.findViewById(R.id.prize_name_tv);
            statusTv = view.findViewById(R.id.status_tv);
            peopleTv = view.findViewById(R.id.people_tv);
            lxTv = view.findViewById(R.id.lx_tv);
            djTv = view.findViewById(R.id.dj_tv);
            fhTv = view.findViewById(R.id.fh_tv);
            xgTv = view.findViewById(R.id.xg_tv);
            wlTv = view.findViewById(R.id.wl_tv);
            shTv = view.findViewById(R.id.sh_tv);
        }

        /** Shows what both lists show, hides the status buttons; returns the status. */
        int bind(PrizeManager prize, ItemClickListener listener) {
            nameTv.setText(prize.getPrize_name());
            ImageLoader.getInstance().loadImage(prizeIv, prize.getCover_img(), 0);
            int status = prize.getExchange_prize_status();
            // Statuses 0, 2, 3, 10 and 9 each map to a fixed label. Any other value, such as 1,
            // leaves the status text empty.
            statusTv.setText(status == 0 ? "待兑奖" : status == 2 ? "待发货" : status == 3 ? "待收货"
                    : status == 10 ? "已完成" : status == 9 ? "已失效" : "");
            // All five status buttons start hidden, so each adapter's show calls alone decide
            // which appear. lxTv is never hidden, so contact is offered for every status.
            djTv.setVisibility(View.GONE);
            fhTv.setVisibility(View.GONE);
            xgTv.setVisibility(View.GONE);
            wlTv.setVisibility(View.GONE);
            shTv.setVisibility(View.GONE);
            // The row and the contact button carry the same PrizeManager as the status buttons.
            ClickUtils.bindClick(itemView, listener, prize);
            ClickUtils.bindClick(lxTv, listener, prize);
            return status;
        }

        void show(View view, boolean shown, ItemClickListener listener, PrizeManager prize) {
            // Binds the click whatever shown is, so the view always carries the prize of the row
            // it is now in.
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
            ClickUtils.bindClick(view, listener, prize);
        }
    }
}
