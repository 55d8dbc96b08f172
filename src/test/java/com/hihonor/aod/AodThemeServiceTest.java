/*
 * Drives AodThemeService through two intents the theme manager sends, AOD_THEME_EXTRA and
 * AOD_THEME_DELETE, and checks the settings and preferences the service writes. Each test
 * registers ThemeManagerProvider under the theme manager's aodprovider authority and inserts an
 * aod module row whose English display name the service is expected to copy. The second test also
 * writes a real zip file at PACKAGE. The instance fields record which folders on its path did not
 * exist yet, so the @After method can remove only what the test created.
 */
package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.aod.utils.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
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
    /**
     * Used both as the callerPkg extra on every intent and as the prefix of the provider
     * authority, so the two always agree.
     */
    private static final String THEME_MANAGER = "com.hihonor.android.thememanager";
    /** The theme manager's zipped AOD package on the owner's theme path, and where the app unzips it. */
    private static final File PACKAGE = new File("/data/themes/0/com.hihonor.aod");
    private static final File EXTRACTED = new File("/data/user_de/0/com.hihonor.aod");
    /**
     * Computed when the test instance is built, before any test creates folders, so it names the
     * topmost folder on the path that was missing. Deleting that folder removes everything the
     * test made and leaves folders that already existed. If every parent already exists, it is the
     * package file itself.
     */
    private final File mMadePackage = firstMissing(PACKAGE);
    private final File mMadeExtracted = firstMissing(EXTRACTED);

    /** The outermost folder of the path that is not there yet: what the test leaves behind. */
    private static File firstMissing(File file) {
        // Walks up the path recursively. For /data/themes/0/com.hihonor.aod with only /data
        // present, /data/themes/0 is missing, so it recurses, and /data/themes is missing too. The
        // walk stops at /data/themes because its parent /data exists.
        File parent = file.getParentFile();
        // A null parent means the root was reached, which also ends the recursion.
        return parent != null && !parent.exists() ? firstMissing(parent) : file;
    }

    @After
    public void deleteThemeFiles() {
        // Runs after each test, pass or fail, so a package or extracted folder written by one test
        // is not seen by the next.
        ZipUtil.clearFile(mMadePackage);
        ZipUtil.clearFile(mMadeExtracted);
    }

    @Test
    public void oldResourceResetsFullScreenAndDeleteRestoresThePresetStyle() {
        Application app = RuntimeEnvironment.getApplication();
        // Full screen starts at 1, so the later assertion that it is 0 shows the service changed
        // it.
        Settings.Secure.putInt(app.getContentResolver(), "aod_switch", 1);
        Settings.Secure.putInt(app.getContentResolver(), "enable_full_screen_AOD", 1);
        Robolectric.setupContentProvider(ThemeManagerProvider.class, THEME_MANAGER + ".aodprovider");
        ContentValues module = new ContentValues();
        module.put("module_name", "aod");
        module.put("display_name_en", "Starry night");
        // This row supplies the display name that the service is expected to copy into the common
        // preferences.
        app.getContentResolver().insert(Uri.parse("content://" + THEME_MANAGER + ".aodprovider/moduleInfo"), module);
        // The online theme is the one in use.
        SharedPreferences theme = app.getSharedPreferences("com.hihonor.aod.theme_preferences", 0);
        // commit writes synchronously, so the values are in place before the service starts.
        theme.edit().putBoolean("preseted", false).putString("style_name", "onlineClock").commit();

        // The resource type is passed as the string "1". The controller is kept so that the delete
        // command below reaches the same service instance.
        ServiceController<AodThemeService> controller = Robolectric.buildService(AodThemeService.class,
                new Intent("com.hihonor.aod.action.AOD_THEME_EXTRA").putExtra("callerPkg", THEME_MANAGER)
                        .putExtra("online_aod_resource_type", "1")).create().startCommand(0, 1);
        // Idling the main looper runs work the service posted, so the assertions see its results.
        shadowOf(Looper.getMainLooper()).idle();
        // Reading with a default of -1 makes a removed setting fail, rather than pass as 0.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "enable_full_screen_AOD", -1));
        assertEquals("Starry night", app.getSharedPreferences("com.hihonor.aod.common", 0)
                .getString("display_name_en", ""));

        // withIntent swaps the intent on the existing service, and start id 2 marks this as its
        // second command.
        controller.withIntent(new Intent("com.hihonor.aod.action.AOD_THEME_DELETE")
                .putExtra("callerPkg", THEME_MANAGER)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete, the theme preferences hold the preset style name and style number
        // instead of onlineClock.
        assertEquals("colorDigitalClock", theme.getString("style_name", ""));
        assertEquals(20, theme.getInt("style", 0));
        // Ends the service so it does not outlive the test.
        controller.destroy();
    }

    @Test
    public void newSolutionAppliesTheDownloadedThemePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ThemeManagerProvider.class, THEME_MANAGER + ".aodprovider");
        ContentValues module = new ContentValues();
        module.put("module_name", "aod");
        module.put("display_name_en", "Starry night");
        app.getContentResolver().insert(Uri.parse("content://" + THEME_MANAGER + ".aodprovider/moduleInfo"), module);
        // Creates the missing parent folders; mMadePackage already records which of them are new.
        PACKAGE.getParentFile().mkdirs();
        // try-with-resources closes the stream, so the archive is complete before the service
        // reads it. It holds a theme.xml and an empty res/drawable-xxhdpi/ directory entry.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(PACKAGE))) {
            zip.putNextEntry(new ZipEntry("theme.xml"));
            zip.write("<aod style=\"digitclock\" clock=\"1\" background=\"3\" fontcolor=\"#FFFFFF\"/>"
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("res/drawable-xxhdpi/"));
        }

        // Unlike the first test, this intent has no resource type but carries aod-mode-supported
        // set to local_only. The style asserted below can only come from the theme.xml inside
        // PACKAGE.
        Robolectric.buildService(AodThemeService.class, new Intent("com.hihonor.aod.action.AOD_THEME_EXTRA")
                .putExtra("callerPkg", THEME_MANAGER).putExtra("aod-mode-supported", "local_only"))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The provider's display name lands in the secure style_name setting, while the theme
        // preferences record onlineClock.
        assertEquals("Starry night", Settings.Secure.getString(app.getContentResolver(), "style_name"));
        SharedPreferences theme = app.getSharedPreferences("com.hihonor.aod.theme_preferences", 0);
        assertEquals("onlineClock", theme.getString("style_name", ""));
        // Plate digital clock on background 3 -> style 13.
        assertEquals(13, theme.getInt("style", 0));
        // The default of true means a missing key fails this check, so preseted must really be
        // written as false.
        assertFalse(theme.getBoolean("preseted", true));
    }
}
