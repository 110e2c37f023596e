/*
 * Centered dialog telling the user they joined a prize draw. It shows their draw code, an avatar
 * loaded from headImageUrl, and a line whose text depends on type. The banner posts event 261 on
 * RxBus with an empty payload and then closes; the close icon only closes. The constructor
 * registers the instance on RxBus and builds all views, so show only attaches the view and sizes
 * the window.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.rxbus.RxBus;

public class JoinPrizeSuccessDialog implements View.OnClickListener {

    private Context context;
    String prizeName;
    ImageView headImageView;
    RelativeLayout adLayout;
    ImageView closeView;
    String code, headImageUrl;
    private TextView codeView;
    private TextView timeView;
    private Dialog dialog;
    private View dialogView;
    /**
     * Value 1 selects a message built from prizeName; any other value selects a fixed message.
     */
    int type;
    int count;

    public JoinPrizeSuccessDialog(Context mContext, int type, String prizeName, int count, String code, String headImageUrl) {
        context = mContext;
        this.prizeName = prizeName;
        this.code = code;
        this.headImageUrl = headImageUrl;
        this.type = type;
        this.count = count;
        initViews();
    }

    private void initViews() {
        RxBus.getDefault().register(this);
        dialog = new Dialog(context);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_join_prize_suc, null);
        adLayout = dialogView.findViewById(R.id.ad_rl);
        closeView = dialogView.findViewById(R.id.close_iv);
        codeView = dialogView.findViewById(R.id.code_tv);
        timeView = dialogView.findViewById(R.id.time_tv);
        headImageView = dialogView.findViewById(R.id.head_iv);
        // The placeholder color resource is resolved to a color value by ActivityUtils first; 10
        // and the zero and null arguments are passed to the loader as they stand.
        ImageLoader.getInstance().displayImage(headImageView, 0, headImageUrl, 0, ActivityUtils.getColor(R.color.color_ffe3c3), 10, null);
        closeView.setOnClickListener(this);
        adLayout.setOnClickListener(this);
        codeView.setText(code);
        // Only type 1 uses prizeName; for every other type prizeName is never shown.
        if (type == 1) {
            timeView.setText(prizeName + "随机抽取抽奖码中奖");
        } else {
            timeView.setText("抽奖人数达标后随机抽取抽奖码中奖");
        }
        // Left-to-right gradient across the banner from the three color resources.
        ShapeUtils.setGradientBackground(adLayout, 0, 0, 35, 0,
                R.color.color_fec493, R.color.color_fec493, R.color.color_fff8f3, GradientDrawable.Orientation.LEFT_RIGHT);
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
            // Touches outside do not close it, but back still does unless setNotCancelable was
            // called.
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            // Width is the screen width minus 40dp on each side. For example, 1080px at 3x density
            // gives 1080 − 2 × 120 = 840px; the height wraps the content.
            dialogWindow.setLayout(ScreenUtils.getScreenWidth() - 2 * ScreenUtils.dp2px(40), WindowManager.LayoutParams.WRAP_CONTENT);
            // A null background removes the window's default frame, so only the inflated layout is
            // drawn.
            dialogWindow.setBackgroundDrawable(null);
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_rl:
                // Posts the raw event code 261 with an empty string as payload, then closes.
                RxBus.getDefault().post(261, "");
                dismissDialog();
                break;
            case R.id.close_iv:
                dismissDialog();
                break;
        }
    }
}
