/*
 * Every background here is a new GradientDrawable set on the view. setShape and its renamed
 * forwards pass one radius on to setCornerBackground. That method and setGradientBackground share
 * two helpers: radii turns four dp radii into the eight-value pixel array, and paint adds the
 * stroke. Colour ids are resolved once, at call time, against the view's context.
 */
package com.brarolia.ttcj.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Rounded backgrounds built in code. Sizes are in dp; colours are colour resource ids, and 0
 * leaves the stroke or the fill out. Corners go top-left, top-right, bottom-right, bottom-left.
 */
public class ShapeUtils {

    /**
     * Stroke strokeWidth of strokeColor, every corner radius, filled with fillColor.
     */
    public static void setShape(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        // One radius goes to all four corners, so setShape(v, 1, c, 4, f) gives the same
        // background as setCornerBackground(v, 1, c, 4, 4, 4, 4, f).
        setCornerBackground(view, strokeWidth, strokeColor, radius, radius, radius, radius, fillColor);
    }

    public static void setShapeBackground(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        setShape(view, strokeWidth, strokeColor, radius, fillColor);
    }

    public static void setRoundBackground(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        setShape(view, strokeWidth, strokeColor, radius, fillColor);
    }

    public static void setRoundShape(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        setShape(view, strokeWidth, strokeColor, radius, fillColor);
    }

    public static void setBackgroundShape(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        setShape(view, strokeWidth, strokeColor, radius, fillColor);
    }

    public static void applyShape(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        setShape(view, strokeWidth, strokeColor, radius, fillColor);
    }

    public static void createBackground(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        setShape(view, strokeWidth, strokeColor, radius, fillColor);
    }

    public static void setBorder(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        setShape(view, strokeWidth, strokeColor, radius, fillColor);
    }

    public static void setStrokeBackground(View view, float strokeWidth, int strokeColor, float radius, int fillColor) {
        setShape(view, strokeWidth, strokeColor, radius, fillColor);
    }

    /**
     * Like setShape, with each corner's radius of its own.
     */
    public static void setCornerBackground(View view, float strokeWidth, int strokeColor, float topLeft,
                                           float topRight, float bottomRight, float bottomLeft, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        // Set explicitly, because corner radii apply only to a rectangle.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radii(topLeft, topRight, bottomRight, bottomLeft));
        // The stroke is added only when both strokeWidth and strokeColor are set; otherwise the
        // shape has no outline.
        paint(view, drawable, strokeWidth, strokeColor);
        // With fillColor 0 no colour is set, so the inside stays transparent and only the stroke
        // shows.
        if (fillColor != 0) {
            drawable.setColor(ContextCompat.getColor(view.getContext(), fillColor));
        }
        view.setBackground(drawable);
    }

    public static void setCornersBackground(View view, float strokeWidth, int strokeColor, float topLeft,
                                            float topRight, float bottomRight, float bottomLeft, int fillColor) {
        setCornerBackground(view, strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, fillColor);
    }

    public static void setRadiiShape(View view, float strokeWidth, int strokeColor, float topLeft,
                                     float topRight, float bottomRight, float bottomLeft, int fillColor) {
        setCornerBackground(view, strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, fillColor);
    }

    public static void setStrokeCornerBackground(View view, float strokeWidth, int strokeColor, float topLeft,
                                                 float topRight, float bottomRight, float bottomLeft, int fillColor) {
        setCornerBackground(view, strokeWidth, strokeColor, topLeft, topRight, bottomRight, bottomLeft, fillColor);
    }

    /**
     * A shape of type shape (GradientDrawable.RECTANGLE is 0) with the three colours as a
     * gradient along orientation.
     */
    public static void setGradientBackground(View view, float strokeWidth, int strokeColor, float radius, int shape,
                                             int startColor, int centerColor, int endColor,
                                             GradientDrawable.Orientation orientation) {
        // Unlike the fill in setCornerBackground, all three colours are resolved here with no
        // check for 0, so each must be a real colour resource id. They run from start to end along
        // orientation.
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{
                ContextCompat.getColor(view.getContext(), startColor),
                ContextCompat.getColor(view.getContext(), centerColor),
                ContextCompat.getColor(view.getContext(), endColor)});
        // shape can be any GradientDrawable shape; the radii set next only affect a rectangle.
        drawable.setShape(shape);
        drawable.setCornerRadii(radii(radius, radius, radius, radius));
        paint(view, drawable, strokeWidth, strokeColor);
        view.setBackground(drawable);
    }

    public static void setGradientShape(View view, float strokeWidth, int strokeColor, float radius, int shape,
                                        int startColor, int centerColor, int endColor,
                                        GradientDrawable.Orientation orientation) {
        setGradientBackground(view, strokeWidth, strokeColor, radius, shape, startColor, centerColor, endColor, orientation);
    }

    private static float[] radii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each radius is rounded to whole pixels by dp2px before it becomes a float.
        float tl = ScreenUtils.dp2px(topLeft);
        float tr = ScreenUtils.dp2px(topRight);
        float br = ScreenUtils.dp2px(bottomRight);
        float bl = ScreenUtils.dp2px(bottomLeft);
        // GradientDrawable reads an x and a y radius per corner, clockwise from top-left, so each
        // pixel value is written twice. radii(4, 4, 0, 0) at density 2 gives {8, 8, 8, 8, 0, 0, 0,
        // 0}.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    private static void paint(View view, GradientDrawable drawable, float strokeWidth, int strokeColor) {
        // A negative width skips the stroke just like zero does.
        if (strokeWidth > 0 && strokeColor != 0) {
            // The width goes through dp2px, so a width of 1 dp at density 3 draws a 3 px stroke.
            drawable.setStroke(ScreenUtils.dp2px(strokeWidth), ContextCompat.getColor(view.getContext(), strokeColor));
        }
    }
}
