/*
 * Checks that DozeService stops itself while being created and adds no window in two cases: the
 * device not yet provisioned, and aod_switch off on a provisioned device. Both cases run after
 * StandInDevice.useApSolution with the power manager reporting non-interactive.
 */
package com.hihonor.aod.doze;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.hihonor.android.os.StandInDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * DozeService ends itself without a window when the AOD may not show.
 */
@RunWith(RobolectricTestRunner.class)
public class DozeServiceRefusalTest {
    @Test
    public void refusesDuringSetupAndWithTheAodSwitchedOff() {
        StandInDevice.useApSolution();
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        Settings.Secure.putInt(resolver, "aod_switch", 1);

        // Provisioned is 0 while aod_switch is 1, so only the setup state differs.
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 0);
        assertRefused(app);

        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(resolver, "aod_switch", 0);
        assertRefused(app);
    }

    private static void assertRefused(Application app) {
        // A new service is built for each case. The refusal must already show after create, with
        // no start command sent.
        DozeService service = Robolectric.buildService(DozeService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertTrue(windows.getViews().isEmpty());
    }
}
