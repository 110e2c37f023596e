package com.brarolia.ttcj.dialog;

import android.content.Context;

/**
 * Explains a seller's service (guarantee, 7-day returns, code or style exchange) with the text the
 * server gave for it.
 */
public class RightsDialog extends OneButtonDialog {

    public RightsDialog(Context context, String content) {
        super(context, 0, content, null);
    }

    public void showDialog() {
        show();
    }
}
