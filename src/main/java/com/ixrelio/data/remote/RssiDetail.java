/*
 * Plain holder for raw and processed signal strength values and thresholds.
 */
package com.ixrelio.data.remote;

public class RssiDetail {
    public double rawRssi;
    public double resultRssi;
    public double rssiTh;
    public double kMotion;
    public double kMotionTh;
}
