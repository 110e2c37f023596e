/*
 * Loads a user's header by sending the id as "user_id" and reading a single UserHead, unlike the
 * list presenters, which use sendList.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.UserHead;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** A user's page header. */
public class UserHeadPresenter extends BasePresenter {

    public UserHeadPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getUserHead(String userId) {
        send(ApiConstants.userDetails, params("user_id", userId), UserHead.class);
    }
}
