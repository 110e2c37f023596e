/*
 * request and onResult use the request code as the RxBus tag, so one subscriber for that code
 * hears either the immediate answer or the later one. request never posts when it hands the
 * permissions to the system.
 */
package com.brarolia.ttcj.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brarolia.ttcj.rxbus.RxBus;

/**
 * Asks for permissions; the answer is posted on RxBus under the request code: "1" when all are
 * granted, "0" otherwise. Permissions already held are answered at once; the others come back
 * through the activity's onRequestPermissionsResult, which passes them to onResult.
 */
public class PermissionUtils {

    public static void request(Activity activity, int code, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A single missing permission sends the whole list to the system again, including
                // permissions already held.
                ActivityCompat.requestPermissions(activity, permissions, code);
                return;
            }
        }
        // Reached only when every permission is already held, which includes the case where none
        // are passed.
        RxBus.getDefault().post(code, "1");
    }

    public static void requestPermissions(Activity activity, int code, String... permissions) {
        request(activity, code, permissions);
    }

    /**
     * Posts the answer to a request made here.
     */
    public static void onResult(int code, int[] grantResults) {
        // An empty result array, which the system returns when the request is cancelled, counts as
        // denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        RxBus.getDefault().post(code, granted ? "1" : "0");
    }
}
