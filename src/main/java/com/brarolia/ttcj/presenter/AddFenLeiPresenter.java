package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.FenLeiAddSucBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.io.File;
import java.util.Map;

/** Creates a category with its cover; the answer holds the new id. */
public class AddFenLeiPresenter extends BasePresenter {

    public AddFenLeiPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void addFenLei(File cover, Map<String, String> params) {
        upload(ApiConstants.setingDynamicClassLabel, cover, params, FenLeiAddSucBean.class);
    }
}
