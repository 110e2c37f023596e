/*
 * Builds a centred dialog from dialog_confirm and reports the user's choice over RxBus instead of
 * through callbacks. The constructor fixes code and the button texts, and the setters adjust the
 * title, the cancel button, the line limit, the dismiss listener and the payload before show. On
 * sure, onClick posts code with data on the default bus; both buttons then dismiss, which fires
 * any listener set through setOnDismissListener.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.RxBus;

/**
 * Centered dialog with a title line, the content and a cancel and a sure button. Sure posts code
 * on RxBus with the data set on it and closes; cancel only closes.
 */
public class ConfirmDialog implements View.OnClickListener {
    private Dialog dialog;
    private View view;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;
    private int code;
    /**
     * Defaults to "", so a sure without setData still posts a non-null payload.
     */
    private Object data = "";

    public ConfirmDialog(Context context, int code, String content, String cancelText, String sureText, boolean canceledOnTouchOutside) {
        this.code = code;
        dialog = new Dialog(context, R.style.dialogTancStyle);
        view = LinearLayout.inflate(context, R.layout.dialog_confirm, null);
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.dialog_base_hint);
        cancelView = view.findViewById(R.id.dialog_base_cancel);
        sureView = view.findViewById(R.id.dialog_base_sure);
        contentView.setText(content);
        // Empty button texts keep the layout's 取消 / 确定.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(sureText)) {
            sureView.setText(sureText);
        }
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        // When true, a tap outside closes the dialog without any post, just as cancel does.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /** The object posted with code when sure is clicked. */
    public void setData(Object data) {
        this.data = data;
    }

    /** Visibility of the title line: View.VISIBLE or View.GONE. */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setCancelVisibility(int visibility) {
        cancelView.setVisibility(visibility);
    }

    public void setMaxLines(int maxLines) {
        // Limits only the content text's line count; the buttons are unaffected.
        contentView.setMaxLines(maxLines);
    }

    /** Told when the dialog closes by any way, after a sure's post has been handed to the bus. */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public void dismiss() {
        // Swallows any Throwable, so calling this after the window is gone does nothing.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    public void show() {
        DialogWindows.showCentred(dialog, view);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_base_sure) {
            // Every subscriber registered for code receives data, not only the object that opened
            // the dialog; the post happens before dismiss, so it is handed off even if dismissing
            // fails.
            RxBus.getDefault().post(code, data);
        }
        dismiss();
    }
}
