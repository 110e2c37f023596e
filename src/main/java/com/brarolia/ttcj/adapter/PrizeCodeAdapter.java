/*
 * Lists Prize codes with a layout that depends on the prize type: types 1 and 2 show the code
 * beside a label naming how it was obtained, and any other type hides both panels and shows only a
 * plain background. setPrizes replaces the list and redraws. A click on the outer container passes
 * the Prize to the listener.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;

import java.util.List;

public class PrizeCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<Prize> prizes;
    private ItemClickListener listener;
    int count;

    public PrizeCodeAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes =prizes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        if (prizes != null && prizes.size() > 0) {
            return prizes.size();
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrizeCodeHolder h = (PrizeCodeHolder) holder;

        Prize prize = prizes.get(position);
        // Each branch sets both panels' visibility and the container background, because recycled
        // holders keep whatever the previous row set.
        if (prize.getType()==1) {//参与获得
            h.codeTv.setText(prize.getCode());
            // The four-character label is held to two ems wide, while the five-character type-2
            // label gets three.
            h.typeTv.setMaxEms(2);
            h.codeRl.setVisibility(View.VISIBLE);
            h.typeRl.setVisibility(View.VISIBLE);
            h.typeTv.setText("参与获得");
            // Zero removes the container background so only the two panel backgrounds show.
            h.codeRlD.setBackgroundResource(0);
            h.codeRl.setBackgroundResource(R.mipmap.cjm_bg_rgt);
            h.typeRl.setBackgroundResource(R.mipmap.cjm_bg_lf);
        }else if(prize.getType()==2){//看视频获得
            h.codeTv.setText(prize.getCode());
            h.typeTv.setMaxEms(3);
            h.typeTv.setText("看视频获得");
            h.codeRl.setVisibility(View.VISIBLE);
            h.typeRl.setVisibility(View.VISIBLE);
            h.codeRlD.setBackgroundResource(0);
            h.codeRl.setBackgroundResource(R.mipmap.cjm_bg_rgt);
            h.typeRl.setBackgroundResource(R.mipmap.cjm_bg_lf);
        }else{
            h.codeRl.setVisibility(View.GONE);
            h.typeRl.setVisibility(View.GONE);
            // Any type other than 1 or 2, such as 0 or 3, lands here.
            h.codeRlD.setBackgroundResource(R.mipmap.cjm_bg_d_2);
        }
        // Bound for every type, so rows whose code panels are hidden still report clicks.
        ClickUtils.bindClick(h.codeRlD, listener,prize);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrizeCodeHolder(inflater.inflate(R.layout.item_prize_code_d, parent, false));
    }

    protected static class PrizeCodeHolder extends RecyclerView.ViewHolder {
        TextView codeTv, typeTv;
        LinearLayout codeRlD;
        RelativeLayout codeRl, typeRl;

        public PrizeCodeHolder(View itemView) {
            super(itemView);
            codeTv = itemView.findViewById(R.id.code_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
            codeRl = itemView.findViewById(R.id.code_rl);
            typeRl = itemView.findViewById(R.id.type_rl);
            codeRlD = itemView.findViewById(R.id.code_rl_d);
        }
    }
}
