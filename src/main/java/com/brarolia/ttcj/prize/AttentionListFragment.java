/*
 * Shows a paged list of followed users in a swipe-refresh RecyclerView, with an empty view when
 * nothing comes back. requestList records the kind of request in page, isLoadingMore and isReload,
 * then asks the presenter for a page of 10. The answer arrives in onDataLoaded or onError, which
 * read those fields to decide whether to replace the list, append to it, roll back the page or
 * show the empty view. First-page requests come from a swipe, a tap on the empty view, each page
 * show and RxBus events 15 and 180; load-more comes from scrolling. Tapping a user opens their
 * details, and tapping contact picks chat, a contact dialog or the VIP center depending on the
 * channel.
 */
package com.brarolia.ttcj.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.presenter.AttentionPresenter2;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.ChatActivity;
import com.brarolia.ttcj.ui.activity.SearchActivity;
import com.brarolia.ttcj.ui.activity.UserDetailActivity;
import com.brarolia.ttcj.ui.activity.VipCenterActivity;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.adapter.AttentionAdapter;
import com.brarolia.ttcj.view.base.BaseFragment2;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    AttentionAdapter adapter;
    MySwipeRefresh refreshLayout;
    RecyclerView recyclerView;
    NestedScrollView emptyScrollView;
    TextView emptyView;
    LoadMoreListener loadMoreListener;
    boolean noMoreData;
    List<UserInfo> userList = new ArrayList<>();
    /**
     * One-based number of the last requested page: load-more adds one, and a first-page request
     * resets it to 1.
     */
    int page = 1;
    /**
     * Set by each requestList call and read by the callbacks to tell a first-page answer from a
     * load-more answer.
     */
    boolean isLoadingMore = false;//是否正在加载
    boolean isReload = false;
    LinearLayout searchLayout;
    ImageView searchHintIcon;
    AttentionPresenter2 presenter;
    String requestTag = "AttentionListPresenter";

    private ConfirmDialog popupDialog;
    boolean needReload;
    /**
     * visible follows onPageShow, onPageHide and onPageResume; pendingReload makes the next
     * onPageResume run a first-page request.
     */
    boolean visible, pendingReload;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }


    @Override
    public void onItemClick(View view, Object data) {

        switch (view.getId()) {
            case R.id.public_empty_view://空界面
                onRefresh();
                break;
            case R.id.attention_rl:
                UserInfo info = (UserInfo) data;
                // The details screen receives only the user id, under "userId".
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("userId", info.getUserId());
                startActivity(intent);
                break;
            case R.id.search_ll://搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.contact_tv:
                UserInfo info1 = (UserInfo) data;
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {//是OPPO渠道
                    // On the oppo channel, non-members go to the VIP center. Members whose user id
                    // equals the stored SPECIAL_ID_NUM open chat, and other members get the
                    // contact dialog.
                    if (AMTApplication.getCurrentUser().getIs_member() == 1) {//是会员
                        if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))) {
                            Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                            intent1.putExtra("name", info1.getNickName());
                            intent1.putExtra("userId", info1.getUserId());
                            startActivity(intent1);
                        } else {
                            ContactDialog dialog = new ContactDialog(getActivity(), info1.getUserId(), info1.getHeadImg(), info1.getNickName(), info1.getSign(), info1.getWx(), info1.getTel(), info1.getQq());
                            dialog.show();
                        }
                    } else {
                        ActivityUtils.startActivity(getActivity(), VipCenterActivity.class, false);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {//是VIVO渠道
                    // On vivo, chat opens only when the app's version name equals the stored
                    // VERSION_SERVICE; otherwise, as on every other channel, the contact dialog
                    // shows.
                    if (TextUtils.equals(ScreenUtils.getVersionName(getActivity()), (String) SpUtils.get("VERSION_SERVICE", ""))) {
                        Intent intent1 = new Intent(getActivity(), ChatActivity.class);
                        intent1.putExtra("name", info1.getNickName());
                        intent1.putExtra("userId", info1.getUserId());
                        startActivity(intent1);
                    } else {
                        ContactDialog dialog = new ContactDialog(getActivity(), info1.getUserId(), info1.getHeadImg(), info1.getNickName(), info1.getSign(), info1.getWx(), info1.getTel(), info1.getQq());
                        dialog.show();
                    }
                } else {
                    ContactDialog dialog = new ContactDialog(getActivity(), info1.getUserId(), info1.getHeadImg(), info1.getNickName(), info1.getSign(), info1.getWx(), info1.getTel(), info1.getQq());
                    dialog.show();
                }

                break;
        }
    }

    @Override
    public void onRefresh() {
        requestList(false, false);
    }

    /**
     * Only tab 2 triggers a first-page reload; other values are ignored.
     */
    @RxSubscribe(code = 180, observeOnThread = EventThread.MAIN)
    public void changeTab(int tab) {//切换tab
        if (tab == 2) {
            onRefresh();
        }
    }

    @Override
    public void showLoading(String tag) {
        // The tag is ignored, so any presenter request shows the spinner.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String msg, String desc) {
        // Callbacks that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) {
            return;
        }

        if (TextUtils.equals(tag, requestTag)) {
            // A failed first-page load shows the empty view (a tap on it retries). A failed
            // load-more turns off further load-more until the next first-page request turns it
            // back on.
            if (!isLoadingMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(desc);
            }
        } else {
            showToast(desc);
        }

    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object object) {
        if (!isAdded()) {
            return;
        }

        if (TextUtils.equals(tag, requestTag)) {
            List<UserInfo> list = (List<UserInfo>) object;
            if (list == null || list.isEmpty()) {
                // An empty first page shows the empty view and stops here. An empty (or null)
                // load-more page undoes the page++, so the next attempt asks for the same page
                // again.
                if (!isLoadingMore) {
                    showEmpty(tag);
                    return;
                } else {
                    page--;
                    list = new ArrayList<>();
                }
            }
            // noMoreData is true only for a load-more page with fewer than 10 items, including the
            // empty list substituted above; a first page is never flagged. Example: a load-more
            // returning 4 users sets it, so showList gets isLoadSucess false.
            noMoreData = list != null && list.size() < 10 && isLoadingMore;
            // A first page, or a request made with isRefresh true, replaces the list; a load-more
            // appends to it.
            if (!isLoadingMore || isReload) {
                userList = list;
            } else {
                userList.addAll(list);
            }
            // hasNext is false only when page 1 holds fewer than 10 items. Seven users on page 1
            // give false, while page 2 with seven users still gives true.
            boolean hasNext = !(page == 1 && list.size() < 10);
            showList(userList, isLoadingMore, false, hasNext, !noMoreData);
        }
    }

    @Override
    protected void initData() {
        // requestTag is passed to the presenter here and is the tag that onDataLoaded and onError
        // compare against.
        presenter = new AttentionPresenter2(requestTag, this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);

        adapter = new AttentionAdapter(getActivity(), this);

        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {

                // Skipped while the refresh spinner shows, so a scroll during a first-page load
                // does not move page forward.
                if (!refreshLayout.isRefreshing()) {
                    requestList(true, false);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClickListener(searchLayout, this);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        refreshLayout = v.findViewById(R.id.myswiperefresh);
        recyclerView = (RecyclerView) v.findViewById(R.id.attention_rv);
        emptyScrollView = v.findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) v.findViewById(R.id.public_empty_view);
        searchLayout = v.findViewById(R.id.search_ll);
        ShapeUtils.setShapeBackground(searchLayout, 0, 0, 4, R.color.color_f1f7ff);
        searchHintIcon = v.findViewById(R.id.search_pic_hint_iv);
        // The icon grows from nothing to full size around its bottom-right corner over 2 s.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(2000);
        // Alpha stays at 1.0 for 4 s, so this step only holds the icon at full size before the
        // scale runs again. The two listeners below chain the animations into an endless loop.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(4000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                searchHintIcon.startAnimation(alphaAnimation);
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
                searchHintIcon.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        searchHintIcon.startAnimation(scaleAnimation);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }


    @Override
    protected void onPageShow() {
        // Every time the page is shown, the list restarts from page 1.
        visible = true;
        requestList(false, false);
    }

    @Override
    protected void onPageHide() {
        visible = false;
    }

    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void refreshList(String tag) {
        onRefresh();
    }

    @Override
    protected void onPageResume() {
        visible = true;
        // The flag is cleared before requesting, so one resume triggers one reload.
        if (pendingReload) {
            pendingReload = false;
            requestList(false, false);
        }
    }

    /**
     * 请求关注列表
     */
    private void requestList(boolean isLoadingMore, boolean isRefresh) {
        // Stored before the request so the callbacks, which get only a tag and data, know which
        // kind of request they answer.
        this.isLoadingMore = isLoadingMore;
        isReload = isRefresh;
        // Load-more sends the next page (page 3 becomes 4). A first-page request sends 1 and
        // re-enables load-more after a failed one. A call with isRefresh true sends the current
        // page unchanged.
        if (isLoadingMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // This 10 matches the size checks in onDataLoaded that decide whether more pages exist.
        params.put("limit", "10");

        presenter.getAttentionList(params);
    }

    /**
     * 显示内容
     */
    private void showList(List<UserInfo> userList, boolean isLoadMore, boolean scrollToPlace, boolean hasNext, boolean isLoadSucess) {
        // Swaps the empty view out for the list before handing the users and flags to the adapter.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setUsers(userList, isLoadMore, scrollToPlace, hasNext, isLoadSucess);

    }

    public void showEmpty(String tag) {
        emptyView.setText(R.string.no_attention);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_attention, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        // The listener set here routes a tap on the empty view to onItemClick, which starts a
        // first-page refresh.
        ClickUtils.setOnClickListener(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    public void showPopupDialog(int confirmType, String title, String content, String confirmStr, Object data, boolean isBtnInfoWork) {
        // A call while a dialog is still showing is dropped; otherwise a new ConfirmDialog
        // replaces the old reference.
        if (popupDialog == null || !popupDialog.isShowing()) {
            popupDialog = new ConfirmDialog(getActivity(), confirmType, title, content, confirmStr, isBtnInfoWork);
            popupDialog.setData(data);
            popupDialog.show();
        }
    }
}
