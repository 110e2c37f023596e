/*
 * Sends only "dynamic_id", with no on or off flag, so one call serves both directions.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Puts a trend on top, or takes it off top. */
public class TopTrendPresenter extends BasePresenter {

    public TopTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void execute(String trendId) {
        send(ApiConstants.dynamicTop, params("dynamic_id", trendId), String.class);
    }
}
