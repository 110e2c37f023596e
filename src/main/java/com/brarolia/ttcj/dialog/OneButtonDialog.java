/*
 * Wraps an Android Dialog around an inflated layout that has a hint text, a single confirm button
 * and a title view. The constructor builds the dialog and fills in the view straight away. show()
 * later attaches the view, sizes and centres the window and displays it. Tapping the confirm
 * button dismisses the dialog through this class's own onClick.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.util.ScreenUtils;

public class OneButtonDialog implements View.OnClickListener {
    private Dialog dialog;
    private int type;
    private String hintText;
    private String sureText;
    private TextView hintView;
    private View view;
    private Context context;
    private TextView sureView;
    private TextView titleView;
    Object tag = null;

    public OneButtonDialog(Context context, int type, String hintText, String sureText) {
        this.context = context;
        this.type = type;
        this.hintText = hintText;
        this.sureText = sureText;
        initView();
    }

    private void initView() {
        //创建dialog
        dialog = new Dialog(context);
        //获取填充View
        view = View.inflate(context, R.layout.dialog_one_btn_base, null);
        hintView = view.findViewById(R.id.dialog_base_hint);
        sureView = view.findViewById(R.id.dialog_base_sure);
        titleView = (TextView) view.findViewById(R.id.title);
        // Null or empty text leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setText(hintText);
        }
        if (!TextUtils.isEmpty(sureText)) {
            sureView.setText(sureText);
        }
        sureView.setOnClickListener(this);
    }

    public void dismiss() {
        // Any Throwable from dismissing is dropped, so a call on a dialog whose window is already
        // gone does not propagate.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void show() {
        // If anything here throws, the failure is dropped and the dialog simply stays hidden.
        try {
            // The same inflated view is set as content on each show call.
            dialog.setContentView(view);
            //获得dialog的window窗口
            Window window = dialog.getWindow();


            // The width is the screen width less twice dp2px(34). With a screen width of 1080 and
            // dp2px(34) returning 102, the window is 876 wide; the height wraps the content.
            window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(34) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置dialog居中显示
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.color.color_00000000);
            dialog.show();
        } catch (Throwable e) {
        }
    }


    @Override
    public void onClick(View v) {
        // Only the confirm view gets this listener, so its tap is the single case handled.
        switch (v.getId()) {
            case R.id.dialog_base_sure://确定事件
                dismiss();
                break;

        }
    }
}
