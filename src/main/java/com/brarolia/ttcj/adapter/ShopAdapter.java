/*
 * Shows the shops of a class in a paged BaseListAdapter, one item_shop cell per UserInfo, with a
 * head image loaded by ImageLoader.loadHead and the nickname. setData passes the failure, footer
 * and has-more flags plus 0 to the base class, keeps its own list for getDataCount and binding,
 * and redraws.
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
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

/**
 * The shops of a class, one head and name per cell; a tap reports the shop_rl view with the
 * UserInfo.
 */
public class ShopAdapter extends BaseListAdapter<UserInfo> {

    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    /**
     * Holds the same list that was handed to the base class. It is null before the first setData.
     */
    private List<UserInfo> shops;

    public ShopAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<UserInfo> shops, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(shops, loadFailed, showFooter, hasMore, 0);
        this.shops = shops;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // Null before the first setData, which gives 0 data rows.
        return shops == null ? 0 : shops.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ShopHolder(inflater.inflate(R.layout.item_shop, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShopHolder h = (ShopHolder) holder;
        UserInfo shop = shops.get(position);
        h.nameTv.setText(shop.getNickName());
        ImageLoader.getInstance().loadHead(h.headIv, shop.getHeadImg(), 0);
        // Bound again on every bind, so a recycled cell reports the shop it now shows.
        ClickUtils.bindClick(h.shopRl, listener, shop);
    }

    /**
     * Separate from the ShopHolder nested in NewGoodsAdapter: this one finds its clickable layout
     * by shop_rl.
     */
    static class ShopHolder extends RecyclerView.ViewHolder {
        final LinearLayout shopRl;
        final ImageView headIv;
        final TextView nameTv;

        ShopHolder(View view) {
            super(view);
            shopRl = view.findViewById(R.id.shop_rl);
            headIv = view.findViewById(R.id.head_iv);
            nameTv = view.findViewById(R.id.name_tv);
        }
    }
}
