/*
 * Builds the VIP screen from three requests, told apart by tag in onDataLoaded: the configuration
 * request and the rights list, both started in initData, and the pay order, sent from the open
 * button. Prices are read from SpUtils each time showPrice runs, and the pay request sends the
 * stored current price. Tapping a right opens VipSecondActivity with its name and details. A paid
 * answer stores KEY_IS_VIP as 1 and closes; any other answer shows the not-paid toast.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.VipInterestsAdapter;
import com.brarolia.ttcj.bean.VipQuanYi;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.presenter.BasePresenter;
import com.brarolia.ttcj.presenter.IndexImgPresenter;
import com.brarolia.ttcj.presenter.VipQuanYiPresenter;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.List;
import java.util.Map;

/**
 * 会员中心: the VIP price (from the app settings), the rights (each opens VipSecondActivity) and
 * the pay button; only an order answered as paid (pay_status 1) makes the user VIP.
 */
public class VipCenterActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView priceTv, oriPriceTv, openTv;
    RecyclerView interestsList;
    VipInterestsAdapter adapter;
    /**
     * The three tags let the shared onDataLoaded tell the answers apart, so each must differ from
     * the others.
     */
    String rightsTag = "VipQuanYiListPresenter";
    String configTag = "IndexImgPresenter";
    String payTag = "PayVip";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        priceTv = findViewById(R.id.price_tv);
        oriPriceTv = findViewById(R.id.ori_price_tv);
        openTv = findViewById(R.id.open_tv);
        interestsList = findViewById(R.id.activity_vip_interests_rv);
        titleBar.setTitleTv("会员中心");
        adapter = new VipInterestsAdapter(this, this);
        interestsList.setLayoutManager(new LinearLayoutManager(this));
        interestsList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(openTv, this);
    }

    @Override
    protected void initData() {
        // Shows the stored prices at once, before the configuration request answers.
        showPrice();
        new IndexImgPresenter(configTag, this).getIndexImg();
        new VipQuanYiPresenter(rightsTag, this).getVipQuanYiList();
    }

    private void showPrice() {
        // String.valueOf turns whatever is stored into text; a missing key shows as an empty
        // string inside the formatted price.
        priceTv.setText(getString(R.string.vip_now_price, String.valueOf(SpUtils.get("KEY_VIP_NOW_PRICE", ""))));
        oriPriceTv.setText(getString(R.string.vip_ori_price, String.valueOf(SpUtils.get("KEY_VIP_ORI_PRICE", ""))));
    }

    @Override
    public void onItemClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.open_tv) {
            // The price sent is the stored current price, the same value shown in priceTv, and is
            // not read from the view.
            new PayPresenter(payTag, this).pay(String.valueOf(SpUtils.get("KEY_VIP_NOW_PRICE", "")));
        } else if (v.getId() == R.id.item_vip_interests_rl) {
            // Rights rows hand their VipQuanYi as the click data.
            VipQuanYi vipQuanYi = (VipQuanYi) data;
            Intent intent = new Intent(this, VipSecondActivity.class);
            intent.putExtra("content", vipQuanYi.getDetails());
            intent.putExtra("title", vipQuanYi.getName());
            startActivity(intent);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(rightsTag, tag)) {
            adapter.setInterests((List<VipQuanYi>) data);
        } else if (TextUtils.equals(configTag, tag)) {
            // Rereads the stored prices once the configuration request has answered.
            showPrice();
        } else if (TextUtils.equals(payTag, tag)) {
            // String.valueOf makes a numeric 1 and the text "1" match alike; a missing pay_status
            // becomes "null" and counts as unpaid.
            if ("1".equals(String.valueOf(((Map<?, ?>) data).get("pay_status")))) {
                SpUtils.put("KEY_IS_VIP", 1);
                finish();
            } else {
                ToastUtils.showRes(R.string.pay_unpaid);
            }
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        // An error from any of the three requests only shows a toast, and the screen stays open.
        showToast(msg);
    }

    static class PayPresenter extends BasePresenter {
        PayPresenter(String tag, BaseView view) {
            super(tag, view);
        }

        void pay(String price) {
            send(ApiConstants.payVipOrder, params("price", price), Map.class);
        }
    }
}
