/*
 * The first test forces a 24-hour clock and the Paris zone, then builds a single clock and checks
 * its time and date text. It then registers WeatherProvider with a Tokyo and a Paris city and
 * checks the dual clock's home city, home time and current time. The second test binds
 * KeyguardRefreshClockService under a com.android.systemui component and creates the wallpaper
 * folder. It then saves a coloured style and checks that queryClockStyle reads the colour back and
 * that the keyguard service was told once.
 */
package com.hihonor.keyguard.plugin.clock;

import static com.hihonor.aod.features.time.LocationManagerTest.addCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import com.hihonor.keyguard.plugin.clock.factory.IDualClockFactory;
import com.hihonor.keyguard.plugin.clock.factory.ISingleClockFactory;
import com.hihonor.keyguard.plugin.clock.common.GlobalTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import standin.KeyguardRefreshClockService;
import standin.WeatherProvider;

@RunWith(RobolectricTestRunner.class)
public class ClockManagerImplTest {
    @Test
    public void singleAndDualClockShowTheTime() {
        Application app = RuntimeEnvironment.getApplication();
        // Forces 24-hour text, so the shown time can be compared with the HH:mm pattern in
        // assertShowsTime.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // Changes the JVM default zone, which gives the single clock and the dual clock's current
        // side Paris time.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));

        // Taken before any clock is built; assertShowsTime also accepts the minute at the moment
        // it checks, so a minute change during the test does not fail it.
        long start = System.currentTimeMillis();
        ISingleClockFactory single = ClockManagerImpl.getSingleClockFactory(app, 1);
        single.refreshClock();
        assertShowsTime(start, "Europe/Paris", single.getViewTime().getText());
        assertTrue(single.getViewDate().getText().length() > 0);

        Robolectric.setupContentProvider(WeatherProvider.class, "com.hihonor.android.weather");
        addCity(app, 15, "Tokyo", "Asia/Tokyo");
        addCity(app, 10, "Paris", "Europe/Paris");
        IDualClockFactory dual = ClockManagerImpl.getDualClockFactory(app, 1);
        assertTrue(ClockManagerImpl.isDualClock(app));
        dual.refreshClock();
        assertEquals("Tokyo", dual.getViewLocationHome().getText().toString());
        assertShowsTime(start, "Asia/Tokyo", dual.getViewTimeHome().getText());
        assertShowsTime(start, "Europe/Paris", dual.getViewTimeCur().getText());
    }

    @Test
    public void savedStyleIsReadBackAndTheKeyguardIsTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardRefreshClockService keyguard = Robolectric.setupService(KeyguardRefreshClockService.class);
        // Any bindService for this component is handed the service's binder directly, so the
        // refresh reaches the service object kept in keyguard.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.systemui", KeyguardRefreshClockService.class.getName()),
                keyguard.onBind(null));
        // The theme manager makes the user's wallpaper folder on a phone.
        File folder = new File("/data/themes/0/wallpaper");
        assertTrue(folder.isDirectory() || folder.mkdirs());
        ISingleClockFactory single = ClockManagerImpl.getSingleClockFactory(app, 1);
        // The opaque ARGB colour 0xFF3366CC is expected back below as lower-case text with alpha
        // first: #ff3366cc.
        single.updateColorWithoutBlur(0xFF3366CC);
        single.saveClockStyle(false, true, null);
        // Waits for an empty task submitted after the save, then idles the main looper, so the
        // results are read only after the work queued on GlobalTask and anything it posted back to
        // the main thread have run.
        GlobalTask.submit(() -> null).get();
        ShadowLooper.idleMainLooper();

        assertEquals("#ff3366cc", ClockManagerImpl.queryClockStyle().getColor());
        // Exactly one refresh reached the bound keyguard service.
        assertEquals(1, keyguard.refreshCount.get());
        // Proves the style was written under this file name and removes it, so later runs start
        // without it.
        assertTrue(new File(folder, "keyguard_clock_style.json").delete());
    }

    /** The shown time is the zone's time when the test began or now. */
    private static void assertShowsTime(long start, String zone, CharSequence shown) {
        // HH gives a 24-hour hour, matching the TIME_12_24 setting made in the first test.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(zone));
        String first = format.format(new Date(start));
        String last = format.format(new Date());
        String time = shown.toString();
        // Passes if the text matches either minute. For example, a start at 10:59:59 and text
        // shown as 11:00 match the later time.
        assertTrue(time + " not in " + first + ".." + last, time.equals(first) || time.equals(last));
    }
}
