/*
 * Signs in with a phone number and an SMS code using two presenters whose tags tell their answers
 * apart in onDataLoaded. GetCodePresenter asks for the code, and LoginPresenter sends the phone
 * and code. Both requests share one loading dialog and show the server message on failure. A
 * successful login hands the UserInfo to onLogin, which stores the token, user and flags, marks
 * the data ready, posts code 14 and opens MainActivity.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.database.dao.AccountDao;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.presenter.GetCodePresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.view.base.BaseView;

/**
 * 登录: phone and SMS code; the user is stored as MainActivity reads it, then the main screen opens.
 */
public class LoginActivity extends BaseActivity2 {
    EditText phoneEt, codeEt;
    TextView getCodeTv, loginTv;
    GetCodePresenter getCodePresenter;
    LoginPresenter loginPresenter;
    String getCodeTag = "getCode";
    String loginTag = "login";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        phoneEt = findViewById(R.id.activity_login_mobile_et);
        codeEt = findViewById(R.id.activity_login_getcode_et);
        getCodeTv = findViewById(R.id.activity_login_getcode_tv);
        loginTv = findViewById(R.id.login_tv);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(getCodeTv, this);
        ClickUtils.setOnClick(loginTv, this);
    }

    @Override
    protected void initData() {
        getCodePresenter = new GetCodePresenter(getCodeTag, this);
        loginPresenter = new LoginPresenter(loginTag, this);
    }

    @Override
    public void onItemClick(View v, Object data) {
        // Spaces are stripped, so "123 4567" is sent as "1234567". The code field is sent as
        // typed, without trimming.
        String phone = phoneEt.getText().toString().replaceAll(" ", "");
        if (v.getId() == R.id.activity_login_getcode_tv) {
            getCodePresenter.getCode(phone, "1");
        } else if (v.getId() == R.id.login_tv) {
            loginPresenter.login(phone, codeEt.getText().toString());
        }
    }

    @Override
    public void showLoading(String tag) {
        // The tag is ignored, so the code request and the login show the same dialog.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String tag) {
        hideLoading();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        showToast(msg);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // TextUtils.equals handles null, so an answer with a null or unknown tag matches neither
        // branch and is dropped.
        if (TextUtils.equals(getCodeTag, tag)) {
            showToast(R.string.login_getcode_suc);
        } else if (TextUtils.equals(loginTag, tag)) {
            onLogin((UserInfo) data);
        }
    }

    /** Keeps the signed-in user (also as the main account) and opens the main screen. */
    protected void onLogin(UserInfo userInfo) {
        // Everything is written before code 14 is posted and MainActivity starts, so whatever
        // those read already finds the new token and user.
        SpUtils.put("KEY_TOKEN", userInfo.getToken());
        AMTApplication.setCurrentUser(userInfo);
        AccountDao.getInstance().insert(userInfo);
        SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
        SpUtils.put("KEY_IS_LOGIN", true);
        SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
        // The main user id and the login user id are both set to the signed-in user.
        SpUtils.put("KEY_MAIN_USER_ID", userInfo.getUserId());
        AMTApplication.setDataReady(true);
        RxBus.getDefault().post(14, "");
        ActivityUtils.startActivity(this, MainActivity.class, true);
        ToastUtils.showWithIcon("登录成功", R.mipmap.login_success_icon, 34);
    }

    /** Signs in with a phone and its code; the answer is the user with a new token. */
    static class LoginPresenter extends BasePresenter {
        LoginPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void login(String phone, String code) {
            // The answer is parsed into UserInfo, which onDataLoaded casts and passes to onLogin.
            send(ApiConstants.login, params("phone", phone, "code", code), UserInfo.class);
        }
    }
}
