/*
 * Simulates an online theme already applied by the theme manager by storing the preset named
 * onlineClock. It opens the preview from a category 7 list and checks that no alternative styles
 * are offered. Apply must then finish the screen and leave onlineClock as the stored style.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.ThemeParserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PreviewOnlineThemeActivityTest {
    @Test
    public void appliedOnlineThemeIsPreviewedAlone() throws Exception {
        // The theme manager has applied an online theme: the stored style is the online clock.
        for (HnThemeInfo info : ThemeParserUtils.getPresetThemeInfos(RuntimeEnvironment.getApplication())) {
            // If no preset matches, nothing is stored, and the later asserts on the preview then
            // fail.
            if ("onlineClock".equals(info.getStyleName())) {
                AodPreferenceManager.getInstance(RuntimeEnvironment.getApplication())
                    .setSharePreferences(info, RuntimeEnvironment.getApplication(), false);
            }
        }
        // Category 7 is the online-theme category, which StyleBaseAdapterTest routes to
        // PreviewOnlineThemeActivity.
        Intent intent = StyleScreens.tapInList(7, "onlineClock");
        assertEquals(PreviewOnlineThemeActivity.class.getName(), intent.getComponent().getClassName());
        PreviewOnlineThemeActivity activity = Robolectric.buildActivity(PreviewOnlineThemeActivity.class, intent)
            .setup().get();
        assertEquals("onlineClock", activity.mPreviewHolder.getHnThemeInfo().getStyleName());
        // An online theme has no sibling styles to choose from, so the style list must stay
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.style_list).getVisibility());
        StyleScreens.screenshot(activity, "t5-online");

        activity.findViewById(R.id.apply_style).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("onlineClock", StyleScreens.appliedStyle());
    }
}
