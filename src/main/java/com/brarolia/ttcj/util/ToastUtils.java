/*
 * Shows short toasts from anywhere through the application context, so no activity is needed. The
 * string and resource id methods all end in show(String), and the resource id variants turn the id
 * into text first. showWithIcon and showIconToast build the view in code: an icon above white text
 * on a rounded, mostly opaque black background, shown in the centre of the screen.
 */
package com.brarolia.ttcj.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarolia.ttcj.app.AMTApplication;

/**
 * Short toasts on the application context; the several names callers use all show one.
 */
public class ToastUtils {

    public static void show(String msg) {
        // Each call makes a new toast, so rapid calls queue one after another rather than replace
        // the one showing.
        Toast.makeText(AMTApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        // resId must name a string resource; it is turned into text before anything is shown.
        show(AMTApplication.getInstance().getString(resId));
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    /**
     * A centred toast with an icon of iconSizeDp above the text.
     */
    public static void showWithIcon(String msg, int iconRes, int iconSizeDp) {
        Context context = AMTApplication.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp of padding on every side, converted to pixels through ScreenUtils.
        int padding = ScreenUtils.dp2px(16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB with alpha cc, that is 204 of 255, so the black is about 80 percent opaque.
        background.setColor(Color.parseColor("#cc000000"));
        background.setCornerRadius(ScreenUtils.dp2px(8));
        layout.setBackground(background);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        // iconSizeDp sets both sides of the icon box, e.g. 40 gives a 40 dp square.
        int size = ScreenUtils.dp2px(iconSizeDp);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        // 8 dp of top padding keeps the text off the icon.
        text.setPadding(0, ScreenUtils.dp2px(8), 0, 0);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        // Centred with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showIconToast(String msg, int iconRes, int iconSizeDp) {
        showWithIcon(msg, iconRes, iconSizeDp);
    }
}
