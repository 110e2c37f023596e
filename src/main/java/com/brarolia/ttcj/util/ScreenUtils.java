package com.brarolia.ttcj.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.brarolia.ttcj.app.AMTApplication;

/**
 * Sizes from the display metrics, and the app's version name.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return AMTApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Height of a full-width image: a square as wide as the screen.
     */
    public static int getImageHeight() {
        return getScreenWidth();
    }

    /**
     * The versionName of this app ("" if it can't be read).
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getSystemVersion(Context context) {
        return getVersionName(context);
    }
}
