/*
 * Creates StartService, takes the intent it started for CheckOnDisplayService, and replays it into
 * that service by hand. With the default display in doze, five seconds of looper time pass without
 * the service stopping itself. After the display is on and a second start command is sent, another
 * five seconds end with it stopped by itself.
 */
package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;

import com.hihonor.aod.doze.CheckOnDisplayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplay;

import java.time.Duration;

/**
 * StartService forwards to CheckOnDisplayService, which keeps the process while the screen is off
 * and ends it 5 s after a forwarded start once the screen is on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartServiceTest {
    @Test
    public void forwardedCheckKeepsTheProcessWhileTheScreenIsOffAndStopsWhenOn() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(StartService.class).create();
        // Robolectric only records started services, so the intent is read back here and used to
        // build CheckOnDisplayService directly.
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(CheckOnDisplayService.class.getName(), forwarded.getComponent().getClassName());

        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_DOZE);
        ServiceController<CheckOnDisplayService> check =
                Robolectric.buildService(CheckOnDisplayService.class, forwarded).create().startCommand(0, 1);
        // idleFor advances the main looper clock, so messages delayed by up to 5 s run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shadowOf(check.get()).isStoppedBySelf());

        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_ON);
        check.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(check.get()).isStoppedBySelf());
    }
}
