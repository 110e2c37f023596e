/*
 * Shows brands as single text rows in a RecyclerView and keeps, for each initial, the position
 * where that initial's run of brands starts, so a caller can jump to a letter. setBrands stores
 * the list, rebuilds that initial-to-position map and refreshes the view. positionOf only reads
 * the map, so it depends on setBrands having run first. Rows with an empty id get a grey
 * background and all others white. A row click reports the row position, not the Brand, to the
 * listener.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Brand;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ActivityUtils;

import java.util.LinkedHashMap;

import java.util.List;

public class BrandIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater; //LayoutInflater
    private final Context context;//上下文
    private ItemClickListener listener;//点击事件

    /**
     * LinkedHashMap keeps the initials in the order they were first met in the list, which is list
     * order.
     */
    private LinkedHashMap<String,Integer> indexMap;//首字母 -> 首个位置

    private List<Brand> brands;//品牌集合

    public BrandIndexAdapter(Context context,ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the first index for the initial, or -1 when the initial is unknown; e.g.
     * "B" first at index 3 gives 3. setBrands must have run first.
     */
    public int positionOf(String str){
        Integer i = indexMap.get(str);
        return i == null ? -1: i;
    }

    //设置品牌集合
    public void setBrands(List<Brand> brands) {
        this.brands = brands;
        // The map is rebuilt from scratch on every call, so initials from an earlier list do not
        // linger.
        indexMap = new LinkedHashMap<>();
        notifyDataSetChanged();
        if (this.brands != null && !this.brands.isEmpty()) {
            int count = this.brands.size();
            for (int i = 0; i < count; i++) {
                String key = this.brands.get(i).getInitials();
                // A single space stands in for the initial before index 0, so the first brand is
                // always entered unless its own initial is a single space.
                String preKey = " ";
                int last = i-1;
                if(last >= 0){
                    preKey = this.brands.get(last).getInitials();
                }
                // Only a change from the previous brand's initial adds an entry; e.g. initials
                // A,A,B,B,C give A→0, B→2, C→4. An initial that reappears later, as in A,B,A, is
                // overwritten with the later start (A→2).
                if(!TextUtils.equals(preKey,key)){
                    indexMap.put(key,i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return brands != null && brands.size() > 0 ? brands.size(): 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Brand brand = brands.get(position);
        BrandIndexViewHolder brandHolder = (BrandIndexViewHolder) holder;
        // An empty or null id selects the grey background; both branches set a colour, so a
        // recycled row never keeps the previous row's colour.
        if (TextUtils.isEmpty(brand.getId())) {
            brandHolder.brandTv.setBackgroundColor(ActivityUtils.getColor(R.color.color_f0f0f0));
        }else{
            brandHolder.brandTv.setBackgroundColor(ActivityUtils.getColor(R.color.color_ffffff));
        }
        brandHolder.brandTv.setText(brand.getBrand_name());
        // The listener receives the adapter position, so it must look the Brand up in its own copy
        // of the list.
        ClickUtils.bindClick(brandHolder.brandTv, listener, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandIndexViewHolder(inflater.inflate(R.layout.item_brand_select,parent,false));
    }

    protected static class BrandIndexViewHolder extends RecyclerView.ViewHolder{
        TextView brandTv;//品牌
        public BrandIndexViewHolder(@NonNull View itemView) {
            super(itemView);
            brandTv = (TextView) itemView.findViewById(R.id.item_brand);
        }
    }
}
