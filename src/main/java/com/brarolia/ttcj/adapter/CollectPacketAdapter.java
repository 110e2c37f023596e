/*
 * Shows favourite folders in a paged list built on BaseListAdapter, one item_collect_packet row
 * per CollectPacket. setData hands the list and its paging flags to the base class, keeps its own
 * reference for getDataCount and binding, then redraws. Each row shows the folder name and its
 * favourites count.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.CollectPacket;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ClickUtils;

import java.util.List;

/**
 * Favourite folders: name and count; a tapped row reports its CollectPacket.
 */
public class CollectPacketAdapter extends BaseListAdapter<CollectPacket> {

    private final LayoutInflater inflater;
    private final ItemClickListener listener;
    /**
     * Holds the same list that was handed to the base class. getDataCount and onBindItemViewHolder
     * read this reference.
     */
    private List<CollectPacket> packets;

    /** selectMode: the rows pick a folder (the one use the callers have). */
    public CollectPacketAdapter(Context context, ItemClickListener listener, boolean selectMode) {
        super(context);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The caller passes the whole list so far. The base class gets the failure, footer and
     * has-more flags, plus 0 as its last argument.
     */
    public void setData(List<CollectPacket> packets, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(packets, loadFailed, showFooter, hasMore, 0);
        this.packets = packets;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // Null before the first setData, which gives 0 data rows.
        return packets == null ? 0 : packets.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new PacketHolder(inflater.inflate(R.layout.item_collect_packet, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PacketHolder h = (PacketHolder) holder;
        CollectPacket packet = packets.get(position);
        h.nameTv.setText(packet.getName());
        // context comes from BaseListAdapter. The count fills the placeholder of the collect_count
        // format, so a count of 12 is written into that string.
        h.countTv.setText(context.getString(R.string.collect_count, packet.getFavorites_count()));
        // Only the whole row is clickable, and it hands over the CollectPacket itself.
        ClickUtils.setOnClick(h.collectRl, listener, packet);
    }

    static class PacketHolder extends RecyclerView.ViewHolder {
        RelativeLayout collectRl;
        TextView nameTv;
        TextView countTv;

        PacketHolder(View itemView) {
            super(itemView);
            collectRl = itemView.findViewById(R.id.collect_rl);
            nameTv = itemView.findViewById(R.id.name_tv);
            countTv = itemView.findViewById(R.id.count_tv);
        }
    }
}
