// Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview): binds the custom layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    /** Called once with the view inflated from the layout given to setLayoutRes. */
    void customLayout(View v);
}
