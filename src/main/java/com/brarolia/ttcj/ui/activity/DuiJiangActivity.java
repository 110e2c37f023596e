/*
 * Loads the prize detail first to show its name and cover, and keeps it in the prize field. On
 * submit it packs the receiver details into one string and sends the exchange. Its reply posts 269
 * and passes the kept prize on to DuiJiangSucActivity. The two presenters' replies are told apart
 * by tag.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.presenter.ExchangePrizePresenter;
import com.brarolia.ttcj.presenter.PrizeDetailPresenter;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.view.base.BaseActivity2;

/**
 * Redeems a won prize ("prizeId"): the winner gives name, phone and address; the prize then waits
 * for shipping, the lists reload (269) and DuiJiangSucActivity shows the prize.
 */
public class DuiJiangActivity extends BaseActivity2 {
    PublicTitle titleBar;
    ImageView prizeIv;
    TextView prizeNameTv, submitTv;
    EditText nameEt, phoneEt, addressEt, remarkEt;
    String prizeId;
    PrizeManager prize;
    PrizeDetailPresenter detailPresenter;
    ExchangePrizePresenter exchangePresenter;
    /**
     * These tags route replies in onDataLoaded: the first fills the header, the second finishes
     * the redemption.
     */
    String detailTag = "GetPrizeManagerDetailPresenter";
    String exchangeTag = "SetExchangePrizePresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_duijiang;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        prizeIv = findViewById(R.id.prize_iv);
        prizeNameTv = findViewById(R.id.prize_name_tv);
        nameEt = findViewById(R.id.name_et);
        phoneEt = findViewById(R.id.phone_et);
        addressEt = findViewById(R.id.address_et);
        remarkEt = findViewById(R.id.remark_et);
        submitTv = findViewById(R.id.submit_tv);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(submitTv, this);
    }

    @Override
    protected void initData() {
        titleBar.setTitleTv("兑奖");
        prizeId = getIntent().getStringExtra("prizeId");
        exchangePresenter = new ExchangePrizePresenter(exchangeTag, this);
        detailPresenter = new PrizeDetailPresenter(detailTag, this);
        // The detail must arrive before the exchange reply, since the success screen is given the
        // prize kept from it.
        detailPresenter.getPrizeDetail(prizeId);
    }

    @Override
    public void onItemClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.submit_tv) {
            String name = nameEt.getText().toString().trim();
            String phone = phoneEt.getText().toString().trim();
            String address = addressEt.getText().toString().trim();
            // Name, phone and address are required and the remark is optional. They are joined in
            // the order name|phone|address.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                showToast("请填写收货信息");
                return;
            }
            // the detail screens split the address on '|'
            exchangePresenter.exchange(prizeId, name + "|" + phone + "|" + address, remarkEt.getText().toString().trim());
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (TextUtils.equals(tag, detailTag)) {
            // The detail reply's data is a PrizeManager. It is kept for the success screen.
            prize = (PrizeManager) data;
            prizeNameTv.setText(prize.getPrize_name());
            ImageLoader.getInstance().loadImage(prizeIv, prize.getCover_img(), 0);
        } else if (TextUtils.equals(tag, exchangeTag)) {
            // 269 with "1" tells the other prize lists to reload after a redemption.
            RxBus.getDefault().post(269, "1");
            Intent intent = new Intent(this, DuiJiangSucActivity.class);
            intent.putExtra("prize", prize);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        showToast(msg);
    }
}
