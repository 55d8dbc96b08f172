package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.hihonor.aod.R;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class PreviewPersonalityPictureActivityTest {
    @Test
    public void sharedPictureIsShownAndApplied() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Bitmap bitmap = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0, 160, 80));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
            .setClassName("com.hihonor.aod", "com.hihonor.aod.PreviewPersonalityPictureActivityAlias")
            .setDataAndType(Uri.fromFile(picture), "image/png");
        PreviewPersonalityPictureActivity activity =
            Robolectric.buildActivity(PreviewPersonalityPictureActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The AOD is off, so the screen first offers to turn it on.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        StyleScreens.screenshot(activity, "t4-shared-picture");

        activity.findViewById(R.id.apply_style).performClick();
        File saved = new File(SerializeUtil.getPersonalityPicPath(activity));
        for (int i = 0; i < 100 && !saved.exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertTrue(activity.isFinishing());
        assertEquals("personalityPictureClock", StyleScreens.secureStyle());
        assertEquals("personalityPictureClock", StyleScreens.appliedStyle());
        StyleScreens.assertEntryIconWritten();
    }
}
