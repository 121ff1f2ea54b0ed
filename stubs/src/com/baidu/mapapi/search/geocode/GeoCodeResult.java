// Stand-in for Baidu Map SDK's GeoCodeResult (com.baidu.mapapi.search.geocode): the answer to an
// address-to-location search, which the code never starts.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
