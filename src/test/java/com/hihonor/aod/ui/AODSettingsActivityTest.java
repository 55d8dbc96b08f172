/*
 * Opens AODSettingsActivity with the Settings app's extra-settings intent and drives its switches
 * and buttons. It checks the Secure settings, alarms, service bindings, touch-panel commands and
 * started intents that each one leads to. open is reused to check what a second opening shows, and
 * lastTpCommand reads the newest command HwAodManager recorded. Within a test, settings written by
 * one step stay in place for the steps after it, so the order of steps matters. The wallpaper test
 * registers a theme provider and a picker before the activity opens.
 */
package com.hihonor.aod.ui;

import static com.hihonor.aod.ui.Screens.alarms;
import static com.hihonor.aod.ui.Screens.secure;
import static com.hihonor.aod.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.monitor.ScheduledAlarmMonitor;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.SwingConfig;

import hihonor.android.aod.HwAodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import standin.ThemeManagerProvider;

/**
 * The settings screen as the system's Settings app opens it, on the default phone
 * (colour AOD on the sensor hub, not foldable).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class AODSettingsActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    static AODSettingsActivity open() {
        // setup takes the activity through create, start and resume before the screen is settled.
        Intent intent = new Intent("com.android.settings.action.EXTRA_APP_SETTINGS");
        AODSettingsActivity activity = Robolectric.buildActivity(AODSettingsActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    static String lastTpCommand() {
        List<String> commands = HwAodManager.getInstance().getTpCommands();
        // The newest command is the last one in the list; with no commands, get(-1) throws.
        return commands.get(commands.size() - 1);
    }

    @Test
    public void aodSwitchWritesStateAndReopensChecked() throws Exception {
        AODSettingsActivity activity = open();
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.style_list_scroll_view)).getChildAt(0);
        // The screenshot is taken before any tap, so it shows the off state.
        Screens.shot(content, "aod_settings_off");
        assertFalse(((TwoStatePreference) activity.findPreference("aod_switch")).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.display_notice).getVisibility());

        tap(activity, "aod_switch");
        assertEquals(1, secure("aod_switch"));
        // Never set before: the intelligent mode with the device's display type.
        assertEquals(0, secure("aod_display_mode"));
        // The stored type must be nonzero, or the reset to 0 when the switch goes off could not be
        // seen.
        assertEquals(SwingConfig.getDisplayModeType(), secure("aod_display_type"));
        assertTrue(SwingConfig.getDisplayModeType() != 0);
        // Switching on copies the style name kept in the app's theme preferences into the Secure
        // style_name.
        assertEquals(AodPreferenceManager.getInstance(mContext).getThemeSharePreferences(mContext)
                .getString("style_name", ""), Settings.Secure.getString(mContext.getContentResolver(), "style_name"));
        // Switching on binds one service, and switching off below unbinds one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.display_notice).getVisibility());
        Screens.shot(content, "aod_settings_on");

        // Scheduled mode armed, then off: the alarms go.
        Settings.Secure.putInt(mContext.getContentResolver(), "aod_display_mode", 1);
        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
        // Both the start and end alarms are pending before the switch is tapped off.
        assertEquals(2, alarms(mContext).getScheduledAlarms().size());
        tap(activity, "aod_switch");
        assertEquals(0, secure("aod_switch"));
        assertEquals(0, secure("aod_display_type"));
        assertTrue(alarms(mContext).getScheduledAlarms().isEmpty());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

        // The third tap turns AOD on again, and a freshly opened activity has to show it checked,
        // so the state is read back from storage rather than from the old view.
        tap(activity, "aod_switch");
        TwoStatePreference reopened = (TwoStatePreference) open().findPreference("aod_switch");
        assertTrue(reopened.isChecked());
    }

    @Test
    public void fullOrLocalAodAndItsSwitches() {
        AODSettingsActivity activity = open();
        // The first start stores full-screen AOD; the style lists belong to the local AOD.
        assertEquals(1, secure("enable_full_screen_AOD"));
        // Notices start switched on.
        assertEquals(1, secure("aod_show_notice_switch"));
        View styleLists = activity.findViewById(R.id.seyle_list_content);
        // While full-screen AOD is chosen, the style lists stay hidden.
        assertEquals(View.GONE, styleLists.getVisibility());

        // The local radio button writes 0 and shows the lists. Clicking the full preview, rather
        // than its radio button, switches back.
        activity.findViewById(R.id.local_radioButton).performClick();
        assertEquals(0, secure("enable_full_screen_AOD"));
        assertEquals(View.VISIBLE, styleLists.getVisibility());
        activity.findViewById(R.id.full_preview).performClick();
        assertEquals(1, secure("enable_full_screen_AOD"));
        assertEquals(View.GONE, styleLists.getVisibility());

        CompoundButton notice = activity.findViewById(R.id.switch_widget_notice);
        assertTrue(notice.isChecked());
        notice.performClick();
        // The notice switch stores its state in two places: the NotificationStatus shared
        // preferences (read with a default of true) and the Secure aod_show_notice_switch.
        assertFalse(mContext.getSharedPreferences("NotificationStatus", Context.MODE_PRIVATE)
                .getBoolean("notification_status", true));
        assertEquals(0, secure("aod_show_notice_switch"));

        CompoundButton tap = activity.findViewById(R.id.switch_widget_tap_or_slide);
        assertTrue(tap.isChecked());
        tap.performClick();
        assertEquals(0, secure("state_of_tap_or_slide_turn_on_screen"));
        // The command sent when switching off is kept, so it can be compared with the one sent
        // when switching back on; the two must differ.
        String off = lastTpCommand();
        tap.performClick();
        assertEquals(1, secure("state_of_tap_or_slide_turn_on_screen"));
        assertFalse(off.equals(lastTpCommand()));

        // A new activity shows what the steps above stored: notices off and full-screen selected.
        AODSettingsActivity reopened = open();
        assertFalse(((CompoundButton) reopened.findViewById(R.id.switch_widget_notice)).isChecked());
        assertTrue(((CompoundButton) reopened.findViewById(R.id.full_radioButton)).isChecked());
    }

    @Test
    public void styleListsFilledAndItemsOpenTheirPreview() throws Exception {
        // AOD is on and full-screen is off before opening, so the local style lists are shown.
        Settings.Secure.putInt(mContext.getContentResolver(), "aod_switch", 1);
        Settings.Secure.putInt(mContext.getContentResolver(), "enable_full_screen_AOD", 0);
        AODSettingsActivity activity = open();
        // Five style lists must be filled, while the online theme list is expected to stay hidden.
        int[] lists = {R.id.recycler_view_art_style, R.id.recycler_view_art_signature, R.id.recycler_view_analog_clock,
                R.id.recycler_view_digit_clock, R.id.recycler_view_personality_picture};
        Screens.shot(((ViewGroup) activity.findViewById(R.id.style_list_scroll_view)).getChildAt(0), "aod_settings_local");
        for (int list : lists) {
            assertTrue(((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount() > 0);
        }
        ((RecyclerView) activity.findViewById(R.id.recycler_view_art_style)).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewArtStyleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("Style_Category", -1));
        assertNotNull(started.getStringExtra("style_name"));
        // No online theme is installed: its list stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_online_theme).getVisibility());
    }

    @Test
    public void wallpaperAndThemeManagerButtons() {
        // Registers the theme provider under the authority the app reads, and sets both the online
        // and local theme flags to 1 through its config path before the activity opens.
        Robolectric.setupContentProvider(ThemeManagerProvider.class, AodPreferenceManager.getThemeAuthority());
        for (String key : new String[] {"theme_aod_online_enable", "theme_aod_local_enable"}) {
            ContentValues values = new ContentValues();
            values.put("name", key);
            values.put("value", 1);
            mContext.getContentResolver().insert(
                    Uri.parse("content://" + AodPreferenceManager.getThemeAuthority() + "/config"), values);
        }
        Intent picker = new Intent("android.intent.action.SET_WALLPAPER");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.wallpaper";
        info.activityInfo.name = "WallpaperPicker";
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(
                picker.setDataAndType(Uri.parse(AODSettingsActivity.UNLOCK_WALLPAPER_DIR), "image/*"), info);
        AODSettingsActivity activity = open();

        activity.findViewById(R.id.normal_full_select_wall).performClick();
        Intent wallpaper = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.intent.action.SET_WALLPAPER", wallpaper.getAction());
        // The wallpaper intent asks for the picker through the show_picker extra.
        assertTrue(wallpaper.getBooleanExtra("show_picker", false));

        activity.findViewById(R.id.more_style).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.user_download_style).performClick();
        Intent downloaded = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Intent.ACTION_VIEW, downloaded.getAction());
        // Both theme buttons start ACTION_VIEW, and only their data URIs tell them apart.
        assertFalse(more.getData().equals(downloaded.getData()));
    }
}
