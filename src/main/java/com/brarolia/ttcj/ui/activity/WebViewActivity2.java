/*
 * Loads one article's HTML into a WebView. initData picks the notice or the article API from the
 * "type" extra and asks DetailPresenter for it by "id". onDataLoaded renders the "content" field
 * of the answer. An error shows its message as a toast, and the back arrow closes the page.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/**
 * Shows one article's content: a notice ("type" 10) or a help article (11), by its "id", under
 * the "title" extra.
 */
public class WebViewActivity2 extends BaseActivity2 {
    PublicTitle titleBar;
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view2;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        webView = findViewById(R.id.web_view);
        titleBar.setTitleTv(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    protected void initData() {
        // Only type 10 picks the notice API; a missing extra defaults to 11, so any other value
        // loads an article.
        String method = getIntent().getIntExtra("type", 11) == 10 ? ApiConstants.noticeDetailed : ApiConstants.articleDetails;
        new DetailPresenter("Detail", this).load(method, getIntent().getStringExtra("id"));
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // The answer is read as a Map; a missing "content" key renders as the text "null".
        webView.loadDataWithBaseURL(null, String.valueOf(((Map<?, ?>) data).get("content")), "text/html", "utf-8", null);
    }

    @Override
    public void onError(String tag, String code, String msg) {
        showToast(msg);
    }

    @Override
    public void onItemClick(View v, Object data) {
        // Only the back arrow is registered, so any click closes the page.
        finish();
    }

    static class DetailPresenter extends BasePresenter {
        DetailPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void load(String method, String id) {
            send(method, params("id", id), Map.class);
        }
    }
}
