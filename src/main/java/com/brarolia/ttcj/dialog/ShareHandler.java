package com.brarolia.ttcj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.RxBus;

/**
 * Bottom sheet of share targets: WeChat, Moments, QQ and QQ zone. A tapped target posts the code
 * given for it with "" and closes; cancel posts nothing.
 */
public class ShareHandler implements View.OnClickListener {
    private Dialog dialog;
    private View view;
    private int wxCode, circleCode, qqCode, qzoneCode;

    public ShareHandler(Activity activity) {
        dialog = new Dialog(activity, R.style.dialogTancStyle);
        view = LinearLayout.inflate(activity, R.layout.dialog_share, null);
        view.findViewById(R.id.share_wx).setOnClickListener(this);
        view.findViewById(R.id.share_circle).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
        view.findViewById(R.id.dialog_list_cancel).setOnClickListener(this);
    }

    public void show(int wxCode, int circleCode, int qqCode, int qzoneCode) {
        this.wxCode = wxCode;
        this.circleCode = circleCode;
        this.qqCode = qqCode;
        this.qzoneCode = qzoneCode;
        DialogWindows.showAtBottom(dialog, view);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.share_wx) {
            RxBus.getDefault().post(wxCode, "");
        } else if (id == R.id.share_circle) {
            RxBus.getDefault().post(circleCode, "");
        } else if (id == R.id.share_qq) {
            RxBus.getDefault().post(qqCode, "");
        } else if (id == R.id.share_qzone) {
            RxBus.getDefault().post(qzoneCode, "");
        }
    }
}
