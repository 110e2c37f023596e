/*
 * Loads all shop services in one request with no params, reading each item as SupportBean; there
 * is no paging or filtering.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.SupportBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The services a shop can offer. */
public class SupportPresenter extends BasePresenter {

    public SupportPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        sendList(ApiConstants.getServiceList, null, SupportBean.class);
    }
}
