/*
 * The constructor inflates widget_public_title and keeps its three views; the setters change their
 * image, text and visibility, and the getters hand them out for click listeners and further
 * styling. The right view is one TextView that serves both as text and as icon, the icon being its
 * left compound drawable. initTitle checks both, so calling it after the setters hides an unused
 * right view.
 */
package com.brarolia.ttcj.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarolia.ttcj.R;

/**
 * The title bar of the screens: a back image on the left (public_title_left), the title in the
 * middle and a text or icon on the right (public_title_right). The screen sets the click
 * listeners on getLeftIv() and getRightTv().
 */
public class PublicTitle extends FrameLayout {
    private final ImageView leftIv;
    private final TextView titleTv;
    private final TextView rightTv;

    public PublicTitle(Context context) {
        this(context, null);
    }

    public PublicTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_public_title, this, true);
        leftIv = findViewById(R.id.public_title_left);
        titleTv = findViewById(R.id.public_title_tv);
        rightTv = findViewById(R.id.public_title_right);
    }

    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    /** The left image and its visibility (View.VISIBLE, ...). */
    public void setLeftIv(int imageRes, int visibility) {
        leftIv.setImageResource(imageRes);
        leftIv.setVisibility(visibility);
    }

    /** The right text, with an icon on its left when iconRes is not 0; shown. */
    public void setRightTv(int iconRes, String text) {
        // iconRes goes in the left slot; 0 leaves it empty.
        rightTv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
    }

    /** The right icon alone (0 for none) and the right view's visibility. */
    public void setRightIv(int iconRes, int visibility) {
        rightTv.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // The text is cleared so only the icon shows; with iconRes 0, initTitle then sees the view
        // as empty.
        rightTv.setText("");
        rightTv.setVisibility(visibility);
    }

    /** The bar's background colour, from a colour resource. */
    public void setBackground(int colorRes) {
        // An overload taking a colour resource id; View.setBackground(Drawable) is still there
        // beside it.
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** Hides the right view while it has neither text nor icon. */
    public void initTitle() {
        // Only the left drawable is checked, the slot both right setters fill.
        boolean empty = TextUtils.isEmpty(rightTv.getText()) && rightTv.getCompoundDrawables()[0] == null;
        rightTv.setVisibility(empty ? GONE : VISIBLE);
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }
}
