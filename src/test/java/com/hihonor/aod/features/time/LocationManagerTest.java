/*
 * Fills the weather provider with a London current city and a Tokyo home city and refreshes
 * LocationManager. It checks the manager reports a dual clock with London current and Tokyo as
 * home, including the home zone. It then writes dual_clocks 0 and checks that the next refresh
 * drops the dual clock. addCity is the shared helper other tests use to add one city row to the
 * provider.
 */
package com.hihonor.aod.features.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import com.hihonor.aod.monitor.weather.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUserManager;

import java.util.TimeZone;

import standin.WeatherProvider;

/**
 * The dual clock: the weather app's current and home cities and the dual_clocks setting.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    @Test
    public void homeCityInAnotherZoneGivesTheDualClockUnlessSwitchedOff() {
        Application app = RuntimeEnvironment.getApplication();
        // The default zone matches the current city, so the differing zone comes only from the
        // home city.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        shadowOf(app.getSystemService(UserManager.class)).setUserState(UserHandle.of(0),
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        Robolectric.setupContentProvider(WeatherProvider.class, "com.hihonor.android.weather");
        addCity(app, 10, "London", "Europe/London");
        addCity(app, 15, "Tokyo", "Asia/Tokyo");

        LocationManager manager = LocationManager.getInstance(app);
        // The getters are read only after refresh, and the second refresh below is what picks up
        // the setting change.
        manager.refresh();
        LocationInfo info = manager.getLocationInfo();
        assertTrue(manager.isDualClock());
        assertEquals("London", info.getCurrentLocation());
        assertEquals("Tokyo", info.getHomeLocation());
        assertEquals("Asia/Tokyo", info.getHomeTimeZone().getID());

        // dual_clocks is never written before this line, so the dual clock asserted above held
        // with the setting unset.
        Settings.System.putInt(app.getContentResolver(), "dual_clocks", 0);
        manager.refresh();
        assertFalse(manager.isDualClock());
    }

    /** Gives the weather app a city of the type (10 current location, 15 home). */
    public static void addCity(Application app, int type, String name, String zone) {
        // Each call inserts one row, with the lower-cased name as its code, the same name for both
        // the English and native names, the zone in both zone columns, and fixed sunrise and
        // sunset times.
        ContentValues city = new ContentValues();
        city.put("city_type", type);
        city.put("city_code", name.toLowerCase());
        city.put("city_en_name", name);
        city.put("city_native_name", name);
        city.put("time_zone", zone);
        city.put("db_time_zone", zone);
        city.put("sunrise_time", "06:00");
        city.put("sunset_time", "18:00");
        // The row goes to the provider's root authority URI, the one the tests register
        // WeatherProvider under.
        app.getContentResolver().insert(Uri.parse("content://com.hihonor.android.weather"), city);
    }
}
