// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): three linked wheel
// columns (NumberPicker) below the custom layout, shown at the bottom of the activity or in a dialog.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView {

    private final OptionsPickerBuilder builder;
    private final LinearLayout content;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<?> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private FrameLayout overlay;
    private Dialog dialog;
    private View clickView;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setClickable(true);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, content, false);
            content.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        LinearLayout row = new LinearLayout(builder.context);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(builder.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        content.addView(row);
        // A new province refills the cities and districts; a new city refills the districts.
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(1, 0);
                fill(2, 0);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(2, 0);
            }
        });
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(0, builder.option1);
        fill(1, builder.option2);
        fill(2, builder.option3);
    }

    /** Fills a column from its list, chosen by the values of the columns before it. */
    private void fill(int column, int selected) {
        List<?> items = options1;
        int p = wheels[0].getValue();
        if (column >= 1) {
            items = options2 != null && p < options2.size() ? options2.get(p) : null;
        }
        if (column == 2) {
            int c = wheels[1].getValue();
            items = options3 != null && p < options3.size() && c < options3.get(p).size() ? options3.get(p).get(c) : null;
        }
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        names[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            names[i] = text(items.get(i));
        }
        NumberPicker wheel = wheels[column];
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selected, names.length - 1)));
    }

    /** An item's label: its getPickerViewText() when it has one, else toString(). */
    private static String text(Object item) {
        try {
            // Any item with a public getPickerViewText method is labelled through it, found by
            // reflection. The library calls getPickerViewText only for items implementing
            // IPickerViewData and uses toString otherwise. A null item throws here, where the
            // library shows an empty label.
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }

    public void show(View v) {
        clickView = v;
        if (builder.isDialog) {
            if (dialog == null) {
                dialog = new Dialog(builder.context);
                dialog.setContentView(content);
                dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
            }
            dialog.show();
            return;
        }
        if (overlay == null) {
            overlay = new FrameLayout(builder.context);
            overlay.setBackgroundColor(0x60000000);
            overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (builder.outSideCancelable) {
                        dismiss();
                    }
                }
            });
        }
        // The picker is added to the activity's content view at once, with no slide-in animation.
        // The library instead animates it in over the window's decor view and animates it out on
        // dismiss.
        if (overlay.getParent() == null) {
            ViewGroup root = ((Activity) builder.context).findViewById(android.R.id.content);
            root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Hands the current choice of each column to the select listener. */
    public void returnData() {
        builder.selectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), clickView);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
