package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.ActivityBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The activity shown in a dialog on the main screen. */
public class ActivityListPresenter extends BasePresenter {

    public ActivityListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        send(ApiConstants.showMerchantOpenScreen, null, ActivityBean.class);
    }
}
