/*
 * All three public methods send one request: the trend id as "dynamic_id" and the folder id as
 * "favorites_folder_id", with String as the answer type. No param chooses between adding and
 * removing.
 */
package com.brarolia.ttcj.presenter;

import com.brarolia.ttcj.constants.ApiConstants;
import com.brarolia.ttcj.view.base.BaseView;

/** Favourites a trend into a folder ("" the default one), or removes the favourite. */
public class FavoritesPresenter extends BasePresenter {

    public FavoritesPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void addFavorite(String trendId, String folderId) {
        send(ApiConstants.dynamicFavorites, params("dynamic_id", trendId, "favorites_folder_id", folderId), String.class);
    }

    /**
     * collect and requestFavorite only delegate to addFavorite, so any change to the params
     * belongs there alone.
     */
    public void collect(String trendId, String folderId) {
        addFavorite(trendId, folderId);
    }

    public void requestFavorite(String trendId, String folderId) {
        addFavorite(trendId, folderId);
    }
}
