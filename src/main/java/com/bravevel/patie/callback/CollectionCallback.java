/*
 * Callback delivering a list of collection models with an int total, or an error message.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.CollectionModel;

import java.util.List;

public interface CollectionCallback {
    void onCollectionsLoaded(List<CollectionModel> collections, int total);
    void onError(String error);
}
