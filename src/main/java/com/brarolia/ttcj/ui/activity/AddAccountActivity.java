/*
 * Extends the sign-in screen. Once sign-in yields a user, a tagged presenter links that user id
 * through the endpoint chosen by the "type" extra. The "link" reply posts 185, shows a toast and
 * closes, while every other reply still goes to LoginActivity.
 */
package com.brarolia.ttcj.ui.activity;

import android.text.TextUtils;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseView;

/**
 * Links another account to the main account: signs in to it with phone and code, then links it as
 * a merchant ("type" 1) or stall (2) account; the list screen reloads on event 185.
 */
public class AddAccountActivity extends LoginActivity {
    /**
     * Tags the link request so its reply is told apart from the sign-in replies handled by the
     * parent.
     */
    String linkTag = "link";

    @Override
    public void onDataLoaded(String tag, Object data) {
        // Only the link reply is handled here; sign-in replies must still reach LoginActivity or
        // sign-in would not finish.
        if (TextUtils.equals(linkTag, tag)) {
            RxBus.getDefault().post(185, "");
            ToastUtils.showWithIcon("添加成功", R.mipmap.login_success_icon, 34);
            finish();
        } else {
            super.onDataLoaded(tag, data);
        }
    }

    @Override
    protected void onLogin(UserInfo userInfo) {
        // A missing extra counts as 1, which picks addMerchantLoginAccount; any other value picks
        // addLoginAccount.
        String method = getIntent().getIntExtra("type", 1) == 1 ? ApiConstants.addMerchantLoginAccount : ApiConstants.addLoginAccount;
        new LinkPresenter(linkTag, this).link(method, userInfo.getUserId());
    }

    static class LinkPresenter extends BasePresenter {
        LinkPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void link(String method, String userId) {
            send(method, params("user_id", userId), UserInfo.class);
        }
    }
}
