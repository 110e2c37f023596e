package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.io.File;
import java.util.Map;

/** Publishes a draw: the first prize's cover in part "file", the draw and its prizes as params. */
public class ReleaseLotteryPresenter extends BasePresenter {

    public ReleaseLotteryPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void release(File cover, Map<String, String> params) {
        upload(ApiConstants.releaseLottery, cover, params, Map.class);
    }
}
