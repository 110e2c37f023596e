/*
 * request asks for the settings with no params and Map as the answer type, and the overridden keep
 * copies every entry into SpUtils under its own key. getIndexImg sends the same request.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseView;

import java.util.Map;

/** The app settings and images (preference name to value); kept in SpUtils, where the screens read them. */
public class IndexImgPresenter extends BasePresenter {

    public IndexImgPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        send(ApiConstants.getSystemConfig, null, Map.class);
    }

    public void getIndexImg() {
        request();
    }

    /**
     * A null payload is skipped; otherwise every key must be a String for the cast, and each value
     * is stored exactly as it came.
     */
    @Override
    protected void keep(Object data) {
        if (data == null) return;
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            SpUtils.put((String) e.getKey(), e.getValue());
        }
    }
}
