package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import com.hihonor.android.aod.HwAodManagerEx;
import com.hihonor.aod.utils.GlobalContext;

import hihonor.android.aod.HwAodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AODServiceTest {
    @Test
    public void enterStartsTheAodAndQuitPausesItUntilReentry() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(app.getContentResolver(), "aod_switch", 1);
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        int starts = HwAodManagerEx.getStartCount();

        ServiceController<AODService> controller = Robolectric.buildService(AODService.class,
                new Intent("com.hihonor.aod.action.ENTER_AOD")).create().startCommand(0, 1);
        settle();
        assertEquals(starts + 1, HwAodManagerEx.getStartCount());
        assertNotNull(HwAodManagerEx.getConfigInfo());
        assertEquals(HwAodManagerEx.AOD_STATUS_RUNNING, HwAodManagerEx.getAodStatus());

        controller.withIntent(new Intent("com.hihonor.aod.action.QUIT_AOD")
                .putExtra("EXTRA_QUIT_AOD_SCREEN_STATE", 1)
                .putExtra("EXTRA_QUIT_AOD_REENTER_DELAY", 3000)).startCommand(0, 2);
        settle();
        assertEquals(1, HwAodManager.getInstance().getPauseScreenState());
        assertEquals(HwAodManagerEx.AOD_STATUS_PAUSED, HwAodManagerEx.getAodStatus());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        settle();
        assertEquals(starts + 2, HwAodManagerEx.getStartCount());
        controller.destroy();
    }

    /** The UI thread hands the hardware config to the background thread. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(GlobalContext.getBackgroundHandler().getLooper()).idle();
    }
}
