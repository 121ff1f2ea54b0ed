// Stand-in for Baidu Map SDK's PoiResult (com.baidu.mapapi.search.poi): the answer to a place search,
// which the code never starts.
package com.baidu.mapapi.search.poi;

public class PoiResult {
}
