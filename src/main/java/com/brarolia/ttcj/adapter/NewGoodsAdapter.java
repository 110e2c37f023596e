/*
 * Shows the newest shops as UserInfo cells in item_new_goods. Each cell has a head image loaded
 * through ImageLoader.loadHead and the nickname. setData swaps in the list and redraws every cell,
 * and a tap on the cell's rl layout carries the shop's UserInfo.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

/**
 * The newest shops, one head and name per cell; a tap reports the rl view with the UserInfo.
 */
public class NewGoodsAdapter extends RecyclerView.Adapter<NewGoodsAdapter.ShopHolder> {

    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    /**
     * Held by reference. Null before the first setData, which gives 0 cells.
     */
    private List<UserInfo> shops;

    public NewGoodsAdapter(Context context, ItemClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<UserInfo> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public ShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopHolder(inflater.inflate(R.layout.item_new_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(ShopHolder holder, int position) {
        UserInfo shop = shops.get(position);
        holder.nameTv.setText(shop.getNickName());
        ImageLoader.getInstance().loadHead(holder.headIv, shop.getHeadImg(), 0);
        // Bound again on every bind, so a recycled cell reports the shop it now shows.
        ClickUtils.bindClick(holder.rl, listener, shop);
    }

    static class ShopHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is made and reused across binds.
         */
        final LinearLayout rl;
        final ImageView headIv;
        final TextView nameTv;

        ShopHolder(View view) {
            super(view);
            rl = view.findViewById(R.id.rl);
            headIv = view.findViewById(R.id.head_iv);
            nameTv = view.findViewById(R.id.name_tv);
        }
    }
}
