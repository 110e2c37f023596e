package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.prize.HelpArticleFragment;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * 帮助中心: the help articles of the "type" extra, listed by HelpArticleFragment.
 */
public class HelpActivity extends BaseActivity2 {
    PublicTitle titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("帮助中心");
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", "");
            bundle.putInt("type", getIntent().getIntExtra("type", 1));
            HelpArticleFragment fragment = new HelpArticleFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.help_fl, fragment).commit();
        }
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
