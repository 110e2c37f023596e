package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Follows a user, or unfollows one already followed. */
public class AttentionPresenter extends BasePresenter {

    public AttentionPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void attention(String userId) {
        send(ApiConstants.userAttention, params("user_id", userId), String.class);
    }
}
