/*
 * Stand-in for Baidu location's BDAbstractLocationListener (com.baidu.location), which no registry
 * here serves. Hears each location LocationClient reports.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
