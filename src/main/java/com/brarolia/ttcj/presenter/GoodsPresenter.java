/*
 * Fetches every shop category with no params; the overridden keep hook then stores the list in
 * GoodsCache and sets a success flag in SpUtils. loadGoods sends the same request.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.bean.Goods;
import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.database.cache.GoodsCache;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.List;

/** The shop categories; kept in GoodsCache, where the views read them. */
public class GoodsPresenter extends BasePresenter {

    public GoodsPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void getGoodClasses() {
        sendList(ApiConstants.getClassList, null, Goods.class);
    }

    public void loadGoods() {
        getGoodClasses();
    }

    /**
     * Casts the payload to List<Goods> unchecked, matching the Goods class given to sendList; the
     * flag is written only after the cache save.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void keep(Object data) {
        GoodsCache.getInstance().saveGoods((List<Goods>) data);
        SpUtils.put(ApiConstants.keyGetGoodSuccess, true);
    }
}
