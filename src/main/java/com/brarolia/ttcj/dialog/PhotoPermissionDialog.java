package com.brarolia.ttcj.dialog;

import android.app.Activity;

import com.brarolia.ttcj.R;

import java.util.Arrays;

/**
 * Asks where a photo comes from: 拍照 posts 0 and 从相册选择 posts 1 under code. Shows when built.
 */
public class PhotoPermissionDialog extends ListDialog {

    public PhotoPermissionDialog(Activity activity, int code) {
        super(activity, Arrays.copyOf(activity.getResources().getStringArray(R.array.image_more), 2), 2, code);
    }
}
