/*
 * Loads app resources of three kinds in Robolectric with native graphics: every layout in
 * R.layout, each listed preference screen, and each preset theme list, which is parsed by hand.
 * The first two tests collect failures in a list instead of stopping at the first, so one run
 * reports every broken resource. The theme list test checks that every picture named in a res tag
 * exists as a drawable. It also checks that exactly one entry is chosen by default and that the
 * categories seen match a fixed set.
 */
package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Every layout, preference screen and preset theme list of the app's resources loads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutsInflateTest {
    /**
     * Names are looked up by reflection on R.xml. A renamed resource throws NoSuchFieldException,
     * which is not caught below and fails the test at once.
     */
    private static final List<String> PREFERENCE_SCREENS = Arrays.asList("aod_settings_fragment",
            "aod_settings_fragment_bw", "aod_display_mode", "standby_settings_fragment",
            "standby_display_mode", "switch_time_style_fragment");

    private static final List<String> THEME_LISTS = Arrays.asList("aod_theme", "aod_theme_ap",
            "aod_theme_superwallpaper", "aod_theme_white_clock");

    /**
     * Tags whose text is a comma-separated list of drawable names.
     */
    private static final List<String> RES_TAGS = Arrays.asList("digit_single_res", "digit_dual_res",
            "analog_single_res", "analog_dual_res");

    /** A bare preference screen host. */
    public static class PrefHost extends PreferenceActivity {
        /**
         * Adds nothing to PreferenceActivity. It only gives the test a concrete activity to build
         * and fill with addPreferencesFromResource.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failed = new ArrayList<>();
        // Iterates every public field of R.layout, so new layouts are covered without editing the
        // test.
        for (Field field : R.layout.class.getFields()) {
            try {
                // The FrameLayout root with attachToParent false lets layout params resolve
                // without adding the view anywhere.
                LayoutInflater.from(activity).inflate(field.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void everyPreferenceScreenInflates() throws Exception {
        List<String> failed = new ArrayList<>();
        for (String name : PREFERENCE_SCREENS) {
            // A new host for each screen is needed because addPreferencesFromResource adds to the
            // existing screen. Otherwise an earlier screen's items could hide an empty one from
            // the count check.
            PrefHost host = Robolectric.buildActivity(PrefHost.class).setup().get();
            try {
                host.addPreferencesFromResource(R.xml.class.getField(name).getInt(null));
                assertTrue(name, host.getPreferenceScreen().getPreferenceCount() > 0);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void presetThemeListsNameExistingPicturesAndCoverEveryListedCategory() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : THEME_LISTS) {
            Set<Integer> categories = new TreeSet<>();
            int defaults = 0;
            // nextText moves the parser to the element's end tag, so the outer next call continues
            // after that element.
            XmlResourceParser parser = activity.getResources().getXml(R.xml.class.getField(name).getInt(null));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("category".equals(tag)) {
                    categories.add(Integer.parseInt(parser.nextText()));
                } else if ("defaultChosen".equals(tag) && Boolean.parseBoolean(parser.nextText())) {
                    defaults++;
                } else if (RES_TAGS.contains(tag)) {
                    for (String pic : TextUtils.split(parser.nextText(), ",")) {
                        assertTrue(name + " " + pic, activity.getResources()
                                .getIdentifier(pic, "drawable", activity.getPackageName()) != 0);
                    }
                }
            }
            // Exactly one defaultChosen must read true; entries reading false are parsed but not
            // counted.
            assertEquals(name, 1, defaults);
            // The white clock list is exempt. Every other list must hold exactly these categories,
            // with none missing and none extra.
            if (!"aod_theme_white_clock".equals(name)) {
                assertEquals(name, new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 7)), categories);
            }
        }
    }
}
