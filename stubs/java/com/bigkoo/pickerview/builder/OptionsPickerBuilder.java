// Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview): settings for
// OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    // Read by OptionsPickerView when it is built.
    public final Context context;
    public final OnOptionsSelectListener selectListener;
    public int layoutRes;
    public CustomListener customListener;
    public boolean isDialog;
    public boolean outSideCancelable = true;
    public int option1, option2, option3;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    /**
     * Hands this builder itself to OptionsPickerView, whereas the library's builder hands over its
     * PickerOptions.
     */
    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
