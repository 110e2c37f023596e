/*
 * Shows a paged list of trends for one goods class, whose id comes from the fragment arguments,
 * under a banner, a search bar and an app bar, with pull-to-refresh and scroll-to-load-more.
 * loadTrends sends page requests through ShopTrendListPresenter, and BannerPresenter fetches the
 * banner; both report back through showLoading, hideLoading, onError and onDataLoaded, which tell
 * the two sources apart by tag. Clicks on header views, the empty view and adapter rows all end in
 * onItemClick, which opens search, contact, share, image viewer, user and detail screens. RxBus
 * events, subscribed from initView until onDestroy, trigger refreshes, the shared-element return
 * mapping, a WeChat mini program launch and, after a storage permission answer, a download of the
 * selected trend's images one after another. Later events read the selected trend, position and
 * view that these clicks record.
 */
package com.brarolia.ttcj.prize;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.brarolia.ttcj.presenter.BannerPresenter;
import com.brarolia.ttcj.presenter.FavoritesPresenter;
import com.brarolia.ttcj.presenter.ShopTrendListPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.ChatActivity;
import com.brarolia.ttcj.ui.activity.CollectActivity;
import com.brarolia.ttcj.ui.activity.OneKeyShareActivity;
import com.brarolia.ttcj.ui.activity.PhotoActivity;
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
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.PermissionUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.adapter.TrendAdapter2;
import com.brarolia.ttcj.view.base.BaseFragment2;
import com.brarolia.ttcj.dialog.ClipboardHelper;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.dialog.LoadingDialogFactory;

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

/**
 * The fragment is passed as the callback target to its presenters, to ClickUtils and to the
 * adapter, and the swipe gesture calls onRefresh.
 */
public class ShopTrendFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shows the spinner between showLoading and hideLoading, and is enabled only while the app bar
     * is fully expanded.
     */
    private MySwipeRefresh swipeRefresh;
    /**
     * Calls loadTrends(true) when the list is scrolled to its end. It is switched off after a
     * failed load-more and switched back on by every first-page load.
     */
    LoadMoreListener scrollListener;
    RecyclerView recyclerView;
    /**
     * Holds the rows given to the adapter. A first-page result replaces it and a load-more result
     * is appended, so the positions from row clicks index into it.
     */
    List<Trend> trends;
    TrendAdapter2 adapter;
    /**
     * Is true only after a load-more returns fewer than 10 items. For example, a third page with 7
     * items sets it, but a first page with 7 items does not, because isLoadingMore is false then.
     */
    private boolean isLastPage;
    ShopTrendListPresenter trendPresenter;
    FavoritesPresenter favoritesPresenter;
    BannerPresenter bannerPresenter;
    TextView emptyView;
    NestedScrollView emptyScrollView;
    /**
     * Is set by contact, share, head, name and content clicks, and is read later by the WeChat
     * launch and the image download events. The trend_iv click does not set it.
     */
    private Trend selectedTrend;
    /**
     * Is read from the "goodId" argument in initView. It is sent as class_id with every page
     * request and with every banner request.
     */
    String goodId;
    /**
     * Holds a copy of the extras delivered on event code 5. The exit shared-element callback reads
     * it once and sets it back to null.
     */
    private Bundle reenterBundle;
    /**
     * selectedPosition and selectedView are set only by the trend_iv click. They tell the
     * shared-element callback which row's image and view to map on return.
     */
    private int selectedPosition;
    private View selectedView;
    AppBarLayout appBarLayout;
    LinearLayout searchLayout;
    ImageView searchPicView, searchHintView, collectEnterView;
    private Banner banner;
    /**
     * bannerTag, presenterTag and favoritesTag are the tags that each loading, error and data
     * callback compares to decide which source the call belongs to.
     */
    String bannerTag = "GetBanner";
    /**
     * Goes up by one before each load-more request and back down by one when that page comes back
     * empty. For example, an empty page 3 sets it back to 2, so the next scroll asks for page 3
     * again.
     */
    int page = 1;//列表开始页码
    boolean isLoadingMore = false;
    String presenterTag = "ShopTrendListPresenter";
    String favoritesTag = "DynamicFavoritesPresenter";
    /**
     * When true, the picture search opens PhotoActivity directly. When false, permissions are
     * requested first.
     */
    private boolean isPhotoSearch = false;
    /**
     * Kept so that a second showShareDialog call is ignored while the first dialog is still
     * showing.
     */
    private ConfirmDialog shareDialog;
    private LinearLayout headLayout;
    /**
     * Shared between the UI thread and the download chain. The background code only touches it
     * through runOnUiThread.
     */
    private Dialog loadingDialog;
    /**
     * The list of URLs that downloadImages walks by index. It must be assigned before the first
     * call.
     */
    List<String> imageUrls;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_trend;
    }

    /**
     * Asks only for the banner, with the same arguments that onRefresh uses. The first page of the
     * list is requested by onPageShow.
     */
    @Override
    protected void initData() {
        bannerPresenter = new BannerPresenter(bannerTag, this);
        bannerPresenter.getBanner(true, goodId, "2");
    }

    /**
     * Reads searchLayout, collectEnterView, the search image views and appBarLayout, so it depends
     * on initView having looked them up first. The header clicks go to the cases with the same ids
     * in onItemClick.
     */
    @Override
    protected void initListener() {
        ClickUtils.setOnClickListener(searchLayout, this);
        ClickUtils.setOnClickListener(collectEnterView, this);
        ClickUtils.setOnClickListener(searchPicView, this);
        ClickUtils.setOnClickListener(searchHintView, this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //0 为展开，
                if (verticalOffset >= 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // getArguments() must be non-null and carry "goodId", or this line throws before any view
        // is set up.
        goodId = getArguments().getString("goodId");
        searchLayout = view.findViewById(R.id.search_ll);
        searchPicView = view.findViewById(R.id.search_pic_iv);
        searchHintView = view.findViewById(R.id.search_pic_hint_iv);
        collectEnterView = view.findViewById(R.id.collect_enter);
        headLayout = view.findViewById(R.id.head_ll);
        // Grows the hint from nothing to full size over 2 s. The pivot is the view's bottom-right
        // corner (1, 1 relative to itself).
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        scaleAnimation.setDuration(2000);

        // Going from alpha 1 to alpha 1 changes nothing on screen, so this is a 4 s hold between
        // two scale runs.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 1f);
        alphaAnimation.setDuration(4000);
        // Each animation starts the other when it ends, so the hint loops without end: 2 s of
        // growing, then 4 s of holding.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchHintView.startAnimation(alphaAnimation);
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
                searchHintView.startAnimation(scaleAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchHintView.startAnimation(scaleAnimation);
        ShapeUtils.setShapeBackground(searchLayout, 0f, 0, 4, R.color.color_f4f4f8);

        // Registers the @RxSubscribe methods of this fragment. onDestroy unregisters them.
        RxBus.getDefault().register(this);
        banner = view.findViewById(R.id.vp_shop_banner);
        recyclerView = view.findViewById(R.id.shop_rv);
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        emptyScrollView = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        // The ad type is read from SpUtils with a default of 1. Type 1 builds the adapter with a
        // fixed slot id, and type 2 uses the id stored under KEY_GM_TREND_AD_ID.
        if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 1) {
            adapter = new TrendAdapter2(getActivity(), "YOUR_AD_SLOT_ID", this);
        } else if ((Integer) SpUtils.get("KEY_AD_TYPE", 1) == 2) {

            adapter = new TrendAdapter2(getActivity(), (String) SpUtils.get("KEY_GM_TREND_AD_ID", ""), this);

        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        scrollListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // loadTrends keeps page and isLoadingMore in shared fields. A load-more that
                // started during a refresh would move page and flip the mode while the first-page
                // request is still pending.
                if (swipeRefresh.isRefreshing()) return;
                loadTrends(true);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // Keeps the banner at a 2:1 ratio, for example 540 px high on a screen 1080 px wide. The
        // cast requires the banner's parent to be a RelativeLayout.
        imageParams.height = ScreenUtils.getScreenWidth() / 2;
        banner.setLayoutParams(imageParams);

    }


    @Override
    public void onRefresh() {
        scrollListener.setLoadMoreEnabled(false);
        bannerPresenter.getBanner(true, goodId, "2");
        loadTrends(false);
        RxBus.getDefault().post(271, "");
    }


    private void loadTrends(boolean loadMore) {
        // A single flag records the mode of the latest request. onDataLoaded and onError read it to
        // decide whether to append or replace, and how to handle an empty result.
        isLoadingMore = loadMore;
        if (!loadMore) {
            // A first-page load starts again from page 1 and turns load-more back on, which undoes
            // the disabling done by onRefresh and by a failed load-more.
            page = 1;
            scrollListener.setLoadMoreEnabled(true);
        } else {
            page++;
        }
        // The presenter is created on the first request and reused after that, always with
        // presenterTag, so its results match the presenterTag branches.
        if (trendPresenter == null) {

            trendPresenter = new ShopTrendListPresenter(presenterTag, this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // The page size of 10 must match the "< 10" checks in onDataLoaded that decide the last page.
        params.put("limit", "10");
        params.put("class_id", goodId);
        // The channel name is added only for the "huawei" and "oppo" channels, under the key
        // "channal_name" as written.
        if (TextUtils.equals(ChannelUtils.getChannel(), "huawei") || TextUtils.equals(ChannelUtils.getChannel(), "oppo"))
            params.put("channal_name", ChannelUtils.getChannel());
        trendPresenter.getTrendList(params);
    }


    @Override
    public void showLoading(String tag) {
        swipeRefresh.setRefreshing(true);

    }

    /**
     * Nothing here changes page, so after a failed load-more the page number stays advanced.
     */
    @Override
    public void onError(String tag, String code, String msg) {
        if (TextUtils.equals(presenterTag, tag)) {
            // A failed first-page load shows the empty view (a tap on it retries).
            if (!isLoadingMore) {
                showEmptyView();
            } else {
                scrollListener.setLoadMoreEnabled(false);
                showToast(msg);
            }
        } else if (TextUtils.equals(bannerTag, tag)) {
            // A banner failure only hides the banner and leaves the list as it is.
            banner.setVisibility(View.GONE);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }


    @Override
    public void onDataLoaded(String tag, Object value) {
        // Results that arrive after the fragment is detached are dropped, because the code below
        // needs views, getString and getActivity.
        if (isAdded()) {
            if (TextUtils.equals(bannerTag, tag)) {
                List<BannerBean> banners = (List<BannerBean>) value;
                // On the "oppo" channel the banner stays hidden whatever the server returns.
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    banner.setVisibility(View.GONE);
                } else if (banners.size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    ArrayList<String> imgUrls = new ArrayList<>();
                    for (int i = 0; i < banners.size(); i++) {
                        imgUrls.add(banners.get(i).getImg_url());
                        // A banner tap opens the user detail only when the item at that position
                        // exists and has a non-empty user id. Otherwise the tap does nothing.
                        banner.setOnBannerClickListener(new BannerClickListener() {
                            @Override
                            public void onBannerClick(View view, int position) {
                                if (banners.get(position) != null && !TextUtils.isEmpty(banners.get(position).getUser_id())) {
                                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                                    intent.putExtra("userId", banners.get(position).getUser_id());
                                    startActivity(intent);
                                    return;
                                }
                            }
                        });
                    }
                    banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                    banner.setImageLoader(new ViewPagerLoad());
                    banner.setImages(imgUrls);
                    banner.setAutoPlay(true);
                    //设置轮播时间
                    banner.setDelayTime(3000);
                    banner.setIndicatorGravity(Banner.CENTER);
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                } else {
                    banner.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(presenterTag, tag)) {
                // No list is taken as an empty one.
                List<Trend> result = value == null ? new ArrayList<>() : (List<Trend>) value;
                if (result == null || result.isEmpty()) {
                    // An empty first page shows the empty view and returns, leaving trends and the
                    // adapter as they were. An empty load-more keeps going, so it is marked as the
                    // last page.
                    if (!isLoadingMore) {
                        showEmptyView();
                        return;
                    }
                    page--;
                }
                isLastPage = (result != null && result.size() < 10) && isLoadingMore;
                // Results are appended only in load-more mode with an existing list. In every
                // other case the result becomes the whole list.
                if (isLoadingMore && trends != null)
                    trends.addAll(result);
                else
                    trends = result;
                hideEmptyView();
                // Registered again on each list load. On return from the image viewer, it maps the
                // URL of the image being viewed to the thumbnail that was tapped.
                ActivityCompat.setExitSharedElementCallback(getActivity(), new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        // Without a return bundle or a tapped view, the framework's default
                        // mapping is left as it is.
                        if (reenterBundle == null || selectedView == null)
                            return;
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        // A view that is no longer attached, for example a row recycled away, is
                        // not mapped, and the cleared maps mean no shared element is used.
                        if (selectedView.getParent() == null || selectedView.getParent().getParent() == null) {
                            return;
                        }
                        // The key is the image URL at the returned index within the '|'-separated
                        // dynamic_img. It uses the same naming as the launch in onItemClick, which uses
                        // index 0. The bundle is cleared afterwards, so each return maps only
                        // once.
                        sharedElements.put(trends.get(selectedPosition).getDynamic_img().split("\\|")[index], selectedView);
                        reenterBundle = null;
                    }
                });
                // The fourth argument is false only when the first page holds fewer than 10 items.
                // For example, a first page of 6 gives false and a first page of 10 gives true.
                // The fifth argument is the reverse of isLastPage.
                adapter.setTrends(trends, isLoadingMore, false, !(page == 1 && result.size() < 10), !isLastPage);
            } else if (TextUtils.equals(favoritesTag, tag)) {
                // Confirms that a favorite was removed, then posts code 30, the same code that
                // refreshTrend subscribes to.
                ToastUtils.show("取消收藏成功");
                RxBus.getDefault().post(30, "");

            }
        }
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        // Puts the no_trend image above the text.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);

        emptyView.setText(getString(R.string.no_trend));
        emptyScrollView.setVisibility(View.VISIBLE);
        // Makes the empty view clickable, so a tap reaches the public_empty_view case in
        // onItemClick and calls onRefresh.
        ClickUtils.setOnClickListener(emptyView, this);
    }

    public void hideEmptyView() {
        emptyScrollView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showShareDialog(int tag, String hintMsg, String leftMsg, String rightMsg, Object data, boolean canCancle, int titleVisibility) {

        // A new dialog is built only when none is showing, so a request made while one is open is
        // dropped, not queued.
        if (shareDialog == null || !shareDialog.isShowing()) {
            shareDialog = new ConfirmDialog(getActivity(), tag, hintMsg, leftMsg, rightMsg, canCancle);
            shareDialog.setData(data);
            shareDialog.setTitleVisibility(titleVisibility);
            shareDialog.show();
        }
    }

    /**
     * Does nothing when the fragment is not added, so no dialog is built for a missing activity.
     */
    public void showLoading(int resId, boolean canCancle) {
        if (isAdded()) {
            // The dialog is built once with the first resId and canCancle, and later calls reuse it.
            // Only dismissLoading clears it so a new one can be built.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(getActivity(), resId, canCancle);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        // If dismiss throws, the error is dropped and the reference is kept, so the next
        // showLoading reuses that dialog.
        if (isAdded() && loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable e1) {
            }
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.search_ll:
                ActivityUtils.startActivity(getActivity(), SearchActivity.class, false);
                break;
            case R.id.search_pic_iv://点击图片搜索
            case R.id.search_pic_hint_iv:
                if (isPhotoSearch) {
                    Intent intent = new Intent(getActivity(), PhotoActivity.class);
                    intent.putExtra("num", 1);
                    intent.putExtra("isSearch", true);//是否调用拍照后搜索功能
                    intent.putExtra("rxBusCode", 64);//设置回传code
                    startActivity(intent);
                } else {
                    // Below API 29 storage is asked first (answer on 65); from 29 on images (storage
                    // below 33) and camera together, answered on 68.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        PermissionUtils.requestPermissions(getActivity(), 65, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    } else {
                        PermissionUtils.requestPermissions(getActivity(), 68, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    }
                }

                break;
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.collect_enter:
                ActivityUtils.startActivity(getActivity(), CollectActivity.class, false);
                break;
            case R.id.contact_tv:
                // On the "oppo" channel, members (is_member 1) whose user id equals the stored
                // SPECIAL_ID_NUM go to chat, other members get the contact dialog, and non-members
                // are sent to the VIP center.
                selectedTrend = (Trend) data;
                if (selectedTrend == null) return;

                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    if (AMTApplication.getUserInfo().getIs_member() == 1) {
                        if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("name", selectedTrend.getNickname());
                            intent.putExtra("userId", selectedTrend.getUser_id());
                            startActivity(intent);
                        } else {
                            new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                        }
                    } else {
                        ActivityUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                    }

                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    if (TextUtils.equals(ScreenUtils.getVersionName(getActivity()), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent);
                    } else {
                        new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                    }
                } else {
                    new ContactDialog(getActivity(), selectedTrend.getUser_id(), selectedTrend.getHead_img(), selectedTrend.getNickname(), selectedTrend.getSign(), selectedTrend.getWx(), selectedTrend.getTel(), selectedTrend.getQq()).show();
                }
                break;
            case R.id.share_tv:
                selectedTrend = (Trend) data;
                if (selectedTrend == null) return;
                Intent shareIntent = new Intent(getActivity(), OneKeyShareActivity.class);
                shareIntent.putExtra("trend", selectedTrend);
                startActivity(shareIntent);

                break;
            case R.id.trend_iv: {
                // Records the row and view so the return transition can map back to this
                // thumbnail.
                selectedPosition = (int) data;
                selectedView = view;
                Intent intent = new Intent(getActivity(), TouchImageViewActivity.class);
                intent.putExtra("images", trends.get(selectedPosition).getDynamic_img());
                // Position 0 opens the viewer on the first image, which matches the transition
                // name built from index 0 below.
                intent.putExtra("position", 0);
                intent.putExtra("isUserTrend", false);
                intent.putExtra("trend", trends.get(selectedPosition));

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, trends.get(selectedPosition).getDynamic_img().split("\\|")[0]);

                ContextCompat.startActivity(getActivity(), intent, options.toBundle());
            }
            break;
            case R.id.head_iv:
            case R.id.name_tv: {
                // Unlike the contact and share cases, these cases do not check data for null
                // before reading the user id.
                selectedTrend = (Trend) data;
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("userId", selectedTrend.getUser_id());
                startActivity(intent);
            }
            break;
            case R.id.trend_rl:
            case R.id.content_tv: {
                selectedTrend = (Trend) data;
                Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
                intent.putExtra("trendId", selectedTrend.getId());//动态id
                startActivity(intent);
            }
            break;

        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, so no event handler runs on a destroyed
        // fragment.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @RxSubscribe(code = 169, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String data) {
        if (selectedTrend == null) return;
        if (!AppUtils.isWxInstalled(getActivity())) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 原始ID
        req.path = "pages/sub/detail/index?dynamicId=" + selectedTrend.getId();                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;        // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    @Override
    protected void onPageHide() {
        isPageVisible = false;
    }

    @Override
    protected void onPageShow() {
        isPageVisible = true;
        loadTrends(false);
    }

    @Override
    protected void onPageResume() {
        isPageVisible = true;
        // needReload is cleared before loading, so one resume causes at most one reload.
        if (needReload) {
            needReload = false;

            loadTrends(false);
        }
    }

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        // Copies the extras into a new Bundle, so the callback keeps its own copy and can clear it
        // after mapping.
        reenterBundle = new Bundle(data.getExtras());
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshTrend(String data) {
        // Event code 30 runs the same full refresh as a pull-down, banner included.
        onRefresh();
    }

    private String pendingTag;
    private boolean isPageVisible, needReload;

    @RxSubscribe(code = 38, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String data) {
        if ("1".equals(data)) {
            // "1" means storage permission was granted. The download list is the selected trend's
            // '|'-separated images, last first; it starts at index 0 and uses the trend's title as
            // the clipboard text.
            imageUrls = selectedTrend.imagesLastFirst();
            downloadImages(0, selectedTrend.getDynamic_title());
        } else {
            // Tag 39 and data "2" are what locationFaile1 checks on code 39 before it opens the
            // app settings.
            showShareDialog(39, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 39, observeOnThread = EventThread.MAIN)
    public void locationFaile1(String data) {
        // Opens the app's settings screen only for the data "2" sent with the denial dialog, and
        // ignores anything else.
        if (TextUtils.equals("2", data)) {
            ActivityUtils.openAppSettings(getActivity());
        }
    }

    /**
     * Each call downloads the image at index i and then calls itself with i + 1. For example, with
     * 3 URLs the calls run for i = 0, 1 and 2. Only the last one dismisses the loading dialog and
     * copies the text. A failed image passes on to the next index through the error consumer.
     * Later calls come from a worker thread, so the dialog and toast work runs on the UI thread, in
     * the order it is asked for.
     */
    private void downloadImages(int i, String text) {
        // The loading dialog is reused, so calls for later indexes only show the existing dialog
        // again if it was hidden.
        getActivity().runOnUiThread(() -> showLoading(R.string.loading_hint, false));
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) {
                try {
                    // Glide's blocking get() waits for the whole file, which is why the work is
                    // subscribed on the io scheduler. SIZE_ORIGINAL keeps the full resolution.
                    e.onNext(Glide.with(getActivity())
                            .load(imageUrls.get(i))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get());
                } catch (Exception e1) {
                    // A failure toasts and dismisses right away, and onError then moves on to the
                    // next index, which shows the dialog again. For example, with 3 URLs and the
                    // second failing, the third still downloads.
                    getActivity().runOnUiThread(() -> {
                        ToastUtils.show("下载失败,请稍后再试");
                        dismissLoading();
                    });
                    e1.printStackTrace();
                    e.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // Files go into a "dbshy" folder at the root of external storage, which
                        // mkdirs creates when it is missing.
                        File appDir = Environment.getExternalStorageDirectory();
                        File appDirPic = new File(appDir, "dbshy");
                        if (!appDirPic.exists()) {
                            appDirPic.mkdirs();
                        }
                        // Names each file after the current time in milliseconds, with a .png
                        // suffix.
                        String fileName = System.currentTimeMillis() + ".png";
                        File destFile = new File(appDirPic, fileName);
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                        copyFile(file, destFile);
                        // Only a successful last image ends with the success toast, the clipboard
                        // hint and the copy of the text.
                        if (i == imageUrls.size() - 1) {
                            getActivity().runOnUiThread(() -> {
                                dismissLoading();
                                ToastUtils.show("下载成功并复制文字到剪贴板");
                                new ClipboardHelper(getActivity()).show();
                                ClipboardUtils.copyText(getActivity(), text);
                            });
                        } else {
                            downloadImages(i + 1, text);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // When the last image fails, the chain only closes the dialog, with no
                        // clipboard copy and no success toast.
                        if (i == imageUrls.size() - 1) {
                            getActivity().runOnUiThread(() -> dismissLoading());
                        } else {
                            downloadImages(i + 1, text);
                        }
                    }
                });

    }


    /**
     * Copies in 1024-byte chunks until read returns -1. Errors are printed and not thrown, so
     * downloadImages goes on as if the copy had worked.
     */
    public void copyFile(File sourceFile, File targetFile) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            byte[] b = new byte[1024];
            int len;
            while ((len = input.read(b)) > 0) {
                output.write(b, 0, len);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                // Both streams are closed in finally, whether the copy finished or failed.
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
