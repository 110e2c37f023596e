/*
 * Builds a bottom-anchored card that shows one seller's profile from a UserHead or, when that is
 * null, from a Trend. The card holds the avatar, display name, badges, an identity block and the
 * WeChat, phone and QQ fields, and lets the user act on those contact fields. The constructor
 * fills every view once; showDialog then sizes the window and shows it, so it must be called after
 * construction. Each copy button records the action through ChatPresenter.copyContact, puts WeChat
 * and QQ values on the clipboard, and opens a ConfirmDialog tagged with code 26, 31 or 32. The
 * RxBus handlers declared with those same codes then dial the number or launch QQ or WeChat, and
 * close the card.
 */
package com.brarolia.ttcj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.bean.UserHead;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.presenter.ChatPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.view.base.BaseView;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ChannelUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;

/**
 * Acts as the click target for its own buttons (ItemClickListener) and as the view callback for
 * its ChatPresenter (BaseView), so one instance owns the Dialog, the presenter and the bus
 * subscription.
 */
public class ContactCopyDialog implements ItemClickListener, BaseView {
    TextView tvAddress;
    LinearLayout personalLayout;
    LinearLayout personalContentLayout;
    TextView personalNameTv;
    TextView personalAuthTv;
    TextView wxTv;
    TextView copyWxTv;
    TextView phoneTv;
    TextView copyPhoneTv;
    TextView qqTv;
    TextView copyQqTv;
    ChatPresenter chatPresenter;
    private ConfirmDialog confirmDialog;
    RelativeLayout headRl;
    private TextView lianxiTitleTv;
    private LinearLayout lianxiShopLayout;
    RelativeLayout rlContent;
    private Dialog dialog;
    private View contentView;
    ScrollView scrollView;
    RelativeLayout headLayout;
    TextView closeTv;
    ImageView headIv;
    TextView nameTv;
    ImageView authIv;
    ImageView supportIv;
    ImageView quanyiIv;
    LinearLayout qiyeLayout;
    TextView zhutiNameTv;
    TextView xydmTv;
    TextView renzhengTv;
    /**
     * Passed to ChatPresenter as the tag that identifies this caller; it is the same string each
     * instance uses.
     */
    String tag = "CopyContactPresenter";

    private Context context;
    /**
     * Source of every displayed field and contact value. When both this and trend are non-null,
     * this one wins in every branch of the class.
     */
    UserHead userHead;
    /**
     * Used only where userHead is null. The click and bus handlers dereference it in their else
     * branches, so one of the two must be non-null for those paths.
     */
    Trend trend;

    /**
     * The context is used to build the Dialog, load strings, copy to the clipboard and start
     * activities. It is also cast to Activity when dialing, so an Activity is required for the
     * phone path.
     */
    public ContactCopyDialog(Context context, UserHead userHead, Trend trend) {
        this.context = context;
        this.userHead = userHead;
        this.trend = trend;
        initView();
    }

    /**
     * Creates the presenter, the bus registration and the Dialog, then fills all views from
     * userHead or trend and wires the four buttons. Nothing is shown here; showDialog does that.
     */
    private void initView() {
        chatPresenter = new ChatPresenter(tag, this);
        // Registered here and unregistered when the dialog closes by any way (close button, back,
        // outside tap). The @RxSubscribe handlers for codes 26, 31 and 32 stay live until then,
        // so the card stays open while a confirm it opened is showing.
        RxBus.getDefault().register(this);
        dialog = new Dialog(context, R.style.dialogTancStyle);
        // Dismissal by back key or outside tap never passes through dismissDialog, so this
        // listener is what ends the bus subscription in those cases.
        dialog.setOnDismissListener(d -> RxBus.getDefault().unregister(this));
        // The layout is inflated with no parent because showDialog later attaches it with
        // setContentView.
        contentView = LinearLayout.inflate(context, R.layout.dialog_auth, null);
        headLayout = contentView.findViewById(R.id.head_rl);
        rlContent = contentView.findViewById(R.id.rl_c);
        scrollView = contentView.findViewById(R.id.sc);
        closeTv = contentView.findViewById(R.id.close_tv);
        headIv = contentView.findViewById(R.id.head_iv);
        nameTv = contentView.findViewById(R.id.name_tv);
        authIv = contentView.findViewById(R.id.auth_tv);
        supportIv = contentView.findViewById(R.id.surpport_tv);
        quanyiIv = contentView.findViewById(R.id.quanyi_2_tv);
        qiyeLayout = contentView.findViewById(R.id.qiye_ll);
        zhutiNameTv = contentView.findViewById(R.id.zhuti_name_tv);
        xydmTv = contentView.findViewById(R.id.xydm_tv);
        renzhengTv = contentView.findViewById(R.id.renzheng_tv);
        tvAddress = contentView.findViewById(R.id.address_tv);
        personalLayout = contentView.findViewById(R.id.geren_ll);
        personalContentLayout = contentView.findViewById(R.id.geren_c_ll);
        personalNameTv = contentView.findViewById(R.id.geren_name_tv);
        personalAuthTv = contentView.findViewById(R.id.geren_renzheng_tv);
        wxTv = contentView.findViewById(R.id.wx_tv);
        copyWxTv = contentView.findViewById(R.id.copy_wx);
        phoneTv = contentView.findViewById(R.id.phone_tv);
        copyPhoneTv = contentView.findViewById(R.id.copy_phone);
        qqTv = contentView.findViewById(R.id.qq_tv);
        copyQqTv = contentView.findViewById(R.id.copy_qq);
        headRl = contentView.findViewById(R.id.head_rl);
        lianxiTitleTv = contentView.findViewById(R.id.lianxi_title);
        lianxiShopLayout = contentView.findViewById(R.id.lianxi_shop_ll);
        // On the "oppo" channel the title and section that hold lianxiShopLayout are hidden, and
        // showDialog also uses a shorter window there.
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
            lianxiTitleTv.setVisibility(View.GONE);
            lianxiShopLayout.setVisibility(View.GONE);
         }
        // This badge image comes from a URL kept in SpUtils, not from the profile, so it is loaded
        // whether or not userHead or trend is set. An empty stored value is passed through as is.
        ImageLoader.getInstance().loadImage(authIv, (String) SpUtils.get("KEY_AUTH_IMG", ""), 0);
        if (userHead != null) {
            ImageLoader.getInstance().loadCircleImage(headIv, userHead.getHead_img(), 0);
            // A non-empty remark name replaces the nickname. For example, a remark "A" with
            // nickname "B" shows "A", and an empty remark shows "B".
            if (TextUtils.isEmpty(userHead.getRemark_name())) {
                nameTv.setText(userHead.getNickname());
            } else {
                nameTv.setText(userHead.getRemark_name());
            }
            // The content string picks one of three badge images. A non-empty string that matches
            // none of them leaves quanyiIv visible with no image loaded and its layout params
            // unchanged.
            if (TextUtils.isEmpty(userHead.getContent())) {
                quanyiIv.setVisibility(View.GONE);

            } else {
                quanyiIv.setVisibility(View.VISIBLE);
                if (TextUtils.equals("7天无理由退换", userHead.getContent())) {
                    // The existing layout params object is changed in place and set back. The
                    // margin is 8dp on the left only, the height is 22dp and the width is 104dp,
                    // wider than the 74dp used by the other two badges.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quanyiIv.getLayoutParams();
                    params.setMargins(ScreenUtils.dp2px(8), 0, 0, 0);
                    params.height = ScreenUtils.dp2px(22);
                    params.width = ScreenUtils.dp2px(104);
                    quanyiIv.setLayoutParams(params);
                    ImageLoader.getInstance().loadImage(quanyiIv, (String) SpUtils.get("KEY_SEVEN_IMG", ""), 0);
                } else if (TextUtils.equals("支持换码", userHead.getContent())) {
                    // Here the image load is started before the params change, the reverse of the
                    // branch above; both end with the same 22dp height and 8dp left margin, at a
                    // 74dp width.
                    ImageLoader.getInstance().loadImage(quanyiIv, (String) SpUtils.get("KEY_HUANMA_IMG", ""), 0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quanyiIv.getLayoutParams();
                    params.setMargins(ScreenUtils.dp2px(8), 0, 0, 0);
                    params.height = ScreenUtils.dp2px(22);
                    params.width = ScreenUtils.dp2px(74);
                    quanyiIv.setLayoutParams(params);
                } else if (TextUtils.equals("支持换款", userHead.getContent())) {
                    ImageLoader.getInstance().loadImage(quanyiIv, (String) SpUtils.get("KEY_HUANKUAN_IMG", ""), 0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quanyiIv.getLayoutParams();
                    params.setMargins(ScreenUtils.dp2px(8), 0, 0, 0);
                    params.height = ScreenUtils.dp2px(22);
                    params.width = ScreenUtils.dp2px(74);
                    quanyiIv.setLayoutParams(params);
                }
            }
            // Only the exact string "1" shows the supportIv badge; null, empty or any other value
            // hides it.
            if (TextUtils.equals(userHead.getGuarantee_status(), "1")) {
                ImageLoader.getInstance().loadImage(supportIv, (String) SpUtils.get("KEY_DANBAO_IMG", ""), 0);
                supportIv.setVisibility(View.VISIBLE);
            } else {
                supportIv.setVisibility(View.GONE);
            }
            // Type 2 shows qiyeLayout with the license name, code and address, and hides the
            // personal block. Every other type, including 0, shows personalLayout with the real
            // name instead.
            if (userHead.getType() == 2) {
                qiyeLayout.setVisibility(View.VISIBLE);
                personalLayout.setVisibility(View.GONE);
                zhutiNameTv.setText(userHead.getLicense_name());
                xydmTv.setText(userHead.getLicense_code());
                tvAddress.setText(userHead.getLicense_address());
            } else {
                qiyeLayout.setVisibility(View.GONE);
                personalLayout.setVisibility(View.VISIBLE);
                personalNameTv.setText(userHead.getReal_name());
            }
            wxTv.setText(userHead.getWx());
            qqTv.setText(userHead.getQq());
            // Only an 11-character value is grouped 3-4-4, so "12345678901" becomes "123 4567
            // 8901". Any other length, or empty, is shown unchanged, which keeps the substring
            // calls in range.
            if (TextUtils.isEmpty(userHead.getTel()) ||  userHead.getTel().length() != 11) {
                phoneTv.setText(userHead.getTel());
            }else {
                StringBuilder sb = new StringBuilder();
                sb.append(userHead.getTel().substring(0, 3)).append(" ");
                sb.append(userHead.getTel().substring(3, 7)).append(" ");
                sb.append(userHead.getTel().substring(7, 11));
                phoneTv.setText(sb.toString());
            }
        } else if (trend != null) {
            // Same rules as the userHead branch above, applied to the Trend getters. If both
            // sources are null, no field is filled and the views keep their layout defaults.
            ImageLoader.getInstance().loadCircleImage(headIv, trend.getHead_img(), 0);
            if (TextUtils.isEmpty(trend.getRemark_name())) {
                nameTv.setText(trend.getNickname());
            } else {
                nameTv.setText(trend.getRemark_name());
            }
            if (TextUtils.isEmpty(trend.getContent())) {
                quanyiIv.setVisibility(View.GONE);

            } else {
                quanyiIv.setVisibility(View.VISIBLE);
                if (TextUtils.equals("7天无理由退换", trend.getContent())) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quanyiIv.getLayoutParams();
                    params.setMargins(ScreenUtils.dp2px(8), 0, 0, 0);
                    params.height = ScreenUtils.dp2px(22);
                    params.width = ScreenUtils.dp2px(104);
                    quanyiIv.setLayoutParams(params);
                    ImageLoader.getInstance().loadImage(quanyiIv, (String) SpUtils.get("KEY_SEVEN_IMG", ""), 0);
                } else if (TextUtils.equals("支持换码", trend.getContent())) {
                    ImageLoader.getInstance().loadImage(quanyiIv, (String) SpUtils.get("KEY_HUANMA_IMG", ""), 0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quanyiIv.getLayoutParams();
                    params.setMargins(ScreenUtils.dp2px(8), 0, 0, 0);
                    params.height = ScreenUtils.dp2px(22);
                    params.width = ScreenUtils.dp2px(74);
                    quanyiIv.setLayoutParams(params);
                } else if (TextUtils.equals("支持换款", trend.getContent())) {
                    ImageLoader.getInstance().loadImage(quanyiIv, (String) SpUtils.get("KEY_HUANKUAN_IMG", ""), 0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quanyiIv.getLayoutParams();
                    params.setMargins(ScreenUtils.dp2px(8), 0, 0, 0);
                    params.height = ScreenUtils.dp2px(22);
                    params.width = ScreenUtils.dp2px(74);
                    quanyiIv.setLayoutParams(params);
                }
            }
            if (TextUtils.equals(trend.getGuarantee_status(), "1")) {
                ImageLoader.getInstance().loadImage(supportIv, (String) SpUtils.get("KEY_DANBAO_IMG", ""), 0);
                supportIv.setVisibility(View.VISIBLE);
            } else {
                supportIv.setVisibility(View.GONE);
            }
            if (trend.getType() == 2) {
                qiyeLayout.setVisibility(View.VISIBLE);
                personalLayout.setVisibility(View.GONE);
                zhutiNameTv.setText(trend.getLicense_name());
                xydmTv.setText(trend.getLicense_code());
                tvAddress.setText(trend.getLicense_address());
            } else {
                qiyeLayout.setVisibility(View.GONE);
                personalLayout.setVisibility(View.VISIBLE);
                personalNameTv.setText(trend.getReal_name());
            }
            wxTv.setText(trend.getWx());
            qqTv.setText(trend.getQq());
            if (TextUtils.isEmpty(trend.getTel()) ||  trend.getTel().length() != 11) {
                phoneTv.setText(trend.getTel());
            }else {
                StringBuilder sb = new StringBuilder();
                sb.append(trend.getTel().substring(0, 3)).append(" ");
                sb.append(trend.getTel().substring(3, 7)).append(" ");
                sb.append(trend.getTel().substring(7, 11));
                phoneTv.setText(sb.toString());
            }
        }
        // Rounds the top corners by 10 on the scroll area and on both header and content
        // containers. headLayout and headRl are the same view (R.id.head_rl), so it is styled
        // twice.
        ShapeUtils.setCornerBackground(scrollView, 0, 0, 10,  10, 0, 0, R.color.color_f7f7f7);
        ShapeUtils.setCornerBackground(headLayout, 0, 0, 10,  10, 0, 0, R.color.color_ffffff);
        ShapeUtils.setCornerBackground(rlContent, 0, 0, 10,  10, 0, 0, R.color.color_f7f7f7);
        ShapeUtils.setCornerBackground(headRl, 0, 0, 10,  10, 0, 0, R.color.color_ffffff);
        ShapeUtils.setShapeBackground(closeTv, 0, 0, 4, R.color.color_1d1d1d);
        // All four buttons route to onItemClick, which switches on the view id.
        ClickUtils.setClickListener(closeTv, this);
        ClickUtils.setClickListener(copyQqTv, this);
        ClickUtils.setClickListener(copyWxTv, this);
        ClickUtils.setClickListener(copyPhoneTv, this);
    }

    /**
     * BaseView callbacks from chatPresenter are left empty, so the result of copyContact never
     * changes what this card shows.
     */
    @Override
    public void onDataLoaded(String tag, Object data) {

    }

    @Override
    public void onError(String msg) {

    }

    /**
     * Each copy case reports a type code to copyContact: "1" for WeChat, "3" for phone and "2" for
     * QQ. Each then opens a confirm whose code picks the bus handler below, and passes "2" as its
     * data.
     */
    @Override
    public void onItemClick(final View view, Object data) {
        switch (view.getId()) {
            // WeChat is copied and reported with no empty or format check, unlike the phone and QQ
            // cases.
            case R.id.copy_wx:
                    if (userHead != null) {
                        ClipboardUtils.copy(context, userHead.getWx());
                        chatPresenter.copyContact("1", userHead.getUser_id());
                    } else {
                        ClipboardUtils.copy(context, trend.getWx());
                        chatPresenter.copyContact("1", trend.getUser_id());
                    }
                    // Code 26 matches copyWX, which opens WeChat so the copied id can be pasted
                    // there.
                    showConfirmDialog(26, context.getString(R.string.open_wx_hint),
                            context.getString(R.string.dialog_cancel),
                            context.getString(R.string.dialog_open_wx), "2");
                break;
            // The phone number is validated but not put on the clipboard. An empty value returns
            // before any report or confirm, and an invalid format only shows a toast.
            case R.id.copy_phone:
                if (userHead != null) {
                    if (TextUtils.isEmpty(userHead.getTel())) {
                        ToastUtils.showToast("手机号码为空");
                        return;
                    }
                    if (ClipboardUtils.isPhone(userHead.getTel())) {
                        chatPresenter.copyContact("3", userHead.getUser_id());
                        // Code 31 matches callPhone, which dials the stored number as it is, not
                        // the grouped text shown in phoneTv.
                        showConfirmDialog(31, context.getString(R.string.call_phone_hint),
                                context.getString(R.string.dialog_cancel),
                                context.getString(R.string.dialog_sure), "2");
                    } else {
                        ToastUtils.showToast("手机号码格式不正确");
                    }
                } else {
                    if (TextUtils.isEmpty(trend.getTel())) {
                        ToastUtils.showToast("手机号码为空");
                        return;
                    }
                    if (ClipboardUtils.isPhone(trend.getTel())) {
                        chatPresenter.copyContact("3", trend.getUser_id());
                        showConfirmDialog(31, context.getString(R.string.call_phone_hint),
                                context.getString(R.string.dialog_cancel),
                                context.getString(R.string.dialog_sure), "2");
                    } else {
                        ToastUtils.showToast("手机号码格式不正确");
                    }
                }
                break;
            // An empty QQ number returns early. A value that passes ClipboardUtils.isQQ is
            // reported, copied and confirmed with code 32, which matches copyQQ.
            case R.id.copy_qq:
                if (userHead != null) {
                    if (TextUtils.isEmpty(userHead.getQq())) {
                        ToastUtils.showToast("QQ号码为空");
                        return;
                    }
                    if (ClipboardUtils.isQQ(userHead.getQq())) {
                        chatPresenter.copyContact("2", userHead.getUser_id());
                        ClipboardUtils.copy(context, userHead.getQq());
                        showConfirmDialog(32, context.getString(R.string.open_qq_hint),
                                context.getString(R.string.dialog_cancel),
                                context.getString(R.string.dialog_open_qq), "2");
                    } else {
                        ToastUtils.showToast("QQ号码格式不正确");
                    }
                } else {
                    if (TextUtils.isEmpty(trend.getQq())) {
                        ToastUtils.showToast("QQ号码为空");
                        return;
                    }
                    if (ClipboardUtils.isQQ(trend.getQq())) {
                        chatPresenter.copyContact("2", trend.getUser_id());
                        ClipboardUtils.copy(context, trend.getQq());
                        showConfirmDialog(32, context.getString(R.string.open_qq_hint),
                                context.getString(R.string.dialog_cancel),
                                context.getString(R.string.dialog_open_qq), "2");
                    } else {
                        ToastUtils.showToast("QQ号码格式不正确");
                    }
                }
                break;
            // The close button is the path that goes through dismissDialog directly.
            case R.id.close_tv:
                dismissDialog();
                break;
        }
    }

    /**
     * Ends the bus subscription and closes the dialog. The dismiss listener set in initView also
     * unregisters, so both run on this path, and any exception thrown by either call is swallowed.
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                RxBus.getDefault().unregister(this);
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }


    /**
     * Runs on the main thread for bus events with code 31. It dials from userHead, or from trend
     * when userHead is null, then closes the card.
     */
    @RxSubscribe(code = 31, observeOnThread = EventThread.MAIN)
    public void callPhone(String flag) {
        if (userHead != null) {
            // The Activity cast fails with a ClassCastException if the card was built from a
            // non-Activity context.
            ActivityUtils.callPhone((Activity) context, userHead.getTel());
        } else {
            ActivityUtils.callPhone((Activity) context, trend.getTel());
        }
        dismissDialog();
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onResult(String tag, String msg, String type) {
    }

    /**
     * Runs on the main thread for code 32. The QQ number was already copied in onItemClick, so
     * this only opens a chat with it.
     */
    @RxSubscribe(code = 32, observeOnThread = EventThread.MAIN)
    public void copyQQ(String flag) {
        // When QQ is missing, a toast is shown and the card stays open, so the user can still copy
        // or call.
        if (AppUtils.isInstalled(context, "com.tencent.mobileqq")) {
            dismissDialog();
            if (userHead != null) {
                // The QQ number is appended to the mqqwpa URL unencoded and opened with
                // ACTION_VIEW; starting it depends on QQ handling that scheme.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + userHead.getQq();//uin是发送过去的qq号码
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + trend.getQq();//uin是发送过去的qq号码
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } else {
            ToastUtils.showToastRes(R.string.install_qq_hint);
        }
    }

    /**
     * Runs on the main thread for code 26. WeChat cannot be opened on a given contact this way, so
     * it is opened at its launcher screen where the copied id can be pasted.
     */
    @RxSubscribe(code = 26, observeOnThread = EventThread.MAIN)
    public void copyWX(String flag) {
        if (AppUtils.isWeChatInstalled(context)) {
            dismissDialog();
            // An explicit launcher component is used. FLAG_ACTIVITY_NEW_TASK lets startActivity
            // work even when context is not an Activity.
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } else {
            ToastUtils.showToastRes(R.string.install_wx_hint);
        }
    }

    /**
     * False before the Dialog exists; after construction it reflects the Dialog's own showing
     * state.
     */
    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * A non-cancelable Dialog ignores the back key and outside taps, leaving the close button and
     * the bus handlers as the ways to close it.
     */
    public void disableCancel() {
        if (dialog == null) return;
        dialog.setCancelable(false);
    }

    /**
     * Must follow construction. The window is sized and placed on each call, and any failure, such
     * as a finished Activity, is swallowed so the card simply does not appear.
     */
    public void showDialog() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // Example with a 2000px screen and dp2px(60) = 180px: "oppo" gets 1000 + 180 = 1180px
            // and other channels get 2000 - 360 = 1640px, both at full width.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight()/2 + ScreenUtils.dp2px(60));
            }else {
               window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(60) * 2);
            }
            // Bottom gravity combined with the top-only rounded corners makes the card rise from
            // the screen edge. The animation style is set before show so it applies on entry.
            window.setGravity(Gravity.BOTTOM);
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Opens at most one confirm at a time: a new ConfirmDialog is built only when none exists or
     * the last one is closed, so a second tap while one is up does nothing.
     */
    public void showConfirmDialog(int code, String title, String cancelText, String sureText, Object data) {
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new ConfirmDialog(context, code, title, cancelText, sureText, true);
            confirmDialog.setData(data);
            // The hint text arrives as the title argument, while the separate title view is
            // hidden.
            confirmDialog.setTitleVisibility(View.GONE);
            confirmDialog.show();
        }
    }

}
