package com.ixrelio.push;

import java.io.Serializable;

/**
 * A pushed SOS or lost message with the place it tells of, handed to the map screens as the
 * "SosMessage" extra.
 */
public class PushMessage implements Serializable {

    public enum Type {
        sos, lost
    }

    private Type type;
    private String description;
    private double latitude;
    private double longitude;
    /**
     * Radius of the place in metres.
     */
    private double radius;
    /**
     * When it happened, in milliseconds; 0 when not known.
     */
    private long time;

    public Type getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }

    public long getTime() {
        return time;
    }
}
