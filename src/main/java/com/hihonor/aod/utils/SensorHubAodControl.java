/*
 * Builds the configuration and bitmap that the always-on display hands to the sensor hub through
 * HwAodManagerEx, and forwards power, pause and resume events to it. Layout constants are fixed
 * once at class load from screen metrics. At config time getClockNumberRect packs clock,
 * fingerprint, face, protect-band, analog, volume, LMT, vertical-clock, trim and charge-tip
 * rectangles into one Rect array by fixed index, and doSensorHubAodConfig places it in an
 * AodConfigInfo with time, volume, battery and trigger data. enableSensorHub posts that build to
 * the background handler, copies the caller's bitmap (sized by getDrawAODBitmapArray) into shared
 * memory and calls configAndStart or configAndUpdate by reflection. The static fields set by
 * initDualLocationInfo, paraInit, updateNotificationPara and setFoldScreenMode are read by the
 * next config build, and each public entry point that reaches HwAodManagerEx returns early when
 * CommonUtils reports no sensor-hub support.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import com.hihonor.android.aod.HwAodManagerEx;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.features.fingerprint.ColorFingerprintPainter;
import com.hihonor.aod.features.fingerprint.FingerprintPainter;
import com.hihonor.aod.features.time.ITimeClient;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.features.time.TimeClient;
import com.hihonor.aod.framework.client.ClientManager;
import com.hihonor.aod.framework.client.IClient;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.superwallpaper.WallpaperInfoManager;
import com.hihonor.aod.theme.layers.AodLayerManager;
import com.hihonor.aod.ui.widget.ConfigManager;

import hihonor.android.aod.AodConfigInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Content for SensorHub部件使能、配置界面显示
 */
public class SensorHubAodControl {
    /**
     * Density passed to getDrawableForDensity in getVectorDrawableWidth, so drawable widths are
     * measured at this fixed density and not the device's own.
     */
    public static final int DESIRED_DPI = MultiDpiUtil.SRC_DENSITY;

    /**
     * Read once at class load; it centres the static fingerprint icon rect and sets the lower
     * limit handed to AnalogClockUtil for the analog clock offset.
     */
    public static final int FP_CENTER_Y = CommonUtils.getFpCenterY();

    /**
     * Number of rect slots reserved per clock before the analog-centre index: 5 for one clock, 10
     * for dual clock.
     */
    private static final int CONST_ANALOG_CLOCK_RECT_SIZE = 5;

    private static final int PIX_DEPTH_FOR_RGB8888 = 4;
    /**
     * Bytes per pixel of the RGB565 buffer; the code also reuses this value 2 as the dual-clock
     * multiplier and as the placeholder fingerprint size when no in-screen sensor exists.
     */
    public static final int PIX_DEPTH_FOR_RGB565 = 2;
    public static final int NUMBER_TWO = 2;

    private static final int DISPALY_AREA_START_Y_POSITION = 0;
    /**
     * Number of trim slots the horizontal-style builder always fills, padding with empty Rects.
     */
    private static final int MAX_NEW_TRIM_COUNT = 4;
    /*LMT related begin*/
    private static final int LMT_CONFIG_NUM = 1;

    /**
     * Face rect runs from y 600 down by FACE_ID_BITMAP_WITH_TEXT_HEIGHT, 144 + 144 = 288, so its
     * bottom is 888.
     */
    private static final int FACE_ID_START_POS = 600;
    private static final int FACE_ID_TEXT_HEIGHT = 144;
    private static final int FACE_ID_BITMAP_HEIGHT = 144;
    private static final int FACE_ID_BITMAP_WITH_TEXT_HEIGHT = FACE_ID_BITMAP_HEIGHT + FACE_ID_TEXT_HEIGHT;

    private static final int CONST_NUMBER_0 = 0;
    public static final int CONST_NUMBER_2 = 2;
    private static final int CONST_NUMBER_3 = 3;
    private static final int CONST_NUMBER_4 = 4;
    private static final int CONST_NUMBER_5 = 5;
    private static final int CONST_NUMBER_6 = 6;
    private static final int CONST_NUMBER_8 = 8;
    private static final int CONST_NUMBER_10 = 10;
    /**
     * Sent as a power state just before POWER_STATE_STARTED_GOING_TO_SLEEP in
     * setPowerStateGoingToSleep.
     */
    private static final int SET_FINGER_INIT_STATUS = 10;

    public static final int ELLIPSIS_LENGTH = 3;
    public static final int INVALID_FP_WIDTH = 2;
    public static final String STRING_ELLIPSIS = "...";
    public static final int TEXT_ARRAY_LENGTH = 10;
    /**
     * Screen-width thresholds in getFpBitmapSize double as the chosen bitmap sizes: a width of at
     * least 1200 gives 1200, at least 1000 gives 1000, anything narrower gives 720.
     */
    private static final int FP_BITMAP_SIZE_XXXHDPI = 1200;
    private static final int FP_BITMAP_SIZE_XXHDPI = 1000;
    private static final int FP_BITMAP_SIZE_HDPI = 720;
    /**
     * Fingerprint image width used when the spot radius is not positive; 192 is already a multiple
     * of FP_IMAGE_ALIGN.
     */
    private static final int FP_IMAGE_SIZE_DEF = 192;
    /**
     * Logo width used by getFpLogoImageSize when the logo radius is not positive.
     */
    private static final int FP_CYCLE_DEF = 88;

    /**
     * fingerprint algin ,algin is ({@code} 16)
     */
    private static final int FP_IMAGE_ALIGN = 16;

    /**
     * TEXT_ARRAY_BYTE_WIDTH and TEXT_ARRAY_LENGTH: the latter only sizes the initial StringBuilder
     * capacity in getStatusString.
     */
    private static final int TEXT_ARRAY_BYTE_WIDTH = 200;

    private static final int FIRST_LOCATION_TRIM_RECT = 0;
    private static final int THIRD_DIGITAL_CLOCK_RECT = 3;
    /**
     * Four trim slots follow the vertical-clock slot in the rect array; both trim builders write
     * exactly this many.
     */
    private static final int VERTICAL_MOONLIGHT_TRIM_COUNT = 4;
    /**
     * The volume bar uses four consecutive slots after the analog background rect: left bar, left
     * icon, right bar, right icon.
     */
    private static final int VOLUME_BAR_RECT_NUM = 4;

    private static final String DEBUG_TAG = "SensorHubAodControl";
    private static final boolean IS_DEBUG_SWITCH = false;
    /**
     * Fixed clock-with-notification height used instead of the rounded computed value when
     * ScreenParaUtils.isLowDensityTeton() is true.
     */
    private static final int CLOCK_WITH_NTF_AREA_HEIGHT_FOLDABLE = 1064;

    private static final int FIRST_DATA_TIME_RECT = 0;
    /**
     * Digit rects per clock; the rect array reserves 4 for one clock and 8 for dual clock ahead of
     * the fingerprint slots.
     */
    private static final int NUMBER_COUNTS_OF_ONE_CLOCK_TIME = 4;
    /**
     * One slot is reserved for the vertical-clock hour rect between the LMT slot and the trim
     * slots.
     */
    private static final int ONLINE_VERTICAL_CONFIG_COUNT = 1;

    /**
     * Power-state codes passed straight to HwAodManagerEx.setPowerState.
     */
    private static final int POWER_STATE_STARTED_WAKING_UP = 100;
    private static final int POWER_STATE_STARTED_GOING_TO_SLEEP = 101;

    /**
     * Protect-band geometry: each band is 768 px wide and 48 px tall, and its bottom edge sits a
     * fixed distance above the real screen bottom.
     */
    private static final int PORSCHE_IMAGE_PIC_HEIGHT = 48;
    private static final int PORSCHE_IMAGE_POS_START_DEFAULT = 144;
    private static final int PORSCHE_IMAGE_POS_END_DEFAULT = 96;
    private static final int PORSCHE_IMAGE_POS_START_LION = 64;
    private static final int PORSCHE_IMAGE_POS_END_LION = 16;
    private static final int PORSCHE_IMAGE_PIC_WIDTH = 768;

    // 充电提示文字大小
    private static final int CHARGE_TIPS_TEXT_SIZE_DP = 48;
    // 充电提示距离底部距离
    private static final int CHARGE_TIPS_POS_END_DP = 60;

    /**
     * Decides at class load whether fingerprint images get real sizes or the 2-pixel placeholder.
     */
    public static final boolean IS_FP_IN_SCREEN = CommonUtils.hasFpInScreen();
    /**
     * fp image width
     */
    public static final int FP_IMAGE_WIDTH = IS_FP_IN_SCREEN ? getFpImageSize() : PIX_DEPTH_FOR_RGB565;
    public static final int FP_IMAGE_HEIGHT = FP_IMAGE_WIDTH;

    /**
     * battery height in px
     */
    public static final int BATTERY_AREA_HEIGHT_PX = MultiDpiUtil.dp2Px(24);

    /**
     * Used as a plain multiplier for the two dimensions below rather than through dp2Px.
     */
    private static final int REAL_DENSITY = MultiDpiUtil.REAL_DENSITY;

    private static final boolean IS_COLOR_AOD_ENABLE = CommonUtils.IS_COLOR_AOD_ENABLE;

    private static final int REAL_SCREEN_HEIGHT = ScreenParaUtils.getRealScreenHeight();
    private static final int MAIN_SCREEN_HEIGHT = ScreenParaUtils.getFoldMainScreenWidth();

    /**
     * Single-clock layout chain: each top is the previous bottom plus a converted dp gap, and
     * negative gaps make neighbouring areas overlap. The chain in dp is clock 96, gap -6, date 23,
     * gap 7, local date 18, gap 22, battery 24.
     */
    private static final int SINGLE_CLOCK_HEIGHT_PX = MultiDpiUtil.dp2Px(96); // dp

    private static final int DUAL_CLOCK_HEIGHT_PX = MultiDpiUtil.dp2Px(66);// dp

    // if dualClock is porsche-design style,height is 30
    private static final int DUAL_CLOCK_HEIGHT_PX_PORSCHE = 30 * REAL_DENSITY;

    // dp
    private static final int SINGLE_DATE_HEIGHT_PX = MultiDpiUtil.dp2Px(23);

    private static final int SINGLE_LOCAL_DATE_HEIGHT_PX = MultiDpiUtil.dp2Px(18);

    // dp
    private static final int LOCATION_HEIGHT_PX = MultiDpiUtil.dp2Px(18);

    /**
     * Negative gap, so the date area starts above the clock bottom.
     */
    private static final int Y_DISTANCE_SINGLE_CLOCK_DATE_PX = MultiDpiUtil.dp2Px(-6);

    private static final int Y_DISTANCE_DATE_LOCALDATE_PX = MultiDpiUtil.dp2Px(7);

    private static final int Y_DISTANCE_DATE_BATTERY_TOP_PX = MultiDpiUtil.dp2Px(22);

    private static final int Y_DISTANCE_LOCOLDATE_BATTERY_TOP_PX = MultiDpiUtil.dp2Px(22);

    private static final int DUAL_DATE_HEIGHT_PX = MultiDpiUtil.dp2Px(18);

    private static final int Y_DISTANCE_DUAL_CLOCK_DATE_PX = MultiDpiUtil.dp2Px(-2);
    private static final int Y_DISTANCE_DUAL_CLOCK_DATE_PX_PORSCHE = 11 * REAL_DENSITY;

    private static final int Y_DISTANCE_LOCATION_DUAL_CLOCK_PX = MultiDpiUtil.dp2Px(-8);
    private static final int Y_DISTANCE_LOCATION_DUAL_CLOCK_PX_PORSCHE = 0;


    /**
     * Both layout chains start below the extra height NotchUtil adds for the notch, not at y 0.
     */
    private static final int SINGLE_CLOCK_TOP = NotchUtil.getAddedHeightForDozch();

    private static final int SINGLE_CLOCK_BOTTOM = SINGLE_CLOCK_TOP + SINGLE_CLOCK_HEIGHT_PX;

    private static final int SINGLE_DATE_TOP = SINGLE_CLOCK_BOTTOM + Y_DISTANCE_SINGLE_CLOCK_DATE_PX;

    private static final int SINGLE_DATE_BOTTOM = SINGLE_DATE_TOP + SINGLE_DATE_HEIGHT_PX;

    private static final int SINGLE_LOCAL_DATE_TOP = SINGLE_DATE_BOTTOM + Y_DISTANCE_DATE_LOCALDATE_PX;

    private static final int SINGLE_LOCAL_DATE_BOTTOM = SINGLE_LOCAL_DATE_TOP + SINGLE_LOCAL_DATE_HEIGHT_PX;

    /**
     * Bottom of the single-clock chain; getBaseClockHeight compares it with
     * DUAL_CLOCK_BATTERY_BOTTOM.
     */
    private static final int SINGLE_BATTERY_WITH_LOCAL_DATE_TOP = SINGLE_LOCAL_DATE_BOTTOM + Y_DISTANCE_LOCOLDATE_BATTERY_TOP_PX;
    private static final int SINGLE_BATTERY_WITH_LOCAL_DATE_BOTTOM = SINGLE_BATTERY_WITH_LOCAL_DATE_TOP + BATTERY_AREA_HEIGHT_PX;

    /**
     * Dual-clock layout chain in dp: location 18, gap -8, clock 66, gap -2, date 18, gap 22,
     * battery 24.
     */
    private static final int DUAL_LOCATION_TOP = NotchUtil.getAddedHeightForDozch();
    private static final int DUAL_LOCATION_BOTTOM = DUAL_LOCATION_TOP + LOCATION_HEIGHT_PX;

    private static final int DUAL_CLOCK_TOP = Y_DISTANCE_LOCATION_DUAL_CLOCK_PX + DUAL_LOCATION_BOTTOM;
    /**
     * The *_PORSCHE variants use a zero location gap and a 30 × REAL_DENSITY clock height.
     */
    private static final int DUAL_CLOCK_TOP_PORSCHE = Y_DISTANCE_LOCATION_DUAL_CLOCK_PX_PORSCHE + DUAL_LOCATION_BOTTOM;
    private static final int DUAL_CLOCK_BOTTOM = DUAL_CLOCK_TOP + DUAL_CLOCK_HEIGHT_PX;
    private static final int DUAL_CLOCK_BOTTOM_PORSCHE = DUAL_CLOCK_TOP_PORSCHE + DUAL_CLOCK_HEIGHT_PX_PORSCHE;

    private static final int DUAL_CLOCK_DATE_TOP = DUAL_CLOCK_BOTTOM + Y_DISTANCE_DUAL_CLOCK_DATE_PX;
    private static final int DUAL_CLOCK_DATE_BOTTOM = DUAL_CLOCK_DATE_TOP + DUAL_DATE_HEIGHT_PX;
    private static final int DUAL_CLOCK_BATTERY_TOP = DUAL_CLOCK_DATE_BOTTOM + Y_DISTANCE_DATE_BATTERY_TOP_PX;
    private static final int DUAL_CLOCK_BATTERY_BOTTOM = DUAL_CLOCK_BATTERY_TOP + BATTERY_AREA_HEIGHT_PX;
    /**
     * Static initializers run in textual order, so this must stay after both layout chains and
     * before CLOCK_WITH_NTF_AREA_HEIGHT; moved earlier it would read the chain fields while they
     * are still 0.
     */
    private static final int TMP_REAL_CLOCK_AREA_HEIGHT = getBaseClockHeight();

    /**
     * getClockWidthNtfAreaHeight reads TMP_REAL_CLOCK_AREA_HEIGHT, which is why it is declared
     * just above.
     */
    private static final int CLOCK_WITH_NTF_AREA_HEIGHT = getClockWidthNtfAreaHeight();
    /**
     * getDimension returns a float, and the cast drops the fraction.
     */
    private static final int CLOCK_WITH_NTF_AREA_HEIGHT_FOR_LAYA = (int) GlobalContext.getContext().getResources()
            .getDimension(R.dimen.test_laya_baseline_height);

    /**
     * Fingerprint image top sits two single-clock heights below the clock-with-notification area.
     */
    private static final int FP_IMAGE_TOP = CLOCK_WITH_NTF_AREA_HEIGHT + SINGLE_CLOCK_HEIGHT_PX * 2;

    /**
     * Height of the whole AOD bitmap; it includes the fingerprint image only for in-screen
     * sensors, and getRealByteCount sizes the buffer from it.
     */
    private static final int BITMAP_HEIGHT = IS_FP_IN_SCREEN ? FP_IMAGE_TOP + FP_IMAGE_HEIGHT : FP_IMAGE_TOP;

    /**
     * Reused as the right coordinate of the first rect in the full-foldable case of
     * getClockNumberRect.
     */
    private static final int DISPALY_AREA_END_Y_POSITION = CLOCK_WITH_NTF_AREA_HEIGHT;

    /**
     * Side of the square rect around the fingerprint spot: 720, 1000 or 1200 from screen width, or
     * 2 without an in-screen sensor.
     */
    private static final int DYNAMIC_IMAGE_WIDTH = IS_FP_IN_SCREEN ? getFpBitmapSize() : PIX_DEPTH_FOR_RGB565;
    private static final int DYNAMIC_IMAGE_HEIGTH = DYNAMIC_IMAGE_WIDTH;

    /**
     * The Lion variant puts the protect bands closer to the bottom: 64 and 16 px instead of 144
     * and 96.
     */
    private static final int PORSCHE_IMAGE_POS_RANGE_START =
            (CommonUtils.isLionProduct()) ? PORSCHE_IMAGE_POS_START_LION : PORSCHE_IMAGE_POS_START_DEFAULT;
    private static final int PORSCHE_IMAGE_POS_RANGE_END =
            (CommonUtils.isLionProduct()) ? PORSCHE_IMAGE_POS_END_LION : PORSCHE_IMAGE_POS_END_DEFAULT;

    // image rect about face id
    private static final int FP_CENTER_X = CommonUtils.getFpCenterX();
    /**
     * Face rect width equals the dynamic fingerprint image size, so it scales with screen width.
     */
    private static final int FACE_ID_BITMAP_WITH_TEXT_WIDTH = DYNAMIC_IMAGE_HEIGTH;

    /**
     * Passed to AnalogClockUtil as the battery bottom when computing the analog offset rect.
     */
    private static int sAreaBatteryBottom = CONST_NUMBER_0;
    private static boolean sIsMirrorLanguage = false;
    private static boolean sIsDualClock = false;
    /**
     * Replaced by initDualLocationInfo and paraInit; later config builds read whichever context
     * was stored last.
     */
    private static Context sContext = GlobalContext.getContext();

    /**
     * Both values are set by updateNotificationPara and copied into the next AodConfigInfo.
     */
    private static int sNotificationOffset = 0;
    private static boolean sIsTimeFresh = true;
    /**
     * Set by setFoldScreenMode; copied into the config only when CommonUtils.isTetProduct() is
     * true.
     */
    private static int sScreenDisplayMode = CONST_NUMBER_0;

    /**
     * Rounds the base clock height up to a multiple of 8, e.g. 1003 gives 125 × 8 + 8 = 1008 while
     * 1000 stays 1000; the low-density Teton case returns the fixed 1064 instead.
     */
    private static int getClockWidthNtfAreaHeight() {
        if (ScreenParaUtils.isLowDensityTeton()) {
            return CLOCK_WITH_NTF_AREA_HEIGHT_FOLDABLE;
        }
        // 向上对齐到8的倍数
        return (TMP_REAL_CLOCK_AREA_HEIGHT % CONST_NUMBER_8 != 0)
                ? (TMP_REAL_CLOCK_AREA_HEIGHT / CONST_NUMBER_8 * CONST_NUMBER_8 + CONST_NUMBER_8)
                : TMP_REAL_CLOCK_AREA_HEIGHT;
    }

    /**
     * Static-only holder; no instances.
     */
    private SensorHubAodControl() {}

    /**
     * init dual location ,read from location manager
     */
    public static void initDualLocationInfo(Context ctx) {
        // A null context leaves both the stored context and the calendar unchanged.
        if (ctx == null) {
            HnLog.i(DEBUG_TAG, "initDualLocationInfo,context is null");
            return;
        }
        sContext = ctx;
        // The dual flag comes from the LocationManager of the global context, while the location
        // info comes from the context just stored.
        sIsDualClock = LocationManager.getInstance(GlobalContext.getContext()).isDualClock();
        HnLog.i(DEBUG_TAG, "onLocationChange:sIsDualClock:," + sIsDualClock);
        LocationInfo locationInfo = LocationManager.getInstance(sContext).getLocationInfo();
        // 只有双时钟且homeInfo非空时，才切到住地时区
        if (sIsDualClock && locationInfo != null) {
            // The calendar switches to the home time zone only when dual clock is on and both the
            // info and its time zone are non-null; otherwise DateUtil keeps its current calendar.
            TimeZone localTimeZone = locationInfo.getHomeTimeZone();
            if (localTimeZone != null) {
                DateUtil.setCalendar(Calendar.getInstance(localTimeZone));
            }
        }
    }

    /**
     * init configuration,to mark language
     */
    public static void paraInit() {
        sContext = GlobalContext.getContext();
        // Mirror-language flag from UiUtils.isRTL on the global context.
        sIsMirrorLanguage = UiUtils.isRTL(sContext);
    }

    /**
     * setPowerStateWakeingUp
     */
    public static void setPowerStateWakeingUp() {
        // Without sensor-hub support the power state is not forwarded at all.
        if (!CommonUtils.getSupportSensorHub()) {
            return;
        }
        HwAodManagerEx.setPowerState(POWER_STATE_STARTED_WAKING_UP);
        HnLog.i(DEBUG_TAG, "setPowerStateWakeingUp success!");
    }

    /**
     * setPowerStateGoingToSleep
     */
    public static void setPowerStateGoingToSleep() {
        if (!CommonUtils.getSupportSensorHub()) {
            return;
        }
        // Two states are sent in order: the fingerprint init state 10, then the going-to-sleep
        // state 101.
        HwAodManagerEx.setPowerState(SET_FINGER_INIT_STATUS);
        HwAodManagerEx.setPowerState(POWER_STATE_STARTED_GOING_TO_SLEEP);
        HnLog.i(DEBUG_TAG, "setPowerStateGoingToSleep success!");
    }

    /**
     * resumeSensorHubAod
     */
    public static void resumeSensorHubAod(String pkgName) {
        // Resume runs later on the background handler, so it is ordered after work posted there
        // earlier, such as enableSensorHub's config.
        GlobalContext.getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                // The support check runs on the background thread inside the task, not on the
                // caller's thread.
                if (!CommonUtils.getSupportSensorHub()) {
                    return;
                }
                HwAodManagerEx.resume();
                HnLog.e(DEBUG_TAG, "resumeSensorHubAod success!");
            }
        });
    }

    /**
     * pauseSensorHubAOD
     */
    public static void pauseSensorHubAOD() {
        // Unlike resume, pause runs synchronously on the caller's thread and is not queued behind
        // background work.
        if (!CommonUtils.getSupportSensorHub()) {
            return;
        }
        HwAodManagerEx.pause();
        HnLog.i(DEBUG_TAG, "pauseSensorHubAOD success!");
    }

    /**
     * sensor hub config
     */
    private static AodConfigInfo doSensorHubAodConfig(Context context, int workMode, int fpMode,
                                                      boolean isForceUpdate, ConfigManager configManager) {
        // Builds a fresh config on each call; the time client fills time and date fields first,
        // and every later step writes fields on top of them.
        AodConfigInfo configInfo = new AodConfigInfo();
        IClient timeClient = ClientManager.getInstance(context).getClient(TimeClient.class);
        ITimeClient client = null;
        // If the registered client is not an ITimeClient, time fields stay at defaults and
        // getClockNumberRect gets a null client.
        if (timeClient instanceof ITimeClient) {
            client = (ITimeClient) timeClient;
            HnLog.i(DEBUG_TAG, "fillTimeAndDateConfigInfo() fill result: "
                    + client.fillTimeAndDateConfigInfo(configInfo));
        }
        // The same VolumeBarHelper stream type feeds all five volume fields, so they describe one
        // stream.
        final int volType = VolumeBarHelper.getInstance(context).getCurrentStreamType();

        configInfo.mVolumeType = VolumeBarHelper.getInstance(context).getVolumeTypeByStreamType(volType);
        configInfo.mMaxVolume = VolumeBarHelper.getInstance(context).getMaxVolume(volType);
        configInfo.mMinVolume = VolumeBarHelper.getInstance(context).getMinVolume(volType);
        configInfo.mCurrentVolume = VolumeBarHelper.getInstance(context).getCurrentVolume(volType);
        configInfo.mProtectVolume = VolumeBarHelper.getInstance(context).getProtectVolume(volType);
        int currentWorkMode = workMode;
        // 0x40: 音量流类型有效标志位
        if (volType != -1) {
            currentWorkMode |= 0x40;
        } else if ((currentWorkMode & 0x40) == 0x40) {
            currentWorkMode -= 0x40;
        } else {
            HnLog.d(DEBUG_TAG, "no thing");
        }

        configInfo.mIntelliSwitch = 1;
        configInfo.mAODWorkMode = currentWorkMode;
        // Four fingerprint entries for in-screen sensors, none otherwise.
        configInfo.mFingerprintCount = IS_FP_IN_SCREEN ? CONST_NUMBER_4 : CONST_NUMBER_0;
        configInfo.mFingerprintMode = fpMode;
        configInfo.mStatusString = getStatusString(context);
        // The flag is inverted: a forced update sends 0 and a normal one sends 1, and color AOD
        // always sends 0.
        configInfo.mForceUpdate = isForceUpdate ? 0 : 1;
        if (IS_COLOR_AOD_ENABLE) {
            configInfo.mForceUpdate = 0;
        }

        // Uses the dual flag the time client wrote into configInfo, not sIsDualClock.
        configInfo.mAodItemRect = getClockNumberRect(context, configInfo.isDualClock(),
                client, configManager);
        configInfo.mIsTimeRefresh = sIsTimeFresh ? 1 : 0;
        configInfo.mNotificationOffset = sNotificationOffset;
        // Called only for its side effect of creating the layer manager with sContext before the
        // static trigger lookup.
        AodLayerManager.getInstance(sContext);
        configInfo.setTriggers(AodLayerManager.getTriggerUtilFromXml(configInfo));
        // Charge tips text is sent only on a foldable main screen with reconstruction support;
        // otherwise an empty string.
        if (ScreenParaUtils.isFoldableMainScreen() && CommonUtils.isSupportReconstruction()) {
            configInfo.mChargeTips = sContext.getString(R.string.fold_screen_charge_tips);
        } else {
            configInfo.mChargeTips = "";
        }
        if (CommonUtils.isTetProduct()) {
            configInfo.mScreenMode = sScreenDisplayMode;
        }
        HnLog.e(DEBUG_TAG, "doSensorHubAodConfig with setAodConfig success!"
                + " sScreenDisplayMode=" + sScreenDisplayMode);
        return configInfo;
    }

    /**
     * Centres the base-width content on wider screens, e.g. width 1200 and base 1080 give 60.
     * Full-foldable and Tet devices always start at 0.
     */
    private static int getDisplayAreaStartXPos() {
        if (!ScreenParaUtils.isFullFoldableScreen() && !CommonUtils.isTetProduct()) {
            int width = ScreenParaUtils.getTheDefaultWidth();
            int baseWidth = ScreenParaUtils.getBaseAlignWidth();
            if (width > baseWidth) {
                return (width - baseWidth) / CONST_NUMBER_2;
            }
        }
        return CONST_NUMBER_0;
    }

    /**
     * Foldable screens span the default width; others span the base align width from the start
     * offset, e.g. 60 + 1080 = 1140.
     */
    private static int getDisplayAreaEndXPos() {
        if (ScreenParaUtils.isFoldableScreen()) {
            return getDisplayAreaStartXPos() + ScreenParaUtils.getTheDefaultWidth();
        }
        return getDisplayAreaStartXPos() + ScreenParaUtils.getBaseAlignWidth();
    }

    /**
     * Buffer size in bytes: width × BITMAP_HEIGHT × 2 for RGB565, with foldables using the real
     * default width.
     */
    private static int getRealByteCount() {
        // 折叠屏:bitmap宽度使用真实屏幕宽度
        int width = ScreenParaUtils.getBaseAlignWidth();
        if (ScreenParaUtils.isFoldableScreen()) {
            width = ScreenParaUtils.getTheDefaultWidth();
        }
        int height = BITMAP_HEIGHT;
        int result = width * height * PIX_DEPTH_FOR_RGB565;
        if (ScreenParaUtils.isLowDensityTeton()) {
            // Low-density Teton devices get extra room of dp2Px(96) × 8000 bytes on top of the
            // bitmap size.
            result = result + MultiDpiUtil.dp2Px(96) * 8000;
        }
        HnLog.i(DEBUG_TAG, "getRealByteCount screenWidth: " + width
                + " BITMAP_HEIGHT: " + height + " size:" + result);
        return result;
    }

    /**
     * Index layout for one clock: digits 0–3 with slot 0 the display area, fingerprint icon 5,
     * dynamic icon 6, face 7, protect bands 8 and 9, analog centre 17, analog background 18,
     * volume 19–22, LMT 23, vertical clock 24, trim 25–28 (array length 29). Dual clock shifts
     * these to analog centre 26 and length 38. Slots assigned neither here nor by the time client
     * stay null.
     */
    private static Rect[] getClockNumberRect(Context context, boolean isDualClock,
                                             ITimeClient client, ConfigManager configManager) {
        // 最多支持4个时钟数字
        int maxNumberRects = NUMBER_COUNTS_OF_ONE_CLOCK_TIME * (isDualClock ? PIX_DEPTH_FOR_RGB565 : 1);
        /*analog clock center rect index*/
        int analogCenterRectIndex = maxNumberRects + CONST_NUMBER_8
                + CONST_ANALOG_CLOCK_RECT_SIZE * (isDualClock ? PIX_DEPTH_FOR_RGB565 : 1);
        // Twelve slots past the analog centre cover background, four volume, LMT, vertical clock,
        // four trim and the centre itself.
        int rectsLength = analogCenterRectIndex + 12;
        Rect[] rects = new Rect[rectsLength];

        // Slot 0 holds the display area from y 0 down to the clock-with-notification height, or
        // the Laya dimension.
        rects[FIRST_DATA_TIME_RECT] = new Rect(getDisplayAreaStartXPos(), DISPALY_AREA_START_Y_POSITION,
                getDisplayAreaEndXPos(), getDisplayAreaHeight());
        // 处理全面折叠屏的情况
        if (ScreenParaUtils.isFullFoldableScreen()) {
            // Full-foldable override: the default width is centred along y, e.g. screen width 2200
            // and base 1080 give top 560 and bottom 1640, with left 0 and right set to the clock
            // area height.
            int screenWidth = ScreenParaUtils.getFoldableScreenWidth(context);
            int baseWidth = ScreenParaUtils.getTheDefaultWidth();
            rects[FIRST_DATA_TIME_RECT] = new Rect(getDisplayAreaStartXPos(),
                    (screenWidth - baseWidth) / CONST_NUMBER_2,
                    DISPALY_AREA_END_Y_POSITION,
                    (screenWidth - baseWidth) / CONST_NUMBER_2 + baseWidth);
            HnLog.i(DEBUG_TAG, "screenWidth: " + screenWidth
                    + " baseWidth: " + baseWidth + " base rect:" + rects[FIRST_DATA_TIME_RECT]);
        }

        // The time client writes its own clock-number rects into the shared array after slot 0 is
        // set.
        if (client != null) {
            client.fillClockNumberRect(rects,configManager);
        }

        // Static fingerprint icon rect is centred on the sensor centre; the integer halving means
        // an odd size loses one pixel.
        int left = FP_CENTER_X - FP_IMAGE_WIDTH / CONST_NUMBER_2;
        int right = FP_CENTER_X + FP_IMAGE_WIDTH / CONST_NUMBER_2;
        int top = FP_CENTER_Y - FP_IMAGE_HEIGHT / CONST_NUMBER_2;
        int bottom = FP_CENTER_Y + FP_IMAGE_HEIGHT / CONST_NUMBER_2;
        /* fingerprint icon index 1 */
        rects[maxNumberRects + 1] = new Rect(left, top, right, bottom);
        /* fingerprint dynamic icon index 2 */
        Point spotPoint = CommonUtils.fpSpotCenterPointInScreen();
        left = spotPoint.x - DYNAMIC_IMAGE_WIDTH / CONST_NUMBER_2;
        right = spotPoint.x + DYNAMIC_IMAGE_WIDTH / CONST_NUMBER_2;
        top = spotPoint.y - DYNAMIC_IMAGE_HEIGTH / CONST_NUMBER_2;
        bottom = spotPoint.y + DYNAMIC_IMAGE_HEIGTH / CONST_NUMBER_2;
        // Only the bottom is clamped to the real screen height, so near the bottom edge the rect
        // becomes shorter than DYNAMIC_IMAGE_HEIGTH.
        if (bottom > ScreenParaUtils.getRealScreenHeight()) {
            bottom = ScreenParaUtils.getRealScreenHeight();
            int nextTop = DYNAMIC_IMAGE_HEIGTH;
            HnLog.e(DEBUG_TAG, "doSensorHubAodConfig screenHeight:" + ScreenParaUtils.getRealScreenHeight()
                    + " DYNAMIC_IMAGE_HEIGTH:" + nextTop + " FP_CENTER_Y:" + FP_CENTER_Y);
        }
        rects[maxNumberRects + 2] = new Rect(left, top, right, bottom);
        /* face id index 3 */
        int faceTop = FACE_ID_START_POS;
        // Face rect is centred horizontally on the fingerprint centre but starts at a fixed y of
        // 600.
        int faceLeft = FP_CENTER_X - FACE_ID_BITMAP_WITH_TEXT_WIDTH / CONST_NUMBER_2;
        int faceRight = FP_CENTER_X + FACE_ID_BITMAP_WITH_TEXT_WIDTH / CONST_NUMBER_2;
        int faceBottom = FACE_ID_START_POS + FACE_ID_BITMAP_WITH_TEXT_HEIGHT;
        rects[maxNumberRects + CONST_NUMBER_3] = new Rect(faceLeft, faceTop,
                faceRight, faceBottom);
        HnLog.e(DEBUG_TAG, "doSensorHubAodConfig rects number: " + rectsLength + " face rect:"
                + rects[maxNumberRects + CONST_NUMBER_3]);
        // 布局，基准坐标：（x, 横坐标位置）
        int baseX = CommonUtils.getPorscheAddStartX() + (ScreenParaUtils.getTheDefaultWidth() - PORSCHE_IMAGE_PIC_WIDTH)
                / CONST_NUMBER_2;
        // 宽768pix
        int porscheLeft = baseX;
        // Bands are centred on the default width plus a product offset, e.g. width 1080 and offset
        // 0 give 156 to 924. With screen height 2400 and default offsets, slot +4 spans y
        // 2256–2304 and slot +5 spans 2208–2256, so the two bands stack.
        int porscheRight = baseX + PORSCHE_IMAGE_PIC_WIDTH;
        rects[maxNumberRects + CONST_NUMBER_4] = new Rect(porscheLeft, getPorscheProtectEnd(), porscheRight,
                ScreenParaUtils.getRealScreenHeight() - PORSCHE_IMAGE_POS_RANGE_END);
        rects[maxNumberRects + CONST_NUMBER_5] = new Rect(porscheLeft, getPorscheProtectStart(), porscheRight,
                ScreenParaUtils.getRealScreenHeight() - PORSCHE_IMAGE_POS_RANGE_START);
        /*analog clock center rect*/
        int clockModeStyle = AodThemeManager.getInstance(context).getThemeOrigClockStyle();
        // The analog centre rect limit is the top edge of the fingerprint icon.
        rects[analogCenterRectIndex] = AnalogClockUtil.getAnalogOffsetRect(isDualClock,
                clockModeStyle, sAreaBatteryBottom, FP_CENTER_Y - FP_IMAGE_HEIGHT / CONST_NUMBER_2, context,
                configManager);
        // With reconstruction support, updateMoveStep then overwrites this rect's bottom field.
        if(CommonUtils.isSupportReconstruction()) {
            updateMoveStep(context, clockModeStyle, rects, analogCenterRectIndex);
        }
        /*analog clock background rect*/
        rects[analogCenterRectIndex + 1] = PatternClockUtil.getBackgroundPositionRect(clockModeStyle,
                context,configManager);
        /*VolumeBar rect*/
        rects[analogCenterRectIndex + CONST_NUMBER_2] = VolumeBarHelper.getVolumeBarLeftRect(context);
        // Volume slots follow the analog background rect in fixed order: left bar, left icon,
        // right bar, right icon.
        rects[analogCenterRectIndex + CONST_NUMBER_3] = VolumeBarHelper.getVolumeIconLeftRect(context);
        rects[analogCenterRectIndex + CONST_NUMBER_4] = VolumeBarHelper.getVolumeBarRightRect(context);
        rects[analogCenterRectIndex + CONST_NUMBER_5] = VolumeBarHelper.getVolumeIconRightRect(context);
        HnLog.e(DEBUG_TAG, "doSensorHubAodConfig volumeBar rect:"
                + rects[analogCenterRectIndex + CONST_NUMBER_2] + ", "
                + rects[analogCenterRectIndex + CONST_NUMBER_3] + ", "
                + rects[analogCenterRectIndex + CONST_NUMBER_4] + ", "
                + rects[analogCenterRectIndex + CONST_NUMBER_5]);
        /*LMT rect*/
        int lmtConfigIndex = analogCenterRectIndex + CONST_NUMBER_6;
        // The LMT slot carries four preference values in Rect fields rather than coordinates; see
        // getLmtConfig.
        rects[lmtConfigIndex] = getLmtConfig();//占用一个Rect位置

        /*vertical clock rect*/
        int verticalClockIndex = lmtConfigIndex + LMT_CONFIG_NUM;
        rects[verticalClockIndex] = VerticalClockUtils.getVerticalHourRect(context, isDualClock, clockModeStyle);

        /*update trim mode rect*/
        int trimModeRectIndex = verticalClockIndex + ONLINE_VERTICAL_CONFIG_COUNT;
        // Fills trimModeRectIndex up to trimModeRectIndex + 3; for one clock that ends exactly at
        // the last array slot.
        getNewTrimRect(context, rects, trimModeRectIndex, clockModeStyle, configManager);

        /*Fold feature */
        if(ScreenParaUtils.isFoldableMainScreen()) {
            // Written at trimModeRectIndex + 1, so on a foldable main screen the charge-tips rect
            // replaces the second trim rect.
            int chargeTipsRectIndex = trimModeRectIndex + 1;
            rects[chargeTipsRectIndex] = getChargeTipsRect(context);
            HnLog.i(DEBUG_TAG, "doSensorHubAodConfig chargeTipsIndex:" + chargeTipsRectIndex
                    + " rects.length:" + rects.length + " " + rects[chargeTipsRectIndex]);
        }
        return rects;
    }

    /**
     * Horizontal span is the default width centred in the screen, clipped to the screen width and
     * pushed inside the start and end padding, then aligned. Vertically it is a band dp2Px(48)
     * tall whose bottom sits dp2Px(60) above the screen bottom.
     */
    private static Rect getChargeTipsRect(Context context) {
        int width = ScreenParaUtils.getFoldableScreenWidth(context);
        int height = ScreenParaUtils.getTheDefaultHeight(context);
        // Fixed panel sizes replace measured ones for these products; the rotate-mode values win
        // if both apply.
        if (ScreenParaUtils.isLowDensityTeton()) {
            width = 1160;
            height = 2700;
        }
        boolean isRotateMode = CommonUtils.isTahProduct();
        if (isRotateMode) {
            width = 1148;
            height = 2480;
        }
        int baseStartX = context.getResources().getDimensionPixelSize(R.dimen.max_padding_start);
        int baseEndX = context.getResources().getDimensionPixelSize(R.dimen.max_padding_end);
        int baseWidth = ScreenParaUtils.getTheDefaultWidth();
        // Example: width 1160 and base width 1080 give startX 40 and endX 1120; with a start
        // padding of 48, startX becomes 48; endX is then capped at 1160 minus end padding and
        // re-derived from the aligned span width.
        int startX = (width > baseWidth) ? ((width - baseWidth) / CONST_NUMBER_2) : CONST_NUMBER_0;
        int endX = startX + baseWidth;
        endX = (endX < width) ? endX : width;
        startX = (startX >= baseStartX) ? startX : baseStartX;
        if (endX > (width - baseEndX)) {
            endX = width - baseEndX;
        }
        endX =  startX + MultiDpiUtil.getAlignWidth(endX - startX);
        // 居中显示，横坐标在中间
        int posY  = height - MultiDpiUtil.dp2Px(CHARGE_TIPS_POS_END_DP);
        // posY is the bottom edge and endY the top edge of the text band.
        int endY = posY - MultiDpiUtil.dp2Px(CHARGE_TIPS_TEXT_SIZE_DP);
        // In rotate mode the x and y ranges are swapped to match the rotated panel.
        if (isRotateMode) {
            return new Rect(endY, startX, posY, endX);
        }
        return new Rect(startX, endY, endX, posY);
    }

    /**
     * for porsche layout
     */
    public static int getPorscheProtectStart() {
        // Top of the upper protect band: the real screen height minus the start offset minus the
        // 48 px band height, e.g. 2400 − 144 − 48 = 2208.
        return ScreenParaUtils.getRealScreenHeight() - PORSCHE_IMAGE_POS_RANGE_START - PORSCHE_IMAGE_PIC_HEIGHT;
    }

    /**
     * for porsche
     */
    public static int getPorscheProtectEnd() {
        // Top of the lower protect band, e.g. 2400 − 96 − 48 = 2256; it is the bottom of the upper
        // band with default offsets.
        return ScreenParaUtils.getRealScreenHeight() - PORSCHE_IMAGE_POS_RANGE_END - PORSCHE_IMAGE_PIC_HEIGHT;
    }

    /**
     * Stores the move step in the analog centre rect's bottom field: 80 for three wallpaper
     * animation segments, 84 for any other count.
     */
    private static void updateMoveStep(Context context, int clockStyle, Rect[] rects, int analogCenterRectIndex) {
        int segments = WallpaperInfoManager.getAodAnimationSegments(context);
        if (segments == CONST_NUMBER_3) {
            rects[analogCenterRectIndex].bottom = 80;
        } else {
            rects[analogCenterRectIndex].bottom = 84;
        }
    }

    private static void getNewTrimRect(Context context, Rect[] rects, int trimModeRectIndex, int clockStyle, ConfigManager configManager) {
        // Styles 101 and 104 use the vertical layout; 14–16 and 105–110 use horizontal style 4;
        // any other style gets four empty Rects so the trim slots are never null.
        switch (clockStyle) {
            case 101:
            case 104:
                getNewTrimRectForVerticalStyle(context, rects, trimModeRectIndex, configManager);
                break;
            case 14:
            case 16:
            case 15:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
                getNewTrimRectForHorizontalStyle4(context, rects, trimModeRectIndex, configManager);
                break;
            default:
                for (int i = 0; i < VERTICAL_MOONLIGHT_TRIM_COUNT; i++) {
                    rects[trimModeRectIndex + i] = new Rect();
                }
                break;
        }
    }

    /**
     * Copies the four built rects in order, replacing null entries with empty Rects.
     */
    private static void getNewTrimRectForVerticalStyle(Context context, Rect[] rects,
            int trimModeRectIndex, ConfigManager configManager) {
        int newTrimRectIndex = 0;
        Rect[] verticalRects = buildNewTrimRectsForVerticalStyle(context,configManager);
        for (int i = 0; i < VERTICAL_MOONLIGHT_TRIM_COUNT; i++) {
            if (verticalRects[newTrimRectIndex] != null) {
                rects[trimModeRectIndex + newTrimRectIndex] = verticalRects[newTrimRectIndex];
            } else {
                rects[trimModeRectIndex + newTrimRectIndex] = new Rect();
            }
            newTrimRectIndex++;
        }
    }

    /**
     * get trim rects for horizontal style
     * @param context current context
     * @param rects rects
     * @param trimModeRectIndex index
     * @param configManager init configuration
     */
    private static void getNewTrimRectForHorizontalStyle4(Context context, Rect[] rects,
            int trimModeRectIndex, ConfigManager configManager) {
        int newTrimRectIndex = 0;
        int trimAreaStartXPos;
        int trimAreaEndXPos;
        trimAreaStartXPos = getDisplayAreaStartXPos();
        trimAreaEndXPos = getDisplayAreaEndXPos();
        boolean isDateOn = configManager.isShowDate();
        boolean isNoticeOn = configManager.isShowNtf();

        // Every branch below writes exactly four slots. Each non-empty rect spans the full display
        // width from y 0 down to the bottom of one element, and empty Rects pad the rest.
        if (isDateOn && isNoticeOn) {
            Rect notificationRect = configManager.getNotificationTrimRect();
            rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                    notificationRect.bottom);
            newTrimRectIndex++;
            // The second rect depends on the mode: with a single clock and the local calendar on
            // it ends at the lunar-date bottom, and with dual clock it ends at the first date-trim
            // bottom.
            if (sIsDualClock || LocalCalendar.isLocalCalenderOn(context)) {
                if (!sIsDualClock) {
                    Rect lunarDateRect = configManager.getLunarDateTrimRect();
                    rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                            lunarDateRect.bottom);
                    newTrimRectIndex++;
                    Rect[] digitalClockRect = configManager.getDigitalClockRect();
                    rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                            digitalClockRect[THIRD_DIGITAL_CLOCK_RECT].bottom);
                    newTrimRectIndex++;
                } else {
                    Rect[] bottomRect = configManager.getDateTrimRect();
                    rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                            bottomRect[0].bottom);
                    newTrimRectIndex++;
                    Rect[] digitalClockRect = configManager.getDigitalClockRect();
                    rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                            digitalClockRect[THIRD_DIGITAL_CLOCK_RECT].bottom);
                    newTrimRectIndex++;
                }
            } else {
                // Neither dual clock nor local calendar: only the clock rect (digit slot 3)
                // follows the notification rect, then padding.
                Rect[] digitalClockRect = configManager.getDigitalClockRect();
                rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                        digitalClockRect[THIRD_DIGITAL_CLOCK_RECT].bottom);
                newTrimRectIndex++;
                rects[trimModeRectIndex + newTrimRectIndex] = new Rect();
                newTrimRectIndex++;
            }
            rects[trimModeRectIndex + newTrimRectIndex] = new Rect();
            newTrimRectIndex++;
        } else {
            // Date on, notification off: same date and clock choice as above, padded with two
            // empty Rects.
            if (isDateOn) {
                if (sIsDualClock || LocalCalendar.isLocalCalenderOn(context)) {
                    if (!sIsDualClock) {
                        Rect lunarDateRect = configManager.getLunarDateTrimRect();
                        rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                                lunarDateRect.bottom);
                        newTrimRectIndex++;
                        Rect[] digitalClockRect = configManager.getDigitalClockRect();
                        rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                                digitalClockRect[THIRD_DIGITAL_CLOCK_RECT].bottom);
                        newTrimRectIndex++;
                    } else {
                        Rect[] bottomRect = configManager.getDateTrimRect();
                        rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                                bottomRect[0].bottom);
                        newTrimRectIndex++;
                        Rect[] digitalClockRect = configManager.getDigitalClockRect();
                        rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                                digitalClockRect[THIRD_DIGITAL_CLOCK_RECT].bottom);
                        newTrimRectIndex++;
                    }
                } else {
                    Rect[] digitalClockRect = configManager.getDigitalClockRect();
                    rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                            digitalClockRect[THIRD_DIGITAL_CLOCK_RECT].bottom);
                    newTrimRectIndex++;
                    rects[trimModeRectIndex + newTrimRectIndex] = new Rect();
                    newTrimRectIndex++;
                }

                rects[trimModeRectIndex + newTrimRectIndex] = new Rect();
                newTrimRectIndex++;
                rects[trimModeRectIndex + newTrimRectIndex] = new Rect();
                newTrimRectIndex++;
            } else {
                // Notification only: one rect, then three empties. The loop counter and write
                // index advance together, so it stops at four slots.
                if (isNoticeOn) {
                    Rect notificationRect = configManager.getNotificationTrimRect();
                    rects[trimModeRectIndex + newTrimRectIndex] = new Rect(trimAreaStartXPos, 0, trimAreaEndXPos,
                            notificationRect.bottom);
                    newTrimRectIndex++;
                    for (int j = newTrimRectIndex; j < MAX_NEW_TRIM_COUNT; j++) {
                        rects[trimModeRectIndex + newTrimRectIndex] = new Rect();
                        newTrimRectIndex++;
                    }
                } else {
                    for (int j = newTrimRectIndex; j < MAX_NEW_TRIM_COUNT; j++) {
                        rects[trimModeRectIndex + newTrimRectIndex] = new Rect();
                        newTrimRectIndex++;
                    }
                }
            }
        }
    }

    /**
     * Re-syncs the stored display type with the display mode first, then re-reads the four values
     * so the packed rect reflects any correction.
     */
    private static Rect getLmtConfig() {
        AODPreferenceManager preferenceManager = new AODPreferenceManager(sContext);
        checkLmtConfigIsCorrect(preferenceManager);
        int lmtSwitch = preferenceManager.getDisplayType();
        int aodDisplayTime = preferenceManager.getAodTouchTime();
        int fpDisplayTime = preferenceManager.getFingerprintTouchTime();
        int eyeGlanceTime = preferenceManager.getEyeGlanceTime();
        HnLog.i(DEBUG_TAG, "lmtSwitch: " + lmtSwitch + ", aodDisplayTime: "
                + aodDisplayTime + ", fpDisplayTime: " + fpDisplayTime + ", eyeGlanceTime:" + eyeGlanceTime);
        // Packs display type into left, AOD touch time into top, fingerprint touch time into right
        // and eye-glance time into bottom.
        Rect rect = new Rect(lmtSwitch, aodDisplayTime, fpDisplayTime, eyeGlanceTime);
        return rect;
    }

    /**
     * Touch-to-show is active when the display mode is 0 and the global switch is 1, or also 3 on
     * vertical inward-fold devices.
     */
    private static void checkLmtConfigIsCorrect(AODPreferenceManager preferenceManager){
        int displayModeSet = preferenceManager.getDisplayMode();
        boolean autoDisplayModeSet = (displayModeSet == 0);
        int globalSwitchState = preferenceManager.getGlobalSwitchState();
        boolean isShowInInward = ScreenParaUtils.isVerticalInwardFoldDevice() ?
                autoDisplayModeSet && (globalSwitchState == 1 || globalSwitchState == 3) :
                autoDisplayModeSet && globalSwitchState == 1;
        int lmtSwitch = preferenceManager.getDisplayType();
        int aodDisplayTime = preferenceManager.getAodTouchTime();
        int fpDisplayTime = preferenceManager.getFingerprintTouchTime();
        int eyeGlanceTime = preferenceManager.getEyeGlanceTime();
        // The LMT setting counts as set when any of the four stored values is non-zero.
        boolean lmtSet = !((lmtSwitch == 0) && (aodDisplayTime == 0)
                && (fpDisplayTime == 0) && (eyeGlanceTime == 0));
        // On a mismatch only the display type is rewritten: SwingConfig's type when showing should
        // be active, otherwise 0; the three time values are left as stored.
        if (isShowInInward != lmtSet){
            HnLog.i(DEBUG_TAG, "checkLmtConfigIsCorrect: isTapShow:" + isShowInInward + ", lmtSwitch:"
                + lmtSwitch + ", aodDisplayTime: " + aodDisplayTime + ", fpDisplayTime: " + fpDisplayTime
                + ", eyeGlanceTime:" + eyeGlanceTime);
            if (isShowInInward){
                preferenceManager.setDisplayType(SwingConfig.getDisplayModeType());
            } else {
                preferenceManager.setDisplayType(0);
            }
        }
    }

    /**
     * config sensor hub and start or update it in background
     */
    public static void enableSensorHub(int workMode, int fpMode, byte[] bitmapBytes, boolean isForceUpdate,
                                       boolean isStart, ConfigManager configManager) {
        // A null ConfigManager is only logged; execution continues and the manager is passed on to
        // the config build.
        if (configManager == null) {
            HnLog.e(DEBUG_TAG, "null configuration");
        }
        if (!CommonUtils.getSupportSensorHub()) {
            return;
        }
        // Everything below runs on the background handler, so the config reads the static fields
        // as they are when the task runs, not when it was posted.
        Runnable runnable = () -> {
            AodConfigInfo configInfo = doSensorHubAodConfig(sContext, workMode, fpMode, isForceUpdate,
                    configManager);
            ParcelFileDescriptor descriptor;
            // No shared memory is created for a null or empty bitmap, and the call then receives a
            // null descriptor.
            if (bitmapBytes != null && bitmapBytes.length > 0) {
                descriptor = doSetBitmapByMemoryFile(bitmapBytes.length, bitmapBytes);
            } else {
                descriptor = null;
            }
            // isStart selects configAndStart, otherwise configAndUpdate; both are looked up by
            // name with the signature (AodConfigInfo, int, ParcelFileDescriptor) and invoked
            // statically.
            String methodName = isStart ? "configAndStart" : "configAndUpdate";
            try {
                // The byte length is passed as 0 when there is no bitmap.
                HwAodManagerEx.class
                        .getMethod(methodName, AodConfigInfo.class, int.class, ParcelFileDescriptor.class)
                        .invoke(null, configInfo, bitmapBytes != null ? bitmapBytes.length : 0, descriptor);
                HnLog.i(DEBUG_TAG, methodName.concat(" finished"));
            } catch (InvocationTargetException e) {
                HnLog.e(DEBUG_TAG, methodName.concat(" failed due to dispatching configs failed"),
                        e.getTargetException());
            } catch (ReflectiveOperationException e) {
                HnLog.e(DEBUG_TAG, methodName.concat(" failed due to dispatching configs failed"), e);
            } finally {
                // Closed after the call returns, whether it succeeded or threw, so the duplicated
                // descriptor does not leak.
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        HnLog.e(DEBUG_TAG, "enableSensorHub IOException");
                    }
                }
            }
        };
        GlobalContext.getBackgroundHandler().post(runnable);
    }

    /**
     * Copies the bitmap into an ashmem MemoryFile and returns a duplicated descriptor to it, or
     * null when any step throws IOException.
     */
    private static ParcelFileDescriptor doSetBitmapByMemoryFile(int size, byte[] bitmapBytes) {
        MemoryFile memoryFile = null;
        ParcelFileDescriptor descriptor = null;
        try {
            memoryFile = new MemoryFile("Ashmem", size);
            memoryFile.writeBytes(bitmapBytes, 0, 0, size);
            // dup yields a separate descriptor, so closing the MemoryFile in finally does not
            // close the one returned.
            descriptor = ParcelFileDescriptor.dup(ReflectUtil.getFileDescriptor(memoryFile));
            HnLog.e(DEBUG_TAG, "doSetBitmapByMemoryFile with setBitmapByMemoryFile success!");
        } catch (IOException e) {
            HnLog.e(DEBUG_TAG, "Failed to get file descriptor.", e);
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
        return descriptor;
    }

    /**
     * Returns 0 for a null context. Otherwise it loads the drawable at DESIRED_DPI, converts its
     * intrinsic pixel width to dip and passes that through MultiDpiUtil.getFixedLength.
     */
    public static int getVectorDrawableWidth(int resId, Context context) {
        if (context == null) {
            HnLog.e(DEBUG_TAG, "getVectorDrawableWidth() --> get null params");
            return 0;
        }
        return MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(context,
                context.getResources().getDrawableForDensity(resId, DESIRED_DPI, null).getIntrinsicWidth()));
    }

    /**
     * Fills slots in order: notification, lunar date, date, location, time, leaving the rest null.
     * At most four are used because lunar date requires a single clock and location requires dual
     * clock, so the time rect always fits.
     */
    private static Rect[] buildNewTrimRectsForVerticalStyle(Context context, ConfigManager configManager) {
        Rect[] rects = new Rect[VERTICAL_MOONLIGHT_TRIM_COUNT];
        int maxLocationCount = 0;
        if (configManager.isShowNtf()) {
            rects[maxLocationCount] = getNewTrimRectForNotification(configManager);
            maxLocationCount++;
        }
        if (!sIsDualClock && configManager.isShowDate() && LocalCalendar.isLocalCalenderOn(context)) {
            rects[maxLocationCount] = getNewTrimRectForLunarDate(configManager);
            maxLocationCount++;
        }
        if (configManager.isShowDate()) {
            rects[maxLocationCount] = getNewTrimRectForDate(configManager);
            maxLocationCount++;
        }
        // 双时钟
        if (sIsDualClock) {
            rects[maxLocationCount] = getNewTrimRectForLocation(configManager);
            maxLocationCount++;
        }
        rects[maxLocationCount] = getNewTrimRectForTime(configManager);

        return rects;
    }

    /**
     * Each trim helper returns a full-width rect from y 0 down to the bottom of the ConfigManager
     * rect for one element.
     */
    private static Rect getNewTrimRectForNotification(ConfigManager configManager) {
        Rect notificationRect = configManager.getNotificationTrimRect();
        return new Rect(getDisplayAreaStartXPos(), 0, getDisplayAreaEndXPos(),
                notificationRect.bottom);
    }

    private static Rect getNewTrimRectForDate(ConfigManager configManager) {
        Rect[] dateRect = configManager.getDateTrimRect();
        return new Rect(getDisplayAreaStartXPos(), 0, getDisplayAreaEndXPos(),
                dateRect[0].bottom);
    }

    /**
     * Uses digit rect slot 3 as the bottom of the time area.
     */
    private static Rect getNewTrimRectForTime(ConfigManager configManager) {
        Rect[] timeRect = configManager.getDigitalClockRect();
        return new Rect(getDisplayAreaStartXPos(), 0, getDisplayAreaEndXPos(),
                timeRect[THIRD_DIGITAL_CLOCK_RECT].bottom);
    }

    private static Rect getNewTrimRectForLunarDate(ConfigManager configManager) {
        Rect lunarDateRect = configManager.getLunarDateTrimRect();
        return new Rect(getDisplayAreaStartXPos(), 0, getDisplayAreaEndXPos(),
                lunarDateRect.bottom);
    }

    /**
     * Uses the first location trim rect.
     */
    private static Rect getNewTrimRectForLocation(ConfigManager configManager) {
        Rect[] locationRect = configManager.getLocationTrimRect();
        Rect newRect = new Rect(getDisplayAreaStartXPos(), 0, getDisplayAreaEndXPos(),
                locationRect[FIRST_LOCATION_TRIM_RECT].bottom);
        return newRect;
    }

    /**
     * Rounds the spot diameter up to a multiple of 16, e.g. radius 100 gives 200 and then 13 × 16
     * = 208; a radius of 0 or less falls back to 192.
     */
    private static int getFpImageSize() {
        int radius = ReflectUtil.getFingerprintSpotRadius();
        int width = (radius > 0) ? (2 * radius) : FP_IMAGE_SIZE_DEF;
        int mod = width / FP_IMAGE_ALIGN;
        if (width % FP_IMAGE_ALIGN != 0) {
            width = (mod + 1) * FP_IMAGE_ALIGN;
        }

        HnLog.i(DEBUG_TAG, "fingerprint radius:" + radius + ", image width:" + width);

        return width;
    }

    /**
     * Logo width is twice the logo radius with no alignment, or 88 when the radius is not
     * positive.
     */
    public static int getFpLogoImageSize() {
        int radius = ReflectUtil.getFingerprintLogoRadius();
        int width = (radius > 0) ? (2 * radius) : FP_CYCLE_DEF;
        HnLog.i(DEBUG_TAG, "fingerprint logo radius:" + radius);
        return width;
    }

    /**
     * Picks a fingerprint bitmap size from the default screen width: 1440 gives 1200, 1080 gives
     * 1000, 720 gives 720.
     */
    private static int getFpBitmapSize() {
        int width = ScreenParaUtils.getTheDefaultWidth();
        int resut;
        if (width >= FP_BITMAP_SIZE_XXXHDPI) {
            HnLog.i(DEBUG_TAG, "widthPixels:" + width + "fingerprint bitmap size:" + FP_BITMAP_SIZE_XXXHDPI);
            resut = FP_BITMAP_SIZE_XXXHDPI;
        } else if (width >= FP_BITMAP_SIZE_XXHDPI) {
            HnLog.i(DEBUG_TAG, "widthPixels:" + width + "fingerprint bitmap size:" + FP_BITMAP_SIZE_XXHDPI);
            resut = FP_BITMAP_SIZE_XXHDPI;
        } else {
            HnLog.d(DEBUG_TAG, "no thing");
            HnLog.i(DEBUG_TAG, "widthPixels:" + width + "fingerprint bitmap size:" + FP_BITMAP_SIZE_HDPI);
            resut = FP_BITMAP_SIZE_HDPI;
        }

        return resut;
    }

    /**
     * Takes the lower of the single-clock and dual-clock battery bottoms, meaning the larger y;
     * with color AOD the analog layout's bottom also competes.
     */
    private static int getBaseClockHeight() {
        int realHeight = SINGLE_BATTERY_WITH_LOCAL_DATE_BOTTOM > DUAL_CLOCK_BATTERY_BOTTOM
                ? SINGLE_BATTERY_WITH_LOCAL_DATE_BOTTOM : DUAL_CLOCK_BATTERY_BOTTOM;
        if (!IS_COLOR_AOD_ENABLE) {
            return realHeight;
        }
        return AnalogClockUtil.SINGLE_ANALOG_BATTERY_WITH_LOCAL_DATE_BOTTOM > realHeight
                ? AnalogClockUtil.SINGLE_ANALOG_BATTERY_WITH_LOCAL_DATE_BOTTOM : realHeight;
    }

    /**
     * 计算电量在buffer中的偏移量
     *
     * @return 电量偏移量
     */
    public static int getBatteryAreaBtyeOffset() {
        // Bytes before the battery area in an RGB565 buffer: notification-area top rows × default
        // width × 2, e.g. 500 × 1080 × 2 = 1,080,000.
        int result = CommonUtils.getNotificationAreaTop() * ScreenParaUtils.getTheDefaultWidth() * PIX_DEPTH_FOR_RGB565;
        return result;
    }

    /**
     * 通过尺寸，推算byte大小
     *
     * @param context 上下文
     * @return byte数据
     */
    public static byte[] getDrawAODBitmapArray(Context context, int drawBitmapMode,
                                               ConfigManager configManager) {
        // Returns an empty array for a null context or when filling fails, so callers can test the
        // length.
        if (context == null) {
            return new byte[0];
        }

        int realByteCount = getRealByteCount();
        byte[] result = new byte[realByteCount];

        HnLog.e(DEBUG_TAG, "getDrawAODBitmapArray bytes count is :  result.length= " + result.length);
        IClient timeClient = ClientManager.getInstance(sContext).getClient(TimeClient.class);
        // When no ITimeClient is registered the buffer counts as filled, and it stays all zero
        // except for fingerprint drawing.
        boolean isDateBitmapOK = !(timeClient instanceof ITimeClient)
                || ((ITimeClient) timeClient).fillBitmapArray(result, configManager);
        if (result.length <= 0 || !isDateBitmapOK) {
            return new byte[0];
        }

        // Fingerprint drawing is skipped on full-foldable screens and for sensors outside the
        // screen.
        if (!ScreenParaUtils.isFullFoldableScreen()) {
            if (IS_FP_IN_SCREEN) {
                int fpPixWidth = ScreenParaUtils.getBaseAlignWidth();
                int batteryOffset = fpPixWidth * getDisplayAreaHeight() * PIX_DEPTH_FOR_RGB565;
                // Fingerprint pixels start after the display-area rows (base width × area height ×
                // 2 bytes) plus SINGLE_CLOCK_HEIGHT_PX × 4000 bytes.
                int offset = batteryOffset + SINGLE_CLOCK_HEIGHT_PX * 4000;
                if (IS_COLOR_AOD_ENABLE) {
                    new ColorFingerprintPainter(sContext, drawBitmapMode).draw(result, offset);
                } else {
                    new FingerprintPainter(sContext).draw(result, offset);
                }
            }
        }

        return result;
    }


    /**
     * 充电状态，电量信息
     *
     * @param context 上下文
     * @return 电池字符串
     */
    public static String getStatusString(Context context) {
        // Builds the colon-separated status string "0:0:<level>:", e.g. battery level 85 gives
        // "0:0:85:".
        int batteryLevel = BatteryController.getInstance(context).getBatteryStatus().getBatteryLevel();

        StringBuilder batteryBuilder = new StringBuilder(TEXT_ARRAY_LENGTH);
        batteryBuilder.append("0:0:").append(batteryLevel).append(":");
        return batteryBuilder.toString();
    }

    /**
     * 更新通知栏偏移与时间刷新情况，供sensorhub配置使用
     */
    public static void updateNotificationPara(int notificationOffset, boolean isTimeFresh) {
        // Values are only stored here; they reach the sensor hub with the next
        // doSensorHubAodConfig.
        sNotificationOffset = notificationOffset;
        sIsTimeFresh = isTimeFresh;
    }

    /**
     * Laya products use the resource height; others use the rounded clock-with-notification
     * height.
     */
    private static int getDisplayAreaHeight() {
        return AnalogClockUtil.isLayaProduct() ? CLOCK_WITH_NTF_AREA_HEIGHT_FOR_LAYA : CLOCK_WITH_NTF_AREA_HEIGHT;
    }

    /**
     * Stored for the next config build and applied only on Tet products.
     */
    public static void setFoldScreenMode(int screenMode) {
        sScreenDisplayMode = screenMode;
    }
}
