/*
 * Drives StyleBaseAdapter's tap for each category from 1 to 7. It checks which screen the tap
 * starts and that the category and style name travel as extras.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleBaseAdapterTest {
    @Test
    public void eachCategoryOpensItsPreviewWithTheTappedStyle() {
        // Categories 3, 4 and 6 all open SwitchTimeStyleActivity. The others each open their own
        // preview.
        Object[][] routes = {
            {1, PreviewArtStyleActivity.class}, {2, PreviewArtSignatureActivity.class},
            {3, SwitchTimeStyleActivity.class}, {4, SwitchTimeStyleActivity.class},
            {5, PreviewPersonalityPictureActivity.class}, {6, SwitchTimeStyleActivity.class},
            {7, PreviewOnlineThemeActivity.class}};
        for (Object[] route : routes) {
            Intent intent = StyleScreens.tapInList((Integer) route[0], "whiteAnalogClock");
            assertEquals(((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
            // Compares Integer with Integer, and the default 0 is no category here, so a missing
            // extra fails.
            assertEquals(route[0], intent.getIntExtra("Style_Category", 0));
            assertEquals("whiteAnalogClock", intent.getStringExtra("style_name"));
        }
    }
}
