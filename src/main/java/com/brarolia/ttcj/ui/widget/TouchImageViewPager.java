/*
 * Guards both of ViewPager's touch entry points in the same way: whatever super returns passes
 * through unchanged, and only an IllegalArgumentException is turned into false.
 */
package com.brarolia.ttcj.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the picture viewer. A pinch on a TouchImageView can hand the pager a pointer it
 * never saw go down, which makes ViewPager throw; such an event is dropped instead.
 */
public class TouchImageViewPager extends ViewPager {

    public TouchImageViewPager(Context context) {
        super(context);
    }

    public TouchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // False here means the pager does not take this one event from its children; the
            // events after it reach ViewPager as usual.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // False reports this single event as not consumed, so the gesture is not dropped for
            // good.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
