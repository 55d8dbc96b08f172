/*
 * Two checks on UiUtils. Stored style numbers and adapter item types must convert back and forth
 * through SwitchTimeStyleActivity.getAdapterItemTypeBySpType and
 * UiUtils.getSpTypeByAdapterItemType. setSettingsEntryImage must write a PNG whose file path lands
 * in the secure setting settings_aod_shortcut_icon, and the decoded icon must be a square whose
 * side is the screen's longer side.
 */
package com.hihonor.aod.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.provider.Settings;

import com.hihonor.aod.ui.SwitchTimeStyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiUtilsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void storedAndAdapterStyleTypesMapBackAndForth() {
        // 12 stands for 13 and 18 as well, which share adapter type 17.
        for (int spType : new int[]{10, 11, 12, 14, 101, 1000}) {
            // Each stored type maps to an adapter type and back to itself. 13 and 18 are left out
            // of this list because they come back as 12.
            assertEquals(spType, UiUtils.getSpTypeByAdapterItemType(
                    SwitchTimeStyleActivity.getAdapterItemTypeBySpType(spType)));
        }
        // The other direction: each adapter type goes to one stored type, which must map back to
        // the same adapter type.
        for (int adapterType : new int[]{1, 14, 15, 16, 17, 30, 32}) {
            assertEquals(adapterType, SwitchTimeStyleActivity.getAdapterItemTypeBySpType(
                    UiUtils.getSpTypeByAdapterItemType(adapterType)));
        }
        // The clock views ask with the style of a dual or Chinese clock; the analog one must still
        // be known as analog (1000) to hide its date.
        assertEquals(1000, UiUtils.getSpTypeByAdapterItemType(UiUtils.getCurrentStyle(true, true, 14)));
    }

    @Test
    public void settingsEntryIconIsThePreviewOfTheThemeView() throws IOException {
        GlobalContext.setContext(mContext);
        AodPreferenceManager.HnThemeInfo info = new AodPreferenceManager.HnThemeInfo();
        info.setType(20);
        info.setStyleName(BrandPresetThemeUtils.COLOR_DIGITAL_CLOCK);
        info.setPreseated(true);

        BitmapUtils.setSettingsEntryImage(mContext, info);

        // The icon is found only through this secure setting, which holds the path of the file
        // written.
        String path = Settings.Secure.getString(mContext.getContentResolver(), "settings_aod_shortcut_icon");
        assertNotNull(path);
        byte[] png = Files.readAllBytes(new File(path).toPath());
        // decodeByteArray returns null when the bytes are not a decodable image, so the check
        // below proves a real picture was written.
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(icon);
        // The screen-sized preview is centred on a square as long as the screen's longer side.
        Point screen = UiUtils.getScreenSize(mContext);
        // For example, a 720x1560 px screen gives a 1560x1560 icon.
        assertEquals(Math.max(screen.x, screen.y), icon.getWidth());
        assertEquals(icon.getWidth(), icon.getHeight());
        // Without this check, a zero-size screen could make the size comparisons above
        // meaningless.
        assertTrue(screen.x > 0 && screen.y > 0);
    }
}
