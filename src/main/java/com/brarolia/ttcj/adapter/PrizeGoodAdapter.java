/*
 * Shows a paged list of Prize goods with name, cover image, edit and delete actions, plus a check
 * icon when showCheck was set at construction. The list reaches the base class through setData and
 * is also kept locally for counting and binding. The row, edit, delete and check views all pass
 * the same Prize to one listener, which must tell them apart by the clicked view.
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

public class PrizeGoodAdapter extends BaseListAdapter<Prize> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<Prize> prizes;
    private ItemClickListener listener;
    /**
     * Set once by the constructor; decides for every row whether the check icon is visible.
     */
    boolean showCheck = false;

    public PrizeGoodAdapter(Context context, ItemClickListener listener, boolean showCheck) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.showCheck = showCheck;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The base class gets the list and footer flags; the local reference drives getDataCount and
     * binding.
     */
    public void setPrizes(List<Prize> prizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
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
        return new PrizeGoodHolder(inflater.inflate(R.layout.item_prize_good, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrizeGoodHolder goodHolder = (PrizeGoodHolder) holder;
        Prize prize = prizes.get(position);

        if (showCheck) {
            goodHolder.checkIv.setVisibility(View.VISIBLE);
            // Selection is read from the Prize itself, so a toggle has to change isCheck and
            // refresh the row for the icon to change.
            if (prize.isCheck()) {
                goodHolder.checkIv.setImageResource(R.mipmap.red_check_p);
            } else {
                goodHolder.checkIv.setImageResource(R.mipmap.red_check_n);
            }

        } else {
            goodHolder.checkIv.setVisibility(View.GONE);
        }
        goodHolder.nameTv.setText(prize.getPrize_name());
        ImageLoader.getInstance().load(goodHolder.coverIv, prize.getCover_img(), 0);
        ClickUtils.bindClick(goodHolder.goodRl, listener, prize);
        ClickUtils.bindClick(goodHolder.editTv, listener, prize);
        ClickUtils.bindClick(goodHolder.delTv, listener, prize);
        // The check icon is bound even when showCheck is false; a gone view receives no touches.
        ClickUtils.bindClick(goodHolder.checkIv, listener, prize);
    }

    protected static class PrizeGoodHolder extends RecyclerView.ViewHolder {
        RelativeLayout goodRl;
        ImageView coverIv;
        ImageView checkIv;
        TextView nameTv;
        TextView editTv;
        TextView delTv;

        public PrizeGoodHolder(View view) {
            super(view);
            goodRl = view.findViewById(R.id.good_rl);
            coverIv = view.findViewById(R.id.iv);
            checkIv = view.findViewById(R.id.check_iv);
            nameTv = view.findViewById(R.id.content_tv);
            editTv = view.findViewById(R.id.edit_tv);
            delTv = view.findViewById(R.id.del_tv);
        }
    }

}
