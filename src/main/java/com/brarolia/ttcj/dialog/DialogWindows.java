package com.brarolia.ttcj.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.util.ScreenUtils;

/**
 * The two ways the dialogs here show their view. A dialog whose screen is gone is not shown.
 */
final class DialogWindows {

    private DialogWindows() {
    }

    /** Centred, 34dp in from each side of the screen. */
    static void showCentred(Dialog dialog, View view) {
        try {
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(34) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
        }
    }

    /** Full width at the bottom, sliding in and out. */
    static void showAtBottom(Dialog dialog, View view) {
        try {
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.show();
        } catch (Throwable e) {
        }
    }
}
