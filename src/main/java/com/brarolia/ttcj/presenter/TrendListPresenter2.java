/*
 * Loads one page of trends from followed users, each read as Trend; despite the name shared with
 * TrendListPresenter, this class calls the attention list endpoint.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The trends of the followed users, a page at a time. */
public class TrendListPresenter2 extends BasePresenter {

    public TrendListPresenter2(String tag, BaseView view) {
        super(tag, view);
    }

    public void loadTrendList(Map<String, String> params) {
        sendList(ApiConstants.getAttentionDynamicList, params, Trend.class);
    }
}
