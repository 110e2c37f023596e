/*
 * Loads one page of a draw's entries, each read as Prize, from the caller's params map passed
 * unchanged; getJoinList only calls request with the same map.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The entries of a draw, a page at a time. */
public class JoinPrizeListPresenter extends BasePresenter {

    public JoinPrizeListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        sendList(ApiConstants.getLotterTaskJoinList, params, Prize.class);
    }

    public void getJoinList(Map<String, String> params) {
        request(params);
    }
}
