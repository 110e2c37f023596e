/*
 * Loads one page of trends from the home list endpoint, each read as Trend; the caller's map sets
 * the category or keyword and the page, and request only calls getTrendList.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** Trends of all shops, by category or keyword, a page at a time. */
public class ShopTrendListPresenter extends BasePresenter {

    public ShopTrendListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getTrendList(Map<String, String> params) {
        sendList(ApiConstants.getDynamicHomeList, params, Trend.class);
    }

    public void request(Map<String, String> params) {
        getTrendList(params);
    }
}
