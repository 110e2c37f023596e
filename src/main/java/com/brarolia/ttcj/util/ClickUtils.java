/*
 * Every public method ends in the three-argument setOnClick, which gives each view its own
 * anonymous listener with its own last-click time. The other methods only set data to null or
 * rename the call. Setting a listener again replaces the old one, and its timer starts over.
 */
package com.brarolia.ttcj.util;

import android.os.SystemClock;
import android.view.View;

import com.brarolia.ttcj.listener.ItemClickListener;

/**
 * Click listeners that pass a view's clicks to an ItemClickListener, ignoring a second click on
 * the same view within FAST_CLICK_MS of the last one taken.
 */
public class ClickUtils {

    /**
     * In milliseconds, measured with SystemClock.elapsedRealtime, which keeps counting through
     * sleep and ignores wall-clock changes.
     */
    public static final long FAST_CLICK_MS = 500;

    /**
     * Clicks on view reach listener.onItemClick(view, data).
     */
    public static void setOnClick(View view, final ItemClickListener listener, final Object data) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starting at minus the window lets the first click always pass: even at
            // elapsedRealtime 0, 0 - (-500) is 500, which is not below 500.
            private long lastClick = -FAST_CLICK_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Dropped clicks leave lastClick alone. With clicks at 1000, 1300 and 1600 ms, the
                // one at 1300 is dropped (300 < 500) and the one at 1600 passes (600 since 1000).
                if (now - lastClick < FAST_CLICK_MS) {
                    return;
                }
                lastClick = now;
                listener.onItemClick(v, data);
            }
        });
    }

    public static void setOnClickWithData(View view, ItemClickListener listener, Object data) {
        setOnClick(view, listener, data);
    }

    public static void bindClick(View view, ItemClickListener listener, Object data) {
        setOnClick(view, listener, data);
    }

    /**
     * Clicks on view reach listener.onItemClick(view, null).
     */
    public static void setOnClick(View view, ItemClickListener listener) {
        // With data null, the listener can tell clicks apart only by the view it receives.
        setOnClick(view, listener, null);
    }

    public static void setClick(View view, ItemClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setClickListener(View view, ItemClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setOnClickListener(View view, ItemClickListener listener) {
        setOnClick(view, listener);
    }

    public static void bindClick(View view, ItemClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setImageClick(View view, ItemClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setOnSingleClick(View view, ItemClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setOnEmptyClick(View view, ItemClickListener listener) {
        setOnClick(view, listener);
    }

    public static void setSwitchClick(View view, ItemClickListener listener) {
        setOnClick(view, listener);
    }
}
