/*
 * release joins the photo paths into one string and sends it with the source trend id and the
 * title to the release endpoint that EditTrendPresenter also uses.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

import org.devio.takephoto.model.TImage;

import java.util.List;

/** Presenter of the one-key share screen (its tag reports a finished share). */
public class TrendPresenter extends BasePresenter {

    public TrendPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    /** Publishes the trend again as the signed-in user's: this title, these photos in this order. */
    public void release(String sourceId, String title, List<TImage> images) {
        StringBuilder imgs = new StringBuilder();
        for (TImage image : images) {
            // A '|' goes before every path except the first, so paths a, b, c become "a|b|c" and
            // an empty list sends ""; each path is the image's original one.
            imgs.append(imgs.length() == 0 ? "" : "|").append(image.getOriginalPath());
        }
        send(ApiConstants.releaseDynamic, params("source_dynamic_id", sourceId, "dynamic_title", title,
                "dynamic_img", imgs.toString()), String.class);
    }
}
