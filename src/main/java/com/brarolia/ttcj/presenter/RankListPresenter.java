/*
 * Uses send, not sendList, so the whole answer is read as one RankBean rather than a list of
 * items; the params map is passed unchanged.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.RankBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The ranking of a draw, with the signed-in user's own row. */
public class RankListPresenter extends BasePresenter {

    public RankListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void loadData(Map<String, String> params) {
        send(ApiConstants.getLotterRankingList, params, RankBean.class);
    }
}
