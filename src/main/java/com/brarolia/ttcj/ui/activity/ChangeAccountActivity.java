/*
 * Lists the accounts saved on the device and lets the user switch the login to one of them or
 * delete one. initData registers with RxBus and loads the rows from AccountDao into the adapter.
 * Tapping a row stores it in currentUser and highlights it. The title's right button then stores
 * that account's token and sends its user id through LinkAccountPresenter. onDataLoaded saves the
 * returned session and opens MainActivity. onError, for the login tag or code "-2", resets the
 * login state and opens LoginActivity.
 */
package com.brarolia.ttcj.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.adapter.AccountAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.database.dao.AccountDao;
import com.brarolia.ttcj.presenter.LinkAccountPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换账号
 */
@SuppressLint("NonConstantResourceId")
public class ChangeAccountActivity extends BaseActivity2 {
    PublicTitle titleBar;
    RelativeLayout addAccountLayout;
    RecyclerView accountList;
    /**
     * Replaced in initData by the rows from AccountDao, which are also handed to the adapter;
     * clear() removes from this list before it redraws the adapter.
     */
    List<UserInfo> accounts = new ArrayList<>();
    AccountAdapter adapter;
    LinkAccountPresenter linkPresenter;
    /**
     * Tag given to the link presenter, so onDataLoaded and onError can tell its responses apart.
     */
    String loginTag = "login";
    /**
     * The account picked from the list, set by tapping a row. The confirm button acts on it.
     */
    private UserInfo currentUser;
    /**
     * Kept so showConfirmDialog can see whether a dialog is still on screen.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_account;
    }

    @Override
    protected int getTitleLayoutId() {
        // Returns 0; the title bar used is the PublicTitle found in the page layout in initView.
        return 0;
    }

    @Override
    public void onItemClick(View v, Object data) {
        // One handler serves the title buttons, the add row, the account rows and their clear
        // buttons; the last two pass the row's UserInfo as data.
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_title_right:
                if (currentUser == null) {
                    ToastUtils.show("请选择您要登录的账号");
                    return;
                }
                // The stored login id falls back to "0", so with nobody logged in this only blocks
                // an account whose id is "0".
                if (TextUtils.equals(currentUser.getUserId(), (String) SpUtils.get("KEY_LOGIN_USERID", "0"))) {
                    ToastUtils.show("当前账号已登录,请选择其他账号进行登录");
                    return;
                }
                // The picked account's token is stored before the request; on success onDataLoaded
                // overwrites it with the token the server returns.
                SpUtils.put("KEY_TOKEN", currentUser.getToken());
                // A new presenter is made on each press, tagged loginTag so its result reaches the
                // login branches of the callbacks.
                linkPresenter = new LinkAccountPresenter(loginTag,this);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", currentUser.getUserId());
                linkPresenter.request(params);
                break;
            case R.id.add_account_rl:
                ActivityUtils.startActivity(this, AccountActivity.class, false);
                break;
            case R.id.account_rl:
                currentUser = (UserInfo) data;
                // The whole list is redrawn, so the previously selected row loses its highlight.
                adapter.setSelectedUserId(currentUser.getUserId());
                adapter.notifyDataSetChanged();
                break;
            case R.id.clear_account_tv:
                // Code 146 links the dialog's confirm action to clear(), which is subscribed to
                // that code and gets this row with it, so the account picked for login stays.
                showConfirmDialog(146, getString(R.string.clear_account_hint), getString(R.string.dialog_cancel), getString(R.string.clear_sure), data);
                break;
        }
    }

    /**
     * Called through RxBus when the clear dialog is confirmed, with the row whose clear button
     * opened it. The account is removed from the local database and the in-memory list.
     */
    @RxSubscribe(code = 146, observeOnThread = EventThread.MAIN)
    public void clear(UserInfo user) {
        AccountDao.getInstance().delete(user.getUserId());
        // List.remove matches by equals, so the row is dropped only if the UserInfo equals the one
        // held in the list.
        accounts.remove(user);
        ToastUtils.showWithIcon("已删除", R.mipmap.login_success_icon, 34);
        // Deleting the logged-in account wipes the session: login flag, token, current user,
        // stored id back to "0" and the data-ready flag. It then posts events 23 and 30 and hands
        // over to LoginActivity. Deleting any other account only redraws the list.
        if (TextUtils.equals(user.getUserId(), (String) SpUtils.get("KEY_LOGIN_USERID", "0"))) {
            SpUtils.put("KEY_IS_LOGIN", false);
            SpUtils.put("KEY_TOKEN", "");
            AMTApplication.setCurrentUser(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            AMTApplication.setDataReady(false);
            RxBus.getDefault().post(23, "");
            RxBus.getDefault().post(30, "");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
            finish();
        } else {
            adapter.notifyDataSetChanged();
        }
        // Reset when the picked account was cleared, so the confirm button asks for a fresh selection.
        if (user == currentUser) {
            currentUser = null;
        }
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        // Responses that arrive after the page starts finishing are dropped.
        if (isFinishing()) {
            return;
        }
        // Any failure of the link request, or error code "-2" from any tag, marks the user logged
        // out and opens LoginActivity.
        if (TextUtils.equals("-2", errorCode)||TextUtils.equals(loginTag,tag)) {
            SpUtils.put("KEY_IS_LOGIN",false);
            AMTApplication.setCurrentUser(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(this, LoginActivity.class, true);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object result) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(loginTag, tag)) {
            // The returned account becomes the session and is inserted into AccountDao, so it
            // stays in the saved list.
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
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void initData() {
        // Registration makes clear() reachable from the dialog; onDestroy undoes it.
        RxBus.getDefault().register(this);
        accounts = AccountDao.getInstance().query();
        // Uses the adapter built in initView, so initView must have run first.
        adapter.setData(accounts);
    }

    @Override
    public void initListener() {
        // Only the title buttons and the add row are wired here; the adapter is given this
        // activity when it is constructed.
        ClickUtils.setClick(titleBar.getLeftIv(),this);
        ClickUtils.setClick(titleBar.getRightTv(),this);
        ClickUtils.setClick(addAccountLayout,this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Built with the stored login id ("0" if none) before the views are looked up.
        adapter = new AccountAdapter(this, this, (String) SpUtils.get("KEY_LOGIN_USERID", "0"));
        titleBar = findViewById(R.id.public_title_fl);
        addAccountLayout = findViewById(R.id.add_account_rl);
        accountList = findViewById(R.id.account_rv);
        titleBar.setRightTv(0,"确定");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getRightTv().setPadding(ScreenUtils.dp2px(16.0F), ScreenUtils.dp2px(8.0F),ScreenUtils.dp2px(16.0F), ScreenUtils.dp2px(8.0F));
        titleBar.setTitleTv("切换账号");
        titleBar.initTitle();
        // Gives the confirm button a red background with rounded corners.
        ShapeUtils.setRoundBackground(titleBar.getRightTv(), 0.0F, 0, 4, R.color.color_f44c4c);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        accountList.setHasFixedSize(false);
        accountList.setLayoutManager(layoutManager);
        accountList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops RxBus from delivering code 146 to this destroyed activity.
        RxBus.getDefault().unregister(this);
    }

    public void showConfirmDialog(int code, String msg, String leftStr, String rightStr, Object data) {
        // While a dialog is showing, further calls are ignored, so repeated taps do not stack
        // dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(this, code, msg, leftStr, rightStr,true);
            confirmDialog.setData(data);
            confirmDialog.setTitleVisibility(View.VISIBLE);
            confirmDialog.show();
        }
    }
}
