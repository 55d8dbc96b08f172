/*
 * Checks that a vertical inward fold keeps the AOD state of its inner and outer screens apart. The
 * starting intent's action decides which tab opens, and the screen records it in
 * aod_screen_identify: 1 for inner, 2 for outer. The AOD switch is one stored value covering both
 * screens: outer on alone stores 2, and inner on as well stores 3. open builds and settles an
 * activity for an action. page forces a layout of the tab RecyclerView so a page's views exist.
 * Reopening from both entry points shows each tab's switch read back from that value.
 */
package com.hihonor.aod.ui;

import static com.hihonor.aod.ui.Screens.secure;
import static com.hihonor.aod.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.os.StandInDevice;
import com.hihonor.aod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The settings screen of a vertical inward fold, with its inner and outer screen tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class AODSettingsVertFoldTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void verticalFoldPhone() {
        StandInDevice.useVerticalInwardFold();
    }

    private static AODSettingsActivity open(String action) {
        AODSettingsActivity activity = Robolectric.buildActivity(AODSettingsActivity.class, new Intent(action))
                .setup().get();
        Screens.settle();
        return activity;
    }

    /** The page the tab list shows at POSITION (0 inner, 1 outer). */
    private static View page(AODSettingsActivity activity, int position) {
        RecyclerView tabs = activity.findViewById(R.id.recycler_tab_content);
        // The list is measured at its own width and at most 2400 px high, then laid out, so a view
        // holder is bound for the position; without it findViewHolderForAdapterPosition returns
        // null.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(tabs.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        tabs.layout(tabs.getLeft(), tabs.getTop(), tabs.getRight(), tabs.getTop() + tabs.getMeasuredHeight());
        return tabs.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void innerAndOuterTabsKeepTheirOwnSwitch() throws Exception {
        // The Settings app opens the outer screen's page.
        AODSettingsActivity activity = open("com.android.settings.action.EXTRA_APP_SETTINGS");
        assertEquals(2, secure("aod_screen_identify"));
        assertTrue(((CompoundButton) activity.findViewById(R.id.rbt_tap_outer)).isChecked());
        tap(activity, "aod_switch");
        // Turning AOD on for the outer screen alone stores 2, and the outer display mode starts at
        // 0.
        assertEquals(2, secure("aod_switch"));
        assertEquals(0, secure("aod_display_mode_out"));
        Screens.shot(((ViewGroup) activity.findViewById(R.id.style_list_scroll_view)).getChildAt(0), "aod_settings_fold_outer");

        // The notice switch sits on the outer page. Turning it off writes 0 to the secure setting
        // and false to the NotificationStatus preference, read with a default of true, so false
        // proves a write.
        View outer = page(activity, 1);
        CompoundButton notice = outer.findViewById(R.id.switch_widget_notice);
        notice.performClick();
        assertEquals(0, secure("aod_show_notice_switch"));
        assertFalse(mContext.getSharedPreferences("NotificationStatus", Context.MODE_PRIVATE)
                .getBoolean("notification_status", true));

        // Choosing the inner tab sets aod_screen_identify to 1 and shows the inner switch, which
        // is off even though the outer one is on.
        activity.findViewById(R.id.rbt_tap_inner).performClick();
        Screens.settle();
        assertEquals(1, secure("aod_screen_identify"));
        TwoStatePreference aodSwitch = (TwoStatePreference) activity.findPreference("aod_switch");
        assertFalse(aodSwitch.isChecked());
        // Inner on raises the stored value from 2 to 3; inner off brings it back to 2, with the
        // outer screen still on.
        tap(activity, "aod_switch");
        assertEquals(3, secure("aod_switch"));
        tap(activity, "aod_switch");
        assertEquals(2, secure("aod_switch"));

        // Any other start opens the inner screen's page.
        AODSettingsActivity inner = open(Intent.ACTION_MAIN);
        assertEquals(1, secure("aod_screen_identify"));
        assertFalse(((TwoStatePreference) inner.findPreference("aod_switch")).isChecked());
        // Opened again through the Settings action, the outer tab's switch is on, read from the
        // stored 2.
        AODSettingsActivity reopened = open("com.android.settings.action.EXTRA_APP_SETTINGS");
        assertTrue(((TwoStatePreference) reopened.findPreference("aod_switch")).isChecked());
    }
}
