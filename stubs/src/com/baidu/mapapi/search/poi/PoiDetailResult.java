// Stand-in for Baidu Map SDK's PoiDetailResult (com.baidu.mapapi.search.poi): the answer to a place detail search,
// which the code never starts.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
