/*
 * Requests the getAuthorityList endpoint with no parameters as a list call, naming VipQuanYi as
 * the element type. The view tells this reply apart by its tag.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.VipQuanYi;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The VIP benefits. */
public class VipQuanYiPresenter extends BasePresenter {

    public VipQuanYiPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getVipQuanYiList() {
        sendList(ApiConstants.getAuthorityList, null, VipQuanYi.class);
    }
}
