/*
 * Sends one report with the target user's id and the written reason; the text is passed as given.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Presenter of the report-user screen. */
public class UserReportPresenter extends BasePresenter {

    public UserReportPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    /** Reports the user with the reason written. */
    public void report(String userId, String content) {
        // The report goes through the feedback-post endpoint, keyed "user_id" and "content", with
        // String as the answer type.
        send(ApiConstants.feedbackPost, params("user_id", userId, "content", content), String.class);
    }
}
