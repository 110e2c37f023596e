/*
 * Sends the trend id under "dynamic_id", the key every single-trend request in this package uses;
 * String is the answer type.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Deletes a trend. */
public class DelTrendPresenter extends BasePresenter {

    public DelTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void execute(String trendId) {
        send(ApiConstants.deleteDynamic, params("dynamic_id", trendId), String.class);
    }
}
