/*
 * Uses upload with no single file and a map whose values may be of any type, so the pictures
 * travel inside the map itself; the answer is read as Map.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** Publishes a draw: the draw and its prizes as params, each prize's picture in part "prize_img" + its place. */
public class ReleaseLotteryPresenter extends BasePresenter {

    public ReleaseLotteryPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void release(Map<String, ?> params) {
        upload(ApiConstants.releaseLottery, null, params, Map.class);
    }
}
