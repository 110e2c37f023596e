/*
 * Requests the showLogistics endpoint as a list call with the single parameter "id", naming
 * WuLiuInfo as the element type of the reply.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.WuLiuInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The logistics of a prize, newest first. */
public class WuLiuPresenter extends BasePresenter {

    public WuLiuPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getWuLiuInfo(String id) {
        sendList(ApiConstants.showLogistics, params("id", id), WuLiuInfo.class);
    }
}
