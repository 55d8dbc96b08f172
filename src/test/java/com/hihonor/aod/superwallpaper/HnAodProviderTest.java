/*
 * Calls the provider's isShowAod method through ContentResolver.call, with the device provisioned,
 * AOD on, display mode 2 and the scheduled switch on. It checks that the answer follows the
 * screen: true while the device is not interactive and false while it is. An unknown method name
 * returns null.
 */
package com.hihonor.aod.superwallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SystemUI asks the app's provider whether the AOD should show.
 */
@RunWith(RobolectricTestRunner.class)
public class HnAodProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.android.aod.superwallpaper.hwaodremote");

    @Test
    public void isShowAodFollowsTheScreenAndTheSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Provisioning and all three AOD settings are fixed first, so the two answers below differ
        // only by interactivity.
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(resolver, "aod_switch", 1);
        Settings.Secure.putInt(resolver, "aod_display_mode", 2);
        Settings.Secure.putInt(resolver, "aod_scheduled_switch", 1);
        PowerManager power = app.getSystemService(PowerManager.class);

        shadowOf(power).setIsInteractive(false);
        assertTrue(resolver.call(PROVIDER, "isShowAod", null, null).getBoolean("isShowAod"));
        shadowOf(power).setIsInteractive(true);
        assertFalse(resolver.call(PROVIDER, "isShowAod", null, null).getBoolean("isShowAod"));
        assertNull(resolver.call(PROVIDER, "other", null, null));
    }
}
