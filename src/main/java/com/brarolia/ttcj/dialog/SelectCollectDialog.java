/*
 * Shows a bottom dialog that lists the user's collect folders 10 per page through
 * CollectListPresenter, with pull-to-refresh and load-more on scroll. Results come back through
 * the BaseView callbacks, and the two presenters are told apart by their tags. The flags page,
 * isLoadMore and fromPullRefresh are set by requestList and read by onDataLoaded and onError, so
 * each response is read against the flags of the latest request. Tapping a folder calls
 * FavoritesPresenter.addFavorite; on success it toasts, posts RxBus code 30 and closes. The first
 * page is requested in the constructor, before showDialog.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.CollectPacketAdapter;
import com.brarolia.ttcj.bean.CollectPacket;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.presenter.CollectListPresenter;
import com.brarolia.ttcj.presenter.FavoritesPresenter;
import com.brarolia.ttcj.view.base.BaseView;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom dialog that lists the user's collect folders 10 per page and adds a favourite to the
 * tapped folder. It registers on RxBus for code 35 when it is shown and unregisters when it
 * closes by any way.
 */
public class SelectCollectDialog implements ItemClickListener, BaseView, SwipeRefreshLayout.OnRefreshListener {
    private Dialog dialog;
    private View view;
    private Context context;
    private PublicTitle titleView;
    private LinearLayout contentLayout;
    RecyclerView recyclerView;//列表
    MySwipeRefresh refreshLayout;//下拉刷新
    NestedScrollView emptyScroll;
    TextView emptyView;
    CollectPacketAdapter adapter;
    CollectListPresenter collectPresenter;
    FavoritesPresenter addPresenter;
    /**
     * Holds every page loaded so far; a reload replaces it, and a load-more appends to it.
     */
    List<CollectPacket> packets = new ArrayList<>();
    LoadMoreListener loadMoreListener;
    /**
     * 1-based number of the page last requested.
     */
    int page = 1;
    boolean isLoadMore = false,//是否是加载更多
            fromPullRefresh = false,//是否是下拉刷新
            noMoreData = false,//是否没有更多数据了
            loadingMore = false;

    private ConfirmDialog tipDialog;
    /**
     * The tags are passed to the presenters and compared in the callbacks to route each result or
     * error.
     */
    String userId = "", collectTag = "CollectPacketListPresenter", addTag = "DynamicFavoritesPresenter";
    private CollectPacket selectedPacket;

    /**
     * Building the view also starts the first list request, so the data can arrive before the
     * dialog is shown.
     */
    public SelectCollectDialog(Context context, String userId) {
        this.context = context;
        this.userId = userId;
        initView();
    }

    /**
     * Trace: after page 2, a load-more asks for page 3, while a reload sets page back to 1 and
     * turns load-more on again; with fromPullRefresh true and loadingMore false, page is left
     * unchanged.
     */
    private void requestList(boolean loadingMore, boolean fromPullRefresh) {
        this.isLoadMore = loadingMore;
        this.fromPullRefresh = fromPullRefresh;
        if (isLoadMore) {
            page++;
        } else if (!fromPullRefresh) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> body = new HashMap<>();
        body.put("page", page + "");
        // The page size of 10 must match the "< 10" and ">= 10" checks in onDataLoaded.
        body.put("limit", "10");
        collectPresenter.getCollectPackets(body);
    }

    //初始化view
    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        // Covers back-key and other dismissals that do not go through closeDialog.
        dialog.setOnDismissListener(d -> RxBus.getDefault().unregister(this));
        view = LinearLayout.inflate(context, R.layout.dialog_select_collect, null);
        contentLayout = view.findViewById(R.id.ll);
        refreshLayout = view.findViewById(R.id.myswiperefresh);
        recyclerView = view.findViewById(R.id.attention_rv);
        emptyScroll = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        titleView = view.findViewById(R.id.public_title_fl);
        titleView.setTitleTv("选择收藏夹");
        titleView.setRightTv(R.mipmap.add_collect_packet, "");
        titleView.setLeftIv(R.mipmap.close_login, View.VISIBLE);
        titleView.setPadding(0, 0, 0, 0);

        ShapeUtils.setRadiiShape(contentLayout, 0, 0, 10f, 10f, 0f, 0f, R.color.color_ffffff);
        collectPresenter = new CollectListPresenter(collectTag, this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);

        adapter = new CollectPacketAdapter(context, this, true);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Skipped during a refresh, so a load-more cannot overwrite the flags of a reload
                // that is still running.
                if (!refreshLayout.isRefreshing())
                    requestList(true, false);
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        requestList(false, false);
        ClickUtils.setOnClick(titleView.getLeftIv(), this);
        ClickUtils.setOnClick(titleView.getRightTv(), this);
    }

    //显示收藏夹列表
    private void showList(List<CollectPacket> packets, boolean loadingMore, boolean cleanAllData, boolean isShowLoadMore, boolean visible) {
        // Switches from the empty view back to the list before handing the data to the adapter.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);
        adapter.setData(packets, loadingMore, cleanAllData, isShowLoadMore, visible);
    }

    @Override
    public void onItemClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.collect_rl:
                // The presenter is created on the first folder tap and reused afterwards.
                selectedPacket = (CollectPacket) data;
                if (addPresenter == null) {
                    addPresenter = new FavoritesPresenter(addTag, this);
                }
                addPresenter.addFavorite(userId, selectedPacket.getId());
                break;
            case R.id.public_title_left:
                closeDialog();
                break;
            case R.id.public_title_right:
                selectedPacket = (CollectPacket) data;
                // The new dialog is not tracked here; the list reloads only when code 35 reaches
                // refreshList.
                new CreateCollectDialog(context, false, null).showDialog();
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestList(false, false);
    }

    @Override
    public void showLoading(String tag) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String errorCode, String message) {
        // A failed first page or reload shows the empty view; a failed load-more keeps the loaded
        // items, stops further load-more and toasts. Errors from the add presenter are only
        // toasted.
        if (TextUtils.equals(tag, collectTag)) {
            if (!isLoadMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                ToastUtils.showText(message);
            }
        } else {
            ToastUtils.showText(message);
        }
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(tag, collectTag)) {
            List<CollectPacket> packets = (List<CollectPacket>) data;
            if (packets == null || packets.isEmpty()) {
                // An empty (or null) load-more page rolls page back, so the next load-more asks for
                // the same page again.
                if (!isLoadMore) {
                    showEmpty(tag);
                    return;
                } else {
                    page--;
                    if (packets == null) packets = new ArrayList<>();
                }
            }
            // Only a short load-more page ends paging. For example, if page 3 returns 6 items:
            // noMoreData is true, isShowLoadMore is true because the page is not 1, and the footer
            // is hidden. A first page of 4 items gives noMoreData false and isShowLoadMore false.
            noMoreData = packets != null && packets.size() < 10 && isLoadMore;

            // A reload or a pull refresh replaces the list; a plain load-more appends to it.
            if (!isLoadMore || fromPullRefresh)
                this.packets = packets;
            else
                this.packets.addAll(packets);
            boolean isShowLoadMore = page != 1 || packets.size() >= 10;
            // cleanAllData is always false here, because a reload is handled by replacing
            // this.packets.
            showList(this.packets, isLoadMore, false, isShowLoadMore, !noMoreData);
        } else if (TextUtils.equals(addTag, tag)) {
            ToastUtils.showText("收藏成功");
            // Code 30 is posted with an empty string so that other subscribers can react to the
            // new favourite.
            RxBus.getDefault().post(30, "");
            closeDialog();
        }
    }

    //关闭弹框
    public void closeDialog() {
        // Unregistered here as well as in the dismiss listener, so the bus is left even if dismiss
        // throws.
        RxBus.getDefault().unregister(this);
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Throwable t) {
        }
    }

    public boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    //设置弹框不能被取消
    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    //显示空白页
    public void showEmpty(String tag) {
        // tag is ignored, so list errors and empty results look the same; the empty view is made
        // clickable so its click can reload through onItemClick.
        emptyView.setText(R.string.no_collect);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_collect, 0, 0);
        emptyScroll.setVisibility(View.VISIBLE);
        ClickUtils.setOnClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    //显示弹框
    public void showDialog() {
        try {
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // Full width, and the screen height minus 200dp: on a 2340px-tall screen where
            // dp2px(200) is 600, that is 1740px, anchored to the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(200));
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // Registration happens only here, so code 35 events posted before the dialog is shown
            // are not received.
            RxBus.getDefault().register(this);
            dialog.show();
        } catch (Throwable t) {
        }
    }

    @RxSubscribe(code = 35, observeOnThread = EventThread.MAIN)
    public void refreshList(String s) {
        onRefresh();
    }
}
