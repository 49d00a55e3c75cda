/*
 * Checks three static helpers of CoordinateUtil against fixed coordinates. fromWgs84 shifts a
 * WGS-84 point for the map only inside China, matchesRecord decides whether a server fix belongs
 * to a stored lost record, and filterRecords merges records into points of the lost line. Records
 * are built by the record helper through DeviceLostRecordEntity's chained setters, and the
 * Robolectric runner supplies the application context that fromWgs84 takes.
 */
package com.ixrelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.ixrelio.model.DeviceLostRecordEntity;
import com.ixrelio.model.LostRecordFiltered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The position rules of the map screens: the datum shift, which stored record a server fix
 * belongs to, and the points of the lost line.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinateUtilTest {

    private static DeviceLostRecordEntity record(double latitude, double longitude, float accuracy, long time) {
        return new DeviceLostRecordEntity().setLatitude(latitude).setLongitude(longitude).setAccuracy(accuracy).setLostTime(time);
    }

    @Test
    public void wgs84IsShiftedInsideChinaOnly() {
        // The Beijing point moves about 0.0014 degrees north and 0.0062 degrees east, checked to
        // within 0.001, while the Paris point comes back unchanged to within 1e-9.
        LatLng beijing = CoordinateUtil.fromWgs84(RuntimeEnvironment.getApplication(), 39.9087, 116.3975);
        assertEquals(39.9101, beijing.latitude, 0.001);
        assertEquals(116.4037, beijing.longitude, 0.001);
        LatLng paris = CoordinateUtil.fromWgs84(RuntimeEnvironment.getApplication(), 48.8566, 2.3522);
        assertEquals(48.8566, paris.latitude, 1e-9);
        assertEquals(2.3522, paris.longitude, 1e-9);
    }

    @Test
    public void aFixBelongsToARecordAtItsPlaceThatIsNotNewer() {
        DeviceLostRecordEntity lost = record(22.3000, 114.1000, 20f, 1000L);
        // A fix 0.0003 degrees north of the record, about 33m, at a later time matches; a fix 0.01
        // degrees away, about 1.1km, does not; and a fix at time 500, earlier than the record's
        // 1000, does not.
        assertTrue(CoordinateUtil.matchesRecord(lost, new LatLng(22.3003, 114.1000), 2000L));
        assertFalse(CoordinateUtil.matchesRecord(lost, new LatLng(22.3100, 114.1000), 2000L));
        assertFalse(CoordinateUtil.matchesRecord(lost, new LatLng(22.3003, 114.1000), 500L));
    }

    @Test
    public void recordsInARowAtOnePlaceBecomeOnePointOfTheLine() {
        List<LostRecordFiltered> points = CoordinateUtil.filterRecords(Arrays.asList(
                record(22.4000, 114.2000, 30f, 9000L),
                record(22.3000, 114.1000, 200f, 1000L),
                record(22.3002, 114.1000, 10f, 4000L),
                new DeviceLostRecordEntity().setLostTime(5000L)));

        // Four records give two points: the records at 1000 and 4000, which are 0.0002 degrees
        // apart, merge and keep the position and accuracy of the one with accuracy 10, and this
        // point comes ahead of the 9000 record even though that record is listed first.
        assertEquals(2, points.size());
        LostRecordFiltered first = points.get(0);
        assertEquals(22.3002, first.getLatitude(), 1e-9);
        assertEquals(10f, first.getAccuracy(), 0f);
        assertEquals(1.0, first.getConfidence(), 1e-9);
        assertEquals(1000L, first.getStartTime());
        assertEquals(4000L, first.getEndTime());
        assertEquals(0L, points.get(1).getStartTime());
        assertEquals(9000L, points.get(1).getEndTime());
    }
}
