/*
 * Crops an image for the caller and returns it as a JPEG. The input and output Uris and the
 * optional aspect-ratio and maximum-size settings arrive as intent extras. GestureCropImageView
 * shows the image for scaling and rotating, and the finish button writes the crop to the output
 * Uri. onCreate has to find the views before reading the extras, because the extras are applied
 * directly to cropImageView. The result is RESULT_OK with the output Uri and ratio,
 * RESULT_CANCELED from back or cancel, or an error result carrying the Throwable. uriToFile turns
 * a file or content Uri into a File, copying content into the cache directory.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.util.ShapeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.devio.takephoto.imagecrop.BitmapLoadUtils;
import org.devio.takephoto.imagecrop.GestureCropImageView;
import org.devio.takephoto.imagecrop.OverlayView;
import org.devio.takephoto.imagecrop.TransformImageView;
import org.devio.takephoto.imagecrop.UCropView;

public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used only as the log tag for the invalid maximum-size warning.
     */
    private static final String TAG = "ImageCropActivity";
    UCropView cropLayout;
    GestureCropImageView cropImageView;
    OverlayView overlayView;
    TextView cancelText,finishText,ratioOneText,ratioTwoText;
    private Uri outputUri;
    ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // Must come before readIntentExtras, which calls methods on cropImageView found here.
        initView();
        readIntentExtras(getIntent());
        bindCropListener();
    }

    private void bindCropListener() {
        // transformListener is assigned by its field initializer during construction, so it is
        // non-null by the time onCreate runs.
        cropImageView.setTransformImageListener(transformListener);
    }

    private void initView() {
        cropLayout = (UCropView) findViewById(R.id.ip_image_crop);
        cancelText = (TextView) findViewById(R.id.tv_image_crop_cancel);
        finishText = (TextView) findViewById(R.id.tv_image_crop_finish);
        ratioOneText = (TextView) findViewById(R.id.zfx);
        ratioTwoText = (TextView) findViewById(R.id.cfx);
        backImage = (ImageView) findViewById(R.id.back_iv);
        cancelText.setOnClickListener(this);
        finishText.setOnClickListener(this);
        ratioTwoText.setOnClickListener(this);
        ratioOneText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // These starting backgrounds match the zfx branch of onClick, so the square ratio button
        // looks selected at first.
        ShapeUtils.setShapeBackground(finishText,0.0f,0,4,R.color.color_f44c4c);
        ShapeUtils.setShapeBackground(cancelText,1.0f,R.color.color_ffffff,4,0);
        ShapeUtils.setCornersBackground(ratioOneText,0,0,13f,0f,0f,13f,R.color.color_f44c4c);
        ShapeUtils.setCornersBackground(ratioTwoText,1,R.color.color_717171,0f,13f,13f,0f,0);
        // The crop view and overlay belong to the UCropView, so they are taken from it rather than
        // found by id.
        cropImageView = cropLayout.getCropImageView();
        overlayView = cropLayout.getOverlayView();

        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(true);
        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);
    }

    /**
     * These keys share the prefix of the input and output Uri keys, which are written inline
     * below.
     */
    private static final String EXTRA_ASPECT_RATIO_SET = "org.devio.takephoto.AspectRatioSet";

    private static final String EXTRA_ASPECT_RATIO_X = "org.devio.takephoto.AspectRatioX";

    private static final String EXTRA_ASPECT_RATIO_Y = "org.devio.takephoto.AspectRatioY";

    private static final String EXTRA_CROP_ASPECT_RATIO = "org.devio.takephoto.CropAspectRatio";

    private static final String EXTRA_MAX_SIZE_SET = "org.devio.takephoto.MaxSizeSet";

    private static final String EXTRA_MAX_SIZE_X = "org.devio.takephoto.MaxSizeX";

    private static final String EXTRA_MAX_SIZE_Y = "org.devio.takephoto.MaxSizeY";

    private static final String EXTRA_ERROR = "org.devio.takephoto.Error";

    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    private void readIntentExtras(Intent intent) {

        // Both Uris are required. If either is missing, an error result is set and the screen
        // closes.
        Uri inputUri = intent.getParcelableExtra("org.devio.takephoto.InputUri");
        outputUri = intent.getParcelableExtra("org.devio.takephoto.OutputUri");

        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setErrorResult(e);
                // finish() does not return, so on a failing path the aspect and size extras below
                // are still read.
                finish();
            }
        } else {
            setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        boolean isSetAspectRatio = intent.getBooleanExtra(EXTRA_ASPECT_RATIO_SET, false);
        if (isSetAspectRatio) {
            float aspectRatioX = intent.getFloatExtra(EXTRA_ASPECT_RATIO_X, 0);
            float aspectRatioY = intent.getFloatExtra(EXTRA_ASPECT_RATIO_Y, 0);

            // Example: X 16 and Y 9 give a target ratio of 16/9, about 1.78. If either value is 0
            // or negative, 0.0f is passed instead.
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            } else {
                cropImageView.setTargetAspectRatio(0.0f);
            }
        }

        boolean isSetMaxResultSize = intent.getBooleanExtra(EXTRA_MAX_SIZE_SET, false);
        if (isSetMaxResultSize) {
            int maxSizeX = intent.getIntExtra(EXTRA_MAX_SIZE_X, 0);
            int maxSizeY = intent.getIntExtra(EXTRA_MAX_SIZE_Y, 0);

            // Limits apply only when both sizes are positive. Otherwise only a warning is logged
            // and the view keeps its own settings.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w(TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    private void setErrorResult(Throwable throwable) {
        // The error uses result code 96, which differs from RESULT_OK and RESULT_CANCELED. The
        // Throwable is stored under EXTRA_ERROR.
        setResult(96, new Intent().putExtra(EXTRA_ERROR, throwable));
    }

    private void setSuccessResult(final Uri croppedFileUri, float resultAspectRatio) {
        // The returned ratio is the view's current target ratio, which the ratio buttons may have
        // changed after startup.
        setResult(RESULT_OK, new Intent()
                .putExtra("org.devio.takephoto.OutputUri", croppedFileUri)
                .putExtra(EXTRA_CROP_ASPECT_RATIO, resultAspectRatio));

    }

    private void cropAndSave() {
        OutputStream outputStream = null;
        try {
            // Exceptions thrown while cropping reach the outer catch, which sets the error and
            // finishes.
            Bitmap croppedBitmap = cropImageView.cropImage();
            if (croppedBitmap != null) {
                try {
                    // A content Uri is written through its provider, a file Uri to its file.
                    outputStream = ContentResolver.SCHEME_CONTENT.equals(outputUri.getScheme())
                            ? getContentResolver().openOutputStream(outputUri) : new FileOutputStream(uriToFile(outputUri, this));
                    // Writes at JPEG quality 85. The bitmap is recycled right after and must not
                    // be used again.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                    croppedBitmap.recycle();
                    setSuccessResult(outputUri, cropImageView.getTargetAspectRatio());
                } catch (Exception e) {
                    // a failed write returns the error, not the output uri
                    setErrorResult(e);
                } finally {
                    // Runs after both a successful write and a failed write, so either way the
                    // activity closes with its result set.
                    finish();
                }
            } else {
                // In this case the error result is set but the activity is not finished, so the
                // screen stays open.
                setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
            }
        } catch (Exception throwable) {
            setErrorResult(throwable);
            finish();
        } finally {
            // Closes the output stream on every path. It is still null when cropping failed before
            // the stream was opened.
            BitmapLoadUtils.close(outputStream);
        }
    }

    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }

        @Override
        public void onLoadComplete() {
            // After the image loads, the crop layout fades in.
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ucrop_fade_in);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cropLayout.setVisibility(View.VISIBLE);
                    // At the start of the fade the layout becomes visible and the image is fitted
                    // to cover the crop bounds.
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cropLayout.startAnimation(fadeIn);
        }

        @Override
        public void onLoadFailure(Exception e) {
            setErrorResult(e);
            finish();
        }
    };

    /**
     * Returns null for a null Uri, for schemes other than file and content, and when the content
     * copy throws IOException.
     */
    public static File uriToFile(Uri uri, Context context) {
        File file = null;
        if (uri == null) {
            return file;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
            // Creates any missing parent directories so that a later FileOutputStream on this path
            // can create the file.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            // The offset (1 + random) * 1000 rounds to between 1000 and 2000. For example, a clock
            // of 5000 with random 0.25 gives 5000 + 1250 = 6250.
            long l = System.currentTimeMillis() + Math.round((1 + Math.random()) * 1000);
            // The extension comes from the provider's MIME type. In the example above, image/jpeg
            // would give the name 6250.jpg.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            String fileName = l + "." + extension;
            try {
                InputStream is = contentResolver.openInputStream(uri);
                String cache = context.getCacheDir().getAbsolutePath();
                File cacheFile = new File(cache, fileName);
                FileOutputStream fos = new FileOutputStream(cacheFile);
                FileUtils.copy(is, fos);
                // the copy is returned even if closing the streams fails
                file = cacheFile;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
            case R.id.tv_image_crop_cancel:
                // Back and cancel both return RESULT_CANCELED without writing anything.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_image_crop_finish:
                cropAndSave();
                break;
            case R.id.zfx:
                ratioOneText.setTextColor(getResources().getColor(R.color.color_ffffff));
                ratioTwoText.setTextColor(getResources().getColor(R.color.color_959595));
                ShapeUtils.setCornersBackground(ratioOneText,0,0,13f,0f,0f,13f,R.color.color_f44c4c);
                ShapeUtils.setCornersBackground(ratioTwoText,1,R.color.color_717171,0f,13f,13f,0f,0);
                // The square button selects itself, clears the other button, and sets the target
                // ratio to 1, so width equals height.
                cropImageView.setTargetAspectRatio(1f);
                break;
            case R.id.cfx:
                ratioTwoText.setTextColor(getResources().getColor(R.color.color_ffffff));
                ratioOneText.setTextColor(getResources().getColor(R.color.color_959595));
                ShapeUtils.setCornersBackground(ratioTwoText,0,0,0f,13f,13f,0f,R.color.color_f44c4c);
                ShapeUtils.setCornersBackground(ratioOneText,1,R.color.color_717171,13f,0f,0f,13f,0);
                // This button sets the target ratio to 2, so the crop is twice as wide as it is
                // tall.
                cropImageView.setTargetAspectRatio(2f);
                break;
        }
    }

}
