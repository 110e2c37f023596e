/*
 * Hosts one HelpArticleFragment under the TitlePageActivity title bar, passing it an empty "id"
 * and the intent's "type", which is 1 when absent.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.prize.HelpArticleFragment;

/**
 * 帮助中心: the help articles of the "type" extra, listed by HelpArticleFragment.
 */
public class HelpActivity extends TitlePageActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        titleBar.setTitleTv("帮助中心");
        // Only on a first start: after recreation the fragment manager restores the fragment
        // already added, and adding another would stack a second list in help_fl.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", "");
            bundle.putInt("type", getIntent().getIntExtra("type", 1));
            HelpArticleFragment fragment = new HelpArticleFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.help_fl, fragment).commit();
        }
    }
}
