// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview): the chosen indexes.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** The index chosen in each column; v is the view given to show(View). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
