/*
 * Follows the photo-colour path of the Mondrian art style end to end. The preview's first colour
 * item opens a choice dialog, and its second entry starts a pick intent. The test answers with a
 * one-colour PNG, after which the preview starts ExtractColorActivity. That screen's result is
 * handed back to the preview with receiveResult. Applying the style must then write the colour
 * bitmap and store the style name. click scrolls a RecyclerView item into view before tapping it.
 */
package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.SerializeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class ExtractColorActivityTest {
    @Test
    public void colourTakenFromAPhotoIsApplied() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreviewArtStyleActivity activity = Robolectric.buildActivity(PreviewArtStyleActivity.class,
            StyleScreens.tapInList(1, "artStyleMondrianClock")).setup().get();
        click(activity.findViewById(R.id.art_color_list), 0);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the dialog is the photo choice and must start an ACTION_PICK intent.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 200 by 300 bitmap filled with one colour is saved as a PNG in the cache, so the photo
        // holds a single colour value.
        File photo = new File(activity.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 90, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick with the file's URI makes the preview start the extraction screen,
        // caught as the next started activity.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent extract = Shadows.shadowOf(activity).getNextStartedActivity();
        ExtractColorActivity extractor = Robolectric.buildActivity(ExtractColorActivity.class, extract).setup().get();
        // Tapping the extract button finishes the screen with a result, which is delivered to the
        // preview with the same code and intent.
        extractor.findViewById(R.id.extract_color_button).performClick();
        assertTrue(extractor.isFinishing());
        Shadows.shadowOf(activity).receiveResult(extract, Shadows.shadowOf(extractor).getResultCode(),
            Shadows.shadowOf(extractor).getResultIntent());
        // One second of main-looper time lets posted updates apply the colour before the
        // screenshot.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StyleScreens.screenshot(activity, "t2-photo-colour");

        activity.findViewById(R.id.apply_style).performClick();
        // Applying must leave a decodable bitmap under the art_camera_color_modrian path and store
        // the Mondrian style.
        assertNotNull(BitmapFactory.decodeFile(SerializeUtil.getArtItemBitmapPath(activity, "art_camera_color_modrian")));
        assertEquals("artStyleMondrianClock", StyleScreens.secureStyle());
    }

    /** Scrolls the list to the item as the user does, and taps it. */
    private static void click(RecyclerView list, int position) {
        // Scrolling and idling binds the holder for the position; the later idle runs what the
        // click posted.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
