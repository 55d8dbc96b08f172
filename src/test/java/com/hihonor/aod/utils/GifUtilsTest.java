/*
 * Builds a three-frame GIF with javax.imageio, then decodes it with GifUtils and tells frames
 * apart by the colour of their centre pixel. Native graphics mode lets getPixel return real pixel
 * data. The test checks the full decode order and the scaling from 4x2 to 8x4. It also checks
 * windows of animationNum frames that start at a given index, including one that would run past
 * the last frame.
 */
package com.hihonor.aod.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.hihonor.aod.databean.ThemeInfoExtra;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifUtilsTest {
    /**
     * Fully opaque pure colours, so each decoded frame's centre pixel can be compared exactly with
     * these ints.
     */
    private static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * A 3-frame red/green/blue GIF of 4x2 px: frames come out in order, scaled to fit 8x4; a
     * window that runs past the last frame starts again at frame 0.
     */
    @Test
    public void decodesGifFramesInOrder() throws Exception {
        String path = writeGif();
        assertArrayEquals(COLORS, colors(GifUtils.originalGifToBitmaps(path, 8, 4)));

        ThemeInfoExtra info = new ThemeInfoExtra();
        info.setAnimationNum(2);
        // The start index is 1 and the count is 2; indexes 1 and 2 fit inside the 3 frames, so
        // green then blue come back.
        Bitmap[] frames = GifUtils.gifToBitmaps(info, path, 8, 4, 1);
        assertArrayEquals(new int[] {COLORS[1], COLORS[2]}, colors(frames));
        assertEquals(8, frames[0].getWidth());
        assertEquals(4, frames[0].getHeight());
        // getGifFrames still holds the result of the last gifToBitmaps call, here the 2-frame
        // window.
        assertEquals(2, GifUtils.getGifFrames().length);

        // The start index is 2 and the count is 2, so the window would need index 3 of a 3-frame
        // GIF. The whole window starts again at 0, giving frames 0 and 1 (red, green) rather than
        // 2 and 0.
        assertArrayEquals(new int[] {COLORS[0], COLORS[1]}, colors(GifUtils.gifToBitmaps(info, path, 8, 4, 2)));
    }

    /**
     * Each frame is one solid colour, so the pixel at the centre stands for the whole frame.
     */
    private static int[] colors(Bitmap[] frames) {
        int[] colors = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            colors[i] = frames[i].getPixel(frames[i].getWidth() / 2, frames[i].getHeight() / 2);
        }
        return colors;
    }

    private String writeGif() throws Exception {
        File file = mFolder.newFile("three.gif");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int color : COLORS) {
                // TYPE_INT_RGB has no alpha channel; the decoded pixels come back opaque, matching
                // the 0xFF alpha in COLORS.
                BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 4; x++) {
                    image.setRGB(x, 0, color);
                    image.setRGB(x, 1, color);
                }
                writer.writeToSequence(new IIOImage(image, null, null), null);
            }
            // endWriteSequence finishes the GIF before try-with-resources closes the stream. The
            // writer is disposed only after the stream is closed, even when writing throws.
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
        return file.getPath();
    }
}
