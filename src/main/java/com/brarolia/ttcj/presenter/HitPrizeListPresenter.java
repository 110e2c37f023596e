/*
 * Loads one page of winners, each row read as PrizeHit; whatever picks the draw and the page comes
 * from the caller's map, which is passed unchanged.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.PrizeHit;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The winners of a draw, a page at a time. */
public class HitPrizeListPresenter extends BasePresenter {

    public HitPrizeListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        sendList(ApiConstants.getHitPrizeList, params, PrizeHit.class);
    }
}
