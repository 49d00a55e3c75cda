/*
 * Stand-in for Baidu location's LocationClientOption (com.baidu.location), which no registry here
 * serves. openGps lets LocationClient use the platform GPS provider; a scanSpan of 1000 ms or more
 * makes it report again every scanSpan ms while started, less means one report per start.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
