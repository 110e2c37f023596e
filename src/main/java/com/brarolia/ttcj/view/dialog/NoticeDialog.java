/*
 * Fixes the text of OneButtonDialog to the refresh notice string and passes type through
 * unchanged.
 */
package com.brarolia.ttcj.view.dialog;

import android.content.Context;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.dialog.OneButtonDialog;

/**
 * A notice the server's refusal calls for; type 2 is a refused trend refresh, the only one the
 * callers show.
 */
public class NoticeDialog extends OneButtonDialog {

    public NoticeDialog(Context context, int type) {
        super(context, type, context.getString(R.string.notice_refresh), null);
    }
}
