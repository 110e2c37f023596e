/*
 * Binds trend entries into item_user_trend rows. Each row shows either a trend or an ad block,
 * chosen by whether the entry's dynamic number is non-empty. A trend row shows the date, title and
 * the first image of its '|'-separated cover or image list. An ad row splits its image URLs on '|'
 * into an auto-playing banner, and a banner tap opens the matching user from the '|'-separated
 * user ids. setData hands the same list to the base adapter and to this class, then refreshes
 * everything.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *     动态适配器-按日期
 */
public class TrendAdapter3 extends BaseListAdapter<Trend>{

    private final Context context;
    private ItemClickListener clickListener;
    private final LayoutInflater inflater;
    TrendViewHolder holder;
    private List<Trend> trends;
    Trend currentTrend;
    int currentPosition;
    /**
     * setData replaces this map with an empty one when isHead is false.
     */
    Map<Integer,View> viewCache=new HashMap<>();
    public TrendAdapter3(Context context,ItemClickListener listener){
        super(context);
        this.context=context;
        this.clickListener=listener;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getDataCount() {
        if (trends!=null&&trends.size()>0){
            return trends.size();
        }
        return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Trend trend=trends.get(position);
        TrendViewHolder viewHolder= (TrendViewHolder) holder;
        // The date, title and their click and long-press handlers are set for both kinds of row.
        viewHolder.timeTv.setText(trend.getDate());
        viewHolder.contentTv.setText(trend.getDynamic_title());
        ClickUtils.bindClick(viewHolder.trendRl,clickListener,trend);
        ClickUtils.bindClick(viewHolder.contentTv,clickListener,trend);
        // A non-empty dynamic number makes this a trend row; an empty one makes it an ad row.
        if (!TextUtils.isEmpty(trends.get(position).getDynamic_number()) ) {
            viewHolder.adRl.setVisibility(View.GONE);
            viewHolder.trendRl.setVisibility(View.VISIBLE);
            // The cover wins when present; otherwise the first image-list segment is used. For
            // example, "a.jpg|b.jpg" loads "a.jpg".
            if (TextUtils.isEmpty(trend.getCover_img())){
                ImageLoader.getInstance().loadImage(viewHolder.trendIv, trend.getDynamic_img().split("\\|")[0], 0);
            }else {
                ImageLoader.getInstance().loadImage(viewHolder.trendIv, trend.getCover_img().split("\\|")[0], 0);
            }
        }else {
            viewHolder.adRl.setVisibility(View.VISIBLE);
            viewHolder.trendRl.setVisibility(View.GONE);
            // An empty image URL hides only the banner: the ad block stays visible and adIv is not
            // loaded.
            if (TextUtils.isEmpty(trend.getImg_url())){
                viewHolder.banner.setVisibility(View.GONE);
            }else {
                // adIv is given the whole string, '|' separators included, rather than a single
                // segment.
                ImageLoader.getInstance().loadImage(viewHolder.adIv, trend.getImg_url(), 0);
                // The pattern is an escaped '|', since split takes a regex. Trailing empty pieces
                // are dropped, so "|" yields an empty list and takes the else branch below, while
                // "a||b" yields "a", "" and "b".
                final ArrayList<String> urls = new ArrayList<>(Arrays.asList(trend.getImg_url().split("\\|")));
                if (urls.size()>0){
                    viewHolder.banner.setVisibility(View.VISIBLE);
                    List<String > imageList=new ArrayList<>();
                    // Empty segments are left out of imageList, while urls keeps them.
                    for (int i = 0; i < urls.size(); i++) {
                        if (!TextUtils.isEmpty(urls.get(i))){
                            imageList.add(urls.get(i));
                        }
                        // The same listener is set again on each pass of the loop; only the last
                        // setting remains.
                        viewHolder.banner.setOnBannerClickListener(new BannerClickListener() {
                            @Override
                            public void onBannerClick(View view, int position) {
                                // A banner position indexes both urls and the '|'-separated user
                                // id string, so the two are expected to line up entry by entry.
                                // A position past the split user ids opens nothing.
                                if (urls.get(position)!=null&&!TextUtils.isEmpty(trend.getUser_id())
                                        &&position<trend.getUser_id().split("\\|").length){
                                    Intent intent=new Intent(context, UserDetailActivity.class);
                                    intent.putExtra("userId",trend.getUser_id().split("\\|")[position]);
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                    // Indicator style, loader, images, autoplay, delay and gravity are all set
                    // before start().
                    viewHolder.banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                    //设置加载图片的框架
                    viewHolder.banner.setImageLoader(new ViewPagerLoad());
                    viewHolder.banner.setImages(imageList);
                    viewHolder.banner.setAutoPlay(true);
                    //设置轮播间隔
                    viewHolder.banner.setDelayTime(3000);
                    //设置指示器样式
                    viewHolder.banner.setIndicatorGravity(Banner.CENTER);
                    // Started on every bind of an ad row that has at least one URL segment.
                    viewHolder.banner.start();
                }else {
                    viewHolder.banner.setVisibility(View.GONE);
                }
            }
        }
        // Unlike the banner, which passes a single split id, this passes the full user_id string.
        viewHolder.adIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId",trend.getUser_id());
                context.startActivity(intent);
            }
        });

        // The long press copies the title and is not consumed.
        viewHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ActivityUtils.copyText(context,trend.getDynamic_title(),"文字复制成功",view);
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new TrendViewHolder(inflater.inflate(R.layout.item_user_trend,parent,false));
    }

    /**
     * Stores the same list object given to setData. isHead=false also drops the view cache.
     */
    public void setData(List<Trend> trends,boolean isHead,boolean loadFailed,boolean showFooter,boolean hasMore){
        // Base adapter and this class share one list object, so both see the same entries.
        super.setData(trends, loadFailed,showFooter, hasMore,0);
        this.trends=trends;
        // isHead=false also replaces viewCache with an empty map; isHead=true keeps it.
        if (!isHead){
            viewCache=new HashMap<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Holds both the trend views and the ad views; the row shows only one of the two groups at a
     * time.
     */
    protected static class TrendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout trendRl;
        ImageView trendIv;
        TextView timeTv;
        TextView contentTv;
        RelativeLayout adRl;
        ImageView adIv;
        Banner banner;
        public TrendViewHolder(View view) {
            super(view);
            trendRl=(RelativeLayout) view.findViewById(R.id.trend_rl);
            trendIv=(ImageView) view.findViewById(R.id.trend_iv);
            timeTv=(TextView) view.findViewById(R.id.time_tv);
            contentTv=(TextView) view.findViewById(R.id.content_tv);
            adRl=(RelativeLayout) view.findViewById(R.id.ad_rl);
            adIv=(ImageView) view.findViewById(R.id.ad_iv);
            banner=(Banner) view.findViewById(R.id.trend_banner);
        }
    }
}
