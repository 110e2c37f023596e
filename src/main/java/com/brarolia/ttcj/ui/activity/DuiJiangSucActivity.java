/*
 * Shows a result screen built from a PrizeManager passed in the intent under "prize", with a back
 * icon, a confirm button and two text views that open dialogs. initListener uses the views found
 * by initView, so it must run after it. onItemClick then either closes the screen or opens a
 * ContactDialog filled from the prize's merchant fields, or an AddWxDialog.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.dialog.AddWxDialog;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.ui.widget.PublicTitle;

public class DuiJiangSucActivity extends BaseActivity2 {

    PublicTitle titleBar;
    TextView wuliuTv, fahuoTv, btnConfirm;
    PrizeManager prize;
    String remark;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_duijiang_suc;
    }

    @Override
    public void onItemClick(View v, Object obj) {
        int viewId = v.getId();

        if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.btn) {
            finish();
        } else if (viewId == R.id.wuliu_tv) {
            // Every argument except the empty fifth one comes from the prize read in initData, so
            // this branch needs that extra to have been supplied.
            new ContactDialog(this, prize.getMerchant_id(), prize.getMerchant_head_img(), prize.getMerchant_nickname(), "", prize.getMerchant_wx(), prize.getMerchant_tel(), prize.getMerchant_qq()).showDialog();
        } else if (viewId == R.id.fahuo_tv) {
            new AddWxDialog(this, 0).showDialog();
        }
    }

    /**
     * This screen sends no presenter request, so the loading, error and data callbacks have
     * nothing to handle.
     */
    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String errorNo, String strMsg) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onDataLoaded(String tag, Object o) {

    }

    @Override
    public void initData() {
        prize = (PrizeManager) getIntent().getSerializableExtra("prize");

    }

    @Override
    public void initListener() {
        ClickUtils.setClick(titleBar.getLeftIv(), this);
        ClickUtils.setClick(btnConfirm, this);
        ClickUtils.setClick(wuliuTv, this);
        ClickUtils.setClick(fahuoTv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        wuliuTv = findViewById(R.id.wuliu_tv);
        fahuoTv = findViewById(R.id.fahuo_tv);
        btnConfirm = findViewById(R.id.btn);
        ShapeUtils.setShape(btnConfirm, 0, 0, 6, R.color.color_f1f1f1);
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }
}
