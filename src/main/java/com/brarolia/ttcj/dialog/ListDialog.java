package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.rxbus.RxBus;

/**
 * Bottom sheet listing items over a cancel button. It shows as soon as it is built; a tapped item
 * posts its index (an int) under code and closes, cancel posts nothing.
 */
public class ListDialog implements View.OnClickListener {
    private Dialog dialog;
    private View view;
    private int code;

    /**
     * type is the list style the callers pass; every list here looks the same.
     */
    public ListDialog(Context context, String[] items, int type, int code) {
        this.code = code;
        dialog = new Dialog(context, R.style.dialogTancStyle);
        view = LinearLayout.inflate(context, R.layout.dialog_list, null);
        LinearLayout itemLayout = view.findViewById(R.id.dialog_list_ll);
        for (int i = 0; i < items.length; i++) {
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_list_item, itemLayout, false);
            itemView.setText(items[i]);
            itemView.setTag(i);
            itemView.setOnClickListener(this);
            itemLayout.addView(itemView);
        }
        view.findViewById(R.id.dialog_list_cancel).setOnClickListener(this);
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    public void show() {
        DialogWindows.showAtBottom(dialog, view);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_list_item) {
            RxBus.getDefault().post(code, (int) v.getTag());
        }
        dismiss();
    }
}
