/*
 * A centred dialog for one ActivityBean. The constructor sets the layout, loads img_url into the
 * picture through ImageLoader and sizes the window. Both clicks reach onClick, which always closes
 * first; only for the picture does it go on to open url with an ACTION_VIEW intent.
 */
package com.brarolia.ttcj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.bean.ActivityBean;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.ScreenUtils;

/**
 * The latest activity's picture on the main screen. Tapping it opens the activity's page; the
 * close button only closes.
 */
public class ActivityDialog extends Dialog implements View.OnClickListener {
    private ActivityBean activityBean;

    public ActivityDialog(Context context, ActivityBean activityBean) {
        super(context, R.style.dialogTancStyle);
        this.activityBean = activityBean;
        setContentView(R.layout.dialog_activity);
        ImageView imageView = findViewById(R.id.activity_iv);
        ImageLoader.getInstance().loadImage(imageView, activityBean.getImg_url(), 0);
        imageView.setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        Window window = getWindow();
        // The screen width less 40 dp on each side, e.g. 1080 px at density 3 gives 1080 - 240 =
        // 840 px; the height follows the content.
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(40) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // A null or empty url makes a tap on the picture only close, the same as the close button.
        if (v.getId() == R.id.activity_iv && !TextUtils.isEmpty(activityBean.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activityBean.getUrl()));
            // NEW_TASK lets the intent start from the dialog's context even when that context is
            // not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
