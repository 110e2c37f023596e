/*
 * Requests one page of a category's trends from the endpoint it shares with FenleiTrendPresenter;
 * the caller's map is passed unchanged and items are read as Trend.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The trends of a category, a page at a time. */
public class GetClassTrendListPresenter extends BasePresenter {

    public GetClassTrendListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getTrendList(Map<String, String> params) {
        sendList(ApiConstants.getDynamicClassList, params, Trend.class);
    }
}
