package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** Adds a link, or edits the one whose id is in the params. */
public class AddLinkPresenter extends BasePresenter {

    public AddLinkPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void addLink(Map<String, String> params) {
        send(ApiConstants.operateMoveLink, params, String.class);
    }
}
