/*
 * Sends the id under "user_id" to the unlink endpoint with String as the answer type; the id is
 * not checked for null or empty here.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Unlinks a linked account. */
public class DelAccountPresenter extends BasePresenter {

    public DelAccountPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(String userId) {
        send(ApiConstants.delLoginAccount, params("user_id", userId), String.class);
    }
}
