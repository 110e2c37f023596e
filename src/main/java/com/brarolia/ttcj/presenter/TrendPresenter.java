package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.view.base.BaseView;

/** Presenter of the one-key share screen (its tag reports a finished share). */
public class TrendPresenter extends BasePresenter {

    public TrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }
}
