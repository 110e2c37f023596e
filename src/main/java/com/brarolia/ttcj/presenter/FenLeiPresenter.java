/*
 * Loads the category list; the params map, which must carry whatever picks the user, is passed
 * unchanged and each item is read as FenLei.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.FenLei;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The categories of a user. */
public class FenLeiPresenter extends BasePresenter {

    public FenLeiPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getFenLeiList(Map<String, String> params) {
        sendList(ApiConstants.getDynamicClassLabelList, params, FenLei.class);
    }
}
