/*
 * Lists SellServiceBean options as item_choice_shop_setting rows and marks the one whose content
 * equals the text given at construction. That marked text is fixed for the adapter's life;
 * setShops only replaces the rows. A tap on a row reports the bean's id, not the bean, to the
 * ItemClickListener.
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
import com.brarolia.ttcj.bean.SellServiceBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;

import java.util.List;

public class ShopChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ItemClickListener listener;
    private final LayoutInflater inflater;
    /**
     * Compared as text against each bean's content during binding.
     */
    private final String selectedContent;
    private List<SellServiceBean> shopList;

    public ShopChoiceAdapter(Context context, ItemClickListener listener, String content) {
        this.context = context;
        this.selectedContent = content;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setShops(List<SellServiceBean> beans) {
        this.shopList = beans;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        if (shopList != null && shopList.size() > 0) {
            return shopList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShopChoiceHolder viewHolder = (ShopChoiceHolder) holder;
        SellServiceBean sellServiceBean = shopList.get(position);
        // TextUtils.equals accepts nulls, and two nulls count as equal. Example: selectedContent
        // "A" with rows "A" and "B" shows the check image only on the first; both branches set
        // visibility, so a recycled row does not keep an earlier mark.
        if (TextUtils.equals(sellServiceBean.getContent(), selectedContent)) {
            viewHolder.selectIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIv.setVisibility(View.GONE);
        }
        viewHolder.nameTv.setText(sellServiceBean.getContent());
        // The payload is getId(), so the listener receives the id rather than the SellServiceBean.
        ClickUtils.setOnClick(viewHolder.rootLayout, listener, sellServiceBean.getId());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopChoiceHolder(inflater.inflate(R.layout.item_choice_shop_setting, parent, false));
    }

    protected static class ShopChoiceHolder extends RecyclerView.ViewHolder {
        ImageView selectIv;
        TextView nameTv;
        RelativeLayout rootLayout;

        public ShopChoiceHolder(@NonNull View itemView) {
            super(itemView);
            selectIv = itemView.findViewById(R.id.select_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            rootLayout = itemView.findViewById(R.id.rl);
        }
    }
}
