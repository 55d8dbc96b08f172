package com.hihonor.aod.utils.livePhoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.LangUtils;
import com.hihonor.aod.utils.SerializeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads live photos (a JPEG with its short video appended) for the personality picture: finds
 * the embedded video, reads its metadata and frames, and caches the frames as GifUtils does for
 * GIFs.
 */
public class LivePhotoUtils {
    private static final String TAG = "LivePhotoUtils";

    /**
     * At most this many frames are taken from a video, as for GIFs.
     */
    private static final int MAX_FRAMES = 120;

    /**
     * Videos above full HD are refused.
     */
    private static final int MAX_VIDEO_PIXELS = 1920 * 1080;

    private static final int US_PER_MS = 1000;

    private static final String SOURCE_COPY_NAME = "live_photo_source.jpg";

    private static final byte[] FTYP = "ftyp".getBytes(StandardCharsets.US_ASCII);

    private static final String XMP_OFFSET_KEY = "MicroVideoOffset=\"";

    private static Bitmap[] sLivePhotoFrames = null;

    private static Bitmap sFirstFrame = null;

    private static volatile boolean sIsParsing = false;

    /**
     * Counts prepareParse and clearCache calls, so a parse started before either stores nothing.
     */
    private static volatile int sGeneration = 0;

    private static String sSourcePath = null;

    private static String sLivePhotoPath = null;

    private static LivePhotoInfo sLivePhotoInfo = null;

    private static long sOffset;

    /**
     * Called on the background thread once the frames of a parse are stored.
     */
    public interface Callback {
        void onFramesReady();
    }

    private LivePhotoUtils() {
    }

    /**
     * Reads the live photo's embedded video and its metadata. A path the app cannot read is
     * copied from the Uri first.
     *
     * @param imagePath path of the picture
     * @param uri the picture's Uri, used when the path cannot be read
     */
    public static synchronized void prepareParse(String imagePath, Uri uri) {
        sGeneration++;
        sIsParsing = false;
        sSourcePath = imagePath;
        sLivePhotoPath = readablePath(imagePath, uri);
        sLivePhotoInfo = null;
        sOffset = 0;
        long offset = findVideoOffset(sLivePhotoPath);
        if (offset < 0) {
            HnLog.w(TAG, "prepareParse no video in " + imagePath);
            return;
        }
        File file = new File(sLivePhotoPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (FileInputStream in = new FileInputStream(file)) {
            retriever.setDataSource(in.getFD(), offset, file.length() - offset);
            JSONObject json = new JSONObject();
            json.put("videoPath", sLivePhotoPath);
            json.put("videoSize", file.length() - offset);
            json.put("videoWidth", metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            json.put("videoHeight", metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            json.put("videoDuration", metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION));
            sLivePhotoInfo = new LivePhotoInfo(json.toString());
            sLivePhotoInfo.setFrameNumber(Math.min(countVideoFrames(in, offset, file.length() - offset),
                    MAX_FRAMES));
            sOffset = offset;
        } catch (IOException | RuntimeException | JSONException e) {
            HnLog.w(TAG, "prepareParse failed " + e.getMessage());
        } finally {
            releaseQuietly(retriever);
        }
    }

    /**
     * The first frame of the live photo's video; the still JPEG when the video gives none.
     *
     * @param imagePath path of the live photo
     * @return the frame, or null
     */
    public static Bitmap parseLivePhotoFirstFrame(String imagePath) {
        String path = imagePath != null && imagePath.equals(sSourcePath) ? sLivePhotoPath : imagePath;
        Bitmap frame = null;
        long offset = findVideoOffset(path);
        if (offset >= 0) {
            File file = new File(path);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try (FileInputStream in = new FileInputStream(file)) {
                retriever.setDataSource(in.getFD(), offset, file.length() - offset);
                frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (IOException | RuntimeException e) {
                HnLog.w(TAG, "parseLivePhotoFirstFrame failed " + e.getMessage());
            } finally {
                releaseQuietly(retriever);
            }
        }
        if (frame == null && !TextUtils.isEmpty(path)) {
            frame = BitmapFactory.decodeFile(path);
        }
        if (frame != null) {
            sFirstFrame = frame;
        }
        return frame;
    }

    /**
     * Takes the video's frames on the background thread, evenly spread over its duration, and
     * calls back once they are cached.
     *
     * @param imagePath path of the live photo, as given to prepareParse
     * @param callback told when the frames are ready, may be null
     */
    public static synchronized void parseLivePhotoFrames(String imagePath, Callback callback) {
        final int generation = sGeneration;
        final String path = imagePath != null && imagePath.equals(sSourcePath) ? sLivePhotoPath : imagePath;
        final LivePhotoInfo info = sLivePhotoInfo;
        final long offset = sOffset;
        if (info == null || info.getFrameNumber() <= 0) {
            HnLog.w(TAG, "parseLivePhotoFrames not prepared for " + imagePath);
            return;
        }
        sIsParsing = true;
        GlobalContext.getBackgroundHandler().post(() -> {
            Bitmap[] frames = extractFrames(path, offset, info);
            synchronized (LivePhotoUtils.class) {
                if (generation != sGeneration) {
                    HnLog.i(TAG, "parseLivePhotoFrames dropped, cache cleared meanwhile");
                    return;
                }
                sLivePhotoFrames = frames;
                sIsParsing = false;
            }
            if (callback != null) {
                callback.onFramesReady();
            }
        });
    }

    public static boolean isParsing() {
        return sIsParsing;
    }

    /**
     * @param imagePath path of a picture
     * @return true for a JPEG that carries a video after the picture
     */
    public static boolean isLivePhoto(String imagePath) {
        return findVideoOffset(imagePath) >= 0;
    }

    /**
     * A live photo whose embedded video is above full HD, which the AOD cannot take frames from.
     *
     * @param imagePath path of the live photo
     * @return true when the video is too large
     */
    public static boolean isMtkHdLivePhoto(String imagePath) {
        long offset = findVideoOffset(imagePath);
        if (offset < 0) {
            return false;
        }
        File file = new File(imagePath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (FileInputStream in = new FileInputStream(file)) {
            retriever.setDataSource(in.getFD(), offset, file.length() - offset);
            long pixels = (long) metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    * metadataInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return pixels > MAX_VIDEO_PIXELS;
        } catch (IOException | RuntimeException e) {
            HnLog.w(TAG, "isMtkHdLivePhoto failed " + e.getMessage());
            return false;
        } finally {
            releaseQuietly(retriever);
        }
    }

    /**
     * Recycles the cached frames and forgets the parsed live photo.
     */
    public static synchronized void clearCache() {
        sGeneration++;
        sIsParsing = false;
        if (sLivePhotoFrames != null) {
            for (Bitmap frame : sLivePhotoFrames) {
                if (frame != null && !frame.isRecycled()) {
                    frame.recycle();
                }
            }
        }
        sLivePhotoFrames = null;
        sFirstFrame = null;
        sLivePhotoInfo = null;
        sOffset = 0;
    }

    public static synchronized Bitmap[] getLivePhotoFrames() {
        if (sLivePhotoFrames != null) {
            return sLivePhotoFrames.clone();
        }
        return new Bitmap[0];
    }

    /**
     * @param frames the frames to cache; null keeps the cache as it is
     */
    public static synchronized void setLivePhotoFrames(Bitmap[] frames) {
        if (frames != null) {
            sLivePhotoFrames = frames.clone();
        }
    }

    /**
     * @return the first cached frame scaled to the settings background, or null
     */
    public static Bitmap getFirstFrame() {
        Bitmap[] frames = getLivePhotoFrames();
        if (frames.length == 0 || frames[0] == null) {
            return null;
        }
        Context context = GlobalContext.getContext();
        return BitmapUtils.getScaleBitmap(frames[0],
                context.getResources().getDimensionPixelSize(R.dimen.setting_style_personality_bg_width),
                context.getResources().getDimensionPixelSize(R.dimen.setting_style_personality_bg_height));
    }

    /**
     * @return the frame parseLivePhotoFirstFrame found last, or null
     */
    public static Bitmap getLivePhotoFirstFrame() {
        return sFirstFrame;
    }

    /**
     * @return how many frames the prepared video gives, 0 before prepareParse
     */
    public static int getLivePhotoFramesNum() {
        return sLivePhotoInfo != null ? sLivePhotoInfo.getFrameNumber() : 0;
    }

    /**
     * @return the prepared video's duration in ms
     */
    public static long getLivePhotoDuration() {
        return getVideoDuration();
    }

    /**
     * @param imagePath the picture's path as chosen
     * @return the readable file of that live photo, a local copy when it came through a Uri
     */
    public static String getLivePhotoPath(String imagePath) {
        return imagePath != null && imagePath.equals(sSourcePath) && sLivePhotoPath != null
                ? sLivePhotoPath : imagePath;
    }

    public static long getVideoLength() {
        return sLivePhotoInfo != null ? sLivePhotoInfo.getVideoSize() : 0;
    }

    public static long getOffset() {
        return sOffset;
    }

    public static int getVideoWidth() {
        return sLivePhotoInfo != null ? sLivePhotoInfo.getVideoWidth() : 0;
    }

    public static int getVideoHeight() {
        return sLivePhotoInfo != null ? sLivePhotoInfo.getVideoHeight() : 0;
    }

    public static long getVideoDuration() {
        return sLivePhotoInfo != null ? sLivePhotoInfo.getVideoDuration() : 0;
    }

    /**
     * Reads back the frames BitmapUtils saved as live_0, live_1, ...
     *
     * @param context context
     * @param infoExtra the theme's extra info with the frame counts
     * @param frameDir folder of the frames, null for the saved live photo frames
     * @param startIndex first frame of the clip
     * @param callback told when the frames are read, may be null
     * @param isAllFrames true for every saved frame, false for the clip of getAnimationNum frames
     *                    from startIndex (from 0 when it would run past the last frame)
     * @return the frames, empty when none could be read
     */
    public static Bitmap[] parseSavedLivePhotoFrames(Context context, ThemeInfoExtra infoExtra,
            String frameDir, int startIndex, Callback callback, boolean isAllFrames) {
        if (context == null || infoExtra == null) {
            return new Bitmap[0];
        }
        String dir = frameDir != null ? frameDir : SerializeUtil.getLivePhotoFramesSaveDir(context);
        int framesNum = infoExtra.getFramesNum();
        int start = 0;
        int count = framesNum;
        if (!isAllFrames) {
            count = infoExtra.getAnimationNum();
            start = startIndex + count > framesNum ? 0 : startIndex;
        }
        if (TextUtils.isEmpty(dir) || count <= 0) {
            HnLog.w(TAG, "parseSavedLivePhotoFrames nothing to read, count " + count);
            return new Bitmap[0];
        }
        Bitmap[] frames = new Bitmap[count];
        for (int i = 0; i < count; i++) {
            File frameFile = new File(dir, BitmapUtils.LIVE_PRE_FIX + (start + i));
            frames[i] = frameFile.isFile() ? BitmapFactory.decodeFile(frameFile.getPath()) : null;
            if (frames[i] == null) {
                HnLog.w(TAG, "parseSavedLivePhotoFrames missing frame " + (start + i));
                return new Bitmap[0];
            }
        }
        if (callback != null) {
            callback.onFramesReady();
        }
        return frames;
    }

    /**
     * Fits each frame into width x height, keeping its aspect; the sources are recycled.
     */
    public static Bitmap[] getOriginalScaledFrames(Bitmap[] frames, int width, int height) {
        if (frames == null) {
            return new Bitmap[0];
        }
        Bitmap[] scaled = new Bitmap[frames.length];
        for (int i = 0; i < frames.length; i++) {
            scaled[i] = BitmapUtils.getOriginalScaledBitmap(frames[i], width, height, true);
        }
        return scaled;
    }

    public static int parseIntSafely(String str, int defaultValue) {
        return LangUtils.parseInt(str, defaultValue);
    }

    private static Bitmap[] extractFrames(String path, long offset, LivePhotoInfo info) {
        File file = new File(path);
        int framesNum = info.getFrameNumber();
        long durationUs = (long) info.getVideoDuration() * US_PER_MS;
        DisplayMetrics metrics = GlobalContext.getContext().getResources().getDisplayMetrics();
        Bitmap[] frames = new Bitmap[framesNum];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (FileInputStream in = new FileInputStream(file)) {
            retriever.setDataSource(in.getFD(), offset, file.length() - offset);
            for (int i = 0; i < framesNum; i++) {
                Bitmap frame = retriever.getFrameAtTime(durationUs * i / framesNum,
                        MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    HnLog.w(TAG, "extractFrames no frame " + i);
                    return new Bitmap[0];
                }
                // Frames are kept no larger than the screen.
                frames[i] = frame.getWidth() > metrics.widthPixels || frame.getHeight() > metrics.heightPixels
                        ? BitmapUtils.getOriginalScaledBitmap(frame, metrics.widthPixels, metrics.heightPixels, true)
                        : frame;
            }
            return frames;
        } catch (IOException | RuntimeException e) {
            HnLog.w(TAG, "extractFrames failed " + e.getMessage());
            return new Bitmap[0];
        } finally {
            releaseQuietly(retriever);
        }
    }

    private static int countVideoFrames(FileInputStream in, long offset, long length) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(in.getFD(), offset, length);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    int count = 0;
                    while (extractor.getSampleTrackIndex() >= 0) {
                        count++;
                        extractor.advance();
                    }
                    return count;
                }
            }
            return 0;
        } finally {
            extractor.release();
        }
    }

    /**
     * Where the video starts in the file: from the XMP MicroVideoOffset (bytes from the end) when
     * given, else at the first MP4 "ftyp" box after the JPEG start.
     *
     * @return the offset, or -1 when the file is no JPEG with a video
     */
    private static long findVideoOffset(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).canRead()) {
            return -1;
        }
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | OutOfMemoryError e) {
            HnLog.w(TAG, "findVideoOffset read failed");
            return -1;
        }
        if (data.length < 4 || (data[0] & 0xff) != 0xff || (data[1] & 0xff) != 0xd8) {
            return -1;
        }
        int xmp = indexOf(data, XMP_OFFSET_KEY.getBytes(StandardCharsets.US_ASCII), 0);
        if (xmp >= 0) {
            int begin = xmp + XMP_OFFSET_KEY.length();
            int end = begin;
            while (end < data.length && data[end] >= '0' && data[end] <= '9') {
                end++;
            }
            long fromEnd = LangUtils.parseInt(new String(data, begin, end - begin, StandardCharsets.US_ASCII), 0);
            long offset = data.length - fromEnd;
            if (fromEnd > 0 && offset >= 0 && indexOf(data, FTYP, (int) offset + 4) == offset + 4) {
                return offset;
            }
        }
        int ftyp = indexOf(data, FTYP, 4);
        return ftyp >= 4 ? ftyp - 4 : -1;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static String readablePath(String imagePath, Uri uri) {
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).canRead()) {
            return imagePath;
        }
        if (uri == null) {
            return imagePath;
        }
        Context context = GlobalContext.getContext();
        File copy = new File(context.getCacheDir(), SOURCE_COPY_NAME);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return imagePath;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return copy.getPath();
        } catch (IOException | SecurityException e) {
            HnLog.w(TAG, "readablePath copy failed " + e.getMessage());
            return imagePath;
        }
    }

    private static int metadataInt(MediaMetadataRetriever retriever, int key) {
        return LangUtils.parseInt(retriever.extractMetadata(key), 0);
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException | RuntimeException e) {
            HnLog.w(TAG, "release failed");
        }
    }
}
