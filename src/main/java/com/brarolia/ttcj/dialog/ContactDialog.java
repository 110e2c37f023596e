/*
 * Shows a bottom contact card and turns each copy button into a two-step action. A click validates
 * the value, copies it when it is WeChat or QQ, reports the copy through ChatPresenter and opens a
 * ConfirmDialog whose sure button posts code 26, 31 or 32 on RxBus. Because this card is
 * registered on the bus, the matching @RxSubscribe method then opens WeChat, dials the phone or
 * opens a QQ chat. Registration starts in the constructor and ends in the dialog's dismiss
 * listener.
 */
package com.brarolia.ttcj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.presenter.ChatPresenter;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.view.base.BaseView;

/**
 * Bottom card with a user's head, name, sign, WeChat, phone and QQ. Each copy button confirms
 * first, as ContactCopyDialog does: WeChat on code 26, phone on 31, QQ on 32. A copy is reported
 * to the server (copyContact: "1" WeChat, "2" QQ, "3" phone) when userId is known.
 */
public class ContactDialog implements View.OnClickListener, BaseView {
    private Context context;
    private Dialog dialog;
    private View view;
    private ConfirmDialog confirmDialog;
    private ChatPresenter chatPresenter;
    private String userId, wx, tel, qq;

    public ContactDialog(Context context, String userId, String headImg, String nickname, String sign, String wx, String tel, String qq) {
        this.context = context;
        this.userId = userId;
        this.wx = wx;
        this.tel = tel;
        this.qq = qq;
        // The card itself serves as the presenter's BaseView.
        chatPresenter = new ChatPresenter("CopyContactPresenter", this);
        // Registered here, unregistered when the card closes by any way.
        RxBus.getDefault().register(this);
        dialog = new Dialog(context, R.style.dialogTancStyle);
        // Unregistering on dismiss covers every way the card closes: the close button, an opened
        // app, or anything else that dismisses the dialog.
        dialog.setOnDismissListener(d -> RxBus.getDefault().unregister(this));
        view = LinearLayout.inflate(context, R.layout.dialog_contact, null);
        ImageLoader.getInstance().loadCircleImage((ImageView) view.findViewById(R.id.head_iv), headImg, 0);
        ((TextView) view.findViewById(R.id.name_tv)).setText(nickname);
        ((TextView) view.findViewById(R.id.sign_tv)).setText(sign);
        ((TextView) view.findViewById(R.id.wx_tv)).setText(wx);
        ((TextView) view.findViewById(R.id.phone_tv)).setText(tel);
        ((TextView) view.findViewById(R.id.qq_tv)).setText(qq);
        view.findViewById(R.id.copy_wx).setOnClickListener(this);
        view.findViewById(R.id.copy_phone).setOnClickListener(this);
        view.findViewById(R.id.copy_qq).setOnClickListener(this);
        view.findViewById(R.id.close_tv).setOnClickListener(this);
    }

    private void copyContact(String type) {
        // Without a user id nothing is reported, but the copy and the confirm still happen.
        if (!TextUtils.isEmpty(userId)) {
            chatPresenter.copyContact(type, userId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.copy_wx) {
            if (TextUtils.isEmpty(wx)) {
                ToastUtils.showToast("微信号为空");
                return;
            }
            ClipboardUtils.copy(context, wx);
            copyContact("1");
            showConfirmDialog(26, R.string.open_wx_hint, R.string.dialog_open_wx);
        } else if (id == R.id.copy_phone) {
            // The phone number is only validated, not copied; confirming dials it instead.
            if (!ClipboardUtils.isPhone(tel)) {
                ToastUtils.showToast("手机号码格式不正确");
                return;
            }
            copyContact("3");
            showConfirmDialog(31, R.string.call_phone_hint, R.string.dialog_sure);
        } else if (id == R.id.copy_qq) {
            if (!ClipboardUtils.isQQ(qq)) {
                ToastUtils.showToast("QQ号码格式不正确");
                return;
            }
            ClipboardUtils.copy(context, qq);
            copyContact("2");
            showConfirmDialog(32, R.string.open_qq_hint, R.string.dialog_open_qq);
        } else if (id == R.id.close_tv) {
            dismissDialog();
        }
    }

    private void showConfirmDialog(int code, int title, int sure) {
        // A new confirm is built only when none exists or the last one is closed, so fast repeated
        // taps don't stack dialogs. A tap while one is open is ignored, though the copy and the
        // report above have already run.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            // The title resource becomes the dialog's content, since the title line is hidden
            // below.
            confirmDialog = new ConfirmDialog(context, code, context.getString(title),
                    context.getString(R.string.dialog_cancel), context.getString(sure), true);
            // This payload arrives as the flag argument of the subscriber; none of the subscribers
            // read it.
            confirmDialog.setData("2");
            confirmDialog.setTitleVisibility(View.GONE);
            confirmDialog.show();
        }
    }

    @RxSubscribe(code = 26, observeOnThread = EventThread.MAIN)
    public void openWx(String flag) {
        // If WeChat is missing, the card stays open and only a hint is shown.
        if (AppUtils.isWxInstalled(context)) {
            dismissDialog();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtils.showRes(R.string.install_wx_hint);
        }
    }

    @RxSubscribe(code = 31, observeOnThread = EventThread.MAIN)
    public void callPhone(String flag) {
        dismissDialog();
        // The cast means context must be an Activity.
        ActivityUtils.callPhone((Activity) context, tel);
    }

    @RxSubscribe(code = 32, observeOnThread = EventThread.MAIN)
    public void openQQ(String flag) {
        if (AppUtils.isInstalled(context, "com.tencent.mobileqq")) {
            dismissDialog();
            // Opens the chat through the mqqwpa URI with qq as the uin; the card has already been
            // closed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } else {
            ToastUtils.showRes(R.string.install_qq_hint);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Throwable e) {
        }
    }

    public void show() {
        // Anchors the card to the bottom of the screen, unlike the centred confirm.
        DialogWindows.showAtBottom(dialog, view);
    }

    public void showDialog() {
        show();
    }
}
