/*
 * Takes a written reason for reporting one user and sends it with UserReportPresenter. initData
 * reads the target's id, avatar and name from the Intent and creates the presenter. A submit tap
 * checks the text and calls report, with the loading dialog covering the request. On success it
 * shows a toast and closes; on failure it shows the server message and keeps the text for another
 * try.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.presenter.UserReportPresenter;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * 举报: the user of the "userId", "head" and "name" extras, reported with the reason written.
 */
public class UserReportActivity extends BaseActivity2 {

    PublicTitle titleBar;
    ImageView headIv;
    TextView nameTv;
    EditText contentEt;
    TextView submitTv;
    String userId;
    UserReportPresenter reportPresenter;
    /**
     * The callbacks below ignore the tag, since this is the only request the screen makes.
     */
    String reportTag = "UserReportPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        contentEt = findViewById(R.id.report_et);
        submitTv = findViewById(R.id.submit_tv);
        titleBar.setTitleTv(getString(R.string.report_title));
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(submitTv, this);
    }

    @Override
    protected void initData() {
        // Kept in a field for the submit tap.
        userId = getIntent().getStringExtra("userId");
        ImageLoader.getInstance().loadCircleImage(headIv, getIntent().getStringExtra("head"), 0);
        nameTv.setText(getIntent().getStringExtra("name"));
        reportPresenter = new UserReportPresenter(reportTag, this);
    }

    @Override
    public void onItemClick(View v, Object object) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.submit_tv) {
            // Trimmed, so a reason of only spaces is refused with the toast and no request is
            // sent.
            String content = contentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.report_empty);
                return;
            }
            reportPresenter.report(userId, content);
        }
    }

    @Override
    public void showLoading(String tag) {
        // Any request shows the shared loading dialog with the loading hint.
        showLoading(R.string.loading_hint, false);
    }

    @Override
    public void hideLoading(String tag) {
        hideLoading();
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        ToastUtils.show(getString(R.string.report_suc));
        // Closing after the toast returns to the screen that opened the report.
        finish();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }
}
