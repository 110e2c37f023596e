/*
 * Sends the address id and the flag as given; isDefault is a String, so a value other than "1" or
 * "0" reaches the server unchecked.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Makes an address the default one ("1") or not ("0"). */
public class SetDefaultAddressPresenter extends BasePresenter {

    public SetDefaultAddressPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void setDefault(String id, String isDefault) {
        send(ApiConstants.setDefaultAddress, params("id", id, "is_default", isDefault), String.class);
    }
}
