package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Adds an address (empty id) or edits one. */
public class AddAddressPresenter extends BasePresenter {

    public AddAddressPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void addAddress(String id, String name, String phone, String area, String address, String isDefault) {
        send(ApiConstants.operateUserAddress, params("id", id, "name", name, "phone", phone, "area", area,
                "address", address, "is_default", isDefault), String.class);
    }
}
