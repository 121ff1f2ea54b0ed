// Stand-in for Baidu Map SDK's PoiInfo (com.baidu.mapapi.search.core): one place: name, address and
// location.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
