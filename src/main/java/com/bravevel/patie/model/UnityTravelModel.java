/*
 * Carries a list of PostInfoModel together with a long timestamp and a longitude and latitude.
 */
package com.bravevel.patie.model;

import java.util.List;

public class UnityTravelModel {

    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<PostInfoModel> postInfoModelsForTravel;
    private long timestamp;
    /**
     * These are boxed Doubles, so each coordinate is null until set. Unboxing a null into a double
     * throws NullPointerException, so check both coordinates before arithmetic.
     */
    private Double spaceLocationLongitude;
    private Double spaceLocationLatitude;


    public List<PostInfoModel> getPostInfoModelsForTravel() {
        return postInfoModelsForTravel;
    }

    public void setPostInfoModelsForTravel(List<PostInfoModel> postInfoModelsForTravel) {
        this.postInfoModelsForTravel = postInfoModelsForTravel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Double getSpaceLocationLongitude() {
        return spaceLocationLongitude;
    }

    public void setSpaceLocationLongitude(Double spaceLocationLongitude) {
        this.spaceLocationLongitude = spaceLocationLongitude;
    }

    public Double getSpaceLocationLatitude() {
        return spaceLocationLatitude;
    }

    public void setSpaceLocationLatitude(Double spaceLocationLatitude) {
        this.spaceLocationLatitude = spaceLocationLatitude;
    }
}
