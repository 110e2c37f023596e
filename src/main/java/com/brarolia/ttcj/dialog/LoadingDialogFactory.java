/*
 * Builds a small centered loading dialog whose message comes from a string resource id, in a fixed
 * 200 by 100 dp window. TrendSearchDialog.showLoading keeps the returned dialog and shows or
 * dismisses it itself.
 */
package com.brarolia.ttcj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;

public class LoadingDialogFactory {


    public static Dialog create(Activity context, int content, boolean cancel) {
        Dialog dialog = new Dialog(context, R.style.dialogTancStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_search_img_loading, null);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        ShapeUtils.setRoundBackground(ll, 0, 0, 10, R.color.color_60000000);
        TextView loadingTv = view.findViewById(R.id.dialog_myalert_tv);
        // content is a resource id, so setText(int) looks up the string rather than printing the
        // number.
        loadingTv.setText(content);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.dp2px(200);
        lp.height = ScreenUtils.dp2px(100);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCancelable(cancel);
        return dialog;
    }
}
