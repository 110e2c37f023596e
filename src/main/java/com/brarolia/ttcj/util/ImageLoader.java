/*
 * Every load goes through Glide. The simple variants funnel into the private into method, which
 * uses one resource for both placeholder and error and adds at most one transformation; the
 * rounded and circle variants differ only in the transformation they pass. The seven-argument
 * loadImage builds its own options and an optional listener. loadBitmap and getCachedFile load
 * against the application rather than a view, so they are not tied to any screen's lifecycle.
 */
package com.brarolia.ttcj.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brarolia.ttcj.app.AMTApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Glide loads into image views. model is a URL string or a File; placeholder is a drawable or
 * colour resource shown while loading and on failure (0 for none); radii are in dp.
 */
public class ImageLoader {

    /**
     * Told the result of a load: the Bitmap (loadBitmap) or Drawable (loadImage), or null when it failed.
     */
    public interface LoadCallback {
        /**
         * Called once per load; the caller casts o to the type its method delivers.
         */
        void onImageLoaded(Object o);
    }

    /**
     * The loader keeps no state, so this one instance serves every caller.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader get() {
        return INSTANCE;
    }

    private void into(ImageView view, Object model, int placeholder, Transformation<Bitmap> transformation) {
        // With placeholder 0, neither a loading nor a failure image is shown.
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (transformation != null) {
            options = options.transform(transformation);
        }
        // Glide.with(view) ties the request to the view's screen. Loading into the view also
        // cancels any earlier request for that same view.
        Glide.with(view).load(model).apply(options).into(view);
    }

    public void loadImage(ImageView view, Object model, int placeholder) {
        into(view, model, placeholder, null);
    }

    public void load(ImageView view, Object model, int placeholder) {
        loadImage(view, model, placeholder);
    }

    public void displayImage(ImageView view, String url, int placeholder) {
        loadImage(view, url, placeholder);
    }

    public void loadImageUrl(ImageView view, String url, int placeholder) {
        loadImage(view, url, placeholder);
    }

    public void loadImageFile(ImageView view, File file, int placeholder) {
        loadImage(view, file, placeholder);
    }

    /**
     * Cropped to fill the view, with every corner rounded by radius.
     */
    public void loadRoundImage(ImageView view, Object model, int placeholder, int radius) {
        // CenterCrop runs first so the corners are cut on the cropped bitmap; in the other order,
        // the crop would trim the rounding away. A radius of 8 at density 3 is 24 px.
        into(view, model, placeholder, new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(ScreenUtils.dp2px(radius))));
    }

    /**
     * Same name as the three-argument loadImage, but the extra radius argument turns a plain load
     * into a rounded, cropped one.
     */
    public void loadImage(ImageView view, Object model, int placeholder, int radius) {
        loadRoundImage(view, model, placeholder, radius);
    }

    public void loadRounded(ImageView view, String url, int placeholder, int radius) {
        loadRoundImage(view, url, placeholder, radius);
    }

    /**
     * Rounds only the corners asked for.
     */
    public void loadCornerImage(ImageView view, String url, int placeholder, int radius, boolean topLeft,
                                boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // dp2px rounds before the float is made: radius 5 at density 2.75 is 13.75 + 0.5, which
        // truncates to 14.
        float r = ScreenUtils.dp2px(radius);
        into(view, url, placeholder, new MultiTransformation<>(new CenterCrop(),
                new GranularRoundedCorners(topLeft ? r : 0, topRight ? r : 0, bottomRight ? r : 0, bottomLeft ? r : 0)));
    }

    /**
     * Cut to a circle (avatars).
     */
    public void loadCircleImage(ImageView view, String url, int placeholder) {
        // CircleCrop crops to a centred square itself before it cuts the circle, so no CenterCrop
        // is added.
        into(view, url, placeholder, new CircleCrop());
    }

    public void loadAvatar(ImageView view, String url, int placeholder) {
        loadCircleImage(view, url, placeholder);
    }

    public void loadHead(ImageView view, String url, int placeholder) {
        loadCircleImage(view, url, placeholder);
    }

    public void loadHeadImage(ImageView view, String url, int placeholder) {
        loadCircleImage(view, url, placeholder);
    }

    /**
     * The image rounded by radius on a background of fillColor (a colour value) rounded alike,
     * which shows until the image is there; callback, if any, gets the Drawable or null.
     */
    public void loadImage(ImageView view, int placeholder, String url, int error, int fillColor, int radius,
                          final LoadCallback callback) {
        // fillColor is used as a colour value here, not as a resource id like placeholder and
        // error. The background stays on the view after the load.
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        background.setCornerRadius(ScreenUtils.dp2px(radius));
        view.setBackground(background);
        // Unlike the shorter overloads, error can differ from placeholder. The crop comes before
        // the rounding, in the same order as in loadRoundImage.
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(error)
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(radius)));
        // With no callback, no listener is attached. Both listener methods return false, so Glide
        // still puts the result or the error drawable on the view.
        Glide.with(view).load(url).apply(options).listener(callback == null ? null
                : new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        @NonNull Target<Drawable> target, boolean isFirstResource) {
                callback.onImageLoaded(null);
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                           Target<Drawable> target,
                                           @NonNull DataSource dataSource, boolean isFirstResource) {
                callback.onImageLoaded(resource);
                return false;
            }
        }).into(view);
    }

    public void displayImage(ImageView view, int placeholder, String url, int error, int fillColor, int radius,
                             LoadCallback callback) {
        loadImage(view, placeholder, url, error, fillColor, radius, callback);
    }

    /**
     * Decodes url to a Bitmap off the main thread; callback hears on the main thread.
     */
    public void loadBitmap(String url, final LoadCallback callback) {
        // Loading against the application means closing a screen does not cancel the request, and
        // the callback can arrive after that screen is gone.
        Glide.with(AMTApplication.getInstance()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onImageLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onImageLoaded(null);
            }

            // Left empty: the target holds no view or bitmap of its own to clear.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * The file of url in Glide's disk cache, downloading it first if needed. Blocks: call it off
     * the main thread.
     */
    public File getCachedFile(String url) throws ExecutionException, InterruptedException {
        // A failed load arrives as ExecutionException, and interrupting the waiting thread raises
        // InterruptedException.
        return Glide.with(AMTApplication.getInstance()).downloadOnly().load(url).submit().get();
    }
}
