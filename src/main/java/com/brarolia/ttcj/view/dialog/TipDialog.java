/*
 * Builds a one-button dialog from dialog_one_btn_base, sets its hint, title and button text, and
 * sizes its window. The button is the only click, and screens waiting on code learn of it through
 * the RxBus message rather than a callback.
 */
package com.brarolia.ttcj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.util.ScreenUtils;

/**
 * A tip with one button. The button posts code with "2" (what the handlers read as a sure click)
 * and closes. An empty title or button text keeps the layout's.
 */
public class TipDialog extends Dialog implements View.OnClickListener {
    private int code;

    public TipDialog(Context context, int code, String content, String title, String sureText) {
        super(context, R.style.dialogTancStyle);
        this.code = code;
        setContentView(R.layout.dialog_one_btn_base);
        ((TextView) findViewById(R.id.dialog_base_hint)).setText(content);
        // TextUtils.isEmpty treats null the same as "".
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        TextView sureView = findViewById(R.id.dialog_base_sure);
        if (!TextUtils.isEmpty(sureText)) {
            sureView.setText(sureText);
        }
        sureView.setOnClickListener(this);
        Window window = getWindow();
        // 34 dp of margin on each side, e.g. 1080 px at density 3 gives 1080 - 204 = 876 px wide.
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(34) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        RxBus.getDefault().post(code, "2");
        dismiss();
    }
}
