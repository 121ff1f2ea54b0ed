// Stand-in for Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map): the drawable resource of a
// marker or location icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
