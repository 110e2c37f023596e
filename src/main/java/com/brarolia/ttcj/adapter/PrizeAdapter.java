/*
 * Builds a mixed list for a prize detail screen from Prize.TemplateBean entries, where each bean's
 * type picks one of five row layouts: title text, a three-column grid of small images, one big
 * image, or a WeChat- or QQ-style number with a copy button. getItemViewType returns the bean's
 * type, onCreateViewHolder maps that type to a layout and holder class, and onBindViewHolder fills
 * the holder from the bean's data string. Clicks reach the single shared listener: big-image rows
 * pass the bean, grid images pass their data joined with the row position, and copy buttons pass
 * the number while also putting it on the clipboard.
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
import com.brarolia.ttcj.ui.widget.NoScrollGridLayoutManager;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.Arrays;
import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * Each bean's getType() must equal one of the TYPE_ constants below, because that value is
     * used directly as the RecyclerView view type.
     */
    private List<Prize.TemplateBean> items;

    /**
     * These values are compared against TemplateBean.getType() in onCreateViewHolder, so they have
     * to match the type numbers the data carries.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_SMALL_IMG = 2;
    private static final int TYPE_BIG_IMG = 3;
    private static final int TYPE_WX = 4;
    private static final int TYPE_QQ = 5;

    public PrizeAdapter(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.listener = itemClickListener;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Prize.TemplateBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount, so the -1 branch is reached
        // only if the list is null or empty, when no rows exist anyway.
        return items != null && !items.isEmpty() ? items.get(position).getType() : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class rather than the view type; since onCreateViewHolder ties
        // each type to one class, the result is the same.
        if (holder instanceof TitleHolder) {
            final Prize.TemplateBean bean = items.get(position);
            ((TitleHolder) holder).title.setText(bean.getData());
        } else if (holder instanceof BigImgHolder) {
            final Prize.TemplateBean bean = items.get(position);
            final BigImgHolder bigImgHolder = ((BigImgHolder) holder);
            ImageLoader.getInstance().loadImage(bigImgHolder.image, bean.getData(), 0, 4);
            ClickUtils.setOnClickWithData(bigImgHolder.image, listener, bean);

            // The cast requires the big image's parent in item_prize_big_img to be a
            // RelativeLayout. The height is reset on every bind so each recycled image gets the
            // height from ScreenUtils.getImageHeight().
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigImgHolder.image.getLayoutParams();
            layoutParams.height = ScreenUtils.getImageHeight();
            bigImgHolder.image.setLayoutParams(layoutParams);
        } else if (holder instanceof SmallImgHolder) {
            final Prize.TemplateBean bean = items.get(position);
            final SmallImgHolder smallImgHolder = ((SmallImgHolder) holder);

            // A new three-column layout manager and ImageGridAdapter are built on each bind,
            // replacing whatever grid a recycled holder showed before.
            NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(context, 3);
            smallImgHolder.recyclerView.setHasFixedSize(true);
            smallImgHolder.recyclerView.setLayoutManager(gridLayoutManager);
            // Wraps the outer listener so a grid click reports which prize row it came from: a
            // grid value x at row position 2 arrives as "x|2".
            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context, new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    // forwards the clicked image together with the item position
                    listener.onItemClick(view, data + "|" + position);
                }
            });
            smallImgHolder.recyclerView.setAdapter(imageGridAdapter);
            // split takes a regex, so the pipe is escaped; "a|b|c" becomes three photos filling
            // one grid row. An unescaped "|" would split between every character.
            imageGridAdapter.setPhotos(Arrays.asList(bean.getData().split("\\|")));
        } else if (holder instanceof WxHolder) {
            final Prize.TemplateBean bean = items.get(position);
            final WxHolder wxHolder = ((WxHolder) holder);
            wxHolder.number.setText(bean.getData());
            // The outer listener is told first, then the same number is copied to the clipboard.
            ClickUtils.setOnClick(wxHolder.copyButton, new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    listener.onItemClick(view, bean.getData());
                    ClipboardUtils.copyText(context, bean.getData());
                }
            });

            // Backgrounds are built and applied again on every bind, with grey for the container
            // and green for the button from the colour resources.
            ShapeUtils.setShapeBackground(wxHolder.container, 0.0F, 0, 5, R.color.color_f6f6f6);
            ShapeUtils.setShapeBackground(wxHolder.copyButton, 0.0F, 0, 22, R.color.color_09bb07);
        } else if (holder instanceof QqHolder) {
            final Prize.TemplateBean bean = items.get(position);
            final QqHolder qqHolder = ((QqHolder) holder);
            qqHolder.number.setText(bean.getData());
            ClickUtils.setOnClick(qqHolder.copyButton, new ItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    listener.onItemClick(view, bean.getData());
                    ClipboardUtils.copyText(context, bean.getData());
                }
            });

            // The QQ row uses a blue button colour but otherwise binds the same way as the WeChat
            // row.
            ShapeUtils.setShapeBackground(qqHolder.copyButton, 0.0F, 0, 22, R.color.color_00baff);
            ShapeUtils.setShapeBackground(qqHolder.container, 0.0F, 0, 5, R.color.color_f6f6f6);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the five types maps to its own layout file; any other type returns null, so the
        // data must use only these values.
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.item_prize_title, parent, false));
        } else if (viewType == TYPE_SMALL_IMG) {
            return new SmallImgHolder(inflater.inflate(R.layout.item_prize_small_img, parent, false));
        } else if (viewType == TYPE_BIG_IMG) {
            return new BigImgHolder(inflater.inflate(R.layout.item_prize_big_img, parent, false));
        } else if (viewType == TYPE_WX) {
            return new WxHolder(inflater.inflate(R.layout.item_prize_wx, parent, false));
        } else if (viewType == TYPE_QQ) {
            return new QqHolder(inflater.inflate(R.layout.item_prize_qq, parent, false));
        }
        return null;
    }

    /**
     * Each holder below finds its child views once when its row layout is inflated.
     */
    protected static class TitleHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    protected static class SmallImgHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public SmallImgHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.small_rv);
        }
    }

    protected static class BigImgHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BigImgHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.big_iv);
        }
    }

    /**
     * WxHolder and QqHolder have the same four fields and differ only in the view ids they look
     * up.
     */
    protected static class WxHolder extends RecyclerView.ViewHolder {
        TextView number;
        ImageView icon;
        TextView copyButton;
        RelativeLayout container;

        public WxHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.wx_num);
            icon = itemView.findViewById(R.id.wx_iv);
            copyButton = itemView.findViewById(R.id.wx_copy_tv);
            container = itemView.findViewById(R.id.wx_rl);
        }
    }

    protected static class QqHolder extends RecyclerView.ViewHolder {
        TextView number;
        ImageView icon;
        TextView copyButton;
        RelativeLayout container;

        public QqHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.qq_num);
            icon = itemView.findViewById(R.id.qq_iv);
            copyButton = itemView.findViewById(R.id.qq_copy_tv);
            container = itemView.findViewById(R.id.qq_rl);
        }
    }
}
