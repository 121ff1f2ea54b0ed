// Stand-in for Baidu location's BDLocationListener (com.baidu.location): receives each location fix.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
