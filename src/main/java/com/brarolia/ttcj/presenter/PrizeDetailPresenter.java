/*
 * Loads one won prize by sending its id as "id" and reading the answer as PrizeManager, the same
 * bean the won-prize list uses.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** One won prize. */
public class PrizeDetailPresenter extends BasePresenter {

    public PrizeDetailPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getPrizeDetail(String id) {
        send(ApiConstants.userExchangePrizeDetails, params("id", id), PrizeManager.class);
    }
}
