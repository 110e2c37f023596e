/*
 * Signs in through the add-login-account endpoint with a map built by the caller and reads the
 * answer as UserInfo; linkAccount forwards to request. The caller decides which fields the map
 * holds, including any stored token.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** Signs in as a linked account (or again with the stored token); the answer is the user with a fresh token. */
public class LinkAccountPresenter extends BasePresenter {

    public LinkAccountPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send(ApiConstants.addLoginAccount, params, UserInfo.class);
    }

    public void linkAccount(Map<String, String> params) {
        request(params);
    }
}
