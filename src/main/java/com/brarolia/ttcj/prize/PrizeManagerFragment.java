/*
 * Shows a paged list of PrizeManager records for one status tab, fetched through
 * PrizeManagerListPresenter 10 rows at a time. loadPrizes builds each request and sets the shared
 * page, loadingMore and searchMode fields. onDataLoaded and onError read those same fields when
 * the reply arrives, so a reply is handled against the most recent request's flags.
 * Pull-to-refresh, showing the page, bus code 269 and a click on the empty view reload page 1.
 * Scrolling to the end loads the next page, and bus code 270 stores a keyword and searches. Item
 * clicks open PrizeManagerDetailActivity, FaHuoActivity or WuLiuActivity, or a contact dialog, for
 * the tapped record.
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
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.FaHuoActivity;
import com.brarolia.ttcj.ui.activity.PrizeManagerDetailActivity;
import com.brarolia.ttcj.ui.activity.WuLiuActivity;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.adapter.PrizeManagerAdapter;
import com.brarolia.ttcj.view.base.BaseFragment2;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrizeManagerFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {


    PrizeManagerAdapter adapter;
    MySwipeRefresh refreshLayout;
    RecyclerView recyclerView;

    /**
     * Rows shown by the adapter. Load more appends to it; refresh and search replace it with the
     * returned list.
     */
    List<PrizeManager> prizeList = new ArrayList<>();
    /**
     * 1-based. Incremented before a load-more request and decremented again in onDataLoaded when
     * that page comes back empty.
     */
    int page = 1;

    PrizeManagerListPresenter presenter;
    String presenterTag = "GetPrizeManagerListPresenter";

    TextView emptyText;
    NestedScrollView emptyScroll;

    boolean loaded;

    private View rootView;
    private PrizeManager selectedPrize;
    private ConfirmDialog prizeDialog;
    private int pendingType;

    /**
     * Calls onLoadMore as the list scrolls. It is disabled after a failed load-more and re-enabled
     * by every page-1 load.
     */
    LoadMoreListener loadMoreListener;

    /**
     * Sent as the "status" request parameter. It comes from the "position" argument and defaults
     * to 1.
     */
    int position;
    /**
     * Set by bus code 270. Once set it is sent with every later request, including refreshes and
     * reloads on page show.
     */
    private String keyword;

    /**
     * True only after a load-more returns fewer than 10 rows; its inverse decides whether the
     * adapter shows a footer.
     */
    boolean noMore;
    private Bundle reenterBundle;
    boolean pageVisible, needsResume;

    @Override
    protected void initData() {

        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle. refreshLayout and recyclerView must already be bound by initView.
        presenter = new PrizeManagerListPresenter(presenterTag, this);

        position = getArguments().getInt("position", 1);


        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //刷新监听
        refreshLayout.setOnRefreshListener(this);

        adapter = new PrizeManagerAdapter(getActivity(), this);
        loadMoreListener = new LoadMoreListener(true) {
            //加载更多
            @Override
            public void onLoadMore() {
                // No load-more starts while the refresh indicator is showing. This keeps page from
                // being bumped while a page-1 reload is in flight.
                if (!refreshLayout.isRefreshing())
                    loadPrizes(true, false);
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);

        //给recyclerView添加适配器
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_prize;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);

        refreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        recyclerView = root.findViewById(R.id.trend_rv);
        emptyScroll = root.findViewById(R.id.nestedscrollview_empty);
        emptyText = root.findViewById(R.id.public_empty_view);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Load more: page++. Refresh and search: page = 1 and load more is re-enabled.
     */
    private void loadPrizes(boolean isLoadMore, boolean isSearch) {
        // The flags are kept in fields because the asynchronous reply needs them. Example: two
        // load-more calls starting from page 1 request page 2 and then page 3; a refresh then
        // resets to page 1.
        loadingMore = isLoadMore;
        searchMode = isSearch;
        if (loadingMore) {
            page++;
        } else {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }

        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        // Must stay equal to the 10 used in onDataLoaded for noMore and isAll.
        map.put("limit", "10");
        map.put("status", position + "");
        map.put("type", "2");

        // An empty keyword adds no "content" entry, so the request returns the unfiltered list.
        if (!TextUtils.isEmpty(keyword)) {
            map.put("content", keyword);
        }
        presenter.getPrizeManagerList(map);
    }

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        // The incoming Intent must carry extras. The Bundle copy constructor gives a separate
        // Bundle holding the same entries.
        reenterBundle = new Bundle(data.getExtras());
    }

    @RxSubscribe(code = 269, observeOnThread = EventThread.MAIN)
    public void refresh(String s) {
        // Bus code 269 reloads page 1 exactly as a pull refresh does.
        onRefresh();
    }


    @Override
    public void onItemClick(View view, Object data) {
        // Every case except the empty view casts data to PrizeManager and stores it in
        // selectedPrize before acting on it.
        switch (view.getId()) {

            case R.id.public_empty_view:
                onRefresh();
                break;

            case R.id.prize_m_rl:
                selectedPrize = (PrizeManager) data;
                Intent intent = new Intent(getActivity(), PrizeManagerDetailActivity.class);
                intent.putExtra("prizeId", selectedPrize.getId());
                intent.putExtra("isUser", false);
                startActivity(intent);
                break;

            case R.id.lx_tv:
                selectedPrize = (PrizeManager) data;
                ContactDialog2 contactDialog = new ContactDialog2(getActivity(), selectedPrize.getUser_head_img(), selectedPrize.getUser_nickname(), selectedPrize.getUser_wx(), selectedPrize.getUser_tel(), selectedPrize.getUser_qq());
                contactDialog.show();
                break;
            case R.id.fh_tv:
                selectedPrize = (PrizeManager) data;
                Intent intent1 = new Intent(getActivity(), FaHuoActivity.class);
                intent1.putExtra("prize", selectedPrize);
                startActivity(intent1);
                break;
            case R.id.xg_tv:
                selectedPrize = (PrizeManager) data;
                Intent intent11 = new Intent(getActivity(), FaHuoActivity.class);
                intent11.putExtra("prize", selectedPrize);
                // Same target as fh_tv; the only difference is the isEdit extra set to true.
                intent11.putExtra("isEdit", true);
                startActivity(intent11);
                break;
            case R.id.wl_tv:
                selectedPrize = (PrizeManager) data;
                Intent intent22 = new Intent(getActivity(), WuLiuActivity.class);
                intent22.putExtra("prizeId", selectedPrize.getId());
                intent22.putExtra("prize", selectedPrize);
                startActivity(intent22);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadPrizes(false, false);
    }

    @Override
    public void showLoading(String tag) {
        // showLoading and hideLoading drive the swipe indicator, which also holds back onLoadMore
        // while it is showing.
        refreshLayout.setRefreshing(true);

    }

    @Override
    public void onError(String tag, String reCode, String msgInfo) {

        // Replies that arrive after the fragment is detached are dropped, since getActivity()
        // returns null then.
        if (!isAdded())
            return;

        if (TextUtils.equals(tag, presenterTag)) {
            if (!loadingMore) {
                //加载第一页失败
                //显示空
                showEmpty(tag);
            } else {
                //加载第N（N>1）页失败
                loadMoreListener.setLoadMoreEnabled(false);

                showToast(msgInfo);
            }
        } else {

            // Errors reported under any other tag only show a toast.
            showToast(msgInfo);
        }
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (!isAdded())
            return;
        if (TextUtils.equals(tag, presenterTag)) {
            List<PrizeManager> list = (List<PrizeManager>) data;

            if (null == list || list.isEmpty()) {
                if (!loadingMore) {
                    //显示空
                    showEmpty(tag);
                    return;
                } else {
                    //恢复页码
                    page--;
                    // A null page is taken as an empty one.
                    list = new ArrayList<>();
                }
            }

            // noMore is set only for a short load-more page. A load-more returning 4 rows sets
            // noMore to true and hides the footer, while a first page of 4 rows leaves noMore
            // false.
            if (list != null && list.size() < 10 && loadingMore) {
                noMore = true;
            } else {
                noMore = false;
            }
            // Refresh and search both replace the list.
            if (loadingMore && !searchMode) {
                prizeList.addAll(list);
            } else {
                // This keeps the returned list object itself, so the next load-more appends into
                // that same list.
                prizeList = list;
            }
            // Page 1 with 7 rows gives false; page 1 with 10 rows, or any later page, gives true.
            // After an empty load-more rolls page back to 1, a zero-row result gives false again.
            boolean isAll = false;
            if (page != 1) {
                isAll = true;
            }
            if (list.size() >= 10) {
                isAll = true;
            }
            showPrizeList(prizeList, loadingMore, false, isAll,!noMore);

        }
    }

    private void showPrizeList(List<PrizeManager> prizeList, boolean loadMore, boolean isFirst, boolean isAll,boolean showFooter) {

        // Switches from the empty view back to the list before handing the rows to the adapter.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);

        adapter.setData(prizeList, loadMore, isFirst, isAll, showFooter);

    }

    /**
     * Flags from the latest loadPrizes call, read by onDataLoaded and onError.
     */
    boolean loadingMore = false;
    boolean searchMode = false;

    @RxSubscribe(code = 270, observeOnThread = EventThread.MAIN)
    public void search(String s) {
        // The keyword persists, and the search starts at page 1.
        keyword = s;
        loadPrizes(false, true);

    }

    /**
     * Used when a first page is empty or fails: the list is hidden and the message is shown with
     * an icon above it.
     */
    public void showEmpty(String s) {
        emptyText.setText("暂无记录~");
        // The zeros leave the left, right and bottom drawables empty, so only no_prize_m appears
        // on top.
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_prize_m, 0, 0);
        emptyScroll.setVisibility(View.VISIBLE);
        // A click on the empty text goes to onItemClick and triggers onRefresh.
        ClickUtils.setOnClick(emptyText, this);
        refreshLayout.setVisibility(View.GONE);

    }


    public void showPrizeDialog(int type, String title, String content, String confirm, Object obj, boolean showCancel) {
        // A new dialog is built only when none exists or the previous one has closed, so calls
        // made while a dialog is open are ignored.
        if (prizeDialog == null || !prizeDialog.isShowing()) {
            prizeDialog = new ConfirmDialog(getActivity(), type, title, content, confirm, showCancel);
            prizeDialog.setData(obj);
            prizeDialog.show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onPageShow() {
        pageVisible = true;
        // Every show reloads page 1, so the tab is current whenever it becomes visible. A stored
        // keyword still filters this reload.
        loadPrizes(false, false);
    }

    @Override
    protected void onPageHide() {
        pageVisible = false;
    }

    @Override
    protected void onPageResume() {
        pageVisible = true;
        // Reloads only when needsResume was set, and clears it first so the reload runs once.
        if (needsResume) {
            needsResume = false;
            loadPrizes(false, false);
        }
    }
}
