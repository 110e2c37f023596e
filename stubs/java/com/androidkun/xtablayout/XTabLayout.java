// Stand-in for XTabLayout (com.androidkun.xtablayout): a strip of custom tab views that scrolls when
// wider than the screen and reports selection.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This strip draws no selection indicator, unlike XTabLayout, which draws one under the selected
 * tab and slides it as setScrollPosition is called.
 */
public class XTabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {

        private int position = -1;
        private View view;

        public int getPosition() {
            return position;
        }

        public Tab setCustomView(View view) {
            this.view = view;
            return this;
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A narrow strip is stretched to the full width and its tabs share the room.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    /** Adds a tab at the end; the first tab added is selected. */
    public void addTab(final Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        if (selected == null) {
            select(tab);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * Scrolls so the tab at position (moved on by offset, a fraction of a tab) is centred. Only
     * the views' selected state follows when updateSelected is true; no listener is called.
     */
    public void setScrollPosition(int position, float offset, boolean updateSelected) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        View view = tabs.get(position).view;
        int centre = view.getLeft() + (int) (offset * view.getWidth()) + view.getWidth() / 2;
        smoothScrollTo(centre - getWidth() / 2, 0);
        if (updateSelected) {
            for (Tab tab : tabs) {
                tab.view.setSelected(tab.position == position);
            }
        }
    }

    private void select(Tab tab) {
        if (tab == selected) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(old);
            }
        }
        tab.view.setSelected(true);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab);
        }
        setScrollPosition(tab.position, 0, false);
    }
}
