/*
 * Converts theme animation frames into raw pixel files, plays frame animations on views, and
 * tracks whether an animation is running. The save methods turn each frame into a bitmap and dump
 * its pixels to numbered .txt files under the app data directory, using a shared executor. A
 * separate waiter task holds the theme resource lock until a CountDownLatch shows all writes have
 * finished, or until a timeout. The run methods pick one resource prefix from the theme's
 * comma-separated list and hand it to a frame-animation task. A shared Timer later clears the
 * running flag that SwitchTimeStyleActivity exposes.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.ui.SwitchTimeStyleActivity;
import com.hihonor.aod.ui.widget.CustomAnimationDrawable;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.livePhoto.LivePhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Animation Utils
 */
public class AnimationUtils {
    public static final int GIT_MAX_FRAMES = 60;
    public static final int GIT_MAX_FRAMES_FOR_CLIP = 120;
    private static final String ANIM_RES_FIRST = "0";
    public static final String ANIM_RES_FILE = "animation";
    public static final int MAX_FRAME_TIME = 3000;
    public static final int DYNAMIC_PATTERN_USER_CUSTOM_PIC_HEIGHT_DP = 160;
    public static final int DYNAMIC_PATTERN_USER_CUSTOM_PIC_WIDTH_DP = 240;
    private static final int INVALID_RESOURCE_DRAWABLE_ID = 0;
    /**
     * animation duration
     */
    private static final int DUR_TIME = 50;
    /**
     * Milliseconds that waitForAllResReady keeps the theme lock while it waits for the frame
     * writers to count the latch down to zero.
     */
    private static final int RES_WRITE_TIMEOUT = 1000;
    private static final String TAG = "AnimationUtils";
    private static final int ANALOG_DUAL_WIDTH = 128;
    private static final int ANALOG_SINGLE_WIDTH = 200;
    /**
     * Relative paths under the data directory, one per layer. Layer 0 uses the plain directories
     * and layer 1 the dual ones. The rotation pair is filled only on foldable screens, with frames
     * turned by FOLD_ROTATED_DEGREE.
     */
    private static final String ANIM_RES_DIRECTORY = "bitmap/animation_res/";
    private static final String ANIM_RES_DUAL_DIRECTORY = "bitmap/animation_res_dual/";
    private static final String ANIM_ROTATION_RES_DIRECTORY = "bitmap/animation_rotation_res/";
    private static final String ANIM_ROTATION_RES_DUAL_DIRECTORY = "bitmap/animation_rotation_res_dual/";
    private static final int DUAL_NUM = 2;
    private static final int DYNAMIC_DUAL_HEIGHT_DP = 168;
    private static final int DYNAMIC_DUAL_WIDTH_DP = 200;
    private static final int DYNAMIC_SINGAL_WIDTH_DP = 192;
    private static final int DYNAMIC_SINGAL_HEIGHT_DP = 184;
    /**
     * Number of frame layers: the single and dual directories for saving, and the background and
     * foreground drawables for the fish-style playback.
     */
    private static final int CHINA_FISH_LAYER_SIZE = 2;
    private static final int DUR_TIME_FISH = 50;
    private static final int FOLD_ROTATED_DEGREE = -90;
    private static final int FOREST_ANIMATION_DURATION_PRESET = 66;
    private static final int FOREST_ANIMATION_DURATION_ONLINE = 55;
    /**
     * Frame index that splits a sequence into two parts. Frames below 45 form the background
     * layer, or are stored as RGB_565. Frames from 45 up form the foreground layer, or are stored
     * in the halved ARGB conversion.
     */
    private static final int DYNAMIC_DIGITAL_CLOCK_SIZE = 45;
    private static final int PATTEN3_HEIGHT = 164;
    private static final int PATTEN3_WIDTH = 272;
    private static final int STANDARD_INDEX = 3;
    public static final String ANIM_RES_TILE = ".txt";
    public static final String PIC_NAME_SPLIT = "_";
    public static final String MIN_FRAMES = "2";
    public static final int MIN_DURATION_50MS = 50;
    /**
     * ExecutorService
     */
    private static ExecutorService sExecutorService = GlobalContext.getExecutorService();
    /**
     * Application context cached by the save entry points, so the frame-writing tasks on the
     * executor can convert drawables. If it is still null when a task runs, the task falls back to
     * GlobalContext.
     */
    private static Context sContext;
    private static HnThemeInfo sThemeInfo;
    /**
     * Holds at most one pending "animation finished" task. updateTimer cancels and replaces the
     * old Timer before each new schedule, so an earlier, shorter reset cannot clear the running
     * flag too early.
     */
    private static volatile Timer sTimer;
    /**
     * Set from the battery stage inside runAnimation and read through isNeedToPlayTransAnim.
     * Stages other than 1, 2 and 4 leave the previous value unchanged.
     */
    private static boolean sNeedToPlayTransAnim = false;

    private AnimationUtils() {
    }

    /**
     * runAnimation
     *
     * @param context       context
     * @param themeInfo     themeInfo
     * @param targetView    targetView
     */
    public static void runAnimation(Context context, HnThemeInfo themeInfo, View targetView) {
        // Each shorter overload forwards to the next one with defaults: no callback, no task, no
        // pause and face detection off.
        runAnimation(context, themeInfo, targetView, null);
    }

    /**
     * runAnimation
     *
     * @param context       context
     * @param themeInfo     themeInfo
     * @param targetView    targetView
     * @param callback      callback
     */
    public static void runAnimation(Context context, HnThemeInfo themeInfo,
                                    View targetView, FrameAnimation.IAnimationListener callback) {
        runAnimation(context, themeInfo, targetView, callback, false);
    }

    /**
     * runAnimation
     *
     * @param context       context
     * @param themeInfo     themeInfo
     * @param targetView    targetView
     * @param callback      callback
     * @param useTask       useTask
     */
    public static void runAnimation(Context context, HnThemeInfo themeInfo,
                                    View targetView, FrameAnimation.IAnimationListener callback,
                                    boolean useTask) {
        runAnimation(context, themeInfo, targetView, callback, useTask, false,false);
    }

    /**
     * runAnimation
     *
     * @param context        context
     * @param themeInfo      themeInfo
     * @param targetView     targetView
     * @param callback       callback
     * @param useTask        useTask
     * @param pausePlay      pausePlay
     * @param isFaceDetectOn isFaceDetectOn
     */
    public static void runAnimation(Context context, HnThemeInfo themeInfo,
                                    View targetView, FrameAnimation.IAnimationListener callback,
                                    boolean useTask, boolean pausePlay, boolean isFaceDetectOn) {
        // Quietly does nothing when any required argument is missing, and the running flag stays
        // untouched.
        if (context == null || themeInfo == null || targetView == null) {
            HnLog.e(TAG, "runAnimation() --> get null params!");
            return;
        }

        // By default the first prefix of the comma-separated resource list is used, for example
        // "a" from "a,b,c".
        String animationRes = themeInfo.getAnimationRes().split(",")[0];
        if ("moonlightForestClock".equals(themeInfo.getStyleName())) {
            int animIndex = SwitchTimeStyleActivity.getAnimIndex();
            // For the forest style, a stored index of 3 or more wraps back to 0. A paused replay
            // skips entry 0. Example: a stored index of 3 becomes 0, and pausePlay then raises it
            // to 1.
            animIndex = animIndex >= 3 ? 0 : animIndex;
            if (pausePlay && animIndex == 0) {
                animIndex += 1;
            }
            // In face AOD mode a detected face always selects entry 1. Otherwise entry 1 is moved
            // on to entry 2, so that entry only plays for a detected face.
            if (CommonUtils.isInFaceAODMode(context)) {
                if (isFaceDetectOn) {
                    animIndex = 1;
                } else {
                    animIndex = animIndex == 1 ? animIndex + 1 : animIndex;
                }
            }
            // The chosen entry is played, and index + 1 is stored as the start for the next call.
            // Example: using entry 2 stores 3, which the next call wraps to 0.
            animationRes = themeInfo.getAnimationRes().split(",")[animIndex];
            animIndex++;
            SwitchTimeStyleActivity.setAnimIndex(animIndex);
        }

        // Battery-driven themes replace any earlier choice with the entry for the current battery
        // stage. They also update the transition flag, store the next carousel index and report
        // the stage with the style name.
        if (themeInfo.isBatteryVary()) {
            // 轮播风格根据电量档位切换资源文件
            int animIndexByBatteryLevel = getAnimIndexByBatteryLevel(context, isFaceDetectOn);
            animationRes = themeInfo.getAnimationRes().split(",")[animIndexByBatteryLevel];
            // 设置是否需要播放过渡动画
            setTransAnimPlayStatus();
            // 设置下一个轮播风格的索引位
            SwitchTimeStyleActivity.setNextAnimIndex(animIndexByBatteryLevel, context);
            ArrayMap<String, String> extParams = new ArrayMap<>();
            extParams.put("animationStage",
                    String.valueOf(BatteryController.getBatteryStage()));
            extParams.put("aodStyleName", themeInfo.getStyleName());
            BigDataReporter.report(context, 218,
                    extParams);
            HnLog.i(TAG, "batteryVary:" + themeInfo.isBatteryVary()
                    + ",animRes:" + animationRes + ",index:" + animIndexByBatteryLevel);
        }

        // With useTask the frame animation runs through execute. Otherwise the same three steps
        // run inline on the calling thread, so doInBackground's result goes straight into
        // onPostExecute. The running flag is set first in both cases.
        FrameAnimation animation = new FrameAnimation(context,
                targetView, themeInfo, animationRes, callback);
        SwitchTimeStyleActivity.setAnimationRunning(true);
        if (useTask) {
            animation.execute(themeInfo);
        } else {
            animation.onPreExecute();
            animation.onPostExecute(animation.doInBackground(themeInfo));
        }
    }

    /**
     * 根据电量档位设置是否需要播放过渡动画
     */
    private static void setTransAnimPlayStatus() {
        // Stages 1 and 2 ask for a transition animation and stage 4 cancels it. Any other stage
        // keeps whatever was set before.
        int batteryStage = BatteryController.getBatteryStage();
        switch (batteryStage) {
            case 1:
            case 2:
                setTransAnimPlayStatus(true);
                break;
            case 4:
                setTransAnimPlayStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否需要播放过渡动画
     *
     * @param needToPlay needToPlay
     */
    public static void setTransAnimPlayStatus(boolean needToPlay) {
        sNeedToPlayTransAnim = needToPlay;
        HnLog.i(TAG, "setTransAnimPlayStatus:" + needToPlay);
    }

    /**
     * 是否需要播放过渡动画
     *
     * @return isNeedToPlayTransAnim
     */
    public static boolean isNeedToPlayTransAnim() {
        return sNeedToPlayTransAnim;
    }

    private static int getAnimIndexByBatteryLevel(Context context, boolean isFaceDetectOn) {
        // The battery stage is refreshed before it is compared. The index is recomputed only if
        // the stage changed or the stored index does not belong to the current stage. Face
        // detection always overrides the result with its own index.
        int animIndex = SwitchTimeStyleActivity.getAnimIndex();
        BatteryController.setBatteryStage(context);
        boolean isBatteryChange = BatteryController.isBatteryStageChange();
        boolean isIndexFit = SwitchTimeStyleActivity.isIndexFitCurrentStage(animIndex);
        if (isBatteryChange || !isIndexFit) {
            SwitchTimeStyleActivity.setAnimIndexByBatteryLevel();
            animIndex = SwitchTimeStyleActivity.getAnimIndex();
            HnLog.i(TAG, "isBatteryChange:" + isBatteryChange + ",isIndexFit:" + isIndexFit);
        }
        if (isFaceDetectOn) {
            animIndex = SwitchTimeStyleActivity.setFaceDetectAnimIndex();
        }
        return animIndex;
    }

    /**
     * runAnimationFish
     *
     * @param context    context
     * @param themeInfo  themeInfo
     * @param background background
     * @param foreground foreground
     * @param callback   callback
     * @param isList     isList
     * @param isRotation isRotation
     */
    public static void runAnimationFish(Context context, HnThemeInfo themeInfo, View background,
                                        View foreground, CustomAnimationDrawable.IAnimationListener callback,
                                        boolean isList, boolean isRotation) {
        // The fish animation needs both a background and a foreground view. Its resource list
        // holds the normal prefix at entry 0 and the rotated prefix at entry 1.
        if (context == null || themeInfo == null || foreground == null || background == null) {
            HnLog.e(TAG, "runAnimation() --> get null params!");
            return;
        }

        String animationRes = themeInfo.getAnimationRes().split(",")[0];
        if (isRotation) {
            animationRes = themeInfo.getAnimationRes().split(",")[1];
        }

        FrameAnimationListTask animation = new FrameAnimationListTask(context, background,
                foreground, animationRes, callback);
        SwitchTimeStyleActivity.setAnimationRunning(true);
        // The list path loads frames in the background. If either view has nothing drawn yet, the
        // last frame of each layer is shown first so the views are not blank while loading. The
        // other path loads and starts on the calling thread.
        if (isList) {
            if (background.getBackground() == null || foreground.getBackground() == null) {
                animation.setUpFirstFrame(themeInfo);
            }
            animation.execute(themeInfo);
        } else {
            animation.onPostExecute(animation.doInBackground(themeInfo));
        }
    }

    /**
     * 标记页面正在动画中，并在指定时长后清除该状态
     *
     * @param duration duration
     */
    public static void updateAnimationRunningState(long duration) {
        // The flag is set at once and cleared by the Timer after duration milliseconds.
        // Timer.schedule throws IllegalArgumentException for a negative delay and
        // IllegalStateException for a cancelled timer. Both are only logged, so the flag can stay
        // set.
        SwitchTimeStyleActivity.setAnimationRunning(true);
        updateTimer();
        try {
            sTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SwitchTimeStyleActivity.setAnimationRunning(false);
                }
            }, duration);
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "updateAnimationRunningState()--> IllegalArgumentException");
        } catch (IllegalStateException e) {
            HnLog.e(TAG, "updateAnimationRunningState()--> IllegalStateException");
        } catch (RuntimeException e) {
            HnLog.e(TAG, "updateAnimationRunningState()--> RuntimeException");
        }
    }

    /**
     * updateGifAnimationRunningState
     *
     * @param duration duration
     */
    public static void updateGifAnimationRunningState(int duration) {
        // Same behaviour as updateAnimationRunningState, but it takes an int duration.
        SwitchTimeStyleActivity.setAnimationRunning(true);
        updateTimer();
        try {
            sTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SwitchTimeStyleActivity.setAnimationRunning(false);
                }
            }, duration);
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "updateGifAnimationRunningState()--> IllegalArgumentException");
        } catch (IllegalStateException e) {
            HnLog.e(TAG, "updateGifAnimationRunningState()--> IllegalStateException");
        } catch (RuntimeException e) {
            HnLog.e(TAG, "updateGifAnimationRunningState()--> RuntimeException");
        }
    }

    /**
     * updateTimer
     */
    private static void updateTimer() {
        // The old timer is cancelled first so its pending reset is dropped. The class lock then
        // creates exactly one replacement even when several callers race here.
        cancleTimer();
        synchronized (AnimationUtils.class) {
            if (sTimer == null) {
                sTimer = new Timer();
            }
        }
    }

    /**
     * cancle timer
     */
    public static void cancleTimer() {
        // Cancelling discards any scheduled reset without running it. The running flag keeps its
        // current value until something else changes it.
        if (sTimer != null) {
            sTimer.cancel();
            sTimer = null;
        }
    }

    /**
     * change png file to txt file
     *
     * @param themeInfo themeInfo
     * @param context   context
     */
    public static void saveAnimationRes(HnThemeInfo themeInfo, Context context) {
        // Saves the frames for the chosen theme. It caches the theme and context for the worker
        // tasks and resets the output directories before any write. Personality themes take the
        // user-picture path instead.
        if (themeInfo == null || context == null) {
            HnLog.e(TAG, "saveAnimationRes() --> get null params!");
            return;
        }

        sThemeInfo = themeInfo;
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        prepareResDirectory(context);
        if ("personalityPictureClock".equals(themeInfo.getStyleName())) {
            saveUserCustomAnimRes(themeInfo, context);
            return;
        }
        // The total frame count is the sum of the comma-separated counts, for example "45,45"
        // gives 90. A bad entry stops the sum at the entries already parsed, and a total of 0
        // saves nothing.
        int num = 0;
        try {
            String[] frames = themeInfo.getAnimationNum().split(",");
            for (String frame : frames) {
                num += Integer.parseInt(frame);
            }
        } catch (NumberFormatException e) {
            HnLog.e(TAG, "Invalid num", e);
        }
        if (num == 0) {
            return;
        }

        String[] animationRes = themeInfo.getAnimationRes().split(",");
        String cacheDir = context.getDataDir().getPath();
        // Normal frames are always written. On foldable screens a second pass writes the same
        // frames rotated into the rotation directories, with its own latch and its own lock
        // waiter.
        saveResource(themeInfo, context, animationRes, cacheDir, num, false);
        if (ScreenParaUtils.isFoldableScreen()) {
            saveResource(themeInfo, context, animationRes, cacheDir, num, true);
        }
    }

    private static void saveResource(HnThemeInfo themeInfo, Context context, String[] animationRes,
                                     String cacheDir, int num, boolean isRotation) {
        // When one layer is enough (type other than 1000), the latch expects num writes. Otherwise
        // it expects 2 * num, because both layers are rendered. If fewer frames exist than
        // counted, the waiter only gives up at the 1000 ms timeout.
        boolean isParseOnce = isParseOnce(themeInfo);
        CountDownLatch countDownLatch = new CountDownLatch((isParseOnce ? 1 : CHINA_FISH_LAYER_SIZE) * num);
        // The waiter is queued before the writes so it can take the theme lock while they run.
        waitForAllResReady(context, countDownLatch);
        // Layer 0 writes into the single directory and layer 1 into the dual directory. For
        // non-1000 types the loop breaks after layer 0.
        for (int i = 0; i < CHINA_FISH_LAYER_SIZE; i++) {
            String directory = isRotation ? getRotationDirectory(i) : getDirectory(i);
            boolean isTwoParam = isDual(i);
            // file ids restart for every layer directory
            int fileId = 0;
            // fileId runs on across all resource prefixes within a layer. Example: prefixes "a"
            // with 3 frames and "b" with 2 give animation0 to animation4. Within each prefix, keys
            // count up from "a_0" until a frame is missing.
            int j = 0;
            for (; j < animationRes.length; j++) {
                String key = animationRes[j] + PIC_NAME_SPLIT + 0;
                AnimationRes animationRess = isAtAnimationEnd(context,
                        themeInfo.getBrandCustomized(), themeInfo.getPreseated(), key);
                int index = 0;
                // Each found frame goes to the executor as its own write task. The next key is
                // looked up right away, so lookups happen on this thread while conversion and
                // writing happen in parallel.
                while (!animationRess.isLast) {
                    multiThreadSave(cacheDir, directory, fileId, isTwoParam,
                            animationRess.drawableId, animationRess.drawable, countDownLatch, isRotation);
                    animationRess = isAtAnimationEnd(context, themeInfo.getBrandCustomized(),
                            themeInfo.getPreseated(), animationRes[j] + PIC_NAME_SPLIT + (++index));
                    fileId++;
                }
            }
            if (isParseOnce) {
                break;
            }
        }
    }

    /**
     * change png file to txt file
     *
     * @param themeInfo themeInfo
     * @param context   context
     */
    public static void saveAnimation4Res(HnThemeInfo themeInfo, Context context) {
        // Saves frames one prefix per layer directory: prefix i goes to getDirectory(i), so entry
        // 0 is single and every later entry is dual. Rotation output is never produced here.
        if (themeInfo == null || context == null) {
            HnLog.e(TAG, "saveAnimationRes() --> get null params!");
            return;
        }

        sThemeInfo = themeInfo;
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        // The output directories are cleared before counting frames, so a count of 0 still leaves
        // them empty.
        prepareResDirectory(context);

        int frameNum = 0;
        try {
            String[] frames = themeInfo.getAnimationNum().split(",");
            for (String frame : frames) {
                frameNum += Integer.parseInt(frame);
            }
        } catch (NumberFormatException e) {
            HnLog.e(TAG, "Invalid num", e);
        }

        if (frameNum == 0) {
            return;
        }
        // One latch count per frame declared in the theme's comma-separated counts, released by
        // the writers.
        CountDownLatch countDownLatch = new CountDownLatch(frameNum);
        waitForAllResReady(context, countDownLatch);

        String[] animationRes = themeInfo.getAnimationRes().split(",");
        String cacheDir = context.getDataDir().getPath();
        for (int i = 0; i < animationRes.length; i++) {
            int fileId = 0;
            int j = 0;
            String directory = getDirectory(i);
            boolean isTwoParam = isDual(i);
            String key = animationRes[i] + PIC_NAME_SPLIT + j;
            // Keys run from prefix_0 upward and stop at the first missing frame. fileId restarts
            // at 0 for every prefix.
            while (!isAtAnimationEnd(context, themeInfo.getBrandCustomized(),
                    themeInfo.getPreseated(), key).isLast) {
                multiThreadSave(cacheDir, directory, fileId, isTwoParam,
                        isAtAnimationEnd(context, themeInfo.getBrandCustomized(),
                                themeInfo.getPreseated(), key).drawableId,
                        isAtAnimationEnd(context, themeInfo.getBrandCustomized(),
                                themeInfo.getPreseated(), key).drawable,
                        countDownLatch, false);
                j++;
                fileId++;
                key = animationRes[i] + PIC_NAME_SPLIT + j;
            }
        }
    }

    private static void waitForAllResReady(Context context, CountDownLatch countDownLatch) {
        // Runs on the shared executor. Without the lock it returns at once. With the lock it waits
        // at most RES_WRITE_TIMEOUT ms for the latch, and the finally block releases the lock even
        // if the wait is interrupted.
        sExecutorService.execute(() -> {
            HnLog.e(TAG, "try to get theme lock...");
            boolean thisLock = AodThemeManager.getInstance(context).lockRes();
            HnLog.e(TAG, "get theme lock:\t" + thisLock);
            if (thisLock) {
                try {
                    countDownLatch.await(RES_WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException interruptedException) {
                    HnLog.e(TAG, "wait for writing done to release theme lock failed");
                } finally {
                    AodThemeManager.getInstance(context).releaseRes();
                    HnLog.e(TAG, "theme lock released");
                }
            }
        });
    }

    private static void multiThreadSave(String cacheDir, String directory,
                                        int fileId, boolean isTwoParam, int drawableId,
                                        Drawable drawable, CountDownLatch countDownLatch, boolean isRotaion) {
        // Each call queues one task that writes one frame file. countDown sits in finally, so
        // failed writes still count, and the waiter is released after exactly as many tasks as
        // were queued.
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(getBufferFile(cacheDir, directory, fileId));
                    // The static context and theme are filled in here when a save entry point did
                    // not set them, so a task can still convert on its own.
                    if (sContext == null) {
                        sContext = GlobalContext.getContext();
                    }
                    if (sThemeInfo == null) {
                        sThemeInfo = ThemeParserUtils.getChosenThemeInfo(sContext);
                    }
                    // For the fish and butterfly styles, frames 0 to 44 are written as RGB_565
                    // pixels. Later frames use the ARGB_8888 path, whose output is half the size
                    // of its 4-byte pixels. All other styles always use RGB_565.
                    if ("chinaFishClock".equals(sThemeInfo.getStyleName())
                            || "chinaButterflyClock".equals(sThemeInfo.getStyleName())) {
                        if (fileId < DYNAMIC_DIGITAL_CLOCK_SIZE) {
                            fos.write(transBitmapToBytes(sContext, sThemeInfo, isTwoParam, drawableId, drawable, isRotaion));
                        } else {
                            fos.write(transBitmapToBytesRGB4444(sContext, sThemeInfo, isTwoParam, drawableId, drawable, isRotaion));
                        }
                    } else {
                        fos.write(transBitmapToBytes(sContext, sThemeInfo, isTwoParam, drawableId, drawable, isRotaion));
                    }
                } catch (FileNotFoundException e) {
                    HnLog.e(TAG, "multiThreadSave() --> FileNotFoundException");
                } catch (IOException e) {
                    HnLog.e(TAG, "multiThreadSave() --> IOException");
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            HnLog.e(TAG, "multiThreadSave() --> finally IOException");
                        }
                    }
                    countDownLatch.countDown();
                }
            }
        });
    }

    /**
     * get buffer file
     *
     * @param cacheDir  cacheDir
     * @param directory directory
     * @param fileId    fileId
     * @return buffer file
     */
    private static File getBufferFile(String cacheDir, String directory, int fileId) {
        // Builds names such as bitmap/animation_res/animation7.txt under the data directory.
        String path = directory + ANIM_RES_FILE + fileId + ANIM_RES_TILE;
        File file = new File(cacheDir, path);
        try {
            // createNewFile returns false when the file already exists. That case is only logged,
            // and the FileOutputStream that opens it afterwards overwrites the contents.
            if (!file.createNewFile()) {
                HnLog.e(TAG, "getBufferFile()--> file.createNewFile() failed!");
            }
        } catch (IOException e) {
            HnLog.e(TAG, "getBufferFile faild", e);
        }
        return file;
    }

    /**
     * saveUserCustomAnimRes
     *
     * @param hnThemeInfo   hnThemeInfo
     * @param context       context
     */
    public static void saveUserCustomAnimRes(HnThemeInfo hnThemeInfo, Context context) {
        // Writes the user picture frames synchronously, with no latch or theme lock. GIF frames
        // are used for image type 1 and live-photo frames for type 3. Any other type has no frames
        // and returns early.
        if (hnThemeInfo == null || context == null) {
            HnLog.w(TAG, "saveUserCustomAnimRes");
            return;
        }
        int imageType = hnThemeInfo.getInfoExtra().getImageType();
        Bitmap[] gifFrames = null;
        if (imageType == 1) {
            gifFrames = GifUtils.getGifFrames();
        }
        if (imageType == 3) {
            gifFrames = LivePhotoUtils.getLivePhotoFrames();
        }
        if (gifFrames == null) {
            HnLog.w(TAG, "saveUserCustomAnimRes no valid frames");
            return;
        }
        // The expected count comes from animationNum, with 0 if it cannot be parsed. If fewer
        // decoded frames exist than expected, nothing is written, because the frames are not ready
        // yet.
        int expectNum = LivePhotoUtils.parseIntSafely(hnThemeInfo.getAnimationNum(), 0);
        if (gifFrames.length < expectNum) {
            HnLog.w(TAG, "saveUserCustomAnimRes frames not ready " + gifFrames.length + "->"
                    + expectNum);
            return;
        }
        HnLog.i(TAG, "saveUserCustomAnimRes of type " + imageType + ", frameNum " + expectNum);
        String cacheDir = context.getDataDir().getPath();
        // Both layer directories get identical fitted frames, because getFitBitmap ignores the
        // layer.
        for (int i = 0; i < CHINA_FISH_LAYER_SIZE; i++) {
            saveUserCustomAnimResInner(gifFrames, cacheDir, i, expectNum);
        }
    }

    private static void saveUserCustomAnimResInner(Bitmap[] frames, String cacheDir, int layerId, int expectNum) {
        FileOutputStream fos = null;
        String directory = getDirectory(layerId);
        // Only the first expectNum frames are written. Extra decoded frames are ignored, and files
        // are numbered from animation0.
        for (int i = 0; i < expectNum; i++) {
            Bitmap localBitmap = frames[i];
            // Each frame is redrawn onto a fixed-size RGB_565 canvas, so every file has the same
            // length: two bytes per pixel of the fitted size.
            localBitmap = getFitBitmap(localBitmap);
            String filepath = directory + ANIM_RES_FILE + i + ANIM_RES_TILE;
            File file = new File(cacheDir, filepath);
            try {
                fos = new FileOutputStream(file);
                // The buffer is sized to the bitmap's byte count, and copyPixelsToBuffer fills it
                // with raw pixels. The array is written as-is, with no header.
                ByteBuffer buffer = ByteBuffer.allocate(localBitmap.getByteCount());
                localBitmap.copyPixelsToBuffer(buffer);
                byte[] bytes = buffer.array();
                HnLog.i(TAG, "saveUserCustomAnimRes bytes.length:" + bytes.length + " of " + i);
                fos.write(bytes);
            } catch (FileNotFoundException e) {
                HnLog.e(TAG, "saveUserCustomAnimRes() --> FileNotFoundException");
            } catch (IOException e) {
                HnLog.e(TAG, "saveUserCustomAnimRes() --> IOException");
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        HnLog.e(TAG, "saveUserCustomAnimRes() --> IOException!!");
                    }
                }
            }
        }
        // handle rotation frames, foldble device only
        if (ScreenParaUtils.isFoldableScreen()) {
            // On foldable screens the same fitted frames are turned by -90 degrees and written
            // under the rotation directory for this layer, using the same file numbering.
            String rotationDirectory = getRotationDirectory(layerId);
            for (int j = 0; j < expectNum; j++) {
                Bitmap localBitmap = frames[j];
                localBitmap = getFitBitmap(localBitmap);
                localBitmap = BitmapUtils.getTheRotatedBitmap(localBitmap, FOLD_ROTATED_DEGREE);
                String filepath = rotationDirectory + ANIM_RES_FILE + j + ANIM_RES_TILE;
                File file = new File(cacheDir, filepath);
                try {
                    fos = new FileOutputStream(file);
                    ByteBuffer buffer = ByteBuffer.allocate(localBitmap.getByteCount());
                    localBitmap.copyPixelsToBuffer(buffer);
                    byte[] bytes = buffer.array();
                    HnLog.i(TAG, "saveUserCustomAnimRes rotation bytes.length:" + bytes.length + " of " + j);
                    fos.write(bytes);
                } catch (FileNotFoundException e) {
                    HnLog.e(TAG, "saveUserCustomAnimRes() --> rotation FileNotFoundException");
                } catch (IOException e) {
                    HnLog.e(TAG, "saveUserCustomAnimRes() --> rotation IOException");
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            HnLog.e(TAG, "saveUserCustomAnimRes() --> rotation IOException!!");
                        }
                    }
                }
            }
        }
    }

    /**
     * 将用户自定义图片居中绘制到固定尺寸的位图上
     *
     * @param origin        原图
     * @return 适配后的图片
     */
    private static Bitmap getFitBitmap(Bitmap origin) {
        // The target is a 240 x 160 dp canvas, converted to pixels and aligned. Each side of the
        // source is converted from px to dip and then through getFixedLength to get its drawn
        // size.
        int dstWidth = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(
                DYNAMIC_PATTERN_USER_CUSTOM_PIC_WIDTH_DP));
        int dstHeight = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(
                DYNAMIC_PATTERN_USER_CUSTOM_PIC_HEIGHT_DP));
        Bitmap resultBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        // The canvas and the source bitmap get the same density, so drawBitmap does not rescale
        // between densities and the destination rectangle alone sets the size.
        canvas.setDensity(MultiDpiUtil.SRC_DENSITY);
        int realWidth = origin.getWidth();
        int realHeight = origin.getHeight();

        Context mContext = GlobalContext.getContext();
        int realDstWidth = MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(mContext, realWidth));
        int realDstHeight = MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(mContext, realHeight));
        Rect src = new Rect(0, 0, realWidth, realHeight);
        // Centering example: a 480 x 320 canvas with a 400 x 300 drawn size gives left 40 and top
        // 10. A larger source gives negative offsets and is cropped evenly on both sides.
        float left = (dstWidth - realDstWidth) / 2.0f;
        float top = (dstHeight - realDstHeight) / 2.0f;
        RectF dst = new RectF(left, top, left + realDstWidth, top + realDstHeight);
        origin.setDensity(MultiDpiUtil.SRC_DENSITY);
        canvas.drawBitmap(origin, src, dst, null);
        return resultBitmap;
    }

    /**
     * get bitmap byte count
     *
     * @return bitmap byte count
     */
    public static int[] getBitmapByteCount(HnThemeInfo hnThemeInfo, Context context) {
        // Returns {single, dual} pixel byte counts for the first frame. Invalid input yields {0,
        // 0}.
        if (hnThemeInfo == null || context == null) {
            HnLog.e(TAG, "getBitmapByteCount() --> get null params!");
            return new int[2];
        }
        int[] byteCounts = new int[2];
        Bitmap bitmap = null;
        // Personality themes report the fitted first picture for both entries, because the save
        // path writes the same fitted frames to both layers.
        if ("personalityPictureClock".equals(hnThemeInfo.getStyleName())) {
            bitmap = getPersonalityBitmap(hnThemeInfo);
            for (int i = 0; i < 2; i++) {
                if (bitmap != null) {
                    byteCounts[i] = bitmap.getByteCount();
                } else {
                    byteCounts[i] = 0;
                }
            }
            return byteCounts;
        }

        // The first frame key is the first prefix plus "_0". Brand-customized themes and themes
        // that are not pre-seated read it from a file path, and pre-seated themes use the packaged
        // drawable.
        String firstKey = hnThemeInfo.getAnimationRes().split(",")[0] + PIC_NAME_SPLIT + 0;
        Drawable drawable;
        if (hnThemeInfo.getBrandCustomized()) {
            drawable = BitmapUtils.getDrawableFromPath(firstKey, context, false, false);
        } else if (!hnThemeInfo.getPreseated()) {
            drawable = BitmapUtils.getDrawableFromPath(firstKey, context, false, true);
        } else {
            int drawableId = context.getResources().getIdentifier(firstKey,
                    "drawable", "com.hihonor.aod");
            drawable = context.getResources().getDrawableForDensity(
                    drawableId,
                    SensorHubAodControl.DESIRED_DPI, null);
        }
        // Entry 0 uses single sizing and entry 1 dual sizing. The frame is rendered as RGB_565 at
        // 2 bytes per pixel, so a 400 x 400 result counts 320000.
        for (int i = 0; i < 2; i++) {
            boolean isTwoParam = isDual(i);

            bitmap = drawableToBitmap(context, drawable, Bitmap.Config.RGB_565, hnThemeInfo, isTwoParam);
            if (bitmap != null) {
                byteCounts[i] = bitmap.getByteCount();
            } else {
                byteCounts[i] = 0;
            }
        }

        return byteCounts;
    }

    /**
     * get drawablewidth
     *
     * @param hnThemeInfo hnThemeInfo
     * @param context     context
     * @return point
     */
    public static Point getDrawableWidth(HnThemeInfo hnThemeInfo, Context context) {
        // Computes the aligned frame size in the same steps as drawableToBitmap, without the
        // type-1000, foldable and fish-style adjustments. It returns (0, 0) for personality themes
        // or when no first frame exists.
        Point point = new Point(0, 0);
        int width = 0;
        int height = 0;
        if (hnThemeInfo == null || context == null) {
            return point;
        }

        if ("personalityPictureClock".equals(hnThemeInfo.getStyleName())) {
            return point;
        }

        String firstKey = hnThemeInfo.getAnimationRes().split(",")[0] + PIC_NAME_SPLIT + 0;
        Drawable drawable = null;
        if (hnThemeInfo.getBrandCustomized()) {
            drawable = BitmapUtils.getDrawableFromPath(firstKey, context, false, false);
        } else if (!hnThemeInfo.getPreseated()) {
            drawable = BitmapUtils.getDrawableFromPath(firstKey, context, false, true);
        } else {
            int drawableId = context.getResources().getIdentifier(firstKey,
                    "drawable", "com.hihonor.aod");
            drawable = context.getResources().getDrawableForDensity(
                    drawableId,
                    SensorHubAodControl.DESIRED_DPI, null);
        }
        if (null != drawable) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();

            // Types 13 and 18 ignore the drawable's own size and use a fixed 272 x 164 dp.
            if (hnThemeInfo.getType() == 13
                    || hnThemeInfo.getType() == 18) {
                width = MultiDpiUtil.dp2Px(PATTEN3_WIDTH);
                height = MultiDpiUtil.dp2Px(PATTEN3_HEIGHT);
            }

            // For onlineClock (type other than 1000), type 16 takes a third of the size and
            // converts it as dp. Other types scale a third of the size by density / 160. Example:
            // 600 px at density 480 gives 600 / 3 * 3 = 600.
            if ("onlineClock".equals(hnThemeInfo.getStyleName())
                    && hnThemeInfo.getType() != 1000) {
                if (hnThemeInfo.getType() == 16) {
                    width = MultiDpiUtil.dp2Px((int) (width / 3.0f));
                    height = MultiDpiUtil.dp2Px((int) (height / 3.0f));
                } else {
                    float adaptationPicScale =
                            (float) MultiDpiUtil.getDefaultDensityDpi() / 160.0f;
                    width = (int) (width / 3.0f * adaptationPicScale);
                    height = (int) (height / 3.0f * adaptationPicScale);
                }
            }
            // Both sides pass through getAlignWidth, so the reported size matches the aligned size
            // used when rendering.
            width = MultiDpiUtil.getAlignWidth(width);
            height = MultiDpiUtil.getAlignWidth(height);
            point.x = width;
            point.y = height;
        }
        return point;
    }

    /**
     * transBitmapToBytes
     *
     * @param context    context
     * @param hnThemeInfo hnThemeInfo
     * @param isTwoParam isTwoParam
     * @param drawableId drawableId
     * @param drawable   drawable
     * @return transBitmapToBytes
     */
    private static byte[] transBitmapToBytes(Context context, HnThemeInfo hnThemeInfo, Boolean isTwoParam,
                                             int drawableId, Drawable drawable, boolean isRotaion) {
        // Converts one frame to raw RGB_565 pixels. For pre-seated, non-brand themes the drawable
        // is reloaded from its resource id at DESIRED_DPI. Otherwise the drawable that was passed
        // in is used.
        Bitmap drawableToBitmap = null;
        // A frame is converted when it has a resource id or a drawable. Otherwise an empty array is
        // returned, which is then written as the whole file content.
        if (drawableId != INVALID_RESOURCE_DRAWABLE_ID || drawable != null) {
            if (!hnThemeInfo.getBrandCustomized() && hnThemeInfo.getPreseated()) {
                drawable = context.getResources().getDrawableForDensity(
                        drawableId,
                        SensorHubAodControl.DESIRED_DPI, null);
            }
            drawableToBitmap = drawableToBitmap(context, drawable, Bitmap.Config.RGB_565,
                    hnThemeInfo, isTwoParam);
            // Rotation applies only on foldable screens and only for rotation passes, which turns
            // the bitmap by -90 degrees before its pixels are copied.
            if (ScreenParaUtils.isFoldableScreen() && isRotaion) {
                drawableToBitmap = BitmapUtils.getTheRotatedBitmap(drawableToBitmap, FOLD_ROTATED_DEGREE);
            }

        } else {
            return new byte[0];
        }

        // When no bitmap can be made, an empty array comes back and the caller writes a
        // zero-length file.
        if (drawableToBitmap == null) {
            return new byte[0];
        }
        ByteBuffer buffer = ByteBuffer.allocate(drawableToBitmap.getByteCount());
        drawableToBitmap.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();
        HnLog.w(TAG, "bytes.length:" + bytes.length);
        // The bitmap is recycled after its pixels are copied, and the returned array stays valid.
        drawableToBitmap.recycle();
        return bytes;
    }

    /**
     * transBitmapToBytesRGB4444
     *
     * @param context    context
     * @param hnThemeInfo hnThemeInfo
     * @param isTwoParam isTwoParam
     * @param drawableId drawableId
     * @param drawable   drawable
     * @return bytes
     */
    private static byte[] transBitmapToBytesRGB4444(Context context, HnThemeInfo hnThemeInfo, Boolean isTwoParam,
                                                    int drawableId, Drawable drawable, boolean isRotaion) {
        Bitmap drawableToBitmap;
        // Renders as ARGB_8888 at 4 bytes per pixel, then convertRgb packs it into half the bytes.
        // Example: 100 x 100 gives 40000 bytes in and 20000 out.
        if (!hnThemeInfo.getBrandCustomized() && hnThemeInfo.getPreseated()) {
            drawable = context.getResources().getDrawableForDensity(
                    drawableId,
                    SensorHubAodControl.DESIRED_DPI, null);
        }
        drawableToBitmap = drawableToBitmap(context, drawable, Bitmap.Config.ARGB_8888,
                hnThemeInfo, isTwoParam);
        if (ScreenParaUtils.isFoldableScreen() && isRotaion) {
            drawableToBitmap = BitmapUtils.getTheRotatedBitmap(drawableToBitmap, FOLD_ROTATED_DEGREE);
        }

        int bytesCount = drawableToBitmap.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(bytesCount);
        drawableToBitmap.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();
        // The output buffer is half the input size, so it holds 2 bytes per source pixel.
        byte[] dstBytes = new byte[bytesCount / 2];
        BitmapUtils.convertRgb(bytes, bytesCount, dstBytes);

        HnLog.w(TAG, "bytes.length:" + bytes.length);
        drawableToBitmap.recycle();

        return dstBytes;
    }

    /**
     * getDirectory
     *
     * @param num num
     * @return String
     */
    public static String getDirectory(int num) {
        // Layer 0 maps to the single directory and any other value to the dual directory, the same
        // split as isDual.
        return num == 0 ? ANIM_RES_DIRECTORY : ANIM_RES_DUAL_DIRECTORY;
    }

    /**
     * getRotationDirectory
     *
     * @param num num
     * @return String
     */
    private static String getRotationDirectory(int num) {
        // Layer 0 maps to the single rotation directory and any other value to the dual one.
        return num == 0 ? ANIM_ROTATION_RES_DIRECTORY
                : ANIM_ROTATION_RES_DUAL_DIRECTORY;
    }

    /**
     * 判断动画资源是否只需要解析一次
     *
     * @param hnThemeInfo hnThemeInfo
     * @return boolean
     */
    private static boolean isParseOnce(HnThemeInfo hnThemeInfo) {
        // Only type 1000 renders both layers. Every other type writes the single layer only.
        return hnThemeInfo.getType() != 1000;
    }

    private static void prepareResDirectory(Context context) {
        // Each output directory is cleared if it exists, then recreated. A failed mkdirs is only
        // logged, so later file creation in that directory may fail and be logged as well.
        String cacheDir = context.getDataDir().getPath();
        File file = new File(cacheDir, ANIM_RES_DIRECTORY);
        if (file.exists()) {
            ZipUtil.clearFile(file);
        }
        if (!file.mkdirs()) {
            HnLog.e(TAG, "prepareResDirectory() --> file.mkdirs() failed!");
        }

        File dualFile = new File(cacheDir, ANIM_RES_DUAL_DIRECTORY);
        if (dualFile.exists()) {
            ZipUtil.clearFile(dualFile);
        }
        if (!dualFile.mkdirs()) {
            HnLog.e(TAG, "prepareResDirectory() --> dualFile.mkdirs() failed!");
        }

        // The rotation directories are prepared only on foldable screens, which are the only
        // screens where rotated frames are written.
        if (ScreenParaUtils.isFoldableScreen()) {
            HnLog.i(TAG, "prepareResDirectory for rotation screen.");
            File rotationFile = new File(cacheDir, ANIM_ROTATION_RES_DIRECTORY);
            if (rotationFile.exists()) {
                ZipUtil.clearFile(rotationFile);
            }
            if (!rotationFile.mkdirs()) {
                HnLog.e(TAG, "prepareResDirectory() --> rotationFile.mkdirs() failed!");
            }

            File rotationDualFile = new File(cacheDir, ANIM_ROTATION_RES_DUAL_DIRECTORY);
            if (rotationDualFile.exists()) {
                ZipUtil.clearFile(rotationDualFile);
            }
            if (!rotationDualFile.mkdirs()) {
                HnLog.e(TAG, "prepareResDirectory() --> rotationDualFile.mkdirs() failed!");
            }
        }
    }

    /**
     * drawableToBitamp
     *
     * @param context context
     * @param drawable drawable
     * @param config config
     * @param hnThemeInfo hnThemeInfo
     * @param isTwoParam isTwoParam
     * @return Bitmap
     */
    private static Bitmap drawableToBitmap(Context context, Drawable drawable, Bitmap.Config config,
                                           HnThemeInfo hnThemeInfo, boolean isTwoParam) {
        // Returns null for a missing drawable or config. Callers turn that into an empty file or a
        // zero byte count.
        if (drawable == null || config == null) {
            HnLog.e(TAG, "drawableToBitmap() --> get null params");
            return null;
        }

        // Sizing steps, where later rules overwrite earlier ones. It starts from the intrinsic
        // size. Types 13 and 18 force 272 x 164 dp. Type 1000 forces a square of 128 dp for the
        // dual layer or 200 dp for the single layer.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (hnThemeInfo.getType() == 13
                || hnThemeInfo.getType() == 18) {
            width = MultiDpiUtil.dp2Px(PATTEN3_WIDTH);
            height = MultiDpiUtil.dp2Px(PATTEN3_HEIGHT);
        }

        if (hnThemeInfo.getType() == 1000) {
            if (isTwoParam) {
                width = MultiDpiUtil.dp2Px(ANALOG_DUAL_WIDTH);
                height = MultiDpiUtil.dp2Px(ANALOG_DUAL_WIDTH);
            } else {
                width = MultiDpiUtil.dp2Px(ANALOG_SINGLE_WIDTH);
                height = MultiDpiUtil.dp2Px(ANALOG_SINGLE_WIDTH);
            }
        }
        // Scaling for onlineClock with a type other than 1000, the same as getDrawableWidth.
        // Example: a 300 px intrinsic width at default density 320 gives 300 / 3 * 2 = 200 px
        // before alignment.
        if ("onlineClock".equals(hnThemeInfo.getStyleName())
                && hnThemeInfo.getType() != 1000) {
            if (hnThemeInfo.getType() == 16) {
                width = MultiDpiUtil.dp2Px((int) (width / 3.0f));
                height = MultiDpiUtil.dp2Px((int) (height / 3.0f));
            } else {
                float adaptationPicScale =
                        (float) MultiDpiUtil.getDefaultDensityDpi() / 160.0f;
                width = (int) (width / 3.0f * adaptationPicScale);
                height = (int) (height / 3.0f * adaptationPicScale);
            }
        }
        // Alignment is applied to both sides. On foldable screens and for type 1000 the height is
        // passed through getAlignWidth once or twice more.
        width = MultiDpiUtil.getAlignWidth(width);
        height = MultiDpiUtil.getAlignWidth(height);
        // align the height once more on foldable screens
        if (ScreenParaUtils.isFoldableScreen()) {
            height = MultiDpiUtil.getAlignWidth(height);
        }
        // align the height once more for type 1000
        if (hnThemeInfo.getType() == 1000) {
            height = MultiDpiUtil.getAlignWidth(height);
        }

        // chinaStyle & chinaButterflyStyle width use chinaFish
        if (hnThemeInfo.getType() == 101
                && ("chinaFishClock".equals(hnThemeInfo.getStyleName())
                || "chinaButterflyClock".equals(hnThemeInfo.getStyleName()))) {
            // Type 101 fish and butterfly styles finally override everything with fixed aligned
            // sizes: 200 x 168 dp for the dual layer and 192 x 184 dp for the single layer.
            if (isTwoParam) {
                width = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_DUAL_WIDTH_DP));
                height = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_DUAL_HEIGHT_DP));
            } else {
                width = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_SINGAL_WIDTH_DP));
                height = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_SINGAL_HEIGHT_DP));
            }
        }
        HnLog.i(TAG, "drawableToBitmap width " + width + " height " + height);
        // The drawable is stretched to fill the whole bitmap through setBounds, so its aspect
        // ratio is not kept.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * getPersonalityBitmap
     *
     * @param hnThemeInfo hnThemeInfo
     * @return Bitmap
     */
    private static Bitmap getPersonalityBitmap(HnThemeInfo hnThemeInfo) {
        // Finds the first user picture. The first GIF frame or the first live-photo frame is
        // preferred, with the stored custom background as the fallback, and the result is fitted
        // to the fixed canvas. It returns null for other styles or image types, or when nothing
        // can be found.
        Bitmap bitmap = null;
        if ("personalityPictureClock".equals(hnThemeInfo.getStyleName())) {
            Bitmap[] gifFrames;
            int imageType = hnThemeInfo.getInfoExtra().getImageType();
            Context context = GlobalContext.getContext();
            if (imageType == 1) {
                gifFrames = GifUtils.getGifFrames();
                if (gifFrames == null || gifFrames.length == 0) {
                    bitmap = BitmapUtils.getUserCustomBgFromPath(context, false);
                    if (bitmap != null) {
                        bitmap = getFitBitmap(bitmap);
                    }

                } else {
                    bitmap = gifFrames[0];
                    if (bitmap != null) {
                        bitmap = getFitBitmap(bitmap);
                    } else {
                        bitmap = BitmapUtils.getUserCustomBgFromPath(context, false);
                        if (bitmap != null) {
                            bitmap = getFitBitmap(bitmap);
                        }
                    }
                }
            }
            if (imageType == 3) {
                bitmap = LivePhotoUtils.getLivePhotoFirstFrame();
                if (bitmap == null) {
                    bitmap = BitmapUtils.getUserCustomBgFromPath(context, false);
                }
                if (bitmap != null) {
                    bitmap = getFitBitmap(bitmap);
                }
            }
        }
        return bitmap;
    }

    private static AnimationRes isAtAnimationEnd(Context context, Boolean isBrandCustomized,
                                                 boolean isPreSeated, String key) {
        // Looks up one frame by key, such as "a_12", and marks isLast when no drawable is found,
        // which ends the caller's frame loops.
        HnLog.i(TAG, "isAtAnimationEnd:" + "picName:" + key);
        AnimationRes animationRes = new AnimationRes();
        // Themes that are not pre-seated read from a file path with the last flag true, and
        // brand-customized ones with false. Both leave drawableId at 0.
        if (!isPreSeated) {
            animationRes.drawable = BitmapUtils.getDrawableFromPath(key, context, false, true);
        } else if (isBrandCustomized) {
            animationRes.drawable = BitmapUtils.getDrawableFromPath(key, context, false, false);
        } else {
            // A pre-seated packaged frame is found by name among the package's drawables.
            // getIdentifier returns 0 when the name is absent, so no drawable is loaded and the
            // frame counts as the end.
            animationRes.drawableId = context.getResources().getIdentifier(
                    key, "drawable", "com.hihonor.aod");
            animationRes.drawable = null;
            if (animationRes.drawableId > INVALID_RESOURCE_DRAWABLE_ID) {
                animationRes.drawable = context.getResources().getDrawableForDensity(
                        animationRes.drawableId,
                        SensorHubAodControl.DESIRED_DPI, null);
            }
        }
        animationRes.isLast = true;
        if (null != animationRes.drawable) {
            animationRes.isLast = false;
        }
        return animationRes;
    }

    /**
     * Plays the user frames once on the ImageView and marks the page as animating for the total
     * play time.
     */
    public static void runUserCustomBgAnimation(ThemeInfoExtra themeInfoExtra, Bitmap[] gifFrames, ImageView iv) {
        if (themeInfoExtra == null || gifFrames == null || gifFrames.length == 0 || iv == null) {
            HnLog.w(TAG, "runUserCustomBgAnimation params error");
            return;
        }
        iv.setVisibility(View.VISIBLE);
        AnimationDrawable animDrawable = new AnimationDrawable();
        int animationNum = themeInfoExtra.getAnimationNum();
        int oneFrameDuration = themeInfoExtra.getOneFrameDuration();
        int count = gifFrames.length;
        HnLog.i(TAG, "runUserCustomBgAnimation origin frames " + gifFrames.length + ", "
                + "animated num " + animationNum + ", oneFrameDuration " + oneFrameDuration);
        // At most animationNum frames are played when that value is positive. Example: 30 frames,
        // animationNum 20 and 100 ms per frame play 20 frames, and the flag clears after 2000 ms.
        count = (animationNum > 0 && gifFrames.length > animationNum) ? animationNum : count;
        for (int i = 0; i < count; i++) {
            animDrawable.addFrame(new BitmapDrawable(gifFrames[i]), oneFrameDuration);
        }
        // One-shot playback stops on the last frame, which matches the single timed reset of the
        // running flag.
        animDrawable.setOneShot(true);
        iv.setImageDrawable(animDrawable);
        animDrawable.start();
        updateAnimationRunningState((long) count * oneFrameDuration);
    }

    /**
     * 获取帧动画过渡下的每张图片的显示时间
     *
     * @param themeInfo resource
     * @return everyDuration
     */
    public static int getAnimationDuration(HnThemeInfo themeInfo) {
        // A missing theme yields 50 ms.
        if (themeInfo == null) {
            return DUR_TIME;
        }
        boolean isForestStyle = "moonlightForestClock".equals(themeInfo.getStyleName());
        boolean isOnlineStyle = "onlineClock".equals(themeInfo.getStyleName());
        boolean isPersonStyle = "personalityPictureClock".equals(themeInfo.getStyleName());
        ThemeInfoExtra infoExtra = themeInfo.getInfoExtra();
        int duration = DUR_TIME;
        // A positive per-frame duration from the extra info is used, but only by personality
        // styles. Otherwise 50 ms applies.
        if (infoExtra != null && infoExtra.getOneFrameDuration() > 0) {
            duration = infoExtra.getOneFrameDuration();
        }
        // online style is 55ms, forest style is 66ms, personality style uses its own
        // frame duration and other styles are 50ms
        int frameDuration = isPersonStyle ? duration : DUR_TIME;
        // Worked values: onlineClock gives 55 ms, moonlightForestClock 66 ms,
        // personalityPictureClock with an extra duration of 80 gives 80 ms (50 ms without one),
        // and any other style 50 ms.
        frameDuration = isOnlineStyle ? FOREST_ANIMATION_DURATION_ONLINE : frameDuration;
        frameDuration = isForestStyle ? FOREST_ANIMATION_DURATION_PRESET : frameDuration;
        return frameDuration;
    }

    /**
     * isTwoParam
     *
     * @param num num
     * @return boolean
     */
    private static boolean isDual(int num) {
        // Layer 0 is the single layer and every other layer counts as dual.
        return num != 0;
    }

    /**
     * AnimationRes
     */
    private static class AnimationRes {
        /**
         * drawable is null when the frame is missing. drawableId is set only for pre-seated,
         * non-brand lookups and is 0 when not found.
         */
        private Drawable drawable;
        private int drawableId;
        private boolean isLast;
    }

    /**
     * FrameAnimationListTask
     */
    private static class FrameAnimationListTask
            extends AsyncTask<HnThemeInfo, Void, List<CustomAnimationDrawable>> {
        /**
         * Both views are held weakly, so loading does not keep them alive. onPostExecute checks
         * for cleared references before it starts any animation.
         */
        private WeakReference<View> mTarget;
        private Context mContext;
        private CustomAnimationDrawable.IAnimationListener mCallback;
        private String mAnimRes;
        private WeakReference<View> mTargetFg;
        /**
         * Playback time computed in doInBackground and read in onPostExecute to schedule the reset
         * of the running flag.
         */
        private long mDuration;

        FrameAnimationListTask(Context context, View target, View targetFg, String animRes,
                               CustomAnimationDrawable.IAnimationListener snakeAnimCallback) {
            // Only the application context is kept, so the task does not hold on to an activity
            // context.
            mContext = context.getApplicationContext();
            mTarget = new WeakReference<>(target);
            mTargetFg = new WeakReference<>(targetFg);
            mAnimRes = animRes;
            mCallback = snakeAnimCallback;
        }

        @Override
        protected List<CustomAnimationDrawable> doInBackground(HnThemeInfo... hnThemeInfoList) {
            List<CustomAnimationDrawable> animDrawableList = new ArrayList<>();
            String baseRes = mAnimRes + PIC_NAME_SPLIT;
            int i = 0;
            String key = baseRes + i;
            HnThemeInfo hnThemeInfo = hnThemeInfoList[0];
            CustomAnimationDrawable animationDrawable = new CustomAnimationDrawable();
            CustomAnimationDrawable animationDrawableFg = new CustomAnimationDrawable();
            // Frames are read from key prefix_0 up to the first missing key. For pre-seated,
            // non-brand themes each frame is loaded again by resource id at DESIRED_DPI.
            while (!isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                    hnThemeInfo.getPreseated(), key).isLast) {
                Drawable drawable;
                if (!hnThemeInfo.getBrandCustomized() && hnThemeInfo.getPreseated()) {
                    drawable = mContext.getResources().getDrawableForDensity(
                            isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                                    hnThemeInfo.getPreseated(), key).drawableId,
                            SensorHubAodControl.DESIRED_DPI, null);
                } else {
                    drawable = isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                            hnThemeInfo.getPreseated(), key).drawable;
                }
                if (drawable != null) {
                    // The running index decides the layer: frames 0 to 44 go to the background
                    // drawable and later frames to the foreground drawable, 50 ms each.
                    if (i < DYNAMIC_DIGITAL_CLOCK_SIZE) {
                        animationDrawable.addFrame(drawable, DUR_TIME_FISH);
                    } else {
                        animationDrawableFg.addFrame(drawable, DUR_TIME_FISH);
                    }
                }
                key = baseRes + (++i);
            }

            animDrawableList.add(animationDrawable);
            animDrawableList.add(animationDrawableFg);
            // Duration is 50 ms times (half the frame count plus one). Example: 90 frames give 45
            // per layer and 50 * 46 = 2300 ms.
            int animationLayerSize = i / CHINA_FISH_LAYER_SIZE;
            mDuration = DUR_TIME_FISH * (animationLayerSize + 1L);
            return animDrawableList;
        }

        @Override
        protected void onPostExecute(List<CustomAnimationDrawable> animationList) {
            // Both layer drawables must be present, or nothing is shown.
            if (animationList == null || animationList.size() < CHINA_FISH_LAYER_SIZE) {
                HnLog.e(TAG, "onPostExecute() --> get null params!");
                return;
            }
            View target = mTarget.get();
            View targetFg = mTargetFg.get();
            // If either view has been collected, neither animation starts. The callback still gets
            // both drawables with their views, either of which may be null.
            if (target == null || targetFg == null) {
                if (mCallback != null) {
                    mCallback.onAnimationEnd(animationList.get(0), target);
                    mCallback.onAnimationEnd(animationList.get(1), targetFg);
                }
                return;
            }
            CustomAnimationDrawable animationDrawable = animationList.get(0);
            CustomAnimationDrawable animationDrawableFg = animationList.get(1);
            // Both layers play once and share the same listener. The background goes into the
            // first view's background and the foreground into the second view's foreground.
            animationDrawable.setOneShot(true);
            animationDrawableFg.setOneShot(true);
            target.setBackground(animationDrawable);
            targetFg.setForeground(animationDrawableFg);
            animationDrawable.setListener(mCallback);
            animationDrawableFg.setListener(mCallback);
            animationDrawable.start();
            animationDrawableFg.start();
            // The running flag stays set for the computed duration and is then cleared by the
            // shared timer.
            AnimationUtils.updateAnimationRunningState(mDuration);
        }

        private void setUpFirstFrame(HnThemeInfo hnThemeInfo) {
            // Frame 44 is the last background-layer frame (below 45), and it is shown on the
            // background view before loading finishes.
            int startFrameLeft = 44;
            String keyLeftScreen = mAnimRes + PIC_NAME_SPLIT + startFrameLeft;
            if (!isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                    hnThemeInfo.getPreseated(), keyLeftScreen).isLast) {
                Drawable leftDrawable;
                if (!hnThemeInfo.getBrandCustomized() && hnThemeInfo.getPreseated()) {
                    leftDrawable = mContext.getResources().getDrawableForDensity(
                            isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                                    hnThemeInfo.getPreseated(), keyLeftScreen).drawableId,
                            SensorHubAodControl.DESIRED_DPI, null);
                } else {
                    leftDrawable = isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                            hnThemeInfo.getPreseated(), keyLeftScreen).drawable;
                }
                View bg = mTarget.get();
                if (leftDrawable != null && bg != null) {
                    bg.setBackground(leftDrawable);
                }
            }

            // Frame 89 is the 45th foreground frame (45 + 44), the last of that layer, and it is
            // shown as the foreground of the second view.
            int startFrameRight = 89;
            String keyRightScreen = mAnimRes + PIC_NAME_SPLIT + startFrameRight;
            if (!isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                    hnThemeInfo.getPreseated(), keyRightScreen).isLast) {
                Drawable rightDrawable;
                if (!hnThemeInfo.getBrandCustomized() && hnThemeInfo.getPreseated()) {
                    rightDrawable = mContext.getResources().getDrawableForDensity(
                            isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                                    hnThemeInfo.getPreseated(), keyRightScreen).drawableId,
                            SensorHubAodControl.DESIRED_DPI, null);
                } else {
                    rightDrawable = isAtAnimationEnd(mContext, hnThemeInfo.getBrandCustomized(),
                            hnThemeInfo.getPreseated(), keyRightScreen).drawable;
                }
                View fgView = mTargetFg.get();
                if (rightDrawable != null && fgView != null) {
                    fgView.setForeground(rightDrawable);
                }
            }
        }
    }
}
