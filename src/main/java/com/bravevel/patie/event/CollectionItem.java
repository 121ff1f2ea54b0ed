/*
 * Pairs a CollectionModel with an ImageView, both fixed at construction and read only through
 * getters.
 */
package com.bravevel.patie.event;

import android.widget.ImageView;

import com.bravevel.patie.model.CollectionModel;

public class CollectionItem {

    private CollectionModel collectionModel;
    /**
     * Holds the view passed as animationImageView.
     */
    private ImageView imageView;

    public CollectionItem(CollectionModel collectionModel, ImageView animationImageView) {
        this.collectionModel = collectionModel;
        this.imageView = animationImageView;
    }


    public ImageView getImageView() {
        return imageView;
    }

    public CollectionModel getCollectionModel() {
        return collectionModel;
    }
}
