/*
 * Takes a Trend from the intent, prefills its title and saves the edited text with
 * EditTrendPresenter. On success it posts code 30 and closes. While the save runs, a loading hint
 * blocks the screen.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.presenter.EditTrendPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * 编辑动态: the text of the "trend" extra, saved to the server; code 30 then reloads the lists
 * and the detail.
 */
public class EditTrendActivity extends BaseActivity2 {

    PublicTitle titleBar;
    EditText contentEt;
    Trend trend;
    EditTrendPresenter editPresenter;
    String editTag = "EditTrendPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_trend;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        contentEt = findViewById(R.id.edit_trend_et);
        titleBar.setTitleTv(getString(R.string.edit_trend_title));
        titleBar.setRightTv(0, getString(R.string.edit_trend_save));
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
    }

    @Override
    protected void initData() {
        // The "trend" extra is required. Without it, the next line has no trend to read the title
        // from.
        trend = (Trend) getIntent().getSerializableExtra("trend");
        contentEt.setText(trend.getDynamic_title());
        editPresenter = new EditTrendPresenter(editTag, this);
    }

    @Override
    public void onItemClick(View v, Object object) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.public_title_right) {
            String title = contentEt.getText().toString().trim();
            // A blank title is refused locally, and no request is sent.
            if (TextUtils.isEmpty(title)) {
                showToast(R.string.edit_trend_empty);
                return;
            }
            editPresenter.edit(trend.getId(), title);
        }
    }

    @Override
    public void showLoading(String tag) {
        // The tag is ignored, and the hint is shown with the second argument false for every
        // request.
        showLoading(R.string.loading_hint, false);
    }

    @Override
    public void hideLoading(String tag) {
        hideLoading();
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // Only the save request exists here, so any reply counts as success.
        ToastUtils.show(getString(R.string.edit_trend_suc));
        RxBus.getDefault().post(30, "");
        finish();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }
}
