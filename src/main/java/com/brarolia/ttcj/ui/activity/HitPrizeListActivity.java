/*
 * Shows a paged list of prize winners for the task id passed in the starting intent, asking
 * HitPrizeListPresenter for ten rows per request and handing them to HitPrizeAdapter. The first
 * load, pull-to-refresh and a tap on the empty view all call loadHitPrizes for page 1, and the
 * scroll listener calls it for the next page. The presenter answers through showLoading,
 * hideLoading, onDataLoaded and onError. Those callbacks read the page and mode fields set by the
 * latest request, so only one request should be in flight at a time. A row's copy control puts its
 * stored text on the clipboard and opens a confirm dialog whose code matches the copyWX
 * subscription.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeHit;
import com.brarolia.ttcj.adapter.HitPrizeAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.MoreDialog;
import com.brarolia.ttcj.presenter.HitPrizeListPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ActivityStack;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitPrizeListActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    ImageView backImage;
    ImageView closeImage;
    ImageView moreImage;
    TextView titleText;
    LinearLayout rightLayout;
    TextView emptyText;
    NestedScrollView emptyLayout;

    MySwipeRefresh swipeRefresh;
    RecyclerView recyclerView;

    LoadMoreListener loadMoreListener;
    HitPrizeAdapter adapter;
    /**
     * Holds every row shown so far. A page-1 result replaces it with the returned list, and a
     * load-more result is appended to it. The whole list goes to the adapter each time.
     */
    List<PrizeHit> prizeList = new ArrayList<>();
    HitPrizeListPresenter prizePresenter;

    boolean hasMore;
    /**
     * True only after a load-more page that returned fewer than 10 rows. It is passed to the
     * adapter inverted, as hasMore.
     */
    boolean noMoreData;
    private String taskId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hit_prize_list;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }


    @Override
    public void initData() {
        // Sent as the task_id request parameter. If the extra is absent this is null, and null is
        // what goes into the map.
        taskId = getIntent().getStringExtra("prizeId");
        // Relies on initView having already created prizePresenter and loadMoreListener, since
        // loadHitPrizes uses both.
        loadHitPrizes(false,false);
    }

    @Override
    public void initListener() {
        // These views are handled by the back_iv, close_iv and title_more_iv cases of onItemClick.
        ClickUtils.setOnClick(backImage, this);
        ClickUtils.setOnClick(closeImage, this);
        ClickUtils.setOnClick(moreImage, this);
    }

    /**
     * The 1-based number of the page last requested. A load-more increments it before sending, and
     * an empty load-more result decrements it again.
     */
    int page = 1;
    /**
     * These record the mode of the most recent loadHitPrizes call, for the response callbacks to
     * read.
     */
    boolean isLoadMore = false, isRefresh = false;
    @Override
    public void onItemClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_empty_view:
                onRefresh();
                break;
            case R.id.copy_tv:
                // For this case obj is the clicked row's item, cast to PrizeHit.
                String wx = ((PrizeHit) obj).getWx();
                ClipboardUtils.copy(this,wx);
                // Code 285 is the same code copyWX subscribes to on RxBus. The string "2" is
                // attached to the dialog as its data.
                showConfirmDialog(285, getString(R.string.open_wx_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_open_wx)  ,"2");
                break;
            case R.id.close_iv:
                // Close unwinds the activity stack back to MainActivity, rather than just
                // finishing this screen.
                ActivityStack.getInstance().backTo(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_more_iv:
                new MoreDialog(this).show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadHitPrizes(false,false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers the @RxSubscribe methods such as copyWX. The matching unregister is in
        // onDestroy.
        RxBus.getDefault().register(this);
        // presenterTag is set by its field initializer during construction, before initView runs,
        // so the presenter gets the real tag. onDataLoaded and onError match responses against
        // that same tag.
        prizePresenter = new HitPrizeListPresenter(presenterTag, this);
        backImage = (ImageView) findViewById(R.id.back_iv);
        closeImage = (ImageView) findViewById(R.id.close_iv);
        moreImage = (ImageView) findViewById(R.id.title_more_iv);
        titleText = (TextView) findViewById(R.id.title_tv);
        rightLayout = (LinearLayout) findViewById(R.id.title_right_ll);
        emptyLayout = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyText = (TextView) findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        ShapeUtils.setShapeBackground(rightLayout, 1.0f,R.color.color_20969696,25,R.color.color_ffffff);

        // The title is a fixed literal, not a string resource.
        titleText.setText("中奖名单");

        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);

        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // showLoading turns the spinner on for every request, so this blocks a second
                // page request while any request is still running.
                if (!swipeRefresh.isRefreshing())
                    loadHitPrizes(true,false);
            }
        };
        adapter = new HitPrizeAdapter(this, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The flags are kept in fields because onDataLoaded and onError read them later. A
     * load-more advances the page. A plain load resets to page 1 and turns load-more back on.
     * isRefresh=true keeps the current page.
     */
    private void loadHitPrizes(boolean isLoadMore,boolean isRefresh) {
        this.isLoadMore  = isLoadMore;
        this.isRefresh = isRefresh;
        if (isLoadMore) {
            page++;
        }else if(!isRefresh){
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String,String > params = new HashMap<>();
        params.put("task_id",taskId);
        params.put("page",page+"");
        // The size<10 checks in onDataLoaded depend on this page size.
        params.put("limit","10");
        // The answer comes back through onDataLoaded or onError, tagged with presenterTag.
        prizePresenter.request(params);
    }

    @RxSubscribe(code = 285, observeOnThread = EventThread.MAIN)
    public void copyWX(String code) {
        // When the app check fails, only a toast is shown.
        if (AppUtils.isWxInstalled(this)) {
            Intent intent = new Intent();
            // Starts the launcher activity of the named component in a new task, the same way a
            // home-screen launch would.
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            startActivity(intent);
        } else {
            ToastUtils.show(R.string.install_wx_hint);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Swaps the empty view out for the list, then passes the whole list and the paging flags to
     * the adapter.
     */
    private void showPrizeList(List<PrizeHit> list,final boolean isLoadMore,final boolean hasError,boolean isBegin,boolean hasMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setData(list,isLoadMore, hasError, isBegin, hasMore);
    }

    @Override
    public void showLoading(String tag) {
        // This spinner state is also the guard that onLoadMore checks before asking for another
        // page.
        swipeRefresh.setRefreshing(true);
    }

    String presenterTag = "GetHitPrizeListListPresenter";
    @Override
    public void onError(String tag, String statusCode, String msg) {
        // Responses that arrive while the activity is finishing are dropped.
        if (!isFinishing())
            if (TextUtils.equals(tag, presenterTag)) {
                // On a first-page error the empty view is shown. A load-more error disables
                // load-more until the next plain load turns it back on.
                if (!isLoadMore) {
                    showEmptyView(tag);
                }else{
                    loadMoreListener.setLoadMoreEnabled(false);
                    showToast(msg);
                }
            }else{
                // Errors from any other tag only show their message.
                showToast(msg);
            }
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (!isFinishing())
            if (TextUtils.equals(tag, presenterTag)){
                List<PrizeHit> list = (List<PrizeHit>) obj;
                // An empty first page shows the empty view. An empty (or null) load-more page steps
                // the page back, so the next scroll asks for the same page again.
                if(list == null || list.isEmpty()){
                    if(!isLoadMore){
                        showEmptyView(tag);
                        return;
                    }else{
                        page--;
                        if (list == null) list = new ArrayList<>();
                    }
                }
                // Example: a load-more of page 2 that returns 4 rows sets this true, so hasMore is
                // false. A first page of 4 rows leaves it false, because isLoadMore is false.
                noMoreData = list != null && list.size()<10 && isLoadMore;
                // In every call shown, isRefresh is false, so this appends on load-more and
                // replaces the list otherwise.
                if (isLoadMore && !isRefresh){
                    prizeList.addAll(list);
                }else {
                    prizeList = list;
                }
                // isBegin is false only for page 1 with fewer than 10 rows. Page 1 with 10 rows
                // gives true, and page 1 with 7 rows gives false.
                showPrizeList(prizeList,isLoadMore,false,!(page == 1 && list.size()<10), !noMoreData);
            }

    }

    /**
     * The tag is not used. The same empty text and image are shown for any caller.
     */
    public void showEmptyView(String tag) {
        emptyText.setText(R.string.no_hit_prize2);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        // A tap on the empty text reaches onItemClick as public_empty_view, which reloads page 1.
        ClickUtils.setOnEmptyClick(emptyText,this);
        swipeRefresh.setVisibility(View.GONE);
    }


    private ConfirmDialog confirmDialog;

    public void showConfirmDialog(int code, String title,String left,String right,Object obj) {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated taps do not stack dialogs.
        if(confirmDialog == null || !confirmDialog.isShowing()){
            confirmDialog = new ConfirmDialog(this, code, title, left, right, true);
            confirmDialog.setData(obj);
            confirmDialog.setTitleVisibility(View.GONE);
            confirmDialog.show();
        }
    }

}
