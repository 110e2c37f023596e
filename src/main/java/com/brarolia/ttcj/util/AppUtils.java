/*
 * Answers install checks either by asking the package manager or by asking the WeChat SDK; the
 * other method names forward to one of these two checks.
 */
package com.brarolia.ttcj.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brarolia.ttcj.constants.ApiConstants;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Whether another app is installed on the device.
 */
public class AppUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 fetches only basic info; the answer rests only on whether the lookup throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /**
     * Asks the WeChat SDK, with the app id the server configured (KEY_WX_APP_ID).
     */
    public static boolean isWxInstalled(Context context) {
        // A new API object is made on every call, using the id that SpUtils returns for
        // keyWxAppId.
        return WXAPIFactory.createWXAPI(context, (String) SpUtils.get(ApiConstants.keyWxAppId, "")).isWXAppInstalled();
    }

    public static boolean isWeChatInstalled(Context context) {
        return isWxInstalled(context);
    }
}
