/*
 * Loads one page of a category's shops from the market list endpoint, each read as UserInfo;
 * loadShops forwards the same map to getShopList.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The shops of a category, a page at a time. */
public class ShopListPresenter extends BasePresenter {

    public ShopListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getShopList(Map<String, String> params) {
        sendList(ApiConstants.getMarketList, params, UserInfo.class);
    }

    public void loadShops(Map<String, String> params) {
        getShopList(params);
    }
}
