/*
 * Edits go to the same release endpoint that TrendPresenter publishes through, with String as the
 * answer type.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Presenter of the edit-trend screen. */
public class EditTrendPresenter extends BasePresenter {

    public EditTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    /** Saves the new text of the signed-in user's trend. */
    public void edit(String trendId, String title) {
        // The trend is keyed "id" here, where TrendPresenter sends "source_dynamic_id" and
        // "dynamic_img" instead.
        send(ApiConstants.releaseDynamic, params("id", trendId, "dynamic_title", title), String.class);
    }
}
