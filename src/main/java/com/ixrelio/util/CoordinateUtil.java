package com.ixrelio.util;

import android.content.Context;
import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.ixrelio.model.DeviceLostRecord;
import com.ixrelio.model.LostRecordFiltered;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Positions of the map screens (AMap's LatLng, on the Google map screen too) and the points of
 * the lost line.
 */
public final class CoordinateUtil {

    /**
     * Fixes this close (in metres, or within the stored record's accuracy if larger) are one place.
     */
    private static final float SAME_PLACE_METRES = 50f;

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordinateUtil() {
    }

    /**
     * A WGS-84 position as AMap draws it: shifted to GCJ-02 inside China, unchanged elsewhere.
     */
    public static LatLng fromWgs84(Context context, Double latitude, Double longitude) {
        double[] gcj = wgs84ToGcj02(latitude, longitude);
        return new LatLng(gcj[0], gcj[1]);
    }

    /**
     * True when a server fix at this place and time belongs to the stored record: it lies at the
     * record's place and is not older than the record.
     */
    public static Boolean matchesRecord(DeviceLostRecord record, LatLng latLng, long time) {
        if (record.getLatitude() == null || record.getLongitude() == null) {
            return false;
        }
        float radius = record.getAccuracy() != null ? Math.max(SAME_PLACE_METRES, record.getAccuracy()) : SAME_PLACE_METRES;
        return distance(record.getLatitude(), record.getLongitude(), latLng.latitude, latLng.longitude) <= radius
                && time >= record.getLostTime();
    }

    /**
     * The points of the lost line, oldest first: records in a row at one place become one point at
     * the most accurate of them, spanning their times. Records without a position are left out.
     */
    public static List<LostRecordFiltered> filterRecords(List<? extends DeviceLostRecord> records) {
        List<DeviceLostRecord> sorted = new ArrayList<>();
        for (DeviceLostRecord record : records) {
            if (record.getLatitude() != null && record.getLongitude() != null) {
                sorted.add(record);
            }
        }
        Collections.sort(sorted, (a, b) -> Long.compare(a.getLostTime(), b.getLostTime()));

        List<LostRecordFiltered> points = new ArrayList<>();
        int start = 0;
        while (start < sorted.size()) {
            DeviceLostRecord first = sorted.get(start);
            DeviceLostRecord best = first;
            long startTime = first.getLostTimeStart() != 0 ? first.getLostTimeStart() : first.getLostTime();
            long endTime = first.getLostTime();
            int end = start + 1;
            while (end < sorted.size()) {
                DeviceLostRecord next = sorted.get(end);
                if (distance(first.getLatitude(), first.getLongitude(), next.getLatitude(), next.getLongitude()) > SAME_PLACE_METRES) {
                    break;
                }
                if (accuracy(next) < accuracy(best)) {
                    best = next;
                }
                endTime = Math.max(endTime, next.getLostTime());
                end++;
            }
            float accuracy = accuracy(best);
            points.add(new LostRecordFiltered(best.getLatitude(), best.getLongitude(), accuracy, confidence(accuracy),
                    startTime != endTime ? startTime : 0L, endTime));
            start = end;
        }
        return points;
    }

    /**
     * True when the position lies inside mainland China (a rough box, as the GCJ-02 shift uses).
     */
    public static boolean isInChina(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }

    private static float distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] result = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, result);
        return result[0];
    }

    private static float accuracy(DeviceLostRecord record) {
        return record.getAccuracy() != null ? record.getAccuracy() : SAME_PLACE_METRES;
    }

    /**
     * 1 for a fix within 50 m, falling to 0.3 at 500 m and beyond.
     */
    private static double confidence(float accuracy) {
        double confidence = 1.0 - (accuracy - SAME_PLACE_METRES) / 450.0 * 0.7;
        return Math.max(0.3, Math.min(1.0, confidence));
    }

    /**
     * The GCJ-02 latitude and longitude of a WGS-84 position inside China; outside, the same.
     */
    private static double[] wgs84ToGcj02(double latitude, double longitude) {
        if (!isInChina(latitude, longitude)) {
            return new double[] {latitude, longitude};
        }
        double x = longitude - 105.0;
        double y = latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[] {latitude + dLat, longitude + dLng};
    }
}
