/*
 * Binds Prize records into item_prize rows inside the paged list run by BaseListAdapter. setPrizes
 * hands the list and the failure, footer and more-data flags to the base class and keeps its own
 * reference, which getDataCount and onBindItemViewHolder then read by position. Each bind picks
 * which action buttons and divider lines appear from the prize status, formats the draw rule and
 * the participant count, and wires six views to the shared ItemClickListener with the prize as
 * payload. As a countdown end listener it posts event 257 on the default RxBus.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.iwgang.countdownview.CountdownView;

public class PrizeAdapter2 extends BaseListAdapter<Prize> implements CountdownView.OnCountdownEndListener {
    private final Context context;
    private ItemClickListener listener;
    /**
     * Set only by setPrizes and null before its first call, which getDataCount counts as zero
     * rows.
     */
    private List<Prize> prizes;

    private final LayoutInflater inflater;

    public PrizeAdapter2(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrizeHolder viewHolder = (PrizeHolder) holder;
        Prize prize = prizes.get(position);
        // Status 1 shows close, see and join with their lines and hides hit; status 2 hides close
        // and shows see, join and hit; status 0 hides all four. Any other status changes none of
        // them, so a recycled row keeps the visibility set for its previous prize.
        if (prize.getStatus() == 1) {
            viewHolder.closeLine.setVisibility(View.VISIBLE);
            viewHolder.closeTv.setVisibility(View.VISIBLE);
            viewHolder.seeTv.setVisibility(View.VISIBLE);
            viewHolder.seeLine.setVisibility(View.VISIBLE);
            viewHolder.joinTv.setVisibility(View.VISIBLE);
            viewHolder.joinLine.setVisibility(View.VISIBLE);
            //中奖
            viewHolder.hitLine.setVisibility(View.GONE);
            viewHolder.hitTv.setVisibility(View.GONE);

        } else if (prize.getStatus() == 2) {
            viewHolder.closeLine.setVisibility(View.GONE);
            viewHolder.closeTv.setVisibility(View.GONE);
            viewHolder.seeTv.setVisibility(View.VISIBLE);
            viewHolder.seeLine.setVisibility(View.VISIBLE);
            viewHolder.joinTv.setVisibility(View.VISIBLE);
            viewHolder.joinLine.setVisibility(View.VISIBLE);
            //中奖
            viewHolder.hitLine.setVisibility(View.VISIBLE);
            viewHolder.hitTv.setVisibility(View.VISIBLE);

        } else if (prize.getStatus() == 0) {
            viewHolder.closeLine.setVisibility(View.GONE);
            viewHolder.closeTv.setVisibility(View.GONE);
            viewHolder.seeTv.setVisibility(View.GONE);
            viewHolder.seeLine.setVisibility(View.GONE);
            viewHolder.joinTv.setVisibility(View.GONE);
            viewHolder.joinLine.setVisibility(View.GONE);
            //中奖
            viewHolder.hitLine.setVisibility(View.GONE);
            viewHolder.hitTv.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().loadRoundImage(viewHolder.coverIv, prize.getCover_img(), 0, 4);
        viewHolder.contentTv.setText("一等奖:" + prize.getPrize_name());
        viewHolder.timeTv.setText(prize.getCreate_time());
        // Quantity gets an "x" prefix, e.g. prize_number 3 shows "x3".
        viewHolder.numTv.setText("x" + prize.getPrize_number());

        // Draw type 1 reparses draw_time from the full pattern and shows it without year and
        // seconds, followed by " 自动开奖"; any other type shows the participant threshold, e.g.
        // draw_count 100 gives "满100人自动开奖".
        if (prize.getDraw_type() == 1) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM-dd HH:mm");
            Date date = null;
            // If draw_time does not match the pattern, the ParseException is printed and typeTv is
            // not updated in this bind.
            try {
                date = simpleDateFormat.parse(prize.getDraw_time());
                viewHolder.typeTv.setText(simpleDateFormat2.format(date) + " 自动开奖");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.typeTv.setText("满" + prize.getDraw_count() + "人自动开奖");
        }
        // The fixed suffix "人已参与抽奖" is six characters, so length-6 to length spans exactly the
        // suffix, and the second span covers index 0 only. Example: join_count 12 gives "12人已参与抽奖"
        // of length 8, grey over 2..8 and the accent color over the single character "1".
        String countStr = prize.getJoin_count() + "人已参与抽奖";
        Spannable spannable = new SpannableString(countStr);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_888888)),
                countStr.length() - 6, countStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A count above zero colors the first character with color_f94a4a; zero or a negative
        // count uses color_fa7d7d.
        if (prize.getJoin_count() > 0) {
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_f94a4a)),
                    0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_fa7d7d)),
                    0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.peopleNumTv.setText(spannable);

        // Collar_prize 1 shows express delivery; every other value shows "联系发起人".
        if (prize.getCollar_prize() == 1) {
            //快递邮寄
            viewHolder.emsTypeTv.setText("快递邮寄");
        } else {
            viewHolder.emsTypeTv.setText("联系发起人");
        }
        viewHolder.prizeNumTv.setText("编号" + prize.getNumber());

        ShapeUtils.setShapeBackground(viewHolder.prizeRootLayout, 0.0F, 0, 6, R.color.color_ffffff);
        // All six views report the same prize object, and they are registered again on every bind
        // with the prize at the current position.
        ClickUtils.setOnClick(viewHolder.prizeRootLayout, listener, prize);
        ClickUtils.setOnClick(viewHolder.closeTv, listener, prize);
        ClickUtils.setOnClick(viewHolder.seeTv, listener, prize);
        ClickUtils.setOnClick(viewHolder.joinTv, listener, prize);
        ClickUtils.setOnClick(viewHolder.copyPrizeTv, listener, prize);
        ClickUtils.setOnClick(viewHolder.hitTv, listener, prize);
    }


    /**
     * Returns 0 when prizes is null or empty, otherwise its size.
     */
    @Override
    public int getDataCount() {
        if (prizes != null && prizes.size() > 0) {
            return prizes.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new PrizeHolder(inflater.inflate(R.layout.item_prize, parent, false));
    }

    /**
     * loadFailed, showFooter and hasMore go to BaseListAdapter.setData together with 0; the list
     * reference is stored here after that call and notifyDataSetChanged then redraws every row.
     */
    public void setPrizes(List<Prize> prizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(prizes, loadFailed, showFooter, hasMore, 0);
        this.prizes = prizes;
        notifyDataSetChanged();
    }


    /**
     * Looks up each child of item_prize once when the holder is created, so binding sets the views
     * directly.
     */
    public static class PrizeHolder extends RecyclerView.ViewHolder {
        RelativeLayout prizeRootLayout;
        TextView prizeNumTv;
        TextView numTv;
        TextView emsTypeTv;
        TextView timeTv;
        ImageView coverIv;
        TextView contentTv;
        TextView typeTv;
        TextView peopleNumTv;
        TextView statusTv;

        TextView closeTv;
        TextView seeTv;
        TextView joinTv;
        TextView hitTv;
        TextView copyPrizeTv;

        View closeLine;
        View seeLine;
        View joinLine;
        View hitLine;

        public PrizeHolder(@NonNull View itemView) {
            super(itemView);
            prizeRootLayout = itemView.findViewById(R.id.prize_rl);
            prizeNumTv = itemView.findViewById(R.id.prize_num_tv);
            numTv = itemView.findViewById(R.id.num_tv);
            emsTypeTv = itemView.findViewById(R.id.ems_type);
            timeTv = itemView.findViewById(R.id.time_tv);
            coverIv = itemView.findViewById(R.id.iv);
            contentTv = itemView.findViewById(R.id.content_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
            peopleNumTv = itemView.findViewById(R.id.people_num_tv);
            statusTv = itemView.findViewById(R.id.status_tv);

            closeTv = itemView.findViewById(R.id.close_tv);
            seeTv = itemView.findViewById(R.id.see_tv);
            joinTv = itemView.findViewById(R.id.join_tv);
            hitTv = itemView.findViewById(R.id.hit_tv);
            copyPrizeTv = itemView.findViewById(R.id.copy_prize);

            closeLine = itemView.findViewById(R.id.close_line);
            seeLine = itemView.findViewById(R.id.see_line);
            joinLine = itemView.findViewById(R.id.join_line);
            hitLine = itemView.findViewById(R.id.hit_line);
        }
    }


    /**
     * Fires when a CountdownView finishes; it posts code 257 with an empty string on the default
     * RxBus and leaves the reaction to its subscribers.
     */
    @Override
    public void onEnd(CountdownView cv) {
        RxBus.getDefault().post(257, "");
    }
}
