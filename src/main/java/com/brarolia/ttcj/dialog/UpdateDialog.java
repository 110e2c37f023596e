package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.listener.ItemClickListener;
import com.brarolia.ttcj.util.ScreenUtils;

/**
 * Offers a new version with its notes. "Update now" (dialog_update_now) and "later"
 * (dialog_update_no) close it and reach the listener with their view. Type "2" is a forced update:
 * no "later", and back does not close it.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private ItemClickListener listener;

    public UpdateDialog(Context context, String version, String info, String type) {
        super(context, R.style.dialogTancStyle);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.dialog_update_version)).setText(context.getString(R.string.update_version, version));
        ((TextView) findViewById(R.id.dialog_update_info)).setText(info);
        findViewById(R.id.dialog_update_now).setOnClickListener(this);
        findViewById(R.id.dialog_update_no).setOnClickListener(this);
        if ("2".equals(type)) {
            findViewById(R.id.dialog_update_no).setVisibility(View.GONE);
            setCancelable(false);
        }
        Window window = getWindow();
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(40) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onItemClick(v, null);
        }
    }
}
