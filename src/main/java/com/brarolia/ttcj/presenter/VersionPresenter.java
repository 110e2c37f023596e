/*
 * Requests the versionUpdate endpoint with no parameters and names VersionInfo as the reply type.
 * The view tells this reply apart by the constructor's tag.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.VersionInfo;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** The newest version of the app. */
public class VersionPresenter extends BasePresenter {

    public VersionPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        send(ApiConstants.versionUpdate, null, VersionInfo.class);
    }
}
