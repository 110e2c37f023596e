/*
 * Loads one page of favourited trends; the params map goes to sendList as it is, so paging and any
 * filter keys come from the caller, and items are read as Trend.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The trends the signed-in user has favourited, a page at a time. */
public class CollectPresenter extends BasePresenter {

    public CollectPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getCollectList(Map<String, String> params) {
        sendList(ApiConstants.getFavoritesDynamicList, params, Trend.class);
    }
}
