/*
 * Shows the guarantee service screen for the current user: avatar, nickname, price, whether the
 * service is open, and a list of benefits fetched by VipQuanYiPresenter. Tapping either open
 * button, while the user's guarantee status is not "1", opens a GuaranteePayer for guaranteePrice
 * with code 152. The screen re-reads the current user and repaints its status in onResume and
 * whenever an RxBus event with code 152 reaches paySuc. The RxBus registration made in initData is
 * dropped in onDestroy. Tapping a benefit opens VipSecondActivity with that benefit's details and
 * name.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.bean.VipQuanYi;
import com.brarolia.ttcj.adapter.VipInterestsAdapter;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.GuaranteePayer;
import com.brarolia.ttcj.presenter.VipQuanYiPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;

import java.util.List;

public class OpenSupportActivity extends BaseActivity2 {

    TextView openButton;
    TextView bottomOpenButton;
    PublicTitle titleBar;
    TextView priceText;
    TextView timeText;
    TextView nameText;
    ImageView headImage;

    private RecyclerView interestsList;

    private VipInterestsAdapter adapter;

    @Override
    public void onItemClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.bottom_open_tv:
            case R.id.open_tv:
                //已经开通
                if (TextUtils.equals(userInfo.getGuarantee_status(), "1"))
                    return;
                // The 152 passed here is the same code paySuc subscribes to; the price is passed
                // as text.
                guaranteePayer = new GuaranteePayer(this, guaranteePrice + "", "担保金", 152, 1);
                guaranteePayer.show();
                break;
            case R.id.item_vip_interests_rl:
                // For this id obj is cast to VipQuanYi; its details and name go to the next screen
                // as "content" and "title".
                VipQuanYi vipQuanYi = (VipQuanYi) obj;
                Intent intent = new Intent(this, VipSecondActivity.class);
                intent.putExtra("content", vipQuanYi.getDetails());
                intent.putExtra("title", vipQuanYi.getName());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showLoading(String tag) {

    }

    /**
     * Errors from the benefits request are ignored, so the list keeps whatever it showed.
     */
    @Override
    public void onError(String tag, String type, String msg) {

    }

    @Override
    public void hideLoading(String tag) {

    }
    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (isFinishing())
            return;
        if (presenterTag.equals(tag)) {
            List<VipQuanYi> quanYis = (List<VipQuanYi>) obj;
            // An empty result leaves the adapter untouched.
            if (quanYis.size() > 0)
                adapter.setInterests(quanYis);
        }
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_support;
    }

    GuaranteePayer guaranteePayer;

    UserInfo userInfo;

    /**
     * Read once in initData from the current user; both the price text and the payer amount use
     * this value.
     */
    int guaranteePrice;
    VipQuanYiPresenter presenter;
    String presenterTag = "VipQuanYiListPresenter";

    @Override
    public void initData() {
        // Registering here is paired with the unregister in onDestroy.
        userInfo = AMTApplication.getCurrentUser();
        RxBus.getDefault().register(this);
        presenter = new VipQuanYiPresenter(presenterTag, this);
        presenter.getVipQuanYiList();
        titleBar.setTitleTv("担保服务");
        // Initial button backgrounds; refreshGuaranteeStatus later redraws the top one by status.
        ShapeUtils.setShape(openButton, 0f, 0, 23, R.color.color_ffffff);
        ShapeUtils.setShape(bottomOpenButton, 0f, 0, 23, R.color.color_333333);
        guaranteePrice = userInfo.getGuarantee_price();
        // AbsoluteSizeSpan with true takes sizes in dp: the first character gets 12dp and the last
        // 10dp, both black, while the rest keeps the TextView style. For a hint of length 6, the
        // spans cover index 0 to 1 and 5 to 6.
        String hint = ActivityUtils.formatString(R.string.vip_money, guaranteePrice);
        Spannable sp = new SpannableString(hint);
        sp.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_000000)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置前景色
        sp.setSpan(new AbsoluteSizeSpan(10, true), hint.length()-1, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_000000)), hint.length()-1, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置前景色
        priceText.setText(sp);
        adapter=new VipInterestsAdapter(this,this);
        interestsList.setLayoutManager(new LinearLayoutManager(this));
        interestsList.setNestedScrollingEnabled(false);
        interestsList.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(openButton, this);
        ClickUtils.setClickListener(bottomOpenButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.activity_vip_title);
        priceText = (TextView) findViewById(R.id.xianjia);
        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        openButton = (TextView) findViewById(R.id.open_tv);
        bottomOpenButton = (TextView) findViewById(R.id.bottom_open_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        interestsList = (RecyclerView) findViewById(R.id.activity_vip_interests_rv);
        // Loads an empty address as a placeholder; the real avatar is loaded in
        // refreshGuaranteeStatus.
        ImageLoader.getInstance().loadImage(headImage, 0, "", 0, ActivityUtils.getColor(R.color.color_ffffff), 3, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops paySuc from being called on this destroyed screen.
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks each time the screen returns to the front, so a status changed elsewhere
        // shows.
        refreshGuaranteeStatus();
    }

    /**
     * 刷新担保状态
     */
    private void refreshGuaranteeStatus() {
        // Both branches set text, color, background and visibility, since this runs repeatedly and
        // the status may flip from not open to open between calls. It also refreshes the userInfo
        // that onItemClick checks.
        userInfo = AMTApplication.getCurrentUser();
        if (TextUtils.equals(userInfo.getGuarantee_status(), "1")) {
            timeText.setText("你已开通担保服务");
            bottomOpenButton.setVisibility(View.GONE);
            openButton.setText("已开通");
            openButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            ShapeUtils.setShape(openButton, 0f, 0, 23, R.color.color_6091d1fc);
        } else {
            timeText.setText("还没开通担保服务哦~");
            openButton.setText("去开通");
            openButton.setTextColor(getResources().getColor(R.color.color_0184ff));
            ShapeUtils.setShape(openButton, 0f, 0, 23, R.color.color_ffffff);
            bottomOpenButton.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().loadImage(headImage, 0, userInfo.getMerchant_head_img(), 0, ActivityUtils.getColor(R.color.color_ffffff), 3, null);
        nameText.setText(userInfo.getMerchant_nickname());
    }

    /**
     * Runs on the main thread for RxBus events with code 152; the string it carries is not used.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN, code = 152)
    public void paySuc(String s) {
        refreshGuaranteeStatus();
    }
}
