package com.ixrelio.model;

/**
 * Lost records merged into one point of a lost line: their position and accuracy, how sure the
 * point is, and the time span they cover (startTime 0 when there is only one time).
 */
public class LostRecordFiltered {
    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final double confidence;
    private final long startTime;
    private final long endTime;

    public LostRecordFiltered(double latitude, double longitude, float accuracy, double confidence, long startTime, long endTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getConfidence() {
        return confidence;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
