/*
 * Posts a single request, setReceiving, with the prize id as the param "id", and has
 * BasePresenter's send read the answer as a String.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Confirms that a prize was received. */
public class PrizeReceivePresenter extends BasePresenter {

    public PrizeReceivePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void setReceiving(String id) {
        send(ApiConstants.setReceiving, params("id", id), String.class);
    }
}
