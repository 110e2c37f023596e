package com.brarolia.ttcj.dialog;

import android.content.Context;

/**
 * The contact card of a prize winner, for the sponsor: head, name, WeChat, phone and QQ, without
 * a sign and without reporting the copy to the server.
 */
public class ContactDialog2 {
    private ContactDialog dialog;

    public ContactDialog2(Context context, String headImg, String nickname, String wx, String tel, String qq) {
        dialog = new ContactDialog(context, null, headImg, nickname, "", wx, tel, qq);
    }

    public void show() {
        dialog.show();
    }
}
