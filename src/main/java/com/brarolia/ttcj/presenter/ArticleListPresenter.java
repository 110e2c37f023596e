package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Agreement;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Help articles of a type. */
public class ArticleListPresenter extends BasePresenter {

    public ArticleListPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getArticleList(String type, String id) {
        sendList(ApiConstants.getArticleList, params("type", type, "id", id), Agreement.class);
    }
}
