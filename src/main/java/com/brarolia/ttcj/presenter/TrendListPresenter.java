/*
 * Loads one page of the user's trends from the up/down list endpoint, each read as Trend; the
 * shelf status and page come from the caller's map, and request forwards to getTrendList.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The signed-in user's trends by shelf status, a page at a time. */
public class TrendListPresenter extends BasePresenter {

    public TrendListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getTrendList(Map<String, String> params) {
        sendList(ApiConstants.getDynamicUpperDownList, params, Trend.class);
    }

    public void request(Map<String, String> params) {
        getTrendList(params);
    }
}
