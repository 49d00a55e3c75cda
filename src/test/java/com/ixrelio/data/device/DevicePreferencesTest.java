/*
 * Checks DevicePreferences, which keeps per-device flags keyed by MAC address. Values written for
 * one address persist across instances and do not show up for another. An explicitly stored false
 * for the fe29 flag is told apart from unset, and clearDevice wipes one device's flags but keeps
 * its last lost time.
 */
package com.ixrelio.data.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C14: the per-device flags keyed by MAC address.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePreferencesTest {

    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String OTHER = "AA:BB:CC:DD:EE:02";

    private final DevicePreferences prefs = new DevicePreferences(RuntimeEnvironment.getApplication());

    @Test
    public void flagsArePerDevice() {
        // Unset numeric values read as -1.
        assertEquals(-1, prefs.getRemindPayDay(MAC));
        assertEquals(-1L, prefs.getLastLostTime(MAC));
        prefs.setLocked(MAC, true);
        prefs.setRgTraceHasGuided(MAC, true);
        prefs.setFe29Read(MAC, true);
        prefs.setRemindPayDay(MAC, 7);
        prefs.setLastLostTime(MAC, 123456L);

        // A new instance reads every value back, while OTHER still sees defaults.
        DevicePreferences reopened = new DevicePreferences(RuntimeEnvironment.getApplication());
        assertTrue(reopened.isLocked(MAC));
        assertTrue(reopened.isRgTraceHasGuided(MAC));
        assertTrue(reopened.isFe29Read(MAC));
        assertEquals(7, reopened.getRemindPayDay(MAC));
        assertEquals(123456L, reopened.getLastLostTime(MAC));
        assertFalse(reopened.isLocked(OTHER));
        assertEquals(-1, reopened.getRemindPayDay(OTHER));
    }

    @Test
    public void fe29StoredTellsFalseFromUnset() {
        // isHasFe29Stored reports whether any value exists, so an explicit false still counts as
        // stored.
        assertFalse(prefs.isHasFe29Stored(MAC));
        prefs.setHasFe29(MAC, false);
        assertTrue(prefs.isHasFe29Stored(MAC));
        assertFalse(prefs.isHasFe29(MAC));
    }

    @Test
    public void clearDeviceKeepsOnlyTheLastLostTime() {
        prefs.setHasFe29(MAC, true);
        prefs.setLocked(MAC, true);
        prefs.setRemindPayDay(MAC, 3);
        prefs.setLastLostTime(MAC, 99L);
        prefs.setLocked(OTHER, true);

        // clearDevice resets MAC's flags but keeps its last lost time at 99, and leaves OTHER's
        // lock alone.
        prefs.clearDevice(MAC);
        assertFalse(prefs.isHasFe29Stored(MAC));
        assertFalse(prefs.isLocked(MAC));
        assertEquals(-1, prefs.getRemindPayDay(MAC));
        assertEquals(99L, prefs.getLastLostTime(MAC));
        assertTrue(prefs.isLocked(OTHER));
    }
}
