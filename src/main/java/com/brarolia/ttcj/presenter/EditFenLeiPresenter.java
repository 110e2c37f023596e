/*
 * Uses upload rather than send, so the cover travels as a file beside the params map; the map,
 * built by the caller, carries every text field unchanged.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import java.io.File;
import java.util.Map;

/** Renames a category, with a new cover when one is given. */
public class EditFenLeiPresenter extends BasePresenter {

    public EditFenLeiPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void editFenLei(File cover, Map<String, String> params) {
        upload(ApiConstants.editDynamicClassLabel, cover, params, String.class);
    }
}
