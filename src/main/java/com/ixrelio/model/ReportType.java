package com.ixrelio.model;

/**
 * Where a lost record comes from: the phone lost the BLE link, or the tag reported its position
 * over GPRS.
 */
public enum ReportType {
    ble, gprs
}
