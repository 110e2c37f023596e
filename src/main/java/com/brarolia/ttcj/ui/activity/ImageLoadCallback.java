/*
 * Reacts to the image load for one pager page. When every page has reported, it installs the pager
 * adapter and resumes the postponed enter transition. Sibling instances share the owner's
 * loadedCount and pageViews, so whichever load finishes last does the setup, and the fields stay
 * readable by the transition callback it creates.
 */
package com.brarolia.ttcj.ui.activity;

import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;

import com.brarolia.ttcj.base.adapter.ImagePagerAdapter;
import com.brarolia.ttcj.ui.widget.TouchImageView;
import com.brarolia.ttcj.util.ImageLoader;

class ImageLoadCallback implements ImageLoader.LoadCallback {
    final TouchImageViewActivity owner;
    final TouchImageView imageView;
    final int count;
    final int position;

    ImageLoadCallback(TouchImageViewActivity activity, TouchImageView touchImageView, int count, int position) {
        this.owner = activity;
        this.imageView = touchImageView;
        this.count = count;
        this.position = position;
    }

    @Override
    public void onImageLoaded(Object o) {
        // Counted before the null check, so a failed load also advances the shared tally; that
        // path finishes the activity instead.
        ++owner.loadedCount;
        if (o != null) {
            imageView.setImageBitmap((Bitmap) o);
            // The tag is the page index set in initView, so the view goes back into its own slot
            // of pageViews.
            owner.pageViews.set((Integer) imageView.getTag(), imageView);
            // pageViews already holds count views from initView, so loadedCount decides. It is
            // reset so the adapter is set only once.
            if (owner.pageViews.size() == count && owner.loadedCount == count) {
                owner.loadedCount = 0;
                owner.viewPager.setAdapter(new ImagePagerAdapter(owner.pageViews, position));
                owner.viewPager.setCurrentItem(position);
                owner.updatePhotoNum(position);
                ActivityCompat.setEnterSharedElementCallback(owner, new ImageTransitionCallback(this));
                owner.supportStartPostponedEnterTransition();
            }
        } else {
            owner.finish();
        }
    }
}
