package com.hihonor.aod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.os.StandInDevice;
import com.hihonor.aod.doze.DozeService;
import com.hihonor.aod.doze.StandInDreamManager;
import com.hihonor.aod.ui.AODSettingsActivity;
import com.hihonor.aod.utils.AodPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import standin.EventReportProvider;
import standin.SystemUiDozeProvider;
import standin.SystemUiNotificationService;
import standin.ThemeManagerProvider;
import standin.WeatherProvider;

/**
 * The host's part, not a test: starts the app in Robolectric as the phone does (the
 * Application, the AOD settings screen opened as the Settings app opens it, and the AOD that the
 * system runs with DozeService as the doze component, with the stand-in apps registered) and
 * saves a screenshot of each to target/. Run it with {@code mvn -B test -Dtest=AodStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class AodStart {
    @Test
    public void start() throws Exception {
        // The doze dream draws the AOD on a phone of the AP solution.
        StandInDevice.useApSolution();
        Application app = RuntimeEnvironment.getApplication();
        registerStandInApps(app);
        ContentResolver resolver = app.getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

        // The user has turned the AOD on for the whole day.
        Settings.Secure.putInt(resolver, "aod_switch", 1);
        Settings.Secure.putInt(resolver, "aod_display_mode", 2);
        ActivityController<AODSettingsActivity> settings = Robolectric.buildActivity(AODSettingsActivity.class,
                new Intent("com.android.settings.action.EXTRA_APP_SETTINGS")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        saveShot(settings.get().getWindow().getDecorView(), "target/aod-settings.png");
        settings.pause().stop().destroy();

        // The screen goes off, and the system starts the doze dream.
        ServiceController<DozeService> doze = Robolectric.buildService(DozeService.class);
        new StandInDreamManager().startDream(doze);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        saveShot(windows.getViews().get(0), "target/aod-display.png");
    }

    private static void registerStandInApps(Application app) {
        SystemUiNotificationService notifications = Robolectric.setupService(SystemUiNotificationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.systemui",
                "com.android.systemui.aod.AodNotificationService"), notifications.onBind(new Intent()));
        Robolectric.setupContentProvider(SystemUiDozeProvider.class, "com.android.systemui.doze.hwaodremote");
        Robolectric.setupContentProvider(ThemeManagerProvider.class, AodPreferenceManager.getThemeAuthority());
        Robolectric.setupContentProvider(WeatherProvider.class, "com.hihonor.android.weather");
        Robolectric.setupContentProvider(EventReportProvider.class, "com.hihonor.hosmanager.provider");
    }

    private static void saveShot(View view, String path) throws Exception {
        Screenshot.save(view, path);
        System.out.println("Saved " + new File(path).getAbsolutePath());
    }
}
