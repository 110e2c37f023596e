/*
 * Lists previously searched URLs, each a WsUrlSearchBean, as rows inflated from
 * item_wsurl_history. setItems replaces the list and redraws it. Each bound row shows the merchant
 * name, or a fixed placeholder when the name is missing, above the URL. Tapping anywhere on the
 * row passes the bean to the listener.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.WsUrlSearchBean;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;

import java.util.List;

public class WsUrlHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private ItemClickListener listener;
    private List<WsUrlSearchBean> items;

    public WsUrlHistoryAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.listener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference; edits made to it afterwards appear only after another
     * setItems call or notify.
     */
    public void setItems(List<WsUrlSearchBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached before setItems.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HistoryHolder historyHolder = ((HistoryHolder) holder);

        final WsUrlSearchBean bean = items.get(position);
        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
        // instead of a blank line.
        historyHolder.nameText.setText(TextUtils.isEmpty(bean.getName()) ? "暂无商家名称" : bean.getName());
        historyHolder.urlText.setText(bean.getUrl());
        // The whole row container is the click target, with the bean as data so the listener can
        // read its name and URL.
        ClickUtils.setOnClickWithData(historyHolder.container, listener, bean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(inflater.inflate(R.layout.item_wsurl_history, parent, false));
    }

    /**
     * Caches the row container and its two text views, found once per inflated row.
     */
    protected static class HistoryHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView nameText;
        TextView urlText;

        public HistoryHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_history_rl);
            nameText = itemView.findViewById(R.id.name_tv);
            urlText = itemView.findViewById(R.id.url_tv);
        }
    }
}
