package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** Accounts linked to the signed-in main account, a page at a time. */
public class AccountListPresenter extends BasePresenter {

    public AccountListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        sendList(ApiConstants.getLoginAccountList, params, UserInfo.class);
    }
}
