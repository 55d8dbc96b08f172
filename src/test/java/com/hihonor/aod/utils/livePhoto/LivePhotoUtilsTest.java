/*
 * First test: three 4x4 bitmaps are set as live-photo frames, saved to the cache folder, and read
 * back with parseSavedLivePhotoFrames for different start indexes and final flags. Deleting one
 * frame file must make the read return an empty array without calling the callback. Second test:
 * isLivePhoto is checked on three small files built from header bytes. Only the file with image
 * bytes followed by video bytes counts as a live photo.
 */
package com.hihonor.aod.utils.livePhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.SerializeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LivePhotoUtilsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void savedFramesAreReadBackAsTheClip() {
        // The global context is set before any of the utilities below run.
        GlobalContext.setContext(mContext);
        Bitmap[] frames = new Bitmap[3];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        }
        LivePhotoUtils.setLivePhotoFrames(frames);
        // The frame folders live in the bitmap folder, which the picture's save path makes.
        SerializeUtil.getLivePhotoSavePath(mContext);
        // Writes the frames set above, one file per frame, into the folder whose path is read on
        // the next line.
        BitmapUtils.saveOriginLiveFramesToCacheDir(mContext);
        String dir = SerializeUtil.getLivePhotoFramesSaveCacheDir(mContext);
        ThemeInfoExtra extra = new ThemeInfoExtra();
        extra.setFramesNum(3);
        extra.setAnimationNum(2);
        AtomicInteger ready = new AtomicInteger();

        // Starting at index 1 with animationNum 2 returns 2 frames, and the callback runs once,
        // which brings ready to 1.
        assertEquals(2, LivePhotoUtils.parseSavedLivePhotoFrames(mContext, extra, dir, 1, ready::incrementAndGet,
                false).length);
        // With the last argument true and start 0, all 3 frames named by framesNum come back; a
        // null callback is accepted.
        assertEquals(3, LivePhotoUtils.parseSavedLivePhotoFrames(mContext, extra, dir, 0, null, true).length);
        // A missing frame gives nothing and no callback.
        new File(dir, BitmapUtils.LIVE_PRE_FIX + 2).delete();
        assertEquals(0, LivePhotoUtils.parseSavedLivePhotoFrames(mContext, extra, dir, 0, ready::incrementAndGet,
                true).length);
        // Still 1 from the first call, so neither the null-callback read nor the failed read
        // incremented the counter.
        assertEquals(1, ready.get());
    }

    @Test
    public void onlyAJpegWithAVideoIsALivePhoto() throws IOException {
        // Only the leading header bytes of each format are written; no file here is a complete
        // image or video.
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0, 0};
        byte[] video = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        File still = write("still.jpg", jpeg);
        File live = write("live.jpg", jpeg, video);
        File bareVideo = write("video.mp4", video);

        assertFalse(LivePhotoUtils.isLivePhoto(still.getPath()));
        assertFalse(LivePhotoUtils.isLivePhoto(bareVideo.getPath()));
        assertEquals(true, LivePhotoUtils.isLivePhoto(live.getPath()));
    }

    /**
     * Writes the parts one after another into one cache file, so live.jpg is the image bytes
     * followed directly by the video bytes.
     */
    private File write(String name, byte[]... parts) throws IOException {
        File file = new File(mContext.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (byte[] part : parts) {
                out.write(part);
            }
        }
        return file;
    }
}
