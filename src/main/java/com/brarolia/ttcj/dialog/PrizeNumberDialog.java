/*
 * Centered input dialog for a prize quantity; confirm posts the typed number on RxBus under
 * requestCode as a trimmed string. Input is limited by an InputUtils filter built from the
 * number_limit string resource. The field is prefilled with the given count unless that count is
 * empty or "0". Confirm rejects blank or non-positive input with a toast and leaves the dialog
 * open; cancel only closes it.
 */
package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.utils.InputUtils;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.util.ScreenUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.rxbus.RxBus;

public class PrizeNumberDialog implements View.OnClickListener {

    private Context context;
    private int requestCode;
    String initialNum;

    private TextView cancelView;
    private TextView confirmView;
    private EditText numberEdit;


    private Dialog dialog;
    private View dialogView;

    public PrizeNumberDialog(Context context, int requestCode, String num) {
        this.context = context;
        this.requestCode = requestCode;
        this.initialNum = num;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_jp_num, null);
        numberEdit = dialogView.findViewById(R.id.prize_people_et);
        confirmView = dialogView.findViewById(R.id.dialog_base_sure);
        cancelView = dialogView.findViewById(R.id.dialog_base_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The two buttons share stroke settings and differ only in which corner slot gets the 10f
        // radius.
        ShapeUtils.setStrokeCornerBackground(confirmView, 1, R.color.color_10000000, 0, 0, 0, 10f, 0);
        ShapeUtils.setStrokeCornerBackground(cancelView, 1, R.color.color_10000000, 0, 0, 10f, 0, 0);
        // The filter's allowed characters come from the number_limit resource as a char array; 3,
        // 1 and false are passed to InputUtils as they stand.
        char[] chars = context.getString(R.string.number_limit).toCharArray();
        InputUtils.setInputFilter(numberEdit, 3, chars, 1, false);
        // prefill only with a real count, "0" means none set yet
        if (!TextUtils.isEmpty(initialNum) && !TextUtils.equals(initialNum, "0")) {
            numberEdit.setText(initialNum);
            // Puts the cursor after the prefilled text, e.g. "12" leaves it at index 2.
            numberEdit.setSelection(numberEdit.getText().toString().trim().length());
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
            // Width is the screen width minus 34dp on each side; the transparent background lets
            // the layout's own shapes show.
            dialogWindow.setLayout(ScreenUtils.getScreenWidth() - 2 * ScreenUtils.dp2px(34), WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setBackgroundDrawableResource(R.color.color_00000000);
            dialog.show();
        } catch (Throwable e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_base_cancel:
                dismissDialog();
                break;
            case R.id.dialog_base_sure:
                // The blank check runs first, so parseInt never receives an empty string.
                if (TextUtils.isEmpty(numberEdit.getText().toString().trim())) {
                    ToastUtils.showShort("请填写奖品数量");
                    return;
                } else if (Integer.parseInt(numberEdit.getText().toString().trim()) <= 0) {
                    ToastUtils.showShort("请填写奖品数量");
                    return;
                }
                // The keyboard is hidden before the value is posted and the dialog closes.
                KeyboardUtils.hideKeyboard(numberEdit);
                // Posted as a String, not an int, so subscribers on requestCode must parse it
                // themselves.
                RxBus.getDefault().post(requestCode, numberEdit.getText().toString().trim());
                dismissDialog();
                break;
        }
    }


}
