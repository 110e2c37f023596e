/*
 * Setters only store settings; start() turns the current image list into pages, dots and a new
 * adapter, so changes made after start() show only on the next start(). One Runnable on a
 * main-thread Handler advances a page per delay, and touch, attach and detach stop or repost it.
 * The page callbacks keep the dots on the real image index and, once a swipe settles on a twin end
 * page, jump without animation to the matching inner page. The started flag keeps attach and touch
 * from starting playback before start() has built the pages.
 */
package com.brarolia.ttcj.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.brarolia.ttcj.base.adapter.ImagePagerAdapter;
import com.brarolia.ttcj.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel over a ViewPager. With more than one image it loops: the pager holds the last
 * image before the first and the first after the last, so pager positions 1..n are the images,
 * and it jumps back to the twin page when a swipe settles on one of the ends. Set it up with the
 * setters, then call start().
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    /** Banner styles: no indicator, or a row of dots. */
    public static final int NOT_INDICATOR = 0;
    /**
     * Only NOT_INDICATOR is tested in createIndicator; any other style value shows the dots.
     */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravities. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<Object> images = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    /**
     * Bound to the main looper, so playTask runs on the UI thread, where the pager may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Used unless setImageLoader replaces it; createPage asks it for every page view and to show
     * every image.
     */
    private ViewPagerLoad imageLoader = new ViewPagerLoad();
    private BannerClickListener clickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int bannerStyle = CIRCLE_INDICATOR;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    /**
     * Set by start(); startAutoPlay posts nothing before that.
     */
    private boolean started;

    /**
     * Moves one page forward with animation and reposts itself, so it repeats every delayTime ms
     * until autoPlay is off, there is one image or none, or stopAutoPlay removes it. With 3 images
     * the pages are [c, a, b, c, a]; from position 3 (c) it goes to 4, and the idle callback then
     * jumps to 1, so the show wraps from c to a.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1 && autoPlay) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A view without an id keeps no saved instance state, so the pager made in code gets a
        // generated one.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = ScreenUtils.dp2px(8);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        // Added after the pager, so the dots draw over the images, at the bottom centre until
        // setIndicatorGravity moves them.
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(this);
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ViewPagerLoad imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images.clear();
        // Clears first, so a second call replaces the images instead of appending, and later
        // changes to the caller's list do not reach this one.
        this.images.addAll(images);
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Milliseconds between two pages while playing. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        // Only LEFT and RIGHT pick a side; CENTER and any other value centre the row, which always
        // stays at the bottom.
        int horizontal = gravity == LEFT ? Gravity.LEFT : gravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        // The gravity is changed in place on the existing LayoutParams, so a layout pass has to be
        // requested for it to show.
        indicatorLayout.requestLayout();
        return this;
    }

    public Banner setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** The listener sees the pager's own positions (1..n are the images when looping). */
    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    /** Builds the pages from the images set, shows the first and starts playing. */
    public Banner start() {
        // Removes a pending play step so it cannot move the pager while the pages are rebuilt.
        stopAutoPlay();
        started = true;
        List<View> pages = new ArrayList<>();
        // For three images a, b, c the pages become [c, a, b, c, a]; one image gives just [a], and
        // none gives an empty adapter and a hidden indicator.
        int count = images.size();
        if (count > 1) {
            pages.add(createPage(count - 1));
        }
        for (int i = 0; i < count; i++) {
            pages.add(createPage(i));
        }
        if (count > 1) {
            pages.add(createPage(0));
        }
        // The dots are rebuilt before the adapter and position are set, so a selection callback
        // from setCurrentItem finds them.
        createIndicator(count);
        viewPager.setAdapter(new ImagePagerAdapter(pages, 0));
        // Position 1 is the first real image when looping; false skips the animation, so twin page
        // 0 is never seen.
        viewPager.setCurrentItem(count > 1 ? 1 : 0, false);
        startAutoPlay();
        return this;
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending playTask, so repeated starts or finger lifts
        // never speed the carousel up.
        handler.removeCallbacks(playTask);
        if (started && autoPlay && images.size() > 1) {
            handler.postDelayed(playTask, delayTime);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    private View createPage(final int index) {
        ImageView imageView = imageLoader.createImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageLoader.displayImage(getContext(), images.get(index), imageView);
        // index is the image index, not the pager position, so a twin page reports the same index
        // as the page it copies.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBannerClick(v, index);
                }
            }
        });
        return imageView;
    }

    private void createIndicator(int count) {
        indicatorLayout.removeAllViews();
        dots.clear();
        // One image or none gets no dots, as there is nothing to page through.
        if (bannerStyle == NOT_INDICATOR || count < 2) {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        indicatorLayout.setVisibility(VISIBLE);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // 6 dp white circles with 3 dp on each side, so 12 dp per dot.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(6), ScreenUtils.dp2px(6));
            params.leftMargin = ScreenUtils.dp2px(3);
            params.rightMargin = ScreenUtils.dp2px(3);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFFFFFFFF);
            dot.setBackground(shape);
            indicatorLayout.addView(dot, params);
            dots.add(dot);
        }
        selectDot(0);
    }

    private void selectDot(int index) {
        for (int i = 0; i < dots.size(); i++) {
            // The selected dot is opaque and the others 40 %; an index outside the list leaves all
            // of them dimmed.
            dots.get(i).setAlpha(i == index ? 1f : 0.4f);
        }
    }

    /** The image index shown at a pager position. */
    private int toRealPosition(int position) {
        int count = images.size();
        if (count <= 1) {
            return 0;
        }
        // Pager positions 1..n map to 0..n-1 and the twins to the images they copy. With count 3,
        // position 0 gives ((-1 % 3) + 3) % 3 = 2 and position 4 gives (3 % 3 + 3) % 3 = 0; adding
        // count first turns Java's negative remainder into a valid index.
        return ((position - 1) % count + count) % count;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw action is not masked, so a second finger's pointer down or up matches neither
        // branch.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Pausing before super stops a timed step from moving the pager under the finger; the
            // event still goes on to the pager.
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resuming waits a full delayTime again, counted from the lift.
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task so it does not keep running while the banner is out of its
        // window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dots follow the real image index, while the outside listener gets the pager position
        // as it is.
        selectDot(toRealPosition(position));
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int count = images.size();
        // Jumps only at idle, after the swipe animation has ended. With count 3, resting on 0
        // (twin of c) moves to 3 and resting on 4 (twin of a) moves to 1.
        if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
            int current = viewPager.getCurrentItem();
            if (current == 0) {
                viewPager.setCurrentItem(count, false);
            } else if (current == count + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
