/*
 * Builds a centred dialog from the shared dialog_confirm layout, hides its title and turns its
 * sure button into an open-app button. setForQq switches both the button text and the package that
 * onClick launches, so call it before the user can press the button. show, showDialog and copy all
 * only show the dialog, and onClick closes it for either button before launching the chosen app.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.util.ToastUtils;

/**
 * Shown after images are saved and their text copied: it offers to open WeChat (or QQ after
 * setForQq(true)) to paste them there.
 */
public class ClipboardHelper implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View view;
    private TextView openView;
    private boolean forQq;

    public ClipboardHelper(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialogTancStyle);
        view = LinearLayout.inflate(context, R.layout.dialog_confirm, null);
        view.findViewById(R.id.title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.dialog_base_hint)).setText(R.string.clipboard_hint);
        openView = view.findViewById(R.id.dialog_base_sure);
        openView.setText(R.string.dialog_open_wx);
        openView.setOnClickListener(this);
        view.findViewById(R.id.dialog_base_cancel).setOnClickListener(this);
    }

    public void setForQq(boolean forQq) {
        this.forQq = forQq;
        openView.setText(forQq ? R.string.dialog_open_qq : R.string.dialog_open_wx);
    }

    public void show() {
        DialogWindows.showCentred(dialog, view);
    }

    public void showDialog() {
        show();
    }

    public void copy() {
        show();
    }

    public void dismiss() {
        try {
            // Any Throwable from dismiss is swallowed, for example when the window is already
            // gone.
            dialog.dismiss();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_base_sure) {
            // A null launch intent means the package isn't installed or has no launcher activity,
            // so the user gets an install hint instead.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(forQq ? "com.tencent.mobileqq" : "com.tencent.mm");
            if (intent == null) {
                ToastUtils.showRes(forQq ? R.string.install_qq_hint : R.string.install_wx_hint);
                return;
            }
            // NEW_TASK is needed because context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
