/*
 * Reads display metrics through the application instance on every call, so the values follow the
 * current configuration. The version helpers read and compare versionName strings.
 */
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
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.5 dp at density 3 is 4.5 +
        // 0.5, which gives 5.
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

    /**
     * Whether version is below newVersion, compared part by part between the dots (1.0.0 is below
     * 1.1), each part by its leading digits (1.2-beta counts as 1.2; an empty part as 0).
     */
    public static boolean isOlderVersion(String version, String newVersion) {
        // split takes a regex, so the dot is escaped; a part list that is shorter than the other
        // counts as 0 in each missing place.
        String[] a = version.split("\\."), b = newVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Everything from the first non-digit on is cut, and "0" is put in front. So ""
            // becomes 0 and "2-beta" becomes 2. For 1.9 against 1.10, the first parts are equal,
            // then 9 < 10, so it is older.
            int x = i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D.*", "")) : 0;
            int y = i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D.*", "")) : 0;
            if (x != y) return x < y;
        }
        // Equal versions, including 1.0 against 1, are not older.
        return false;
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }
}
