package com.hihonor.aod.doze;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.monitor.weather.WeatherClockHelper;
import com.hihonor.aod.theme.layers.AodLayerConst;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Feature:Universal aod solution tool for judging functions.
 */
public class ApSolutionUtil {
    /**
     * Read once when the class loads. PRODUCT_LGE_AN00 is a compile-time constant, so this works
     * despite being declared above it.
     */
    public static final boolean IS_LGE_PRODUCT = isProductLGEAN00();

    public static final String VER_N49P = "VER-N49P";

    public static final String VER_AN20P = "VER-AN20P";

    private static final String BVL_N59 = "BVL-N59";

    private static final String BVL_AN20HP = "BVL-AN20HP";

    private static final String TAG = ApSolutionUtil.class.getSimpleName();

    // top margin move range for two-bit screen
    private static final int[] TOP_MARGIN_MOVE_RANGE_TWOBIT = new int[] { 342, 435, 528 };

    private static final String TWO_BIT_RANGE_INDEX = "two_bit_range_index";

    private static final String AOD_DOZE_STATE = "aod_doze_state";

    private static final String DISPLAY_INVERSION_ENABLED = "accessibility_display_inversion_enabled";

    /**
     * special edition product name.
     */
    public static final String PORSCHE_DESIGN_HONOR_BVL_RSR = "PORSCHE DESIGN HONOR Magic6 RSR";

    /**
     * special edition pattern clock background theme.
     */
    public static final String PORSCHE_DESIGN_PATTERN_CLOCK = "pattern_clock_background_PORSCHEDESIGN";

    /**
     * TENSION theme.
     */
    public static final String TENSION_THEME = "TENSION";

    /**
     * check screen type TWOBIT.
     */
    private static final int TWOBIT_DISPALY_TYPE = 3;

    /**
     * 16bit ram compress bit to left moves 16.
     */
    private static final int MOVE_LEFT_16 = 16;

    /**
     * Read once per process, so a changed property takes effect only after a restart. 2 selects
     * AP, 1 selects sensor hub, and any other value selects neither.
     */
    private static final int AOD_SOLUTION_SUPPORT = SystemPropertiesEx.getInt("ro.config.support_aod", 0);

    private static final boolean IS_SUPPORT_AP_SOLUTION = (AOD_SOLUTION_SUPPORT == 2);

    private static final boolean IS_SUPPORT_SENSOR_HUB_SOLUTION = (AOD_SOLUTION_SUPPORT == 1);

    /**
     * Fixed false, so isReadyToDisplayAod depends only on the user's inversion setting.
     */
    private static final boolean IS_SUPPORT_INVERSION_DISPLAY = false;

    private static final String JSC_BOARD_NAME = "JSC";

    private static final String ALA_BOARD_NAME = "ALA";

    private static final String LGE_BOARD_NAME = "LGE";

    private static final String ELZ_BOARD_NAME = "ELZ";

    private static final String PRODUCT_FALCON = "FLC-AN00";

    private static final String PRODUCT_FALCON_PRO = "FCP-AN10";

    private static final String PRODUCT_FALCON_PRO_OVERSEA = "FCP-N49";

    private static final String PRODUCT_LGE_AN00 = "LGE-AN00";

    private static final String PRODUCT_LGE_AN10 = "LGE-AN10";

    private static final String PRODUCT_LGE_AN20 = "LGE-AN20";

    private static final int ALPM_SINGLE_CLOCK = 4;

    private static final int ALPM_DUAL_CLOCK = 5;

    private static final int RESULT_ERR = -1;

    public static String MSC_SYS_OEMNAME = "msc.sys.oemName";

    /**
     * Is support ap solution boolean.
     *
     * @return the boolean
     */
    public static boolean isSupportApSolution() {
        return IS_SUPPORT_AP_SOLUTION;
    }

    /**
     * Is support sensor hub solution boolean.
     *
     * @return the boolean
     */
    public static boolean isSupportSensorHubSolution() {
        return IS_SUPPORT_SENSOR_HUB_SOLUTION;
    }

    /**
     * isSupportColorInversionDisplay.
     *
     * @return boolean
     */
    public static boolean isSupportColorInversionDisplay() {
        return IS_SUPPORT_INVERSION_DISPLAY;
    }

    /**
     * Is support combined solution boolean.
     *
     * @return the boolean
     */
    public static boolean isSupportCombinedSolution() {
        return IS_SUPPORT_AP_SOLUTION && IS_SUPPORT_SENSOR_HUB_SOLUTION;
    }

    /**
     * set doze screen brightness for two-bit screen.
     *
     * @param startPoint start y point
     */
    public static void setDozeScreenRamBit(int startPoint) {
        boolean isDualClock = false;
        LocationInfo locationInfo = WeatherClockHelper.queryLocation();
        if (OsUtils.isUserUnlocked(GlobalContext.getContext()) && !locationInfo.isShowOneClock()) {
            isDualClock = true;
        }
        // Example: a startPoint of 4 gives index 4 % 3 = 1, so 435 - 6 = 429.
        int startPointMoveRange = getTopMarginMoveRangeTwoBit(startPoint) - 6; // 6 represent the buffer between the
        // screen and the target position
        int setResult = setDozeScreenBrightness(
            isDualClock ? (startPointMoveRange << MOVE_LEFT_16) + ALPM_DUAL_CLOCK : ALPM_SINGLE_CLOCK);
        HnLog.i(TAG, "indexSetTwoBitRange:" + startPoint % TWOBIT_DISPALY_TYPE + " startYPoint：" + startPointMoveRange
            + " isDualClock:" + isDualClock + " setMoveRangeResult:" + setResult);
    }

    /**
     * setSetTwoBitRangeIndex.
     *
     * @param context Context
     * @param index   index
     */
    public static void setSetTwoBitRangeIndex(Context context, int index) {
        HnLog.i(TAG, "setSetTwoBitRangeIndex index = " + index);
        OsUtils.putSecurityInt(context, TWO_BIT_RANGE_INDEX, index);
    }

    /**
     * getSetTwoBitRangeIndex.
     *
     * @param context Context
     * @return int
     */
    public static int getSetTwoBitRangeIndex(Context context) {
        // Returns 0 when the setting has never been written.
        return OsUtils.getSecurityInt(context, TWO_BIT_RANGE_INDEX, 0);
    }

    /**
     * getTopMarginMoveRangeTwoBit.
     *
     * @param index int
     * @return int
     */
    public static int getTopMarginMoveRangeTwoBit(int index) {
        // The index wraps modulo 3, so 3, 4 and 5 map to the same entries as 0, 1 and 2. A
        // negative index gives a negative remainder and throws ArrayIndexOutOfBoundsException.
        return TOP_MARGIN_MOVE_RANGE_TWOBIT[index % ApSolutionUtil.TWOBIT_DISPALY_TYPE];
    }

    /**
     * Sets aodBrightness.
     *
     * @param type set type
     * @return -1 or setResult
     */
    public static int setDozeScreenBrightness(int type) {
        // Called by reflection, so any missing class or method, failed call, or non-Integer result
        // comes back as RESULT_ERR (-1) instead of throwing.
        try {
            Class<?> powerManagerExClass = Class.forName("com.hihonor.android.os.PowerManagerEx");
            Method setAODBrightnessMothod = powerManagerExClass.getDeclaredMethod("setAodBrightness", int.class);
            setAODBrightnessMothod.setAccessible(true);
            Object setResult = setAODBrightnessMothod.invoke(powerManagerExClass.newInstance(), type);
            if (setResult instanceof Integer) {
                return (int) setResult;
            }
        } catch (ReflectiveOperationException e) {
            HnLog.e(TAG, "set setAodBrightness failed get exception1");
        } catch (Exception e) {
            HnLog.e(TAG, "set setAodBrightness failed get exception2");
        }
        return RESULT_ERR;
    }

    /**
     * 判断事件是否落在view的范围内.
     *
     * @param motionEvent MotionEvent
     * @param view        View
     * @param extWidth    扩展的范围
     * @return true:落在范围内
     */
    public static boolean isTouchInView(MotionEvent motionEvent, View view, int extWidth) {
        if (view == null || motionEvent == null) {
            return false;
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        HnLog.i(TAG, "finger location {(" + location[0] + "," + location[1] + "),("
            + (location[0] + view.getWidth()) + "," + (location[1] + view.getHeight()) + ")}");
        // The range includes the left and top edges but not the right and bottom ones, and
        // extWidth widens every side. Example: a 50x40 view at (100,200) with extWidth 10 accepts
        // x in [90,160) and y in [190,250).
        return location[0] - extWidth <= x && x < location[0] + view.getWidth() + extWidth
            && location[1] - extWidth <= y && y < location[1] + view.getHeight() + extWidth;
    }

    /**
     * quitAod.
     *
     * @param handler  Handler
     * @param optState int
     */
    public static void quitAod(Handler handler, int optState) {
        if (handler == null) {
            return;
        }
        // Any pending exit request is dropped first, so only the latest reason is handled.
        handler.removeMessages(Constants.AOD_MSG_EXIT);
        Message msg = Message.obtain();
        msg.what = Constants.AOD_MSG_EXIT;
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.AOD_MSG_OPT_REASON, optState);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * stopTimeTicker.
     *
     * @param handler Handler
     */
    public static void quitTimeTicker(Handler handler) {
        if (handler == null) {
            return;
        }
        // Dropping the pending request first keeps at most one quit message queued.
        handler.removeMessages(Constants.AOD_MSG_QUIT_TIMETICKER);
        Message msg = Message.obtain();
        msg.what = Constants.AOD_MSG_QUIT_TIMETICKER;
        handler.sendMessage(msg);
    }

    /**
     * g0+s1支持aod反色逻辑.
     *
     * @param context Context
     * @return true 开启反色
     */
    public static boolean isEnableDisplayInversion(Context context) {
        // Only a stored value of 1 counts as enabled. An unset value defaults to 0.
        boolean isEnable = OsUtils.getSecurityInt(context, DISPLAY_INVERSION_ENABLED, 0) == 1;
        return isEnable;
    }

    /**
     * 根据产品不同，是否处于反色模式切换待机显示.
     *
     * @param context Context
     * @return boolean true可以显示aod，false不允许显示aod
     */
    public static boolean isReadyToDisplayAod(Context context) {
        // A null context always blocks AOD display.
        if (context == null) {
            return false;
        }
        return isSupportColorInversionDisplay() || !isEnableDisplayInversion(context);
    }

    /**
     * update aod.
     *
     * @param handler  Handler
     * @param optState int
     */
    public static void updateAod(Handler handler, int optState) {
        if (handler == null) {
            return;
        }
        // Repeated update requests are merged, and only the newest reason is delivered.
        handler.removeMessages(Constants.AOD_MSG_UPDATE);
        Message msg = Message.obtain();
        msg.what = Constants.AOD_MSG_UPDATE;
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.AOD_MSG_OPT_REASON, optState);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Set DozeService create state.
     *
     * @param context Context
     */
    public static void enterAodDozeState(Context context) {
        HnLog.i(TAG, "set aod doze state to 1.");
        // Written as 1 when the doze service is created. quitAodDozeState writes 0 on destroy.
        OsUtils.putSecurityInt(context, AOD_DOZE_STATE, 1);
    }

    /**
     * Set DozeService destroy state.
     *
     * @param context Context
     */
    public static void quitAodDozeState(Context context) {
        HnLog.i(TAG, "set aod doze state to 0.");
        OsUtils.putSecurityInt(context, AOD_DOZE_STATE, 0);
    }

    /**
     * hasCallbacks
     *
     * @param handler                Handler
     * @param scheduledMessageHandle Runnable
     * @return boolean
     */
    public static boolean hasCallbacks(Handler handler, Runnable scheduledMessageHandle) {
        // False does not prove the runnable is absent. It is also returned for null arguments,
        // non-Boolean results and reflective failures. Other runtime exceptions are not caught.
        if (handler == null || scheduledMessageHandle == null) {
            return false;
        }
        try {
            Method hasMessagesOrCallbacksMothod = handler.getClass()
                .getMethod("hasCallbacks", new Class[] { Runnable.class });
            hasMessagesOrCallbacksMothod.setAccessible(true);
            Object setResult = hasMessagesOrCallbacksMothod.invoke(handler, scheduledMessageHandle);
            if (setResult instanceof Boolean) {
                return (boolean) setResult;
            }
        } catch (ReflectiveOperationException e) {
            HnLog.e(TAG, "zl_mod hasMessagesOrCallbacks get exception. e: " + e);
        }
        return false;
    }

    /**
     * isApNoColorProduct.
     *
     * @return boolean
     */
    public static boolean isApNoColorProduct() {
        // ap方案mono aod flow
        return IS_SUPPORT_AP_SOLUTION && !CommonUtils.IS_COLOR_AOD_ENABLE;
    }

    /**
     * 判断是不是JSC产品.
     *
     * @return boolean
     */
    public static boolean isJscProduct() {
        String board = SystemPropertiesEx.get("ro.product.board", "");
        // Locale.US makes the match case-insensitive whatever the device locale. Any board name
        // containing the substring counts.
        return !TextUtils.isEmpty(board) && board.toUpperCase(Locale.US).contains(JSC_BOARD_NAME);
    }

    /**
     * isALAProduct.
     *
     * @return boolean
     */
    public static boolean isALAProduct() {
        String board = SystemPropertiesEx.get("ro.build.product", "");
        // This reads ro.build.product, not ro.product.board as in isJscProduct.
        return !TextUtils.isEmpty(board) && board.toUpperCase(Locale.US).contains(ALA_BOARD_NAME);
    }

    /**
     * is elz extend monitor.
     *
     * @return boolean
     */
    public static boolean isElzMonitor() {
        String board = SystemPropertiesEx.get("ro.build.product", "");
        return !TextUtils.isEmpty(board) && board.toUpperCase(Locale.US).contains(ELZ_BOARD_NAME);
    }

    /**
     * whether elz extend monitor screen is set to standby style(Palm).
     *
     * @return boolean
     */
    public static boolean isSupportPocketMonitor() {
        String board = SystemPropertiesEx.get("ro.build.product", "");
        return !TextUtils.isEmpty(board) && board.toUpperCase(Locale.US).contains(ELZ_BOARD_NAME);
    }

    /**
     * aod sub monitor details page is support display.
     *
     * @return boolean
     */
    public static boolean isSupportAodSubMonitor() {
        return ScreenParaUtils.isOutwardFoldProduct()
            && AodStateManager.getInstance(GlobalContext.getContext()).isAodBackSwitchOpen();
    }

    /**
     * isLGEProduct.
     *
     * @return boolean
     */
    public static boolean isLGEProduct() {
        String board = SystemPropertiesEx.get("ro.build.product", "");
        return !TextUtils.isEmpty(board) && board.toUpperCase(Locale.US).contains(LGE_BOARD_NAME);
    }

    /**
     * 判断是不是 LGE-AN00 产品 id.
     *
     * @return boolean
     */
    public static boolean isProductLGEAN00() {
        String productName = SystemPropertiesEx.get("ro.product.name", "");
        // Substring match, so longer names that contain LGE-AN00 also match.
        return !TextUtils.isEmpty(productName) && (productName.toUpperCase(Locale.US).contains(PRODUCT_LGE_AN00));
    }

    /**
     * Judging VER-AN20P / VER-N49P special edition product.
     *
     * @return {@code true} is VER-AN20P or VER-N49P; {@code false} is not
     */
    public static boolean isVerPorscheProduct() {
        String oemName = SystemPropertiesEx.get(MSC_SYS_OEMNAME, "");
        // Exact, case-sensitive match, unlike the substring checks on board and product names.
        return VER_AN20P.equals(oemName) || VER_N49P.equals(oemName);
    }

    /**
     * Judging BVL-AN20HP / BVL-N59 special edition product.
     *
     * @return {@code true} is BVL-AN20HP or BVL-N59; {@code false} is not
     */
    public static boolean isBvlPorscheProduct() {
        String oemName = SystemPropertiesEx.get(MSC_SYS_OEMNAME, "");
        return BVL_AN20HP.equals(oemName) || BVL_N59.equals(oemName);
    }

    /**
     * Get product model suffix like "AN10".
     *
     * @return product model suffix like "AN10"
     */
    public static String getProductModelSuffix() {
        // Example: "ABC-AN10" gives "AN10". A name with no dash or with two or more dashes gives
        // "".
        String oemName = SystemPropertiesEx.get("msc.sys.oemName", "");
        String modelSuffix = "";
        if (!TextUtils.isEmpty(oemName)) {
            String[] oemNameArray = oemName.split("-");
            if (oemNameArray.length == 2) {
                modelSuffix = oemNameArray[1];
            }
        }
        return modelSuffix;
    }

    /**
     * 是否横向浮动展示样式.
     *
     * @return true 横屏浮动样式
     */
    public static boolean shouldUseHorizontalFloatStyle() {
        boolean isSupportFullScreenAod = AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD;
        boolean isOutWardFoldDevice = HwFoldScreenManagerEx.isInwardFoldDevice();
        HnLog.i(TAG, "shouldUseHorizontalFloatStyle,isSupportFullScreenAod = " + isSupportFullScreenAod
            + ",isOutwardFoldProduct=" + isOutWardFoldDevice);
        // Both the full-screen AOD flag and the fold check must hold.
        return isSupportFullScreenAod && isOutWardFoldDevice;
    }

    /**
     * 是否支持展开态单双屏.
     *
     * @return true 支持设置
     */
    public static boolean supportSetDisplayMode() {
        boolean supportDisplaySet = AodLayerConst.IS_SUPPORT_DISPLAY_MODE_IN_SUB_SCREEN;
        HnLog.i(TAG, "supportDisplaySet = " + supportDisplaySet);
        return supportDisplaySet;
    }

    /**
     * g0 s1 设置8t1c桌面样式.
     *
     * @return true 设置
     */
    public static boolean isFullScreenSupport8T1C() {
        return AodLayerConst.IS_FULL_SCREEN_SUPPORT_8T1C;
    }
}
