package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Records (or changes) the shipment of a won prize. */
public class AddLogisticsPresenter extends BasePresenter {

    public AddLogisticsPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void addLogistics(String id, String deliveryType, String deliveryNo) {
        send(ApiConstants.addLogistics, params("id", id, "delivery_type", deliveryType, "delivery_no", deliveryNo), String.class);
    }
}
