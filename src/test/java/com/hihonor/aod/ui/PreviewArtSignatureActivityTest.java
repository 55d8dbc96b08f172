/*
 * Tests the circle signature style's preview. open builds the activity that a tap on the circle
 * signature entry of category 2 targets. type sets the editor text and idles two seconds of
 * main-looper time. One test types a signature, picks a colour and applies, then checks the saved
 * bitmap, the stored and applied style names and the entry icon. The other checks that input is
 * capped at 30 characters and that the limit message shows.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PreviewArtSignatureActivityTest {
    private PreviewArtSignatureActivity open() {
        Intent intent = StyleScreens.tapInList(2, "circleSignatureClock");
        // The list entry must lead to this activity, so the screen under test is the one a user
        // reaches.
        assertEquals(PreviewArtSignatureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PreviewArtSignatureActivity.class, intent).setup().get();
    }

    private static void type(PreviewArtSignatureActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editor_text)).setText(text);
        // Two seconds of idle time lets delayed work triggered by the text change run before
        // anything is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void typedSignatureIsDrawnAndApplied() throws Exception {
        PreviewArtSignatureActivity activity = open();
        assertEquals("circleSignatureClock", activity.mPreviewHolder.getHnThemeInfo().getStyleName());
        type(activity, "Good day");
        RecyclerView colours = activity.findViewById(R.id.art_color_list);
        // Colour item 2 is scrolled into view and bound before it is clicked.
        colours.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        StyleScreens.screenshot(activity, "t3-circle-signature");

        // Applying finishes the screen and writes the drawing as art_signature_circle_0 under the
        // bitmap data path; decoding it proves a readable image was saved.
        activity.findViewById(R.id.apply_style).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertNotNull(BitmapFactory.decodeFile(
            SerializeUtil.getDataFilePath(activity, "bitmap", "art_signature_circle_0")));
        assertEquals("circleSignatureClock", StyleScreens.secureStyle());
        assertEquals("circleSignatureClock", StyleScreens.appliedStyle());
        StyleScreens.assertEntryIconWritten();
    }

    @Test
    public void circleRefusesMoreThanThirtyCharacters() {
        PreviewArtSignatureActivity activity = open();
        // 36 characters are typed; the editor keeps at most 30, and the introduction line changes
        // to the max-length message.
        type(activity, "abcdefghijklmnopqrstuvwxyz0123456789");
        assertEquals(activity.getString(R.string.preview_item_signature_input_text_box_max),
            ((TextView) activity.findViewById(R.id.editor_introduction_text)).getText().toString());
        assertTrue(((EditText) activity.findViewById(R.id.editor_text)).getText().length() <= 30);
    }
}
