/*
 * Loads one page of the user's codes in a draw, each read as Prize; the draw and the paging keys
 * come entirely from the caller's map.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The signed-in user's codes in a draw, a page at a time. */
public class PrizeCodePresenter extends BasePresenter {

    public PrizeCodePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getPrizeCodeList(Map<String, String> params) {
        sendList(ApiConstants.getLotteryUserCodeList, params, Prize.class);
    }
}
