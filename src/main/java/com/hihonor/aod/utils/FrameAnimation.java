/*
 * Plays a frame-by-frame animation into an image view. On the UI thread, onPreExecute decodes
 * frame 0, builds a reusable decode option around a blank bitmap of the same size, and shows that
 * frame. doInBackground counts how many consecutive frames exist, and onPostExecute either
 * schedules an AnimationRunnable or reports the end at once. Frames come from one of two sources
 * chosen in the constructor: numbered raw-pixel files under the app data directory, or images
 * named by the resource prefix plus an index, found on a path or as drawables. The runnable
 * reposts itself with postDelayed, one frame per mDuration, repeating as the AnimationRecord says,
 * and stopPlay sets a flag that the runnable checks before each repost.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.ui.SwitchTimeStyleActivity;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 动画播放器类，对外提供开始播放功能和停止播放功能
 *
 */
public class FrameAnimation extends AsyncTask<HnThemeInfo, Void, FrameAnimation.AnimationRecord> {
    private static final String TAG = FrameAnimation.class.getSimpleName();
    private static final int TWO_TIMES = 2;
    /**
     * Set in the constructor when the theme has an info extra whose image type is not 2; frames
     * are then read from the numbered files of getByteDirectory instead of from named images.
     */
    private boolean mIsGifOrLivePhoto = false;

    /**
     * Built once from the first frame in onPreExecute. Its inBitmap asks every later named-image
     * decode to reuse one mutable bitmap; the raw-pixel path never uses it. It stays null if frame
     * 0 could not be decoded.
     */
    private BitmapFactory.Options mBitmapOption;

    /**
     * 每帧图片播放的间隔
     */
    private final int mDuration;

    /**
     * 目标控件
     */
    private WeakReference<View> mTarget;
    private Context mContext;
    /**
     * Name prefix of the named frames: frame n is looked up as prefix + "_" + n, so the prefix
     * "clock" gives clock_0, clock_1 and so on.
     */
    private String mAnimRes;
    private HnThemeInfo mThemeInfo;
    /**
     * Created on the first startAnimation and reused for every later frame, so its first-play flag
     * and the record's repeat count carry across reposts.
     */
    private AnimationRunnable mAnimationRunnable;
    /**
     * Set to null after onPostExecute reports an immediate end, so that path notifies the listener
     * at most once.
     */
    private WeakReference<IAnimationListener> mCallback;

    /**
     * 是否双时钟
     */
    private boolean mIsDualClock;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param view 目标控件
     * @param mAodData 主题信息
     * @param animationRes 动画资源名前缀
     * @param animationListener 监听
     */
    public FrameAnimation(Context context, View view, HnThemeInfo mAodData, String animationRes,
            IAnimationListener animationListener) {
        mContext = context.getApplicationContext();
        mTarget = new WeakReference<>(view);
        mAnimRes = animationRes;
        mCallback = new WeakReference<>(animationListener);
        mThemeInfo = mAodData;

        mDuration = AnimationUtils.getAnimationDuration(mThemeInfo);
        // Dual-clock mode makes getByteDirectory pick a different cache directory.
        mIsDualClock = LocationManager.getInstance(context).isDualClock();
        ThemeInfoExtra infoExtra = mThemeInfo.getInfoExtra();
        if (infoExtra != null && infoExtra.getImageType() != 2) {
            mIsGifOrLivePhoto = true;
        }
    }

    @Override
    protected void onPreExecute() {
        // Returns early when the option already exists, in which case frame 0 is not decoded or
        // shown again.
        if (mBitmapOption != null) {
            return;
        }
        View mImageView = mTarget.get();
        if (mImageView instanceof HwImageView) {
            // Frame 0 is decoded before buildBitmapOption runs, so this decode uses a null option
            // and yields a fresh bitmap whose width and height then fix the size of the reusable
            // one.
            Bitmap bitmap = getFrameBitmapByIndex(mThemeInfo, 0);
            buildBitmapOption(bitmap);
            HwImageView imageView = (HwImageView) mImageView;
            if (imageView.getDrawable() != null) {
                imageView.setImageBitmap(null);
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected AnimationRecord doInBackground(HnThemeInfo... hnThemeInfos) {
        // Runs off the UI thread because counting probes the file system or resources once per
        // index until the first missing one; only the first argument is used.
        int frameSize = calcAllFramesSize(hnThemeInfos[0]);
        return new AnimationRecord(frameSize, hnThemeInfos[0], mDuration);
    }

    @Override
    protected void onPostExecute(AnimationRecord animationRecord) {
        View mImageView = mTarget.get();
        // Only animations of two or more frames are scheduled; with zero or one frame, or a
        // collected view, the listener gets onAnimationEnd(null) immediately.
        if (mImageView != null && animationRecord.mFrameSize > 1) {
            startAnimation(animationRecord, mImageView, 0);
            SwitchTimeStyleActivity.setAnimationRunning(true);
        } else {
            IAnimationListener listener = mCallback == null ? null : mCallback.get();
            if (listener != null) {
                listener.onAnimationEnd(null);
                mCallback = null;
            }
        }
    }

    /**
     * Posts the runnable to draw frame initIndex after mDuration. The runnable calls this again
     * for each following frame, so one call per frame chains the whole playback. A null target
     * creates the runnable but posts nothing.
     */
    private void startAnimation(AnimationRecord animationRecord, View target, int initIndex) {
        if (mAnimationRunnable == null) {
            mAnimationRunnable = new AnimationRunnable(target, animationRecord, mCallback.get());
        }
        if (target != null) {
            mAnimationRunnable.updatePlayIndex(initIndex);
            target.postDelayed(mAnimationRunnable, mDuration);
        }
    }

    /**
     * Probes indices 0, 1, 2 and so on, stopping at the first gap, so frames must be numbered
     * contiguously from 0. For example, frames 0, 1, 2 and 4 give a count of 3, and frame 4 is
     * never played.
     */
    private int calcAllFramesSize(HnThemeInfo themeInfo) {
        int count = 0;
        if (mIsGifOrLivePhoto) {
            while (getByteDirectory(mContext, mIsDualClock, count).exists()) {
                count++;
            }
            return count;
        }
        String fileName = mAnimRes + "_";
        String tempFileName = fileName + count;
        // Uses findRes, which picks the same source as getFrameBitmapByIndex, so counting and
        // decoding agree on where each frame lives.
        while (findRes(mContext, themeInfo.getBrandCustomized(), themeInfo.getPreseated(), tempFileName)) {
            count++;
            tempFileName = fileName + count;
        }
        return count;
    }

    /**
     * Decodes one frame. Non-preseated themes and brand-customized preseated themes go through
     * BitmapUtils.getBitmapFromPath with different flags; other themes load a drawable from this
     * package. Returns null when no frame is found.
     */
    private Bitmap getFrameBitmapByIndex(HnThemeInfo themeInfo, int index) {
        if (mIsGifOrLivePhoto) {
            return getDiyAnimationBitmapFromPath(mContext, mIsDualClock, index);
        }
        String animationName = mAnimRes + "_" + index;
        Bitmap bitmap = null;
        Resources resources;
        if (!themeInfo.getPreseated()) {
            bitmap = BitmapUtils.getBitmapFromPath(animationName, mContext, false, true, mBitmapOption);
        } else if (themeInfo.getBrandCustomized()) {
            bitmap = BitmapUtils.getBitmapFromPath(animationName, mContext, false, false, mBitmapOption);
        } else {
            // getIdentifier returns 0 when no drawable has that name, so the bitmap then stays
            // null.
            int id = mContext.getResources().getIdentifier(animationName, "drawable", "com.hihonor.aod");
            if (id > 0) {
                resources = mContext.getResources();
                // Temporarily swaps the shared display density for MultiDpiUtil.SRC_DENSITY so
                // decodeResource scales from that density, then puts the saved value back so later
                // lookups see the real density.
                int currentDpi = resources.getDisplayMetrics().densityDpi;
                resources.getDisplayMetrics().densityDpi = MultiDpiUtil.SRC_DENSITY;
                bitmap = BitmapFactory.decodeResource(resources, id, mBitmapOption);
                resources.getDisplayMetrics().densityDpi = currentDpi;
            }
        }
        return bitmap;
    }

    /**
     * Returns the cached option if present, or null when there is no first frame. Otherwise it
     * allocates a blank ARGB_8888 bitmap matching the first frame's width and height as the
     * inBitmap target.
     */
    private BitmapFactory.Options buildBitmapOption(Bitmap bitmap) {
        if (mBitmapOption != null) {
            return mBitmapOption;
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mBitmapOption = new BitmapFactory.Options();
        mBitmapOption.inMutable = true;
        mBitmapOption.inBitmap = mBitmap;
        return mBitmapOption;
    }

    /**
     * Mirrors the branches of getFrameBitmapByIndex: a non-system theme checks one path kind, an
     * out-of-APK system theme checks the other, and the rest must exist as a drawable in this
     * package.
     */
    private boolean findRes(Context mContext, Boolean isOutApk, boolean isSystem, String res) {
        if (!isSystem) {
            return BitmapUtils.findDrawableFromPath(res, mContext, true);
        }
        if (isOutApk) {
            return BitmapUtils.findDrawableFromPath(res, mContext, false);
        }
        int id = mContext.getResources().getIdentifier(res, "drawable", "com.hihonor.aod");
        return (id > 0);
    }

    /**
     * Reads a whole frame file into memory and copies it as raw RGB_565 pixels into a bitmap of
     * 240 by 160 dp, with both sides converted to px and passed through
     * MultiDpiUtil.getAlignWidth. RGB_565 takes 2 bytes per pixel, hence a width*height*2 buffer;
     * for example, 480 by 320 px needs 307200 bytes. A file too short makes copyPixelsFromBuffer
     * throw, which is logged, and the unfilled bitmap is still returned. An IOException while
     * opening or reading returns null.
     */
    private static Bitmap getDiyAnimationBitmapFromPath(Context context, boolean isdualClock, int index) {
        ByteArrayOutputStream output = null;
        InputStream input = null;
        Bitmap bitmap = null;
        try {
            input = new FileInputStream(getByteDirectory(context, isdualClock, index));
            int width_ = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(240));
            int height_ = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(160));
            byte[] bytes = new byte[width_ * height_ * 2];
            output = new ByteArrayOutputStream();
            int len;
            // Reads until end of file whatever its length, so the copied buffer holds the full
            // file rather than just the first chunk.
            while ((len = input.read(bytes)) != -1) {
                output.write(bytes, 0, len);
            }
            bytes = output.toByteArray();
            bitmap = Bitmap.createBitmap(width_, height_, Bitmap.Config.RGB_565);
            final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            // Moves the position back to 0 so the pixel copy starts at the first byte.
            byteBuffer.rewind();
            try {
                bitmap.copyPixelsFromBuffer(byteBuffer);
            } catch (RuntimeException runtimeException) {
                HnLog.w(TAG, "copyPixelsFromBuffer Exception: " + runtimeException);
            }
        } catch (IOException e_) {
            HnLog.w(TAG, "getPicFromStream IOException:" + e_);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                HnLog.w(TAG, "close stream failed: " + e);
            }
        }
        return bitmap;
    }

    /**
     * Resolves to the data directory plus AnimationUtils.getDirectory(1) for dual clock or
     * getDirectory(0) otherwise, followed by "animation<index>.txt". For example, index 3 in
     * single-clock mode ends in getDirectory(0) + "animation3.txt".
     */
    private static File getByteDirectory(Context context, boolean isDualClock, int index) {
        String cacheFilePath = context.getDataDir().getPath();
        // 单时钟和双时钟的缓存文件路径不同,需要区分
        final String fileName = isDualClock ? AnimationUtils.getDirectory(1) + "animation" + index + ".txt"
                : AnimationUtils.getDirectory(0) + "animation" + index + ".txt";
        return new File(cacheFilePath, fileName);
    }

    /**
     * 停止动画播放
     */
    public void stopPlay() {
        // Only sets the runnable's flag and does nothing before playback has started. A frame
        // already posted still runs and draws; unless it is the last frame with repeats left, it
        // then ends playback instead of posting the next frame.
        if (mAnimationRunnable != null) {
            mAnimationRunnable.stopPlay();
        }
    }

    /**
     * Each run draws the frame at mCurrentPlayIndex, then posts the next index through the outer
     * startAnimation, wraps to 0 while repeats remain, or finishes. With 3 frames and a repeat
     * count of 2 it plays 0, 1, 2, 0, 1, 2 and then ends. Frame 0 is already on screen from
     * onPreExecute, so the first run draws it once more.
     */
    private class AnimationRunnable implements Runnable {
        /**
         * 目标控件
         */
        private WeakReference<View> mTarget;

        /**
         * 监听实例
         */
        private WeakReference<IAnimationListener> mCallback;

        /**
         * 帧数的索引
         */
        private volatile int mCurrentPlayIndex;

        private final int mFrameCount;

        private boolean mIsFirstPlay = true;

        /**
         * Atomic because stopPlay can be called from a different thread than the one running the
         * posts.
         */
        private AtomicBoolean mStopPlay = new AtomicBoolean(false);

        /**
         * Shared record whose repeat count is decremented in place on every wrap to frame 0.
         */
        private AnimationRecord mAnimationRecord;

        AnimationRunnable(View target, AnimationRecord animationRecord, IAnimationListener animationListener) {
            mTarget = new WeakReference<>(target);
            mFrameCount = animationRecord.mFrameSize;
            mAnimationRecord = animationRecord;
            mCallback = new WeakReference<>(animationListener);
        }

        void updatePlayIndex(int playIndex) {
            mCurrentPlayIndex = playIndex;
        }

        @Override
        public void run() {
            // Fires the start callback once, on the first posted run.
            if (mIsFirstPlay) {
                mIsFirstPlay = false;
                onFirstFramePlay();
            }
            final View mImageView = mTarget.get();
            // If the view has been collected, the run returns without reposting or calling
            // onAnimationEnd, so playback just stops.
            if (mImageView == null) {
                return;
            }

            if (mCurrentPlayIndex >= 0 && mCurrentPlayIndex < mFrameCount) {
                onPlayOneFrame(mImageView, mAnimationRecord, mCurrentPlayIndex);
            }

            // Advances while not stopped and not on the last frame. On the last frame it restarts
            // at 0 if more than one repeat remains, otherwise it ends.
            if (!mStopPlay.get() && mCurrentPlayIndex != mFrameCount - 1) {
                startAnimation(mAnimationRecord, mImageView, mCurrentPlayIndex + 1);
            } else if (mCurrentPlayIndex == mFrameCount - 1 && mAnimationRecord.mRepeatCount > 1) {
                startAnimation(mAnimationRecord, mImageView, 0);
                mAnimationRecord.mRepeatCount--;
            } else {
                onAnimationEnd(mImageView, this);
            }
        }

        /**
         * For example, a 100 ms interval, 5 frames and 1 repeat give 100*2*4*1 = 800 ms, which is
         * passed to AnimationUtils.updateAnimationRunningState.
         */
        private void onFirstFramePlay() {
            // 2:运行状态时长按单帧时长的2倍计算;(mFrameSize - 1:在播放前动画已经播了一帧，所以去掉1帧)
            int animTime = mDuration * TWO_TIMES * (mAnimationRecord.mFrameSize - 1) * mAnimationRecord.mRepeatCount;
            AnimationUtils.updateAnimationRunningState(animTime);
            IAnimationListener listener = mCallback == null ? null : mCallback.get();
            if (listener != null) {
                HnLog.i(TAG, "onAnimationStart callback invoke.");
                listener.onAnimationStart();
            }
        }

        /**
         * Decodes the frame on the UI thread at every tick and marks the activity's animation as
         * running each time.
         */
        private void onPlayOneFrame(View target, AnimationRecord animationRecord, int currentPlayIndex) {
            SwitchTimeStyleActivity.setAnimationRunning(true);
            if (target instanceof HwImageView) {
                Bitmap bitmap =
                        FrameAnimation.this.getFrameBitmapByIndex(animationRecord.mThemeInfo, currentPlayIndex);
                HwImageView imageView = (HwImageView) target;
                imageView.setImageBitmap(bitmap);
            }
        }

        /**
         * Detaches the drawable's callback and removes pending posts of this runnable, but only
         * for HwImageView targets. It then notifies the listener once with the view, cancels the
         * AnimationUtils timer and clears the running flag.
         */
        private void onAnimationEnd(View mImageView, Runnable runnable) {
            if (mImageView instanceof HwImageView) {
                Drawable mDrawable = ((HwImageView) mImageView).getDrawable();
                if (mDrawable != null) {
                    mDrawable.setCallback(null);
                }
                mImageView.removeCallbacks(runnable);
            }
            IAnimationListener callback = mCallback == null ? null : mCallback.get();
            if (callback != null) {
                HnLog.i(TAG, "onAnimationEnd callback invoke.");
                callback.onAnimationEnd(mImageView);
                mCallback = null;
            }
            AnimationUtils.cancleTimer();
            SwitchTimeStyleActivity.setAnimationRunning(false);
        }

        public void stopPlay() {
            mStopPlay.set(true);
        }
    }

    /**
     * Frame count, theme and interval for one playback. For the "personalityPictureClock" style
     * with an info extra whose image type is not 2, short clips repeat to fill about 3000 ms. For
     * example, 10 frames at 100 ms is 1000 ms, giving 3000/1000 = 3 repeats; 7 frames at 100 ms
     * gives 3000/700 = 4 by integer division. A total of 3000 ms or more, or of zero, keeps 1.
     */
    public static class AnimationRecord {
        int mRepeatCount = 1;
        int mFrameSize;
        int mOneFrameDuration;
        private static final int MAX_DIY_FRAME_TIME = 3000;
        HnThemeInfo mThemeInfo;

        AnimationRecord(int frameSize, HnThemeInfo themeInfo, int duration) {
            mFrameSize = frameSize;
            mThemeInfo = themeInfo;
            mOneFrameDuration = duration;
            if ("personalityPictureClock".equals(mThemeInfo.getStyleName())) {
                ThemeInfoExtra infoExtra = mThemeInfo.getInfoExtra();
                if (infoExtra != null && infoExtra.getImageType() != 2) {
                    if (mFrameSize * mOneFrameDuration < MAX_DIY_FRAME_TIME && mFrameSize * mOneFrameDuration != 0) {
                        mRepeatCount = MAX_DIY_FRAME_TIME / (mFrameSize * mOneFrameDuration);
                    }
                }
            }
        }
    }

    /**
     * 动画播放的监听器接口，对播放过程的状态提供监听方法
     */
    public interface IAnimationListener {
        /**
         * Called from the first posted run, before any frame after the preview is drawn.
         */
        void onAnimationStart();

        /**
         * Receives the view at the normal end, or null when nothing was scheduled because of too
         * few frames or a collected view.
         */
        void onAnimationEnd(View target);
    }
}
