/*
 * Loads one page of a user's trends, each read as Trend; the user, keyword and page all come from
 * the caller's map.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The trends of a user, by keyword, a page at a time. */
public class UserTrendPresenter extends BasePresenter {

    public UserTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getTrendList(Map<String, String> params) {
        sendList(ApiConstants.getUserDynamicList, params, Trend.class);
    }

    /**
     * request and getUserTrends both forward to getTrendList unchanged, so all three names send
     * the same request.
     */
    public void request(Map<String, String> params) {
        getTrendList(params);
    }

    public void getUserTrends(Map<String, String> params) {
        getTrendList(params);
    }
}
