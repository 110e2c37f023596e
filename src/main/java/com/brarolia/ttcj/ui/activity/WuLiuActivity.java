/*
 * Shows the courier and tracking number of a shipped prize straight from the "prize" extra. It
 * then asks WuLiuPresenter for the tracking steps by "prizeId" and adds one TextView per step to
 * wuliuLl. A failed request shows the no-logistics text instead.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.bean.WuLiuInfo;
import com.brarolia.ttcj.presenter.WuLiuPresenter;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

import java.util.List;

/** The logistics of a shipped prize ("prizeId", "prize"): courier, number and the steps, newest first. */
public class WuLiuActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView emsTypeTv, emsNumTv, noWuliuTv;
    LinearLayout wuliuLl;
    WuLiuPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wuliu;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        emsTypeTv = findViewById(R.id.ems_type_tv);
        emsNumTv = findViewById(R.id.ems_num_tv);
        noWuliuTv = findViewById(R.id.no_wuliu_tv);
        wuliuLl = findViewById(R.id.wuliu_ll);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    protected void initData() {
        titleBar.setTitleTv("物流信息");
        // The courier and the number come from the passed prize, so they show before the tracking
        // answer arrives and even without it.
        PrizeManager prize = (PrizeManager) getIntent().getSerializableExtra("prize");
        emsTypeTv.setText("快递公司: " + prize.getDelivery_type());
        emsNumTv.setText("快递单号: " + prize.getDelivery_no());
        presenter = new WuLiuPresenter("WuLiuInfoPresenter", this);
        presenter.getWuLiuInfo(getIntent().getStringExtra("prizeId"));
    }

    @Override
    public void onItemClick(View v, Object data) {
        finish();
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        // Steps are appended in the order the answer lists them.
        for (WuLiuInfo info : (List<WuLiuInfo>) data) {
            TextView tv = new TextView(this);
            // 20 px of bottom padding separates the steps; each shows its text, then its time on
            // the next line.
            tv.setPadding(0, 0, 0, 20);
            tv.setText(info.getContext() + "\n" + info.getTime());
            wuliuLl.addView(tv);
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        // The steps area stays as it was; only the no-logistics notice appears.
        noWuliuTv.setVisibility(View.VISIBLE);
    }
}
