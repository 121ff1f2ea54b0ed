/*
 * Callback delivering loaded advertisement models, or an error message string on failure.
 */
package com.bravevel.patie.callback;

import com.bravevel.patie.model.AdvertisingModel;

import java.util.List;

public interface AdvertisingCallback {
    void onAdsLoaded(List<AdvertisingModel> ads);
    void onError(String error);
}
