/*
 * Checks the art-style path from list tap to saved result. A tap on the Mondrian clock in a
 * category 1 list opens PreviewArtStyleActivity. The test then picks a layout and a colour and
 * presses Apply. It expects four results: a decodable bitmap file, a finishing activity, the style
 * name stored for the display side, and the serialized child style of the picked layout. The click
 * helper scrolls each list before tapping, because a row that is not laid out has no view holder.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.SerializeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PreviewArtStyleActivityTest {
    @Test
    public void pickedLayoutAndColourAreDrawnAndApplied() throws Exception {
        // The returned intent carries the category and style-name extras, and the activity is
        // built from it, so the preview starts with the tapped style.
        Intent intent = StyleScreens.tapInList(1, "artStyleMondrianClock");
        assertEquals(PreviewArtStyleActivity.class.getName(), intent.getComponent().getClassName());
        PreviewArtStyleActivity activity = Robolectric.buildActivity(PreviewArtStyleActivity.class, intent)
            .setup().get();
        assertEquals("artStyleMondrianClock", activity.mPreviewHolder.getHnThemeInfo().getStyleName());

        // Positions are zero-based adapter positions, so this picks the second layout and then the
        // fourth colour.
        click(activity.findViewById(R.id.art_layout_list), 1);
        click(activity.findViewById(R.id.art_color_list), 3);
        StyleScreens.screenshot(activity, "t2-mondrian");
        activity.findViewById(R.id.apply_style).performClick();

        File saved = new File(SerializeUtil.getArtItemBitmapPath(activity, "artStyleMondrianClock"));
        // Decoding before the background writes end could read a partly written file, so this
        // waits for the file and for the app's queued work.
        StyleScreens.awaitWritten(saved);
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertTrue(activity.isFinishing());
        assertEquals("artStyleMondrianClock", StyleScreens.appliedStyle());
        StyleScreens.assertEntryIconWritten();
        // Reloads the stored item extras, so the child style read next is the one persisted by
        // Apply and not stale in-memory state.
        SerializeUtil.deSerialize(false, false);
        // The child name "artStyleMondrianClockTwo" is what layout position 1 must leave for this
        // style.
        assertEquals("artStyleMondrianClockTwo",
            SerializeUtil.getItemExtras().get("artStyleMondrianClock").getChildStyleName());
    }

    /** Scrolls the list to the item as the user does, and taps it. */
    private static void click(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls first and the main looper runs the layout pass.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives the click's posted work a second of simulated time, so the next pick or the
        // screenshot sees the updated state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
