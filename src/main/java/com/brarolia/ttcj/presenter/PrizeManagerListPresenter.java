/*
 * Loads one page of won prizes, each read as PrizeManager; the status, type and paging keys all
 * come from the caller's map unchanged.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.PrizeManager;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** Won prizes by status (type "1" the user's, "2" of the user's draws), a page at a time. */
public class PrizeManagerListPresenter extends BasePresenter {

    public PrizeManagerListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getPrizeManagerList(Map<String, String> params) {
        sendList(ApiConstants.getPrizeList, params, PrizeManager.class);
    }

    /**
     * Forwards to getPrizeManagerList, so both names send the identical request.
     */
    public void loadData(Map<String, String> params) {
        getPrizeManagerList(params);
    }
}
