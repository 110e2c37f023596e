/*
 * Shows one user's profile header and a paged list of that user's trends, optionally narrowed to
 * one fenlei, and handles every action on the page. initData fires a UserHeadPresenter request and
 * the first list request. Results return through onDataLoaded and onError, which route by the tag
 * string each presenter was built with. One shared trends list, a single LoadMoreListener and the
 * swipe refresh serve both the user list and the fenlei list, chosen each time by whether fenleiId
 * is empty. Dialogs, permission results and other screens report back through RxBus codes handled
 * by the @RxSubscribe methods, so the activity registers in initView and unregisters in onDestroy.
 */
package com.brarolia.ttcj.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.darsh.multipleimageselect.models.Image;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.FenLei;
import com.brarolia.ttcj.bean.ShareInfoBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.bean.UserHead;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.database.dao.AccountDao;
import com.brarolia.ttcj.adapter.TrendAdapter3;
import com.brarolia.ttcj.dialog.ClipboardHelper;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactCopyDialog;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.dialog.FenLeiSelectDialog;
import com.brarolia.ttcj.dialog.ListDialog;
import com.brarolia.ttcj.dialog.RightsDialog;
import com.brarolia.ttcj.dialog.ShopExpireDialog;
import com.brarolia.ttcj.dialog.TrendSearchDialog;
import com.brarolia.ttcj.listener.OnViewClickListener;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.presenter.AttentionPresenter;
import com.brarolia.ttcj.presenter.FavoritesPresenter;
import com.brarolia.ttcj.presenter.FenleiTrendPresenter;
import com.brarolia.ttcj.presenter.LinkAccountPresenter;
import com.brarolia.ttcj.presenter.UserHeadPresenter;
import com.brarolia.ttcj.presenter.UserTrendPresenter;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.NetworkUtil;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ShareHelper;
import com.brarolia.ttcj.util.ShareHelper2;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.ExpandableTextView;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TUtils;

/**
 * Implements OnViewClickListener so tapped views and adapter items reach onItemClick, and
 * OnRefreshListener so a pull on swipeRefresh calls onRefresh.
 */
public class UserDetailActivity extends BaseActivity2 implements OnViewClickListener, SwipeRefreshLayout.OnRefreshListener {
    MySwipeRefresh swipeRefresh;
    RecyclerView trendRv;
    TrendAdapter3 trendAdapter;
    TextView emptyTv;
    NestedScrollView emptyScroll;
    private RelativeLayout userRl;
    /*分类相关控件*/
    RelativeLayout fenleiRl;
    TextView fenleiTv;
    ImageView clearFenleiIv;
    TextView fenleiNameTv;
    /*分享、联系控件*/
    TextView shareTv;
    TextView contactTv;
    /*用户信息*/
    TextView attentionTv;
    TextView idTv;
    TextView nameTv;
    ImageView headIv;
    ImageView vipIv;
    TextView timeTv;
    TextView tab1Tv;
    TextView tab2Tv;
    TextView tab3Tv;
    ImageView authIv, surpportIv, quanyi2Iv;
    LinearLayout quanyiLl;
    LoadMoreListener loadMoreListener;
    /**
     * noMoreData is set in onDataLoaded when a load-more page returns fewer than 10 items, and its
     * inverse goes to the adapter as loadMoreEnable.
     */
    boolean hasMoreTrend, noMoreData;
    /*用户数据接口*/
    UserTrendPresenter trendPresenter;
    FenleiTrendPresenter fenleiPresenter;
    /**
     * Single list shown by trendAdapter for both user and fenlei results; it is replaced on a
     * first-page load, appended to on load-more, and indexed by clickedTrendIndex.
     */
    List<Trend> trends = new ArrayList<>();
    /**
     * Page counters sent as the page parameter; each is raised before a load-more request and
     * lowered again when that page comes back empty, so the next load-more asks for the same page.
     */
    int trendPage = 1, fenleiPage = 1;
    /**
     * Flags from the latest request of each kind, read in onDataLoaded and onError to choose
     * between appending, replacing, showing the empty view or stopping load-more.
     */
    boolean trendLoadMore = false, fenleiLoadMore = false, trendRefresh = false, fenleiRefresh = false;
    /**
     * Tags each presenter is built with; onDataLoaded and onError compare the incoming tag against
     * them to pick a branch, so two presenters must not share a tag.
     */
    String trendTag = "UserTrendListPresenter", fenleiTag = "FenLeiTrendListPresenter",
            userHeadTag = "UserHeadPresenter",
            attentionTag = "AttentionPresenter", favoritesTag = "DynamicFavoritesPresenter",
            loginTag = "login";
    /*用户信息*/
    UserHeadPresenter userHeadPresenter;
    AttentionPresenter attentionPresenter;
    //分享
    private ShareHelper2 shareHelper;
    ExpandableTextView expandableSignTv;

    TextView idSourceTv, idExpandTv;

    //标题栏按钮
    private ImageView titleMoreIv, titleBackIv;
    /**
     * isAttention mirrors the header's is_attention and is flipped after each attention response;
     * fromSplash makes back navigation run checkLoginState instead of finish.
     */
    boolean isAttention = false, fromSplash = false;

    View headLine;

    private RelativeLayout rootRl, headContainerRl, titleRl;
    AppBarLayout appBarLayout;
    private TextView titleTv;
    ShimmerFrameLayout shimmerLayout;//骨架屏

    LinkAccountPresenter tokenPresenter;
    FavoritesPresenter favoritesPresenter;

    /**
     * fenleiId empty means the user list is shown; any other value routes refresh, load-more and
     * retries to loadFenleiTrends.
     */
    private String userId, fenleiId, fenleiName, compressedPath;

    /**
     * Only ever set to true, so once a grant arrives later taps open PhotoActivity directly for
     * the rest of this activity.
     */
    private boolean pickingCamera = false;

    /**
     * Index into trends of the last tapped trend image; the exit shared-element callback reads it
     * together with clickedTrendView.
     */
    private int clickedTrendIndex;

    /**
     * Thumbnail view of the last tapped trend image, used as the return-transition target.
     */
    private View clickedTrendView;

    /**
     * Last ConfirmDialog shown; showConfirmDialog checks it so only one is open at a time.
     */
    private ConfirmDialog dialog;

    /**
     * URLs for the download chain in downloadImages, walked from index 0 to size minus 1.
     */
    List<String> imageUrls;

    /**
     * Extras returned in onActivityReenter; read by the exit shared-element callback and set to
     * null once a mapping succeeds.
     */
    private Bundle reenterBundle;

    /**
     * Header data from the latest UserHeadPresenter response; null until it arrives, which is why
     * most click handlers return early on null.
     */
    private UserHead userHead;

    /**
     * Trend from the last trend_rl or content_tv click; write_neicun_permission takes the image
     * list and the title from it.
     */
    private Trend selectedTrend;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers before any request is made so RxBus events such as permission results and
        // dialog choices reach the @RxSubscribe methods from the start.
        RxBus.getDefault().register(this);
        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        trendRv = (RecyclerView) findViewById(R.id.user_trend_rv);
        emptyScroll = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyTv = (TextView) findViewById(R.id.public_empty_view);
        authIv = (ImageView) findViewById(R.id.auth_tv);
        attentionTv = (TextView) findViewById(R.id.attention_tv);
        headIv = (ImageView) findViewById(R.id.head_iv);
        vipIv = (ImageView) findViewById(R.id.vip_icon);
        nameTv = (TextView) findViewById(R.id.name_tv);
        idTv = (TextView) findViewById(R.id.id_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        tab1Tv = (TextView) findViewById(R.id.tab1_tv);
        tab2Tv = (TextView) findViewById(R.id.tab2_tv);
        tab3Tv = (TextView) findViewById(R.id.tab3_tv);
        fenleiTv = (TextView) findViewById(R.id.fenlei_tv);
        clearFenleiIv = (ImageView) findViewById(R.id.clear_fenlei_iv);
        fenleiNameTv = (TextView) findViewById(R.id.fenlei_name_tv);
        fenleiRl = (RelativeLayout) findViewById(R.id.fenlei_rl);
        shareTv = (TextView) findViewById(R.id.share_tv);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        rootRl = findViewById(R.id.rl);
        // The share button is hidden when nothing is stored under KEY_WX_APP_ID.
        if (TextUtils.isEmpty((CharSequence) SpUtils.get("KEY_WX_APP_ID", ""))) {
            shareTv.setVisibility(View.GONE);
        } else {
            shareTv.setVisibility(View.VISIBLE);
        }
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerLayout);
        quanyiLl = (LinearLayout) findViewById(R.id.quanyi_ll);
        surpportIv = (ImageView) findViewById(R.id.surpport_tv);
        quanyi2Iv = (ImageView) findViewById(R.id.quanyi_2_tv);
        expandableSignTv = (ExpandableTextView) findViewById(R.id.expandable_text);

        idSourceTv = (TextView) findViewById(R.id.id_source_textview);
        idExpandTv = (TextView) findViewById(R.id.id_expand_textview);

        //设置shimmer属性
        shimmerLayout.setShimmer(new Shimmer.AlphaHighlightBuilder().setTilt(0)
                .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                .setBaseAlpha(0.9f)
                .setDuration(2000)
                .setDropoff(0.3f)
                .setRepeatMode(ValueAnimator.RESTART)
                .setShape(Shimmer.Shape.LINEAR).build());
        // The skeleton shimmer runs with the config above: a linear left-to-right highlight, 2000
        // ms per pass, restarting each time.
        shimmerLayout.startShimmer();

        appBarLayout = findViewById(R.id.app_bar_layout);

        titleRl = findViewById(R.id.title_rl);

        headContainerRl = findViewById(R.id.head_container_rl);

        titleTv = findViewById(R.id.title);

        titleMoreIv = findViewById(R.id.title_more_iv);

        titleBackIv = findViewById(R.id.title_back_iv);

        headLine = findViewById(R.id.head_line);

        userRl = findViewById(R.id.user_rl);

        ShapeUtils.setStrokeBackground(contactTv, 0, 0, 0, R.color.color_000000);

        ShapeUtils.setStrokeBackground(fenleiNameTv, 1, R.color.color_f44c4c, 4, 0);

        // userRl and rootRl get the same left-to-right gradient the title bar uses while expanded,
        // so the collapsing header blends into the page.
        ShapeUtils.setGradientBackground(userRl, 0, 0, 0, 0, R.color.color_f3f7ff, R.color.color_f3f7ff, R.color.color_efeffe, GradientDrawable.Orientation.LEFT_RIGHT);

        ShapeUtils.setGradientBackground(rootRl, 0, 0, 0, 0, R.color.color_f3f7ff, R.color.color_f3f7ff, R.color.color_efeffe, GradientDrawable.Orientation.LEFT_RIGHT);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // userId from the launching intent feeds the header request, every user-list request,
        // search, reporting and the mini program path.
        userId = intent.getStringExtra("userId");

        fromSplash = intent.getBooleanExtra("isSplash", false);

        userHeadPresenter = new UserHeadPresenter(userHeadTag, UserDetailActivity.this);
        attentionPresenter = new AttentionPresenter(attentionTag, UserDetailActivity.this);
        // The header request starts before the list is set up; its answer fills userHead, which
        // gates most taps.
        userHeadPresenter.getUserHead(userId);
        /***加载分类list*/
        trendPresenter = new UserTrendPresenter(trendTag, UserDetailActivity.this);
        fenleiPresenter = new FenleiTrendPresenter(fenleiTag, UserDetailActivity.this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        trendAdapter = new TrendAdapter3(UserDetailActivity.this, this);
        // Skipped while a pull-to-refresh runs so a load-more page cannot mix into a reload;
        // otherwise it pages whichever list fenleiId selects.
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                if (swipeRefresh.isRefreshing()) {
                    return;
                }
                if (TextUtils.isEmpty(fenleiId)) {
                    loadUserTrends(true, false);
                } else {
                    loadFenleiTrends(true, false);
                }
            }
        };
        trendRv.addOnScrollListener(loadMoreListener);
        LinearLayoutManager lnrLlyMng = new LinearLayoutManager(UserDetailActivity.this);
        trendRv.setHasFixedSize(false);
        trendRv.setLayoutManager(lnrLlyMng);
        trendRv.setAdapter(trendAdapter);
        // First page of the user list; fenleiId is still empty at this point.
        loadUserTrends(false, false);
    }

    @Override
    public void initListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero when expanded and grows negative as the bar collapses;
                // once its size reaches the header height (offset -300 with a 300 px header) the
                // title bar turns solid white with title and divider, otherwise it returns to the
                // page gradient.
                if (Math.abs(verticalOffset) >= headContainerRl.getHeight()) {
                    titleRl.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                    titleTv.setVisibility(View.VISIBLE);
                    headLine.setVisibility(View.VISIBLE);
                } else {
                    ShapeUtils.setGradientBackground(titleRl, 0, 0, 0, 0, R.color.color_f3f7ff, R.color.color_f3f7ff, R.color.color_efeffe, GradientDrawable.Orientation.LEFT_RIGHT);
                    titleTv.setVisibility(View.INVISIBLE);
                    headLine.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Every click goes to onItemClick, which switches on the view id.
        ClickUtils.setClickListener(titleMoreIv, this);
        ClickUtils.setClickListener(titleBackIv, this);
        ClickUtils.setClickListener(attentionTv, this);
        ClickUtils.setClickListener(fenleiTv, this);
        ClickUtils.setClickListener(shareTv, this);
        ClickUtils.setClickListener(contactTv, this);
        ClickUtils.setClickListener(shareTv, this);
        ClickUtils.setClickListener(quanyi2Iv, this);
        ClickUtils.setClickListener(surpportIv, this);
        ClickUtils.setClickListener(clearFenleiIv, this);
        ClickUtils.setClickListener(authIv, this);
        ClickUtils.setClickListener(findViewById(R.id.search_ll), this);
        ClickUtils.setClickListener(findViewById(R.id.search_pic_iv), this);
        ClickUtils.setClickListener(findViewById(R.id.search_pic_hint_iv), this);

        // Each long-click copier does nothing before userHead arrives and returns false, so the
        // long click is not consumed.
        idSourceTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (userHead == null) {
                    return false;
                }
                ActivityUtils.copyText(UserDetailActivity.this, userHead.getSign(), "签名复制成功", view);
                return false;
            }
        });

        nameTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (userHead == null) {
                    return false;
                }
                // Copies the remark name when set, else the nickname, matching what nameTv shows.
                if (TextUtils.isEmpty(userHead.getRemark_name())) {
                    ActivityUtils.copyText(UserDetailActivity.this, userHead.getNickname(), "商家名称复制成功", v);
                } else {
                    ActivityUtils.copyText(UserDetailActivity.this, userHead.getRemark_name(), "商家名称复制成功", v);
                }
                return false;
            }
        });

        idTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (userHead == null) {
                    return false;
                }
                ActivityUtils.copyText(UserDetailActivity.this, userHead.getUser_id(), "商家ID复制成功", v);
                return false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull reloads page 1 of whichever list is active.
        if (TextUtils.isEmpty(fenleiId)) {
            loadUserTrends(false, false);
        } else {
            loadFenleiTrends(false, false);
        }
    }

    /***请求用户动态列表*/
    private void loadUserTrends(boolean loadMore, boolean fresh) {
        // loadMore asks for the next page; fresh, false in every call here, keeps the current
        // page. Example: after two load-mores trendPage is 3; a plain reload resets it to 1 and
        // re-enables load-more, while fresh true would ask for page 3 again and leave load-more as
        // it was.
        trendLoadMore = loadMore;
        trendRefresh = fresh;
        if (loadMore) {
            trendPage++;
        } else {
            if (!fresh) {
                trendPage = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> params = new HashMap<>();
        // Page size is fixed at 10; onDataLoaded treats fewer than 10 items on a load-more as the
        // last page.
        params.put("page", "" + (trendPage));
        params.put("limit", "10");
        params.put("user_id", userId);
        // The channel name is sent only for the two channel values listed.
        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei") || TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            params.put("channal_name", ChannelUtils.getChannel());
        }
        trendPresenter.getUserTrends(params);
    }

    /**
     * Same paging rules as loadUserTrends, on fenleiPage and the fenlei flags, filtered by
     * dynamic_class_label_id instead of user_id.
     */
    private void loadFenleiTrends(boolean loadMore, boolean fresh) {
        fenleiLoadMore = loadMore;
        fenleiRefresh = fresh;
        if (loadMore) {
            fenleiPage++;
        } else {
            if (!fresh) {
                fenleiPage = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + (fenleiPage));
        params.put("limit", "10");
        params.put("dynamic_class_label_id", fenleiId);
        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei") || TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            params.put("channal_name", ChannelUtils.getChannel());
        }
        fenleiPresenter.getFenLeiTrends(params);
    }

    /**
     * Returns whole days from now to midnight of a yyyy-MM-dd end date, rounded up. Example: 36
     * hours left gives 1.5, ceil 2; 12 hours left gives 1; an end 36 hours past gives -1. A string
     * that fails to parse is logged and yields 0.
     */
    public double daysUntil(String endDateString) {
        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        double daysRemaining = 0;

        try {
            // 将字符串转换为Date对象
            Date endDate = sdf.parse(endDateString);

            // 获取结束日期的时间戳
            long endTime = endDate.getTime();

            // 获取当前时间的时间戳
            long currentTime = System.currentTimeMillis();

            // 计算剩余天数
            long difference = endTime - currentTime;
            // The divisor is milliseconds per day; the cast to double keeps the fraction so ceil
            // can round up.
            daysRemaining = Math.ceil((double) difference / (24 * 60 * 60 * 1000)); // 换算成天数并向上取整

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return daysRemaining;
    }

    /**
     * Returns whole months from a yyyy-MM-dd start date to today, counting a month only once its
     * day of month is reached; a parse failure is logged and yields 0.
     */
    public int monthsSince(String startDateString) {
        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        int monthsSince = 0;

        try {
            // 将字符串转换为Date对象
            Date startDate = sdf.parse(startDateString);

            // 创建两个Calendar对象，分别表示开始日期和当前日期
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();

            // 设置开始日期
            start.setTime(startDate);

            // 获取年份、月份和日期
            int startYear = start.get(Calendar.YEAR);
            int endYear = end.get(Calendar.YEAR);
            int startMonth = start.get(Calendar.MONTH);
            int endMonth = end.get(Calendar.MONTH);
            int startDay = start.get(Calendar.DAY_OF_MONTH);
            int endDay = end.get(Calendar.DAY_OF_MONTH);

            // 相差的年份，未满整年时减一
            int yearDiff = endYear - startYear;
            // years counts full years: it drops by one while this year's start month and day have
            // not yet come.
            int years = endMonth < startMonth || endMonth == startMonth && endDay < startDay ? yearDiff - 1 : yearDiff;

            // 不足一年的月份，未满整月时减一
            int monthDiff = endMonth + 12 - startMonth;
            // The +12 keeps monthDiff positive before % 12. Example: start month index 2, day 15;
            // today month index 5, day 10, one calendar year later: years = 1, monthDiff = 15,
            // minus 1 since 10 < 15 gives 14, 14 % 12 = 2, result 12 + 2 = 14.
            monthsSince = Math.abs(years * 12 + (endDay < startDay ? monthDiff - 1 : monthDiff) % 12);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return monthsSince;
    }

    /***搜索图片选择回调*/
    @RxSubscribe(code = 79, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> images) {
        // Receives the picked images on code 79, the rxBusCode PhotoActivity is launched with; the
        // loading view stays until compression succeeds or fails.
        showLoading(R.string.search_img_loading_hint, false);
        ArrayList<TImage> tImgs = TUtils.getTImagesWithImages(images, TImage.FromType.OTHER);
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // Compresses to at most 200*1024 bytes and the larger screen side in pixels, keeping the
        // raw file.
        CompressImageImpl.of(UserDetailActivity.this, new CompressConfig.Builder()
                .setMaxSize(200 * 1024)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(true)
                .create(), tImgs, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                // Only the first image is used, as PhotoActivity is opened with num 1. When no
                // compressed path was produced the original path is encoded instead, and the
                // result goes to TrendSearchDialog for this userId.
                if (TextUtils.isEmpty(tImgs.get(0).getCompressPath())) {
                    compressedPath = ActivityUtils.encodeImage(tImgs.get(0).getOriginalPath());
                } else {
                    compressedPath = ActivityUtils.encodeImage(tImgs.get(0).getCompressPath());
                }
                new TrendSearchDialog(UserDetailActivity.this, false, userId,
                        compressedPath).showSearchDialog();
                hideLoading();
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                hideLoading();
                ToastUtils.show("图片有误，请重新选择");
            }
        }).compress();
    }

    /***刷新空数据列表*/
    public void showEmpty(String tag) {
        // The tag is not used; both lists share one empty view. Tapping the empty text reaches
        // onItemClick as public_empty_view and reloads page 1.
        emptyTv.setText(R.string.no_trend);
        emptyTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);
        emptyScroll.setVisibility(View.VISIBLE);
        ClickUtils.setClickListener(emptyTv, this);
        swipeRefresh.setVisibility(View.GONE);
    }

    /**
     * Swaps the empty view back for the list; keepMode carries the load-more flag to the adapter.
     */
    private void showTrends(List<Trend> trends, boolean keepMode, boolean showishide, boolean showFoot, boolean loadMoreEnable) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);
        trendAdapter.setData(trends, keepMode, showishide, showFoot, loadMoreEnable);
    }

    @Override
    public void onItemClick(View v, Object arg) {

        // v is the tapped view and arg depends on its id: a Trend for trend_rl and content_tv, an
        // Integer index into trends for trend_iv.
        switch (v.getId()) {
            case R.id.public_empty_view:
                if (TextUtils.isEmpty(fenleiId)) {
                    loadUserTrends(false, false);
                } else {
                    loadFenleiTrends(false, false);
                }
                break;
            case R.id.trend_rl:
            case R.id.content_tv:
                // Kept in selectedTrend so a later code 43 grant can download this trend's images.
                selectedTrend = (Trend) arg;
                Intent detailIntent = new Intent(UserDetailActivity.this, TrendDetailActivity.class);
                detailIntent.putExtra("trendId", selectedTrend.getId());
                startActivity(detailIntent);
                break;
            case R.id.title_back_iv:
                // When opened from the splash screen, back goes through the login check rather
                // than just closing.
                if (fromSplash) {
                    checkLoginState();
                } else {
                    finish();
                }
                break;
            case R.id.search_ll:
                Intent intent = new Intent(UserDetailActivity.this, SearchActivity.class);
                intent.putExtra("isShop", false);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.search_pic_iv:
            case R.id.search_pic_hint_iv:
                // pickingCamera becomes true only after code 83 reports a grant; until then a tap
                // asks for permissions. On Q and above, READ_MEDIA_IMAGES (READ_EXTERNAL_STORAGE
                // below 33) and CAMERA are requested under 83. Below Q, storage and camera are requested under 80, and a grant there
                // requests CAMERA again under 83.
                if (pickingCamera) {
                    //已经获取到权限
                    Intent intent1 = new Intent(UserDetailActivity.this, PhotoActivity.class);
                    intent1.putExtra("num", 1);
                    intent1.putExtra("isSearch", true);
                    intent1.putExtra("rxBusCode", 79);
                    startActivity(intent1);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        PermissionUtils.requestPermissions(this, 83, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    } else {
                        PermissionUtils.requestPermissions(this, 80, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    }
                }
                break;
            case R.id.title_more_iv:
                // Reporting needs userHead for the avatar and name in complain, so the tap is
                // ignored until it arrives.
                if (null == userHead) {
                    return;
                }
                //举报用户
                showComplainDialog();
                break;
            case R.id.attention_tv:
                // The same call serves follow and unfollow; the response handler flips isAttention
                // and the button.
                if (null == userHead) {
                    return;
                }
                //关注
                attentionPresenter.attention(userId);
                break;
            // FenLeiSelectDialog is given code 158, so a pick arrives in refreshSelectList; the
            // current fenleiId is passed along.
            case R.id.fenlei_tv:
                //分类栏
                new FenLeiSelectDialog(UserDetailActivity.this, 158, userId, fenleiId).show();
                break;
            case R.id.clear_fenlei_iv:
                //清理掉分类
                fenleiRl.setVisibility(View.GONE);
                // With fenleiId emptied, the reload below takes the user branch and resets
                // trendPage to 1.
                fenleiId = "";
                if (TextUtils.isEmpty(fenleiId)) {
                    loadUserTrends(false, false);
                } else {
                    loadFenleiTrends(false, false);
                }
                break;
            case R.id.contact_tv:
                //联系他
                if (null == userHead) {
                    return;
                }
                // For one channel value, members whose user id equals SPECIAL_ID_NUM open
                // ChatActivity, other members get ContactDialog and non-members go to
                // VipCenterActivity; for a second value, chat opens only when the app version name
                // equals VERSION_SERVICE; any other channel shows ContactDialog.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if (AMTApplication.getCurrentUser().getIs_member() == 1) {
                        if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                            Intent intent2 = new Intent(this, ChatActivity.class);
                            intent2.putExtra("name", userHead.getNickname());
                            intent2.putExtra("userId", userId);
                            startActivity(intent2);
                        } else {
                            new ContactDialog(UserDetailActivity.this, userId,
                                    userHead.getHead_img(), userHead.getNickname(), userHead.getSign(), userHead.getWx(), userHead.getTel(), userHead.getQq()).showDialog();
                        }
                    } else {
                        ActivityUtils.startActivity(UserDetailActivity.this, VipCenterActivity.class, false);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(ScreenUtils.getVersionName(UserDetailActivity.this), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                        Intent intent2 = new Intent(this, ChatActivity.class);
                        intent2.putExtra("name", userHead.getNickname());
                        intent2.putExtra("userId", userId);
                        startActivity(intent2);
                    } else {
                        new ContactDialog(UserDetailActivity.this, userId,
                                userHead.getHead_img(), userHead.getNickname(), userHead.getSign(), userHead.getWx(), userHead.getTel(), userHead.getQq()).showDialog();
                    }
                } else {
                    new ContactDialog(UserDetailActivity.this, userId,
                            userHead.getHead_img(), userHead.getNickname(), userHead.getSign(), userHead.getWx(), userHead.getTel(), userHead.getQq()).showDialog();
                }
                break;
            case R.id.share_tv:
                if (null == userHead) {
                    return;
                }
                //分享-微信
                if (!AppUtils.isWeChatInstalled(this)) {
                    ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                    return;
                }
                // Captures the current window through the view drawing cache and scales it to the
                // window size; that bitmap, with the header's image, content, nickname and user
                // id, forms the share payload.
                int width = getWindow().getDecorView().getRootView().getWidth();
                int height = getWindow().getDecorView().getRootView().getHeight();
                Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
                getWindow().getDecorView().getRootView().buildDrawingCache();
                Bitmap bitmap = Bitmap.createScaledBitmap(getWindow().getDecorView().getRootView().getDrawingCache(), width, height, true);
                ShareInfoBean info = new ShareInfoBean();
                info.share_img = userHead.getHead_img();
                info.share_intr = userHead.getContent();
                info.share_title = userHead.getNickname();
                info.share_url = "http://www.baidu.com";
                info.share_bitmap = bitmap;
                info.userId = userHead.getUser_id();
                shareToWechat(info);
                break;
            case R.id.trend_iv:
                if (null == userHead) {
                    return;
                }
                // arg is the position in trends; clickedTrendIndex and clickedTrendView are kept
                // for the return transition.
                clickedTrendIndex = (Integer) arg;
                clickedTrendView = v;
                Intent intent3 = new Intent(UserDetailActivity.this, TouchImageViewActivity.class);
                intent3.putExtra("images", trends.get(clickedTrendIndex).getDynamic_img());
                // Position 0 opens the viewer on the first image, matching the transition name
                // below.
                intent3.putExtra("position", 0);
                intent3.putExtra("isUserTrend", true);
                intent3.putExtra("trend", trends.get(clickedTrendIndex));
                intent3.putExtra("user", userHead);
                // The transition name is the first URL in dynamic_img; split takes a regex, so the
                // pipe is escaped, else it would split between every character.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(UserDetailActivity.this, v,
                        trends.get(clickedTrendIndex).getDynamic_img().split("\\|")[0]);
                ContextCompat.startActivity(UserDetailActivity.this, intent3, options.toBundle());
                break;
            case R.id.surpport_tv:
                //担保说明
                RightsDialog surpportDialog = new RightsDialog(UserDetailActivity.this, (String) SpUtils.get("KEY_DANBAO_CONTENT", ""));
                surpportDialog.showDialog();
                break;
            case R.id.quanyi_2_tv:
                if (null == userHead) {
                    return;
                }
                // The dialog text comes from the preference matching the literal content value;
                // any other content opens nothing.
                if (TextUtils.equals("7天无理由退换", userHead.getContent())) {
                    RightsDialog sevenDialog = new RightsDialog(UserDetailActivity.this, (String) SpUtils.get("KEY_SEVEN_CONTENT", ""));
                    sevenDialog.showDialog();
                } else if (TextUtils.equals("支持换码", userHead.getContent())) {
                    RightsDialog huanmaDialog = new RightsDialog(UserDetailActivity.this, (String) SpUtils.get("KEY_HUANMA_CONTENT", ""));
                    huanmaDialog.showDialog();
                } else if (TextUtils.equals("支持换款", userHead.getContent())) {
                    RightsDialog huankuanDialog = new RightsDialog(UserDetailActivity.this, (String) SpUtils.get("KEY_HUANKUAN_CONTENT", ""));
                    huankuanDialog.showDialog();
                }
                break;
            case R.id.auth_tv:
                if (null == userHead) {
                    return;
                }
                ContactCopyDialog authDialog = new ContactCopyDialog(UserDetailActivity.this, userHead, null);
                authDialog.showDialog();
                break;
        }

    }

    //投诉dialog
    private void showComplainDialog() {
        // ListDialog is given code 159, so the chosen entry arrives in complain.
        String[] complain = getResources().getStringArray(R.array.complain);
        ListDialog dialog = new ListDialog(UserDetailActivity.this, complain, 4, 159);
        dialog.showDialog();
    }

    /***网络状态变化*/
    public void onNetChange(int netType, int oldNetType) {
    }

    /***权限相关*/
    @RxSubscribe(code = 83, observeOnThread = EventThread.MAIN)
    public void camera_permission(String metho) {
        // "1" means granted: it sets pickingCamera and opens the single-image picker for search;
        // any other value offers a settings dialog on code 82 with data "2".
        if ("1".equals(metho)) {
            pickingCamera = true;
            Intent intent = new Intent(UserDetailActivity.this, PhotoActivity.class);
            intent.putExtra("num", 1);
            intent.putExtra("isSearch", true);
            intent.putExtra("rxBusCode", 79);
            startActivity(intent);
        } else {
            showConfirmDialog(82, "相机权限被拒绝,是否去设置", getString(R.string.dialog_cancel),
                    getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @RxSubscribe(code = 159, observeOnThread = EventThread.MAIN)
    public void complain(int position) {
        // The chosen position is not used; the report screen gets userId, avatar and the shown
        // name. userHead is set here because title_more_iv only opens the list after it arrives.
        Intent intent = new Intent(UserDetailActivity.this, UserReportActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("head", userHead.getHead_img());
        intent.putExtra("name", TextUtils.isEmpty(userHead.getRemark_name()) ? userHead.getNickname() : userHead.getRemark_name());
        startActivity(intent);
    }

    @RxSubscribe(code = 82, observeOnThread = EventThread.MAIN)
    public void cameraFaile(String value) {
        // Opens app settings only for "2", the data showConfirmDialog was given; codes 81 and 42
        // below follow the same rule for the storage dialogs.
        if (TextUtils.equals("2", value)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 80, observeOnThread = EventThread.MAIN)
    public void ime_permission(String metho) {
        // Code 80 answers the storage-and-camera request made below Q; on grant CAMERA is asked
        // again under 83 so camera_permission opens the picker, on refusal a dialog on code 81
        // offers settings.
        if ("1".equals(metho)) {
            PermissionUtils.requestPermissions(this, 83, Manifest.permission.CAMERA);
        } else {
            showConfirmDialog(81, "读写手机内部存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel),
                    getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @RxSubscribe(code = 81, observeOnThread = EventThread.MAIN)
    public void writeFaile(String value) {
        if (TextUtils.equals("2", value)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 42, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String value) {
        if (TextUtils.equals("2", value)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    public void showConfirmDialog(int rxBusCode, String des, String cancel, String confirm, Object data, boolean canceledOnTouchOutside, int maxlines) {
        // Returns while a previous dialog is showing, so repeated refusals cannot stack dialogs;
        // data is handed to the dialog for the handler on rxBusCode.
        if (null != dialog && dialog.isDialogShowing()) {
            return;
        }
        dialog = new ConfirmDialog(UserDetailActivity.this, rxBusCode, des, cancel, confirm, canceledOnTouchOutside);
        dialog.setData(data);
        dialog.setMaxLines(maxlines);
        dialog.showDialog();
    }

    /***刷新网络数据*/
    @Override
    public void showLoading(String tag) {
        // Presenter loads drive the swipe spinner and hideLoading clears it; the tag is not
        // checked.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String errorCode, String msgg) {
        // Ignored once finishing. For the list tags, a failed first page shows the empty view,
        // while a failed load-more stops further paging and shows the message without lowering the
        // page.
        if (!isFinishing()) {
            if (TextUtils.equals(tag, trendTag)) {
                if (!trendLoadMore) {
                    showEmpty(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showToast(msgg);
                }
            } else if (TextUtils.equals(tag, fenleiTag)) {
                if (!fenleiLoadMore) {
                    showEmpty(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showToast(msgg);
                }
            } else if (TextUtils.equals(tag, userHeadTag)) {
                // Without header data the page cannot work, so a header failure leaves it the same
                // way back does.
                ToastUtils.show("网络异常,请检查网络连接");
                if (fromSplash) {
                    checkLoginState();
                } else {
                    finish();
                }
            } else {
                showToast(msgg);
            }
        }
    }

    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, trendTag)) {
                // Unchecked cast; the presenter for this tag delivers a List<Trend>.
                List<Trend> trendList = (List<Trend>) obj;
                //刷新置空
                if (null == trendList || trendList.size() == 0) {
                    if (!trendLoadMore) {
                        showEmpty(tag);
                        return;
                    } else {
                        trendPage = trendPage - 1;
                        trendList = new ArrayList<>();
                    }
                }
                // Example: a load-more returning 4 items sets noMoreData, so the adapter gets
                // loadMoreEnable false; a first page of 4 leaves it false.
                noMoreData = (trendList != null && trendList.size() < 10 && trendLoadMore);
                // Appends on load-more, else replaces, so a first page discards earlier items.
                if (trendLoadMore && !trendRefresh) {
                    trends.addAll(trendList);
                } else {
                    trends = trendList;
                }
                // Re-registered after each load so the exit callback reads the current trends. On
                // return from the image viewer with a reenterBundle, it maps the URL at the
                // returned index to the tapped thumbnail if that view still has a parent and
                // grandparent, then clears the bundle.
                ActivityCompat.setExitSharedElementCallback(UserDetailActivity.this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (null == reenterBundle || clickedTrendView == null) {
                            return;
                        }
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        if (null != clickedTrendView.getParent() && null != clickedTrendView.getParent().getParent()) {
                            sharedElements.put(trends.get(clickedTrendIndex).getDynamic_img().split("\\|")[index], clickedTrendView);
                            reenterBundle = null;
                        }
                    }
                });
                // The footer shows past page 1 or when a full page of 10 arrived. Example: page 1
                // with 10 items shows it, page 1 with 7 does not.
                boolean showFoot = (trendPage != 1 || trendList.size() >= 10);
                showTrends(trends, trendLoadMore, false, showFoot, !noMoreData);
            } else if (TextUtils.equals(tag, fenleiTag)) {
                // Same handling as the user branch with the fenlei page and flags; results still
                // go into the shared trends list.
                List<Trend> fenleiTrendList = (List<Trend>) obj;
                if (null == fenleiTrendList || fenleiTrendList.size() == 0) {
                    if (!fenleiLoadMore) {
                        showEmpty(tag);
                        return;
                    } else {
                        fenleiPage = fenleiPage - 1;
                        fenleiTrendList = new ArrayList<>();
                    }
                }
                noMoreData = (fenleiTrendList != null && fenleiTrendList.size() < 10 && fenleiLoadMore);
                if (fenleiLoadMore && !fenleiRefresh) {
                    trends.addAll(fenleiTrendList);
                } else {
                    trends = fenleiTrendList;
                }
                ActivityCompat.setExitSharedElementCallback(UserDetailActivity.this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (null == reenterBundle || clickedTrendView == null) {
                            return;
                        }
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        if (null != clickedTrendView.getParent() && null != clickedTrendView.getParent().getParent()) {
                            sharedElements.put(trends.get(clickedTrendIndex).getDynamic_img().split("\\|")[index], clickedTrendView);
                            reenterBundle = null;
                        }
                    }
                });
                boolean showFoot = (fenleiPage != 1 || fenleiTrendList.size() >= 10);
                showTrends(trends, fenleiLoadMore, false, showFoot, !noMoreData);
            } else if (TextUtils.equals(tag, userHeadTag)) {
                // Header response: fills userHead and every header widget from it.
                userHead = (UserHead) obj;
                // Months shown are monthsSince(start_time) plus initial_month.
                timeTv.setText("已入驻" + (monthsSince(userHead.getStart_time()) + userHead.getInitial_month()) + "个月");
                double day = daysUntil(userHead.getEnd_time());
                // The expiry dialog shows only when the days left are at most KEY_SHOP_DIALOG_DAY
                // (7 if unset), KEY_SHOP_DIALOG_OPEN is 1 and guarantee_status is "0"; the count
                // is truncated to int for the text.
                if ((day <= (int) SpUtils.get("KEY_SHOP_DIALOG_DAY", 7)) && (int) SpUtils.get("KEY_SHOP_DIALOG_OPEN", 0) == 1 && TextUtils.equals(userHead.getGuarantee_status(), "0")) {
                    new ShopExpireDialog(UserDetailActivity.this, (int) day + "").showDialog();
                }
                // The rights icon depends on which of three literal content values matches; its
                // image URL comes from preferences and its width is 104 dp or 74 dp.
                if (TextUtils.isEmpty(userHead.getContent())) {
                    quanyi2Iv.setVisibility(View.GONE);
                } else {
                    quanyi2Iv.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("7天无理由退换", userHead.getContent())) {
                        loadQuanyiIcon("KEY_SEVEN_IMG", 104);
                    } else if (TextUtils.equals("支持换码", userHead.getContent())) {
                        loadQuanyiIcon("KEY_HUANMA_IMG", 74);
                    } else if (TextUtils.equals("支持换款", userHead.getContent())) {
                        loadQuanyiIcon("KEY_HUANKUAN_IMG", 74);
                    }
                }

                // pass_status 2 shows the auth icon and guarantee_status "1" shows the guarantee
                // icon; both image URLs come from preferences.
                if (userHead.getPass_status() == 2) {
                    ImageLoader.getInstance().loadImage(authIv, (String) SpUtils.get("KEY_AUTH_IMG", ""), 0);
                    authIv.setVisibility(View.VISIBLE);
                } else {
                    authIv.setVisibility(View.GONE);
                }

                if (TextUtils.equals(userHead.getGuarantee_status(), "1")) {
                    ImageLoader.getInstance().loadImage(surpportIv, (String) SpUtils.get("KEY_DANBAO_IMG", ""), 0);
                    surpportIv.setVisibility(View.VISIBLE);
                } else {
                    surpportIv.setVisibility(View.GONE);
                }

                if (userHead.getIs_attention() == 0) {
                    isAttention = false;
                } else {
                    isAttention = true;
                }
                // The follow button is hidden on the current user's own page.
                if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), userId)) {
                    attentionTv.setVisibility(View.GONE);
                } else {
                    attentionTv.setVisibility(View.VISIBLE);
                    if (isAttention) {
                        setAttentionButton(R.color.color_98a6bf, "已关注", R.mipmap.user_attention_pressed);
                    } else {
                        setAttentionButton(R.color.color_323b4f, "关注", R.mipmap.user_attention_normal);
                    }
                }

                ImageLoader.getInstance().loadCircleImage(headIv, userHead.getHead_img(), 0);
                ImageLoader.getInstance().loadImage(vipIv, userHead.getImg_url(), 0);
                // The remark name wins over the nickname in nameTv, while the collapsed title
                // always shows the nickname.
                if (TextUtils.isEmpty(userHead.getRemark_name())) {
                    nameTv.setText(userHead.getNickname());
                } else {
                    nameTv.setText(userHead.getRemark_name());
                }
                titleTv.setText(userHead.getNickname());
                idTv.setText("账号：" + userHead.getUser_id());

                // The signature is hidden for one channel value and when blank after trim.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    expandableSignTv.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(userHead.getSign().trim())) {
                        expandableSignTv.setVisibility(View.GONE);
                    } else {
                        expandableSignTv.setVisibility(View.VISIBLE);
                        expandableSignTv.setContent(userHead.getSign().trim(), true);
                    }
                }

                // Counts of 1000 or more show in thousands, truncated: 1500 shows 1K, 999 shows
                // 999.
                if (userHead.getStart_new_dynamic_num() < 1000) {
                    tab1Tv.setText("" + userHead.getStart_new_dynamic_num());
                } else {
                    tab1Tv.setText((userHead.getStart_new_dynamic_num() / 1000) + "K");
                }

                if (userHead.getStart_browse_num() < 1000) {
                    tab2Tv.setText(userHead.getStart_browse_num() + "");
                } else {
                    tab2Tv.setText((userHead.getStart_browse_num() / 1000) + "K");
                }

                if (userHead.getStart_total_attention_num() < 1000) {
                    tab3Tv.setText(userHead.getStart_total_attention_num() + "");
                } else {
                    tab3Tv.setText((userHead.getStart_total_attention_num() / 1000) + "K");
                }
            } else if (TextUtils.equals(tag, attentionTag)) {
                // The toast and button follow the state before the flip; then isAttention is
                // inverted and code 15 is posted.
                if (isAttention) {
                    ToastUtils.show("关注已取消");
                    setAttentionButton(R.color.color_323b4f, "关注", R.mipmap.user_attention_normal);
                } else {
                    ToastUtils.show("关注成功");
                    setAttentionButton(R.color.color_98a6bf, "已关注", R.mipmap.user_attention_pressed);
                }
                isAttention = !isAttention;
                RxBus.getDefault().post(15, "");
            } else if (TextUtils.equals(favoritesTag, tag)) {
                // Code 30 posted here is also handled by refreshList below, which reloads the
                // active list.
                ToastUtils.show("取消收藏成功");
                RxBus.getDefault().post(30, "");
            } else if (TextUtils.equals(loginTag, tag)) {
                // Answer to the linkAccount call in checkLoginState: stores token and ids in
                // preferences, sets the current user, saves the account, posts code 14 and opens
                // MainActivity.
                UserInfo userInfo = (UserInfo) obj;
                SpUtils.put("KEY_TOKEN", userInfo.getToken());
                SpUtils.put("KEY_MAIN_USER_ID", userInfo.getUserId());
                AMTApplication.setCurrentUser(userInfo);
                AccountDao.getInstance().insert(userInfo);
                SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
                SpUtils.put("KEY_IS_LOGIN", true);
                SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
                RxBus.getDefault().post(14, "");
                ActivityUtils.startActivity(UserDetailActivity.this, MainActivity.class, true);
                ToastUtils.showWithIcon("登录成功", R.mipmap.login_success_icon, 34);
            }
        }
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityReenter(int requestCode, Intent data) {
        super.onActivityReenter(requestCode, data);
        // Copies the viewer's result extras so the exit shared-element callback can read the image
        // index to return to.
        reenterBundle = new Bundle(data.getExtras());
    }

    private void shareToWechat(ShareInfoBean bean) {
        // Created on the first share and reused afterwards.
        if (null == shareHelper) {
            shareHelper = ShareHelper.create(UserDetailActivity.this);
        }
        shareHelper.shareWebPage(bean.share_title, bean.share_intr, bean.share_url, bean.share_bitmap, bean.userId);
    }

    //打开微信小程序商家页
    @RxSubscribe(code = 172, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String id) {
        // Code 172 opens this user's page in a WeChat mini program; it needs userHead for the id
        // and WeChat installed.
        if (null == userHead) {
            return;
        }
        if (!AppUtils.isWeChatInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // 填小程序页面路径
        req.path = "pages/sub/business/index?userId=" + userHead.getUser_id();
        //正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    private void setAttentionButton(int color, String text, int drawable) {
        // Sets color, label and top drawable together so the follow button's states never mix.
        attentionTv.setTextColor(getResources().getColor(color));
        attentionTv.setText(text);
        attentionTv.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String metho) {
        // Code 30 reloads page 1 of the active list.
        if (TextUtils.isEmpty(fenleiId)) {
            loadUserTrends(false, false);
        } else {
            loadFenleiTrends(false, false);
        }
    }

    //刷新备注名
    @RxSubscribe(code = 50, observeOnThread = EventThread.MAIN)
    public void refreshRemark(String metho) {
        // Code 50 delivers a new remark name, shown directly in nameTv.
        nameTv.setText(metho);
    }

    @RxSubscribe(code = 158, observeOnThread = EventThread.MAIN)
    public void refreshSelectList(FenLei fenLei) {
        // Code 158 from FenLeiSelectDialog: clears the shared list, records the category and shows
        // its chip before loading page 1 of it.
        trends = new ArrayList<>();
        fenleiId = fenLei.getId();
        fenleiName = fenLei.getClass_name();
        fenleiRl.setVisibility(View.VISIBLE);
        fenleiNameTv.setText(fenleiName);
        loadFenleiTrends(false, false);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title back button.
        if (fromSplash) {
            checkLoginState();
        } else {
            finish();
        }
    }

    private void loadQuanyiIcon(String key, int width) {
        // Loads the rights icon from the preference key and sizes it to 22 dp high, the given
        // width in dp and an 8 dp left margin.
        ImageLoader.getInstance().loadImage(quanyi2Iv, (String) SpUtils.get(key, ""), 0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) quanyi2Iv.getLayoutParams();
        lp.setMargins(ScreenUtils.dp2px(8), 0, 0, 0);
        lp.height = ScreenUtils.dp2px(22);
        lp.width = ScreenUtils.dp2px(width);
        quanyi2Iv.setLayoutParams(lp);
    }


    //检测登录状态，未登录则跳登录页
    private void checkLoginState() {

        // Looks up the saved login user id ("0" if none) in AccountDao and takes the first match.
        UserInfo currentUser = null;
        if (AccountDao.getInstance().queryByUserId((String) SpUtils.get("KEY_LOGIN_USERID", "0")).size() > 0) {
            currentUser = (UserInfo) AccountDao.getInstance().queryByUserId((String) SpUtils.get("KEY_LOGIN_USERID", "0")).get(0);
        }
        // A missing account, empty id or KEY_IS_LOGIN false clears the current user and opens
        // LoginActivity.
        if (null == currentUser || TextUtils.isEmpty(currentUser.getUserId()) || !((boolean) SpUtils.get("KEY_IS_LOGIN", false))) {
            AMTApplication.setCurrentUser(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(UserDetailActivity.this, LoginActivity.class, true);
            SpUtils.put("KEY_IS_LOGIN", false);
        } else {
            // Online, linkAccount is sent with an empty map and its answer arrives under loginTag
            // in onDataLoaded; offline, the saved login is cleared and LoginActivity opens.
            if (NetworkUtil.isNetworkAvailable(this)) {
                tokenPresenter = new LinkAccountPresenter(loginTag, this);
                Map<String, String> map = new HashMap<>();
                tokenPresenter.linkAccount(map);
            } else {
                SpUtils.put("KEY_LOGIN_USERID", "0");
                AMTApplication.setCurrentUser(null);
                ActivityUtils.startActivity(UserDetailActivity.this, LoginActivity.class, true);
                SpUtils.put("KEY_IS_LOGIN", false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    // 定义复制文件的方法
    public void copyFile(File src, File dst) {
        // Streams src into dst in 1024-byte chunks until read returns no more bytes; errors are
        // logged, not thrown.
        InputStream in = null;
        OutputStream out = null;
        try {
            // 创建输入流
            in = new FileInputStream(src);
            // 创建输出流
            out = new FileOutputStream(dst);

            // 创建缓冲区
            byte[] buffer = new byte[1024];
            int length;
            // 循环读取数据
            while ((length = in.read(buffer)) > 0) {
                // 写入数据到目标文件
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call shows the loading view, downloads imageUrls at index through Glide's cache at
     * original size on an io thread, copies it into the dbshy folder on external storage, then
     * calls itself for index + 1 until the last one.
     */
    private void downloadImages(int index, String title) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {
                    FutureTarget<File> target = Glide.with(UserDetailActivity.this)
                            .load(imageUrls.get(index))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                    // target.get() blocks until the file is ready, which is why this runs on
                    // Schedulers.io().
                    File cacheFile = target.get();
                    emitter.onNext(cacheFile);

                } catch (Exception e) {
                    // On failure the error consumer below moves on to the next image in
                    // imageUrls.
                    runOnUiThread(() -> ToastUtils.show("下载失败,请稍后再试"));
                    hideLoading();
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread()).subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File cacheFile) throws Exception {
                        File root = Environment.getExternalStorageDirectory();
                        File targetDir = new File(root, "dbshy");

                        if (!targetDir.exists()) {
                            targetDir.mkdirs();
                        }

                        // File names are the current millis plus .png, so each copy gets its own
                        // name.
                        String fileName = System.currentTimeMillis() + ".png";
                        File targetFile = new File(targetDir, fileName);

                        // Asks the media scanner to index the new file path.
                        UserDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                        copyFile(cacheFile, targetFile);

                        // The last index ends the chain. Example: with 3 URLs, calls run for 0, 1
                        // and 2, and only index 2 shows the toast, the clipboard dialog and copies
                        // the title.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                            // This runs on a Schedulers.newThread() thread, which has no Looper.
                            // The toast and dialog below need one, so they run on the main thread.
                            runOnUiThread(() -> {
                                ToastUtils.show("下载成功并复制文字到剪贴板");
                                new ClipboardHelper(UserDetailActivity.this).showDialog();
                                ClipboardUtils.copy(UserDetailActivity.this, title);
                            });
                        } else {
                            downloadImages(index + 1, title);
                        }
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // 处理异常
                                if (index == imageUrls.size() - 1) {
                                    hideLoading();
                                } else {
                                    downloadImages(index + 1, title);
                                }
                            }
                        });
    }

    /***权限相关*/
    @RxSubscribe(code = 43, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String metho) {
        // Code 43 carries the storage permission result: "1" means granted, any other value offers
        // settings through a dialog on code 42.
        if ("1".equals(metho)) {
            // Code 43 grant starts the download at index 0 of the last clicked trend's images,
            // titled from it. Without a clicked trend there is nothing to download.
            if (selectedTrend == null) {
                return;
            }
            imageUrls = selectedTrend.imagesLastFirst();
            downloadImages(0, selectedTrend.getDynamic_title());
        } else {
            showConfirmDialog(42, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel),
                    getString(R.string.admin_setting), "2", true, 8);
        }
    }
}
