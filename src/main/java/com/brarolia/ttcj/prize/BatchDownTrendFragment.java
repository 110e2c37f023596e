/*
 * Lists trends page by page for the status passed in the fragment arguments, lets the user tick
 * them, and sends the ticked ids as one batch take-down request. requestTrends builds the query
 * from page, a limit of 10, status and, while isSearching is set, the search text. Results come
 * back through onDataLoaded or onError, which tell the two presenters apart by their tag strings.
 * Ticks are kept both on each Trend and in checkedTrends, and the tap handlers keep the two in
 * step with the counter text. A take-down tap opens a confirm dialog created with code 151, and
 * down, which is subscribed to bus code 151, sends the ids.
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
 * -- @描述 批量下架动态
 */
public class BatchDownTrendFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    MySwipeRefresh refreshLayout;
    RecyclerView trendRecyclerView;
    NestedScrollView emptyLayout;
    RelativeLayout searchLayout;
    EditText searchEditText;
    ImageView searchClearView;
    TextView checkNumText, deleteButton, addButton, emptyView;
    TrendAdapter trendAdapter;
    TrendListPresenter trendPresenter;
    BatchDownPresenter batchDownPresenter;
    /**
     * Each tag is given to its presenter and compared in onDataLoaded and onError to tell which
     * request answered.
     */
    String trendListTag = "GetDynamicUpperDownListPresenter", batchDownTag = "DynamicBatchUpperDownPresenter";
    /**
     * Rows shown by the adapter. A fresh load replaces this list and a load-more appends to it,
     * and the tick and image clicks index into it by position.
     */
    List<Trend> trends = new ArrayList<>();
    /**
     * The 1-based page sent to the server. requestTrends raises it for a load-more and resets it
     * for a fresh load.
     */
    int page = 1;
    /**
     * isLoadMore and isRefreshing record the last requestTrends call, so the response handlers
     * know whether to replace or append. allChecked decides whether the next counter tap selects
     * all rows or clears them.
     */
    boolean isLoadMore = false, noMoreData = false, isRefreshing = false, allChecked = false;
    LoadMoreListener loadMoreListener;
    /**
     * Ticked trends in the order they were ticked; down joins their ids in this order.
     */
    List<Trend> checkedTrends = new ArrayList<>();
    private Bundle savedBundle = null;
    private View clickedView = null;
    /**
     * Trend index of the last image tapped, taken from part 1 of the click message.
     */
    private int clickedPosition = 0;
    /**
     * Status value from the arguments, sent as the status parameter of every list request.
     */
    int position;
    boolean isViewVisible, needLoad;

    private boolean isSearching = false;//是否是正在搜索

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_updown_trend;
    }

    private ConfirmDialog confirmDialog;

    @Override
    protected void initData() {
        // getArguments() must be non-null here; a missing position key falls back to 1.
        position = getArguments().getInt("position",1);
        deleteButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setText("批量下架");
        // Both presenters report back to this fragment under their own tags.
        batchDownPresenter = new BatchDownPresenter(batchDownTag, this);
        trendPresenter = new TrendListPresenter(trendListTag, this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        trendAdapter = new TrendAdapter(getActivity(), this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while the swipe spinner shows, so a page request does not
                // overlap a refresh; showLoading also turns the spinner on, so this guard also
                // holds while that spinner is on.
                if (!refreshLayout.isRefreshing()) {
                    //加载更多
                    requestTrends(true, false);
                }
            }
        };
        trendRecyclerView.addOnScrollListener(loadMoreListener);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        trendRecyclerView.setHasFixedSize(false);
        trendRecyclerView.setLayoutManager(manager);
        trendRecyclerView.setAdapter(trendAdapter);
    }


    @Override
    protected void initListener() {
        // The clear icon, the counter, the take-down button and the delete button all reach
        // onItemClick, which tells them apart by view id.
        ClickUtils.setOnClick(searchClearView, this);
        ClickUtils.setOnClick(checkNumText, this);
        ClickUtils.setOnClick(addButton, this);
        ClickUtils.setOnClick(deleteButton, this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据内容显示与隐藏搜索清除按钮
                if (s.length() > 0) {
                    searchClearView.setVisibility(View.VISIBLE);
                } else {
                    searchClearView.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search key is handled. An empty box shows a hint and still
                // consumes the action; any other action returns false so the default handling
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    } else {
                        //隐藏输入法
                        KeyboardUtils.hideKeyboard(searchEditText);
                        isSearching = true;
                        //搜索
                        requestTrends(false, false);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both flags are stored before the request so the response handlers can read them. A load-more
     * moves page forward; a fresh load (neither flag set) resets page to 1 and turns load-more
     * back on after a failed load-more turned it off. The search text is sent while isSearching is
     * set, and only the clear icon resets it, so refreshes and load-mores after a search stay
     * filtered.
     */
    private void requestTrends(boolean isLoadMore, boolean isRefreshing) {
        this.isLoadMore = isLoadMore;
        this.isRefreshing = isRefreshing;
        if (isLoadMore) {
            page++;
        } else if (!isRefreshing) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        params.put("status", position+"");
        if (isSearching) {
            //搜索，加入搜索条件
            params.put("content", searchEditText.getText().toString().trim());
        }
        trendPresenter.request(params);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; the subscriber methods below receive bus
        // codes 5, 15 and 151.
        RxBus.getDefault().register(this);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        trendRecyclerView = view.findViewById(R.id.trend_rv);
        emptyLayout = view.findViewById(R.id.nestedscrollview_empty);
        emptyView = view.findViewById(R.id.public_empty_view);
        searchLayout = view.findViewById(R.id.search_rl);
        searchEditText = view.findViewById(R.id.search_et);
        searchClearView = view.findViewById(R.id.search_clear_iv);
        checkNumText = view.findViewById(R.id.check_num_tv);
        addButton = view.findViewById(R.id.add_tv);
        deleteButton = view.findViewById(R.id.del_tv);
        ShapeUtils.setShape(searchLayout, 0f, 0, 4, R.color.color_ffffff);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onPageShow() {
        // Every show reloads from page 1, and onDataLoaded then drops the ticks.
        isViewVisible = true;
        requestTrends(false, false);
    }

    @Override
    protected void onPageHide() {
        isViewVisible = false;
    }

    /**
     * Keeps a copy of the returned intent's extras in savedBundle.
     */
    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void reenter(Intent intent) {
        //可以保存数据
        savedBundle = new Bundle(intent.getExtras());
    }

    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void refreshList(String msg) {
        // Bus code 15 reloads from page 1 through onRefresh.
        onRefresh();
    }

    @Override
    public void onItemClick(View view, Object object) {
        // Clicks from the adapter, the empty view and the header controls all arrive here. object
        // is a Trend, an Integer position or an "a|b" string, depending on the branch.
        Intent intent;
        if (view.getId() == R.id.public_empty_view) {
            // Tapping the empty view retries the load.
            onRefresh();
        } else if (view.getId() == R.id.search_clear_iv) {
            // The flag is cleared before the request, so the reload is sent without the content
            // parameter.
            isSearching = false;
            searchEditText.setText("");
            //清除搜索条件后重新加载
            requestTrends(false, false);
        } else if (view.getId() == R.id.add_tv) {
            // With nothing ticked, the method returns before any dialog opens.
            if (checkedTrends.size() <= 0) {
                ToastUtils.show("请选择要下架的动态");
                return;
            }
            // Dialog code 151 is the bus code that down subscribes to. The message counts the
            // ticked trends, so three ticked rows put 3 in the text.
            showConfirmDialog(151, "确定要下架" + checkedTrends.size() + "件商品",
                    getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true);
        } else if (view.getId() == R.id.check_num_tv) {
            // Toggles select-all over the loaded trends only. With 10 loaded, 3 ticked and
            // allChecked false, the contains check adds the other 7 without duplicates, the
            // counter reads 10 with the red_check_p icon, and allChecked flips to true so the next
            // tap clears all 10.
            if (allChecked) {
                for (int i = 0; i < trends.size(); i++) {
                    checkedTrends.remove(trends.get(i));
                    trends.get(i).setCheck(false);
                }
            } else {
                for (int i = 0; i < trends.size(); i++) {
                    if (!checkedTrends.contains(trends.get(i))) {
                        checkedTrends.add(trends.get(i));
                    }
                    trends.get(i).setCheck(true);
                }
            }
            checkNumText.setText("全选(" + checkedTrends.size() + ")");
            // The filled icon shows only when the number ticked equals the number loaded.
            if (trends.size() == checkedTrends.size()) {
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
            } else {
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }
            trendAdapter.notifyDataSetChanged();
            allChecked = !allChecked;
        } else if (view.getId() == R.id.check_iv) {
            // Here object is the adapter position, boxed as an Integer.
            int position2 = (int) object;
            Trend trend = trends.get(position2);
            if (trend.isCheck()) {
                // Unticking any row resets allChecked, so the next counter tap selects all rows
                // again.
                allChecked = false;
                trend.setCheck(false);
                checkedTrends.remove(trend);
            } else {
                trend.setCheck(true);
                checkedTrends.add(trend);
            }
            checkNumText.setText("全选(" + checkedTrends.size() + ")");
            if (trends.size() == checkedTrends.size()) {
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_p, 0, 0, 0);
            } else {
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
            }
            // Only the tapped row is redrawn.
            trendAdapter.notifyItemChanged(position2);
        } else if (view.getId() == R.id.trend_rl) {
            Trend trend = (Trend) object;
            intent = new Intent(getActivity(), TrendDetailActivity.class);
            intent.putExtra("trendId", trend.getId());
            startActivity(intent);
        } else if (view.getId() == R.id.public_image_view) {
            // The click message has the form "a|b". Part 1 is the index into trends, and part 0 is
            // the image index within that trend's '|'-separated getDynamic_img. For example, "2|5"
            // opens the sixth trend at its third image, and that image string is also the
            // shared-element transition name. clickedPosition holds part 1, the trend index.
            String msg = (String) object;
            clickedPosition = Integer.parseInt(msg.split("\\|")[1]);
            clickedView = view;
            intent = new Intent(getActivity(), TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(Integer.parseInt(msg.split("\\|")[1])).getDynamic_img());
            intent.putExtra("position", Integer.parseInt(msg.split("\\|")[0]));
            intent.putExtra("trend", trends.get(clickedPosition));
            intent.putExtra("isUserTrend", false);
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view,
                    trends.get(Integer.parseInt(msg.split("\\|")[1])).getDynamic_img().split("\\|")[Integer.parseInt(msg.split("\\|")[0])]).toBundle();
            ContextCompat.startActivity(getActivity(), intent, bundle);
        }
    }

    @Override
    public void onRefresh() {
        // Swipe, retry and bus refreshes all take the fresh-load path, so page resets to 1 and the
        // search filter stays as it was.
        requestTrends(false, false);
    }

    @Override
    public void onError(String tag, String errorNo, String strMsg) {
        // Answers that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            if (TextUtils.equals(tag, trendListTag)) {
                // A failed first page shows the empty state. A failed load-more turns load-more
                // off until the next fresh load, and page keeps its raised value.
                if (!isLoadMore) {
                    showEmptyState(tag);
                } else {
                    loadMoreListener.setLoadMoreEnabled(false);
                    showToast(strMsg);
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
        if (isAdded()) {
            if (TextUtils.equals(tag, trendListTag)) {
                // The presenter's result is cast to a Trend list without a check.
                List<Trend> list = (List<Trend>) o;
                // A fresh load drops the ticks, so the counter and the batch call reach only what
                // the screen shows.
                if (!isLoadMore) {
                    checkedTrends.clear();
                    allChecked = false;
                    checkNumText.setText("全选(0)");
                    checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
                }
                if (list == null || list.isEmpty()) {
                    if (!isLoadMore) {
                        showEmptyState(tag);
                        return;
                    } else {
                        // An empty (or null) load-more page undoes the page++ from requestTrends,
                        // so the next load-more asks for the same page number again.
                        page--;
                        list = new ArrayList<>();
                    }
                }
                // True only for a short load-more page. A load-more that returns 7 rows sets it,
                // and the adapter then gets false as its last argument.
                noMoreData = list != null && list.size() < 10 && isLoadMore;
                // A fresh load replaces the field with the returned list. A load-more appends to
                // the current one and keeps the ticks.
                if (!isLoadMore || isRefreshing) {
                    trends = list;
                } else {
                    trends.addAll(list);
                }
                // False only when page 1 returns fewer than 10 rows, for example 4. Any later page
                // gives true.
                boolean hasNext = !(page == 1 && list.size() < 10);
                // The arguments fill showTrendList by position: isLoadMore goes into its hasNext,
                // false into isFirst, hasNext into canScroll and !noMoreData into noMore.
                showTrendList(trends, isLoadMore, false, hasNext, !noMoreData);
            } else if (TextUtils.equals(tag, batchDownTag)) {
                //批量下架成功
                ToastUtils.showWithIcon("批量下架成功", R.mipmap.login_success_icon, 34);
                // Posts bus code 30 with an empty message, drops the ticks, then reloads from page 1.
                RxBus.getDefault().post(30, "");
                checkedTrends.clear();
                allChecked = false;
                checkNumText.setText("全选(0)");
                checkNumText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.red_check_n, 0, 0, 0);
                //刷新数据列表
                onRefresh();
            }
        }
    }

    @RxSubscribe(code = 151, observeOnThread = EventThread.MAIN)
    public void down(String trend_id) {
        // Joins the ticked ids with '|' into one request, so ids 3, 8 and 12 give 3|8|12. With no
        // ticks the string is empty.
        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < checkedTrends.size(); i++) {
            if (i == checkedTrends.size() - 1) {
                sbf.append(checkedTrends.get(i).getId());
            } else {
                sbf.append(checkedTrends.get(i).getId());
                sbf.append("|");
            }
        }
        batchDownPresenter.request(sbf.toString());
    }

    @Override
    protected void onPageResume() {
        // On resume the list reloads only when needLoad is set, and needLoad is cleared first.
        isViewVisible = true;
        if (needLoad) {
            needLoad = false;
            requestTrends(false, false);
        }
    }

    /**
     * 显示空列表状态
     */
    public void showEmptyState(String tag) {
        // The text and icon depend on isSearching, so a search with no hits reads differently from
        // an empty status list.
        if (isSearching) {
            emptyView.setText(R.string.no_search);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_search_gray, 0, 0);
        } else {
            emptyView.setText(R.string.no_trend);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.no_trend, 0, 0);
        }
        emptyLayout.setVisibility(View.VISIBLE);
        // A tap on the empty view goes to onItemClick, which reloads.
        ClickUtils.setOnClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the list and hides the empty layout before giving the rows to the adapter; the trends
     * parameter shadows the field.
     */
    private void showTrendList(List<Trend> trends, boolean hasNext, boolean isFirst, boolean canScroll, boolean noMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        trendAdapter.setData(trends, hasNext, isFirst, canScroll, noMore);
    }

    /**
     * 弹出提示框
     *
     * @param tag   返回标记（或请求时的请求码）
     * @param msg   提示文字
     * @param left  左侧按钮文字
     * @param right 右侧按钮文字
     * @param obj   dialog对应实体参数
     */
    public void showConfirmDialog(int tag, String msg, String left, String right, Object obj, boolean white) {
        // A new dialog opens only when none is showing, so repeated taps do not stack dialogs; obj
        // is attached to the dialog as its data.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            //如果当前页面没有弹出框则弹出
            confirmDialog = new ConfirmDialog(getActivity(), tag, msg, left, right, white);
            confirmDialog.setData(obj);
            confirmDialog.show();
        }
    }
}
