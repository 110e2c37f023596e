package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The users the signed-in user follows, a page at a time. */
public class AttentionPresenter2 extends BasePresenter {

    public AttentionPresenter2(String tag, BaseView view) {
        super(tag, view);
    }

    public void getAttentionList(Map<String, String> params) {
        sendList(ApiConstants.getUserAttentionList, params, UserInfo.class);
    }
}
