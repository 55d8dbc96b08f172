/*
 * Exercises AodTool's signature image creators and input checker, and
 * GetColorBitmapFormAlgorithm's art style, with native graphics so pixels can be read back.
 * Signature bitmaps must fit the asked size, touch at least one bound and contain opaque ink found
 * by Utils.computeOpaqueRect. The circle style is drawn again with a Turkish default locale and
 * compared pixel by pixel, checking that Turkish casing rules for i leave the output unchanged.
 */
package com.hihonor.aod.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import com.hihonor.aod.utils.GetColorBitmapFormAlgorithm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AodToolTest {
    /**
     * Its width bounds the signatures, and 85% of it bounds each dynamic layout bitmap.
     */
    private static final Size SIZE = new Size(900, 1600);

    private static final int MAX_HEIGHT = 400;

    private static final int[] COLORS = {Color.RED, Color.BLUE};

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void signaturesAreDrawnToFitTheAskedSize() {
        // The handwriting creator appends the shadow colour as the last entry.
        assertFitsWithInk(AodTool.createHandWritingAod(mContext, "Hi, Bo", new int[]{Color.RED, Color.BLUE,
            Color.DKGRAY}, SIZE, MAX_HEIGHT), SIZE.getWidth());
        assertFitsWithInk(AodTool.createGraffitiAod(mContext, "Hi, Bo", COLORS, SIZE, MAX_HEIGHT), SIZE.getWidth());
        Bitmap circle = AodTool.createCircleAod(mContext, "Hi, Bo", COLORS, SIZE, MAX_HEIGHT);
        assertFitsWithInk(circle, SIZE.getWidth());
        // A phone in Turkish draws the same letters, its lowercase i included.
        Locale locale = Locale.getDefault();
        // Restored in finally so the changed default does not leak into later tests in the same
        // JVM.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // sameAs compares size, config and every pixel.
            assertTrue(circle.sameAs(AodTool.createCircleAod(mContext, "Hi, Bo", COLORS, SIZE, MAX_HEIGHT)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dynamicLayoutGivesBitmapsWithinTheAodArea() {
        List<Bitmap> bitmaps = AodTool.createDynamicLayoutAod("Hello world, good day", COLORS, SIZE, MAX_HEIGHT,
            false, false);
        assertFalse(bitmaps.isEmpty());
        for (Bitmap bitmap : bitmaps) {
            // With a 900 px width the cap is 900 × 0.85 = 765 px.
            assertFitsWithInk(bitmap, (int) (SIZE.getWidth() * 0.85f));
        }
        // Text of spaces alone draws nothing.
        assertTrue(AodTool.createDynamicLayoutAod("   ", COLORS, SIZE, MAX_HEIGHT, false, false).isEmpty());
    }

    @Test
    public void inputStateFollowsEachStylesCharacters() {
        String twoLines = "Hi!" + System.lineSeparator() + "(Bo)";
        assertEquals(AodTool.VALID, AodTool.getInputStrState(twoLines, AodTool.HANDWRITING_AOD));
        // No signature glyph exists for '~' or Chinese, while the dynamic layout draws them with a font.
        assertEquals(AodTool.HAS_INVALID_CHAR, AodTool.getInputStrState("Hi~", AodTool.GRAFFITI_AOD));
        assertEquals(AodTool.HAS_INVALID_CHAR, AodTool.getInputStrState("你好", AodTool.CIRCLE_AOD));
        // Here the two-argument overload accepts '~', Chinese and a full-width comma for the
        // dynamic style. The three-argument call below, passing false, rejects the Chinese text
        // for the same style.
        assertEquals(AodTool.VALID, AodTool.getInputStrState("Hi~ 你好，", AodTool.DYNAMIC_AOD));
        assertEquals(AodTool.HAS_INVALID_CHAR, AodTool.getInputStrState("你好", AodTool.DYNAMIC_AOD, false));
    }

    @Test
    public void artStyleTakesItsColoursFromTheWallpaper() {
        Bitmap wallpaper = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
        // A uniform colour with red > green > blue, so the centre pixel can be checked for the
        // same channel order.
        wallpaper.eraseColor(Color.rgb(200, 120, 0));
        Bitmap art = GetColorBitmapFormAlgorithm.getGraphicsAodFromPicture(mContext, wallpaper,
            "artStyleMondrianClockOne");
        assertNotNull(art);
        // The shape drawn last covers the centre, painted in a colour matched from the orange wallpaper.
        int center = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        assertEquals(255, Color.alpha(center));
        assertTrue(Color.red(center) > Color.green(center) && Color.green(center) > Color.blue(center));
    }

    /**
     * Shared rule for signature images: not null, within both bounds, and containing a non-empty
     * opaque area.
     */
    private static void assertFitsWithInk(Bitmap bitmap, int maxWidth) {
        assertNotNull(bitmap);
        assertTrue(bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= MAX_HEIGHT);
        // At least one side must equal its bound, so the image was scaled to fill. With bounds 900
        // by 400, a 900×300 image passes by width and a 600×400 image by height, while a 600×300
        // image fails.
        assertTrue(bitmap.getWidth() == maxWidth || bitmap.getHeight() == MAX_HEIGHT);
        assertFalse(Utils.computeOpaqueRect(bitmap).isEmpty());
    }
}
