/*
 * Shows a paged list of server-side accounts and lets the user switch the login to one of them or
 * unlink one. The launching intent's "type" extra chooses shop accounts (1) or stall accounts (2).
 * initView registers with RxBus, builds the presenters and the refresh and scroll listeners, and
 * sends the first requestAccounts. Pull-to-refresh, scrolling to the end and RxBus code 185 each
 * request again, and onDataLoaded merges or replaces accounts before passing it to the adapter. A
 * row's more button stores currentUser and opens a ListDialog whose pick returns as code 187. That
 * opens a ConfirmDialog whose confirm returns as code 186 and sends the unlink request that
 * matches accountType.
 */
package com.brarolia.ttcj.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.adapter.ShopAccountAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ListDialog;
import com.brarolia.ttcj.dialog.MoreDialog;
import com.brarolia.ttcj.database.dao.AccountDao;
import com.brarolia.ttcj.presenter.AccountListPresenter;
import com.brarolia.ttcj.presenter.DelAccountPresenter;
import com.brarolia.ttcj.presenter.DelShopAccountPresenter;
import com.brarolia.ttcj.presenter.LinkAccountPresenter;
import com.brarolia.ttcj.presenter.ShopAccountListPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.LoadMoreListener;
import com.brarolia.ttcj.ui.widget.MySwipeRefresh;
import com.brarolia.ttcj.util.ActivityStack;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public class ChangeAccountActivity2 extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView accountList;
    MySwipeRefresh swipeRefresh;
    TextView hintTv, addTv;
    ImageView backIv, closeIv, moreIv;
    TextView titleTv;
    LinearLayout titleRightLayout;
    /**
     * Used to list accounts when accountType is not 1; shopAccountPresenter serves type 1.
     */
    AccountListPresenter stallAccountPresenter;
    ShopAccountAdapter adapter;
    RelativeLayout addAccountLayout;

    /**
     * Replaced by the result of each first page or refresh and appended to on load-more; the main
     * account is then moved to the front.
     */
    List<UserInfo> accounts = new ArrayList<>();
    LinkAccountPresenter linkPresenter;
    DelAccountPresenter delAccountPresenter;
    DelShopAccountPresenter delShopAccountPresenter;
    String loginTag = "login";
    String delAccountTag = "DelAccountPresenter";
    String delShopAccountTag = "DelShopAccountPresenter";
    /**
     * Set by a row tap and by a row's more button. delLink and the unlink success branch read it,
     * so it must still be the row whose menu was opened.
     */
    private UserInfo currentUser;
    private ConfirmDialog confirmDialog;
    /**
     * Pages start at 1 and hold 10 rows, which matches the "limit" sent and the size checks in
     * onDataLoaded.
     */
    int page = 1;
    /**
     * Holds the mode of the latest requestAccounts call; onDataLoaded reads it to decide between
     * appending and replacing.
     */
    boolean isLoadingMore = false;
    LoadMoreListener loadMoreListener;
    ShopAccountListPresenter shopAccountPresenter;
    /**
     * When true without load-more, requestAccounts keeps the current page instead of resetting to
     * 1, and onDataLoaded replaces the list.
     */
    boolean isSilentRefresh = false;
    String accountListTag = "GetAccountListPresenter";
    String shopAccountListTag = "GetShopAccountListPresenter";
    /**
     * True only when a load-more page returns fewer than 10 rows.
     */
    boolean hasNoMoreData;
    boolean initialized;
    /**
     * Read from the intent in initView, defaulting to 1; it picks the presenters, the texts and
     * the type passed to AddAccountActivity.
     */
    int accountType = 1;//1=商家账号,2=档口账号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_account2;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onItemClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.close_iv:
                // Close jumps back to MainActivity through ActivityStack; back only finishes this
                // page.
                ActivityStack.getInstance().backTo(MainActivity.class);
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.item_history_rl:
                // currentUser changes even when the tap is then rejected because the account is
                // already logged in.
                currentUser = (UserInfo) data;

                if (TextUtils.equals(currentUser.getUserId(), (String) SpUtils.get("KEY_LOGIN_USERID", "0"))) {
                    ToastUtils.show("当前账号已登录,请选择其他账号进行登录");
                    return;
                }
                // The request is sent right away with the row's user id; no token is stored first.
                linkPresenter = new LinkAccountPresenter(loginTag, this);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", currentUser.getUserId());
                linkPresenter.request(params);

                break;
            case R.id.add_account_rl:
                Intent intent = new Intent(this, AddAccountActivity.class);
                // Passes the current accountType to the add page as "type".
                intent.putExtra("type", accountType);
                startActivity(intent);
                break;
            case R.id.more_iv:
                // Records the row before the menu opens, because delLink later acts on
                // currentUser.
                currentUser = (UserInfo) data;
                showMoreMenu();
                break;
            case R.id.title_more_iv:
                // The title's more button opens a MoreDialog that is not tied to any row.
                MoreDialog dialog = new MoreDialog(this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A normal reload: page goes back to 1 and load-more is switched on again.
        requestAccounts(false, false);
    }

    @Override
    public void showLoading(String tag) {

        // Only the two list requests drive the spinner; login and unlink requests leave it alone.
        if (TextUtils.equals(tag, accountListTag) || TextUtils.equals(tag, shopAccountListTag)) {
            swipeRefresh.setRefreshing(true);
        }
    }

    @RxSubscribe(code = 186, observeOnThread = EventThread.MAIN)
    public void delLink(String s) {
        // Type 1 unlinks through the shop presenter and any other type through the account
        // presenter, both with currentUser's id.
        if (accountType == 1) {
            delShopAccountPresenter.request(currentUser.getUserId());
        } else {
            delAccountPresenter.request(currentUser.getUserId());
        }

    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        // A failed list request hides the whole list, whether it was a first page, a refresh or a
        // load-more.
        if (TextUtils.equals(tag, accountListTag) || TextUtils.equals(tag, shopAccountListTag)) {
            swipeRefresh.setVisibility(View.GONE);
            return;
        }
        // Any failure of the link request, or error code "-2" from a non-list tag, marks the user
        // logged out and opens LoginActivity.
        if (TextUtils.equals("-2", errorCode) || TextUtils.equals(loginTag, tag)) {
            SpUtils.put("KEY_IS_LOGIN", false);
            AMTApplication.setCurrentUser(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    @Override
    public void hideLoading(String tag) {

        if (TextUtils.equals(tag, accountListTag) || TextUtils.equals(tag, shopAccountListTag)) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object result) {
        if (TextUtils.equals(tag, accountListTag) || TextUtils.equals(tag, shopAccountListTag)) {
            List<UserInfo> list = (List<UserInfo>) result;
            if (list == null || list.isEmpty()) {
                // An empty first page or refresh hides the list. An empty (or null) load-more page
                // undoes the page++ from requestAccounts, so the next scroll asks for the same page
                // again.
                if (!isLoadingMore) {
                    swipeRefresh.setVisibility(View.GONE);
                    return;
                } else {
                    page--;
                    if (list == null) list = new ArrayList<>();
                }
            }
            // Example: a load-more for page 3 that returns 4 rows sets this true; a first page of
            // 4 rows leaves it false, because isLoadingMore is false.
            hasNoMoreData = list != null && list.size() < 10 && isLoadingMore;

            // A load-more appends to the current list; a first page or refresh replaces it with
            // the new page.
            if (isLoadingMore && !isSilentRefresh) {
                accounts.addAll(list);
            } else {

                accounts = list;
            }
            // Example: page 1 with 7 rows is a single page, so the fourth argument below is false;
            // page 1 with 10 rows, or any later page, makes it true.
            boolean isSinglePage = page == 1 && list.size() < 10;
            // the main account is moved to the top of the list
            for (int i = 0; i < accounts.size(); i++) {
                if (TextUtils.equals(accounts.get(i).getUserId(), (String) SpUtils.get("KEY_MAIN_USER_ID", ""))) {
                    Collections.swap(accounts, i, 0);
                }
            }
            // The isNoMoreData argument is passed as false; the end-of-data state goes in as the
            // last argument, negated.
            showAccounts(accounts, isLoadingMore, false, !isSinglePage, !hasNoMoreData);
            return;
        }

        if (TextUtils.equals(tag, delAccountTag) || TextUtils.equals(tag, delShopAccountTag)) {
            // The local copy is deleted and code 185 reaches refreshList in this activity, which
            // reloads from page 1.
            AccountDao.getInstance().delete(currentUser.getUserId());
            RxBus.getDefault().post(185, "");
            ToastUtils.showWithIcon("解绑成功", R.mipmap.login_success_icon, 34);
            // Unlinking the logged-in account also clears the VIP flag and the stored main user
            // id, posts events 23 and 30, and hands over to LoginActivity.
            if (TextUtils.equals(currentUser.getUserId(), (String) SpUtils.get("KEY_LOGIN_USERID", "0"))) {
                SpUtils.put("KEY_IS_LOGIN", false);
                SpUtils.put("KEY_TOKEN", "");
                AMTApplication.setCurrentUser(null);
                SpUtils.put("KEY_IS_VIP", 0);
                SpUtils.put("KEY_IS_LOGIN", false);
                SpUtils.put("KEY_LOGIN_USERID", "0");
                SpUtils.put("KEY_MAIN_USER_ID", "");
                AMTApplication.setDataReady(false);
                RxBus.getDefault().post(23, "");
                RxBus.getDefault().post(30, "");
                ActivityUtils.startActivity(this, LoginActivity.class, true);
                finish();
            }
            return;
        }
        if (TextUtils.equals(loginTag, tag)) {
            // On a successful switch, the returned account becomes the session, is stored in
            // AccountDao, and MainActivity replaces this page.
            UserInfo userInfo = (UserInfo) result;
            SpUtils.put("KEY_TOKEN", userInfo.getToken());
            AMTApplication.setCurrentUser(userInfo);
            AccountDao.getInstance().insert(userInfo);
            SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
            SpUtils.put("KEY_IS_LOGIN", true);
            SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
            ActivityUtils.startActivity(this, MainActivity.class, true);
            ToastUtils.showWithIcon("登录成功", R.mipmap.login_success_icon, 34);
        }
    }

    @Override
    public void initListener() {
        // Row clicks are not wired here; the adapter is given this activity when it is
        // constructed.
        ClickUtils.setClick(addAccountLayout, this);
        ClickUtils.setImageClick(backIv, this);
        ClickUtils.setImageClick(closeIv, this);
        ClickUtils.setImageClick(moreIv, this);
    }

    @RxSubscribe(code = 187, observeOnThread = EventThread.MAIN)
    public void more(int index) {
        // Only menu index 0 is handled; it opens the unlink confirmation on code 186, and delLink
        // then reads currentUser rather than the dialog's data.
        if (index == 0) {
            showConfirmDialog(186, getString(R.string.del_account_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_sure_del), "2");
        }
    }

    /**
     * A load-more moves to the next page first (page 2 becomes 3). A plain reload resets to page 1
     * and turns load-more back on. A silent refresh keeps the current page. Each request asks for
     * 10 rows with the stored main user id.
     */
    private void requestAccounts(boolean isLoadingMore, boolean isSilentRefresh) {
        this.isLoadingMore = isLoadingMore;
        this.isSilentRefresh = isSilentRefresh;
        if (isLoadingMore) {
            page++;
        } else if (!isSilentRefresh) {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", 10 + "");
        params.put("main_user_id", (String) SpUtils.get("KEY_MAIN_USER_ID", ""));
        if (accountType == 1) {
            shopAccountPresenter.request(params);
        } else {
            stallAccountPresenter.request(params);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered here, before the first request, so codes 185 to 187 can reach this activity;
        // onDestroy unregisters it.
        RxBus.getDefault().register(this);
        hintTv = findViewById(R.id.hint_tv);
        addTv = findViewById(R.id.add_tv);
        addAccountLayout = findViewById(R.id.add_account_rl);
        accountList = findViewById(R.id.account_rv);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        // Without a "type" extra the page shows shop accounts.
        accountType = getIntent().getIntExtra("type", 1);
        if (accountType == 1) {
            titleTv.setText("切换商家账号");
            addTv.setText("添加商家账号");
            hintTv.setText("轻触头像以选择商家账号");
        } else {
            titleTv.setText("切换档口账号");
            addTv.setText("添加档口账号");
            hintTv.setText("轻触头像以选择档口账号");
        }
        ShapeUtils.setRoundBackground(titleRightLayout, 1.0F, R.color.color_20969696, 25, R.color.color_ffffff);
        delAccountPresenter = new DelAccountPresenter(delAccountTag, this);
        delShopAccountPresenter = new DelShopAccountPresenter(delShopAccountTag, this);
        stallAccountPresenter = new AccountListPresenter(accountListTag, this);
        shopAccountPresenter = new ShopAccountListPresenter(shopAccountListTag, this);
        swipeRefresh = findViewById(R.id.myswiperefresh);
        ShapeUtils.setRoundBackground(addAccountLayout, 0.0F, 0, 6, R.color.color_ffffff);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while the refresh spinner is showing, so it does not
                // overlap a reload.
                if (!swipeRefresh.isRefreshing()) {
                    requestAccounts(true, false);
                }
            }
        };
        // Given the stored login id ("0" if none) when it is constructed.
        adapter = new ShopAccountAdapter(this, this, (String) SpUtils.get("KEY_LOGIN_USERID", "0"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        accountList.setHasFixedSize(false);
        accountList.setLayoutManager(layoutManager);
        accountList.addOnScrollListener(loadMoreListener);
        accountList.setAdapter(adapter);
        // The first load starts here, since initData does nothing.
        requestAccounts(false, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops RxBus from calling delLink, more and refreshList on this destroyed activity.
        RxBus.getDefault().unregister(this);
    }


    private void showAccounts(List<UserInfo> accounts, boolean isLoadMOre, boolean isNoMoreData, boolean showSwipeRefresh, boolean isShowErrorHint) {
        // Makes the list visible again after an empty result or an error had hidden it.
        swipeRefresh.setVisibility(View.VISIBLE);
        adapter.setData(accounts, isLoadMOre, isNoMoreData, showSwipeRefresh, isShowErrorHint);
    }

    private void showMoreMenu() {
        String[] more = getResources().getStringArray(R.array.account_more);
        // The dialog carries code 187, so the picked index reaches more().
        ListDialog dialog = new ListDialog(this, more, 4, 187);
        dialog.show();
    }
    @RxSubscribe(code = 185, observeOnThread = EventThread.MAIN)
    public void refreshList(String refreshList) {
        // A reload from page 1, triggered after a successful unlink posts 185.
        onRefresh();
    }

    public void showConfirmDialog(int code, String msg, String leftStr, String rightStr, Object data) {
        // While a dialog is showing, further calls are ignored, so repeated taps do not stack
        // dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(this, code, msg, leftStr, rightStr, true);
            confirmDialog.setData(data);
            confirmDialog.setTitleVisibility(View.VISIBLE);
            confirmDialog.show();
        }
    }
}
