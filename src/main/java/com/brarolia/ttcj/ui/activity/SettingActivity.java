/*
 * Routes each setting row's tap to its screen and signs out in two steps: the logout request is
 * sent, and when loading ends, the stored session is wiped and LoginActivity opens. The logout
 * request is the only one this screen sends, which is why hideLoading is where the sign-out is
 * finished.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.view.base.BaseView;

/**
 * 设置: phone binding, account switching, linked accounts, guarantee service and signing out.
 */
public class SettingActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView phoneTv, changeAccountTv, shopAccountTv, supportTv, logoutTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        phoneTv = findViewById(R.id.phone_tv);
        changeAccountTv = findViewById(R.id.change_account_tv);
        shopAccountTv = findViewById(R.id.shop_account_tv);
        supportTv = findViewById(R.id.support_tv);
        logoutTv = findViewById(R.id.logout_tv);
        titleBar.setTitleTv("设置");
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(phoneTv, this);
        ClickUtils.setOnClick(changeAccountTv, this);
        ClickUtils.setOnClick(shopAccountTv, this);
        ClickUtils.setOnClick(supportTv, this);
        ClickUtils.setOnClick(logoutTv, this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onItemClick(View v, Object data) {
        switch (v.getId()) {
            // Clicks from the title bar's back arrow arrive with this id.
            case R.id.public_title_left:
                finish();
                break;
            case R.id.phone_tv:
                // No phone yet: bind one (type 0); else change it (type 1).
                Intent intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("type", TextUtils.isEmpty(AMTApplication.getUserInfo().getMobile()) ? 0 : 1);
                startActivity(intent);
                break;
            case R.id.change_account_tv:
                ActivityUtils.startActivity(this, ChangeAccountActivity.class, false);
                break;
            case R.id.shop_account_tv:
                ActivityUtils.startActivity(this, ChangeAccountActivity2.class, false);
                break;
            case R.id.support_tv:
                ActivityUtils.startActivity(this, OpenSupportActivity.class, false);
                break;
            case R.id.logout_tv:
                // A new presenter is made on each tap, and its tag is never checked, since
                // hideLoading acts on any tag.
                new LogoutPresenter("logout", this).logout();
                break;
        }
    }

    /** Signed out on the server or not, the device forgets the session. */
    @Override
    public void hideLoading(String tag) {
        // The login flag, the token and the user id are reset one by one; the user id goes back to
        // "0", not to an empty string.
        SpUtils.put("KEY_IS_LOGIN", false);
        SpUtils.put("KEY_TOKEN", "");
        // The in-memory user and the data-ready flag are reset as well as the stored keys.
        AMTApplication.setCurrentUser(null);
        SpUtils.put("KEY_LOGIN_USERID", "0");
        AMTApplication.setDataReady(false);
        // Both codes are posted before LoginActivity starts, while this screen is still up.
        RxBus.getDefault().post(23, "");
        RxBus.getDefault().post(30, "");
        ActivityUtils.startActivity(this, LoginActivity.class, true);
    }

    /**
     * Sends the logout call with no parameters and a String answer type; the answer itself is
     * never read, only the end of loading is used.
     */
    static class LogoutPresenter extends BasePresenter {
        LogoutPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void logout() {
            send(ApiConstants.logoutUser, null, String.class);
        }
    }
}
