/*
 * Pages through trends 10 at a time for the "fenLeiId" category, using listPresenter and a scroll
 * listener. The check icon toggles each trend, and 确定 sends the ids of the checked ones that are
 * not yet added through a second presenter. The page, isLoadMore and trendList fields are shared
 * between loadTrendList and onDataLoaded, which tells the two replies apart by tag.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.AddTrendAdapter;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.presenter.AddTrendPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加图文: the user's trends, to check and put into the category of the "fenLeiId" extra.
 */
public class AddTrendActivity extends BaseActivity2 {

    PublicTitle titleBar;
    RecyclerView trendRecycler;
    AddTrendAdapter trendAdapter;
    LoadMoreListener loadMoreHelper;
    List<Trend> trendList = new ArrayList<>();
    /**
     * The page last requested. It is reset to 1 on refresh and stepped back after an empty
     * load-more.
     */
    int page = 1;
    /**
     * Set by the last loadTrendList call and read in onDataLoaded to choose between appending to
     * the list and replacing it.
     */
    boolean isLoadMore = false;
    String fenLeiId;

    AddTrendPresenter listPresenter;
    AddTrendPresenter addPresenter;
    String listTag = "AddTrendListPresenter";
    String addTag = "AddTrendPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_trend;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        trendRecycler = findViewById(R.id.trend_rv);
        titleBar.setTitleTv("添加图文");
        titleBar.setRightTv(0, "确定");
        trendAdapter = new AddTrendAdapter(this, this);
        // Scrolling near the end asks for the next page. It stays enabled until a reply shorter
        // than a full page disables it.
        loadMoreHelper = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                loadTrendList(true);
            }
        };
        trendRecycler.addOnScrollListener(loadMoreHelper);
        trendRecycler.setLayoutManager(new LinearLayoutManager(this));
        trendRecycler.setAdapter(trendAdapter);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
    }

    @Override
    protected void initData() {
        fenLeiId = getIntent().getStringExtra("fenLeiId");
        listPresenter = new AddTrendPresenter(listTag, this);
        addPresenter = new AddTrendPresenter(addTag, this);
        loadTrendList(false);
    }

    private void loadTrendList(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        // Example: a load-more from page 2 asks for page 3. A refresh goes back to page 1 and
        // turns load-more on again.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            loadMoreHelper.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        params.put("dynamic_class_label_id", fenLeiId);
        listPresenter.getTrendList(params);
    }

    @Override
    public void onItemClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.check_iv) {
            // For the check icon, data is the row position.
            Trend trend = trendList.get((int) data);
            trend.setCheck(!trend.isCheck());
            trendAdapter.notifyItemChanged((int) data);
        } else if (id == R.id.public_title_right) {
            // The checked trends' ids, as "id1|id2|".
            StringBuilder ids = new StringBuilder();
            for (Trend trend : trendList) {
                // Trends whose is_add is 1 are left out even when checked. Example: checked ids 3
                // and 7 give "3|7|", trailing bar included.
                if (trend.isCheck() && trend.getIs_add() != 1) {
                    ids.append(trend.getId()).append("|");
                }
            }
            // An empty builder means nothing new was checked, so no request is sent.
            if (ids.length() == 0) {
                ToastUtils.show("请选择图文");
                return;
            }
            addPresenter.addTrends(ids.toString(), fenLeiId);
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // The add reply closes the screen. Any other reply is a trend page.
        if (TextUtils.equals(tag, addTag)) {
            ToastUtils.showWithIcon("添加成功", R.mipmap.login_success_icon, 34);
            // 156 reloads the category's trends, 150 the category lists.
            RxBus.getDefault().post(156, "");
            RxBus.getDefault().post(150, "");
            finish();
            return;
        }
        // No list is taken as an empty one.
        List<Trend> list = data == null ? new ArrayList<>() : (List<Trend>) data;
        if (isLoadMore) {
            if (list.isEmpty()) {
                // Stepping back means the next load-more asks for the same page again, not one
                // past it.
                page--;
            }
            trendList.addAll(list);
        } else {
            // A refresh replaces the list object itself, so item positions from the check icon
            // index into the new list.
            trendList = list;
        }
        // A full page of 10 hints that more may follow. Example: 4 items give false and turn
        // load-more off.
        boolean hasMore = list.size() >= 10;
        if (!hasMore) {
            loadMoreHelper.setLoadMoreEnabled(false);
        }
        // The fourth argument is true once past page 1 or when a full page came back. Example: a
        // first page of 4 gives false for both flags.
        trendAdapter.setTrends(trendList, isLoadMore, false, page != 1 || hasMore, hasMore);
    }
}
