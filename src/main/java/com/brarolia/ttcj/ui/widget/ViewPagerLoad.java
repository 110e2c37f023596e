/*
 * Pairs a view factory with a Glide load: createImageView makes a cropping ImageView, and
 * displayImage starts an asynchronous load of path into a view.
 */
package com.brarolia.ttcj.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads one banner image (a url, file, uri or resource id) into its view with Glide.
 */
public class ViewPagerLoad {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
