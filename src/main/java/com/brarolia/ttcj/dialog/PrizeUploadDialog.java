/*
 * Bottom sheet offering two upload choices plus cancel. One choice posts 0 on RxBus under the
 * caller's requestCode and the other posts 1, and each then closes the dialog. All three buttons
 * reach onItemClick through ClickUtils, and cancel posts nothing.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.rxbus.RxBus;

public class PrizeUploadDialog implements ItemClickListener {

    private Context context;
    int requestCode;
    LinearLayout contentLayout;
    private TextView cancelView;
    private Dialog dialog;
    private View dialogView;
    private TextView autoUploadView;
    private TextView uploadView;

    public PrizeUploadDialog(Context mContext, int requestCode) {
        context = mContext;
        this.requestCode = requestCode;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_upload_prize_jiang, null);
        cancelView = dialogView.findViewById(R.id.dialog_upload_cancel);
        autoUploadView = dialogView.findViewById(R.id.dialog_upload_auto);
        uploadView = dialogView.findViewById(R.id.dialog_upload);
        contentLayout =  dialogView.findViewById(R.id.ll);
        ClickUtils.setOnClick(cancelView, this);
        ClickUtils.setOnClick(autoUploadView, this);
        ClickUtils.setOnClick(uploadView, this);
        // Gives the content a white background using the same shape arguments as the category
        // sheet.
        ShapeUtils.setCornerBackground(contentLayout, 0, 0, 10f, 10f, 0f, 0f, R.color.color_ffffff);

    }


    @Override
    public void onItemClick(View v, Object obj) {
        // The Object argument is ignored; only the tapped view's id matters.
        switch (v.getId()) {
            case R.id.dialog_upload_auto:
                // Subscribers tell the two choices apart only by this integer, 0 here and 1 below.
                RxBus.getDefault().post(requestCode, 0);
                dismissDialog();
                break;
            case R.id.dialog_upload:
                RxBus.getDefault().post(requestCode, 1);
                dismissDialog();
                break;
            case R.id.dialog_upload_cancel:
                dismissDialog();
                break;
        }
    }


    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {

        }
    }


    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void setNotCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }


    public void show() {
        try {
            dialog.setContentView(dialogView);
            Window dialogWindow = dialog.getWindow();
            // Full width with wrapped height, so the sheet sits at the bottom at the size of its
            // content.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable e) {

        }
    }
}
