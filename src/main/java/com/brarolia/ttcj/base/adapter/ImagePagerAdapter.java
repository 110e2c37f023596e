/*
 * Serves a fixed list of ready-made views as pager pages: each view is added to the pager when its
 * page is shown, removed when paged away, and is its own page key.
 */
package com.brarolia.ttcj.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages made of views that are already built (one picture each), for the picture viewer.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final List<View> views;

    /** position is the page the viewer opened on; the viewer moves the pager there itself. */
    public ImagePagerAdapter(List<View> views, int position) {
        // Keeps the caller's list itself, not a copy; after changing it, call
        // notifyDataSetChanged.
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view still inside another parent makes addView throw.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
