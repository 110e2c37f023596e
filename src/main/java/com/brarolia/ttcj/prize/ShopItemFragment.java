/*
 * One page of the shop pager, for a single goods class whose id comes from the "goodId" argument.
 * It shows a banner for that class and a grid of shop users loaded 100 at a time, with
 * pull-to-refresh, load-more at the bottom of the scroll and an empty state that retries on tap.
 * initView must run before initData and initListener, since they use classId and the views it
 * sets. Result and error callbacks share the loadingMore, page and retryPending state with
 * loadShops and onRefresh to decide whether to replace, append, step the page back or retry.
 */
package com.brarolia.ttcj.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.ShopAdapter;
import com.brarolia.ttcj.bean.BannerBean;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.view.base.BaseFragment2;
import com.brarolia.ttcj.presenter.BannerPresenter;
import com.brarolia.ttcj.presenter.ShopListPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.activity.UserDetailActivity;
import com.brarolia.ttcj.ui.widget.Banner;
import com.brarolia.ttcj.ui.widget.BannerClickListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.ui.widget.ViewPagerLoad;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopItemFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    private Banner banner;

    private MySwipeRefresh refreshLayout;

    RecyclerView shopRecycler;

    NestedScrollView emptyScroll;

    NestedScrollView contentScroll;

    ShopListPresenter shopPresenter;

    AppBarLayout appBarLayout;

    String classId;

    ShopAdapter shopAdapter;

    BannerPresenter bannerPresenter;

    List<UserInfo> shopUsers;

    /**
     * True when a load-more page returned fewer than 100 rows; the adapter gets its negation.
     */
    private boolean noMoreData;

    private LinearLayout headLayout;

    TextView emptyView;

    String bannerTag = "GetBanner";

    /**
     * 1-based. loadShops raises it for load-more and resets it for a refresh, and it is stepped
     * back when a load-more fails or comes back empty.
     */
    int page = 1;

    /**
     * Mode of the latest request. The result and error handlers read it to choose between append
     * and replace, or between toast and empty state.
     */
    boolean loadingMore = false;

    String shopTag = "ShopListPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_item;
    }

    @Override
    protected void initData() {
        bannerPresenter = new BannerPresenter(bannerTag,this);
        // Relies on initView having already set classId.
        bannerPresenter.getBanner(true, classId, "1");
    }


    @Override
    protected void initListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 only when the app bar is fully expanded. Any negative value,
                // such as -40, disables the pull-to-refresh gesture so it does not trigger
                // mid-scroll.
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Set here because initData's banner request and every list request send it as the class
        // id.
        classId = getArguments().getString("goodId");

        RxBus.getDefault().register(this);

        banner = view.findViewById(R.id.vp_shop_banner);
        shopRecycler = view.findViewById(R.id.shop_rv);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        headLayout = view.findViewById(R.id.head_ll);
        emptyScroll = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        contentScroll = view.findViewById(R.id.content_nestedscrollview);

        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);

        shopAdapter = new ShopAdapter(getActivity(), this);

        // Four shops per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        shopRecycler.setHasFixedSize(false);
        shopRecycler.setLayoutManager(layoutManager);
        shopRecycler.setAdapter(shopAdapter);
        // With its own scrolling off, the grid scrolls inside contentScroll, whose listener
        // detects the bottom for load-more.
        shopRecycler.setNestedScrollingEnabled(false);

        //滑动监听
        contentScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Bottom means scrollY equals content height minus viewport height. For example,
                // 3000 - 1200 gives 1800. It is skipped while a request is running, because
                // showLoading and hideLoading toggle the spinner.
                if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    if (!refreshLayout.isRefreshing()) {
                        //页数加1
                        loadShops(true);
                    }
                }
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The banner height is half the screen width, e.g. 540px on a 1080px-wide screen, for a
        // 2:1 banner.
        params.height = ScreenUtils.getScreenWidth() / 2;
        banner.setLayoutParams(params);


    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDataLoaded(String tag, Object object) {
        // Results arriving after detach are dropped, since the views and getActivity are no longer
        // usable.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(bannerTag, tag)) {
            List<BannerBean> banners = (List<BannerBean>) object;

            // The oppo channel never shows the banner, whatever the result.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                banner.setVisibility(View.GONE);
            } else if (banners.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                List<String> imagePaths = new ArrayList<>();
                for (int k = 0; k < banners.size(); k++) {
                    imagePaths.add(banners.get(k).getImg_url());
                    // Set on every pass of the loop. Each listener looks up the banner at the
                    // clicked position and opens its user only when a user id is present.
                    banner.setOnBannerClickListener(new BannerClickListener() {
                        @Override
                        public void onBannerClick(View v, int position) {
                            if (banners.get(position) != null && !TextUtils.isEmpty(banners.get(position).getUser_id())) {
                                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                                intent.putExtra("userId", banners.get(position).getUser_id());
                                startActivity(intent);
                            }

                        }
                    });
                }

                banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                banner.setImageLoader(new ViewPagerLoad());
                //设置图片集合
                banner.setImages(imagePaths);
                //设置自动轮播
                banner.setAutoPlay(true);
                //设置轮播时间
                banner.setDelayTime(3000);
                //设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(Banner.CENTER);
                //start...
                banner.start();
            } else {
                banner.setVisibility(View.GONE);
            }


        } else if (TextUtils.equals(shopTag, tag)) {
            // No list is taken as an empty one.
            List<UserInfo> shopInfos = object == null ? new ArrayList<>() : (List<UserInfo>) object;
            // An empty first page shows the empty state. An empty load-more steps the page back.
            // It then stops if a retry is pending, and otherwise goes on with an empty batch,
            // which sets noMoreData.
            if (shopInfos == null || shopInfos.isEmpty()) {
                if (!loadingMore) {
                    showEmpty();
                    return;
                } else {
                    page--;
                    if (retryPending){
                        return;
                    }
                }
            }
            // For example, a load-more returning 37 rows gives 37 < 100 and ends paging. A first
            // page of 37 leaves it false, because loadingMore is false.
            noMoreData = shopInfos != null && shopInfos.size() < 100 && loadingMore;

            // Load-more appends to the current list. A first page, or a load-more with no list
            // yet, replaces it.
            if (loadingMore && shopUsers != null) {
                shopUsers.addAll(shopInfos);
            } else {
                shopUsers = shopInfos;
            }
            showList();
            shopAdapter.setData(shopUsers, loadingMore, false, false, !noMoreData);

        }

    }

    /**
     * Set once a failed first page has triggered its automatic retry, so a second failure does not
     * loop. onRefresh clears it.
     */
    boolean retryPending = false;
    /**
     * onPageResume loads the first page when pendingLoad is set and clears it; visible tracks page
     * show and hide.
     */
    boolean visible, pendingLoad;

    @Override
    public void showLoading(String tag) {
        // Any request, banner or list, turns the spinner on until hideLoading.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String error, String info) {
        // Ignored after detach, like the results, since showEmpty needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(shopTag, tag)) {
            // A failed first page shows the empty state and retries once with a full refresh (a
            // tap on the empty view retries again). A failed load-more shows a toast, keeps the
            // list and steps the page back, so the next load-more asks for it again.
            if (!loadingMore) {
                showEmpty();
                if (!retryPending) {
                    onRefresh();
                    retryPending = true;
                }
            } else {
                page--;
                showToast(info);
            }
        } else if (TextUtils.equals(bannerTag, tag)) {
            banner.setVisibility(View.GONE);
        }else{
            showToast(info);
        }
    }

    @Override
    public void hideLoading(String tag) {
        // Clears the spinner after any request, which also lets the bottom-of-scroll check load
        // more again.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(View view, Object object) {
        switch (view.getId()) {
            case R.id.shop_rl:
                UserInfo userInfo = (UserInfo) object;
                Intent itent = new Intent(getActivity(), UserDetailActivity.class);
                itent.putExtra("userId", userInfo.getUserId());
                startActivity(itent);
                break;
            case R.id.public_empty_view:
                // Tapping the empty view runs a full refresh.
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Cleared so a failure of this refresh gets one automatic retry again.
        retryPending = false;
        bannerPresenter.getBanner(true, classId, "1");
        loadShops(false);
        // Notifies RxBus subscribers of code 271 that this page refreshed.
        RxBus.getDefault().post(271,"");
    }

    private void loadShops(boolean loadMore) {
        // Set before the request so the result and error handlers see the mode of this request.
        loadingMore = loadMore;
        if (loadMore){
            page++;
        }else{
            page=1;
        }
        if (shopPresenter == null) {
            shopPresenter = new ShopListPresenter(shopTag, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // Must stay equal to the 100-row threshold in onDataLoaded, or paging stops early or
        // never.
        map.put("limit", 100 + "");
        map.put("class_id", classId);

        shopPresenter.getShopList(map);
    }

    public void showList() {
        emptyScroll.setVisibility(View.GONE);
        shopRecycler.setVisibility(View.VISIBLE);
    }


    private void showEmpty() {
        shopRecycler.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_shop, 0, 0);
        emptyView.setText(getString(R.string.no_shop));
        emptyScroll.setVisibility(View.VISIBLE);
        // Bound every time the empty state shows, so a tap always reaches onItemClick.
        ClickUtils.setOnClick(emptyView, this);
    }

    @Override
    protected void onPageShow() {
        visible = true;
        loadShops(false);
    }

    @Override
    protected void onPageHide() {
        visible = false;
    }

    @Override
    protected void onPageResume() {
        visible = true;
        if (pendingLoad) {
            pendingLoad = false;
            loadShops(false);
        }
    }
}
