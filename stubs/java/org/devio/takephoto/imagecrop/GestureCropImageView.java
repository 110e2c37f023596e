// Stand-in for TakePhoto's GestureCropImageView (org.devio.takephoto): a crop frame of a set aspect
// ratio over a picture the user moves, pinches and turns; cropImage() returns what lies in the frame.
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureCropImageView extends TransformImageView {

    private final RectF cropRect = new RectF();
    private final int framePadding;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector moveDetector;
    /** 0 takes the picture's own ratio. */
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private float lastAngle;
    OverlayView overlayView;

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePadding = (int) (16 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale has no bound here, whereas uCrop's crop view keeps it between its
                // minimum and maximum scale.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                if (transformListener != null) {
                    transformListener.onScale(getCurrentScale());
                }
                return true;
            }
        });
        moveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setMaxResultImageSizeX(int size) {
        maxResultImageSizeX = size;
    }

    public void setMaxResultImageSizeY(int size) {
        maxResultImageSizeY = size;
    }

    /** Width over height of the frame; 0 takes the picture's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        updateCropRect();
        setImageToWrapCropBounds();
    }

    /** The ratio of the frame in use. */
    public float getTargetAspectRatio() {
        if (targetAspectRatio > 0) {
            return targetAspectRatio;
        }
        return bitmap != null ? (float) bitmap.getWidth() / bitmap.getHeight() : 1f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
        fitImage();
    }

    @Override
    protected void onImageLaidOut() {
        updateCropRect();
        fitImage();
    }

    /** Centres the largest frame of the ratio that fits inside the padding. */
    private void updateCropRect() {
        float width = getWidth() - 2 * framePadding;
        float height = getHeight() - 2 * framePadding;
        if (width <= 0 || height <= 0) {
            return;
        }
        float ratio = getTargetAspectRatio();
        if (width / height > ratio) {
            width = height * ratio;
        } else {
            height = width / ratio;
        }
        cropRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        if (overlayView != null) {
            overlayView.setCropRect(cropRect);
        }
    }

    /** Scales the picture to just cover the frame, centred on it. */
    private void fitImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        applyMatrix();
    }

    /**
     * Zooms in and moves the picture, at any angle, until it covers the whole frame. Works in the
     * picture's own coordinates, where the frame's bounds must fit inside the bitmap.
     */
    public void setImageToWrapCropBounds() {
        // The picture jumps into place at once here, whereas uCrop's view animates this step when
        // the finger is lifted.
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return;
        }
        RectF footprint = new RectF(cropRect);
        inverse.mapRect(footprint);
        float zoom = Math.max(footprint.width() / bitmap.getWidth(), footprint.height() / bitmap.getHeight());
        if (zoom > 1) {
            matrix.postScale(zoom, zoom, cropRect.centerX(), cropRect.centerY());
            matrix.invert(inverse);
            footprint.set(cropRect);
            inverse.mapRect(footprint);
        }
        float dx = footprint.left < 0 ? footprint.left : Math.max(0, footprint.right - bitmap.getWidth());
        float dy = footprint.top < 0 ? footprint.top : Math.max(0, footprint.bottom - bitmap.getHeight());
        matrix.preTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * There is no double-tap zoom here, whereas uCrop's gesture view zooms in toward the point of
     * a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        moveDetector.onTouchEvent(event);
        if (rotateEnabled && event.getPointerCount() > 1) {
            rotate(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        return true;
    }

    /** Turns the picture by the change in angle between the first two fingers. */
    private void rotate(MotionEvent event) {
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float delta = angle - lastAngle;
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            matrix.postRotate(delta, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            applyMatrix();
            if (transformListener != null) {
                transformListener.onRotate(getCurrentAngle());
            }
        }
        lastAngle = angle;
    }

    /** What lies inside the frame, at the picture's resolution (within the max result size), or null. */
    public Bitmap cropImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        float scale = getCurrentScale();
        float width = cropRect.width() / scale;
        float height = cropRect.height() / scale;
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0) {
            float shrink = Math.min(1f, Math.min(maxResultImageSizeX / width, maxResultImageSizeY / height));
            width *= shrink;
            height *= shrink;
        }
        int outWidth = Math.max(1, Math.round(width));
        int outHeight = Math.max(1, Math.round(height));
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(outWidth / cropRect.width(), outHeight / cropRect.height());
        canvas.translate(-cropRect.left, -cropRect.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
