/*
 * Starts AODService with the enter intent on a provisioned device with the AOD switch on and the
 * screen not interactive, checks that an AODBaseClockView is among the window manager's views,
 * then sends the quit intent to the same service and checks that none is left.
 */
package com.hihonor.aod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.hihonor.android.os.StandInDevice;
import com.hihonor.aod.ui.AODBaseClockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * AODService on the AP solution: ApImpl draws the AOD in a window of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AODServiceApTest {
    @Test
    public void enterShowsTheAodWindowAndQuitRemovesIt() {
        // Chosen before the service is built so it runs with the AP solution.
        StandInDevice.useApSolution();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(app.getContentResolver(), "aod_switch", 1);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));

        ServiceController<AODService> controller = Robolectric.buildService(AODService.class,
                new Intent("com.hihonor.aod.action.ENTER_AOD")).create().startCommand(0, 1);
        // The window is only checked after the main looper has run what the start queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.getViews().stream().anyMatch(view -> view instanceof AODBaseClockView));

        // Reuses the created service with a new start id, as the system would for a second start.
        controller.withIntent(new Intent("com.hihonor.aod.action.QUIT_AOD")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.getViews().stream().noneMatch(view -> view instanceof AODBaseClockView));
        controller.destroy();
    }
}
