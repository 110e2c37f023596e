/*
 * Asks for one page of the browse history; the caller's map is passed through untouched, so any
 * page keys must already be in it, and each item is read as a Trend.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The trends the signed-in user has opened, newest first, a page at a time. */
public class BrowsePresenter extends BasePresenter {

    public BrowsePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getBrowseList(Map<String, String> params) {
        sendList(ApiConstants.getDynamicBrowseList, params, Trend.class);
    }
}
