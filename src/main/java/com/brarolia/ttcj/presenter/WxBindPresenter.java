/*
 * Passes the caller's parameter map unchanged to the bindPhone endpoint, naming String as the
 * reply type. The caller chooses every key and value.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** Binds a phone to the signed-in WeChat user. */
public class WxBindPresenter extends BasePresenter {

    public WxBindPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void bind(Map<String, String> params) {
        send(ApiConstants.bindPhone, params, String.class);
    }
}
