/*
 * Request body with an IMSI, a MAC address and the time of the latest report as a long.
 */
package com.ixrelio.data.remote;

public class LocateRequest {

    public String imsi;
    public String macAddress;
    public long latestReportTime;
}
