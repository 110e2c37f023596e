/*
 * Hits the same endpoint as GetClassTrendListPresenter and reads items as Trend; only the caller's
 * params decide which category and user come back.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The trends of a category of another user, a page at a time. */
public class FenleiTrendPresenter extends BasePresenter {

    public FenleiTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getFenLeiTrends(Map<String, String> params) {
        sendList(ApiConstants.getDynamicClassList, params, Trend.class);
    }
}
