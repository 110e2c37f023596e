/*
 * Lists prizes as older-style cards on BaseListAdapter, with the same data flow as the newer card
 * adapter but a simpler row. setPrizes passes the list and state flags to the base setData, keeps
 * the list for binding and redraws everything. Each bind loads a rounded cover, sets the
 * first-prize label and the nickname, paints a white rounded card background and makes the whole
 * card clickable with the Prize. When a countdown it listens to ends, it posts code 257 on the
 * RxBus.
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
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

/**
 * 奖品列表Adapter（旧样式）
 */
public class OldPrizeAdapter extends BaseListAdapter<Prize> implements cn.iwgang.countdownview.CountdownView.OnCountdownEndListener {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Receives clicks on the card layout, with the Prize as payload.
     */
    private ItemClickListener listener;
    /**
     * Null until setPrizes is called; getDataCount reports 0 for null or empty.
     */
    private List<Prize> prizes;

    public OldPrizeAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * position indexes prizes directly. The cast holds because onCreateItemViewHolder only creates
     * OldPrizeHolder.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OldPrizeHolder viewHolder = (OldPrizeHolder) holder;
        final Prize prize = prizes.get(position);
        ImageLoader.getInstance().loadRoundImage(viewHolder.prizeImage, prize.getCover_img(), 0, 4);
        // The prize name is shown after a fixed first-prize label, with no space after the colon.
        viewHolder.titleText.setText("一等奖:" + prize.getPrize_name());
        viewHolder.nameText.setText(prize.getNickname());
        ImageLoader.getInstance().loadRoundImage(viewHolder.prizeImage, prize.getCover_img(), 0, 8);
        // The card's white rounded background is applied on every bind, not only when the holder
        // is created.
        ShapeUtils.setShapeBackground(viewHolder.prizeLayout, 0, 0, 6, R.color.color_ffffff);
        // Only the card layout is clickable here; it sends the whole Prize to the listener.
        ClickUtils.bindClick(viewHolder.prizeLayout, listener, prize);
    }

    @Override
    public int getDataCount() {
        // Null and empty both give zero data rows.
        if (prizes != null && prizes.size() > 0) {
            return prizes.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // attachToRoot is false, so RecyclerView adds the inflated row itself.
        return new OldPrizeHolder(inflater.inflate(R.layout.item_user_prize_old, parent, false));
    }

    public static class OldPrizeHolder extends RecyclerView.ViewHolder {
        RelativeLayout prizeLayout;
        ImageView prizeImage;
        TextView titleText;
        TextView nameText;

        public OldPrizeHolder(View view) {
            super(view);
            prizeLayout = (RelativeLayout) view.findViewById(R.id.prize_rl);
            prizeImage = (ImageView) view.findViewById(R.id.prize_iv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
        }
    }

    /**
     * The base class receives the list, the state flags and a trailing 0 first. Then the local
     * list is replaced and every row is redrawn.
     */
    public void setPrizes(List<Prize> prizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(prizes, loadFailed, showFooter, hasMore, 0);

        this.prizes = prizes;
        notifyDataSetChanged();
    }

    @Override
    public void onEnd(cn.iwgang.countdownview.CountdownView countdownView) {
        // Posts the same code 257 with an empty payload as the newer prize adapter, so subscribers
        // cannot tell which adapter sent it.
        RxBus.getDefault().post(257, "");
    }
}
