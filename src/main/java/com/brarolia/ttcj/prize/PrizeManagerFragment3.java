/*
 * Shows one status tab of the user's won prizes as a paged list of 10 items, with
 * swipe-to-refresh, load-more on scroll, keyword search and a confirm-receipt action. loadPrizes
 * records whether the request is a load-more or a search, and the presenter's callbacks
 * (showLoading, onDataLoaded, onError, hideLoading) use those fields to append to or replace the
 * list, or to show the empty view. Item taps open the redeem, detail or logistics screens or the
 * seller contact dialog. RxBus events (refresh, search, confirm receipt) reach the fragment
 * between registration in initView and unregistration in onDestroy.
 */
package com.brarolia.ttcj.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.presenter.PrizeManagerListPresenter;
import com.brarolia.ttcj.presenter.PrizeReceivePresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.DuiJiangActivity;
import com.brarolia.ttcj.ui.activity.PrizeManagerDetailActivity;
import com.brarolia.ttcj.ui.activity.WuLiuActivity;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.adapter.PrizeManagerAdapter2;
import com.brarolia.ttcj.view.base.BaseFragment2;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrizeManagerFragment3 extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    NestedScrollView emptyLayout;
    TextView emptyView;
    MySwipeRefresh refreshLayout;
    PrizeManagerAdapter2 adapter;
    LoadMoreListener loadMoreListener;
    /**
     * Holds the list handed to the adapter; it is appended to on load-more and replaced by the
     * received list otherwise.
     */
    List<PrizeManager> prizes = new ArrayList<>();
    private Bundle enterExtras;
    private View rootView;
    int page = 1;
    boolean noMore;
    boolean loaded;
    boolean loadingMore = false;
    PrizeManagerListPresenter prizeListPresenter;
    String listTag = "GetPrizeManagerListPresenter";
    /**
     * The tab's status filter, read from the "position" argument (default 1) and sent with every
     * list request.
     */
    int status;
    private int lastCode;
    PrizeReceivePresenter receivePresenter;
    /**
     * The prize last tapped; shouHuo compares it with the confirm dialog's id before marking it
     * received.
     */
    private PrizeManager selectedPrize;
    private ConfirmDialog confirmDialog;
    boolean refreshing = false;
    String receiveTag="SetReceivingPresenter";
    private String keyword;
    boolean visibleToUser, needRefresh;

    /**
     * The flags are stored on the fragment so the async callbacks know whether to append or
     * replace. Load-more advances page. A plain reload goes back to page 1 and re-enables
     * load-more; so does a search (refreshing).
     */
    private void loadPrizes(boolean loadingMore, boolean refreshing) {
        this.loadingMore = loadingMore;
        this.refreshing = refreshing;
        if (loadingMore) {
            ++page;
        } else {
            page = 1;
            // Re-enabling is needed because onError turns load-more off after a failed page, and a
            // fresh first page must allow paging again.
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> map = new HashMap<>();
        // Page size 10 must stay in step with the size checks in onDataLoaded that decide noMore and
        // the footer.
        map.put("page", page + "");
        map.put("limit", "10");
        map.put("status", status + "");
        map.put("type", "1");
        // The keyword set by search stays in place for later reloads and load-mores; an empty
        // keyword drops the content filter.
        if (!TextUtils.isEmpty(keyword)) {
            map.put("content", keyword);
        }
        prizeListPresenter.loadData(map);
    }

    /**
     * Swaps back from the empty view that showEmpty may have left visible before handing the data
     * to the adapter.
     */
    private void showList(List<PrizeManager> datas, boolean loadingMore, boolean refreshing, boolean type, boolean hasMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setData(datas, loadingMore, refreshing, type, hasMore);
    }

    @Override
    public void onItemClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.prize_m_rl) {//查看奖品，抽中奖品进入兑奖页面
            selectedPrize = (PrizeManager) data;
            // Exchange status 0 sends the user to redeem the prize; any other value opens the
            // read-only detail view with isUser set.
            if (selectedPrize.getExchange_prize_status() == 0) {
                Intent intent = new Intent(getActivity(), DuiJiangActivity.class);
                intent.putExtra("prizeId", selectedPrize.getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), PrizeManagerDetailActivity.class);
                intent.putExtra("prizeId", selectedPrize.getId());
                intent.putExtra("isUser", true);
                startActivity(intent);
            }
        } else if (id == R.id.dj_tv) {//兑奖：进入兑奖页面
            selectedPrize = (PrizeManager) data;
            Intent intent = new Intent(getActivity(), DuiJiangActivity.class);
            intent.putExtra("prizeId", selectedPrize.getId());
            startActivity(intent);
        } else if (id == R.id.wl_tv) {//查物流：进入物流页面
            selectedPrize = (PrizeManager) data;
            Intent intent = new Intent(getActivity(), WuLiuActivity.class);
            intent.putExtra("prizeId", selectedPrize.getId());
            intent.putExtra("prize", selectedPrize);
            startActivity(intent);
        } else if (id == R.id.sh_tv) {//收货：弹框确认收货
            selectedPrize = (PrizeManager) data;
            // 265 matches the RxSubscribe code of shouHuo, which acts on the selectedPrize set
            // just above; every page hears 265, so the dialog carries the prize id and only its page acts.
            showConfirmDialog(265, getString(R.string.shouhuo_hint), getString(R.string.dialog_cancel), "确认收货", selectedPrize.getId(), true);
        } else if (id == R.id.lx_tv) {//聯係：聯係卖家
            selectedPrize = (PrizeManager) data;
            new ContactDialog(getActivity(), selectedPrize.getMerchant_id(), selectedPrize.getMerchant_head_img(),
                    selectedPrize.getMerchant_nickname(), "", selectedPrize.getMerchant_wx(), selectedPrize.getMerchant_tel(), selectedPrize.getMerchant_qq()).showDialog();
        }
    }

    @Override
    public void onRefresh() {
        // A plain reload: page 1, list replaced, search keyword kept.
        loadPrizes(false, false);
    }

    @Override
    public void showLoading(String tag) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String error, String msg) {
        // Guards against callbacks that arrive after the fragment has been detached, when views
        // and getString would not be usable.
        if( isAdded() ){
            if (TextUtils.equals(tag, listTag)) {
                if (!loadingMore) {
                    showEmpty(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showToast(msg);
                }
            }else{
                showToast(msg);
            }
        }
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if( isAdded() ){
            if (TextUtils.equals(tag, listTag)) {
                // This local list shadows the prizes field; the field only changes further down.
                List<PrizeManager> prizes = (List<PrizeManager>) data;
                // An empty first page shows the empty view. An empty (or null) load-more steps page
                // back, so a retry asks for the same page.
                if (prizes == null || prizes.isEmpty()) {
                    if (!loadingMore) {
                        showEmpty(tag);
                        return;
                    } else {
                        --page;
                        prizes = new ArrayList<>();
                    }
                }
                if (loadingMore) {
                    // A short load-more page ends paging; for example, 7 items on page 3 sets
                    // noMore, so the adapter gets hasMore false.
                    noMore = prizes != null && prizes.size() < 10 && loadingMore;
                } else {
                    noMore = false;
                }
                // Only a load-more appends; a reload or a search replaces the whole list with the
                // new page.
                if (loadingMore && !refreshing) {
                    this.prizes.addAll(prizes);
                } else {
                    this.prizes = prizes;
                }
                // The footer shows on any page after the first, or on page 1 when it is full; 6
                // items on page 1 gives no footer, 10 gives one.
                boolean showFoot = page != 1 || prizes.size() >= 10;
                showList(this.prizes, loadingMore, false, showFoot, !noMore);
            }else if( TextUtils.equals(tag,receiveTag) ){
                //收货成功
                onRefresh();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_prize;
    }

    @Override
    protected void initData() {
        // Relies on initView having bound refreshLayout and recyclerView, since both are used
        // here.
        prizeListPresenter = new PrizeManagerListPresenter(listTag, this);
        status = getArguments().getInt("position", 1);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        adapter = new PrizeManagerAdapter2(getActivity(), this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Skips load-more while the refresh spinner is showing, so a load-more cannot
                // overwrite the loadingMore flag of a reload still in progress.
                if (!refreshLayout.isRefreshing()) {
                    loadPrizes(true, false);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroy; events delivered before
        // initView runs are not received.
        RxBus.getDefault().register(this);
        refreshLayout = (MySwipeRefresh) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.trend_rv);
        emptyLayout = (NestedScrollView) view.findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) view.findViewById(R.id.public_empty_view);
        receivePresenter = new PrizeReceivePresenter(receiveTag, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onPageShow() {
        visibleToUser = true;
        // Each time the page becomes visible it reloads page 1 with the current status and
        // keyword.
        loadPrizes(false, false);
    }

    @Override
    protected void onPageHide() {
        visibleToUser = false;
    }

    @Override
    protected void initListener() {

    }

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        enterExtras = new Bundle(data.getExtras());
    }

    /**
     * Any sender of event 269 makes this tab reload from page 1.
     */
    @RxSubscribe(code = 269, observeOnThread = EventThread.MAIN)
    public void refresh(String refresh) {
        onRefresh();
    }

    @Override
    protected void onPageResume() {
        visibleToUser = true;
        if (needRefresh) {
            needRefresh = false;
            loadPrizes(false, false);
        }
    }

    @RxSubscribe(code = 270, observeOnThread = EventThread.MAIN)
    public void search(String words) {
        keyword = words;
        // Passes refreshing as true so the results replace the current list and paging restarts
        // from page 1.
        loadPrizes(false, true);
    }

    @RxSubscribe(code = 265, observeOnThread = EventThread.MAIN)
    public void shouHuo(String flag) {
        if (selectedPrize == null || !TextUtils.equals(flag, selectedPrize.getId())) return; // another page's dialog
        // On success the presenter reports back through onDataLoaded with receiveTag, which
        // reloads the list.
        receivePresenter.setReceiving( selectedPrize.getId() );
    }

    public void showEmpty(String tag) {
        emptyView.setText("暂无记录~");
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_prize_m, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        // Binds the empty view to this fragment's onItemClick, where a tap on it triggers
        // onRefresh.
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    public void showConfirmDialog(int lastCode, String title, String cancel, String confirm, Object param, boolean needCheck) {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs;
        // param is stored as the dialog's data, which is the prize id for receipt.
        if (confirmDialog == null || !confirmDialog.isDialogShowing()) {
            confirmDialog = new ConfirmDialog(getActivity(), lastCode, title, cancel, confirm, needCheck);
            confirmDialog.setTitleVisibility(View.VISIBLE);
            confirmDialog.setData(param);
            confirmDialog.showDialog();
        }
    }
}
