/*
 * Checks AppPreferences on Robolectric's shared preferences. Values written through one instance
 * are read back through a new one, and clearAll empties them. Leaving the airport also clears
 * airplane mode. The failed-arcboot addresses behave as a comma-joined list. The notification-bar
 * flag is written when it is initialised.
 */
package com.ixrelio.data.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrelio.util.AppLocales;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C13: the app-wide preference store.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private Context context;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(context);
    }

    @Test
    public void storesValuesAcrossInstancesUntilCleared() {
        assertNull(prefs.getAccessToken());
        // A fresh store has no token and reports the default app password shown.
        assertEquals("1111", prefs.getAppPassword());
        prefs.setAccessToken("token-1");
        prefs.saveAppPassword("2468");
        prefs.setRgLocale(AppLocales.AppLocale.ENGLISH);
        prefs.setCaseViewShown(42);

        // A second instance on the same context sees the writes, so the values live in shared
        // preferences rather than in the object.
        AppPreferences other = new AppPreferences(context);
        assertEquals("token-1", other.getAccessToken());
        assertEquals("2468", other.getAppPassword());
        // The locale is stored as its enum name.
        assertEquals("ENGLISH", other.getRgLocale());
        assertTrue(other.isCaseViewShown(42));
        assertFalse(other.isCaseViewShown(43));

        // Clearing through one instance is seen through the other.
        other.clearAll();
        assertNull(prefs.getAccessToken());
        assertFalse(prefs.isCaseViewShown(42));
    }

    @Test
    public void leavingTheAirportTurnsAirplaneModeOff() {
        prefs.setAirplaneMode(true);
        prefs.setInAirport(true);
        assertTrue(prefs.isInAirport());
        assertTrue(prefs.isAirplaneMode());

        // setInAirport(false) also resets the airplane flag, so a caller need not clear it
        // separately.
        prefs.setInAirport(false);
        assertFalse(prefs.isInAirport());
        assertFalse(prefs.isAirplaneMode());
    }

    @Test
    public void failedArcbootAddressesAreACommaList() {
        prefs.addFailedArcbootAddress("AA");
        // The empty address is dropped while duplicates are kept, giving AA,BB,BB,CC.
        prefs.addFailedArcbootAddress("");
        prefs.addFailedArcbootAddress("BB");
        prefs.addFailedArcbootAddress("BB");
        prefs.addFailedArcbootAddress("CC");
        assertEquals("AA,BB,BB,CC", prefs.getFailedArcbootAddresses());

        // Removing BB drops every copy, not just one.
        prefs.removeFailedArcbootAddress("BB");
        assertEquals("AA,CC", prefs.getFailedArcbootAddresses());
        prefs.removeFailedArcbootAddress("AA");
        prefs.removeFailedArcbootAddress("CC");
        // With every address removed, the list reads as an empty string, not null.
        assertEquals("", prefs.getFailedArcbootAddresses());

        prefs.addFailedArcbootAddress("DD");
        prefs.clearFailedArcbootAddresses();
        assertEquals("", prefs.getFailedArcbootAddresses());
    }

    @Test
    public void notificationBarDarknessIsStoredOnce() {
        prefs.initNotificationBarDark(context);
        // From Android N on nothing is detected, so false is stored.
        assertFalse(prefs.isNotificationBarDark());
        // The key exists in the package's default preferences file, which shows false was written
        // rather than merely defaulted.
        assertTrue(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .contains("pref_is_notification_bar_dark"));
    }
}
