/*
 * Decodes GIF files into arrays of scaled bitmaps with GifDrawable and keeps one shared array in a
 * static field. gifToBitmaps stores its result there and setGifFrames stores a copy; getGifFrames
 * and getFirstFrame read it; clearCache recycles its bitmaps and drops it. originalGifToBitmaps
 * decodes without touching the cache. The field is plain static state with no locking.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 动态图像的加载工具类
 *
 */
public class GifUtils {
    private static final String TAG = "GifUtils";
    /**
     * Shared frame cache; null means nothing is cached, and readers then get an empty array or a
     * null first frame.
     */
    private static Bitmap[] sGifFrames = null;

    private GifUtils() {
    }

    /**
     * 获取解压后的图片资源
     *
     * @return 解压后的图片资源
     */
    public static Bitmap[] getGifFrames() {
        if (sGifFrames != null) {
            // Array clone is shallow, so callers get their own array but share the Bitmap objects
            // that clearCache may recycle.
            return sGifFrames.clone();
        }
        return new Bitmap[0];
    }

    /**
     * 设置图片资源
     *
     * @param gifFrames 图片资源
     */
    public static void setGifFrames(Bitmap[] gifFrames) {
        // A null argument leaves the current cache in place rather than clearing it.
        if (gifFrames != null) {
            sGifFrames = gifFrames.clone();
        }
    }

    /**
     * 清空缓存数据
     */
    public static void clearCache() {
        if (sGifFrames != null) {
            for (int i = 0; i < sGifFrames.length; i++) {
                final Bitmap gif = sGifFrames[i];
                if (!gif.isRecycled()) {
                    gif.recycle();
                }
            }
        }
        sGifFrames = null;
    }

    /**
     * 获取Gif的bitmap
     *
     * @param infoExtra 扩展字段
     * @param imagePath 自定义图片路径
     * @param width 设置压缩后的实际宽度
     * @param height 设置压缩后的实际高度
     * @param selectPicIndex 选中图片的播放起始位置
     * @return 相应的Gif的bitmap
     */
    public static Bitmap[] gifToBitmaps(ThemeInfoExtra infoExtra, String imagePath, int width, int height,
            int selectPicIndex) {
        if (infoExtra == null || TextUtils.isEmpty(imagePath) || width <= 0 || height <= 0) {
            return new Bitmap[0];
        }
        try {
            GifDrawable gifDrawable = new GifDrawable(imagePath);
            int framesNum = gifDrawable.getNumberOfFrames();
            // 最多取60帧
            framesNum = framesNum >= 60 ? 60 : framesNum;

            // Takes at most animationNum frames starting at selectPicIndex and restarts from 0
            // when that window runs past the last frame. For example, with 60 frames, animationNum
            // 10 and index 55, 55+9 = 64 > 59, so frames 0 to 9 are used; index 50 keeps frames 50
            // to 59.
            int animationNum = infoExtra.getAnimationNum();
            animationNum = Math.min(animationNum, framesNum);
            if (selectPicIndex + animationNum - 1 > framesNum - 1) {
                selectPicIndex = 0;
            }

            Bitmap[] gifFrames = new Bitmap[animationNum];
            for (int i = 0; i < animationNum; i++) {
                gifFrames[i] = BitmapUtils.getOriginalScaledBitmap(gifDrawable.seekToFrameAndGet(selectPicIndex + i),
                        width, height, true);
            }
            // Stores the new array itself as the cache, without the copy that setGifFrames makes,
            // and returns the same array.
            sGifFrames = gifFrames;
            // The drawable is recycled only after every frame has been taken from it.
            gifDrawable.recycle();
            return gifFrames;
        } catch (IOException e) {
            HnLog.w(TAG, "gifToBitmaps IOException");
            return new Bitmap[0];
        }
    }

    /**
     * 获取Gif的bitmap
     *
     * @param imagePath gif路径
     * @param width 设置压缩后的实际宽度
     * @param height 设置压缩后的实际高度
     * @return gif数组
     */
    public static Bitmap[] originalGifToBitmaps(String imagePath, int width, int height) {
        if (TextUtils.isEmpty(imagePath) || width <= 0 || height <= 0) {
            HnLog.w(TAG, "gifPath:" + imagePath);
            return new Bitmap[0];
        }
        try {
            GifDrawable gifDrawable = new GifDrawable(imagePath);
            int framesNum = gifDrawable.getNumberOfFrames();
            HnLog.w(TAG, "framesNum:" + framesNum);
            // 最多取120帧
            framesNum = framesNum >= 120 ? 120 : framesNum;

            Bitmap[] gifFrames = new Bitmap[framesNum];
            for (int i = 0; i < framesNum; i++) {
                gifFrames[i] = BitmapUtils.getOriginalScaledBitmap(gifDrawable.seekToFrameAndGet(i),
                        width, height, true);
            }
            gifDrawable.recycle();
            return gifFrames;
        } catch (IOException e) {
            HnLog.w(TAG, "gifToBitmaps IOException");
            return new Bitmap[0];
        }
    }

    /**
     * 获取Gif的第一帧
     *
     * @return Gif的第一帧
     */
    public static Bitmap getFirstFrame() {
        Bitmap firstBitmap = null;
        // Only the first cached frame is used; it is scaled to the personality background
        // dimensions, and null is returned when the cache is empty.
        if (sGifFrames != null && sGifFrames.length > 0) {
            firstBitmap = sGifFrames[0];
        }

        if (firstBitmap != null) {
            Context context = GlobalContext.getContext();
            firstBitmap = BitmapUtils.getScaleBitmap(firstBitmap,
                    context.getResources().getDimensionPixelSize(R.dimen.setting_style_personality_bg_width),
                    context.getResources().getDimensionPixelSize(R.dimen.setting_style_personality_bg_height));
        }

        return firstBitmap;
    }
}
