/*
 * Static helpers that start screens and system pages from an activity, read resources through the
 * application instance so no context argument is needed, and copy text with a toast. Most methods
 * after the first of each kind forward to it unchanged.
 */
package com.brarolia.ttcj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brarolia.ttcj.app.AMTApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Screen starts, the app's settings page, resources and copy-with-tip.
 */
public class ActivityUtils {

    /**
     * Opens cls; finish closes the calling screen after it.
     */
    public static void startActivity(Activity activity, Class<?> cls, boolean finish) {
        // The intent names cls explicitly and carries no extras or flags.
        activity.startActivity(new Intent(activity, cls));
        if (finish) {
            activity.finish();
        }
    }

    /**
     * The system settings page of this app, where a denied permission can be granted.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: uri built from this app's package name picks whose details page opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void goToSettings(Activity activity) {
        openAppSettings(activity);
    }

    public static void openSettings(Activity activity) {
        openAppSettings(activity);
    }

    /**
     * Opens the dialler with tel filled in.
     */
    public static void callPhone(Activity activity, String tel) {
        // ACTION_DIAL only fills in the number; the user still places the call, so no call
        // permission is involved.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    public static int getColor(int colorRes) {
        // Resolved with the application context, so it works without an activity, but it uses the
        // application's theme rather than a screen's.
        return ContextCompat.getColor(AMTApplication.getInstance(), colorRes);
    }

    public static String getString(int resId, Object... args) {
        // args fill the string's format placeholders; with no args, the plain string is returned.
        return AMTApplication.getInstance().getString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * Copies text and shows tip; view is the view that was pressed.
     */
    public static void copyText(Context context, String text, String tip, View view) {
        ClipboardUtils.copy(context, text);
        ToastUtils.show(tip);
    }

    public static void copyToClipboard(Context context, String text, String tip, View view) {
        copyText(context, text, tip, view);
    }

    public static void copyWithTip(Context context, String text, String tip, View view) {
        copyText(context, text, tip, view);
    }

    public static void copyAndToast(Context context, String text, String tip, View view) {
        copyText(context, text, tip, view);
    }

    /**
     * The image file at path as Base64 (no line breaks), the form an image search sends as its
     * content; "" if the file can't be read.
     */
    public static String encodeImage(String path) {
        try {
            // Reads the whole file into memory at once. Base64 turns every 3 bytes into 4
            // characters, so a 3 MB image becomes about 4 MB of text.
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            // Any IOException, including a missing file, gives the same empty result.
            return "";
        }
    }
}
