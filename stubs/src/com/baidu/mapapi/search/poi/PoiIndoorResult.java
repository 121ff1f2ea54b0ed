// Stand-in for Baidu Map SDK's PoiIndoorResult (com.baidu.mapapi.search.poi): the answer to an indoor place search,
// which the code never starts.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
