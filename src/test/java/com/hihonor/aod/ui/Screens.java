package com.hihonor.aod.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hihonor.aod.Screenshot;
import com.hihonor.aod.monitor.ScheduledAlarmMonitor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

/**
 * What the settings screens' tests share: a tap on a preference row as the list hands it on, the
 * stored Secure values, the schedule's alarms and a screenshot of a screen.
 */
final class Screens {
    private Screens() {
    }

    /** Runs what the screen posts (some sections appear 50 ms after a change). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the screen as the Settings app does. */
    static AODSettingsActivity openBlackWhite() {
        Intent intent = new Intent("com.android.settings.action.EXTRA_APP_SETTINGS");
        AODSettingsActivity activity = Robolectric.buildActivity(AODSettingsActivity.class, intent).setup().get();
        Screens.settle();
        return activity;
    }

    /** A tap on the row of the preference KEY: the screen's list hands it to the preference. */
    static void tap(PreferenceActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) item).getKey())) {
                ListView list = activity.getListView();
                list.performItemClick(null, i + list.getHeaderViewsCount(), adapter.getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + key + " on the screen");
    }

    /** Picks a time in the dialog the row opens and confirms it. */
    static void pickTime(PreferenceActivity activity, String row, int hour, int minute) {
        tap(activity, row);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Whether the screen lists the preference KEY. */
    static boolean shows(PreferenceActivity activity, String key) {
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) item).getKey())) {
                return true;
            }
        }
        return false;
    }

    static int secure(String key) {
        return Settings.Secure.getInt(RuntimeEnvironment.getApplication().getContentResolver(), key, -100);
    }

    static void putSecure(String key, int value) {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), key, value);
    }

    /** The alarms the schedule monitor arms (it keeps the first context's AlarmManager). */
    static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) ReflectionHelpers.getField(
                ScheduledAlarmMonitor.getInstance(context), "mAlarmManager"));
    }

    /** The hour and minute the alarm of ACTION is armed for. */
    static int[] alarmTime(Context context, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(alarm.getTriggerAtMs());
                return new int[] {calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
            }
        }
        return null;
    }

    /** Draws the view into /tmp/settings-shots/NAME.png, for a look at the screen. */
    static void shot(View view, String name) throws Exception {
        // Check marks show their end state, not the first frame of their animation.
        view.getRootView().jumpDrawablesToCurrentState();
        Screenshot.save(view, "/tmp/settings-shots/" + name + ".png");
    }
}
