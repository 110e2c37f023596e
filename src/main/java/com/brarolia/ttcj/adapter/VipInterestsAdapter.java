/*
 * Shows member-benefit rows, each with an icon, a name and a description. setInterests replaces
 * the list and refreshes the whole view, and onBindViewHolder fills each row from the list by
 * position. A tap on a row's container hands that VipQuanYi object to the listener given at
 * construction.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.VipQuanYi;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

public class VipInterestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;//上下文
    private ItemClickListener listener;
    /**
     * Replaced as a whole by setInterests; a null list shows zero rows.
     */
    private List<VipQuanYi> interests;

    public VipInterestsAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setInterests(List<VipQuanYi> interests) {
        this.interests = interests;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give a count of 0, so onBindViewHolder never reads a null
        // list.
        return (interests != null && interests.size() > 0) ? interests.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position comes from RecyclerView and is always below getItemCount, so it indexes
        // interests directly.
        VipQuanYi interest = interests.get(position);
        VipInterestsViewHolder interestsViewHolder = (VipInterestsViewHolder) holder;
        // The icon loads through the shared ImageLoader; the row's name and info fill the two text
        // views.
        ImageLoader.getInstance().loadImage(interestsViewHolder.icon,interest.getImg_url(),0);
        interestsViewHolder.titleTv.setText(interest.getName());
        interestsViewHolder.contentTv.setText(interest.getInfo());
        // The benefit object itself is passed, so the listener needs neither a position nor its
        // own copy of the list.
        ClickUtils.bindClick(interestsViewHolder.container, listener, interest);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one row layout exists, so viewType is ignored.
        return new VipInterestsViewHolder(inflater.inflate(R.layout.item_vip_interests, parent, false));
    }


    //会员权益布局
    protected static class VipInterestsViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;//图标
        TextView titleTv;//标题
        TextView contentTv;//内容
        RelativeLayout container;//容器

        public VipInterestsViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_vip_interests_iv);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            container = (RelativeLayout) itemView.findViewById(R.id.item_vip_interests_rl);
        }
    }

}
