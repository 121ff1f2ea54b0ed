// Stand-in for Baidu Map SDK's OverlayOptions (com.baidu.mapapi.map): what is added to the map as an
// overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
