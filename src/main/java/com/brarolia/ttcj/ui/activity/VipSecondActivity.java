package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * One VIP right: its name ("title" extra) and details ("content").
 */
public class VipSecondActivity extends BaseActivity2 {
    PublicTitle titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_second;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.content_tv)).setText(getIntent().getStringExtra("content"));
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
