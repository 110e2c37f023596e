/*
 * Both calls send the draw id as "task_id" and read the answer as Prize: getDetail loads the draw
 * and join enters it.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** A draw, and joining it (the answer is the new code). */
public class LotteryDetailPresenter extends BasePresenter {

    public LotteryDetailPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getDetail(String taskId) {
        send(ApiConstants.lotteryTaskDetails, params("task_id", taskId), Prize.class);
    }

    /**
     * The type is always fixed to "1", so no other type value can be sent through this presenter.
     */
    public void join(String taskId) {
        send(ApiConstants.clickLottery, params("task_id", taskId, "type", "1"), Prize.class);
    }
}
