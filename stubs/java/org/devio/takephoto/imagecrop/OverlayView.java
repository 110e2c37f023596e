// Stand-in for TakePhoto's OverlayView (org.devio.takephoto): dims what lies outside the crop frame
// and draws the frame and, if asked, a 3x3 grid.
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {

    private final RectF cropRect = new RectF();
    private final Path path = new Path();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private boolean ovalDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        dimPaint.setColor(0x8C000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * dp);
        framePaint.setColor(0xFFFFFFFF);
        gridPaint.setStrokeWidth(dp);
        gridPaint.setColor(0x80FFFFFF);
    }

    public void setDimmedColor(int color) {
        dimPaint.setColor(color);
        invalidate();
    }

    public void setOvalDimmedLayer(boolean oval) {
        ovalDimmedLayer = oval;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    /** Set by the crop view whenever its frame moves. */
    void setCropRect(RectF rect) {
        // Unlike uCrop's overlay, which works out its own frame from the aspect ratio and padding,
        // this one draws only the rectangle copied here, so it draws nothing until the crop view
        // sets one.
        cropRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropRect.isEmpty()) {
            return;
        }
        path.reset();
        if (ovalDimmedLayer) {
            path.addOval(cropRect, Path.Direction.CW);
        } else {
            path.addRect(cropRect, Path.Direction.CW);
        }
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, dimPaint);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }
}
