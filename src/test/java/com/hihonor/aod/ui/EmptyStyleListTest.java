package com.hihonor.aod.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * A style screen whose list has nothing to select closes, as Android runs a
 * screen that finishes in onCreate (straight to onDestroy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class EmptyStyleListTest {
    private static <T extends Activity> void assertCloses(Class<T> screen, int category, String style) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
            .putExtra("Style_Category", category).putExtra("style_name", style);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void screenWithEmptyListCloses() {
        // No online theme is applied, so the online list is empty.
        assertCloses(PreviewOnlineThemeActivity.class, 7, "onlineClock");
        // Outside English and Chinese, the signature list keeps only the chosen style's type and
        // two others, none of which the preset signature has.
        Locale.setDefault(Locale.GERMAN);
        assertCloses(PreviewArtSignatureActivity.class, 2, "circleSignatureClock");
    }
}
