// Stand-in for XTabLayout (com.androidkun.xtablayout): a strip of custom tab views that scrolls when
// wider than the screen and reports selection. Members keep the short names the callers use:
// W() new tab, F(tab) add it, E(listener) add a listener, g0(position, offset, updateSelected)
// scroll to a tab; h is a tab (j() its position, t(view) its view); e is the listener
// (a selected, b unselected, c reselected).
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {

    public interface e {

        void a(h tab);

        void b(h tab);

        void c(h tab);
    }

    public static class h {

        private int position = -1;
        private View view;

        public int j() {
            return position;
        }

        public h t(View view) {
            this.view = view;
            return this;
        }
    }

    private final LinearLayout strip;
    private final List<h> tabs = new ArrayList<>();
    private final List<e> listeners = new ArrayList<>();
    private h selected;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A narrow strip is stretched to the full width and its tabs share the room.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public h W() {
        return new h();
    }

    /** Adds a tab at the end; the first tab added is selected. */
    public void F(final h tab) {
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

    public void E(e listener) {
        listeners.add(listener);
    }

    /**
     * Scrolls so the tab at position (moved on by offset, a fraction of a tab) is centred. Only
     * the views' selected state follows when updateSelected is true; no listener is called.
     */
    public void g0(int position, float offset, boolean updateSelected) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        View view = tabs.get(position).view;
        int centre = view.getLeft() + (int) (offset * view.getWidth()) + view.getWidth() / 2;
        smoothScrollTo(centre - getWidth() / 2, 0);
        if (updateSelected) {
            for (h tab : tabs) {
                tab.view.setSelected(tab.position == position);
            }
        }
    }

    private void select(h tab) {
        if (tab == selected) {
            for (e listener : new ArrayList<>(listeners)) {
                listener.c(tab);
            }
            return;
        }
        h old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
            for (e listener : new ArrayList<>(listeners)) {
                listener.b(old);
            }
        }
        tab.view.setSelected(true);
        for (e listener : new ArrayList<>(listeners)) {
            listener.a(tab);
        }
        g0(tab.position, 0, false);
    }
}
