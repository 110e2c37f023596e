package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;

import com.brarolia.ttcj.R;

/**
 * 浏览记录 (from the Mine tab).
 */
public class SeeActivity extends TitlePageActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_see;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleBar.setTitleTv("浏览记录");
    }
}
