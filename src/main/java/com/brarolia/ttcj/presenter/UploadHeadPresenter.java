/*
 * Uploads the file with no extra params through the base upload and reads the answer as HeadBean;
 * this one-argument upload overloads that base method.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.HeadBean;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.io.File;

/** Uploads the signed-in user's head image; the answer holds its URL. */
public class UploadHeadPresenter extends BasePresenter {

    public UploadHeadPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void upload(File file) {
        upload(ApiConstants.uploadHeadImg, file, null, HeadBean.class);
    }
}
