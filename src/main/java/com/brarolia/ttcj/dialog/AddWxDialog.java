/*
 * Shows a centered dialog with the customer-service WeChat ID, read from SpUtils under
 * KEY_WX_SERVICE, and a hint chosen by type. Tapping copy with WeChat installed closes this
 * dialog, puts the ID on the clipboard and opens a ConfirmDialog with request code 26. copyWX,
 * subscribed to code 26, then starts WeChat's launcher activity. The instance is put on RxBus in
 * the constructor, and the dismiss listeners of both dialogs and copyWX itself each take it off
 * again.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.util.AppUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.rxbus.EventThread;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.rxbus.RxSubscribe;

/**
 * Dialog that shows the customer-service WeChat ID and a copy button. It registers itself on RxBus
 * as soon as it is built, so copyWX can receive code 26 events even before the dialog is shown. It
 * leaves the bus when it closes, or, after a copy, when the tip closes (copyWX has taken its confirm).
 */
public class AddWxDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View view;
    private RelativeLayout rootLayout, wxLayout;
    private TextView closeBtn, hintTv;
    TextView wxTv, copyTv;
    /**
     * Kept so the main dialog's dismiss listener can see whether a tip is open, and so
     * showTipDialog can refuse a second one.
     */
    private ConfirmDialog tipDialog;
    /**
     * Only 1 and 2 change the hint text; any other value keeps the text from the layout.
     */
    int type = 0;

    public AddWxDialog(Context context, int type) {
        this.context = context;
        this.type = type;
        initView();
    }

    private void initView() {
        // Registering before the dialog exists means even an instance that is never shown stays on
        // the bus until copyWX or a dismiss listener removes it.
        RxBus.getDefault().register(this);
        dialog = new Dialog(context);
        // The dismiss is reported after the click that caused it, so a copy's tip is showing by
        // then and its confirm still reaches copyWX.
        dialog.setOnDismissListener(d -> {
            // When no tip is open, as after the close button or a cancel, no code 26 event is
            // expected, so the bus reference is dropped here.
            if (tipDialog == null || !tipDialog.isShowing()) {
                RxBus.getDefault().unregister(this);
            }
        });
        view = LinearLayout.inflate(context, R.layout.dialog_add_wx, null);
        rootLayout = view.findViewById(R.id.rl);
        wxLayout = view.findViewById(R.id.wx_rl);
        closeBtn = view.findViewById(R.id.btn);
        wxTv = view.findViewById(R.id.wx);
        copyTv = view.findViewById(R.id.copy_tv);
        hintTv = view.findViewById(R.id.hint);

        closeBtn.setOnClickListener(this);
        copyTv.setOnClickListener(this);

        if (type == 1) {
            hintTv.setText("开通担保服务，请联系微信客服");
        } else if (type == 2) {
            hintTv.setText("请联系客服开通会员入驻");
        }

        ShapeUtils.setRoundShape(wxLayout, 0, 0, 8, R.color.color_ffeeff);
        ShapeUtils.setGradientShape(closeBtn, 0, 0, 35, 0, R.color.color_b425ff,
                R.color.color_b425ff, R.color.color_ff1d86, GradientDrawable.Orientation.LEFT_RIGHT);
        // The span covers indexes 0 to 4, which is exactly the four characters "微信号:", so only the
        // label gets color_302f4f and the ID after the two spaces keeps the view's own color.
        String s = "微信号:  " + SpUtils.get("KEY_WX_SERVICE", "");
        Spannable spannable = new SpannableString(s);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_302f4f)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wxTv.setText(spannable);
    }

    /**
     * Any Throwable from dismiss is swallowed, so callers can call this at any time without a
     * guard.
     */
    public void dismissDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Throwable t) {
        }
    }

    public boolean isShowing() {
        if (dialog != null)
            return dialog.isShowing();
        else
            return false;
    }

    //打开微信
    @RxSubscribe(code = 26, observeOnThread = EventThread.MAIN)
    public void copyWX(String s) {
        // Unregistering first means a second code 26 event cannot start WeChat twice.
        RxBus.getDefault().unregister(this);
        // WeChat is checked again because it may have been removed between the copy and this
        // event.
        if (AppUtils.isWxInstalled(context)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets startActivity work even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } else {
            ToastUtils.showRes(R.string.install_wx_hint);
        }
    }

    /**
     * Only the back key is affected here; touches outside are already ignored because of
     * showDialog.
     */
    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * Overrides the hint chosen from type, so it only has an effect when called after the
     * constructor.
     */
    public void setHintText() {
        hintTv.setText("请联系客服开通会员入驻");
    }

    public void showDialog() {
        try {
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            // Leaves a 30dp margin on each side: on a 1080px-wide screen where dp2px(30) is 90,
            // the width is 1080 - 180 = 900px.
            window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30) * 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // A null background lets the layout's own shapes show without the default dialog
            // frame.
            window.setBackgroundDrawable(null);

            dialog.show();
        } catch (Throwable t) {
        }
    }

    public void showTipDialog(int requestCode, String title, String cancelStr, String confirmStr, Object obj) {
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        // The request code and the data "2" are handed to ConfirmDialog; copyWX ignores the string
        // it receives.
        tipDialog = new ConfirmDialog(context, requestCode, title, cancelStr, confirmStr, true);
        tipDialog.setData(obj);
        tipDialog.setTitleVisibility(View.VISIBLE);
        // After a cancel, this is what removes the instance from the bus; after a confirm, copyWX
        // has usually done it already.
        tipDialog.setOnDismissListener(d -> RxBus.getDefault().unregister(this));
        tipDialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                dismissDialog();
                break;
            case R.id.copy_tv:
                if (AppUtils.isWxInstalled(context)) {
                    dismissDialog();
                    // The clipboard gets the raw stored ID, without the "微信号:" label shown in
                    // wxTv.
                    ClipboardUtils.copyText(context, (String) SpUtils.get("KEY_WX_SERVICE", ""));
                    showTipDialog(26, context.getString(R.string.open_wx_hint), context.getString(R.string.dialog_cancel)
                            , context.getString(R.string.dialog_open_wx), "2");
                } else {
                    // Without WeChat, the dialog stays open and nothing is copied.
                    ToastUtils.showRes(R.string.install_wx_hint);
                }
                break;
        }
    }
}
