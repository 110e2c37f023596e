/*
 * Gives plain pages a title bar whose back arrow works. It finds the bar, sends its left icon's
 * click to onItemClick and closes the page on any click. A subclass supplies getLayoutId, and
 * titleBar is null until this initView has run.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * Base of the plain pages: the layout's title bar, whose back arrow closes the page. The page sets
 * its title and content after super.initView.
 */
abstract class TitlePageActivity extends BaseActivity2 {
    PublicTitle titleBar;

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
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
        // The back arrow is the only view registered here, so any click closes the page.
        finish();
    }
}
