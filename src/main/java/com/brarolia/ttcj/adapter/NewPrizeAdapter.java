/*
 * Lists prizes as newer-style cards on top of BaseListAdapter, which also receives the paging and
 * footer flags. setPrizes hands the list and flags to the base setData, then keeps its own
 * reference, which onBindItemViewHolder indexes and getDataCount counts. Each bind restarts a
 * shimmer highlight and sizes the cover to screen width minus 20dp at a 2:1 ratio. It then loads
 * the cover and the avatar, and wires the card and the join button to the listener with the Prize.
 * As a countdown end listener, it posts code 257 with an empty string on the RxBus.
 */
package com.brarolia.ttcj.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

/**
 * 奖品列表Adapter（新样式）
 */
public class NewPrizeAdapter extends BaseListAdapter<Prize> implements cn.iwgang.countdownview.CountdownView.OnCountdownEndListener {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Receives clicks from both the card layout and the join button, with the Prize as payload.
     */
    private ItemClickListener listener;
    /**
     * Null until setPrizes is called; getDataCount treats null and empty alike and reports 0.
     */
    private List<Prize> prizes;

    public NewPrizeAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * position is used directly as an index into prizes, the list last given to setPrizes.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast holds because onCreateItemViewHolder only creates NewPrizeHolder.
        final NewPrizeHolder viewHolder = (NewPrizeHolder) holder;
        Prize prize = prizes.get(position);
        // Shimmer settings are reapplied on every bind, since a reused holder keeps whatever an
        // earlier bind set; startShimmer() is called only after all of them are in place.
        viewHolder.shimmerLayout.setShimmer(new Shimmer.AlphaHighlightBuilder().setTilt(0)
                .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                .setBaseAlpha(0.9f)
                .setDuration(2000)
                .setDropoff(0.3f)
                .setRepeatMode(ValueAnimator.RESTART)
                .setShape(Shimmer.Shape.LINEAR).build());
        viewHolder.shimmerLayout.startShimmer();
        // The image is sized on every bind, not in the layout. For example, on a 1080px-wide
        // screen where dp2px(20) returns 60, the width is 1020 and the height is 510.
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) viewHolder.prizeImage.getLayoutParams();
        headParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(20);
        headParams.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(20)) / 2;
        viewHolder.prizeImage.setLayoutParams(headParams);
        ImageLoader.getInstance().loadCornerImage(viewHolder.prizeImage, prize.getCover_img(), 0, 8, true, true, false, false);
        viewHolder.nameText.setText(prize.getNickname());
        // The prize name always gets the fixed first-prize label as a prefix, whatever the prize's
        // own grade.
        viewHolder.titleText.setText("一等奖: " + prize.getPrize_name());
        ImageLoader.getInstance().loadCircleImage(viewHolder.headImage, prize.getHead_img(), 0);
        ShapeUtils.setShapeBackground(viewHolder.joinText, 0, 0, 35, R.color.color_f6e4ff);
        // The card and the join button pass the same Prize, so the listener must tell them apart
        // by the clicked view.
        ClickUtils.bindClick(viewHolder.prizeLayout, listener, prize);
        ClickUtils.bindClick(viewHolder.joinText, listener, prize);
    }

    @Override
    public int getDataCount() {
        // Null or empty both count as zero data rows.
        if (prizes != null && prizes.size() > 0) {
            return prizes.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // attachToRoot is false; RecyclerView attaches the inflated card itself.
        return new NewPrizeHolder(inflater.inflate(R.layout.item_user_prize_new, parent, false));
    }

    public static class NewPrizeHolder extends RecyclerView.ViewHolder {
        RelativeLayout prizeLayout;
        ImageView prizeImage;
        TextView titleText;
        ImageView headImage;
        TextView nameText;
        TextView joinText;
        ShimmerFrameLayout shimmerLayout;

        public NewPrizeHolder(View view) {
            super(view);
            prizeLayout = (RelativeLayout) view.findViewById(R.id.prize_rl);
            prizeImage = (ImageView) view.findViewById(R.id.prize_iv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            headImage = (ImageView) view.findViewById(R.id.head_iv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            joinText = (TextView) view.findViewById(R.id.join_tv);
            shimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmerLayout);
        }
    }

    /**
     * The base class gets the list and flags first, with 0 as its last argument. Then the local
     * reference used for binding is replaced and every row is redrawn.
     */
    public void setPrizes(List<Prize> prizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(prizes, loadFailed, showFooter, hasMore, 0);

        this.prizes = prizes;
        notifyDataSetChanged();
    }

    /**
     * Runs when a CountdownView that has this adapter as its end listener reaches zero. It posts
     * code 257 with an empty string so RxBus subscribers to that code can react.
     */
    @Override
    public void onEnd(cn.iwgang.countdownview.CountdownView countdownView) {
        RxBus.getDefault().post(257, "");
    }
}
