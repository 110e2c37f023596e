package com.brarolia.ttcj.dialog;

import android.content.Context;

import com.brarolia.ttcj.R;

/**
 * Tells the shop owner how many days are left before the shop expires.
 */
public class ShopExpireDialog extends OneButtonDialog {

    public ShopExpireDialog(Context context, String days) {
        super(context, 0, context.getString(R.string.shop_expire_hint, days), null);
    }

    public void showDialog() {
        show();
    }
}
