/*
 * Checks translateLuxToAutoBrightness on a new controller. Negative lux maps to the same level as
 * 0. Levels rise strictly over four lux values a decade apart and stay at or below 255. A huge lux
 * gives the same level as 20000.
 */
package com.hihonor.aod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The AOD backlight from the ambient light: darkest below the curve, brightest above it, and
 * rising in between.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticBrightnessControllerTest {
    @Test
    public void levelRisesWithTheLightWithinItsBounds() {
        AutomaticBrightnessController controller = new AutomaticBrightnessController();
        int dark = controller.translateLuxToAutoBrightness(0);
        assertEquals(dark, controller.translateLuxToAutoBrightness(-5));
        int last = dark;
        for (int lux : new int[] {20, 200, 2000, 20000}) {
            int level = controller.translateLuxToAutoBrightness(lux);
            // Strict greater-than means a flat step between samples also fails.
            assertTrue(lux + " lux", level > last && level <= 255);
            last = level;
        }
        assertEquals(last, controller.translateLuxToAutoBrightness(1_000_000));
    }
}
