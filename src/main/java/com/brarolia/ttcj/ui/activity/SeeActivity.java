package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * 浏览记录 (from the Mine tab).
 */
public class SeeActivity extends BaseActivity2 {
    PublicTitle titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_see;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("浏览记录");
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onItemClick(View v, Object data) {
        finish();
    }
}
