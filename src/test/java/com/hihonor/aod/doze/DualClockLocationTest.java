/*
 * Starts the doze service as a dream with a Berlin current city, a Tokyo home city and dual_clocks
 * set to 1, then checks that LocationManager reports a dual clock with Tokyo as home. It then
 * writes dual_clocks while the dream runs and checks that the manager picks up the new home city
 * and turns single. Last, it detaches the dream and destroys the service, and checks that no
 * observer on dual_clocks is left. All setup is in place before startDream runs.
 */
package com.hihonor.aod.doze;

import static com.hihonor.aod.features.time.LocationManagerTest.addCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.service.dreams.IDreamService;

import com.hihonor.android.os.StandInDevice;
import com.hihonor.aod.features.time.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUserManager;

import java.util.TimeZone;

import standin.WeatherProvider;

/**
 * While the AOD shows, the dual clock follows the dual_clocks setting; once the AOD ends,
 * it no longer listens.
 */
@RunWith(RobolectricTestRunner.class)
public class DualClockLocationTest {
    @Test
    public void dualClockFollowsChangesWhileTheAodShows() throws Exception {
        StandInDevice.useApSolution();
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // The default zone matches the current city, so only the Tokyo home city lies in another
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        shadowOf(app.getSystemService(UserManager.class)).setUserState(UserHandle.of(0),
                ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        // Registers the weather provider under the authority that addCity inserts into, so the two
        // rows below land in it.
        Robolectric.setupContentProvider(WeatherProvider.class, "com.hihonor.android.weather");
        // Type 10 is the current city and type 15 the home city.
        addCity(app, 10, "Berlin", "Europe/Berlin");
        addCity(app, 15, "Tokyo", "Asia/Tokyo");
        Settings.System.putInt(resolver, "dual_clocks", 1);
        DozeServiceTest.showWhiteDigitalClockAllDay(app);

        ServiceController<DozeService> controller = Robolectric.buildService(DozeService.class);
        // startDream turns the screen off, creates and binds the service and attaches the dream,
        // and returns the handle used for detach at the end.
        IDreamService dream = new StandInDreamManager().startDream(controller);
        Uri dualClocks = Settings.System.getUriFor("dual_clocks");
        // The dual_clocks observer can appear after attach returns, so this polls up to 100 rounds
        // of idling the main looper and sleeping 20 ms (about 2 s at most) until it is registered.
        for (int i = 0; i < 100 && shadowOf(resolver).getContentObservers(dualClocks).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The assertions read the instance from getInstance and expect it to hold what the running
        // service loaded.
        LocationManager location = LocationManager.getInstance(app);
        assertTrue(location.isDualClock());
        assertEquals("Tokyo", location.getLocationInfo().getHomeLocation());

        // With a new home city from the weather app, dual_clocks is turned off: the clock reads
        // the cities again and turns single.
        addCity(app, 15, "Sydney", "Australia/Sydney");
        Settings.System.putInt(resolver, "dual_clocks", 0);
        // Idling the main looper delivers the settings change to the observer before the state is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(location.isDualClock());
        assertEquals("Sydney", location.getLocationInfo().getHomeLocation());

        // The looper is idled between detach and destroy so the dream's teardown runs first, and
        // only then is the observer list expected to be empty.
        dream.detach();
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        assertTrue(shadowOf(resolver).getContentObservers(dualClocks).isEmpty());
    }
}
