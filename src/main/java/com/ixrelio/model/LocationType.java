package com.ixrelio.model;

/**
 * Coordinate system of a position: WGS84 (GPS) or GCJ02 (the one maps in China use).
 */
public enum LocationType {
    WGS84, GCJ02
}
