package com.brarolia.ttcj.dialog;

import android.app.Activity;
import android.view.View;

import com.brarolia.ttcj.R;

/**
 * The title bar's "more" menu on the prize screens: it offers the customer service's WeChat.
 */
public class MoreDialog extends ListDialog {
    private Activity activity;

    public MoreDialog(Activity activity) {
        super(activity, activity.getResources().getStringArray(R.array.more_menu), 1, 0);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dialog_list_item) {
            new AddWxDialog(activity, 0).showDialog();
        }
    }
}
