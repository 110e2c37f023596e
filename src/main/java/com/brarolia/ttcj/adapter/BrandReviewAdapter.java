/*
 * Lists brands under review on top of BaseListAdapter, which takes the data and footer flags
 * through setData while this class keeps its own reference to the same list for counting and
 * binding. Each row shows an image, the brand name and a title label, plus a status text chosen
 * from pass_status: 0 shows "审核中" in blue, 1 shows "审核不通过" in red, and 2 hides the status. A click
 * on the row container hands the Brand itself to the listener, which setListener can swap at any
 * time.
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
import com.brarolia.ttcj.bean.Brand;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

public class BrandReviewAdapter extends BaseListAdapter<Brand> {

    private final LayoutInflater inflater;
    private final Context context;//上下文
    private ItemClickListener listener;
    /**
     * This list, not the base class's copy, is what getDataCount and onBindItemViewHolder read, so
     * it must be kept in step with setData.
     */
    private List<Brand> brands;//品牌集合

    public BrandReviewAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Called by BaseListAdapter for data rows; position indexes straight into brands.
     */
    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrandReviewViewHolder brandViewHolder = (BrandReviewViewHolder) holder;
        Brand brand = brands.get(position);
        ImageLoader.getInstance().loadImage(brandViewHolder.headIv, brand.getImg_url(), 0);
        brandViewHolder.nameTv.setText(brand.getBrand_name());
        brandViewHolder.typeTv.setText(brand.getTitle());
        // Each status branch sets visibility itself, because a recycled row may arrive with the
        // status text hidden or showing from its previous brand.
        if (brand.getPass_status() == 0) {
            brandViewHolder.statusTv.setVisibility(View.VISIBLE);
            brandViewHolder.statusTv.setText("审核中");
            brandViewHolder.statusTv.setTextColor(ActivityUtils.getColor(R.color.color_10aeff));
        }else if(brand.getPass_status() == 1){
            brandViewHolder.statusTv.setText("审核不通过");
            brandViewHolder.statusTv.setTextColor(ActivityUtils.getColor(R.color.color_fa5151));
            brandViewHolder.statusTv.setVisibility(View.VISIBLE);
        }else if(brand.getPass_status() == 2){
            brandViewHolder.statusTv.setVisibility(View.GONE);
        }
        // The container and the type label get their backgrounds rebuilt on every bind rather than
        // once in the layout.
        ShapeUtils.setShape(brandViewHolder.container, 0, 0, 6, R.color.color_ffffff);
        ShapeUtils.setShape(brandViewHolder.typeTv, 0, 0, 2, R.color.color_ffecec);
        // The Brand object itself is passed, so the listener does not need its own list or a
        // position.
        ClickUtils.bindClick(brandViewHolder.container, listener, brand);
    }

    @Override
    public int getDataCount() {
        // Returns 0 for both a null and an empty list, so binding is never reached without data.
        return brands != null && brands.size() > 0 ? brands.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        // No view type is passed here; only data rows are created by this method.
        return new BrandReviewViewHolder(inflater.inflate(R.layout.item_brand, parent, false));
    }

    /**
     * The list is replaced, not extended; the three trailing flags go to setData in the order
     * given.
     */
    public void setBrands(List<Brand> brands, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(brands, loadFailed, showFooter, hasMore, 0);
        // Assigned after setData so the count and bind methods read the same list the base class
        // was given.
        this.brands = brands;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    protected static class BrandReviewViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;//容器
        ImageView headIv;//头像
        TextView nameTv;//名称
        TextView statusTv;//状态
        TextView typeTv;//类型

        public BrandReviewViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.item_brand_rl);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            headIv = (ImageView) itemView.findViewById(R.id.head_iv);
            statusTv = (TextView) itemView.findViewById(R.id.status_tv);
            typeTv = (TextView) itemView.findViewById(R.id.type_tv);
        }
    }

}
