package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Trend;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The signed-in user's trends to pick into a category (is_add marks those in it), and the adding. */
public class AddTrendPresenter extends BasePresenter {

    public AddTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getTrendList(Map<String, String> params) {
        sendList(ApiConstants.getMydynamicList, params, Trend.class);
    }

    public void addTrends(String ids, String classLabelId) {
        send(ApiConstants.addDynamicClass, params("ids", ids, "dynamic_class_label_id", classLabelId), String.class);
    }
}
