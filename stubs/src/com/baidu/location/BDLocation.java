// Stand-in for Baidu location's BDLocation (com.baidu.location): one location fix, with its result
// type, coordinates, accuracy radius and (when asked for) address.
package com.baidu.location;

/**
 * Fields are package-private, so only code in this package sets them; a new instance reads
 * TypeNone, zero coordinates and null address.
 */
public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeNone;
    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String province;
    String city;
    String buildingName;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getBuildingName() {
        return buildingName;
    }
}
