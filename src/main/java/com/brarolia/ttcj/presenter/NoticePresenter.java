/*
 * Loads the notices in a single request with no params and reads each item as Agreement; nothing
 * is filtered or paged here.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Agreement;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The notices. */
public class NoticePresenter extends BasePresenter {

    public NoticePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getNoticeList() {
        sendList(ApiConstants.getNoticeList, null, Agreement.class);
    }
}
