/*
 * Takes the picture-style preview through a gallery pick that first returns no image and then a
 * GIF, on through the clip screen, and finally applies the style. While the picker is in front,
 * the preview is paused and stopped, and it is restarted and resumed after the result.
 * ClipImgActivity's result is handed back with receiveResult. writeGif uses javax.imageio to build
 * a known three-frame GIF as the picked file. The outcome is checked as a non-empty saved GIF plus
 * the applied style name.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.ui.clip.ClipImgActivity;
import com.hihonor.aod.utils.SerializeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PersonalityPictureGifTest {
    @Test
    public void pickedAndClippedGifIsAppliedAfterAnEmptyChoice() throws Exception {
        ActivityController<PreviewPersonalityPictureActivity> screen = Robolectric.buildActivity(
            PreviewPersonalityPictureActivity.class, StyleScreens.tapInList(5, "personalityPictureClock")).setup();
        PreviewPersonalityPictureActivity activity = screen.get();
        activity.findViewById(R.id.change_img_pick_new).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Pausing and stopping puts the preview in the background, so the pick results arrive on a
        // stopped activity.
        screen.pause().stop();

        // The gallery answers without a picture: the user is told.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.aod_toast_picture_not_available), ShadowToast.getTextOfLatestToast());

        // The second answer carries the GIF's file URI; after restart and resume the preview
        // records image type 1.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writeGif())));
        screen.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.mPreviewHolder.getHnThemeInfo().getInfoExtra().getImageType());

        // The clip screen keeps the frames from the first one on.
        activity.findViewById(R.id.clip_dynamic_img).performClick();
        Intent clip = Shadows.shadowOf(activity).getNextStartedActivity();
        ClipImgActivity clipper = Robolectric.buildActivity(ClipImgActivity.class, clip).setup().get();
        // The clip screen loads while its progress container is visible. The loop polls at most
        // 100 times, 100 ms apart (about 10 s), and idles the main looper each round to run what
        // the load posts.
        for (int i = 0; i < 100 && clipper.findViewById(R.id.background_progress_container).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The action bar's custom view confirms the clip; it must finish with RESULT_OK before
        // that result goes back to the preview.
        clipper.getActionBar().getCustomView().performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(clipper).getResultCode());
        Shadows.shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, Shadows.shadowOf(clipper).getResultIntent());
        ShadowLooper.idleMainLooper();
        StyleScreens.screenshot(activity, "t4-gif");
        activity.findViewById(R.id.apply_style).performClick();
        File saved = new File(SerializeUtil.getGifSavePath(activity));
        // The saved file is awaited before its length is read, since the write can end after the
        // click returns.
        StyleScreens.awaitWritten(saved);
        assertTrue(saved.length() > 0);
        assertEquals("personalityPictureClock", StyleScreens.appliedStyle());
    }

    /** A three-frame GIF in red, green and blue. */
    private static File writeGif() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.gif");
        // The first GIF writer ImageIO offers; next() throws if no such writer is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            // A write sequence with null metadata adds each image as its own frame; finally
            // disposes the writer even if writing fails.
            writer.prepareWriteSequence(null);
            for (int rgb : new int[] {0xff0000, 0x00ff00, 0x0000ff}) {
                // Each frame is 90 by 180 pixels, set pixel by pixel to one colour.
                BufferedImage image = new BufferedImage(90, 180, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 180; y++) {
                    for (int x = 0; x < 90; x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                writer.writeToSequence(new IIOImage(image, null, null), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
        return file;
    }
}
