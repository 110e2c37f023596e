/*
 * Sends the contact type and the user id as given; the type code is not checked against the three
 * listed values before it goes out.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Records that a contact ("1" WeChat, "2" QQ, "3" phone) of a user was copied. */
public class ChatPresenter extends BasePresenter {

    public ChatPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void copyContact(String type, String userId) {
        send(ApiConstants.copyContact, params("type", type, "user_id", userId), String.class);
    }
}
