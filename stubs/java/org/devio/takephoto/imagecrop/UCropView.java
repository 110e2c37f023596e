// Stand-in for TakePhoto's UCropView (org.devio.takephoto): the crop image view with its overlay on top.
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs are not passed on, whereas uCrop's view applies its styled attributes to both
        // child views.
        cropImageView = new GestureCropImageView(context, null);
        overlayView = new OverlayView(context, null);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropImageView.overlayView = overlayView;
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
