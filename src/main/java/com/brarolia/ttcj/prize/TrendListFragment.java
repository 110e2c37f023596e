/*
 * Lists trends of one status, ten per page, with pull-to-refresh, load more, keyword search, tick
 * selection and batch listing or deletion of the ticked items. loadTrends builds the request from
 * page, status and, during a search, the search text. onDataLoaded then replaces or extends trends
 * and redraws through showTrends, or shows the empty view. Each tick is kept both on the Trend and
 * in checkedTrends, and the select-all label shows the checked count. A batch button opens a
 * ConfirmDialog with the code that up or del subscribes to on RxBus; those methods join the
 * checked ids for the batch presenter, and a success reloads page 1. initData uses views found in
 * initView, and every load needs the presenter and load-more listener built in initData.
 */
package com.brarolia.ttcj.prize;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.presenter.BatchDelPresenter;
import com.brarolia.ttcj.presenter.BatchDownPresenter;
import com.brarolia.ttcj.presenter.TrendListPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.activity.TouchImageViewActivity;
import com.brarolia.ttcj.ui.activity.TrendDetailActivity;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.adapter.TrendAdapter;
import com.brarolia.ttcj.view.base.BaseFragment2;
import com.brarolia.ttcj.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态列表页
 */
public class TrendListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Each tag names one presenter; onDataLoaded and onError compare the tag against these, so the
     * three values must stay distinct.
     */
    String listTag = "GetDynamicUpperDownListPresenter";
    String upTag = "DynamicBatchUpperDownPresenter";
    String delTag = "DynamicBatchDelPresenter";


    MySwipeRefresh swipeRefresh;
    LoadMoreListener loadMoreListener;
    /**
     * isLoadMore and isRefresh keep the mode of the latest request for the result callbacks;
     * lastPage is recomputed on each list result.
     */
    boolean refreshing, lastPage, isLoadMore, isRefresh;
    RecyclerView trendList;

    TrendAdapter adapter;

    List<Trend> trends = new ArrayList<>();//动态列表数据集合
    int page = 1;

    TextView emptyText;
    NestedScrollView emptyView;


    //搜索
    RelativeLayout searchLayout;
    EditText searchEdit;
    ImageView searchClear;
    /**
     * Set only by the search key with non-empty text and cleared only by the clear button; while
     * it is true, every load, including refresh and load more, sends the box's current trimmed
     * text.
     */
    private boolean isSearching;//是否处于搜索中

    //批量操作
    TextView checkNumText; //已选数量
    TextView addText; //上架
    TextView deleteText; //删除

    /**
     * Decides whether the next select-all tap ticks or unticks; it flips after each such tap and
     * is cleared by unticking one item or by a fresh load.
     */
    boolean allChecked;//是否全选
    /**
     * The ticked items; up and del send the ids of these, in the order they were added.
     */
    List<Trend> checkedTrends = new ArrayList<>();//已选动态集合

    /**
     * The list filter sent as "status", read from the "position" argument with 1 as default.
     */
    int status;

    TrendListPresenter listPresenter; //动态列表p
    BatchDownPresenter batchUpPresenter; //批量上架

    BatchDelPresenter batchDelPresenter; //批量删除

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updown_trend;
    }

    @Override
    protected void initData() {
        // initView must already have run, since this uses deleteText, addText, swipeRefresh and
        // trendList found there.
        status = getArguments().getInt("position",1);
        deleteText.setVisibility(View.VISIBLE);
        addText.setVisibility(View.VISIBLE);
        addText.setText("批量上架");

        batchDelPresenter = new BatchDelPresenter(delTag, this);//批量删除
        // The up tag is bound to a BatchDownPresenter; up() calls its batchUpDown.
        batchUpPresenter = new BatchDownPresenter(upTag, this);//批量上下架



        listPresenter = new TrendListPresenter(listTag, this);//动态列表p
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        adapter = new TrendAdapter(getActivity(), this);//动态列表适配器
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // No next page is requested while the refresh spinner shows, so a load more isn't
                // started on top of a running refresh.
                if (!swipeRefresh.isRefreshing())
                    loadTrends(true, false);
            }
        };
        trendList.addOnScrollListener(loadMoreListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        trendList.setHasFixedSize(false);
        trendList.setLayoutManager(linearLayoutManager);
        trendList.setAdapter(adapter);


    }

    @Override
    protected void initView(View view, Bundle bundle) {
        // Registers the @RxSubscribe methods below; onDestroy unregisters them.
        RxBus.getDefault().register(this);
        swipeRefresh = (MySwipeRefresh) view.findViewById(R.id.swipeRefreshLayout);
        trendList = (RecyclerView) view.findViewById(R.id.trend_rv);
        emptyView = (NestedScrollView) view.findViewById(R.id.nestedscrollview_empty);
        emptyText = (TextView) view.findViewById(R.id.public_empty_view);

        searchLayout = (RelativeLayout) view.findViewById(R.id.search_rl);
        searchEdit = (EditText) view.findViewById(R.id.search_et);
        searchClear = (ImageView) view.findViewById(R.id.search_clear_iv);

        checkNumText = (TextView) view.findViewById(R.id.check_num_tv);

        addText = (TextView) view.findViewById(R.id.add_tv);
        deleteText = (TextView) view.findViewById(R.id.del_tv);


        ShapeUtils.setShape(searchLayout, 0, 0, 4, R.color.color_ffffff);

    }


    @Override
    protected void initListener() {
        ClickUtils.bindClick(searchClear, this);
        ClickUtils.bindClick(checkNumText, this);
        ClickUtils.bindClick(addText, this);
        ClickUtils.bindClick(deleteText, this);


        // Only toggles the clear button; typing alone doesn't start a search.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box shows a hint and leaves isSearching as it was; the key event is
                    // consumed either way.
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        ToastUtils.showToast(getResources().getString(R.string.input_keywords));
                        return true;
                    }
                    //隐藏软键盘
                    KeyboardUtils.hideKeyboard(searchEdit);
                    isSearching = true;
                    loadTrends(false, false);
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });


    }

    @Override
    public void onItemClick(View view, Object obj) {
        if (view.getId() == R.id.public_empty_view) { //刷新列表
            onRefresh();
        } else if (view.getId() == R.id.search_clear_iv) { //清空搜索结果
            // Leaving search mode makes the reload go out without the "content" filter.
            isSearching = false;
            searchEdit.setText("");
            loadTrends(false, false);
        } else if (view.getId() == R.id.add_tv) { //批量上架
            if (checkedTrends.size() <= 0) {
                ToastUtils.showToast("请选择要上架的动态");
                return;
            }
            // 157 is the code that up() subscribes to on RxBus, and 145 below is the one del()
            // subscribes to; "2" is passed as the dialog's data.
            showConfirmDialog(157, "确定要上架" + checkedTrends.size() + "件商品", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true);
        } else if (view.getId() == R.id.del_tv) { //批量删除
            if (checkedTrends.size() <= 0) {
                ToastUtils.showToast("请选择要删除的动态");
                return;
            }
            showConfirmDialog(145, "删除后将不可恢复，确定要删除已选中的" + checkedTrends.size() + "件商品", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true);
        } else if (view.getId() == R.id.check_num_tv) { //全选
            // Worked case: with three trends and allChecked false, every item is ticked and added
            // once, the label reads 全选(3), the icon turns to red_check_p and allChecked becomes
            // true; the next tap unticks and removes all three.
            for (int i = 0; i < trends.size(); i++) {

                if (allChecked) {
                    checkedTrends.remove(trends.get(i));
                    trends.get(i).setCheck(false);
                } else {
                    if (!checkedTrends.contains(trends.get(i)))
                        checkedTrends.add(trends.get(i));
                    trends.get(i).setCheck(true);
                }
            }


            checkNumText.setText("全选(" + checkedTrends.size() + ")");
            // The icon follows the counts, not allChecked; with an empty list both counts are 0
            // and it shows red_check_p.
            if (trends.size() == checkedTrends.size()) {
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
            } else {
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }
            adapter.notifyDataSetChanged();
            allChecked = !allChecked;
        } else if (view.getId() == R.id.check_iv) { //点击了选中，取消选中按钮
            // For the tick button the adapter passes the item position as an Integer, used to
            // index trends and to refresh only that row.
            int pos = (int) obj;

            Trend trend = trends.get(pos);
            if (trend.isCheck()) {
                // Unticking clears allChecked so the next select-all tap ticks every item again
                // instead of unticking them.
                allChecked = false;
                trend.setCheck(false);
                checkedTrends.remove(trend);
            } else {
                trend.setCheck(true);
                checkedTrends.add(trend);
            }


            checkNumText.setText("全选(" + checkedTrends.size() + ")");

            //更改全选按钮样式
            if (trends.size() == checkedTrends.size()) {
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
            } else {
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }


            adapter.notifyItemChanged(pos);
        }


        // The adapter passes the tapped Trend itself here, and only its id goes to the detail
        // screen.
        if (view.getId() == R.id.trend_rl) { //查看动态详情
            Trend trend = (Trend) obj;

            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);


        } else if (view.getId() == R.id.public_image_view) {

            // The image tap passes two numbers joined by "|": for "2|5" the viewer gets trend 5's
            // dynamic_img and position 2, and the shared-element transition name is the third
            // "|"-separated part of that dynamic_img.
            String img = (String) obj;

            clickedPosition = Integer.parseInt(img.split("\\|")[1]);
            clickedImageView = view;
            Intent intent2 = new Intent(getActivity(), TouchImageViewActivity.class);
            intent2.putExtra("images", trends.get(Integer.parseInt(img.split("\\|")[1])).getDynamic_img());
            intent2.putExtra("position", Integer.parseInt(img.split("\\|")[0]));
            intent2.putExtra("trend", trends.get(clickedPosition));
            intent2.putExtra("isUserTrend", false);
            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    view, trends.get(Integer.parseInt(img.split("\\|")[1])).getDynamic_img().split("\\|")[Integer.parseInt(img.split("\\|")[0])]).toBundle();
            ContextCompat.startActivity(getActivity(), intent2, options);
        }
    }

    @Override
    public void onRefresh() { //刷新
        loadTrends(false, false);
    }

    @Override
    protected void onPageShow() {
        // Each time the page is shown the list reloads from page 1, keeping any active search.
        visibleToUser = true;
        loadTrends(false, false);
    }

    @Override
    protected void onPageHide() {
        visibleToUser = false;

    }

    @Override
    protected void onPageResume() {
        visibleToUser = true;
        // A set pendingLoad gives one reload on resume; it is cleared before loading so the next
        // resume doesn't repeat it.
        if (pendingLoad) {
            pendingLoad = false;
            loadTrends(false, false);
        }
    }

    @Override
    public void showLoading(String tag) {
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onError(String tag, String code, String errorMsg) {
        // Results arriving after the fragment is detached are dropped, since the handlers touch
        // views and resources; onDataLoaded makes the same check.
        if (!isAdded())
            return;
        if (TextUtils.equals(tag, listTag)) {
            // Only list failures change the screen: a failed first page shows the empty view and a
            // failed load more turns load more off until the next fresh load, while batch failures
            // just show the message.
            if (!isLoadMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(errorMsg);
            }
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void hideLoading(String tag) {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        if (!isAdded())
            return;
        if (TextUtils.equals(tag, listTag)) { //获取记录
            // No list is taken as an empty one.
            List<Trend> list = o == null ? new ArrayList<>() : (List<Trend>) o;
            // A fresh load drops the old items and their ticks, so select-all and the batch calls
            // reach only what the screen shows.
            if (!isLoadMore) {
                trends = new ArrayList<>();
                checkedTrends.clear();
                allChecked = false;
                checkNumText.setText("全选(0)");
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }

            if (list == null || list.isEmpty()) {
                if (!isLoadMore) {
                    showEmpty(tag);
                    return;
                } else {
                    // An empty load more undoes its page increment, so the next load more asks for
                    // that page again; lastPage then becomes true and hides the footer.
                    page--;
                }
            }

            // True only for a load more with fewer than ten items, for example four; showLoad is
            // its negation.
            lastPage = (list != null && list.size() < 10 && isLoadMore);

            // isRefresh is false in all shown calls, so a load more appends to trends and a first
            // page takes the new list as trends.
            if (isLoadMore && !isRefresh) {
                trends.addAll(list);
            } else {
                trends = list;
            }

            // False only for a first page under ten items: seven on page 1 give false, while ten
            // on page 1 or any count on page 2 give true.
            boolean hasHeader = page == 1 && list.size() < 10 ? false : true;
            showTrends(trends, isLoadMore, false, hasHeader, !lastPage);
        } else if (TextUtils.equals(upTag, tag)) { //上下架
            ToastUtils.showIconToast("批量上架成功", R.mipmap.login_success_icon, 34);
            // On success this posts code 30 with an empty string, drops the ticks, then reloads page 1.
            RxBus.getDefault().post(30, "");
            checkedTrends.clear();
            checkNumText.setText("全选(0)");
            onRefresh();

        } else if (TextUtils.equals(delTag, tag)) {//批量删除
            // Unlike batch listing, nothing is posted on RxBus here; the select-all icon is reset
            // when the refreshed first page reaches the fresh-load branch above.
            ToastUtils.showIconToast("批量删除成功", R.mipmap.login_success_icon, 34);
            checkedTrends.clear();
            checkNumText.setText("全选(0)");
            onRefresh();
        }


    }

    public void showConfirmDialog(int rCode, String content, String leftStr, String rightStr, Object temp, boolean isShowBackground) {
        // A dialog is built only when none exists or the last one is no longer showing, so
        // repeated taps don't stack dialogs.
        if (confirmDialog == null || !confirmDialog.isDialogShowing()) {
            confirmDialog = new ConfirmDialog(getActivity(), rCode, content, leftStr, rightStr, isShowBackground);
            confirmDialog.setData(temp);
            confirmDialog.showDialog();
        }
    }

    /**
     * 加载动态列表
     *
     * @param loadMore
     * @param refreshing
     */
    private void loadTrends(boolean loadMore, boolean refreshing) {
        isLoadMore = loadMore;
        isRefresh = refreshing;
        // refreshing is false in all shown calls, so any call that isn't a load more resets page
        // to 1 and re-enables load more, which a failed load more may have turned off.
        if (loadMore)
            page++;
        else if (!refreshing) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }

        Map<String, String> map = new HashMap<>();

        map.put("page", page + "");
        // The limit of 10 must match the 10 that onDataLoaded uses for lastPage and hasHeader.
        map.put("limit", "10");
        map.put("status", "" + status);
        if (isSearching) {
            map.put("content", searchEdit.getText().toString().trim());
        }

        listPresenter.getTrendList(map);
    }


    /**
     * 展示动态列表适配器
     *
     * @param trendList
     * @param isLoadMore
     * @param isRefresh
     * @param hasHeader  是否显示 == 没有更多了
     * @param showLoad   是否显示加载更多
     */
    private void showTrends(List<Trend> trendList, boolean isLoadMore, boolean isRefresh, boolean hasHeader, boolean showLoad) {
        // The list is shown and the empty view hidden before the adapter gets the data, undoing
        // what showEmpty set.
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.setData(trendList, isLoadMore, isRefresh, hasHeader, showLoad);
    }

    /**
     * 没记录的时候显示
     */
    public void showEmpty(String s) {

        // isSearching picks the no-search-result text and image over the no-trend ones.
        if (isSearching) { //如果是搜索状态下没返回记录
            emptyText.setText(R.string.no_search);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_search_gray, 0, 0);
        } else {
            emptyText.setText(R.string.no_trend);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);
        }

        emptyView.setVisibility(View.VISIBLE);
        // The empty text becomes clickable; onItemClick routes it to onRefresh.
        ClickUtils.bindClick(emptyText, TrendListFragment.this);
        swipeRefresh.setVisibility(View.GONE);
    }

    int clickedPosition;
    boolean visibleToUser, pendingLoad;
    private View clickedImageView;
    private ConfirmDialog confirmDialog;
    private Bundle savedExtras;

    /**
     * RxBus code 15 reloads the list from page 1.
     */
    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void refreshList(String obj) {
        onRefresh();
    }


    @RxSubscribe(code = 157, observeOnThread = EventThread.MAIN)
    public void up(String obj) {

        // Joins the checked ids with "|" and no trailing separator: ids 4, 9 and 12 become
        // "4|9|12".
        StringBuffer publish = new StringBuffer();
        for (int i = 0; i < checkedTrends.size(); i++) {
            if (i == checkedTrends.size() - 1) {
                publish.append(checkedTrends.get(i).getId());
            } else {
                publish.append(checkedTrends.get(i).getId());
                publish.append("|");
            }
        }

        // With nothing ticked the joined string would be empty; onItemClick checks for at least
        // one ticked item before it opens the confirm dialog.
        batchUpPresenter.batchUpDown(publish.toString());
    }

    @RxSubscribe(code = 145, observeOnThread = EventThread.MAIN)
    public void del(String obj) {

        // Same joining as up(), for example "4|9|12", sent to the delete presenter.
        StringBuffer publish = new StringBuffer();
        for (int i = 0; i < checkedTrends.size(); i++) {
            if (i == checkedTrends.size() - 1) {
                publish.append(checkedTrends.get(i).getId());
            } else {
                publish.append(checkedTrends.get(i).getId());
                publish.append("|");
            }
        }


        batchDelPresenter.batchDelete(publish.toString());
    }

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        // Keeps a copy of the extras of the Intent posted with code 5.
        savedExtras = new Bundle(data.getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so RxBus stops calling this fragment's
        // subscribers once it is destroyed.
        RxBus.getDefault().unregister(this);
    }
}
