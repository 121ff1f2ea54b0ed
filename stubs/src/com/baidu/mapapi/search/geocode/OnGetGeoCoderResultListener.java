// Stand-in for Baidu Map SDK's OnGetGeoCoderResultListener (com.baidu.mapapi.search.geocode).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
