/*
 * Two list requests share the params map shape and the Prize bean: getJoinList reads the joined
 * draws and getHitList the won ones, each from its own endpoint.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The signed-in user's joined draws and won prizes, a page at a time. */
public class UserLotteryPresenter extends BasePresenter {

    public UserLotteryPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getJoinList(Map<String, String> params) {
        sendList(ApiConstants.getUserJoinLotterList, params, Prize.class);
    }

    public void getHitList(Map<String, String> params) {
        sendList(ApiConstants.getUserDrawLotterList, params, Prize.class);
    }
}
