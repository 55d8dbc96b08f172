/*
 * Loads the current user's chosen display theme from a per-user SharedPreferences file into memory
 * and serves it through getters on a single shared instance: clock style, background, font color,
 * analog base images, digital glyph resource ids and animation frame counts. initPreferenceManager
 * runs when the instance is built and again after setSharedPreferenceForSubUser writes a new file.
 * It parses common info first because the analog and digital parsers depend on the resource-naming
 * mode, clock type and preload flag that step sets. While parsing it also repairs stored data: it
 * fills in missing animation counts, byte counts and drawable sizes, rewrites the theme_define
 * marker to 2 or 3, and runs a shape migration for personality-picture themes that a secure
 * setting limits to one pass. Callers that touch theme resources across threads bracket that work
 * with lockRes and releaseRes.
 */
package com.hihonor.aod;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodThemeConst;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.CoverCfg;
import com.hihonor.aod.utils.GifUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.livePhoto.LivePhotoUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 现在存在的preference的信息有：
 * 名字/样式/是否为手机预置Clock/跟钟有关的图片路径/日期时间的颜色
 */
public class AodThemeManager {
    private static final String TAG = "AodThemeManager";

    private static final String AOD_PACKAGE_NAME = "com.hihonor.aod";

    /**
     * THEME_SERIAL_ID and ADAPTER_ITEM_POSITION_ID hold the same key string, so the id that
     * setSharedPreferenceForSubUser copies from the bundle is the one initPreferenceManager reads
     * back into mThemeId.
     */
    private static final String THEME_SERIAL_ID = "adapteritem_position_id";

    private static final String ADAPTER_ITEM_POSITION_ID
            = "adapteritem_position_id";

    /**
     * Per-frame duration in milliseconds, shared by every animation group. It starts as the stored
     * animation_duration and is replaced by a value computed from the GIF, or by 50, when
     * updateAnimationNum recalculates it.
     */
    private int mPersonalityAnimationDuration;
    /**
     * Eleven entries each: indexes 0 to 9 are the digits and index 10 is the colon, matching the
     * 0..10 range that getSingleDigitalClockId and getDoubleDigitalClockId accept.
     */
    private static final int[] DEFAULT_DIGITAL_SINGLE_RES
            = new int[]{R.drawable.pre_single_number_0, R.drawable.pre_single_number_1,
            R.drawable.pre_single_number_2, R.drawable.pre_single_number_3,
            R.drawable.pre_single_number_4, R.drawable.pre_single_number_5,
            R.drawable.pre_single_number_6, R.drawable.pre_single_number_7,
            R.drawable.pre_single_number_8, R.drawable.pre_single_number_9,
            R.drawable.pre_single_colon};

    private static final int[] DEFAULT_DIGITAL_DOUBLE_RES
            = new int[]{R.drawable.pre_dual_number_0, R.drawable.pre_dual_number_1,
            R.drawable.pre_dual_number_2, R.drawable.pre_dual_number_3,
            R.drawable.pre_dual_number_4, R.drawable.pre_dual_number_5,
            R.drawable.pre_dual_number_6, R.drawable.pre_dual_number_7,
            R.drawable.pre_dual_number_8, R.drawable.pre_dual_number_9,
            R.drawable.pre_dual_colon};

    /**
     * The vertical tables have only ten digit entries and no colon. When mClockType is 6 the
     * digital parser fills only indexes 0 to 9, so index 10 keeps whatever the array already held.
     */
    private static final int[] DEFAULT_VERTICAL_DIGITAL_SINGLE_RES
            = new int[]{R.drawable.pre_vertical_single_number_0,
            R.drawable.pre_vertical_single_number_1,
            R.drawable.pre_vertical_single_number_2,
            R.drawable.pre_vertical_single_number_3,
            R.drawable.pre_vertical_single_number_4,
            R.drawable.pre_vertical_single_number_5,
            R.drawable.pre_vertical_single_number_6,
            R.drawable.pre_vertical_single_number_7,
            R.drawable.pre_vertical_single_number_8,
            R.drawable.pre_vertical_single_number_9};

    private static final int[] DEFAULT_VERTICAL_DIGITAL_DOUBLE_RES
            = new int[]{R.drawable.pre_vertical_dual_number_0,
            R.drawable.pre_vertical_dual_number_1,
            R.drawable.pre_vertical_dual_number_2,
            R.drawable.pre_vertical_dual_number_3,
            R.drawable.pre_vertical_dual_number_4,
            R.drawable.pre_vertical_dual_number_5,
            R.drawable.pre_vertical_dual_number_6,
            R.drawable.pre_vertical_dual_number_7,
            R.drawable.pre_vertical_dual_number_8,
            R.drawable.pre_vertical_dual_number_9};

    /**
     * Used when font_color is missing, and in place of a stored 0 for preload themes.
     */
    private static final int THEME_DEFAULT_COLOR = -1;

    private static AodThemeManager sInstance = null;

    private Context mContext = null;

    private SharedPreferences mSharedPreferences;

    /**
     * A base id of 0 means no analog base image is configured; the parser sets 0 whenever the
     * stored list has an unexpected length.
     */
    private int mAnalogSingleClockBaseId = 0;
    private int mAnalogDoubleClock1BaseId = 0;
    private int mAnalogDoubleClock2BaseId = 0;

    private String mAnalogSingleClockBaseName = "";

    private String mAnalogDoubleClock1BaseName = "";

    private String mAnalogDoubleClock2BaseName = "";

    private int mThemeId = 0;

    private boolean mIsProductCustomized = false;

    /**
     * Sized 11 so the colon slot at index 10 always exists, even for vertical clocks that parse
     * only ten entries.
     */
    private int[] mDigitalSingleClockIds = new int[11];

    private int[] mDigitalDoubleClockIds = new int[11];

    private String mThemeName = "";

    /**
     * Holds the result of CommonUtils.convertClockType applied to mOrigClockType, which is the raw
     * stored style. The digital parser compares this converted value against 6.
     */
    private int mClockType = 2;

    private int mOrigClockType = 2;

    private boolean mIsPreloadTheme = true;

    private int mBackgroundResId = R.drawable.digit_bg;

    private int mFontColor = 0;

    /**
     * True when stored resources are drawable names resolved through getIdentifier, and false when
     * they are numeric resource ids in string form. It is derived from theme_define being nonzero.
     */
    private boolean mIsResNameSolution = true;

    private static final int MAX_ANIM_RESOURCES_NUM = 9;
    private static final String RES_TYPE_NAME = "drawable";
    /**
     * Frame counts per animation group, in the order of the comma list in animation_num. Only the
     * first mAnimationCount slots are filled from that list, and the array can hold at most
     * MAX_ANIM_RESOURCES_NUM groups.
     */
    private int[] mAnimationFrameNum = new int[MAX_ANIM_RESOURCES_NUM];
    private int mAnimationCount = 0;

    /**
     * 避免死锁，这里设置一个超时时间
     */
    private static final int THEME_RES_LOCK_TIMEOUT = 1000;
    /**
     * Reentrant, so a thread that already holds it can call lockRes again. Each successful lockRes
     * then needs its own releaseRes.
     */
    private Lock mResLock = new ReentrantLock();

    private AodThemeManager(Context context) {
        mContext = context.getApplicationContext();
        //获取不到ApplicationContext时使用传入的context
        if (null == mContext) {
            mContext = context;
        }
        //初始化theme中的一些参数用默认的来替代
        for (int k = 0; k < 11; k++) {
            mDigitalSingleClockIds[k] = DEFAULT_DIGITAL_SINGLE_RES[k];
            mDigitalDoubleClockIds[k] = DEFAULT_DIGITAL_DOUBLE_RES[k];
        }
        // The digit tables are filled with defaults before parsing, so any slot the digital parser
        // does not overwrite still points at a valid glyph.
        initPreferenceManager();
    }

    /**
     * Synchronized lazy creation. Only the first caller's context is used; later contexts are
     * ignored.
     */
    public static synchronized AodThemeManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new AodThemeManager(context);
        }
        return sInstance;
    }

    /**
     * 获取锁，超时返回锁失败
     *
     * @return true：锁成功。false：锁失败
     */
    public boolean lockRes() {
        // Waits at most THEME_RES_LOCK_TIMEOUT (1000 ms) for the lock. An interrupt during the
        // wait is logged and reported as failure, so a false result means the caller does not hold
        // the lock.
        boolean ret = false;
        try {
            ret = mResLock.tryLock(THEME_RES_LOCK_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HnLog.e(TAG, "get lock theme failed");
        }
        return ret;
    }

    public void releaseRes() {
        // Call only after lockRes returned true. ReentrantLock.unlock throws
        // IllegalMonitorStateException when the calling thread does not hold the lock.
        mResLock.unlock();
    }

    public final void initPreferenceManager() {
        // Without a context no preferences are opened and every field keeps its constructor value.
        if (this.mContext == null) {
            HnLog.e(TAG, "initPreferenceManager for context invalid");
            return;
        }
        // A sub-user's theme is in the file that setSharedPreferenceForSubUser writes for it.
        int curUserId = OsUtils.getCurrentUser();
        // The owner (user 0) uses the base file name; any other user gets its id appended, so user
        // 10 reads "com.hihonor.aod.theme_preferences10".
        String fileName = "com.hihonor.aod.theme_preferences" + (curUserId == 0 ? "" : curUserId);
        this.mSharedPreferences = mContext.getSharedPreferences(fileName, 0);
        mThemeId = this.mSharedPreferences.getInt(ADAPTER_ITEM_POSITION_ID, 0);
        mIsProductCustomized = this.mSharedPreferences.getBoolean(
                "product_customized", false);

        // Order matters: the common step sets mIsResNameSolution, mClockType and mIsPreloadTheme,
        // which both later parsers read to choose the decoding mode, table size and default
        // tables.
        parseCommonInfoFromSharedPreferences();
        parseAnalogInfoFromSharedPreferences();
        parseDigitalInfoFromSharedPreferences();

        printThemeParseInfo(fileName);
    }

    private void printThemeParseInfo(String fileName) {
        // The buffer starts at 512 characters because two 11-entry id lists plus labels are
        // appended.
        StringBuilder msg = new StringBuilder(512);
        msg.append("initPreferenceManager with fileName=").append(fileName).append(", mFontColor=")
                .append(mFontColor);
        msg.append(". parse analog info single:").append(mAnalogSingleClockBaseId)
                .append(" double1:").append(mAnalogDoubleClock1BaseId)
                .append(" double2:").append(mAnalogDoubleClock2BaseId);
        msg.append(". parse digital info single:");
        for (int id : mDigitalSingleClockIds) {
            msg.append(id).append(",");
        }
        msg.append(". parse digital info double:");
        for (int id : mDigitalDoubleClockIds) {
            msg.append(id).append(",");
        }

        HnLog.d(TAG, msg.toString());
    }

    /**
     * Description: 从mSharedPreferences中解析公共信息
     */
    private void parseCommonInfoFromSharedPreferences() {
        // A missing theme_define counts as 0, meaning numeric ids. Any nonzero value, including
        // the 2 and 3 that later steps write, selects name-based resources.
        int themeDefine = mSharedPreferences.getInt("theme_define", 0);
        if (themeDefine == 0) {
            mIsResNameSolution = false;
        } else {
            mIsResNameSolution = true;
        }

        mThemeName = mSharedPreferences.getString("name", "");
        // Without a stored style, the default is 20 when CommonUtils.IS_COLOR_AOD_ENABLE is set
        // and 10 otherwise; the converted form goes into mClockType.
        mOrigClockType = mSharedPreferences.getInt("style",
                CommonUtils.IS_COLOR_AOD_ENABLE ? 20 : 10);
        mClockType = CommonUtils.convertClockType(mOrigClockType);
        // A missing preseted flag counts as a preload theme, which makes the digital parser fall
        // back to the built-in glyphs.
        mIsPreloadTheme = mSharedPreferences.getBoolean("preseted", true);
        if (mIsResNameSolution) {
            String bgResName = mSharedPreferences.getString("bg_res", "");
            // An empty name gives digit_bg. A name that getIdentifier cannot find gives 0.
            mBackgroundResId = getResIdByResName(bgResName, R.drawable.digit_bg);
        } else {
            mBackgroundResId = mSharedPreferences.getInt("bg_res",
                    R.drawable.digit_bg);
        }
        mFontColor = mSharedPreferences.getInt("font_color", THEME_DEFAULT_COLOR);

        // 预置主题字体颜色为0时使用默认颜色
        if (mIsPreloadTheme && mFontColor == 0) {
            mFontColor = THEME_DEFAULT_COLOR;
        }

        String animationNum = mSharedPreferences.getString("animation_num", "");
        int animationDuration = mSharedPreferences.getInt("animation_duration", 0);
        int drawableWidth = mSharedPreferences.getInt("drawable_width", 0);
        boolean isAnimation = mSharedPreferences.getBoolean("is_animationable", false);
        // The animation repairs run only when the stored data already marks the theme as animated.
        // The counts are parsed first; the byte-count and resource steps then rewrite
        // theme_define, which takes effect on the next parse.
        if (isAnimation) {
            parseAnimationNumAndDuration(animationNum, animationDuration);
            updateByteCount();
            updateAnimRes();
            // A stored drawable_width of 0 is taken to mean the size was never measured, so it is
            // computed once and saved.
            if (drawableWidth == 0) {
                updateDrawableWidth();
            }
        }
        //同步日期和电池显示配置
        setDateAndBatteryShowing();
        // Runs after the date and battery sync, so the flags copied there are already on the
        // chosen theme info when the checks below read it.
        AodPreferenceManager.HnThemeInfo themeInfo =
                ThemeParserUtils.getChosenThemeInfo(mContext);
        boolean animationable = themeInfo.getAnimationable();
        // Covers a theme that is animated according to its own info but not according to the
        // stored flag, excluding personality pictures. The data is only written to preferences
        // here; mAnimationFrameNum is not parsed again until the next initPreferenceManager.
        if (animationable && !isAnimation
                && !"personalityPictureClock".equals(themeInfo.getStyleName())) {
            updateAnimInfo(themeInfo);
        }
        // Called on every initialisation; the secure shape_ota_state flag inside otaForShape keeps
        // the migration to one completed pass.
        otaForShape(themeInfo);
        updateProductCustomized(themeInfo);
    }

    private void updateProductCustomized(AodPreferenceManager.HnThemeInfo themeInfo) {
        // Only writes the flag. mIsProductCustomized was read before this point, so the change is
        // seen on the next initPreferenceManager.
        if (AodThemeConst.isProductCustomizedStyles(themeInfo.getStyleName()) &&
                !mIsProductCustomized) {
            HnLog.i(TAG, "updateProductCustomized");
            SharedPreferences.Editor editor = this.mSharedPreferences.edit();
            editor.putBoolean("product_customized", true);
            editor.apply();
        }
    }

    private void updateAnimInfo(AodPreferenceManager.HnThemeInfo themeInfo) {
        // Saves the animation resources, then copies the theme's animation fields, measured
        // drawable size and byte counts into preferences in one apply.
        AnimationUtils.saveAnimationRes(themeInfo, mContext);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_animationable", themeInfo.getAnimationable());
        editor.putString("animation_res", themeInfo.getAnimationRes());
        editor.putString("animation_num", themeInfo.getAnimationNum());
        editor.putInt("animation_duration", themeInfo.getAnimationDuration());
        Point point = AnimationUtils.getDrawableWidth(themeInfo, mContext);
        editor.putInt("drawable_width", point.x);
        editor.putInt("drawable_height", point.y);
        // getBitmapByteCount returns a pair: index 0 is stored as the single-clock count and index
        // 1 as the dual count.
        editor.putInt("bitmap_byte_count",
                AnimationUtils.getBitmapByteCount(themeInfo, mContext)[0]);
        editor.putInt("bitmap_byte_count_dual",
                AnimationUtils.getBitmapByteCount(themeInfo, mContext)[1]);
        editor.apply();
        HnLog.i(TAG, "updateAnimInfo sharedPreferences apply");
    }

    /**
     * 设置日期和电池显示
     */
    private void setDateAndBatteryShowing() {
        // Deserializes the per-style extras first, so the lookup below reads the current stored
        // set.
        SerializeUtil.deSerialize(false, false);
        Map<String, ThemeInfoExtra> serializeData = SerializeUtil.getItemExtras();

        AodPreferenceManager.HnThemeInfo chosenThemeInfo =
                ThemeParserUtils.getEcotaOrChosenThemeInfo(mContext);
        // Extras are keyed by style name. With no entry for the chosen style, the theme info keeps
        // its own date and battery settings.
        ThemeInfoExtra chosenThemeExtra = serializeData.get(chosenThemeInfo.getStyleName());
        if (null != chosenThemeExtra) {
            ThemeInfoExtra infoExtra = chosenThemeInfo.getInfoExtra();
            infoExtra.setShowDateAndTime(chosenThemeExtra.isShowDateAndTime());
            infoExtra.setShowBatteryAndNotification(
                    chosenThemeExtra.isShowBatteryAndNotification());
            infoExtra.setBgViewLocation(chosenThemeExtra.getBgViewLocation());
            infoExtra.setBaseViewLocation(chosenThemeExtra.getBaseViewLocation());
            // Changes only the in-memory theme info object; nothing is written back to preferences
            // here.
            chosenThemeInfo.setInfoExtra(infoExtra);
            chosenThemeInfo.setShowDate(chosenThemeExtra.isShowDateAndTime());
            chosenThemeInfo.setShowBattery(chosenThemeExtra.isShowBatteryAndNotification());
        }
    }

    /**
     * 对个性图片主题执行一次形状OTA处理
     *
     * @param themeInfo 主题配置信息
     */
    public void otaForShape(AodPreferenceManager.HnThemeInfo themeInfo) {
        // A null mSharedPreferences means initPreferenceManager never opened a file, so the
        // migration is skipped without touching the flag.
        if (this.mSharedPreferences == null) {
            HnLog.w(TAG, "otaForShape mSharedPreferences is null");
            return;
        }
        // Once the secure setting is 1 the migration never runs again for this device setting.
        int state = OsUtils.getSecurityInt(mContext, "shape_ota_state", 0);
        if (state == 1) {
            return;
        }
        if (themeInfo == null) {
            HnLog.w(TAG, "otaForShape themeInfo is null");
            return;
        }
        // Non-personality themes return before the flag is set, so the check repeats on every
        // initialisation until a personality theme is chosen.
        if (!"personalityPictureClock".equals(themeInfo.getStyleName())) {
            return;
        }
        ThemeInfoExtra infoExtra =
                (ThemeInfoExtra) SerializeUtil.getItemExtras().get(themeInfo.getStyleName());
        if (infoExtra == null) {
            HnLog.w(TAG, "otaForShape infoExtra is null");
            return;
        }
        HnLog.i(TAG, "otaForShape theme name " + themeInfo.getStyleName() + ", infoExtra "
                + infoExtra);
        themeInfo.setInfoExtra(infoExtra);
        int imageType = infoExtra.getImageType();
        // Type 2 rescales the stored still background, type 1 goes through GifUtils and type 3
        // through LivePhotoUtils; any other type is only logged.
        if (imageType == 2) {
            shapeOtaForNormal();
        } else if (imageType == 1) {
            // A missing, unparsable or non-positive frame count on the theme (parseIntSafely's
            // default is 0) is filled from the extra's count before the frames are saved.
            if (LivePhotoUtils.parseIntSafely(themeInfo.getAnimationNum(), 0) <= 0) {
                themeInfo.setAnimationNum("" + infoExtra.getAnimationNum());
            }
            shapeOtaForGif(themeInfo);
        } else if (imageType == 3) {
            if (LivePhotoUtils.parseIntSafely(themeInfo.getAnimationNum(), 0) <= 0) {
                themeInfo.setAnimationNum("" + infoExtra.getAnimationNum());
            }
            shapeOtaForLivePhoto(themeInfo);
        } else {
            HnLog.i(TAG, "otaForShape no image type matched");
        }
        // Set on every path that reaches this line, including unmatched types and helpers that
        // returned early for lack of frames, so the migration is not retried.
        OsUtils.putSecurityInt(mContext, "shape_ota_state", 1);
        HnLog.i(TAG, "otaForShape finish");
    }

    //动态照片OTA
    private void shapeOtaForLivePhoto(AodPreferenceManager.HnThemeInfo themeInfo) {
        // Restores the stored frames, rounds them to the personality background size and installs
        // the rounded set as the current frames.
        ThemeInfoExtra infoExtra = themeInfo.getInfoExtra();
        Bitmap[] frames =
                LivePhotoUtils.parseSavedLivePhotoFrames(mContext, infoExtra, null, 0,
                        () -> HnLog.w(TAG, "ota for shape onFramesReady"), true);
        if (frames == null || frames.length == 0) {
            HnLog.w(TAG, "shapeOtaForLivePhoto no saved frames");
            return;
        }
        int w = (int) mContext.getResources().getDimension(
                R.dimen.setting_style_personality_bg_width);
        int h = (int) mContext.getResources().getDimension(
                R.dimen.setting_style_personality_bg_height);
        // The rounded copies go to setLivePhotoFrames, while the background below is scaled from
        // the unrounded first frame.
        Bitmap[] finalFrames = BitmapUtils.getRoundBitmaps(frames, w, h);
        LivePhotoUtils.setLivePhotoFrames(finalFrames);
        Bitmap scaleBitmap = BitmapUtils.getScaleBitmap(frames[0], w, h);
        BitmapUtils.saveUserCustomBg(scaleBitmap, mContext);
        // The original frames are saved twice: once to the cache directory and once through the
        // global context.
        BitmapUtils.saveOriginLiveFramesToCacheDir(mContext);
        BitmapUtils.saveOriginLiveFrames(GlobalContext.getContext());
        AnimationUtils.saveAnimationRes(themeInfo, mContext);
    }

    //GIF图片OTA
    private void shapeOtaForGif(AodPreferenceManager.HnThemeInfo themeInfo) {
        ThemeInfoExtra infoExtra = themeInfo.getInfoExtra();
        // Decodes the GIF at the extra's path at the personality background size; an empty or null
        // result leaves the stored background unchanged.
        String path = infoExtra.getGifPath();
        int w = mContext.getResources()
                .getDimensionPixelSize(R.dimen.setting_style_personality_bg_width);
        int h = mContext.getResources()
                .getDimensionPixelSize(R.dimen.setting_style_personality_bg_height);
        Bitmap[] frames = GifUtils.gifToBitmaps(infoExtra, path, w, h, 0);
        if (frames == null || frames.length == 0) {
            HnLog.w(TAG, "shapeOtaForGif no saved frames");
            return;
        }
        // Only the first frame becomes the saved still background. The animation frames are saved
        // through saveAnimationRes.
        Bitmap scaleBitmap = BitmapUtils.getScaleBitmap(frames[0], w, h);
        BitmapUtils.saveUserCustomBg(scaleBitmap, mContext);
        AnimationUtils.saveAnimationRes(themeInfo, mContext);
    }

    //普通图片OTA
    private void shapeOtaForNormal() {
        // Reads the user's stored background, scales it to the personality background size,
        // adjusts it for screen density and saves it back over itself.
        Bitmap userCustomBgFromPath = BitmapUtils.getUserCustomBgFromPath(mContext, true);
        int w = mContext.getResources()
                .getDimensionPixelSize(R.dimen.setting_style_personality_bg_width);
        int h = mContext.getResources()
                .getDimensionPixelSize(R.dimen.setting_style_personality_bg_height);
        Bitmap scaleBitmap = BitmapUtils.getScaleBitmap(
                userCustomBgFromPath, w, h);
        Bitmap fitBitmap = BitmapUtils.getFitScreenDensityBitmap(scaleBitmap);
        BitmapUtils.saveUserCustomBg(fitBitmap, mContext);
    }

    private void updateDrawableWidth() {
        // Personality-picture themes and themes of type 1000 keep drawable_width and
        // drawable_height untouched.
        AodPreferenceManager.HnThemeInfo themeInfo =
                ThemeParserUtils.getChosenThemeInfo(mContext);
        if ("personalityPictureClock".equals(themeInfo.getStyleName())
                || themeInfo.getType() == 1000) {
            HnLog.e(TAG, "updateDrawableWidth do nothing");
            return;
        }

        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        Point point = AnimationUtils.getDrawableWidth(themeInfo, mContext);
        editor.putInt("drawable_width", point.x);
        editor.putInt("drawable_height", point.y);
        editor.apply();
        HnLog.i(TAG, "updateDrawableWidth sharedPreferences commit");
    }

    private void updateByteCount() {
        // A missing theme_define counts as 1 here, unlike the parser's default of 0. Any value
        // other than 1 means the byte counts were already stored.
        if (1 != this.mSharedPreferences.getInt("theme_define", 1)) {
            return;
        }

        AodPreferenceManager.HnThemeInfo themeInfo =
                ThemeParserUtils.getChosenThemeInfo(mContext);
        String currentStyle = themeInfo.getStyleName();
        // Online and personality-picture themes are skipped and keep theme_define unchanged, so
        // the check runs again on the next initialisation.
        if ("onlineClock".equals(currentStyle)
                || "personalityPictureClock".equals(currentStyle)) {
            HnLog.e(TAG, "updateByteCount");
            return;
        }
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putInt("bitmap_byte_count",
                AnimationUtils.getBitmapByteCount(themeInfo, mContext)[0]);
        editor.putInt("bitmap_byte_count_dual",
                AnimationUtils.getBitmapByteCount(themeInfo, mContext)[1]);
        // Moving theme_define to 2 stops this repair from repeating. Because any nonzero value
        // selects name-based resources, the next parse uses names.
        editor.putInt("theme_define", 2);
        editor.apply();
        HnLog.i(TAG, "updateByteCount sharedPreferences apply");
        // Resources are saved after apply(). apply() updates the in-memory preferences at once, so
        // later reads in this pass already see 2.
        AnimationUtils.saveAnimationRes(themeInfo, mContext);
    }

    private void updateAnimRes() {
        AodPreferenceManager.HnThemeInfo themeInfo =
                ThemeParserUtils.getChosenThemeInfo(mContext);
        // Only themes of type 1000 are handled. The marker reaches 3 from any other value,
        // including the 2 that updateByteCount may just have written.
        if (themeInfo.getType() == 1000) {
            int animRmSavedInSpVersion = this.mSharedPreferences.getInt("theme_define", 1);
            if (animRmSavedInSpVersion != 3) {
                HnLog.d(TAG, "updateAnimRes in");
                AnimationUtils.saveAnimationRes(themeInfo, mContext);
                SharedPreferences.Editor editor = this.mSharedPreferences.edit();
                editor.putInt("theme_define", 3);
                editor.apply();
                HnLog.i(TAG, "updateAnimRes sharedPreferences apply");
            }
        }
    }

    private void parseAnimationNumAndDuration(String animationNum, int animationDuration) {
        HnLog.i(TAG, "parseAnimationNumAndDuration animation num=" + animationNum +
                ", duration = " + animationDuration);
        // animationNum is the stored comma list such as "4,6,5"; it is replaced by a recomputed
        // one when it is empty, or when a personality theme has a stored duration of 0.
        String animNum = animationNum;
        boolean isPersonalityTheme = "personalityPictureClock".equals(
                ThemeParserUtils.getChosenThemeInfo(GlobalContext.getContext()).getStyleName());
        mPersonalityAnimationDuration = animationDuration;
        if ("".equals(animationNum) || (mPersonalityAnimationDuration == 0
                && isPersonalityTheme)) {
            // 帧数为空或个性图片主题时长异常时重新获取
            animNum = updateAnimationNum();
        }
        try {
            // For "4,6,5": mAnimationCount becomes 3 and the first three slots become 4, 6 and 5.
            // A non-numeric entry zeroes every slot but leaves mAnimationCount at the entry count.
            String[] animationNums = animNum.split(",");
            mAnimationCount = animationNums.length;
            for (int index = 0; index < animationNums.length; index++) {
                mAnimationFrameNum[index] = Integer.parseInt(animationNums[index]);
            }
        } catch (NumberFormatException exception) {
            for (int index = 0; index < mAnimationFrameNum.length; index++) {
                mAnimationFrameNum[index] = 0;
            }
        }
    }

    //当animation num & mPersonalityAnimationDuration 异常时，动态获取并更新
    private String updateAnimationNum() {
        // Recomputes the frame list and per-frame duration, then stores the list in animation_num
        // so the next parse reads it directly.
        String animNum;
        AodPreferenceManager.HnThemeInfo themeInfo =
                ThemeParserUtils.getChosenThemeInfo(mContext);
        if ("personalityPictureClock".equals(themeInfo.getStyleName())) {
            SerializeUtil.deSerialize(false, false);
            Map<String, ThemeInfoExtra> serializeData = SerializeUtil.getItemExtras();
            ThemeInfoExtra chosenThemeExtra = serializeData.get(themeInfo.getStyleName());
            if (null != chosenThemeExtra) {
                themeInfo.setInfoExtra(chosenThemeExtra);
                try {
                    String gifPath = themeInfo.getInfoExtra().getGifPath();
                    // The frame count comes from the GIF at the extra's stored path; the per-frame
                    // duration is derived from it and the frame total is capped by
                    // getAnimationFrames.
                    GifDrawable gifDrawable = new GifDrawable(gifPath);
                    int frames = gifDrawable.getNumberOfFrames();
                    mPersonalityAnimationDuration = getGifOneframeDuration(frames, gifDrawable);
                    animNum = String.valueOf(getAnimationFrames(mPersonalityAnimationDuration, frames));
                    // Releases the decoder's native bitmap once the counts are read; it is not
                    // used after this point.
                    gifDrawable.recycle();
                } catch (IOException e) {
                    HnLog.e(TAG, "updateAnimationNum() --> IOException");
                    // An unreadable GIF gives "". Splitting that yields one empty entry, so
                    // parsing fails and every frame slot becomes 0.
                    animNum = "";
                }
            } else {
                // With no stored extra for the style, a fixed two frames of 50 ms each is used.
                mPersonalityAnimationDuration = 50;
                animNum = String.valueOf(2);
            }
            themeInfo.setAnimationable(true);
            themeInfo.setOneAnimationDuration(mPersonalityAnimationDuration);
            HnLog.i(TAG, "updateAnimationNum frames=" + animNum + ", duration="
                    + mPersonalityAnimationDuration);
        } else {
            animNum = themeInfo.getAnimationNum();
        }

        // The recomputed list is persisted even when it is "", so an empty value is written back
        // to animation_num.
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString("animation_num", animNum);
        editor.apply();
        HnLog.i(TAG, "updateAnimationNum sharedPreferences apply");
        return animNum;
    }

    /**
     * Splits the GIF's total duration evenly across its frames and clamps the result to 50..3000
     * ms. For example, 1200 ms over 40 frames gives 30, raised to 50. A frame count of 0 or less
     * returns 50.
     */
    private int getGifOneframeDuration(int orignalFrames, GifDrawable gifDrawable) {
        int actualDuration = 50;

        if (orignalFrames > 0) {
            int duration = gifDrawable.getDuration() / orignalFrames;
            HnLog.w(TAG, "getGifOneframeDuration orignalFrames ="
                    + orignalFrames + ",orignal duration =" + duration);

            if (duration < 50) { //表示帧时长小于50ms，则取50ms
                duration = 50;
            }
            if (duration > 3000) {
                duration = 3000;
            }
            actualDuration = duration;
        }

        return actualDuration;
    }

    /**
     * Limits playback to about 3000 ms total and at most 60 frames. For 100 ms frames and 80
     * frames the total is 8000, so 3000 / 100 = 30 frames are kept. For 50 ms and 40 frames the
     * total is 2000, so all 40 stay.
     */
    private int getAnimationFrames(int duration, int orignalFrames) {
        int finalFrames = orignalFrames;
        int totalDurationMax = 3000; // 整个主题最长播放时长
        int oneFrameDuration = duration; // 单帧时长
        int totalDuration = oneFrameDuration * orignalFrames; // 原始动画播放时长

        if (totalDuration >= totalDurationMax) {
            // 如果原始动画播放时长大于totalDurationMax
            finalFrames = totalDurationMax / oneFrameDuration;  // 按单帧时长计算出帧数
        }

        if (finalFrames > orignalFrames) {
            finalFrames = orignalFrames;
        }
        if (finalFrames > 60) {
            finalFrames = 60;
        }

        return finalFrames;
    }

    public int getAnimationCount() {
        return mAnimationCount;
    }

    /**
     * group is 1-based. The result is the sum of the frame counts of all earlier groups, so with
     * counts 4,6,5 group 3 starts at 4 + 6 = 10 and group 1 at 0.
     */
    public int getAnimationIndexFrom(int group) {
        int index = 0;
        for (int k = 0; k < group - 1; k++) {
            index += mAnimationFrameNum[k];
        }
        return index;
    }

    /**
     * group is 1-based, so group 1 reads slot 0. Group 0 would read index -1 and throw.
     */
    public int getAnimationFrameCount(int group) {
        return mAnimationFrameNum[group - 1];
    }

    /**
     * The group argument is ignored: every group shares the single per-frame duration.
     */
    public int getPersonalityAnimationFrameDuration(int group) {
        return mPersonalityAnimationDuration;
    }

    /**
     * Description: 从mSharedPreferences中解析模拟钟信息
     */
    private void parseAnalogInfoFromSharedPreferences() {
        // The single analog list must have exactly three comma-separated parts; only the first
        // part is used as the base image. An empty string splits into one part and gives 0.
        String singleResString = mSharedPreferences.getString(
                "analog_single_res", "");
        String[] singleResArray = singleResString.split(",");
        if (3 == singleResArray.length) {
            if (mIsResNameSolution) {
                mAnalogSingleClockBaseId =
                        getResIdByResName(singleResArray[0], 0);
                mAnalogSingleClockBaseName = singleResArray[0];
            } else {
                mAnalogSingleClockBaseId = getResIdByString(singleResArray[0]);
            }
        } else {
            mAnalogSingleClockBaseId = 0;
        }

        String doubleResString = mSharedPreferences.getString(
                "analog_dual_res", "");
        String[] doubleResArray = doubleResString.split(",");
        // Six parts describe two distinct clocks whose bases are parts 0 and 3. Three parts
        // describe one clock, and the second dial reuses it, as the assignments below do.
        if (6 == doubleResArray.length) {
            if (mIsResNameSolution) {
                mAnalogDoubleClock1BaseId =
                        getResIdByResName(doubleResArray[0], 0);
                mAnalogDoubleClock2BaseId =
                        getResIdByResName(doubleResArray[3], 0);
                mAnalogDoubleClock1BaseName = doubleResArray[0];
                mAnalogDoubleClock2BaseName = doubleResArray[3];
            } else {
                mAnalogDoubleClock1BaseId = getResIdByString(doubleResArray[0]);
                mAnalogDoubleClock2BaseId = getResIdByString(doubleResArray[3]);
            }

        } else if (3 == doubleResArray.length) {
            if (mIsResNameSolution) {
                mAnalogDoubleClock1BaseId =
                        getResIdByResName(doubleResArray[0], 0);
                mAnalogDoubleClock1BaseName = doubleResArray[0];
            } else {
                mAnalogDoubleClock1BaseId = getResIdByString(doubleResArray[0]);
            }
            mAnalogDoubleClock2BaseId = mAnalogDoubleClock1BaseId;
            mAnalogDoubleClock2BaseName = mAnalogDoubleClock1BaseName;
        } else {
            mAnalogDoubleClock1BaseId = 0;
            mAnalogDoubleClock2BaseId = 0;
        }
    }

    /**
     * 获得单模拟钟的基础图ResourceId
     *
     * @return 未配置时返回0，否则返回ResourceId
     */
    public int getSingleAnalogClockBaseId() {
        return mAnalogSingleClockBaseId;
    }

    /**
     * 获得双模拟钟中第一个钟的基础图ResourceId
     *
     * @return 未配置时返回0，否则返回ResourceId
     */
    public int getDoubleAnalogClock1BaseId() {
        return mAnalogDoubleClock1BaseId;
    }

    /**
     * 获得双模拟钟中第二个钟的基础图ResourceId
     *
     * @return 未配置时返回0，否则返回ResourceId
     */
    public int getDoubleAnalogClock2BaseId() {
        return mAnalogDoubleClock2BaseId;
    }

    public String getSingleAnalogClockBaseName() {
        return mAnalogSingleClockBaseName;
    }

    public String getDoubleAnalogClock1BaseName() {
        return mAnalogDoubleClock1BaseName;
    }

    public String getDoubleAnalogClock2BaseName() {
        return mAnalogDoubleClock2BaseName;
    }

    /**
     * 是否为产品定制主题
     */
    public boolean isProductCustomized() {
        return mIsProductCustomized;
    }

    /**
     * Description: 从mSharedPreferences中解析数字钟信息
     */
    private void parseDigitalInfoFromSharedPreferences() {
        // In name mode each entry is a drawable name; otherwise it is a numeric id as text.
        String singleResString = mSharedPreferences.getString(
                "digit_single_res", "");
        String[] singleResArray = singleResString.split(",");

        int sizeOfDigitalSingle;
        // Type 6 uses ten glyphs without a colon; all other types need eleven, so a list of any
        // other length falls back to the defaults.
        if (mClockType == 6) {
            sizeOfDigitalSingle = 10;
        } else {
            sizeOfDigitalSingle = 11;
        }

        boolean useDefaultSingle = true;
        if (sizeOfDigitalSingle == singleResArray.length) {
            for (int k = 0; k < sizeOfDigitalSingle; k++) {
                if (mIsResNameSolution) {
                    mDigitalSingleClockIds[k] =
                            getResIdByResName(singleResArray[k], 0);
                } else {
                    mDigitalSingleClockIds[k] = getResIdByString(singleResArray[k]);
                }
                // The first entry that resolves to 0 stops the loop with useDefaultSingle still
                // true, so a partly valid list is replaced entirely by defaults.
                if (mDigitalSingleClockIds[k] == 0) {
                    break;
                }
                // Only after all entries resolve does the preload flag decide: preload themes
                // still keep the built-in glyphs, and only other themes keep the parsed ids.
                if (k == sizeOfDigitalSingle - 1) {
                    if (getThemePreloadStatus()) {
                        // 预置主题使用默认资源
                        break;
                    } else {
                        useDefaultSingle = false;
                    }
                }
            }
        }

        // The default table follows the clock type, so vertical clocks get vertical glyphs even
        // when the stored list had eleven entries.
        if (useDefaultSingle) {
            for (int k = 0; k < sizeOfDigitalSingle; k++) {
                if (mClockType == 6) {
                    mDigitalSingleClockIds[k] = DEFAULT_VERTICAL_DIGITAL_SINGLE_RES[k];
                } else {
                    mDigitalSingleClockIds[k] = DEFAULT_DIGITAL_SINGLE_RES[k];
                }
            }
        }

        String doubleResString = mSharedPreferences.getString(
                "digit_dual_res", "");
        String[] doubleResArray = doubleResString.split(",");

        int sizeOfDigitalDouble = 0;
        if (mClockType == 6) {
            sizeOfDigitalDouble = 10;
        } else {
            sizeOfDigitalDouble = 11;
        }

        // Same rules as the single list, except that keeping the parsed ids returns early instead
        // of setting a flag. Every other outcome reaches the default loop below.
        if (sizeOfDigitalDouble == doubleResArray.length) {
            for (int k = 0; k < doubleResArray.length; k++) {
                if (mIsResNameSolution) {
                    mDigitalDoubleClockIds[k] =
                            getResIdByResName(doubleResArray[k], 0);
                } else {
                    mDigitalDoubleClockIds[k] = getResIdByString(doubleResArray[k]);
                }
                if (mDigitalDoubleClockIds[k] == 0) {
                    break;
                }
                if (k == doubleResArray.length - 1) {
                    if (getThemePreloadStatus()) {
                        // 预置主题使用默认资源
                        break;
                    } else {
                        return;
                    }
                }
            }
        }

        for (int k = 0; k < sizeOfDigitalDouble; k++) {
            if (mClockType == 6) {
                mDigitalDoubleClockIds[k] = DEFAULT_VERTICAL_DIGITAL_DOUBLE_RES[k];
            } else {
                mDigitalDoubleClockIds[k] = DEFAULT_DIGITAL_DOUBLE_RES[k];
            }
        }
    }

    /**
     * 获取第indexth个数字要用的图片ResourceId
     *
     * @param index 可以为0到9以及10（时间的点）
     * @return 如果是合法的数字则返回ResourceId, 否则返回0
     */
    public int getSingleDigitalClockId(int index) {
        // Indexes outside 0..10 give 0 instead of throwing.
        int resId = 0;
        if ((index >= 0) && (index < 11)) {
            resId = mDigitalSingleClockIds[index];
        }
        return resId;
    }

    /**
     * 获取第indexth个数字要用的图片ResourceId
     *
     * @param index 可以为0到9以及10（时间的点）
     * @return 如果是合法的数字则返回ResourceId, 否则返回0
     */
    public int getDoubleDigitalClockId(int index) {
        int resId = 0;
        if ((index >= 0) && (index < 11)) {
            resId = mDigitalDoubleClockIds[index];
        }
        return resId;
    }

    /**
     * 获取主题名字
     */
    public String getThemeName() {
        return mThemeName;
    }

    /**
     * 获取转换后的主题钟类型
     */
    public int getThemeClockStyle() {
        return mClockType;
    }

    /**
     * 获取原始 style
     *
     * @return style
     */
    public int getThemeOrigClockStyle() {
        return mOrigClockType;
    }

    /**
     * 获取主题是否为预置主题
     */
    public boolean getThemePreloadStatus() {
        return mIsPreloadTheme;
    }

    /**
     * 获取数字钟背景图ResourceId
     */
    public int getDigitalBackgroundResId() {
        return mBackgroundResId;
    }


    /**
     * 获取该主题使用的日期和时间的颜色
     *
     * @return 返回日期和时间字体的颜色。
     */
    public int getThemeFontColor() {
        // 预置主题字体颜色为0时使用默认颜色
        if (mIsPreloadTheme && mFontColor == 0) {
            // Repeats the parse-time substitution in case mFontColor is 0 for a preload theme when
            // this getter is called.
            HnLog.i(TAG, "after upgrade, getThemeFontColor with mFontColor: " + mFontColor);
            mFontColor = THEME_DEFAULT_COLOR;
        }
        return mFontColor;
    }

    /**
     * 切换用户时送过来的sharedpreference参数
     *
     * @param bundle 用户对应的sharedpreference
     */
    public void setSharedPreferenceForSubUser(Bundle bundle) {
        // Copies a theme handed over for a sub-user into that user's preferences file, then
        // reparses so the getters reflect it.
        if ((mContext == null) || (null == bundle)) {
            HnLog.w(TAG, "setSharedPreferenceForSubUser wrong paras");
            return;
        }
        int curUserId = OsUtils.getCurrentUser();
        // The owner's theme lives in the base file and is never overwritten from a bundle.
        if (curUserId == 0) {
            HnLog.w(TAG, "setSharedPreferenceForSubUser current is the owner");
            return;
        }
        String fileName =
                "com.hihonor.aod.theme_preferences" + curUserId;
        HnLog.e(TAG, "setSharedPreferenceForSubUser with fileName = " + fileName);
        // Same file name that initPreferenceManager builds for this user, so the reparse below
        // reads exactly what is written here.
        mSharedPreferences = mContext.getSharedPreferences(fileName, 0);
        HnLog.i(TAG, "setSharedPreferenceForSubUser begin");

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Missing bundle values take the defaults written here, which differ from the parser's:
        // style 0, preseted false, font color 0.
        editor.putString("name",
                bundle.getString("name", ""));
        editor.putInt("style",
                bundle.getInt("style", 0));
        editor.putBoolean("preseted",
                bundle.getBoolean("preseted", false));
        editor.putString("digit_single_res",
                bundle.getString("digit_single_res", ""));
        editor.putString("digit_dual_res",
                bundle.getString("digit_dual_res", ""));
        editor.putString("analog_single_res",
                bundle.getString("analog_single_res", ""));
        editor.putString("analog_dual_res",
                bundle.getString("analog_dual_res", ""));
        editor.putString("bg_res",
                bundle.getString("bg_res", ""));
        editor.putInt("font_color",
                bundle.getInt("font_color", 0));
        editor.putInt(THEME_SERIAL_ID,
                bundle.getInt(THEME_SERIAL_ID, 0));
        // theme_define defaults to 3, which makes the reparse treat the copied resources as names.
        editor.putInt("theme_define",
                bundle.getInt("theme_define", 3));
        // commit writes synchronously, so the file is complete before the version counter changes
        // and before the reparse.
        editor.commit();
        HnLog.i(TAG, "setSharedPreferenceForSubUser commit");

        // Increments the secure aod_theme_version value by one on each successful copy; 0 is used
        // when it is unset.
        int aodThemeVersion = OsUtils.getSecurityInt(mContext, "aod_theme_version", 0);
        OsUtils.putSecurityInt(mContext, "aod_theme_version", aodThemeVersion + 1);
        HnLog.i(TAG, "setSharedPreferenceForSubUser end");

        // 更新完sharedpreference后再去重新初始化SharedPreference,以便后续操作正常
        initPreferenceManager();
    }

    /**
     * An empty name or missing context returns defId; otherwise the name is looked up as a
     * drawable of this package, and getIdentifier returns 0 when no such drawable exists.
     */
    private int getResIdByResName(String resName, int defId) {
        if (null == mContext || TextUtils.isEmpty(resName)) {
            return defId;
        }

        return mContext.getResources().getIdentifier(resName, RES_TYPE_NAME, AOD_PACKAGE_NAME);
    }

    /**
     * Text that is not a valid integer is logged and gives 0, which the callers treat as "not
     * configured".
     */
    private int getResIdByString(String strId) {
        int resId = 0;
        try {
            resId = Integer.parseInt(strId);
        } catch (NumberFormatException e) {
            HnLog.e(TAG, "getResIdByString NumberFormatException for stringId is : " + strId);
        }
        return resId;
    }

    /**
     * Reads the raw stored style rather than mClockType; a missing style counts as 10, so this is
     * false.
     */
    public boolean isPorscheStyle() {
        if (null == this.mSharedPreferences) {
            return false;
        }
        return this.mSharedPreferences.getInt("style", 10) == 200;

    }

    /**
     * True only when all four hold: the product check passes, localized numerals are off, the
     * style is digitAndEarthBackground or the chosen theme asks for that font, and the theme is a
     * preload theme.
     */
    public boolean isPatternThemePorscheDesignEnable() {
        if (null == this.mSharedPreferences) {
            return false;
        }
        String styleName = this.mSharedPreferences.getString(
                "style_name", "");
        // A missing preseted flag counts as a preload theme, matching the parser's default.
        boolean preseted = this.mSharedPreferences.getBoolean("preseted", true);
        boolean isUsePorscheFont =
                ThemeParserUtils.getChosenThemeInfo(mContext).getIsUsePorscheFont();
        return CoverCfg.isPorscheProduct() && !UiUtils.useLocalizedNum()
                && ("digitAndEarthBackground".equals(styleName) || isUsePorscheFont)
                && preseted;
    }
}
