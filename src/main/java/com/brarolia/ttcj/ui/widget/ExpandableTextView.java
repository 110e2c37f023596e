/*
 * Its own click listener toggles between three ellipsized lines and no limit, and setContent sets
 * the text together with a starting state, so each new text starts in the state the caller gives
 * rather than the one the last text was left in.
 */
package com.brarolia.ttcj.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that shows a few lines, ellipsized, and the whole of it after a tap; a second tap folds
 * it again.
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself also makes the view clickable; a later outside setOnClickListener
        // would replace the toggle.
        setOnClickListener(this);
    }

    /** Shows the text, folded when collapsed is true. */
    public void setContent(CharSequence content, boolean collapsed) {
        setText(content);
        setCollapsed(collapsed);
    }

    private void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        if (collapsed) {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // Integer.MAX_VALUE lifts the line limit, and a null ellipsize stops the end cut.
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }

    @Override
    public void onClick(View v) {
        setCollapsed(!collapsed);
    }
}
