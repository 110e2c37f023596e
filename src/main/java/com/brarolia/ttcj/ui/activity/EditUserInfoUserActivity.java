/*
 * Shows the signed-in user's avatar, nickname and sign, opens the avatar in BigImageActivity2, and
 * saves the trimmed nickname and sign through the nested EditUserPresenter. The activity registers
 * on RxBus in initView and unregisters in onDestroy, so refresh reloads the avatar whenever code
 * 61 is posted while the screen lives. On a successful save, the trimmed texts are written into
 * the current user, code 61 is posted and the screen closes. A failure only shows the server's
 * message.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.view.base.BaseView;

/**
 * 编辑资料: the avatar (opens BigImageActivity2 in avatar mode to change it), nickname and sign.
 */
public class EditUserInfoUserActivity extends BaseActivity2 {
    PublicTitle titleBar;
    ImageView headIv;
    EditText nameEt, signEt;
    TextView saveTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Done before any event can be delivered to refresh; it is paired with the unregister in
        // onDestroy.
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.public_title_fl);
        headIv = findViewById(R.id.head_iv);
        nameEt = findViewById(R.id.name_et);
        signEt = findViewById(R.id.sign_et);
        saveTv = findViewById(R.id.save_tv);
        titleBar.setTitleTv("编辑资料");
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(headIv, this);
        ClickUtils.setOnClick(saveTv, this);
    }

    @Override
    protected void initData() {
        UserInfo userInfo = AMTApplication.getUserInfo();
        ImageLoader.getInstance().load(headIv, userInfo.getHeadImg(), 0);
        nameEt.setText(userInfo.getNickName());
        signEt.setText(userInfo.getSign());
    }

    /** Event 61: the avatar was uploaded. */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String s) {
        // The event's string is ignored and the avatar is read again from the application user.
        // The save below posts the same code 61 with an empty string.
        ImageLoader.getInstance().load(headIv, AMTApplication.getUserInfo().getHeadImg(), 0);
    }

    @Override
    public void onItemClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.head_iv) {
            Intent intent = new Intent(this, BigImageActivity2.class);
            intent.putExtra("image", AMTApplication.getUserInfo().getHeadImg());
            intent.putExtra("type", 2);
            intent.putExtra("isUser", true);
            startActivity(intent);
        } else if (v.getId() == R.id.save_tv) {
            // A new presenter is built for each tap, with the tag "EditUser". The values are
            // trimmed, so a nickname of only spaces is sent as an empty string.
            new EditUserPresenter("EditUser", this).edit(nameEt.getText().toString().trim(), signEt.getText().toString().trim());
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // The texts are read again when the answer arrives, not kept from the tap, so the stored
        // values are the fields' contents at that moment, trimmed the same way as the request.
        UserInfo userInfo = AMTApplication.getCurrentUser();
        userInfo.setNickName(nameEt.getText().toString().trim());
        userInfo.setSign(signEt.getText().toString().trim());
        AMTApplication.setCurrentUser(userInfo);
        // Posted only after the user is stored, so anything listening on code 61, refresh
        // included, reads the new values.
        RxBus.getDefault().post(61, "");
        showToast("保存成功");
        finish();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    static class EditUserPresenter extends BasePresenter {
        EditUserPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void edit(String nickname, String sign) {
            // The answer is parsed as a String and not used; onDataLoaded needs only the success.
            send(ApiConstants.editUserData, params("nickname", nickname, "sign", sign), String.class);
        }
    }
}
