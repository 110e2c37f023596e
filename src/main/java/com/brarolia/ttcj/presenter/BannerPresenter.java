package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.BannerBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The banners of a category ("1" shops, "2" trends). */
public class BannerPresenter extends BasePresenter {

    public BannerPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getBanner(boolean showLoading, String classId, String type) {
        this.showLoading = showLoading;
        sendList(ApiConstants.getCarouselMap, params("class_id", classId, "type", type), BannerBean.class);
    }
}
