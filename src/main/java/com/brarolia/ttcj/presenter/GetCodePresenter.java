/*
 * Asks for a code by phone and type; the type string is sent as given, so a value other than the
 * two listed ones reaches the server unchecked.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Sends a verification code to a phone (type "4" bind, "5" replace). */
public class GetCodePresenter extends BasePresenter {

    public GetCodePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getCode(String phone, String type) {
        send(ApiConstants.getCode, params("phone", phone, "type", type), String.class);
    }
}
