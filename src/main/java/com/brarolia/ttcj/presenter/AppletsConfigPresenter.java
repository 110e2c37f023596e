package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.WxAppBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The WeChat mini program settings. */
public class AppletsConfigPresenter extends BasePresenter {

    public AppletsConfigPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        send(ApiConstants.getAppletsConfig, null, WxAppBean.class);
    }
}
