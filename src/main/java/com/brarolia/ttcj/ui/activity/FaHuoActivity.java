/*
 * Fills a shipment form from the PrizeManager passed as "prize": the prize name, the winner's
 * address with each "|" shown as a space, and, when "isEdit" is true, the courier and number
 * already stored. Submit checks that both trimmed fields are filled and sends them with the prize
 * id through AddLogisticsPresenter. Success posts code 269 with "1", shows a toast and closes; a
 * failure only shows the server message.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.presenter.AddLogisticsPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * The sponsor enters the shipment of a won prize ("prize"): courier and tracking number, sent to
 * the address the winner gave. With "isEdit" the shipment already made is changed.
 */
public class FaHuoActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView prizeNameTv, addressTv, submitTv;
    EditText emsTypeEt, emsNumEt;
    PrizeManager prize;
    AddLogisticsPresenter presenter;
    String presenterTag = "AddLogisticsPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fahuo;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        prizeNameTv = findViewById(R.id.prize_name_tv);
        addressTv = findViewById(R.id.address_tv);
        emsTypeEt = findViewById(R.id.ems_type_et);
        emsNumEt = findViewById(R.id.ems_num_et);
        submitTv = findViewById(R.id.submit_tv);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(submitTv, this);
    }

    @Override
    protected void initData() {
        // Read first in initData, since the title, the texts and the submit below all use it.
        prize = (PrizeManager) getIntent().getSerializableExtra("prize");
        presenter = new AddLogisticsPresenter(presenterTag, this);
        titleBar.setTitleTv(getIntent().getBooleanExtra("isEdit", false) ? "修改发货" : "发货");
        prizeNameTv.setText(prize.getPrize_name());
        // A null address shows as empty; otherwise an address stored as "a|b|c" reads "a b c".
        addressTv.setText(prize.getAddress() == null ? "" : prize.getAddress().replace("|", " "));
        if (getIntent().getBooleanExtra("isEdit", false)) {
            emsTypeEt.setText(prize.getDelivery_type());
            emsNumEt.setText(prize.getDelivery_no());
        }
    }

    @Override
    public void onItemClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.submit_tv) {
            String type = emsTypeEt.getText().toString().trim();
            String no = emsNumEt.getText().toString().trim();
            // Either field empty after trimming stops here with a hint, so no request is sent with
            // a blank courier or number.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(no)) {
                showToast("请填写快递公司和单号");
                return;
            }
            // The same call serves a first shipment and an edit; only the prefilled fields and the
            // title differ.
            presenter.addLogistics(prize.getId(), type, no);
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        RxBus.getDefault().post(269, "1");
        showToast("发货成功");
        finish();
    }

    @Override
    public void onError(String tag, String code, String msg) {
        showToast(msg);
    }
}
