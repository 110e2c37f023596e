/*
 * Maps the starting page's view as the enter shared element, using that page's image URL as its
 * name.
 */
package com.brarolia.ttcj.ui.activity;

import android.view.View;

import androidx.core.app.SharedElementCallback;

import java.util.List;
import java.util.Map;

class ImageTransitionCallback extends SharedElementCallback {
    final ImageLoadCallback loadCallback;

    ImageTransitionCallback(ImageLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        // Cleared first so only the starting page takes part, whatever names the framework
        // offered.
        sharedElements.clear();
        sharedElements.put(loadCallback.owner.images[loadCallback.position], loadCallback.owner.pageViews.get(loadCallback.position));
    }
}
