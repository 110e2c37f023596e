/*
 * Shows a list of Agreement titles, one text row per entry, inflated from item_help. setAgreements
 * swaps in a new list and redraws every row; getItemCount reports its size, and onBindViewHolder
 * writes the title at that index and attaches the shared ItemClickListener with that Agreement
 * through ClickUtils.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Agreement;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Agreement> agreements;
    private ItemClickListener listener;
    private final LayoutInflater inflater;

    public HelpAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference itself, then redraws all rows; later edits to that list
     * appear only after another notify call.
     */
    public void setAgreements(List<Agreement> agreements) {
        this.agreements = agreements;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list (before the first setAgreements) and an empty list both give zero rows, so
        // onBindViewHolder never reads a missing list.
        if (agreements != null && agreements.size() > 0) {
            return agreements.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderP, int position) {
        // The cast holds because onCreateViewHolder creates only HelpViewHolder, whatever the view
        // type.
        HelpViewHolder holder = (HelpViewHolder) holderP;
        Agreement data = agreements.get(position);
        holder.titleText.setText(data.getTitle());
        // The title text, not a separate container, receives the click, with its Agreement as the
        // data.
        ClickUtils.setOnClick(holder.titleText, listener, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpViewHolder(inflater.inflate(R.layout.item_help, parent, false));
    }

    protected static class HelpViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public HelpViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv);
        }
    }
}
