/*
 * Centered dialog that shows a prize count formatted through the prize_num string, with the first
 * and last characters of that text drawn larger. The banner posts event 261 on RxBus with an empty
 * payload and closes; the close icon only closes. The constructor builds every view, so show only
 * attaches the content and sizes the window.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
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
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.rxbus.RxBus;

public class VideoPrizeSuccessDialog implements View.OnClickListener {

    private Context context;
    String prizeNum;
    RelativeLayout adLayout;
    ImageView closeView;
    private TextView numView;
    private Dialog dialog;
    private View dialogView;

    public VideoPrizeSuccessDialog(Context mContext, String num) {
        context = mContext;
        this.prizeNum = num;
        initViews();
    }

    private void initViews() {
        // Each instance registers itself on RxBus when constructed, and unregisters when the
        // dialog closes.
        RxBus.getDefault().register(this);
        dialog = new Dialog(context);
        dialog.setOnDismissListener(d -> RxBus.getDefault().unregister(this));
        dialogView = LinearLayout.inflate(context, R.layout.dialog_video_prize_suc, null);
        adLayout = dialogView.findViewById(R.id.ad_rl);
        closeView = dialogView.findViewById(R.id.close_iv);
        numView = dialogView.findViewById(R.id.num_tv);
        // prizeNum is passed as the format argument; the spans below cover ends of the formatted
        // text, not the number's position.
        String str = ActivityUtils.getString(R.string.prize_num, prizeNum);
        Spannable numText = new SpannableString(str);
        // 25 with dip true means 25dp. The span covers index 0 only: for a six-character text the
        // spans cover [0,1) here and [5,6) below.
        numText.setSpan(new AbsoluteSizeSpan(25, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        numText.setSpan(new AbsoluteSizeSpan(25, true), str.length() - 1, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        numView.setText(numText);
        closeView.setOnClickListener(this);
        adLayout.setOnClickListener(this);
        // Left-to-right gradient across the banner from the three color resources.
        ShapeUtils.setGradientBackground(adLayout, 0, 0, 35, 0,
                R.color.color_c862ff, R.color.color_c862ff, R.color.color_ff6a6a, GradientDrawable.Orientation.LEFT_RIGHT);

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
            // Outside touches are ignored, though back still closes unless setNotCancelable was
            // called.
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            // Same width rule as the join dialog: the screen width minus 40dp each side, with the
            // default frame removed and the height wrapping the content.
            dialogWindow.setLayout(ScreenUtils.getScreenWidth() - 2 * ScreenUtils.dp2px(40), WindowManager.LayoutParams.WRAP_CONTENT);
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
                // Posts the raw event code 261 with an empty string, then closes; closing also
                // triggers the unregister set in initViews.
                RxBus.getDefault().post(261, "");
                dismissDialog();
                break;
            case R.id.close_iv:
                dismissDialog();
                break;
        }
    }
}
