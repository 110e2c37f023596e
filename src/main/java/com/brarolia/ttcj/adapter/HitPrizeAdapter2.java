/*
 * Shows a paged list of prize winners, each with an avatar and a masked nickname, on top of
 * BaseListAdapter. setHitPrizes hands the list and footer flags to the base class and also keeps
 * its own reference. getDataCount and onBindItemViewHolder both read that reference, and
 * onCreateItemViewHolder inflates item_hit_prize rows. No click handler is attached to these rows.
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

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

public class HitPrizeAdapter2 extends BaseListAdapter<Prize> {
    private final Context context;
    private List<Prize> hitPrizes;
    private ItemClickListener listener;
    private final LayoutInflater inflater;

    public HitPrizeAdapter2(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The base class and this adapter must see the same list, since the base gets it for its
     * footer logic while binding indexes hitPrizes.
     */
    public void setHitPrizes(List<Prize> hitPrizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(hitPrizes, loadFailed, showFooter, hasMore, 0);
        this.hitPrizes = hitPrizes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holderP, int position) {
        // The position indexes hitPrizes directly, so it must fall within getDataCount.
        Prize data = hitPrizes.get(position);
        HitPrizeViewHolder holder = (HitPrizeViewHolder) holderP;
        ImageLoader.getInstance().loadAvatar(holder.headImage, data.getHead_img(), 0);

        // Only the first character of the nickname is shown
        String nameText = data.getNickname();
        // For example, a five-character nickname "abcde" becomes "a**". A one-character name is
        // shown unchanged, and a null or empty name goes to setText as it is.
        if (!TextUtils.isEmpty(nameText) && nameText.length() > 1) {
            nameText = nameText.substring(0, 1) + "**";
        }
        holder.nameText.setText(nameText);
    }


    @Override
    public int getDataCount() {
        // Null before the first setHitPrizes and an empty list both count as zero data rows.
        if (hitPrizes != null && hitPrizes.size() > 0) {
            return hitPrizes.size();
        } else {
            return 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new HitPrizeViewHolder(inflater.inflate(R.layout.item_hit_prize, parent, false));
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    protected static class HitPrizeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView headImage;
        TextView nameText;

        public HitPrizeViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl);
            headImage = (ImageView) view.findViewById(R.id.head_iv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
        }
    }

}
