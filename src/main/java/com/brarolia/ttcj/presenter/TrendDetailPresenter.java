/*
 * Loads one trend by id, sent as "dynamic_id", and reads the answer as a single Trend; loadDetail
 * only forwards to execute with the same id.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** One trend. */
public class TrendDetailPresenter extends BasePresenter {

    public TrendDetailPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void execute(String trendId) {
        send(ApiConstants.dynamicDetails, params("dynamic_id", trendId), Trend.class);
    }

    public void loadDetail(String trendId) {
        execute(trendId);
    }
}
