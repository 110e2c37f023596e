/*
 * Popup confirming that a picture was added, whose one action is a button that closes the share
 * screen. The constructor inflates the layout and styles the button and card up front. show()
 * attaches that view, sizes the window and displays it, and dismiss, isShowing and
 * setNotCancelable all act on the same Dialog. Clicking the button finishes OneKeyShareActivity
 * through the activity stack, then dismisses.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.activity.OneKeyShareActivity;
import com.brarolia.ttcj.util.ActivityStack;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;

/**
 * 添加图片成功弹窗
 */
public class PictureSuccessDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View contentView;
    private RelativeLayout rootLayout;
    private TextView shareButton;

    public PictureSuccessDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        RxBus.getDefault().register(this);
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_add_picture_suc, null);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.add_picture_rl);
        shareButton = contentView.findViewById(R.id.btn);
        shareButton.setOnClickListener(this);
        ShapeUtils.setCornerBackground(shareButton, 0, 0, 0, 0, 10, 10, R.color.color_1d1d1d);
        ShapeUtils.setCornerBackground(rootLayout, 0, 0, 10, 10, 10, 10, R.color.color_ffffff);
    }

    /**
     * dialog dismiss
     */
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable t) {

        }
    }

    /**
     * 弹窗是否显示
     *
     * @return
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }


    /**
     * 设置不可关闭
     */
    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }


    /**
     * 显示弹窗
     */
    public void show() {
        try {
            dialog.setContentView(contentView);
            // Outside taps never close this popup. The back key still does unless setNotCancelable
            // was called.
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            // The width is the screen width minus a 30dp margin on each side: on a 1080px screen
            // where 30dp is 90px, that gives 900px. The height follows the content.
            dialogWindow.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30) * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Dropping the window background leaves only the layout's own rounded shapes visible.
            dialogWindow.setBackgroundDrawable(null);
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {

            // The share screen is finished before this popup is dismissed.
            ActivityStack.getInstance().finishActivity(OneKeyShareActivity.class);
            dismiss();
        }
    }
}
