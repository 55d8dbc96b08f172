package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.UserManager;
import android.provider.Settings;

import com.hihonor.android.aod.HwAodManagerEx;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ThemeParserUtils;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.HwAodManager;
import hihonor.android.aod.Trigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUserManager;

import java.time.Duration;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AODServiceTest {
    @Test
    public void enterStartsTheAodAndQuitPausesItUntilReentry() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(app.getContentResolver(), "aod_switch", 1);
        ThemeParserUtils.saveThemeInfo(app, "whiteAnalogClock");
        Settings.Secure.putString(app.getContentResolver(), "style_name", "whiteAnalogClock");
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // The start count is kept across tests, so checks compare against this baseline rather
        // than absolute values.
        int starts = HwAodManagerEx.getStartCount();

        ServiceController<AODService> controller = Robolectric.buildService(AODService.class,
                new Intent("com.hihonor.aod.action.ENTER_AOD")).create().startCommand(0, 1);
        settle();
        assertEquals(starts + 1, HwAodManagerEx.getStartCount());
        AodConfigInfo info = HwAodManagerEx.getConfigInfo();
        // The analog style: clock type 3, its hands redrawn by the work trigger, the time now and
        // the drawn buffer handed over whole.
        assertEquals(3, info.mDisplayMode);
        // The work trigger is taken as the last trigger in the list.
        Trigger work = info.getTriggers().get(info.getTriggers().size() - 1);
        assertEquals(4, work.getTriggerType());
        assertEquals(11, work.getLayerList().get(0).getActionList().get(0).getActionType());
        // Allows up to one minute between the time sent and now.
        assertTrue(Math.abs(System.currentTimeMillis() - info.mCurrentTime) < 60_000);
        byte[] buffer = HwAodManagerEx.getBitmapBytes();
        assertEquals(HwAodManagerEx.getBitmapSize(), buffer.length);
        // At least one non-zero byte shows the clock was drawn into the buffer.
        assertTrue(IntStream.range(0, buffer.length).anyMatch(i -> buffer[i] != 0));
        assertEquals(HwAodManagerEx.AOD_STATUS_RUNNING, HwAodManagerEx.getAodStatus());

        // Screen state 1 is expected back from getPauseScreenState, and the 3000 ms delay is what
        // the clock is advanced by below.
        controller.withIntent(new Intent("com.hihonor.aod.action.QUIT_AOD")
                .putExtra("EXTRA_QUIT_AOD_SCREEN_STATE", 1)
                .putExtra("EXTRA_QUIT_AOD_REENTER_DELAY", 3000)).startCommand(0, 2);
        settle();
        assertEquals(1, HwAodManager.getInstance().getPauseScreenState());
        assertEquals(HwAodManagerEx.AOD_STATUS_PAUSED, HwAodManagerEx.getAodStatus());

        // Advancing the main clock by the reenter delay runs the queued re-entry, counted as the
        // second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        settle();
        assertEquals(starts + 2, HwAodManagerEx.getStartCount());

        // A restart without an intent asks for redelivery and leaves the AOD as it is.
        assertEquals(Service.START_REDELIVER_INTENT, controller.get().onStartCommand(null, 0, 3));
        settle();
        // Still two starts over the baseline, and the status stays running.
        assertEquals(starts + 2, HwAodManagerEx.getStartCount());
        assertEquals(HwAodManagerEx.AOD_STATUS_RUNNING, HwAodManagerEx.getAodStatus());
        controller.destroy();
    }

    @Test
    public void themeSentForSubUserIsTheOneParsed() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved for the default user before the switch, so reading the default user's theme would
        // give a different name than subUserTheme.
        ThemeParserUtils.saveThemeInfo(app, "whiteAnalogClock");
        ShadowUserManager users = shadowOf(app.getSystemService(UserManager.class));
        users.addUser(10, "guest", 0);
        users.switchUser(10);
        // The cached user as the system's switch broadcast would refresh it.
        OsUtils.getCurrentUser(true);
        try {
            Bundle theme = new Bundle();
            theme.putString("name", "subUserTheme");
            theme.putInt("font_color", 0xFF00FF00);
            Robolectric.buildService(AODService.class,
                    new Intent("com.hihonor.aod.action.WRITE_SPF").putExtras(theme)).create().startCommand(0, 1);
            // Checked right after startCommand without settle, so the theme is stored and parsed
            // on that call.
            assertEquals("subUserTheme", AodThemeManager.getInstance(app).getThemeName());
            assertEquals(0xFF00FF00, AodThemeManager.getInstance(app).getThemeFontColor());
        } finally {
            // Switching back and refreshing the cache keeps user 10 from leaking into later tests.
            users.switchUser(0);
            OsUtils.getCurrentUser(true);
        }
    }

    /** The UI thread hands the hardware config to the background thread. */
    private static void settle() {
        // Main first: the background looper has nothing to run until the UI thread has posted to
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(GlobalContext.getBackgroundHandler().getLooper()).idle();
    }
}
