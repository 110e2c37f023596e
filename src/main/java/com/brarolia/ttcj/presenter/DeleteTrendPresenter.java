/*
 * Both ids must be given: the trend goes as "dynamic_id" and the category as
 * "dynamic_class_label_id", with String as the answer type.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Takes a trend out of a category. */
public class DeleteTrendPresenter extends BasePresenter {

    public DeleteTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void deleteTrend(String trendId, String classLabelId) {
        send(ApiConstants.delDynamicClass, params("dynamic_id", trendId, "dynamic_class_label_id", classLabelId), String.class);
    }
}
