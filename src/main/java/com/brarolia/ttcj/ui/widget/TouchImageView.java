/*
 * The drawn transform is baseMatrix, which fits the picture to the view, followed by zoomMatrix,
 * which holds the user's zoom and pan; drawMatrix is their product, passed to setImageMatrix.
 * Gestures change only zoomMatrix and then call applyMatrix, which rebuilds drawMatrix and shifts
 * both so no gap opens at an edge. A new drawable resets the zoom and a size change refits the
 * base. Touches go first to the pinch detector, then to the tap and scroll detector.
 */
package com.brarolia.ttcj.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its picture, zooms with two fingers (1x to 4x) or a double tap, and pans
 * the zoomed picture. A single tap is a click and a long press a long click. While zoomed it
 * scrolls sideways, so a pager around it waits until the picture's edge is reached.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * Limits on zoomMatrix's scale, 1 being the fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw only through setImageMatrix, so the fit has to be worked out
        // here.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the product and turns it back into a step: at scale 3.5 with factor 1.5
                // the target 5.25 becomes 4, so the step is 4 / 3.5, about 1.14. Pinching in stops
                // at the fit, 1.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                // Scaling about the fingers' midpoint keeps the point under them still.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waits out the double-tap timeout, so a double tap does not also click.
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in, a double tap returns to the fit; at the fit it doubles the size about
                // the tapped point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // The distances are the last position minus the new one, so they are negated
                    // to move the picture with the finger; at the fit scrolling does nothing.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts unzoomed, as the old zoom and pan would not match its size.
        zoomMatrix.reset();
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the base to the new size and keeps the user's zoom.
        fitImage();
    }

    /** The current zoom over the fitted picture. */
    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // zoomMatrix only ever gets uniform scales and translations, so MSCALE_X is the zoom
        // factor.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Skipped during a pinch, so moving fingers are not also read as a scroll.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getScale() > 1f && getParent() != null) {
            // While zoomed, two fingers keep the parent from taking the gesture; with one finger
            // it may, and a ViewPager parent asks canScrollHorizontally first, so it pages only
            // once the picture's edge is reached.
            getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
        }
        // Always true, so this view receives every event of the gesture.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageRect();
        if (rect == null || getScale() <= 1f) {
            return false;
        }
        if (direction > 0) {
            // The 1 px margin absorbs float rounding after applyMatrix has put the edge on the
            // view's bound, so a picture resting at its edge does not still claim to scroll.
            return rect.right > getWidth() + 1;
        }
        return rect.left < -1;
    }

    /** Centres the picture inside the view, as large as fits. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        baseMatrix.reset();
        // Without a picture, a view size or an intrinsic size (colour drawables report -1), the
        // base stays the identity.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, width, height);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view (or centred when smaller), then draws it. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = getImageRect();
        if (rect != null && getWidth() > 0 && getHeight() > 0) {
            float dx = 0, dy = 0;
            // Narrower than the view, the picture is centred: width 800 in 1000 at left 50 gives
            // dx = 100 - 50 = 50. Wider, a gap at either side is closed: left 30 gives dx = -30.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            // Vertically the same rules apply against the height.
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The shift also goes into zoomMatrix, so the next gesture starts from the corrected
            // place and base times zoom still equals drawMatrix.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the picture's bounds through the current drawMatrix into view pixels.
        drawMatrix.mapRect(rect);
        return rect;
    }
}
