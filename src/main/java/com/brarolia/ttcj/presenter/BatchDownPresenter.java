/*
 * Sends the joined ids as the single "ids" param, with String as the answer type; no param says
 * whether each trend goes up or down.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Puts on or takes off shelf the trends whose ids are joined by '|'. */
public class BatchDownPresenter extends BasePresenter {

    public BatchDownPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void batchUpDown(String ids) {
        send(ApiConstants.dynamicBatchUpperDown, params("ids", ids), String.class);
    }

    /**
     * Sends the same request as batchUpDown with the same ids.
     */
    public void request(String ids) {
        batchUpDown(ids);
    }
}
