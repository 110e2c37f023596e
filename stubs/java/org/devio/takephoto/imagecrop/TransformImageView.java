// Stand-in for TakePhoto's TransformImageView (org.devio.takephoto): an ImageView that shows a
// loaded picture through a matrix and reports loading, scaling and rotation.
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransformImageView extends ImageView {

    /**
     * This is a fixed cap, whereas uCrop works out the largest bitmap side from the device's
     * screen.
     */
    private static final int MAX_BITMAP_SIDE = 2048;

    public interface TransformImageListener {

        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix matrix = new Matrix();
    protected Bitmap bitmap;
    protected TransformImageListener transformListener;

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        this.transformListener = listener;
    }

    /** Loads the picture now; the listener hears of it on the main thread afterwards. */
    public void setImageUri(Uri uri) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // Decodes on the calling thread and blocks it, whereas uCrop's view decodes in a
            // background task; only the listener calls are posted here.
            bitmap = BitmapLoadUtils.decode(getContext(), uri, MAX_BITMAP_SIDE);
        } catch (final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (transformListener != null) {
                        transformListener.onLoadFailure(e);
                    }
                }
            });
            return;
        }
        setImageBitmap(bitmap);
        onImageLaidOut();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (transformListener != null) {
                    transformListener.onLoadComplete();
                }
            }
        });
    }

    /** Called once a new picture is set; subclasses place it. */
    protected void onImageLaidOut() {
        applyMatrix();
    }

    protected void applyMatrix() {
        setImageMatrix(matrix);
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }
}
