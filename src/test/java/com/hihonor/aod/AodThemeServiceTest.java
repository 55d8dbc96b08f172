package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.ThemeManagerProvider;

/**
 * The theme manager tells AodThemeService that an online AOD theme was applied or deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AodThemeServiceTest {
    private static final String THEME_MANAGER = "com.hihonor.android.thememanager";

    @Test
    public void oldResourceResetsFullScreenAndDeleteRestoresThePresetStyle() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "aod_switch", 1);
        Settings.Secure.putInt(app.getContentResolver(), "enable_full_screen_AOD", 1);
        Robolectric.setupContentProvider(ThemeManagerProvider.class, THEME_MANAGER + ".aodprovider");
        ContentValues module = new ContentValues();
        module.put("module_name", "aod");
        module.put("display_name_en", "Starry night");
        app.getContentResolver().insert(Uri.parse("content://" + THEME_MANAGER + ".aodprovider/moduleInfo"), module);
        // The online theme is the one in use.
        SharedPreferences theme = app.getSharedPreferences("com.hihonor.aod.theme_preferences", 0);
        theme.edit().putBoolean("preseted", false).putString("style_name", "onlineClock").commit();

        ServiceController<AodThemeService> controller = Robolectric.buildService(AodThemeService.class,
                new Intent("com.hihonor.aod.action.AOD_THEME_EXTRA").putExtra("callerPkg", THEME_MANAGER)
                        .putExtra("online_aod_resource_type", "1")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "enable_full_screen_AOD", -1));
        assertEquals("Starry night", app.getSharedPreferences("com.hihonor.aod.common", 0)
                .getString("display_name_en", ""));

        controller.withIntent(new Intent("com.hihonor.aod.action.AOD_THEME_DELETE")
                .putExtra("callerPkg", THEME_MANAGER)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("colorDigitalClock", theme.getString("style_name", ""));
        assertEquals(20, theme.getInt("style", 0));
        controller.destroy();
    }
}
