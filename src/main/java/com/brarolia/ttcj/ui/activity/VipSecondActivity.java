/*
 * Shows one VIP right from its Intent: the "title" extra becomes the bar title and "content" fills
 * the text view. Both are set after super.initView has found the title bar.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brarolia.ttcj.R;

/**
 * One VIP right: its name ("title" extra) and details ("content").
 */
public class VipSecondActivity extends TitlePageActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_second;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleBar.setTitleTv(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.content_tv)).setText(getIntent().getStringExtra("content"));
    }
}
