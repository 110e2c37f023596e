/*
 * Shows categories in item_fenlei cells, each with a rounded cover and a name. The name takes
 * color_f44c4c when the category id equals selectedId, and color_333333 otherwise. The constructor
 * sets the first selection; setSelectedId changes it and redraws every cell. A tap on a cell's
 * tab_rl hands the FenLei to the listener.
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
import com.brarolia.ttcj.bean.FenLei;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;

import java.util.List;

/**
 * Grid of categories (cover and name); the one with the selected id is marked red.
 */
public class FenLeiAdapter extends RecyclerView.Adapter<FenLeiAdapter.FenLeiHolder> {

    private final Context context;
    private final ItemClickListener listener;
    private final LayoutInflater inflater;
    private List<FenLei> fenLeis;
    /**
     * May be null. TextUtils.equals then marks only a category whose id is null too.
     */
    private String selectedId;

    public FenLeiAdapter(Context context, ItemClickListener listener, String selectedId) {
        this.context = context;
        this.listener = listener;
        this.selectedId = selectedId;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<FenLei> fenLeis) {
        this.fenLeis = fenLeis;
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // A full redraw is needed because two cells change colour: the newly selected one and the
        // one marked before.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fenLeis == null ? 0 : fenLeis.size();
    }

    @Override
    public FenLeiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FenLeiHolder(inflater.inflate(R.layout.item_fenlei, parent, false));
    }

    @Override
    public void onBindViewHolder(FenLeiHolder h, int position) {
        FenLei fenLei = fenLeis.get(position);
        h.nameTv.setText(fenLei.getClass_name());
        // For example, with selectedId "5" the category whose id is "5" gets color_f44c4c, and
        // every other cell gets color_333333.
        h.nameTv.setTextColor(context.getResources().getColor(TextUtils.equals(selectedId, fenLei.getId())
                ? R.color.color_f44c4c : R.color.color_333333));
        ImageLoader.getInstance().loadRoundImage(h.coverIv, fenLei.getCover_img(), 0, 4);
        // Rebound on every bind, so a recycled cell reports the category it now shows.
        ClickUtils.setOnClick(h.tabRl, listener, fenLei);
    }

    static class FenLeiHolder extends RecyclerView.ViewHolder {
        RelativeLayout tabRl;
        ImageView coverIv;
        TextView nameTv;

        FenLeiHolder(View itemView) {
            super(itemView);
            tabRl = itemView.findViewById(R.id.tab_rl);
            coverIv = itemView.findViewById(R.id.cover_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
        }
    }
}
