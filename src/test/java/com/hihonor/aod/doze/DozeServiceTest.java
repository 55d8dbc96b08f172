/*
 * Runs DozeService as a dream, end to end, with the white digital clock shown all day. It checks
 * that the window shows the current time as digit drawables, the weekday, the battery level and a
 * notification icon posted through SystemUiNotificationService. It then checks that a light
 * reading sets the AOD brightness, that the next tick alarm redraws the clock, and that the remote
 * lock setting finishes the dream. Wall-clock time matters, so waitForMinute sleeps where needed
 * to keep drawing and checking within one minute.
 */
package com.hihonor.aod.doze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.service.dreams.IDreamService;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.android.os.PowerManagerEx;
import com.hihonor.android.os.StandInDevice;
import com.hihonor.aod.R;
import com.hihonor.aod.Screenshot;
import com.hihonor.aod.service.HwSystemUiAodBeans;
import com.hihonor.aod.utils.ThemeParserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;

import standin.SystemUiNotificationService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DozeServiceTest {
    @Test
    public void dreamShowsTheChosenClockTicksAndQuitsOnRemoteLock() throws Exception {
        StandInDevice.useApSolution();
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Sets the 24-hour format so the HHmm pattern in assertShowsTime matches the digit images.
        Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
        showWhiteDigitalClockAllDay(app);
        // A sticky battery intent at level 80 of scale 100 is what the window must show as 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        SystemUiNotificationService systemUi = Robolectric.setupService(SystemUiNotificationService.class);
        // Binding to the systemui notification component hands back systemUi's binder, so the
        // service's bind reaches this test service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.systemui",
                "com.android.systemui.aod.AodNotificationService"), systemUi.onBind(new Intent()));
        HwSystemUiAodBeans bean = new HwSystemUiAodBeans();
        bean.setPackageName("com.example.chat");
        Bitmap iconBitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        iconBitmap.eraseColor(Color.WHITE);
        bean.setIcon(Icon.createWithBitmap(iconBitmap));
        // The white bitmap posted here is later matched with sameAs against an ImageView's
        // drawable.
        systemUi.post(bean);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // Added before the dream starts, so a light sensor is present when the service runs.
        shadowOf(sensors).addSensor(light);
        StandInDreamManager dreamManager = new StandInDreamManager();

        // The screen goes off, and the system starts the doze dream.
        waitForMinute(40_000);
        ServiceController<DozeService> controller = Robolectric.buildService(DozeService.class);
        IDreamService dream = dreamManager.startDream(controller);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dreamManager.mDozing);

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // Exactly one window is added by the service.
        assertEquals(1, windows.getViews().size());
        View window = windows.getViews().get(0);
        assertShowsTime(window);
        String weekday = new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date());
        assertTrue(has(window, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(weekday)));
        assertTrue(has(window, v -> v instanceof TextView && "80%".contentEquals(((TextView) v).getText())));
        assertTrue(has(window, v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().sameAs(iconBitmap)));
        // Written for a visual check only; no assertion reads the file.
        Screenshot.save(window, "/tmp/doze-shots/aod.png");

        // The light sensor reports the low level; the AOD brightness follows once the first
        // brightness is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(light, new float[] {0, 0, 3}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The test polls up to 100 times at 20 ms, about 2 s, because the brightness may be set
        // off the main looper.
        for (int i = 0; i < 100 && PowerManagerEx.getAodBrightness() != 3; i++) {
            Thread.sleep(20);
        }
        assertEquals(3, PowerManagerEx.getAodBrightness());

        // The next minute's tick alarm fires and the clock shows the new time.
        waitForMinute(0);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // getNextScheduledAlarm gives the earliest alarm still scheduled, which is sent here as
        // the minute tick.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsTime(window);

        // A remote lock reported by the monitor quits; the system then ends the dream.
        Settings.Global.putInt(resolver, "device_remote_lock", 1);
        // Idling delivers the settings change, after which mFinished must be set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dreamManager.mFinished);
        // detach is the system's side of ending the dream, and destroy must then remove the
        // window.
        dream.detach();
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        assertTrue(windows.getViews().isEmpty());
    }

    /**
     * A provisioned phone with the AOD on all day, and the white digital style applied as the
     * style screen applies it.
     */
    static void showWhiteDigitalClockAllDay(Application app) {
        ContentResolver resolver = app.getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(resolver, "aod_switch", 1);
        Settings.Secure.putInt(resolver, "aod_display_mode", 2);
        Settings.Secure.putInt(resolver, "aod_scheduled_switch", 1);
        // The theme info for the style is saved before style_name points to it.
        ThemeParserUtils.saveThemeInfo(app, "whiteDigitalClock");
        Settings.Secure.putString(resolver, "style_name", "whiteDigitalClock");
    }

    /** Waits for the next minute unless at most the given part of this one has passed. */
    private static void waitForMinute(long maxPassedMs) throws InterruptedException {
        // Example: at 45 s past the minute with 40_000 allowed, it sleeps 60_000 − 45_000 + 100 =
        // 15.1 s and lands 100 ms into the next minute. With 0 allowed, it sleeps unless the clock
        // is exactly on the boundary.
        long passed = System.currentTimeMillis() % 60_000;
        if (passed > maxPassedMs) {
            Thread.sleep(60_000 - passed + 100);
        }
    }

    private static void assertShowsTime(View window) {
        String time = new SimpleDateFormat("HHmm", Locale.getDefault()).format(new Date());
        // Only clock_image_1, 2, 4 and 5 are checked, one for each character of HHmm.
        int[] ids = {R.id.clock_image_1, R.id.clock_image_2, R.id.clock_image_4, R.id.clock_image_5};
        for (int i = 0; i < ids.length; i++) {
            ImageView digit = window.findViewById(ids[i]);
            // getCreatedFromResId gives the resource the drawable was loaded from. At 09:41, for
            // example, the four images must come from ic_aod_number_0, 9, 4 and 1.
            assertEquals(digit(window, time.charAt(i) - '0'), shadowOf(digit.getDrawable()).getCreatedFromResId());
        }
    }

    private static int digit(View window, int value) {
        return window.getResources().getIdentifier("ic_aod_number_" + value, "drawable",
                window.getContext().getPackageName());
    }

    private static boolean has(View view, Predicate<View> test) {
        // isShown checks the view and all its ancestors, so a view under a hidden parent never
        // matches, even though the search still descends into it.
        if (view.isShown() && test.test(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), test)) {
                    return true;
                }
            }
        }
        return false;
    }
}
