/*
 * Lists won prizes, each row showing a grade heading, the prize name, the draw code and a cover
 * image. setPrizes replaces the list and refreshes the whole view, and onBindViewHolder fills each
 * row from the list by position. Grades "1", "2" and "3" become the prefixes 一等奖, 二等奖 and 三等奖 in
 * front of the prize name; any other grade sets no heading text in this method.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.HitPrizeBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

public class PrizeHitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;//上下文
    private ItemClickListener listener;//点击回调

    /**
     * Replaced as a whole by setPrizes; a null list shows zero rows.
     */
    private List<HitPrizeBean.IsPrizeBean> prizes;//奖品数据

    public PrizeHitAdapter(Context context, ItemClickListener listener1) {
        this.context = context;
        this.listener = listener1;
        inflater = LayoutInflater.from(context);
    }

    public void setPrizes(List<HitPrizeBean.IsPrizeBean> prizes) {
        this.prizes = prizes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give a count of 0.
        return (prizes != null && prizes.size() > 0) ? prizes.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrizeHitViewHolder prizeHitViewHolder = (PrizeHitViewHolder) holder;
        HitPrizeBean.IsPrizeBean prize = prizes.get(position);
        // TextUtils.equals is null-safe, so a null grade simply matches none of the three
        // branches.
        if (TextUtils.equals(prize.getPrize_grade(), "1")) {//一等奖
            prizeHitViewHolder.titleTv.setText("一等奖: " + prize.getPrize_name());
        } else if (TextUtils.equals(prize.getPrize_grade(), "2")) {//二等奖
            prizeHitViewHolder.titleTv.setText("二等奖: " + prize.getPrize_name());
        } else if (TextUtils.equals(prize.getPrize_grade(), "3")) {//三等奖
            prizeHitViewHolder.titleTv.setText("三等奖: " + prize.getPrize_name());
        }
        // The prize name appears twice: once after the grade prefix and once here after "奖品: ".
        prizeHitViewHolder.title2Tv.setText("奖品: " + prize.getPrize_name());//奖品名称
        // The code follows the colon with no space; a code "A12" shows as "抽奖码:A12".
        prizeHitViewHolder.codeTv.setText("抽奖码:" + prize.getCode());//抽奖码
        // The red-bordered container shape is rebuilt on every bind.
        ShapeUtils.setShape(prizeHitViewHolder.container, 1, R.color.color_ed5849, 6, 0);
        ImageLoader.getInstance().loadImage(prizeHitViewHolder.icon, prize.getCover_img(), 0);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrizeHitViewHolder(inflater.inflate(R.layout.item_prize_hit_d, parent, false));
    }

    //中奖布局
    protected static class PrizeHitViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;//图标
        RelativeLayout container;//容器
        TextView titleTv;//标题
        TextView title2Tv;//标题2
        TextView codeTv;//抽奖码

        public PrizeHitViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv);
            container = (RelativeLayout) itemView.findViewById(R.id.rl);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            title2Tv = (TextView) itemView.findViewById(R.id.title2_tv);
            codeTv = (TextView) itemView.findViewById(R.id.code_tv);
        }
    }

}
