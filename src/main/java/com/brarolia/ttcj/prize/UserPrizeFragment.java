/*
 * Shows the user's prizes as two lists stacked in one NestedScrollView: type 1 first, then type 2
 * below a title. Each list has its own presenter, tag, page counter, load-more flag and empty
 * flag. requestType records which list was asked for last, and a scroll to the bottom extends that
 * list. The type 2 list's first page is requested only after the type 1 list answers with an empty
 * or failed first page or with an empty load-more. The full empty state appears only when both
 * empty flags are set. Swipe refresh, page shows and bus codes 234 and 257 start again from type
 * 1, page 1.
 */
package com.brarolia.ttcj.prize;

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
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.presenter.PrizeListPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.PrizeDetailActivity;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.adapter.NewPrizeAdapter;
import com.brarolia.ttcj.adapter.OldPrizeAdapter;
import com.brarolia.ttcj.view.base.BaseFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * -- @描述 我的商品
 */
public class UserPrizeFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    MySwipeRefresh refreshLayout;

    ImageView bgImage;

    private static final int TYPE_NEW = 1;//新商品
    /**
     * Also sent as the type parameter, which is how the two requests differ.
     */
    private static final int TYPE_OLD = 2;//旧商品

    RecyclerView newPrizeRv, oldPrizeRv;
    NestedScrollView emptyLayout, scrollView;
    LinearLayout oldTitleLayout;
    TextView emptyView;
    NewPrizeAdapter newPrizeAdapter;
    OldPrizeAdapter oldPrizeAdapter;
    PrizeListPresenter prizeListPresenter, oldPrizeListPresenter;
    List<Prize> newPrizes = new ArrayList<>(), oldPrizes = new ArrayList<>();
    /**
     * Separate 1-based page counters, one for each list.
     */
    int newPage = 1, oldPage = 1;
    /**
     * The list requested last; the bottom-of-scroll listener extends this one.
     */
    int requestType;
    // One presenter and tag per list, so an answer reaches its own list whichever was asked last.
    String prizeListTag = "UserPrizeListPresenter", oldPrizeListTag = "UserOldPrizeListPresenter";
    /**
     * noMoreData is shared by both lists and holds the value from whichever list answered last.
     */
    boolean isNewLoadMore = false, isOldLoadMore = false, isRefreshing = false, noMoreData, isViewVisible, needLoad;
    private Prize selectedPrize;
    /**
     * Set when a list's first page comes back empty or fails; when both are true, the full empty
     * state shows.
     */
    boolean newListEmpty = false,oldListEmpty = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_prize;
    }

    @Override
    protected void initData() {
        // Two presenters, one for each list, each reporting under its own tag.
        prizeListPresenter = new PrizeListPresenter(prizeListTag, this);
        oldPrizeListPresenter = new PrizeListPresenter(oldPrizeListTag, this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        newPrizeAdapter = new NewPrizeAdapter(getActivity(), this);
        oldPrizeAdapter = new OldPrizeAdapter(getActivity(), this);
        //滚动加载处理
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滚动到底部，加载新数据
                if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    // The load-more goes to whichever list was requested last.
                    if (requestType == TYPE_OLD) requestOldPrizes(true,false); else requestNewPrizes(true,false);
                }
            }
        });
        // Nested scrolling is off on both RecyclerViews, so the outer NestedScrollView scrolls
        // them as one and its listener sees the bottom.
        newPrizeRv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        newPrizeRv.setHasFixedSize(false);
        newPrizeRv.setLayoutManager(manager);
        newPrizeRv.setAdapter(newPrizeAdapter);
        oldPrizeRv.setNestedScrollingEnabled(false);
        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        oldPrizeRv.setHasFixedSize(false);
        oldPrizeRv.setLayoutManager(manager2);
        oldPrizeRv.setAdapter(oldPrizeAdapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, for bus codes 234 and 257.
        RxBus.getDefault().register(this);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        newPrizeRv = view.findViewById(R.id.new_prize_rv);
        oldPrizeRv = view.findViewById(R.id.old_prize_rv);
        emptyLayout = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        oldTitleLayout = view.findViewById(R.id.old_title_ll);
        scrollView = view.findViewById(R.id.nestedscrollview);
        bgImage = view.findViewById(R.id.bg_iv);
        // The background comes from the value saved under KEY_PRIZE_BG, with prize_list_bg also
        // passed to the loader.
        ImageLoader.getInstance().load(bgImage, SpUtils.getString("KEY_PRIZE_BG", ""), R.mipmap.prize_list_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onPageShow() {
        // Each show starts again from type 1, page 1, but unlike onRefresh it does not hide the
        // old-list title first.
        isViewVisible = true;
        requestNewPrizes(false,false);
    }

    @Override
    protected void onPageHide() {
        isViewVisible = false;
    }

    @RxSubscribe(code = 234, observeOnThread = EventThread.MAIN)
    public void refreshList(String msg) {
        // Bus code 234 reloads through onRefresh.
        onRefresh();
    }

    @Override
    protected void onPageResume() {
        isViewVisible = true;
        // On resume the lists reload only when needLoad is set, and needLoad is cleared first.
        if (needLoad) {
            needLoad = false;
            requestNewPrizes(false,false);
        }
    }

    @RxSubscribe(code = 257, observeOnThread = EventThread.MAIN)
    public void timeEnd(String msg) {
        //时间结束，更新列表数据
        onRefresh();
    }

    @Override
    public void onItemClick(View view, Object object) {
        Intent intent;
        // A tap on the empty view retries, starting from the type 1 list.
        if (view.getId() == R.id.public_empty_view) {
            onRefresh();
        } else if (view.getId() == R.id.prize_rl) {
            //跳转商品详情
            selectedPrize = (Prize) object;
            // selectedPrize keeps the last prize tapped; the join button below opens the same
            // detail screen with the same extra.
            intent = new Intent(getActivity(), PrizeDetailActivity.class);
            intent.putExtra("prizeId", selectedPrize.getId());
            startActivity(intent);
        } else if (view.getId() == R.id.join_tv) {
            //跳转商品详情
            selectedPrize = (Prize) object;
            intent = new Intent(getActivity(), PrizeDetailActivity.class);
            intent.putExtra("prizeId", selectedPrize.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Hides the old-list title, which comes back only when the type 2 list is shown again
        // after the type 1 list runs out.
        oldTitleLayout.setVisibility(View.GONE);
        requestNewPrizes(false,false);
    }

    @Override
    public void onError(String tag, String errorNo, String strMsg) {
        if(isAdded()){
            if (TextUtils.equals(tag, prizeListTag) || TextUtils.equals(tag, oldPrizeListTag)) {
                // An error is handled like an empty result for the list whose tag answered: a
                // failed first page of new prizes goes on to the old ones. A load-more error shows
                // the message and steps the page back, so the next load-more asks for it again.
                if (TextUtils.equals(tag, prizeListTag)){
                    if (!isNewLoadMore){
                        newListEmpty = true;
                        newPrizeRv.setVisibility(View.GONE);
                        showEmptyState(tag);
                        requestOldPrizes(false,false);
                    }else {
                        newPage--;
                        showToast(strMsg);
                    }
                }else {
                    if (!isOldLoadMore){
                        oldListEmpty = true;
                        oldTitleLayout.setVisibility(View.GONE);
                        showEmptyState(tag);
                    }else {
                        oldPage--;
                        showToast(strMsg);
                    }
                }
            } else {
                showToast(strMsg);
            }
        }
    }

    @Override
    public void showLoading(String tag) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        if(isAdded()){
            if (TextUtils.equals(tag,prizeListTag) || TextUtils.equals(tag, oldPrizeListTag)){
                // No list is taken as an empty one.
                List<Prize> list = o == null ? new ArrayList<>() : (List<Prize>) o;
                if (TextUtils.equals(tag, prizeListTag)){
                    if (list == null || list.isEmpty()){
                        if (!isNewLoadMore){
                            //未开奖商品是空，需要加载已开奖商品
                            newListEmpty = true;
                            newPrizeRv.setVisibility(View.GONE);
                            // oldListEmpty still holds its last value here, because
                            // requestOldPrizes resets it only on the next line, and showEmptyState
                            // checks both flags as they stand.
                            showEmptyState(tag);
                            requestOldPrizes(false,false);
                            return;
                        }else {
                            //没有更多新商品，加载旧商品
                            requestOldPrizes(false,false);
                            // Steps newPage back to the last page that had rows. requestType is
                            // now TYPE_OLD, so later bottom scrolls page through the type 2 list,
                            // and this answer still falls through to redraw the type 1 list
                            // unchanged.
                            newPage--;
                        }
                    }
                    // Set only by a short load-more page, and shared with the type 2 branch.
                    noMoreData = list != null && list.size() < 10 && isNewLoadMore;
                    if (!isNewLoadMore || isRefreshing){
                        //刷新数据
                        newPrizes = list;
                    }else {
                        newPrizes.addAll(list);
                    }
                    // False only when page 1 holds fewer than 10 rows, for example 6.
                    boolean hasNext = !(newPage == 1 && list.size() < 10);
                    // The arguments fill showNewPrizes by position: isNewLoadMore goes into its
                    // hasNext, false into isFirst, hasNext into canScroll and !noMoreData into
                    // noMore.
                    showNewPrizes(newPrizes, isNewLoadMore, false, hasNext, !noMoreData);

                }else {
                    if (list == null || list.isEmpty()){
                        if (!isOldLoadMore){
                            //旧商品列表是空
                            oldListEmpty = true;
                            oldTitleLayout.setVisibility(View.GONE);
                            showEmptyState(tag);
                            return;
                        }else {
                            // An empty type 2 load-more steps oldPage back and redraws the
                            // unchanged list; nothing more is requested.
                            oldPage--;
                        }
                    }
                    noMoreData = list != null && list.size() < 10 && isOldLoadMore;
                    if (!isOldLoadMore || isRefreshing){
                        //刷新数据
                        oldPrizes = list;
                    }else {
                        oldPrizes.addAll(list);
                    }
                    boolean hasNext = !(oldPage == 1 && list.size() < 10);
                    showOldPrizes(oldPrizes, isOldLoadMore, false, hasNext, !noMoreData);
                }
            }
        }
    }

    /**
     * requestType is set first, so the scroll listener extends this list. A load-more raises
     * newPage, and a fresh load (neither flag set) goes back to page 1. The request sends page, a
     * limit of 10 and type 1.
     */
    private void requestNewPrizes(boolean isLoadMore, boolean isFirst){
        requestType = TYPE_NEW;
        this.isNewLoadMore = isLoadMore;
        this.isRefreshing = isFirst;
        if (isLoadMore) {
            newPage++;
        } else if (!isFirst) {
            // A first page starts over, so the list is no longer taken as empty until it answers.
            newPage = 1;
            newListEmpty = false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", newPage + "");
        params.put("limit", "10");
        params.put("type", requestType + "");
        prizeListPresenter.request(params);
    }

    /**
     * Works like requestNewPrizes for the type 2 list, with its own page counter and empty flag,
     * and sends type 2.
     */
    private void requestOldPrizes(boolean isLoadMore, boolean isFirst){
        requestType = TYPE_OLD;
        this.isOldLoadMore = isLoadMore;
        this.isRefreshing = isFirst;
        if (isLoadMore) {
            oldPage++;
        } else if (!isFirst) {
            oldPage = 1;
            oldListEmpty = false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", oldPage + "");
        params.put("limit", "10");
        params.put("type", requestType + "");
        oldPrizeListPresenter.request(params);
    }

    private void showNewPrizes(List<Prize> prizes, boolean hasNext, boolean isFirst, boolean canScroll, boolean noMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Shown again after an empty or failed first page hid it.
        newPrizeRv.setVisibility(View.VISIBLE);
        newPrizeAdapter.setPrizes(prizes, hasNext, isFirst, false, noMore);
    }

    private void showOldPrizes(List<Prize> prizes, boolean hasNext, boolean isFirst, boolean canScroll, boolean noMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // Showing the type 2 list brings back its title, which onRefresh and an empty type 2 first
        // page hide.
        oldTitleLayout.setVisibility(View.VISIBLE);
        oldPrizeAdapter.setPrizes(prizes, hasNext, isFirst, false, noMore);
    }

    /**
     * 显示空列表状态
     */
    public void showEmptyState(String tag) {
        // Does nothing unless both lists are flagged empty, so a list with rows stays visible;
        // otherwise it hides the title and replaces the scroll area with the tappable empty view.
        if (newListEmpty && oldListEmpty){
            oldTitleLayout.setVisibility(View.GONE);
            emptyView.setText(R.string.no_prize);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_prize, 0, 0);
            emptyLayout.setVisibility(View.VISIBLE);
            ClickUtils.setOnClick(emptyView, this);
            refreshLayout.setVisibility(View.GONE);
        }
    }
}
