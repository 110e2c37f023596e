/*
 * Lists the prize codes of one task, whose id comes from the "prizeId" intent extra, in a
 * two-column grid with pull-to-refresh and load-more on scroll. Each load goes through loadData,
 * which records whether it is a first load or a load-more, moves the page number and hands the
 * query to the presenter. The presenter's callbacks, matched by presenterTag, then append to or
 * replace the shown list, or switch to the empty view. The fields isLoadMore, isRefresh and page
 * are shared between a request and its callback, so they always describe only the latest request.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.adapter.PrizeListAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.presenter.PrizeCodePresenter;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPrizeCodeActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    NestedScrollView emptyScrollView;
    TextView emptyView;
    RecyclerView recyclerView;
    MySwipeRefresh swipeRefresh;
    PublicTitle titleBar;
    TextView numText;

    PrizeListAdapter adapter;
    LoadMoreListener loadMoreListener;


    /**
     * Mode of the latest request, read back in onDataLoaded and onError.
     */
    boolean isLoadMore;
    boolean isRefresh;

    List<Prize> prizes = new ArrayList<>();
    /**
     * True after a load-more returned fewer than 10 codes; it turns off the adapter's load-more
     * flag.
     */
    boolean hasNoMore;

    //默认当前页为1
    int page = 1;
    PrizeCodePresenter prizeCodePresenter;
    /**
     * Callbacks compare their tag with this to tell this presenter's results apart.
     */
    String presenterTag = "PrizeCodeListPresenter";

    private String prizeId;
    boolean isLoading;

    /**
     * 加载抽奖码列表
     * */
    private void loadData(boolean isLoadMore,boolean isRefresh)
    {
        // Kept for onDataLoaded, which decides from these whether to append to or replace the
        // list and whether to roll the page back.
        this.isLoadMore=isLoadMore;
        this.isRefresh=isRefresh;
        // A load-more asks for the next page; a fresh load restarts at page 1 and re-enables
        // load-more, which onError turns off when a load-more fails. For example, with pages 1 to
        // 3 shown, a pull to refresh sends page 1.
        if(isLoadMore)
            page++;
        else
        {
            if(!isRefresh) {
                page = 1;
                loadMoreListener.setLoadMoreEnabled(true);
            }
        }
        // The query carries the task id, the page as text and a limit of 100.
        Map<String,String> p=new HashMap<>();
        p.put("task_id",prizeId);
        p.put("page",""+page);
        p.put("limit","100");
        prizeCodePresenter.getPrizeCodeList(p);
    }

    @Override
    public void onRefresh() {
        loadData(false,false);
    }

    /**
     * The back icon closes the screen; tapping the empty view, which is clickable only once
     * showEmpty has run, reloads from page 1.
     */
    @Override
    public void onItemClick(View view, Object obj) {
        switch(view.getId())
        {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_empty_view:
                onRefresh();
                break;
        }
    }

    @Override
    public void showLoading(String tag) {
        // While the spinner shows, the load-more listener skips its callback, so a scroll during a
        // request does not start another.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String type, String msg) {
        // Results that arrive after the screen has begun closing are dropped.
        if (isFinishing())
            return;
        if (TextUtils.equals(tag, presenterTag)) {
            // A failed first load shows the empty view; a failed load-more keeps the list, stops
            // further load-more and shows the message.
            if (!isLoadMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(msg);
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (isFinishing())
            return;
        if (TextUtils.equals(tag, presenterTag)) {
            List<Prize> ps = (List<Prize>) obj;
            // The count comes from the value stored under KEY_PRIZE_CODE_NUM, with an empty string
            // as default.
            numText.setText(ActivityUtils.getString(R.string.prize_code_num, SpUtils.getString(  "KEY_PRIZE_CODE_NUM", "")));
            // An empty (or null) page after a load-more steps the page back, so the next scroll
            // asks for the same page again. An empty first page shows the empty view instead.
            if(ps==null|| ps.isEmpty())
            {
                if(!isLoadMore)
                {
                    showEmpty(tag);
                    return;
                }else{
                    page--;
                    if (ps == null) ps = new ArrayList<>();
                }
            }
            // Example: a load-more returning 4 codes sets this, so canLoadMore goes false; a first
            // page of 4 codes leaves it false.
            hasNoMore = ps != null && ps.size() < 10 && isLoadMore;
            // Load-more pages are appended; any other load replaces the list with the one
            // received.
            if (isLoadMore && !isRefresh)
            {
                prizes.addAll(ps);
            }else{
                prizes= ps;
            }
            // Example: page 1 with 6 codes gives false, page 1 with 12 gives true, page 2 with 3
            // gives true. An empty load-more from page 1 rolls page back from 2 to 1, so it gives
            // false, with hasNoMore true.
            boolean hasTotal = (page != 1 || ps.size() >= 10);
            showList(prizes, isLoadMore, false,hasTotal, !hasNoMore);
        }
    }

    /**
     * Swaps the empty view out for the list before handing the data and flags to the adapter.
     */
    private void showList(List<Prize> ps, boolean isLoadMore, boolean isRefresh,boolean hasTotal, boolean canLoadMore) {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setPrizes(ps,isLoadMore,isRefresh,hasTotal,canLoadMore);
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_prize_code;
    }

    @Override
    public void initData() {
        prizeId = getIntent().getStringExtra("prizeId");
        titleBar.setTitleTv("我的抽奖码");
        prizeCodePresenter=new PrizeCodePresenter(presenterTag,this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        adapter=new PrizeListAdapter(this,this);
        // Built with true; onLoadMore is skipped while the spinner shows.
        loadMoreListener=new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                if (!swipeRefresh.isRefreshing())
                    loadData(true,false);
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);
        GridLayoutManager ll=new GridLayoutManager(this,2);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(ll);
        recyclerView.setAdapter(adapter);
        loadData(false,false);
    }

    @Override
    public void initListener() {
        // Only the back icon is wired here; the empty view gets its listener in showEmpty.
        ClickUtils.setClickListener(titleBar.getLeftIv(),this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        swipeRefresh = (MySwipeRefresh) findViewById(R.id.myswiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        emptyScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        numText = (TextView) findViewById(R.id.num_tv);
        titleBar.setBackground(R.color.color_d05246);
        titleBar.getTitleTv().setTextColor(ActivityUtils.getColor(R.color.color_ffffff));
        titleBar.setLeftIv(R.mipmap.back_white, View.VISIBLE);
    }

    /**
     * 显示没有数据
     */
    public void showEmpty(String tag) {
        // Used for an empty or failed first load; it hides the list and makes the empty view
        // clickable so a tap reloads.
        emptyView.setText(R.string.no_data);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_data, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ClickUtils.setClickListener(emptyView,this);
        swipeRefresh.setVisibility(View.GONE);
    }
}
