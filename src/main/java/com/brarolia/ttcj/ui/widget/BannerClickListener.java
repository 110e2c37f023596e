/*
 * Implemented by the screen and set with Banner.setOnBannerClickListener; each page's click
 * handler calls it.
 */
package com.brarolia.ttcj.ui.widget;

import android.view.View;

/**
 * A tap on a banner image: the image view and its index in the list given to setImages.
 */
public interface BannerClickListener {
    void onBannerClick(View view, int position);
}
