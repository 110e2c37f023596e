/*
 * Sets up the status bar of an activity's window. It can be transparent with the layout running
 * under it, or a solid colour from a resource, and its icons can be dark or light. The methods
 * that touch the decor view's system UI flags read them first and then only add or clear their own
 * bits, so they can be combined.
 */
package com.brarolia.ttcj.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon tone.
 */
public class StatusBarUtils {

    /**
     * Transparent status bar with the content drawn behind it.
     */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag lays a system scrim over the bar that the colour below would not
        // replace, so it is cleared before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The existing flags are kept and the fullscreen layout flags are added, so the content
        // starts at the top edge of the screen, behind the bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void initStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a colour resource id and is resolved here; a raw colour int passed in would
        // be looked up as an id.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * light: dark icons for a light status bar; otherwise light icons.
     */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only this bit is cleared, so the layout flags set by setTranslucent stay in place.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Light icons, for a dark image behind the status bar.
     */
    public static void setDarkMode(Activity activity) {
        setLightMode(activity, false);
    }
}
