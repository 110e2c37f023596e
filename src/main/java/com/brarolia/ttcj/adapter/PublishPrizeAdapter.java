/*
 * Shows the prizes of a draw in a paged list on top of BaseListAdapter. Each row shows a graded
 * title, a quantity, a cover image sized from the screen width and a delivery method. setPrizes
 * passes the list and footer flags to the base class and keeps its own reference for binding and
 * counting. A tap on a row's container gives its Prize to the listener.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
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
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;

import java.util.List;

public class PublishPrizeAdapter extends BaseListAdapter<Prize> {
    private final Context context;
    private List<Prize> prizes;
    private ItemClickListener listener;
    private final LayoutInflater inflater;

    public PublishPrizeAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setPrizes(List<Prize> prizes, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        // The base class and this adapter get the same list. The base uses it with the flags, and
        // onBindItemViewHolder indexes the field.
        super.setData(prizes, loadFailed, showFooter, hasMore, 0);
        this.prizes = prizes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holderP, int position) {
        Prize data = prizes.get(position);
        PrizeViewHolder holder = (PrizeViewHolder) holderP;
        // Grades 1, 2 and 3 map to first, second and third prize labels. Any other grade sets no
        // title, so a recycled row keeps the text it last showed.
        if (data.getPrize_grade() == 1) {
            holder.titleText.setText("一等奖:" + data.getPrize_name());
        } else if (data.getPrize_grade() == 2) {
            holder.titleText.setText("二等奖:" + data.getPrize_name());
        } else if (data.getPrize_grade() == 3) {
            holder.titleText.setText("三等奖:" + data.getPrize_name());
        }
        // For example, a prize number of 3 reads "x3份".
        holder.numberText.setText("x" + data.getPrize_number() + "份");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
        // The cover's height is half the screen width minus 30dp. With a 1080-pixel screen and
        // dp2px(30) giving 90, the height is (1080 - 90) / 2 = 495 pixels.
        params.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30.0F)) / 2;
        holder.coverImage.setLayoutParams(params);
        ImageLoader.getInstance().loadImage(holder.coverImage, data.getCover_img(), 0);
        // A collar_prize of 1 means delivery by courier mail ("快递邮寄领奖"). Any other value means the
        // winner claims the prize by contacting the organiser ("联系发起人领奖").
        holder.deliveryText.setText(data.getCollar_prize() == 1 ? "快递邮寄领奖" : "联系发起人领奖");
        ClickUtils.setOnClick(holder.container, listener, data);
    }


    @Override
    public int getDataCount() {
        // A null or empty list gives zero data rows.
        if (prizes != null && prizes.size() > 0) {
            return prizes.size();
        } else {
            return 0;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new PrizeViewHolder(inflater.inflate(R.layout.item_publish_prize, parent, false));
    }

    /**
     * Caches the five views found once in each inflated item_publish_prize row.
     */
    protected static class PrizeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView coverImage;
        TextView titleText;
        TextView numberText;
        TextView deliveryText;

        public PrizeViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.caogao_rl);
            coverImage = (ImageView) view.findViewById(R.id.iv);
            titleText = (TextView) view.findViewById(R.id.content_tv);
            numberText = (TextView) view.findViewById(R.id.num_tv);
            deliveryText = (TextView) view.findViewById(R.id.type_tv);
        }
    }

}
