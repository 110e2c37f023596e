/*
 * Binds a feed of trends on top of BaseListAdapter, where each row is either a post, when
 * dynamic_number is non-empty, showing one cover image, or an ad block with an image banner built
 * from the pipe-separated img_url. The row, contact label, avatar, name and text all send the same
 * Trend to the shared listener. A long press on the name or the text copies it, and tapping the ad
 * image or a banner page opens UserDetailActivity with a user id. setTrends hands the data and
 * footer flags to the base setData, keeps its own reference for binding, and resets viewCache
 * unless appending.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.ui.activity.UserDetailActivity;
import com.brarolia.ttcj.ui.widget.BannerClickListener;
import com.brarolia.ttcj.ui.widget.Banner;
import com.brarolia.ttcj.ui.widget.BaseListAdapter;
import com.brarolia.ttcj.ui.widget.ViewPagerLoad;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendAdapter4 extends BaseListAdapter<Trend> {

    /**
     * Replaced with an empty map by setTrends whenever a call is not an append.
     */
    Map<Integer,View> viewCache = new HashMap<>();

    private final Context context;//上下文
    private final LayoutInflater inflater;//获取XML中定义的contentView
    private ItemClickListener listener;//点击事件
    /**
     * The list the count and bind methods read; it is replaced on every setTrends call.
     */
    private List<Trend> trends;//动态集合

    String tag;
    Trend trend;
    int position;
    TrendViewHolder viewHolder;

    /**
     * tag is stored as given.
     */
    public TrendAdapter4(Context context, String tag, ItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.tag = tag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Declared final so the anonymous click and long-click handlers below can capture this
        // row's Trend.
        final Trend trend = trends.get(position);
        TrendViewHolder trendViewHolder = (TrendViewHolder) holder;
        // Five views share one listener and the same Trend, so the listener has to tell them apart
        // by the view it receives.
        ClickUtils.bindClick(trendViewHolder.trendRl,listener,trend);//动态
        ClickUtils.bindClick(trendViewHolder.contactTv, listener, trend);//选择商家
        ClickUtils.bindClick(trendViewHolder.headIv, listener, trend);//头像
        ClickUtils.bindClick(trendViewHolder.nameTv,listener,trend);//商家名称
        ClickUtils.bindClick(trendViewHolder.contentTv,listener,trend);//动态文字
        // A non-empty remark_name takes priority over nickname; the long-press copy below follows
        // the same rule.
        if (TextUtils.isEmpty(trend.getRemark_name())) {//昵称
            trendViewHolder.nameTv.setText(trend.getNickname());
        }else{
            trendViewHolder.nameTv.setText(trend.getRemark_name());
        }
        trendViewHolder.contentTv.setText(trend.getDynamic_title());//动态文字
        // Both branches set the text, padding, colour and shape, so a recycled row never keeps the
        // other branch's pill or placeholder style.
        if (TextUtils.isEmpty(trend.getContent())) {//售后内容
            trendViewHolder.tagTv.setText("商家未选择售后");//未选择售后
            trendViewHolder.tagTv.setPadding(0, 0, 0, 0);
            trendViewHolder.tagTv.setTextColor(context.getResources().getColor(R.color.color_afafaf));
            ShapeUtils.setShape(trendViewHolder.tagTv,0,0,0,0);
        }else {
            // Padding of 6 by 3 is passed through ScreenUtils.dp before use.
            trendViewHolder.tagTv.setPadding(ScreenUtils.dp(6), ScreenUtils.dp(3),ScreenUtils.dp(6), ScreenUtils.dp(3));
            trendViewHolder.tagTv.setTextColor(context.getResources().getColor(R.color.color_ee604d));
            trendViewHolder.tagTv.setText(trend.getContent());
            ShapeUtils.setShape(trendViewHolder.tagTv, 1, R.color.color_f37c6d,2, R.color.color_fff2f2);
        }
        ShapeUtils.setShape(trendViewHolder.contactTv, 0,0,4,R.color.color_f6e4ff);
        // Only the exact string "1" shows the badge; null or any other value hides it.
        if (TextUtils.equals(trend.getGuarantee_status(),"1")) {//保障显示
            trendViewHolder.supportIv.setVisibility(View.VISIBLE);
        }else{
            trendViewHolder.supportIv.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().loadHead(trendViewHolder.headIv,trend.getHead_img(),0);
        // A non-empty dynamic_number marks a post row; anything else is treated as an ad row, and
        // each branch shows one block and hides the other.
        if(!TextUtils.isEmpty(trends.get(position).getDynamic_number())) {
            trendViewHolder.adRl.setVisibility(View.GONE);
            trendViewHolder.trendRl.setVisibility(View.VISIBLE);
            // Images are pipe-separated and only the first is shown, e.g. "a.jpg|b.jpg" loads
            // "a.jpg". When cover_img is empty, dynamic_img is split instead, so it must be
            // non-null then.
            if (TextUtils.isEmpty(trend.getCover_img())) {//无封面时取动态首图
                ImageLoader.getInstance().loadImage(trendViewHolder.trendIv, trend.getDynamic_img().split("\\|")[0],0);
            } else {//新版封面
                ImageLoader.getInstance().loadImage(trendViewHolder.trendIv, trend.getCover_img().split("\\|")[0],0);
            }
        }else{
            trendViewHolder.adRl.setVisibility(View.VISIBLE);
            trendViewHolder.trendRl.setVisibility(View.GONE);
            // An ad row without img_url hides the banner and builds nothing.
            if (TextUtils.isEmpty(trend.getImg_url())){
                trendViewHolder.trendBanner.setVisibility(View.GONE);
            }else {
                ImageLoader.getInstance().loadImage(trendViewHolder.adIv, trend.getImg_url(), 0);
                // The pipe is escaped because String.split takes a regex. Java drops trailing
                // empty pieces, so "a|b|" gives [a, b] and "|" gives an empty list, which takes
                // the else branch below.
                final ArrayList<String> imageList = new ArrayList<>(Arrays.asList(trend.getImg_url().split("\\|")));
                if (imageList.size() > 0) {
                    trendViewHolder.trendBanner.setVisibility(View.VISIBLE);
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < imageList.size(); i++) {
                        // Empty pieces are left out of the banner's list, so "|a" shows only "a".
                        if (!TextUtils.isEmpty(imageList.get(i))) {
                            list.add(imageList.get(i));
                        }
                        trendViewHolder.trendBanner.setOnBannerClickListener(new BannerClickListener() {
                            @Override
                            public void onBannerClick(View view, int position) {
                                // The page position indexes imageList and also the pipe-separated
                                // user_id, e.g. img_url "x|y" with user_id "u1|u2" opens "u2" for
                                // page 1. An empty user_id makes the tap do nothing.
                                if (imageList.get(position) == null) {
                                    return;
                                }
                                if (TextUtils.isEmpty(trend.getUser_id())) {
                                    return;
                                }
                                Intent intent = new Intent(context, UserDetailActivity.class);
                                intent.putExtra("userId", trend.getUser_id().split("\\|")[position]);
                                context.startActivity(intent);
                            }
                        });
                    }
                    // All banner settings are applied before start() is called.
                    trendViewHolder.trendBanner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                    trendViewHolder.trendBanner.setImageLoader(new ViewPagerLoad());
                    //设置图片集合
                    trendViewHolder.trendBanner.setImages(list);
                    //设置自动轮播
                    trendViewHolder.trendBanner.setAutoPlay(true);
                    //设置轮播时间
                    trendViewHolder.trendBanner.setDelayTime(3000);
                    // Pages rotate automatically every 3000 ms with the indicator centred.
                    trendViewHolder.trendBanner.setIndicatorGravity(Banner.CENTER);
                    //banner设置方法全部调用完毕时最后调用
                    trendViewHolder.trendBanner.start();
                }else{
                    trendViewHolder.trendBanner.setVisibility(View.GONE);
                }
            }
        }

        // Unlike the banner, the ad image passes the whole user_id string without splitting it.
        trendViewHolder.adIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", trend.getUser_id());
                context.startActivity(intent);
            }
        });
        trendViewHolder.nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (TextUtils.isEmpty(trend.getRemark_name())) {//系统名称
                    ActivityUtils.copyText(context,trend.getNickname(),"商家名称复制成功",v);
                }else{
                    ActivityUtils.copyText(context,trend.getRemark_name(),"商家名称复制成功",v);
                }
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still run after the copy.
                return false;
            }
        });
        trendViewHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityUtils.copyText(context,trend.getDynamic_title(),"文字复制成功",v);
                return false;
            }
        });
    }

    @Override
    public int getDataCount() {
        // Null and empty lists both give 0 data rows.
        return trends != null && trends.size() > 0 ? trends.size():0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent) {
        return new TrendViewHolder(inflater.inflate(R.layout.item_attention_trend,parent,false));
    }

    /**
     * The list reference is replaced even when isAppend is true, so the caller must pass the full
     * list to show; isAppend only decides whether viewCache is reset.
     */
    public void setTrends(List<Trend> trends,boolean isAppend,boolean loadFailed,boolean showFooter,boolean hasMore){
        super.setData(trends, loadFailed, showFooter, hasMore, 0);
        this.trends = trends;
        if(!isAppend){
            this.viewCache = new HashMap<>();
        }
        notifyDataSetChanged();
    }

    //关注动态布局
    protected static class TrendViewHolder extends RecyclerView.ViewHolder{
        ImageView headIv;//头像
        TextView nameTv;//商家名称
        ImageView supportIv;//保障图片
        TextView tagTv;//标签
        TextView contentTv;//商家内容
        ImageView trendIv;//动态图片
        TextView contactTv;//关注
        RelativeLayout trendRl;//动态
        RelativeLayout adRl;//加载广告
        ImageView adIv;//广告
        Banner trendBanner;//banner
        public TrendViewHolder(@NonNull View itemView) {
            super(itemView);
            trendRl = (RelativeLayout) itemView.findViewById(R.id.trend_rl);
            headIv = (ImageView) itemView.findViewById(R.id.head_iv);
            trendIv = (ImageView) itemView.findViewById(R.id.trend_iv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            contactTv = (TextView) itemView.findViewById(R.id.contact_tv);
            tagTv = (TextView) itemView.findViewById(R.id.tag_tv);
            supportIv = (ImageView) itemView.findViewById(R.id.surpport_iv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            adRl = (RelativeLayout) itemView.findViewById(R.id.ad_rl);
            adIv = (ImageView) itemView.findViewById(R.id.ad_iv);
            trendBanner = (Banner) itemView.findViewById(R.id.trend_banner);
        }
    }

}
