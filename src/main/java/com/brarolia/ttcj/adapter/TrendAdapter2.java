/*
 * Binds a paged feed of Trend records where each row is either a trend post or an ad, chosen by
 * whether dynamic_number is empty. Trend rows show a rounded cover image; ad rows show an image
 * and, for a '|'-separated img_url, an auto-playing Banner whose pages open a user's detail
 * screen. Both kinds share a header of name, avatar, title and contact button, each reporting the
 * Trend to the listener, and long presses on name and title copy text to the clipboard. setTrends
 * feeds the base class and the local list together.
 */
package com.brarolia.ttcj.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.activity.UserDetailActivity;
import com.brarolia.ttcj.ui.widget.Banner;
import com.brarolia.ttcj.ui.widget.BannerClickListener;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.ui.widget.ViewPagerLoad;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 趋势
 */
public class TrendAdapter2 extends BaseListAdapter<Trend> {
    String source;
    private final Context context;
    private final LayoutInflater inflater;
    private List<Trend> trends;
    private ItemClickListener listener;
    TrendHolder holder;
    int position;
    Trend trend;

    public TrendAdapter2(Context context, String source, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.source = source;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaced with an empty map on a fresh load and kept when a page is appended.
     */
    Map<Integer, View> viewCache = new HashMap<>();

    public void setTrends(List<Trend> trends, boolean loadMore, boolean loadFailed, boolean showFooter, boolean hasMore) {
        super.setData(trends, loadFailed, showFooter, hasMore, 0);
        this.trends = trends;
        // loadMore false means a new first page, so the cache starts over.
        if (!loadMore)
            viewCache = new HashMap<>();
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // A null or empty list counts as zero rows.
        if (trends != null && trends.size() > 0) {
            return trends.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new TrendHolder(inflater.inflate(R.layout.item_trend, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Trend trend = trends.get(position);
        final TrendHolder trendHolder = (TrendHolder) holder;
        // All five views pass the same Trend; the listener tells them apart by the clicked view.
        ClickUtils.bindClick(trendHolder.trendRl, listener, trend);
        ClickUtils.bindClick(trendHolder.contactTv, listener, trend);
        ClickUtils.bindClick(trendHolder.headIv, listener, trend);
        ClickUtils.bindClick(trendHolder.nameTv, listener, trend);
        ClickUtils.bindClick(trendHolder.contentTv, listener, trend);
        // The remark name takes precedence over the nickname when present; the long-press copy
        // below follows the same rule, so it copies what is displayed.
        if (TextUtils.isEmpty(trend.getRemark_name())) {
            trendHolder.nameTv.setText(trend.getNickname());
        } else {
            trendHolder.nameTv.setText(trend.getRemark_name());
        }
        trendHolder.contentTv.setText(trend.getDynamic_title());
        ShapeUtils.setShape(trendHolder.contactTv, 0, 0, 4, R.color.color_f6e4ff);
        ImageLoader.getInstance().loadHead(trendHolder.headIv, trend.getHead_img(), 0);
        // TextUtils.isEmpty treats null as empty, so a null or empty dynamic_number marks an ad
        // and anything else a trend.
        if (!TextUtils.isEmpty(trends.get(position).getDynamic_number())) { //趋势
            trendHolder.adRl.setVisibility(View.GONE);
            trendHolder.trendRl.setVisibility(View.VISIBLE);
            // The cover image is preferred, otherwise the first dynamic image; "a.jpg|b.jpg" loads
            // a.jpg.
            if (TextUtils.isEmpty(trend.getCover_img())) {
                ImageLoader.getInstance().loadRounded(trendHolder.trendIv, trend.getDynamic_img().split("\\|")[0], 0, 4);
            } else {
                ImageLoader.getInstance().loadRounded(trendHolder.trendIv, trend.getCover_img().split("\\|")[0], 0, 4);
            }
        } else {//广告
            trendHolder.adRl.setVisibility(View.VISIBLE);
            trendHolder.trendRl.setVisibility(View.GONE);
            // With no ad URL only the banner is hidden.
            if (TextUtils.isEmpty(trend.getImg_url())) {
                trendHolder.trendBanner.setVisibility(View.GONE);
            } else {
                // adIv is given the whole img_url string, not one split piece.
                ImageLoader.getInstance().load(trendHolder.adIv, trend.getImg_url(), 0);
                // A string made only of pipes, such as "||", splits into zero pieces because
                // trailing empties are dropped, so the size check below can fail and hide the
                // banner.
                List<String> urls = new ArrayList<>(Arrays.asList(trend.getImg_url().split("\\|")));
                if (urls.size() > 0) {
                    trendHolder.trendBanner.setVisibility(View.VISIBLE);
                    List<String> imgs = new ArrayList<>();
                    for (int i = 0; i < urls.size(); i++) {
                        // Empty pieces are dropped from the banner images: "a.jpg||b.jpg" gives
                        // imgs of two entries while urls keeps three.
                        if (!TextUtils.isEmpty(urls.get(i))) {
                            imgs.add(urls.get(i));
                        }
                        // Assigned inside the loop, so each pass replaces the previous listener
                        // and the one from the last pass stays.
                        trendHolder.trendBanner.setOnBannerClickListener(new BannerClickListener() {
                            @Override
                            public void onBannerClick(View view, int position) {
                                // The banner position indexes both the URL list and the '|'-split
                                // user_id, which is read as one id per image in the same order. An
                                // image past the last id opens nothing.
                                if (urls.get(position) != null && !TextUtils.isEmpty(trend.getUser_id())
                                        && position < trend.getUser_id().split("\\|").length) {
                                    Intent intent = new Intent(TrendAdapter2.this.context, UserDetailActivity.class);
                                    intent.putExtra("userId", trend.getUser_id().split("\\|")[position]);
                                    TrendAdapter2.this.context.startActivity(intent);
                                }
                            }
                        });
                    }
                    // Configured and then started on each bind with the filtered images: circle
                    // indicator, centered, autoplay with a delay of 3000.
                    trendHolder.trendBanner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                    trendHolder.trendBanner.setImageLoader(new ViewPagerLoad());
                    trendHolder.trendBanner.setImages(imgs);
                    trendHolder.trendBanner.setAutoPlay(true);
                    trendHolder.trendBanner.setDelayTime(3000);
                    trendHolder.trendBanner.setIndicatorGravity(Banner.CENTER);
                    trendHolder.trendBanner.start();
                } else {
                    trendHolder.trendBanner.setVisibility(View.GONE);
                }
            }
        }
        // Set for both kinds of row; it passes the whole user_id string, unsplit, as the "userId"
        // extra.
        trendHolder.adIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrendAdapter2.this.context, UserDetailActivity.class);
                intent.putExtra("userId", trend.getUser_id());
                TrendAdapter2.this.context.startActivity(intent);
            }
        });
        // Returning false leaves the long press unconsumed, so the click bound above on the same
        // view can still fire when the finger lifts.
        trendHolder.nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (TextUtils.isEmpty(trend.getRemark_name())) {
                    ActivityUtils.copyToClipboard(context, trend.getNickname(), "商家名称复制成功", view);
                } else {
                    ActivityUtils.copyToClipboard(context, trend.getRemark_name(), "商家名称复制成功", view);
                }
                return false;
            }
        });
        // Copies the title with its own confirmation message and the same false return as the
        // name.
        trendHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ActivityUtils.copyToClipboard(context, trend.getDynamic_title(), "文字复制成功", view);
                return false;
            }
        });
    }

    /**
     * Holds the item_trend views; the trend and ad sections sit under the shared header views.
     */
    protected static class TrendHolder extends RecyclerView.ViewHolder {
        RelativeLayout trendRl;
        ImageView headIv;
        ImageView trendIv;
        TextView nameTv;
        TextView contactTv;
        TextView contentTv;
        RelativeLayout adRl;
        ImageView adIv;
        Banner trendBanner;

        public TrendHolder(View view) {
            super(view);
            trendRl = view.findViewById(R.id.trend_rl);
            headIv = view.findViewById(R.id.head_iv);
            trendIv = view.findViewById(R.id.trend_iv);
            nameTv = view.findViewById(R.id.name_tv);
            contactTv = view.findViewById(R.id.contact_tv);
            contentTv = view.findViewById(R.id.content_tv);
            adRl = view.findViewById(R.id.ad_rl);
            adIv = view.findViewById(R.id.ad_iv);
            trendBanner = view.findViewById(R.id.trend_banner);
        }
    }

}
