/*
 * Drives the style-picking screen under Robolectric at a fixed 360x780 dp screen. The test opens
 * the screen on colorDigitalClock, picks whiteDigitalClock from the screen's own list, taps the
 * date switch and presses apply. It then checks that the screen finishes and that the applied
 * style name and the theme manager's clock style number match. It also checks that an entry icon
 * was written and that the stored extras for the new style have the date turned off.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.utils.SerializeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class SwitchTimeStyleActivityTest {
    @Test
    public void pickedClockStyleWithoutDateIsApplied() throws Exception {
        Intent intent = StyleScreens.tapInList(4, "colorDigitalClock");
        SwitchTimeStyleActivity activity = Robolectric.buildActivity(SwitchTimeStyleActivity.class, intent)
            .setup().get();
        assertEquals("colorDigitalClock", activity.mPreviewHolder.getHnThemeInfo().getStyleName());

        // Another style is picked from the screen's own list.
        int position = 0;
        // Looks up the adapter position of whiteDigitalClock by its name rather than a fixed
        // index. The loop has no bound, so if the name were missing from the list, get would throw
        // IndexOutOfBoundsException.
        while (!"whiteDigitalClock".equals(
                activity.mRecycleViewAdpter.getItemInfoList().get(position).getHnThemeInfo().getStyleName())) {
            position++;
        }
        RecyclerView styles = activity.findViewById(R.id.style_list);
        // Scrolling first makes the RecyclerView lay out and bind that row.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // click below would then fail.
        styles.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        styles.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs main-looper work that falls due within one second of simulated time, so that
        // delayed work posted by the click has run before the preview is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("whiteDigitalClock", activity.mPreviewHolder.getHnThemeInfo().getStyleName());

        // The date switch is the first row under the preview.
        ListView prefs = activity.findViewById(android.R.id.list);
        prefs.performItemClick(prefs.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        StyleScreens.screenshot(activity, "t1-white-digits");
        activity.findViewById(R.id.apply_style).performClick();

        assertTrue(activity.isFinishing());
        assertEquals("whiteDigitalClock", StyleScreens.appliedStyle());
        // The display side reads the new style.
        assertEquals(10, AodThemeManager.getInstance(activity).getThemeOrigClockStyle());
        StyleScreens.assertEntryIconWritten();
        // Reads the stored extras back, so the assertion below sees what was saved after apply.
        SerializeUtil.deSerialize(false, false);
        assertFalse(SerializeUtil.getItemExtras().get("whiteDigitalClock").isShowDateAndTime());
    }
}
