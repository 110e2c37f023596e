/*
 * Shows a paged feed of trends in a RecyclerView, with swipe-to-refresh, scroll-driven load-more,
 * a banner and a search entry whose hint icon animates in a loop. requestTrends sends a page and
 * limit to TrendListPresenter2, and the results come back through onDataLoaded or onError, routed
 * by tag. The shared fields page, loadingMore and trends decide whether a result replaces the
 * list, is appended to it, or shows the empty view. Item clicks open detail, user, share,
 * image-viewer or contact screens. RxBus events coming from elsewhere trigger refreshes, the
 * shared-element return mapping, a mini program launch, and a storage-permission result that
 * starts a chain of image downloads, one after another.
 */
package com.brarolia.ttcj.prize;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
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
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.BannerBean;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.adapter.TrendAdapter4;
import com.brarolia.ttcj.view.base.BaseFragment2;
import com.brarolia.ttcj.dialog.ClipboardHelper;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.presenter.BannerPresenter;
import com.brarolia.ttcj.presenter.TrendListPresenter2;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.ChatActivity;
import com.brarolia.ttcj.ui.activity.CollectActivity;
import com.brarolia.ttcj.ui.activity.OneKeyShareActivity;
import com.brarolia.ttcj.ui.activity.SearchActivity;
import com.brarolia.ttcj.ui.activity.TouchImageViewActivity;
import com.brarolia.ttcj.ui.activity.TrendDetailActivity;
import com.brarolia.ttcj.ui.activity.UserDetailActivity;
import com.brarolia.ttcj.ui.activity.VipCenterActivity;
import com.brarolia.ttcj.ui.widget.Banner;
import com.brarolia.ttcj.ui.widget.BannerClickListener;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.ui.widget.ViewPagerLoad;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionTrendFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * showConfirmDialog creates a new dialog only when none is showing. A request made while one
     * is open is dropped.
     */
    private ConfirmDialog confirmDialog;
    TrendListPresenter2 presenter;
    /**
     * Passed to the presenter as its tag. onError and onDataLoaded compare against it to tell list
     * results from banner results.
     */
    String trendListTag = "AttentionTrendListPresenter";
    /**
     * Created in initView. requestTrends calls it on every request, so requestTrends must not run
     * before initView.
     */
    LoadMoreListener loadMoreListener;

    LinearLayout searchLayout;
    BannerPresenter bannerPresenter;
    ImageView searchPicHint;
    private Banner banner;

    /**
     * Tag that marks banner results in onDataLoaded and onError.
     */
    String bannerTag = "GetBanner";

    RecyclerView trendList;

    private MySwipeRefresh swipeRefresh;

    AppBarLayout appBarLayout;

    NestedScrollView emptyContainer;

    TextView emptyView;

    /**
     * One-based page number. A refresh resets it to 1, each load-more increments it before
     * sending, and an empty load-more page decrements it again.
     */
    int page = 1;
    /**
     * Holds the kind of the latest request only. The result callbacks read it to choose between
     * appending and replacing, and between a toast and the empty view.
     */
    boolean loadingMore = false;
    // true once a load-more page came back with fewer than 10 items
    private boolean noMoreData;
    /**
     * The list currently given to the adapter. Page 1 replaces it, load-more appends to it, and
     * click and transition code indexes it by position.
     */
    List<Trend> trends;
    TrendAdapter4 adapter;
    /**
     * URLs that downloadImage saves one at a time. write_neicun_permission fills it from
     * selectedTrend before the chain starts.
     */
    List<String> imageUrls;
    /**
     * Read straight from getArguments(), so the fragment must be created with an arguments bundle.
     */
    String goodId;

    /**
     * Finds the views, starts the search-hint animation loop, picks the adapter by the stored ad
     * type, wires the list and its load-more listener, and sizes the banner.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        goodId = getArguments().getString("goodId");
        searchLayout = view.findViewById(R.id.search_ll);
        ShapeUtils.applyShape(searchLayout, 0, 0, 4, R.color.color_f4f8ff);
        // Registered here and unregistered in onDestroy. Between the two, the RxSubscribe methods
        // below receive bus events.
        RxBus.getDefault().register(this);
        banner = view.findViewById(R.id.vp_shop_banner);
        searchPicHint = view.findViewById(R.id.search_pic_hint_iv);

        // Grows the hint from zero to full size over 2 s. Both pivots are 1.0 relative to the
        // view, so it grows out of the bottom-right corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation.setDuration(2000);
        // Alpha 1 to 1 leaves the image unchanged for 4 s, so it works as a hold between two
        // scale-ins.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 1.0f);
        alphaAnimation.setDuration(4000);

        // The two listeners start each other when they end, giving an endless cycle: 2 s scale,
        // then 4 s hold.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchPicHint.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchPicHint.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        searchPicHint.startAnimation(scaleAnimation);

        trendList = view.findViewById(R.id.shop_rv);

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        emptyContainer = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);

        // The ad type defaults to 1. Type 1 uses a fixed slot id, type 2 uses the id stored under
        // the attention-trend key, and any other stored value builds no adapter here.
        if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            adapter = new TrendAdapter4(getActivity(), "YOUR_AD_SLOT_ID", this);
        } else if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 2) {
            adapter = new TrendAdapter4(getActivity(), (String) SpUtils.get("KEY_GM_ATTENTION_TREND_AD_ID", ""), this);
        }

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        trendList.setHasFixedSize(false);
        trendList.setLayoutManager(manager);
        //设置Adapter
        trendList.setAdapter(adapter);

        // Load-more is skipped while the refresh spinner shows, so a scroll cannot start a page
        // request during a visible refresh.
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing()) {
                    requestTrends(true);
                }

            }
        };
        trendList.addOnScrollListener(loadMoreListener);

        // Makes the banner height half the screen width, a 2:1 box. For example, a 1080 px wide
        // screen gives 540 px. The cast requires the banner's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth() / 2;
        banner.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {

    }

    /**
     * Each time the page is shown, the list is reloaded from page 1.
     */
    @Override
    protected void onPageShow() {
        pageVisible = true;
        requestTrends(false);
    }

    @Override
    protected void onPageHide() {
        pageVisible = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_trend;
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClickListener(searchLayout, this);

        // Only a fully expanded app bar reports offset 0. Any collapse gives a negative offset and
        // disables swipe-refresh, so a pull starts a refresh only from the top.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
    }

    /**
     * For a refresh, it resets page to 1 and enables load-more again. For load-more, it moves to
     * the next page, so after page 2 the request sends page=3. Both values go as strings, with a
     * fixed limit of 10. The presenter is created lazily once and reused.
     */
    private void requestTrends(boolean loadMore) {
        loadingMore = loadMore;
        if (loadMore) {
            page++;
        } else {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        if (presenter == null) {
            presenter = new TrendListPresenter2(trendListTag, this);
        }
        Map map = new HashMap<>();
        map.put("page", "" + page);
        map.put("limit", "10");
        // The channel name is added only for two specific channels. Every other channel sends just
        // page and limit.
        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei") || TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            map.put("channal_name", ChannelUtils.getChannel());
        }
        presenter.loadTrendList(map);
    }

    /**
     * requestTrends(false) turns load-more back on right away, so it ends up enabled. This is also
     * the path for the empty-view tap and the refresh bus events.
     */
    @Override
    public void onRefresh() {
        loadMoreListener.setLoadMoreEnabled(false);
        requestTrends(false);
    }

    /**
     * Ignores the tag, so loading from any presenter shows the same swipe spinner.
     */
    @Override
    public void showLoading(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String errorno, String errormsg) {
        if (TextUtils.equals(trendListTag, tag)) {
            // A failed first page shows the empty state (a tap on it retries). A failed load-more
            // only releases the loading flag.
            if (!loadingMore) {
                showEmpty();
            } else {
                // Stops further load-more until a later refresh enables it. Unlike an empty page,
                // the incremented page number is kept.
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(errormsg);
            }
        } else if (TextUtils.equals(bannerTag, tag)) {
            banner.setVisibility(View.GONE);
        } else {
            showToast(errormsg);
        }
    }

    /**
     * Ignores the tag. Any presenter finishing hides the spinner, even if another request is still
     * running.
     */
    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // Drops results that arrive after the fragment is detached, because the code below needs
        // getActivity and resources.
        if (!isAdded()) return;
        if (TextUtils.equals(bannerTag, tag)) {
            // Banner path: each BannerBean gives one image URL. An empty list hides the banner.
            final List bannerList = (List) data;
            if (bannerList.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                ArrayList list = new ArrayList();
                for (int i = 0; i < bannerList.size(); i++) {
                    list.add(((BannerBean) bannerList.get(i)).getImg_url());
                    // Set inside the loop, so each pass replaces the listener with an equal one. A
                    // click looks up the tapped position in bannerList and opens that user,
                    // skipping null entries and entries without a user id.
                    banner.setOnBannerClickListener(new BannerClickListener() {
                        @Override
                        public void onBannerClick(View view, int position) {
                            if (bannerList.get(position) == null ||
                                    TextUtils.isEmpty(((BannerBean) bannerList.get(position)).getUser_id())) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                            intent.putExtra("userId", ((BannerBean) bannerList.get(position)).getUser_id());
                            startActivity(intent);
                        }
                    });
                }
                banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                banner.setImageLoader(new ViewPagerLoad());
                //设置图片网址或地址的集合
                banner.setImages(list);
                banner.setAutoPlay(true);
                banner.setDelayTime(3000);
                banner.setIndicatorGravity(Banner.CENTER);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
            } else {
                banner.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(trendListTag, tag)) {
            // List path: a null or empty first page shows the empty view and returns, leaving
            // trends and the adapter untouched.
            List<Trend> data1 = (List<Trend>) data;

            if (data1 == null || data1.isEmpty()) {
                if (!loadingMore) {
                    showEmpty();
                    return;
                } else {
                    // An empty (or null) load-more page steps the counter back, so the next scroll
                    // asks for the same page number again. An empty list is still appended below.
                    page--;
                    data1 = new ArrayList<>();
                }
            }

            // True only for a load-more page holding 0 to 9 items. For example, page 3 returning 7
            // items sets it, and a refresh never does.
            noMoreData = data1 != null && data1.size() < 10 && loadingMore;
            // Appends only when loading more and a list already exists. A load-more result that
            // arrives before any page-1 list becomes the whole list.
            if (loadingMore && trends != null) {
                trends.addAll(data1);
            } else {
                trends = data1;
            }
            showList();
            // Registered again on every list result, replacing the activity's previous callback.
            // On return from the image viewer, it maps the image at the returned index to the
            // clicked view. For example, dynamic_img "a|b|c" with index 2 maps name "c". The maps
            // are cleared first, and they stay empty if the view is detached from the list.
            ActivityCompat.setExitSharedElementCallback(getActivity(), new SharedElementCallback() {

                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle == null || clickedView == null) {
                        return;
                    }
                    int index = reenterBundle.getInt("index", 0);
                    sharedElements.clear();
                    names.clear();
                    if (clickedView.getParent() == null || clickedView.getParent().getParent() == null) {
                        return;
                    }
                    sharedElements.put(trends.get(clickedPosition).getDynamic_img().split("\\|")[index], clickedView);
                    // Clearing the bundle makes the mapping apply to one return transition only.
                    reenterBundle = null;
                }
            });
            // The fourth argument is false only for page 1 with fewer than 10 items. Page 1 with 6
            // items gives false, and page 2 with 10 gives true. The fifth argument is false only
            // when noMoreData is set.
            adapter.setTrends(trends, loadingMore, false, page == 1 && data1.size() < 10 ? false : true, !noMoreData);
        }
    }

    private void showList() {
        emptyContainer.setVisibility(View.GONE);
        trendList.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list, fills the empty view with the no-trend icon and text, and shows its
     * container.
     */
    private void showEmpty() {
        trendList.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);
        emptyView.setText(getString(R.string.no_attention_trend));
        emptyContainer.setVisibility(View.VISIBLE);
        // Tapping the empty view goes to onItemClick, which refreshes from page 1.
        ClickUtils.setOnClickListener(emptyView, this);
    }

    /**
     * Set by a trend_iv click and read by the shared-element callback. It indexes trends, so it
     * must stay within that list.
     */
    private int clickedPosition;
    private View clickedView;
    /**
     * Filled by the code-5 bus event and cleared after one mapping.
     */
    private Bundle reenterBundle;

    /**
     * Copies the extras of the returning intent. The callback reads its "index" key, defaulting to
     * 0.
     */
    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent i) {
        reenterBundle = new Bundle(i.getExtras());
    }

    /**
     * Dispatches by the id of the clicked view. data is a Trend for most ids, but an Integer
     * position for trend_iv.
     */
    @Override
    public void onItemClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.search_ll:
                ActivityUtils.startActivity(getActivity(), SearchActivity.class, false);
                break;
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.collect_enter:
                ActivityUtils.startActivity(getActivity(), CollectActivity.class, false);
                break;
            case R.id.contact_tv:
                selectedTrend = (Trend) data;
                if (selectedTrend == null) {
                    return;
                }
                // In one channel, a member whose user id equals the stored special id opens chat,
                // other members get ContactDialog, and non-members go to the VIP center. In
                // another channel, chat opens only when the app version equals the stored service
                // version. Every other channel always gets the dialog.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if (AMTApplication.getCurrentUser().getIs_member() == 1) {
                        if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("name", selectedTrend.getNickname());
                            intent.putExtra("userId", selectedTrend.getUser_id());
                            startActivity(intent);
                        } else {
                            new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getSign(),
                                    selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                        }
                    } else {
                        ActivityUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(ScreenUtils.getVersion(getActivity()), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent);
                    } else {
                        new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getSign(),
                                selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                    }
                } else {
                    new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(), selectedTrend.getTel(),
                            selectedTrend.getQq()).show();
                }
                break;
            case R.id.share_tv:
                selectedTrend = (Trend) data;
                if (selectedTrend == null) {
                    return;
                }
                Intent i = new Intent(getActivity(), OneKeyShareActivity.class);
                i.putExtra("trend", selectedTrend);
                startActivity(i);
                break;
            // Records the position and view for the return mapping, then opens the viewer at image
            // 0. The first URL of the '|'-separated list serves as the transition name.
            case R.id.trend_iv:
                clickedPosition = (int) data;
                clickedView = v;
                i = new Intent(getActivity(), TouchImageViewActivity.class);
                i.putExtra("images", trends.get(clickedPosition).getDynamic_img());
                i.putExtra("position", 0);
                i.putExtra("isUserTrend", false);
                i.putExtra("trend", trends.get(clickedPosition));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        v, trends.get(clickedPosition).getDynamic_img().split("\\|")[0]);
                ContextCompat.startActivity(getActivity(), i, options.toBundle());
                break;
            // Unlike the contact and share cases, these branches read selectedTrend without a null
            // check.
            case R.id.head_iv:
            case R.id.name_tv:
                selectedTrend = (Trend) data;
                i = new Intent(getActivity(), UserDetailActivity.class);
                i.putExtra("userId", selectedTrend.getUser_id());
                startActivity(i);
                break;
            case R.id.trend_rl:
            case R.id.content_tv:
                selectedTrend = (Trend) data;
                i = new Intent(getActivity(), TrendDetailActivity.class);
                i.putExtra("trendId", selectedTrend.getId());
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * The last trend acted on. The code-170 and code-38 handlers read it later, after the click
     * that set it.
     */
    private Trend selectedTrend;
    /**
     * Set by the page show, hide and resume callbacks. needsRefresh is read and cleared only in
     * onPageResume.
     */
    private boolean pageVisible, needsRefresh;

    /**
     * Bus codes 15 and 30 both trigger a full reload from page 1.
     */
    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void refreshList(String message) {
        onRefresh();
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshTrend(String message) {
        onRefresh();
    }

    /**
     * Clears the flag before requesting, so each set flag causes one reload on resume.
     */
    @Override
    protected void onPageResume() {
        pageVisible = true;
        if (needsRefresh) {
            needsRefresh = false;
            requestTrends(false);
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the register call in initView, so the bus stops delivering events to a destroyed
        // fragment.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens the release build of a mini program at a detail path carrying the selected trend's id.
     * It returns silently when no trend is selected, and shows a toast when the app is not
     * installed.
     */
    @RxSubscribe(code = 170, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String message) {
        if (selectedTrend == null) {
            return;
        }
        if (!AppUtils.isWxInstalled(getActivity())) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Message "1" means storage access was granted and starts the download chain at index 0.
     * Anything else opens a confirm dialog with code 39 and data "2", which locationFaile1 below
     * turns into opening settings.
     */
    @RxSubscribe(code = 38, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String message) {
        if ("1".equals(message)) {
            imageUrls = selectedTrend.imagesLastFirst();
            downloadImage(0, selectedTrend.getDynamic_title());
        } else {
            showConfirmDialog(39, "存储权限被拒绝,是否去设置",
                    getString(R.string.dialog_cancel),
                    getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    /**
     * Downloads one image per call. Glide fetches imageUrls[index] on an io thread, the copy runs
     * on a new thread, and then index+1 is scheduled on the main thread. The last index ends the
     * chain. With three URLs, a failure at index 1 still moves on to index 2.
     */
    private void downloadImage(int index, String title) {
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) {
                try {
                    // get() blocks until the file is cached, which is why subscribeOn moves this
                    // onto an io thread.
                    e.onNext(Glide.with(getActivity()).load(imageUrls.get(index)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                } catch (Exception e1) {
                    // subscribe runs on the io thread, so the toast is posted to the main thread.
                    getActivity().runOnUiThread(() -> ToastUtils.show("下载失败,请稍后再试"));
                    hideLoading();
                    e1.printStackTrace();
                    // The error consumer below moves on to the next image.
                    e.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        File sdcard = Environment.getExternalStorageDirectory();
                        File destDir = new File(sdcard, "dbshy");
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        // Each file is named by the current time in milliseconds with a .png
                        // extension, inside a fixed folder under external storage.
                        String fileName = System.currentTimeMillis() + ".png";
                        File destFile = new File(destDir, fileName);
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                        //这个广播将会在图库中生成图片链接,最后一个参数必须与存储路径相同
                        copyFile(file, destFile);
                        // Only the last index hides the loading dialog, shows the success toast
                        // and puts the trend title on the clipboard.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                            // This consumer runs on a plain new thread, so the toast and clipboard
                            // calls go to the main thread.
                            getActivity().runOnUiThread(() -> {
                                ToastUtils.show("下载成功并复制文字到剪贴板");
                                new ClipboardHelper(getActivity()).copy();
                                ClipboardUtils.copy(getActivity(), title);
                            });
                        } else {
                            // The next download shows the loading dialog, so it starts on the
                            // main thread.
                            getActivity().runOnUiThread(() -> downloadImage(index + 1, title));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // When the last image fails, only the loading dialog is hidden, with no
                        // success toast or clipboard copy.
                        if (index == imageUrls.size() - 1) {
                            hideLoading();
                        } else {
                            getActivity().runOnUiThread(() -> downloadImage(index + 1, title));
                        }
                    }
                });
    }

    /**
     * Copies through a 1 KB buffer until read returns 0 or less. Exceptions are printed and not
     * rethrown, so callers cannot tell whether the copy succeeded.
     */
    public void copyFile(File f1, File f2) {
        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(f1);
            fosto = new FileOutputStream(f2);
            byte[] bt = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);//将内容写到新文件当中
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                fosfrom.close();
                fosto.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the dialog's data and title visibility before showing it. The data becomes the message
     * of the follow-up bus event, such as "2" for code 39.
     */
    public void showConfirmDialog(int code, String title, String leftTitle,
                                  String rightTitle, Object data, boolean visible, int titleVisibility) {
        if ((confirmDialog == null) || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(getActivity(), code, title, leftTitle,
                    rightTitle, visible);
            confirmDialog.setData(data);
            confirmDialog.setTitleVisibility(titleVisibility);
            confirmDialog.show();
        }
    }

    /**
     * Opens the app settings only when the message is "2". Any other message is ignored.
     */
    @RxSubscribe(code = 39, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String message) {
        if (TextUtils.equals("2", message)) {
            ActivityUtils.openSettings(getActivity());
        }
    }

}
