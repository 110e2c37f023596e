/*
 * Sends one batch-delete request; the caller must already have joined the ids, because batchDelete
 * passes its string unchanged as the single "ids" param.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Deletes the trends whose ids are joined by '|'. */
public class BatchDelPresenter extends BasePresenter {

    public BatchDelPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void batchDelete(String ids) {
        send(ApiConstants.dynamicBatchDel, params("ids", ids), String.class);
    }
}
