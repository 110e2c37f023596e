// Stand-in for AndroidTagView's TagView (co.lujun.androidtagview): one rounded tag of a TagContainerLayout.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView in this stub, unlike AndroidTagView, whose TagView is a plain View that draws its own
 * text and background.
 */
public class TagView extends TextView {

    /** Tag callbacks: a click and a long click on a tag, and a click on its cross. */
    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagCrossClick(int position);

        void onTagLongClick(int position, String text);
    }

    public TagView(Context context, String text) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(0xFF333333);
        setPadding((int) (12 * dp), (int) (5 * dp), (int) (12 * dp), (int) (5 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F2);
        background.setCornerRadius(14 * dp);
        setBackground(background);
    }
}
