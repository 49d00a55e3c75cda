/*
 * Stand-in for Baidu location's BDLocationListener (com.baidu.location), which no registry here
 * serves. Hears each location LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
