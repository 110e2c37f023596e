/*
 * Static entry points for sharing that keep no state between calls. create and createHelper both
 * end in a new ShareHelper2 for the activity, and showShareDialog and shareToPlatforms both end in
 * ShareHandler.show with the four target codes.
 */
package com.brarolia.ttcj.util;

import android.app.Activity;

import com.brarolia.ttcj.bean.ShareInfoBean;
import com.brarolia.ttcj.dialog.ShareHandler;

/**
 * Makes the WeChat share helper and opens the choice of share targets.
 */
public class ShareHelper {

    public static ShareHelper2 create(Activity activity) {
        // A fresh helper on every call, so the app id is read from SpUtils at this moment; an id
        // stored later is seen only by helpers made after it.
        return new ShareHelper2(activity);
    }

    public static ShareHelper2 createHelper(Activity activity) {
        return create(activity);
    }

    /**
     * Shows handler's targets; the one tapped posts its code (WeChat, Moments, QQ, QQ zone), and
     * the screen's subscriber to that code does the sharing.
     */
    public static void showShareDialog(Activity activity, ShareHandler handler, ShareHelper2 helper, ShareInfoBean bean,
                                       int wxCode, int circleCode, int qqCode, int qzoneCode) {
        handler.show(wxCode, circleCode, qqCode, qzoneCode);
    }

    public static void shareToPlatforms(Activity activity, ShareHandler handler, ShareHelper2 helper, ShareInfoBean bean,
                                        int wxCode, int circleCode, int qqCode, int qzoneCode) {
        showShareDialog(activity, handler, helper, bean, wxCode, circleCode, qqCode, qzoneCode);
    }
}
