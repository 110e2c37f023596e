/*
 * Takes off one trend by id; unlike the batch up/down request, it sends a single "dynamic_id"
 * rather than a joined "ids" string.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Takes a trend off shelf. */
public class DownLineTrendPresenter extends BasePresenter {

    public DownLineTrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void execute(String trendId) {
        send(ApiConstants.dynamicDown, params("dynamic_id", trendId), String.class);
    }
}
