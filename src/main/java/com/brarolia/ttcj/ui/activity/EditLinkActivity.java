/*
 * Adds or edits a named link. When the intent carries a WsUrlSearchBean2 under "bean", the form is
 * prefilled and its id goes with the save; without one, a new link is sent. initView sets up an Rx
 * stream that enables the save button only while both fields hold non-blank text, and a watcher
 * that shows the clear icon while the name is non-empty. Saving sends link_name, url and an
 * optional id in one map through AddLinkPresenter. A data callback then shows a toast, posts RxBus
 * event 183 and closes; errors and loading states are ignored.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.WsUrlSearchBean2;
import com.brarolia.ttcj.presenter.AddLinkPresenter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.http.HttpTransformer;
import com.brarolia.ttcj.rxbus.RxBus;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.brarolia.ttcj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class EditLinkActivity extends BaseActivity2 {

    PublicTitle titleBar;
    EditText nameEt, linkEt;
    TextView saveTv;
    LinearLayout contentLayout;
    ImageView clearIv;

    WsUrlSearchBean2 editBean;
    AddLinkPresenter addLinkPresenter;
    String presenterTag = "AddLinkPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_link;
    }

    @Override
    public void onItemClick(View v, Object obj) {
        int viewId = v.getId();
        if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.save_tv) {
            // Both values are trimmed, and save is enabled only when both are non-blank, so the
            // map carries non-empty text.
            Map<String, String> map = new HashMap<>();
            map.put("link_name", nameEt.getText().toString().trim());
            map.put("url", linkEt.getText().toString().trim());
            // The id key appears only when editing.
            if (editBean != null) {
                map.put("id", editBean.getId());
            }
            addLinkPresenter.addLink(map);
        } else if (viewId == R.id.clear_iv) {
            nameEt.setText("");
        }
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String errorNo, String strMsg) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    /**
     * Only one presenter reports here, so the tag is not checked, and the screen closes the same
     * way after an add or an edit.
     */
    @Override
    public void onDataLoaded(String tag, Object o) {
        ToastUtils.showWithIcon("保存成功", R.mipmap.login_success_icon, 34);
        RxBus.getDefault().post(183, "");
        finish();
    }

    @Override
    public void initData() {
        // Needs the views from initView. Setting the text here also feeds the button-state stream
        // and the name watcher, so an edited link opens with save enabled when both values are
        // non-blank.
        editBean = (WsUrlSearchBean2) getIntent().getSerializableExtra("bean");
        if (editBean != null) {
            titleBar.setTitleTv("编辑链接");

            nameEt.setText(editBean.getLink_name());
            linkEt.setText(editBean.getUrl());
        } else {
            titleBar.setTitleTv("添加链接");
        }
        addLinkPresenter = new AddLinkPresenter(presenterTag, this);
    }

    @Override
    public void initListener() {
        ClickUtils.setClick(titleBar.getLeftIv(), this);
        ClickUtils.setClick(saveTv, this);
        ClickUtils.setClick(clearIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        nameEt = findViewById(R.id.name_et);
        linkEt = findViewById(R.id.link_et);
        saveTv = findViewById(R.id.save_tv);
        clearIv = findViewById(R.id.clear_iv);
        contentLayout = findViewById(R.id.content_rl);

        ShapeUtils.setShape(contentLayout, 0, 0, 6, R.color.color_ffffff);

        // combineLatest first emits once both textChanges streams have sent their initial text,
        // then again on every edit to either field. The function reads the fields again and trims
        // them, so text made only of spaces keeps save disabled. The subscription ends when the
        // activity is destroyed.
        Observable.combineLatest(RxTextView.textChanges(nameEt), RxTextView.textChanges(linkEt), new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence charSequence, CharSequence charSequence2) {
                return !TextUtils.isEmpty(nameEt.getText().toString().trim()) && !TextUtils.isEmpty(linkEt.getText().toString().trim());
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(new HttpTransformer<Boolean>()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    saveTv.setEnabled(true); // 设置可用或不可用
                    saveTv.setTextColor(getResources().getColor(R.color.color_ffffff)); // 设置可用或不可用的文字颜色
                    ShapeUtils.setShape(saveTv, 0, 0, 6, R.color.color_07c785);
                } else {
                    saveTv.setEnabled(false);
                    saveTv.setTextColor(getResources().getColor(R.color.color_20000000));
                    ShapeUtils.setShape(saveTv, 0, 0, 6, R.color.color_f2f2f2);
                }
            }
        });


        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This tests the untrimmed length, so a name made only of spaces still shows the
                // clear icon. INVISIBLE keeps the icon's space in the layout.
                if (s.toString().length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }
}
