/*
 * Loads one page of favourite folders by passing the caller's params map straight to sendList,
 * with each item read as a CollectPacket; no key is added here.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.CollectPacket;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The favourite folders of the signed-in user, a page at a time. */
public class CollectListPresenter extends BasePresenter {

    public CollectListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getCollectPackets(Map<String, String> params) {
        sendList(ApiConstants.getFavoritesFolderList, params, CollectPacket.class);
    }
}
