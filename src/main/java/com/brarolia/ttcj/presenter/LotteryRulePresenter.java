/*
 * Loads every rule text in one request with no params, so there is no paging; each item is read as
 * PrizeWebBean.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.PrizeWebBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The draw rule texts. */
public class LotteryRulePresenter extends BasePresenter {

    public LotteryRulePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        sendList(ApiConstants.getLotteryRuleExplainList, null, PrizeWebBean.class);
    }
}
