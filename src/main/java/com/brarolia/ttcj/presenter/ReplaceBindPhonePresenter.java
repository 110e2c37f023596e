/*
 * Sends the caller's params map unchanged to the replace-phone endpoint, with String as the answer
 * type; nothing here checks what the map holds.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** Replaces the bound phone with a new one. */
public class ReplaceBindPhonePresenter extends BasePresenter {

    public ReplaceBindPhonePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void bind(Map<String, String> params) {
        send(ApiConstants.replacePhone, params, String.class);
    }
}
