/*
 * Shows a task's leaderboard as a paged list of 10 entries, with a header row for the current
 * user's own count and a link to their draw codes. loadRanks sends the task id and page to the
 * presenter, and onDataLoaded fills the header row, then appends or replaces the list depending on
 * the loadingMore flag set by the request. Swipe-to-refresh, the empty view tap and RxBus event
 * 260 all reload from page 1, and scrolling to the end requests the next page.
 */
package com.brarolia.ttcj.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.RankBean;
import com.brarolia.ttcj.presenter.RankListPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.MyPrizeCodeActivity;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.adapter.RankPrizeAdapter;
import com.brarolia.ttcj.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//排行榜
public class RankPrizeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    NestedScrollView emptyLayout;
    TextView emptyView;
    RelativeLayout myRankLayout,headLayout;
    ImageView headView;
    TextView nameView,numView;
    MySwipeRefresh refreshLayout;
    RankPrizeAdapter adapter;
    LoadMoreListener loadMoreListener;
    /**
     * The list handed to the adapter: extended on load-more, replaced on a first-page load.
     */
    List<RankBean.DataBean> ranks = new ArrayList<>();
    int page = 1;
    boolean noMore;
    boolean loaded;
    boolean loadingMore = false;
    boolean reset = false;
    /**
     * The task id from the fragment arguments, sent as task_id and forwarded to the draw-code
     * screen.
     */
    private String prizeId;
    String listTag = "GetLotterRankingListPresenter";
    RankListPresenter rankPresenter;

    /**
     * loadingMore (a load-more) advances page. reset keeps the page. With neither set,
     * it goes back to page 1 and re-enables load-more.
     */
    private void loadRanks(boolean loadingMore, boolean reset) {
        this.loadingMore = loadingMore;
        this.reset = reset;
        if (loadingMore) {
            ++page;
        } else if (!reset) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> map = new HashMap<>();
        // prizeId is set in initData before the first call, so every request carries it.
        map.put("task_id", prizeId);
        map.put("page", page + "");
        map.put("limit", "10");
        rankPresenter.loadData( map );
    }

    /**
     * headLayout is made visible again here because showEmpty hides it together with the list.
     */
    private void showRanks(List<RankBean.DataBean> ranks, boolean loadingMore, boolean reset, boolean type, boolean hasMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        headLayout.setVisibility(View.VISIBLE);
        adapter.setRankData(ranks,loadingMore,reset,type,hasMore);
    }

    @Override
    public void initData() {
        prizeId = getArguments().getString("prizeId");
        // Loads the first page straight away; this relies on initView having created rankPresenter
        // and loadMoreListener, which loadRanks uses.
        loadRanks(false,false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_prize;
    }

    @Override
    public void initListener() {
        // Tapping the user's count opens their draw codes through onItemClick.
        ClickUtils.bindClick(numView,this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        rankPresenter = new RankListPresenter(listTag,this);
        emptyLayout = (NestedScrollView) view.findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) view.findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        myRankLayout = (RelativeLayout) view.findViewById(R.id.my_rank_rl);
        headView = (ImageView) view.findViewById(R.id.head_iv);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        numView = (TextView) view.findViewById(R.id.num_tv);
        headLayout = (RelativeLayout) view.findViewById(R.id.head_rl);
        refreshLayout = (MySwipeRefresh) view.findViewById(R.id.myswiperefresh);

        ShapeUtils.setCornersBackground(headLayout,0,0,6.0F,6.0F,0.0F,0.0F,R.color.color_ffffff);
        ShapeUtils.setRoundBackground(myRankLayout,0.0F,0,6, R.color.color_fdf8e5);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is skipped while the refresh spinner shows, so it cannot replace the
        // loadingMore flag of a reload in progress.
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                if (!refreshLayout.isRefreshing()) {
                    loadRanks(true,false);
                }
            }
        };
        adapter = new RankPrizeAdapter(getActivity(),this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.num_tv) {//查看抽奖码
            Intent intent = new Intent(getActivity(), MyPrizeCodeActivity.class);
            intent.putExtra("prizeId", prizeId);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        loadRanks(false,false);
    }

    @Override
    public void showLoading(String tag) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String error, String msg) {
        // Errors from other tags are ignored, and no message is shown for list errors.
        if(TextUtils.equals(tag,listTag)){
            // A failed load-more only stops further paging. A failed first page shows the empty
            // view.
            if(loadingMore) {
                loadMoreListener.setLoadMoreEnabled(false);
            }else{
                showEmpty(tag);
            }
        }
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if(  TextUtils.equals(tag,listTag) ){
            RankBean rankBean = (RankBean) data;
            // A missing response body shows the empty view and leaves the header row as it was.
            if (rankBean == null ) {
                showEmpty(tag);
                return;
            }
            // Without own ranking data or a head image, the header falls back to the signed-in
            // user's name and avatar with a count of zero; otherwise it shows the server count,
            // for example 3 as "+3张".
            if( rankBean.getMy_data()==null || TextUtils.isEmpty( rankBean.getMy_data().getHead_img() ) ){
                nameView.setText(AMTApplication.getUserInfo().getNickName());
                numView.setText("+0张");
                ImageLoader.getInstance().displayImage( headView,AMTApplication.getUserInfo().getHeadImg() , 0 );
            }else{
                nameView.setText(rankBean.getMy_data().getNickname());
                numView.setText("+"+rankBean.getMy_data().getCount()+"张");
                ImageLoader.getInstance().displayImage( headView, rankBean.getMy_data().getHead_img() , 0 );
            }
            List<RankBean.DataBean> ranks = rankBean.getData();
            // An empty first page shows the empty view. An empty (or null) load-more steps page
            // back, so a retry asks for the same page.
            if(ranks==null || ranks.isEmpty()) {
                if (!loadingMore) {
                    showEmpty(tag);
                    return;
                }else{
                    --page;
                    ranks = new ArrayList<>();
                }
            }
            if (loadingMore) {
                // A load-more page with fewer than 10 entries ends paging; for example, 4 entries
                // on page 2 give hasMore false.
                noMore = ranks!=null && ranks.size()<10 && loadingMore;
            } else{
                noMore = false;
            }
            if( loadingMore && !reset){
                this.ranks.addAll(ranks);
            }else{
                this.ranks = ranks;
            }
            // The footer shows on pages after the first, or on a full first page; 8 entries on
            // page 1 gives no footer.
            boolean showFoot = page!=1 || ranks.size()>=10;
            showRanks( this.ranks,loadingMore,false,showFoot,!noMore );
        }
    }

    public void showEmpty(String tag) {
        headLayout.setVisibility(View.GONE);
        emptyView.setText(R.string.no_rank_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_join_prize, 0, 0);
        emptyLayout.setVisibility(View.VISIBLE);
        // Binding the empty view lets a tap on it trigger onRefresh through onItemClick.
        ClickUtils.bindClick(emptyView,this);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Event 260 reloads the leaderboard from page 1, so the header count and list reflect new draw
     * codes.
     */
    @RxSubscribe(code = 260, observeOnThread = EventThread.MAIN)
    public void refreshPrizeCode(String flag) {
        onRefresh();
    }
}
