/*
 * Works like the plain-account unlink but targets the shop-account endpoint; the id goes as
 * "user_id" and String is the answer type.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Unlinks a linked shop account. */
public class DelShopAccountPresenter extends BasePresenter {

    public DelShopAccountPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(String userId) {
        send(ApiConstants.delMerchantLoginAccount, params("user_id", userId), String.class);
    }
}
