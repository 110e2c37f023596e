/*
 * Sends only the trend id as "dynamic_id", with String as the answer type; no date is sent from
 * here.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Moves a trend's date to now. */
public class RefreshTrendPresenter extends BasePresenter {

    public RefreshTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void execute(String trendId) {
        send(ApiConstants.dynamicRefresh, params("dynamic_id", trendId), String.class);
    }
}
