/*
 * Loads one page of draws from the home list endpoint, each read as Prize; the params map, paging
 * included, is passed on unchanged.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The draws, a page at a time. */
public class PrizeListPresenter extends BasePresenter {

    public PrizeListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        sendList(ApiConstants.getLotteryHomeList, params, Prize.class);
    }
}
