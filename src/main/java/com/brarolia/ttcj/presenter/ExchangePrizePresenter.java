/*
 * Sends the won-prize id, the address string and the remarks in one request; the caller must join
 * the address parts with '|' beforehand, because nothing here builds it.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Redeems a won prize to an address ("name|phone|address"). */
public class ExchangePrizePresenter extends BasePresenter {

    public ExchangePrizePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void exchange(String id, String address, String remarks) {
        send(ApiConstants.setExchangePrize, params("id", id, "address", address, "remarks", remarks), String.class);
    }
}
