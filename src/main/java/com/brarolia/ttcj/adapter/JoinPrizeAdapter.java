/*
 * Lists draw entries from Prize objects in a paged BaseListAdapter, reusing the item_join_prize
 * row for two layouts chosen by the type fixed at construction. The same four views hold different
 * fields in each layout: for example, codeTv shows the initiator's nickname for type 1 and the
 * draw code otherwise. Only type 1 rows are wired to the listener, through the rl container.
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

/**
 * Entries of draws. Type 1: a draw the user joined (cover, prize, initiator), the row clickable;
 * type 2: a participant of one draw (avatar, nickname, code, time).
 */
public class JoinPrizeAdapter extends BaseListAdapter<Prize> {
    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    /**
     * Any value other than 1 takes the participant branch, not only 2.
     */
    private final int type;
    private List<Prize> prizes;

    public JoinPrizeAdapter(Context context, ItemClickListener listener, int type) {
        super(context);
        this.listener = listener;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Prize> prizes, boolean isLoadMore, boolean hasError, boolean showFooter, boolean hasMore) {
        // Of the flags, hasError, showFooter and hasMore go to the base class, followed by 0.
        super.setData(prizes, hasError, showFooter, hasMore, 0);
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
        return new JoinHolder(inflater.inflate(R.layout.item_join_prize, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        JoinHolder h = (JoinHolder) holder;
        Prize prize = prizes.get(position);
        // For example, type 1 loads getCover_img with rounded corners into headIv, while any other
        // type loads getHead_img as a circle.
        if (type == 1) {
            ImageLoader.getInstance().loadRoundImage(h.headIv, prize.getCover_img(), 0, 4);
            h.nameTv.setText("一等奖: " + prize.getPrize_name());
            h.codeTv.setText(prize.getNickname());
            h.timeTv.setText(prize.getCreate_time());
            ClickUtils.setOnClick(h.container, listener, prize);
        } else {
            ImageLoader.getInstance().loadCircleImage(h.headIv, prize.getHead_img(), 0);
            h.nameTv.setText(prize.getNickname());
            h.codeTv.setText("抽奖码: " + prize.getCode());
            h.timeTv.setText(prize.getCreate_time());
        }
    }

    static class JoinHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView headIv;
        TextView nameTv, codeTv, timeTv;

        JoinHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl);
            headIv = view.findViewById(R.id.head_iv);
            nameTv = view.findViewById(R.id.name_tv);
            codeTv = view.findViewById(R.id.code_tv);
            timeTv = view.findViewById(R.id.time_tv);
        }
    }
}
