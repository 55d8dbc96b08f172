/*
 * Builds a two-colour picture, shares it with ACTION_SEND, and launches the activity through the
 * single resolving alias. It confirms the turn-on dialog and waits for the picture to load. A
 * synthetic two-finger spread over the red half then zooms the picture, and Apply is pressed. The
 * saved crop must have a clearly larger red share than the crop before zooming. The Secure and
 * preference style names must both be the personality picture clock, and the entry icon must be
 * written. The pinch helper builds each two-pointer event, and redShare measures the result.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.ui.widget.ZoomImageView;
import com.hihonor.aod.utils.SerializeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * From another app, a picture shared to the AOD opens the preview through the manifest's
 * alias, a pinch on the picture zooms it, and Apply saves the zoomed crop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PreviewPersonalityPictureActivityTest {
    @Test
    public void sharedPictureIsZoomedAndApplied() throws Exception {
        // The picture is 360 by 720 px, with the left half green (0, 160, 80) and the right half
        // (x 180 to 359) pure red.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Bitmap bitmap = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0, 160, 80));
        for (int x = 180; x < 360; x++) {
            for (int y = 0; y < 720; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI and image/png type are what the manifest's share filter must match.
        Intent share = new Intent(Intent.ACTION_SEND).setDataAndType(Uri.fromFile(picture), "image/png");
        List<ResolveInfo> sharers = RuntimeEnvironment.getApplication().getPackageManager()
            .queryIntentActivities(share, 0);
        // Exactly one activity must accept the share: the alias, not the activity class itself.
        assertEquals(1, sharers.size());
        ActivityInfo alias = sharers.get(0).activityInfo;
        // Targets the alias component, so the activity starts the way a real share launches it.
        share.setClassName(alias.packageName, alias.name);
        PreviewPersonalityPictureActivity activity =
            Robolectric.buildActivity(PreviewPersonalityPictureActivity.class, share).setup().get();
        // Runs the posted startup work, so the turn-on dialog exists before its button is pressed.
        ShadowLooper.idleMainLooper();
        // The AOD is off, so the screen first offers to turn it on.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ZoomImageView zoom = activity.findViewById(R.id.background_zoom_image);
        // The drawable loads off the main thread, so this polls up to 100 times at 50 ms, about
        // five seconds.
        for (int i = 0; i < 100 && zoom.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(zoom.getDrawable());
        // Baseline red share of the unzoomed crop, which holds both halves.
        float before = redShare(zoom.getCropBitmap());

        // The crop frame shows both halves of the picture, green and red. Two fingers spread
        // apart on the red half, in the crop frame above the panel, and the crop turns red.
        int[] at = new int[2];
        zoom.getLocationOnScreen(at);
        float density = activity.getResources().getDisplayMetrics().density;
        // Three quarters across the view lands in the red half of the picture.
        float x = at[0] + zoom.getWidth() * 3 / 4f;
        // At xhdpi the density is 2, so the point is 200 px below the crop frame's top offset.
        float y = at[1] + activity.getResources().getDimension(R.dimen.zoom_crop_top) + 100 * density;
        View panel = activity.findViewById(R.id.content);
        int[] panelAt = new int[2];
        panel.getLocationOnScreen(panelAt);
        // A point at or below the panel would go to the panel instead of the picture, and no zoom
        // would happen.
        assertTrue(y < panelAt[1]);
        long down = SystemClock.uptimeMillis();
        // The first finger goes down 5 px left of centre, matching the pinch helper's position for
        // spread 5.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x - 5, y, 0));
        // The second finger lands close to the first, 10 px apart.
        pinch(activity, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 5);
        // Four moves at spreads 60, 80, 100 and 120 widen the fingers from 10 px to 240 px apart.
        for (int spread = 60; spread <= 120; spread += 20) {
            pinch(activity, down, MotionEvent.ACTION_MOVE, x, y, spread);
        }
        // The pointer-index bits mark finger 1 as the one lifted.
        pinch(activity, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 120);
        // The remaining finger 0 lifts at its last position, 120 px left of centre.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, x - 120, y, 0));
        ShadowLooper.idleMainLooper();
        StyleScreens.screenshot(activity, "t4-shared-picture");

        activity.findViewById(R.id.apply_style).performClick();
        File saved = new File(SerializeUtil.getPersonalityPicPath(activity));
        StyleScreens.awaitWritten(saved);
        Bitmap applied = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(applied);
        // With a baseline share of 0.5, the applied crop needs more than 0.75 red to pass.
        assertTrue("zoomed crop " + redShare(applied) + " against " + before, redShare(applied) > before * 1.5);
        assertTrue(activity.isFinishing());
        // Apply must write the same style name to Secure settings and to the theme preferences.
        assertEquals("personalityPictureClock", StyleScreens.secureStyle());
        assertEquals("personalityPictureClock", StyleScreens.appliedStyle());
        StyleScreens.assertEntryIconWritten();
    }

    /** A two-finger event: the fingers SPREAD px left and right of (X, Y). */
    private static void pinch(PreviewPersonalityPictureActivity activity, long down, int action,
            float x, float y, float spread) {
        // Fingers get ids 0 and 1 in every event, so the gesture detector tracks them across
        // moves.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] where = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            where[i] = new MotionEvent.PointerCoords();
            where[i].x = i == 0 ? x - spread : x + spread;
            where[i].y = y;
            where[i].pressure = 1;
            where[i].size = 1;
        }
        // The event time grows with the spread (60 to 120 ms for the moves), keeping the moves in
        // time order after the down.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + (long) spread, action, 2, fingers, where,
            0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The share of red pixels in a picture. */
    private static float redShare(Bitmap picture) {
        // Counts pixels with red above 200 and green below 60. The test's green (0, 160, 80) fails
        // this check and its pure red passes.
        int red = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 60) {
                    red++;
                }
            }
        }
        // A fraction from 0 to 1 of all pixels, so crops of different sizes compare directly.
        return red / (float) (picture.getWidth() * picture.getHeight());
    }
}
