/*
 * Shows one prize's detail and redemption state, either to the winner (isUser true) or to the
 * merchant (isUser false). initData registers with RxBus, reads prizeId and requests the detail.
 * onDataLoaded then lays the page out for status 0, 2, 3, 9 or 10, builds the two copy buffers
 * and, for statuses 3 and 10, requests logistics. Clicks arrive in onItemClick by view id. Receipt
 * confirmation goes from a code-267 dialog, through an RxBus event to shouHuo, then to the
 * receiving request and a fresh detail fetch. initData uses titleRightLl, so initView must have
 * run first.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.bean.WuLiuInfo;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.dialog.ConfirmDialog;
import com.brarolia.ttcj.dialog.ContactDialog;
import com.brarolia.ttcj.dialog.ContactDialog2;
import com.brarolia.ttcj.dialog.MoreDialog;
import com.brarolia.ttcj.presenter.PrizeDetailPresenter;
import com.brarolia.ttcj.presenter.PrizeReceivePresenter;
import com.brarolia.ttcj.presenter.WuLiuPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.util.ActivityStack;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ToastUtils;

import java.util.List;

/**
 * Acts as the view for three presenters; each is built with this activity and its own key, and
 * every reply comes back through onDataLoaded or onError carrying that key.
 */
public class PrizeManagerDetailActivity extends BaseActivity2 {
    ImageView prizeIv;
    TextView prizeNameTv;
    TextView prizeNumTv;
    TextView prizeRemarkTv;
    TextView contactTv;
    RelativeLayout messageRl;
    TextView nameTv;
    TextView phoneTv;
    TextView copyMessageTv;
    TextView addressTv;
    RelativeLayout wuliuRl;
    TextView wuliuContentTv;
    TextView wuliuTimeTv;
    TextView noWuliuTv;
    TextView copyOrderTv;
    RelativeLayout fhRl;
    TextView fhTimeContent;
    TextView emsTypeContent;
    TextView emsNumContent;
    RelativeLayout receiveTimeRl;
    TextView receiveTimeContent;
    TextView orderNumContent;
    TextView hitTimeContent;
    TextView hitPeopleContent;
    TextView hitCodeContent;
    ImageView backIv;
    TextView fbTimeContent;
    ImageView closeIv;
    TextView fbPeopleContent;
    ImageView titleMoreIv;
    TextView taskNumberContent;
    TextView sxTimeContent;
    TextView titleTv;
    RelativeLayout btnRl;
    TextView btnTv;
    LinearLayout titleRightLl;
    TextView copyMessageView;
    /**
     * Text for the address copy button. onDataLoaded resets it on each detail reply and fills it
     * only when the address splits into exactly three parts; otherwise an empty string is copied.
     */
    StringBuffer addressCopyBuffer = new StringBuffer();
    /**
     * Text for the order copy button, one labelled line per field, with the set of lines chosen by
     * status. It stays empty for any status other than 0, 2, 3, 9 and 10.
     */
    StringBuffer orderCopyBuffer = new StringBuffer();
    TextView statusTv;
    TextView statusHintTv;
    TextView copyOrderView;
    RelativeLayout djTimeRl;
    TextView djTimeContent;
    RelativeLayout sxTimeRl;
    /**
     * Null until the first detail reply, and replaced on each refetch; the click handlers check it
     * before use.
     */
    private PrizeManager prize;

    String prizeId;
    /**
     * Defaults to false (the merchant view) when the extra is absent. It decides the title menu,
     * the contact dialog, the button texts and the button actions.
     */
    boolean isUser = false;
    PrizeDetailPresenter prizePresenter;
    /**
     * The three keys tell the shared callbacks apart, and onDataLoaded and onError branch on
     * them, so they must stay distinct.
     */
    String prizePresenterKey = "GetPrizeManagerDetailPresenter";
    WuLiuPresenter wuliuPresenter;
    String wuliuPresenterKey = "WuLiuInfoPresenter";
    PrizeReceivePresenter receivingPresenter;
    /**
     * Kept so showConfirmDialog can tell whether a dialog is already showing.
     */
    private ConfirmDialog confirmDialog;
    String receivingPresenterKey = "SetReceivingPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_manager_detail;
    }

    @Override
    protected int getTitleLayoutId() {
        // Returns 0 for the title layout; the back, close, more and title views are instead looked
        // up by id in initView.
        return 0;
    }

    @Override
    public void initData() {
        // Registered before any request so shouHuo can receive code-267 events; onDestroy undoes
        // it.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        // If the extra is missing, prizeId is null and is passed on unchanged to every request and
        // to WuLiuActivity.
        prizeId = intent.getStringExtra("prizeId");
        isUser = intent.getBooleanExtra("isUser", false);
        prizePresenter = new PrizeDetailPresenter(prizePresenterKey, this);
        // The reply arrives later in onDataLoaded or onError under prizePresenterKey; nothing is
        // drawn from data before then.
        prizePresenter.getPrizeDetail(prizeId);
        // The logistics and receiving presenters are only created here; they are called later, for
        // status 3 or 10 and after confirming receipt.
        wuliuPresenter = new WuLiuPresenter(wuliuPresenterKey, this);
        receivingPresenter = new PrizeReceivePresenter(receivingPresenterKey, this);
        if (isUser) {
            // Only the merchant view keeps the title area that holds the more button.
            titleRightLl.setVisibility(View.GONE);
        } else {
            titleRightLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        // Registers this activity on the eight clickable views; onItemClick tells them apart by
        // view id.
        ClickUtils.setOnClick(backIv, this);
        ClickUtils.setOnClick(closeIv, this);
        ClickUtils.setOnClick(titleMoreIv, this);
        ClickUtils.setOnClick(btnTv, this);
        ClickUtils.setOnClick(contactTv, this);
        ClickUtils.setOnClick(copyMessageTv, this);
        ClickUtils.setOnClick(copyOrderTv, this);
        ClickUtils.setOnClick(wuliuRl, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backIv = (ImageView) findViewById(R.id.back_iv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        titleMoreIv = (ImageView) findViewById(R.id.title_more_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleRightLl = (LinearLayout) findViewById(R.id.title_right_ll);
        ShapeUtils.setShape(titleRightLl, 0.0F, 0, 25, R.color.color_20ffffff);
        statusTv = (TextView) findViewById(R.id.status_tv);
        statusHintTv = (TextView) findViewById(R.id.status_hint_tv);
        prizeIv = (ImageView) findViewById(R.id.prize_iv);
        prizeNameTv = (TextView) findViewById(R.id.prize_name_tv);
        prizeNumTv = (TextView) findViewById(R.id.prize_num_tv);
        prizeRemarkTv = (TextView) findViewById(R.id.prize_remark_tv);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        messageRl = (RelativeLayout) findViewById(R.id.message_rl);
        nameTv = (TextView) findViewById(R.id.name_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        copyMessageTv = (TextView) findViewById(R.id.copy_message_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        wuliuRl = (RelativeLayout) findViewById(R.id.wuliu_rl);
        wuliuContentTv = (TextView) findViewById(R.id.wuliu_content);
        wuliuTimeTv = (TextView) findViewById(R.id.wuliu_time);
        noWuliuTv = (TextView) findViewById(R.id.no_wuliu);
        copyOrderTv = (TextView) findViewById(R.id.copy_order_tv);
        fhRl = (RelativeLayout) findViewById(R.id.fh_rl);
        fhTimeContent = (TextView) findViewById(R.id.fh_time_content);
        emsTypeContent = (TextView) findViewById(R.id.ems_type_content);
        emsNumContent = (TextView) findViewById(R.id.ems_num_content);
        receiveTimeRl = (RelativeLayout) findViewById(R.id.receive_time_rl);
        receiveTimeContent = (TextView) findViewById(R.id.receive_time_content);
        orderNumContent = (TextView) findViewById(R.id.order_num_content);
        hitTimeContent = (TextView) findViewById(R.id.hit_time_content);
        hitPeopleContent = (TextView) findViewById(R.id.hit_people_content);
        hitCodeContent = (TextView) findViewById(R.id.hit_code_content);
        djTimeRl = (RelativeLayout) findViewById(R.id.dj_time_rl);
        djTimeContent = (TextView) findViewById(R.id.dj_time_content);
        sxTimeRl = (RelativeLayout) findViewById(R.id.sx_time_rl);
        sxTimeContent = (TextView) findViewById(R.id.sx_time_content);
        taskNumberContent = (TextView) findViewById(R.id.prize_num_content);
        fbTimeContent = (TextView) findViewById(R.id.fb_time_content);
        fbPeopleContent = (TextView) findViewById(R.id.fb_people_content);
        btnRl = (RelativeLayout) findViewById(R.id.btn_rl);
        btnTv = (TextView) findViewById(R.id.btn_tv);
        copyMessageView = (TextView) findViewById(R.id.copy_m);
        // These two views carry the copy text, and the clipboard is filled from their contents.
        copyOrderView = (TextView) findViewById(R.id.copy_o);

        ShapeUtils.setShape(btnTv, 0.0F, 0, 35, R.color.color_00c785);
    }

    @Override
    public void showLoading(String key) {

    }

    @Override
    public void hideLoading(String key) {
    }

    @Override
    public void onItemClick(View v, Object dataBean) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            // Close goes back to MainActivity through ActivityStack, while back only finishes this
            // screen.
            ActivityStack.getInstance().returnToActivity(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.title_more_iv) {
            new MoreDialog(this).show();
        } else if (id == R.id.copy_message_tv) {
            // The clip is built from the view's trimmed text, so leading and trailing whitespace
            // is dropped. With an empty buffer the clip is empty, but the success toast still
            // shows.
            copyMessageView.setText(addressCopyBuffer.toString());
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, copyMessageView.getText().toString().trim()));
            ToastUtils.show("复制成功");
        } else if (id == R.id.copy_order_tv) {
            // Each order buffer ends with a newline, so trimming drops it. A buffer ending "发起人: 7
            // abc\n" is copied ending in "发起人: 7 abc".
            copyOrderView.setText(orderCopyBuffer.toString());
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, copyOrderView.getText().toString().trim()));
            ToastUtils.show("复制成功");
        } else if (id == R.id.btn_tv) {
            // The detail may not have arrived yet; taps on the button, logistics row or contact
            // are ignored until onDataLoaded has set prize.
            if (prize == null) {
                return;
            }
            // Status 2 means awaiting shipment. The merchant opens FaHuoActivity with the whole
            // prize, while the winner's tap does nothing.
            if (prize.getExchange_prize_status() == 2) {
                if (isUser) {//等待商家发货
                } else {//发货
                    Intent intent = new Intent(this, FaHuoActivity.class);
                    intent.putExtra("prize", prize);
                    startActivity(intent);
                }
            } else if (prize.getExchange_prize_status() == 3) {
                if (isUser) {//确认收货
                    // Status 3 means shipped. The winner gets a confirm dialog under code 267, the
                    // same code shouHuo listens on; its data is "2" and checkShow is true.
                    showConfirmDialog(267, getString(R.string.shouhuo_hint), getString(R.string.dialog_cancel), "确认收货", "2", true);
                } else {//修改发货信息
                    Intent intent = new Intent(this, FaHuoActivity.class);
                    intent.putExtra("prize", prize);
                    // isEdit true tells FaHuoActivity that shipping details are being changed, not
                    // entered for the first time.
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.wuliu_rl) {
            if (prize == null) {
                return;
            }
            Intent intent = new Intent(this, WuLiuActivity.class);
            // Both the id and the full prize are passed, so WuLiuActivity has the prize without
            // fetching it again.
            intent.putExtra("prizeId", prizeId);
            intent.putExtra("prize", prize);
            startActivity(intent);
        } else if (id == R.id.contact_tv) {
            if (prize == null) {
                return;
            }
            if (isUser) {
                // The winner contacts the merchant; the fifth argument is always an empty string.
                // The merchant contacts the winner through ContactDialog2.
                new ContactDialog(this, prize.getMerchant_id(), prize.getMerchant_head_img(), prize.getMerchant_nickname(), "", prize.getMerchant_wx(), prize.getMerchant_tel(), prize.getMerchant_qq()).show();
            } else {
                new ContactDialog2(this, prize.getUser_head_img(), prize.getUser_nickname(), prize.getUser_wx(), prize.getUser_tel(), prize.getUser_qq()).show();
            }
        }
    }

    @Override
    public void onError(String key, String errorCode, String error) {
        // Only logistics errors change the page. If the detail request fails, prize stays null and
        // the button, logistics and contact taps do nothing.
        if (TextUtils.equals(wuliuPresenterKey, key)) {
            noWuliuTv.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the content and time lines while the
            // placeholder shows.
            wuliuContentTv.setVisibility(View.INVISIBLE);
            wuliuTimeTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDataLoaded(String key, Object t) {
        if (TextUtils.equals(prizePresenterKey, key)) {
            // Assumes the detail presenter delivers a PrizeManager; any other type fails the cast.
            prize = (PrizeManager) t;
            // New buffers keep the refetch after confirming receipt from appending to the earlier
            // text.
            addressCopyBuffer = new StringBuffer();
            orderCopyBuffer = new StringBuffer();
            // A grade other than 1, 2 or 3 leaves prizeNameTv with whatever text it already had.
            if (prize.getPrize_grade() == 1) {
                prizeNameTv.setText("一等奖:" + prize.getPrize_name());
            } else if (prize.getPrize_grade() == 2) {
                prizeNameTv.setText("二等奖:" + prize.getPrize_name());
            } else if (prize.getPrize_grade() == 3) {
                prizeNameTv.setText("三等奖:" + prize.getPrize_name());
            }
            prizeNumTv.setText("数量: " + prize.getPrize_number());
            if (TextUtils.isEmpty(prize.getRemarks())) {
                prizeRemarkTv.setVisibility(View.GONE);
            } else {
                prizeRemarkTv.setVisibility(View.VISIBLE);
                prizeRemarkTv.setText("备注:" + prize.getRemarks());
            }
            if (isUser) {
                contactTv.setText("联系商家");
            } else {
                contactTv.setText("联系中奖人");
            }
            orderNumContent.setText(prize.getOrder_number());
            hitTimeContent.setText(prize.getDraw_time());
            // Id and nickname are joined by one space, so id 1001 with nickname abc shows "1001
            // abc". The issuer line is built the same way.
            hitPeopleContent.setText(prize.getUser_id() + " " + prize.getUser_nickname());
            hitCodeContent.setText(prize.getCode());
            taskNumberContent.setText(prize.getTask_number());
            fbTimeContent.setText(prize.getCreate_time());
            fbPeopleContent.setText(prize.getMerchant_id() + " " + prize.getMerchant_nickname());
            // The 0 and 4 arguments go to ImageLoader unchanged.
            ImageLoader.getInstance().loadImage(prizeIv, prize.getCover_img(), 0, 4);
            // Statuses are checked as 0, 2, 3, 10 and 9. Any other value, such as 1, sets no
            // status text or row visibility and leaves the order buffer empty.
            if (prize.getExchange_prize_status() == 0) {//待兑奖
                statusTv.setText("待兑奖");
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_dzj, 0, 0, 0);
                statusHintTv.setText("点击联系中奖人，提醒中奖人填写收货地址进行兑奖");
                sxTimeRl.setVisibility(View.GONE);
                messageRl.setVisibility(View.GONE);
                wuliuRl.setVisibility(View.GONE);
                fhRl.setVisibility(View.GONE);
                receiveTimeRl.setVisibility(View.GONE);
                djTimeRl.setVisibility(View.GONE);
                btnRl.setVisibility(View.GONE);
                // Seven lines: order number, draw time, winner, code, task number, publish time
                // and issuer.
                orderCopyBuffer.append("订单编号: ").append(prize.getOrder_number()).append("\n")
                        .append("中奖时间: ").append(prize.getDraw_time()).append("\n")
                        .append("中奖人: ").append(prize.getUser_id() + " " + prize.getUser_nickname()).append("\n")
                        .append("中奖码: ").append(prize.getCode()).append("\n")
                        .append("抽奖编号: ").append(prize.getTask_number()).append("\n")
                        .append("发布时间: ").append(prize.getCreate_time()).append("\n")
                        .append("发起人: ").append(prize.getMerchant_id() + " " + prize.getMerchant_nickname()).append("\n");

            } else if (prize.getExchange_prize_status() == 2) {//待发货
                statusTv.setText("待发货");
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_dfh, 0, 0, 0);
                if (isUser) {
                    statusHintTv.setText("等待商家发货");
                    btnRl.setVisibility(View.GONE);
                } else {
                    statusHintTv.setText("中奖人已兑奖，请及时寄出奖品");
                    btnRl.setVisibility(View.VISIBLE);
                    btnTv.setText("发货");
                }
                messageRl.setVisibility(View.VISIBLE);
                // With an empty address the name, phone and address views are left as they were
                // and addressCopyBuffer stays empty. A split into more or fewer than three parts
                // is treated the same way.
                if (!TextUtils.isEmpty(prize.getAddress())) {
                    // address is stored as name|phone|address
                    String[] ss = prize.getAddress().split("\\|");
                    if (ss.length == 3) {
                        nameTv.setText(ss[0]);
                        // An 11-character phone is grouped 3-4-4, so "12345678901" shows "123 4567
                        // 8901". Any other length is shown as it is.
                        if (ss[1].length() == 11) {
                            phoneTv.setText(ss[1].substring(0, 3) + " " + ss[1].substring(3, 7) + " " + ss[1].substring(7, 11));
                        } else {
                            phoneTv.setText(ss[1]);
                        }
                        addressTv.setText("地址: " + ss[2]);
                        // The copied phone is read back from phoneTv, so it keeps the grouping
                        // spaces: "n 123 4567 8901\n地址: x".
                        addressCopyBuffer.append(ss[0]).append(" ").append(phoneTv.getText().toString().trim()).append("\n")
                                .append("地址: " + ss[2]);
                    }
                }
                wuliuRl.setVisibility(View.GONE);
                fhRl.setVisibility(View.GONE);
                receiveTimeRl.setVisibility(View.GONE);
                // The redemption time row appears from status 2 on, and the invalid time row only
                // for status 9.
                djTimeRl.setVisibility(View.VISIBLE);
                djTimeContent.setText(prize.getExchange_prize_time());
                sxTimeRl.setVisibility(View.GONE);
                // Eight lines: the status 0 set with the redemption time added after the code.
                orderCopyBuffer.append("订单编号: ").append(prize.getOrder_number()).append("\n")
                        .append("中奖时间: ").append(prize.getDraw_time()).append("\n")
                        .append("中奖人: ").append(prize.getUser_id() + " " + prize.getUser_nickname()).append("\n")
                        .append("中奖码: ").append(prize.getCode()).append("\n")
                        .append("兑奖时间: ").append(prize.getExchange_prize_time()).append("\n")
                        .append("抽奖编号: ").append(prize.getTask_number()).append("\n")
                        .append("发布时间: ").append(prize.getCreate_time()).append("\n")
                        .append("发起人: ").append(prize.getMerchant_id() + " " + prize.getMerchant_nickname()).append("\n");

            } else if (prize.getExchange_prize_status() == 3) {//待收货
                statusTv.setText("待收货");
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_dsh, 0, 0, 0);
                if (isUser) {
                    statusHintTv.setText("奖品已发出，记得签收");
                    btnTv.setText("确认收货");
                } else {
                    statusHintTv.setText("奖品已发出");
                    btnTv.setText("修改发货");
                }
                // In status 3 the button shows for both roles, with a different label and action
                // for each.
                btnRl.setVisibility(View.VISIBLE);
                messageRl.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(prize.getAddress())) {
                    String[] ss = prize.getAddress().split("\\|");
                    if (ss.length == 3) {
                        nameTv.setText(ss[0]);
                        if (ss[1].length() == 11) {
                            phoneTv.setText(ss[1].substring(0, 3) + " " + ss[1].substring(3, 7) + " " + ss[1].substring(7, 11));
                        } else {
                            phoneTv.setText(ss[1]);
                        }
                        addressTv.setText("地址: " + ss[2]);
                        addressCopyBuffer.append(ss[0]).append(" ").append(phoneTv.getText().toString().trim()).append("\n")
                                .append("地址: " + ss[2]);
                    }
                }
                wuliuRl.setVisibility(View.VISIBLE);
                // Logistics are fetched only for statuses 3 and 10, the only ones where the
                // logistics row is visible; the reply arrives in onDataLoaded or onError under
                // wuliuPresenterKey.
                wuliuPresenter.getWuLiuInfo(prizeId);
                fhRl.setVisibility(View.VISIBLE);
                fhTimeContent.setText(prize.getSend_time());
                // Only the part before the first colon is shown, so "abc:123" shows "abc". A value
                // with no colon is shown whole.
                emsTypeContent.setText(prize.getDelivery_type().split(":")[0]);
                emsNumContent.setText(prize.getDelivery_no());
                // The sign-time row stays hidden until status 10.
                receiveTimeRl.setVisibility(View.GONE);
                djTimeRl.setVisibility(View.VISIBLE);
                sxTimeRl.setVisibility(View.GONE);
                djTimeContent.setText(prize.getExchange_prize_time());
                // Eleven lines: send time, delivery type and delivery number first, then the
                // status 2 set.
                orderCopyBuffer.append("发货时间: ").append(prize.getSend_time()).append("\n")
                        .append("快递类型: ").append(prize.getDelivery_type().split(":")[0]).append("\n")
                        .append("快递单号: ").append(prize.getDelivery_no()).append("\n")
                        .append("订单编号: ").append(prize.getOrder_number()).append("\n")
                        .append("中奖时间: ").append(prize.getDraw_time()).append("\n")
                        .append("中奖人: ").append(prize.getUser_id() + " " + prize.getUser_nickname()).append("\n")
                        .append("中奖码: ").append(prize.getCode()).append("\n")
                        .append("兑奖时间: ").append(prize.getExchange_prize_time()).append("\n")
                        .append("抽奖编号: ").append(prize.getTask_number()).append("\n")
                        .append("发布时间: ").append(prize.getCreate_time()).append("\n")
                        .append("发起人: ").append(prize.getMerchant_id() + " " + prize.getMerchant_nickname()).append("\n");
            } else if (prize.getExchange_prize_status() == 10) {//已完成
                statusTv.setText("已完成");
                statusHintTv.setText("奖品已签收");
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_ywc, 0, 0, 0);
                messageRl.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(prize.getAddress())) {
                    String[] ss = prize.getAddress().split("\\|");
                    if (ss.length == 3) {
                        nameTv.setText(ss[0]);
                        if (ss[1].length() == 11) {
                            phoneTv.setText(ss[1].substring(0, 3) + " " + ss[1].substring(3, 7) + " " + ss[1].substring(7, 11));
                        } else {
                            phoneTv.setText(ss[1]);
                        }
                        addressTv.setText("地址: " + ss[2]);
                        addressCopyBuffer.append(ss[0]).append(" ").append(phoneTv.getText().toString().trim()).append("\n")
                                .append("地址: " + ss[2]);
                    }
                }
                wuliuRl.setVisibility(View.VISIBLE);
                // This logistics request runs on every status 10 detail reply, including the
                // refetch after confirming receipt.
                wuliuPresenter.getWuLiuInfo(prizeId);
                fhRl.setVisibility(View.VISIBLE);
                fhTimeContent.setText(prize.getSend_time());
                emsTypeContent.setText(prize.getDelivery_type().split(":")[0]);
                emsNumContent.setText(prize.getDelivery_no());
                // Only the completed status shows the sign time, both in its row and in the
                // buffer.
                receiveTimeRl.setVisibility(View.VISIBLE);
                receiveTimeContent.setText(prize.getSign_time());
                // No action button once the prize is signed for.
                btnRl.setVisibility(View.GONE);
                djTimeRl.setVisibility(View.VISIBLE);
                sxTimeRl.setVisibility(View.GONE);
                djTimeContent.setText(prize.getExchange_prize_time());
                // Twelve lines: the status 3 set with the sign time inserted after the delivery
                // number.
                orderCopyBuffer.append("发货时间: ").append(prize.getSend_time()).append("\n")
                        .append("快递类型: ").append(prize.getDelivery_type().split(":")[0]).append("\n")
                        .append("快递单号: ").append(prize.getDelivery_no()).append("\n")
                        .append("签收时间: ").append(prize.getSign_time()).append("\n")
                        .append("订单编号: ").append(prize.getOrder_number()).append("\n")
                        .append("中奖时间: ").append(prize.getDraw_time()).append("\n")
                        .append("中奖人: ").append(prize.getUser_id() + " " + prize.getUser_nickname()).append("\n")
                        .append("中奖码: ").append(prize.getCode()).append("\n")
                        .append("兑奖时间: ").append(prize.getExchange_prize_time()).append("\n")
                        .append("抽奖编号: ").append(prize.getTask_number()).append("\n")
                        .append("发布时间: ").append(prize.getCreate_time()).append("\n")
                        .append("发起人: ").append(prize.getMerchant_id() + " " + prize.getMerchant_nickname()).append("\n");
            } else if (prize.getExchange_prize_status() == 9) {//已失效
                statusTv.setText("已失效");
                statusHintTv.setText("超过兑奖时间，中奖码已失效");
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.p_status_ysx, 0, 0, 0);
                // An expired prize hides every address, shipping and time row except the invalid
                // time, and shows no button.
                messageRl.setVisibility(View.GONE);
                wuliuRl.setVisibility(View.GONE);
                fhRl.setVisibility(View.GONE);
                receiveTimeRl.setVisibility(View.GONE);
                djTimeRl.setVisibility(View.GONE);
                sxTimeRl.setVisibility(View.VISIBLE);
                sxTimeContent.setText(prize.getInvalid_time());
                btnRl.setVisibility(View.GONE);
                // Eight lines: the status 0 set with the invalid time added after the code.
                orderCopyBuffer.append("订单编号: ").append(prize.getOrder_number()).append("\n")
                        .append("中奖时间: ").append(prize.getDraw_time()).append("\n")
                        .append("中奖人: ").append(prize.getUser_id() + " " + prize.getUser_nickname()).append("\n")
                        .append("中奖码: ").append(prize.getCode()).append("\n")
                        .append("失效时间: ").append(prize.getInvalid_time()).append("\n")
                        .append("抽奖编号: ").append(prize.getTask_number()).append("\n")
                        .append("发布时间: ").append(prize.getCreate_time()).append("\n")
                        .append("发起人: ").append(prize.getMerchant_id() + " " + prize.getMerchant_nickname()).append("\n");
            }

        } else if (TextUtils.equals(wuliuPresenterKey, key)) {
            // Unchecked cast. Only the first entry is shown, and a null or empty list leaves the
            // logistics views as they were.
            List<WuLiuInfo> list = (List<WuLiuInfo>) t;
            if (list != null && list.size() > 0) {
                noWuliuTv.setVisibility(View.GONE);
                wuliuContentTv.setVisibility(View.VISIBLE);
                wuliuTimeTv.setVisibility(View.VISIBLE);
                wuliuContentTv.setText(list.get(0).getContext());
                wuliuTimeTv.setText(list.get(0).getTime());
            }
        } else if (TextUtils.equals(receivingPresenterKey, key)) {
            // After receipt is confirmed, the detail is fetched again under the same key, so the
            // reply runs the first branch of onDataLoaded and redraws the page for the new status.
            prizePresenter = new PrizeDetailPresenter(prizePresenterKey, this);
            prizePresenter.getPrizeDetail(prizeId);
        }
    }

    /**
     * Code 267 is the same code the receipt dialog is opened with in onItemClick. This handler only
     * sends the receiving request for prizeId and ignores userID. It runs on the main thread and
     * only while registered, from initData until onDestroy.
     */
    @RxSubscribe(code = 267, observeOnThread = EventThread.MAIN)
    public void shouHuo(String userID) {
        // The reply comes back under receivingPresenterKey, and onDataLoaded then fetches the
        // detail again.
        receivingPresenter.setReceiving(prizeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops code-267 delivery to this activity once it is destroyed.
        RxBus.getDefault().unregister(this);
    }

    public void showConfirmDialog(int code, String messasge, String cannelTxt, String confirmTxt, Object data, boolean checkShow) {
        // A new dialog is only built when none exists or the last one is no longer showing, so
        // repeated taps do not stack dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(this, code, messasge, cannelTxt, confirmTxt, checkShow);
            confirmDialog.setTitleVisibility(View.VISIBLE);
            // The data value is attached to the dialog before it is shown.
            confirmDialog.setData(data);
            confirmDialog.show();
        }
    }
}
