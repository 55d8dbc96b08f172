/*
 * Static helpers for the always-on display app: device and product checks read from system
 * properties and settings, fingerprint sensor geometry, charge and clock resource selection,
 * theme-manager provider reads and writes, standby posture checks and small math helpers. Several
 * helpers cache a result in a static field on first use (top margin, gallery package, theme URIs,
 * fingerprint type, sensor node fd). The first caller's context and device state therefore decide
 * what later callers get. Posture, direction, charge mode and notification top are plain global
 * slots that other code sets and this class reads back. Many checks return false or a default on a
 * null context or a failed lookup instead of throwing.
 */
package com.hihonor.aod.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;

import com.hihonor.android.aod.HwAodManagerEx;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;
import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.vrsystem.IVRSystemServiceManagerEx;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.theme.layers.AodLayerConst;
import com.hihonor.awareness.client.AwarenessClient;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.AwarenessSnapshot;
import com.hihonor.awareness.client.serviceInterface.SnapshotResponse;
import com.hihonor.awareness.client.serviceInterface.SnapshotRspListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cannot be instantiated. All state lives in plain static fields shared by every caller in the
 * process, and only the theme URI and activity-name caches are volatile.
 */
public class CommonUtils {
    public static final int ALPM_MODE_ALPM_INIT = 0;
    public static final int ALPM_MODE_ALPM_OFF = 2;
    public static final int ALPM_MODE_ALPM_ON_10NIT = 3;
    public static final int ALPM_MODE_ALPM_ON_50NIT = 1;
    public static final String AOD_FULL_WAKELOCK = "AOD_Full_WakeLock";
    public static final String AOD_PACKAGE_NAME = "com.hihonor.aod";
    public static final String AOD_PARTIAL_WAKELOCK = "AOD_Partial_WakeLock";
    private static final int AOD_SERVICE_TYPE = 4;
    private static final String APS_INIT_HEIGHT = "aps_init_height";
    private static final String APS_INIT_WIDTH = "aps_init_width";
    private static final int CONST_NUMBER_2 = 2;
    private static final int CONST_NUMBER_3 = 3;
    private static final int CONST_NUMBER_4 = 4;
    private static final int CONST_NUMBER_5 = 5;
    private static final int CONST_NUMBER_6 = 6;
    private static final int CONST_NUMBER_8 = 8;
    private static final int DEFAULT_ENABLE_MAGAZINELOCK_FEATURE = 0;
    private static final int DEFAULT_LOCK_TYPE_AMAZINE = 4;
    private static final int DEFAULT_LOCK_TYPE_DYNAMIC = 3;
    private static final int DEFAULT_SCREEN_SIZE_STRING_LENGHT = 2;
    private static final int DEFAULT_UNKNOW_LOCK_TYPE = 0;
    public static final String DEVICE_REMOTE_LOCK = "device_remote_lock";
    private static final int DEVICE_REMOTE_LOCK_DISABLE = 0;
    private static final int DEVICE_REMOTE_LOCK_ENABLE = 1;
    private static final int DUAL_CLOCK_COLON_WIDTH = 12;
    private static final int DUAL_CLOCK_NUMBER_HEIGHT = 49;
    private static final int DUAL_CLOCK_NUMBER_HEIGHT_SUB = 42;
    private static final int DUAL_CLOCK_NUMBER_WIDTH = 24;
    private static final String ELZ_PRODUCT = "ELZ";
    private static final String ENABLE_FULL_SCREEN_AOD = "enable_full_screen_AOD";
    private static final String ENABLE_MAGAZINELOCK_FEATURE = "enable_magazinelock_feature";
    private static final int ENABLE_MAGAZINELOCK_FEATURE_OPEN = 1;
    private static final int EYES_AOD_OFF = 0;
    private static final int EYES_AOD_ON = 1;
    private static final int FACE_AOD_OFF = 0;
    private static final int FACE_AOD_ON = 1;
    private static final String FOLD_MANAGER_CLASS = "com.hihonor.android.fsm.HwFoldScreenManagerEx";
    private static final String FOLD_SCREEN_STATE_KEY = "hn_fold_screen_state";
    private static final int FOLD_STATE_MANAGER_TYPE = 1;
    private static final int FOLD_STATE_UNKNOWN = 0;
    private static final String FONT_SCALE = "font_scale";
    private static final float FONT_SCALE_LARGE = 1.15f;
    private static final float FONT_SCALE_STANDARD = 1.0f;
    private static final float FONT_SCALE_THRESHHOLD = 1.0E-6f;
    private static final int FULL_SCREEN_AOD_ENABLE = 1;
    private static final int FULL_SCREEN_AOD_UNKNOWN = -1;
    /**
     * Charge mode codes kept by setChargeMode and matched in getChargeModeDrawable. The wired
     * codes pick the plain, double or super icon. The wireless codes are only consulted once the
     * charger node reports wireless.
     */
    public static final String GENERAL_CHARGE = "1";
    public static final int HALL_STATUS_CLOSE = 1;
    private static final String HN_FOLD_SCREEN_STATE_HALL = "hn_fold_screen_state_hall";
    /**
     * Index 10 selects the black digit drawable in the digit lookups. It is also the index passed
     * to the theme manager when resolving the colon.
     */
    private static final int INDEX_OF_BLACK = 10;
    public static final int INVAILED_LIGHT = 300;
    /**
     * Returned by getFpCenterX and getFpCenterY when no in-screen sensor is found; it equals the
     * initial value of sFpCenterX and sFpCenterY.
     */
    private static final int INVALID_FP_VALUE = 4;
    /**
     * Hardware type codes from FingerprintManagerEx: -1 means not yet known and triggers a
     * re-query in hasFingerPrintInScreen, while 1 and 2 are the only values counted as in-screen.
     */
    private static final int IN_SCREEN_INVALID_TYPE = -1;
    private static final int IN_SCREEN_OPTIC_TYPE = 1;
    private static final int IN_SCREEN_ULTRA_TYPE = 2;
    private static final String KEY_THEME_AOD_LOCAL_ENABLE = "theme_aod_local_enable";
    private static final String KEY_THEME_AOD_ONLINE_ENABLE = "theme_aod_online_enable";
    private static final String LIO_PDT_ALIAS_NAME = "NLE";
    private static final String LIO_PDT_NAME = "LIO";
    private static final String LOCKSCREEN_WALLPAPER_TYPE = "lockscreen_wallpaper_type";
    private static final String LOCK_TYPE_FOR_SETTINGS = "lock_type_for_settings";
    public static final int LOW_BATTERY_IMPOSSIBLE = 0;
    public static final int LOW_BATTERY_REMIND = 20;
    public static final int LOW_BATTERY_THRESHOLD = 10;
    /**
     * Four results of isMagazineOrTripartiteLock, chosen from the magazine-lock global setting
     * combined with the lock type stored in the main space.
     */
    public static final int MAGAZINE_CLOSED_TRIPARTITLE_CLOSED = 0;
    public static final int MAGAZINE_CLOSED_TRIPARTITLE_OPENED = 1;
    public static final int MAGAZINE_OPENED_TRIPARTITLE_CLOSED = 2;
    public static final int MAGAZINE_OPENED_TRIPARTITLE_OPENED = 3;
    public static final int MOVE_DOWN = 1;
    public static final int MOVE_UP = 2;
    private static final int NOP_PORSCHE_IMAGE_AOD_START = 10;
    /**
     * The moduleInfo table is searched for rows of type 7 (QUERY_MODULE_TYPE), but values are
     * written back under type 6.
     */
    private static final int ONLINE_MODULE_TYPE = 6;
    public static final int ONLINE_THEME_ENABLE = 1;
    private static final String PKG_GALLERY = "com.android.gallery3d";
    private static final String PKG_HW_PHOTOS = "com.hihonor.photos";
    private static final int PORSCHE_IMAGE_ADD_START = 32;
    private static final String PRESET_DYNAMIC_WALLPAPER = "preset_dynamic_wallpaper";
    private static final int QUERY_MODULE_TYPE = 7;
    public static final String QUICK_CHARGE = "2";
    public static final int RECORDING_STATE = 1;
    public static final int RECORD_IDLE_STATE = 0;
    public static final int RECORD_PAUSE_STATE = 2;
    /**
     * Global setting value compared in isOpen7TMode; only 1 counts as open and a missing setting
     * reads as 0.
     */
    private static final int SCREEN_SWEEP_MODE_DEFAULT = 0;
    private static final String SCREEN_SWEEP_MODE_KEY = "hn_screen_sweep_mode";
    private static final int SCREEN_SWEEP_MODE_OPEN_7T = 1;
    private static final int SINGLE_CLOCK_COLON_WIDTH = 16;
    private static final int SINGLE_CLOCK_NUMBER_HEIGHT = 64;
    private static final int SINGLE_CLOCK_NUMBER_WIDTH = 40;
    private static final int STATE_INVALIDE = -1;
    public static final String SUPER_CHARGE = "3";
    /**
     * Single-hand support levels compared with SUPPROT_MODE in isSingleHandOpen; both 1 and 2
     * allow the single-hand switch to take effect.
     */
    private static final int SUPPORT_ALL = 2;
    private static final int SUPPORT_CLOSE = 0;
    public static final String SUPPORT_EYES_ABILITY = "support_eyes_ability";
    public static final int SUPPORT_EYES_VALUE_TWO = 2;
    public static final int SUPPORT_EYES_VALUE_ZERO = 0;
    private static final int SUPPORT_SINGLE_HAND = 1;
    private static final String TAG = "CommonUtils";
    private static final String TAH_BOARD_NAME = "TAH";
    private static final String TAS_PDT_ALIAS_NAME = "AMZ";
    private static final String TAS_PDT_NAME = "TAS";
    private static final String TET_BOARD_NAME = "TET";
    private static final String TNY_BOARD_NAME = "TNY";
    /**
     * Top margin in dp, turned into pixels once by initTopMargin.
     */
    private static final int TOP_MARGIN_IMAGE = 80;
    private static final String VERFOLD_LOCKSCREEN_WALLPAPER_TYPE = "verfold_outscreen_wpptype";
    /**
     * Kernel node read by isWirelessCharging; its first two characters are compared with "11".
     */
    private static final String WIRELESS_CHARGE_FP = "sys/class/hw_power/charger/charge_data/chargerType";
    private static final String WIRELESS_CHARGE_FP_VALUE_11 = "11";
    public static final String WIRELESS_QUICK_CHARGE = "5";
    public static final String WIRELESS_SUPER_CHARGE_FLAG = "6";
    /**
     * Filled lazily by interceptMediaKey on the first volume key and reused afterwards.
     */
    private static AudioManager mAudioManager = null;
    /**
     * Lazy caches for theme-manager URIs and activity names, each filled on first access by its
     * getter and never cleared.
     */
    private static volatile String sLocalThemeSelectActivity;
    private static volatile String sLocalThemeSelectActivityHonor;
    private static volatile String sOnlineThemeSelectActivity;
    private static volatile String sOnlineThemeSelectActivityHonor;
    private static volatile String sThemeMangerConfig;
    private static volatile String sThemeMangerModuleInfo;
    /**
     * Read once at class load, so a later change to the property is not seen until the process
     * restarts; isSupportStandByFeature tests bits 0 and 1.
     */
    public static final int SUPPORT_STANDBY_FEATURE = SystemPropertiesEx.getInt(
            "msc.standby.support_feature", 0);
    /**
     * Public and overwritten by every call to isSupportFaceAOD and isSupportEyesAOD, so they
     * reflect the most recent check rather than a fixed capability.
     */
    public static boolean supportFaceAbility = false;
    public static boolean supportEyesAbility = false;
    /**
     * Read once at class load and compared against SUPPORT_ALL and SUPPORT_SINGLE_HAND.
     */
    private static final int SUPPROT_MODE = SystemPropertiesEx.getInt(
            "msc.config.singlehand", 0);
    /**
     * Bitmask from a system property read at class load. Any nonzero value enables color AOD, bit
     * 0 gates the theme AOD checks, and bits 5 (32) and 6 (64) enable the two styles below. For
     * example, 33 enables color AOD and the Chinese style but not the forest style.
     */
    public static final int COLOR_AOD_TYPE = SystemPropertiesEx.getInt(
            "ro.config.color_aod_type", 0);
    public static final boolean IS_COLOR_AOD_ENABLE = (COLOR_AOD_TYPE != 0);
    public static final boolean SUPPORT_CHINESE_STYLE =
            ((COLOR_AOD_TYPE & 32) != 0) && IS_COLOR_AOD_ENABLE;
    public static final boolean SUPPORT_FOREST_STYLE =
            ((COLOR_AOD_TYPE & 64) != 0) && IS_COLOR_AOD_ENABLE;
    /**
     * Board-name prefixes that isColorfulScreen treats as monochrome.
     */
    private static final String[] MONOCHROME_SCREEN_PRODUCT = {"LRA", "AQM"};
    private static int sDirection = MOVE_DOWN;
    /**
     * Zero marks "not yet computed"; initTopMargin only fills it while it is still zero.
     */
    private static int sTopMargin = 0;
    private static String sChargeMode = GENERAL_CHARGE;
    /**
     * Last user id passed to isUserChanged, starting at 0.
     */
    private static int sUserId = 0;
    /**
     * Fetched at class load; hasFingerPrintInScreen fetches it again if it was -1.
     */
    private static int sFingerprintType = FingerprintManagerEx.getHardwareType();
    /**
     * Fetched at class load; getSupportSensorHub fetches it again while it still holds the unknown
     * marker.
     */
    private static int sDeviceNodeFD = HwAodManagerEx.getDeviceNodeFD();
    /**
     * Start at 4, the same as INVALID_FP_VALUE, until hasFpInScreen computes a real center.
     */
    private static int sFpCenterX = 4;
    private static int sFpCenterY = 4;
    private static int sNotificationAreaTop = 0;
    /**
     * Indices 0 to 9 hold digit drawables and index 10 holds the colon. The digit lookups only
     * index this table with 0 to 9.
     */
    private static final int[] COLOR_DIGITAL_SINGLE_RES = new int[] {
            R.drawable.ic_aod_number_0, R.drawable.ic_aod_number_1,
            R.drawable.ic_aod_number_2, R.drawable.ic_aod_number_3,
            R.drawable.ic_aod_number_4, R.drawable.ic_aod_number_5,
            R.drawable.ic_aod_number_6, R.drawable.ic_aod_number_7,
            R.drawable.ic_aod_number_8, R.drawable.ic_aod_number_9,
            R.drawable.ic_aod_colon,
    };
    private static final int[] COLOR_DIGITAL_DOUBLE_RES = new int[] {
            R.drawable.ic_aod_dual_number_0, R.drawable.ic_aod_dual_number_1,
            R.drawable.ic_aod_dual_number_2, R.drawable.ic_aod_dual_number_3,
            R.drawable.ic_aod_dual_number_4, R.drawable.ic_aod_dual_number_5,
            R.drawable.ic_aod_dual_number_6, R.drawable.ic_aod_dual_number_7,
            R.drawable.ic_aod_dual_number_8, R.drawable.ic_aod_dual_number_9,
            R.drawable.ic_aod_dual_colon,
    };
    /**
     * Empty means not yet resolved; getGalleryPackageName fills it once with whichever gallery
     * package it finds.
     */
    private static String sGalleryPackage = "";
    /**
     * Evaluated once while the class initializes; isTetProduct only returns this cached value.
     */
    private static boolean sIsTetonProduct = isTetProductInit();
    private static boolean sIsAgainScheduleTimeTicker = false;
    /**
     * Substring that isVeyron looks for in the upper-cased product model.
     */
    private static String PRODUCT_VEYRON = "VER";
    private static int mHallStatus = 1;
    /**
     * Posture stored by setCurrentPostureState and returned by getFoldState; the initial 0 equals
     * FOLD_STATE_UNKNOWN.
     */
    private static int sCurrentPostureState = 0;

    private CommonUtils() {

    }

    /**
     * Loads the cover manager class by name at runtime, builds it with its no-argument constructor
     * and calls isCoverOpen reflectively. The method is invoked twice: once to check that the
     * result is a Boolean and once to read it. Any missing class or method, or any failed call, is
     * logged and leaves the default true, so a device without this class reports the cover as
     * open.
     */
    public static boolean isCoverOpen() {
        Boolean isOpen = true;
        Class<?> cls;
        try {
            cls = Class.forName("com.hihonor.android.cover.CoverManager");
            if (cls == null) {
                return isOpen;
            }
            Object coverManager = cls.newInstance();
            Method isCoverOpenMethod = cls.getMethod("isCoverOpen");
            if (!(isCoverOpenMethod.invoke(coverManager) instanceof Boolean)) {
                return isOpen;
            }
            isOpen = (Boolean) isCoverOpenMethod.invoke(coverManager);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "init : ClassNotFoundException = " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "isCoverOpen : NoSuchMethodException = " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e(TAG, "init : InstantiationException = " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "isCoverOpen : InvocationTargetException = " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "init : IllegalAccessException = " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "init : Exception = " + e.getMessage());
        }
        return isOpen;
    }

    /**
     * Asks the VR system manager extension for VR mode; a null context or a null manager yields
     * false.
     */
    public static boolean isVRmode(Context context) {
        if (context == null) {
            Log.w(TAG, "isVRmode with context is null ");
            return false;
        }
        IVRSystemServiceManagerEx vRSystemServiceManager = IVRSystemServiceManagerEx.create(
                context);
        if (vRSystemServiceManager == null) {
            return false;
        }
        return vRSystemServiceManager.isVRMode();
    }

    /**
     * Returns true only when the enrolled-fingerprint list for userId is non-null and non-empty; a
     * null context yields false.
     */
    public static boolean isFingerprintSizeVaiid(Context context, int userId) {
        if (context == null) {
            Log.w(TAG, "isVRmode with context is null ");
            return false;
        }
        FingerprintManagerEx fingerprintManager = new FingerprintManagerEx(context);
        List<?> items = fingerprintManager.getEnrolledFingerprintsEx(userId);
        if (items == null || items.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false only when a TelephonyManager is found and reports CALL_STATE_IDLE, or when the
     * context is null. A service of another type, or an exception during the lookup, falls through
     * to true.
     */
    public static boolean isInCall(Context context) {
        if (context == null) {
            Log.w(TAG, "isCallIn mContext is null ");
            return false;
        }
        try {
            Object telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyService instanceof TelephonyManager) {
                int state = ((TelephonyManager) telephonyService).getCallState();
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    return false;
                }
            }
        } catch (Exception e) {
            HnLog.e(TAG, "get telephony service fail.");
        }
        return true;
    }

    /**
     * set direction.
     *
     * @param direction direction.
     */
    public static void setDirection(int direction) {
        // Stored as given, with no check against MOVE_DOWN or MOVE_UP.
        sDirection = direction;
    }

    /**
     * get direction.
     *
     * @return direction.
     */
    public static int getDirection() {
        return sDirection;
    }

    /**
     * Converts the fixed 80 dp margin to pixels using the display density; a density of 3.0 stores
     * 240. Later calls do nothing while the value is nonzero, but setTopMargin(0) reopens it, and
     * the next call then recomputes from density.
     */
    public static void initTopMargin(Context context) {
        if (context == null) {
            return;
        }
        if (sTopMargin == 0) {
            float screenDpi = context.getResources().getDisplayMetrics().density;
            sTopMargin = (int) (TOP_MARGIN_IMAGE * screenDpi);
            Log.i(TAG, "initTopMargin:" + sTopMargin);
        }
    }

    public static void setTopMargin(int topMargin) {
        sTopMargin = topMargin;
    }

    /**
     * get top margin.
     *
     * @return top margin.
     */
    public static int getTopMargin() {
        return sTopMargin;
    }

    public static void setChargeMode(String chageMode) {
        sChargeMode = chageMode;
    }

    public static String getChargeMode() {
        return sChargeMode;
    }

    /**
     * Stores the id as a side effect. With the stored 0, isUserChanged(10) returns true and stores
     * 10, so an immediate second isUserChanged(10) returns false.
     */
    public static boolean isUserChanged(int userId) {
        if (userId != sUserId) {
            sUserId = userId;
            return true;
        }
        return false;
    }

    /**
     * Check if this device support sensorhub.
     *
     * @return true: support sensorhub. false: not support.
     */
    public static boolean getSupportSensorHub() {
        // The AP-solution path takes precedence: when it is active, the sensor hub is reported as
        // unsupported no matter what the node fd is.
        if (ApSolutionUtil.isSupportApSolution()) {
            return false;
        }
        // query the node fd again while it still holds the unknown marker
        if (sDeviceNodeFD == -2147483647) {
            sDeviceNodeFD = HwAodManagerEx.getDeviceNodeFD();
        }
        // Only a positive fd counts as support; 0, negative values and the unknown marker all
        // report false.
        if (sDeviceNodeFD > 0) {
            return true;
        } else {
            HnLog.i(TAG, "getSupportSensorHub sDeviceNodeFD = " + sDeviceNodeFD);
            return false;
        }
    }

    /**
     * Get the sensorhub device node fd.
     *
     * if >0 support, other no support.
     */
    public static int getDeviceNodeFD() {
        return sDeviceNodeFD;
    }

    /**
     * check if phone has fingerPrint in screen.
     *
     * @return true : has FingerPrint in screen , else return false;
     */
    public static boolean hasFingerPrintInScreen() {
        // Re-reads the hardware type only while the cached value is -1; any other cached value is
        // reused for the life of the process.
        if (sFingerprintType == STATE_INVALIDE) {
            sFingerprintType = FingerprintManagerEx.getHardwareType();
        }

        HnLog.d(TAG, "sFingerprintType = " + sFingerprintType);
        // Only the optical (1) and ultrasonic (2) types count as in-screen.
        return sFingerprintType == IN_SCREEN_OPTIC_TYPE || sFingerprintType == IN_SCREEN_ULTRA_TYPE;
    }

    /**
     * check isColorfulScreen.
     *
     * @return true : isColorfulScreen, else return false;
     */
    public static boolean isColorfulScreen() {
        // An empty board name is treated as a color screen. Otherwise the upper-cased board is
        // matched by prefix: a board "lra-al00" becomes "LRA-AL00", starts with "LRA" and returns
        // false.
        String productName = SystemPropertiesEx.get("ro.product.board", "");
        if (TextUtils.isEmpty(productName)) {
            return true;
        }
        int monoChromeLength = MONOCHROME_SCREEN_PRODUCT.length;
        for (int length = 0; length < monoChromeLength; length++) {
            String productBoard = MONOCHROME_SCREEN_PRODUCT[length];
            if (productName.toUpperCase(Locale.ENGLISH).startsWith(productBoard)) {
                return false;
            }
        }
        return true;
    }



    /**
     * Check this change is wireless charging mode or not
     *
     * @return true if wireless , other is false
     */
    public static boolean isWirelessCharging() {
        // Reads at most two characters from the charger node and compares them with "11". A
        // missing node leaves the string null, which also gives false.
        String wireless = null;
        char[] tmp = new char[2];
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(
                    new FileInputStream(WIRELESS_CHARGE_FP), "UTF-8");
            int len = inputStreamReader.read(tmp);
            if (len <= 0) {
                HnLog.i(TAG, "isWirelessCharging() read value failed as len <= 0");
            }
            wireless = new String(tmp);
            HnLog.i(TAG, "isWirelessCharging() wireless fp value = " + wireless);
        } catch (FileNotFoundException e) {
            HnLog.e(TAG, "isWirelessCharging() occur FileNotFoundException error.");
        } catch (IOException exception) {
            HnLog.e(TAG, "isWirelessCharging() occur IOException error.");
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException exception) {
                    HnLog.e(TAG, "isWirelessCharging() close stream occur IOException error.");
                }
            }
        }
        return WIRELESS_CHARGE_FP_VALUE_11.equals(wireless);
    }

    /**
     * Touches the charger node on every call through isWirelessCharging. On wired charging, "3"
     * picks the super icon, "2" the double icon and any other code the plain icon. On wireless
     * charging, "5" picks fast, "6" super-quick and anything else slow. For example, mode "2"
     * while the node reads "11" gives the slow wireless icon, because wired codes are not checked
     * in the wireless branch.
     */
    public static int getChargeModeDrawable() {
        String chargeMode = getChargeMode();
        HnLog.i(TAG, "getChargeMode:" + chargeMode);
        int resId = R.drawable.ic_statusbar_battery_charge;
        if (!isWirelessCharging()) {
            if (SUPER_CHARGE.equals(chargeMode)) {
                resId = R.drawable.ic_statusbar_battery_supercharge;
            } else if (QUICK_CHARGE.equals(chargeMode)) {
                resId = R.drawable.ic_statusbar_battery_charge_double;
            } else {
                HnLog.d(TAG, "no thing");
            }
        } else {
            if (WIRELESS_QUICK_CHARGE.equals(chargeMode)) {
                resId = R.drawable.ic_charge_wireless_fast1;
            } else if (WIRELESS_SUPER_CHARGE_FLAG.equals(chargeMode)) {
                resId = R.drawable.ic_charge_wireless_superquick;
            } else {
                resId = R.drawable.ic_charge_wireless_slow1;
            }
        }
        return resId;
    }

    public static int getZeroDrawable(Context context, int index) {
        int resId = R.drawable.single_number_0;
        try {
            // Extended clock type 2 uses the built-in color digit table. There, 0 to 9 map to
            // digits, 10 to black, and any other index to the zero digit.
            if (AnalogClockUtil.getExtendClockType(context) == 2) {
                if (index >= 0 && index <= 9) {
                    resId = COLOR_DIGITAL_SINGLE_RES[index];
                } else if (index == INDEX_OF_BLACK) {
                    resId = R.drawable.ic_aod_black;
                } else {
                    resId = R.drawable.ic_aod_number_0;
                }
            } else {
                // Other clock types ask the theme manager for digits 0 to 9. An index outside 0 to
                // 10 keeps the single_number_0 default set above, unlike the type 2 branch, which
                // falls back to ic_aod_number_0.
                if (index >= 0 && index <= 9) {
                    resId = AodThemeManager.getInstance(context).getSingleDigitalClockId(index);
                } else if (index == INDEX_OF_BLACK) {
                    resId = R.drawable.ic_aod_black;
                }
            }
        } catch (Exception exception) {
            resId = R.drawable.ic_aod_number_0;
            HnLog.i(TAG, "get digital number resId of single clcok exception.");
        }
        return resId;
    }

    /**
     * Type 2 clocks use the built-in colon. Other types ask the theme manager for index 10, the
     * same index the digit lookup maps to black. Errors fall back to the built-in colon.
     */
    public static int getColonDrawable(Context context) {
        int resId = R.drawable.ic_aod_colon;
        try {
            if (AnalogClockUtil.getExtendClockType(context) == 2) {
                resId = R.drawable.ic_aod_colon;
            } else {
                resId = AodThemeManager.getInstance(context).getSingleDigitalClockId(INDEX_OF_BLACK);
            }
        } catch (Exception exception) {
            resId = R.drawable.ic_aod_colon;
            HnLog.i(TAG, "get colon resId of single clock exception.");
        }
        return resId;
    }

    /**
     * Dual-clock version of getZeroDrawable with the same index rules, using the dual digit table,
     * the dual black drawable and the dual zero fallback.
     */
    public static int getDualZeroDrawable(Context context, int index) {
        int resId = R.drawable.dual_number_0;
        try {
            if (AnalogClockUtil.getExtendClockType(context) == 2) {
                if (index >= 0 && index <= 9) {
                    resId = COLOR_DIGITAL_DOUBLE_RES[index];
                } else if (index == INDEX_OF_BLACK) {
                    resId = R.drawable.ic_aod_dual_black;
                } else {
                    resId = R.drawable.ic_aod_dual_number_0;
                }
            } else {
                if (index >= 0 && index <= 9) {
                    resId = AodThemeManager.getInstance(context).getDoubleDigitalClockId(index);
                } else if (index == INDEX_OF_BLACK) {
                    resId = R.drawable.ic_aod_dual_black;
                }
            }
        } catch (Exception exception) {
            resId =  R.drawable.ic_aod_dual_number_0;
            HnLog.i(TAG, "get digital number resId of dual clock exception.");
        }
        return resId;
    }

    /**
     * Dual-clock version of getColonDrawable: the built-in dual colon for type 2, otherwise
     * theme-manager index 10.
     */
    public static int getDualColonDrawable(Context context) {
        int resId = R.drawable.ic_aod_dual_colon;
        try {
            if (AnalogClockUtil.getExtendClockType(context) == 2) {
                resId = R.drawable.ic_aod_dual_colon;
            } else {
                resId = AodThemeManager.getInstance(context)
                        .getDoubleDigitalClockId(INDEX_OF_BLACK);
            }
        } catch (Exception exception) {
            resId = R.drawable.ic_aod_dual_colon;
            HnLog.i(TAG, "get colon resId of dual clock exception.");
        }
        return resId;
    }

    /**
     * 返回是否支持在线主题AOD.
     *
     * @return True则支持在线AOD，False则不支持在线AOD.
     */
    public static boolean isSupportOnlineAod(Context context) {
        // Both bit 0 of COLOR_AOD_TYPE and a provider value of 1 are required. Because &&
        // short-circuits, the provider is not queried when bit 0 is clear. For example,
        // COLOR_AOD_TYPE 33 passes the bit test, but a stored value of 0 still gives false.
        boolean isSupportAodOnline = ((COLOR_AOD_TYPE & 1) != 0) &&
                (queryAodEnable(context, KEY_THEME_AOD_ONLINE_ENABLE) == ONLINE_THEME_ENABLE);
        return isSupportAodOnline;
    }

    /**
     * 返回是否支持本地主题AOD.
     *
     * @return True则支持本地AOD，False则不支持本地AOD.
     */
    public static boolean isSupportLocalAod(Context context) {
        // Same rule as isSupportOnlineAod, applied to the local-theme key; both compare against
        // ONLINE_THEME_ENABLE (1).
        boolean isSupportAodLocal = ((COLOR_AOD_TYPE & 1) != 0) &&
                (queryAodEnable(context, KEY_THEME_AOD_LOCAL_ENABLE) == ONLINE_THEME_ENABLE);
        return isSupportAodLocal;
    }

    /**
     * 查询主题管理的配置,获取是否使能theme aod.
     *
     * @param context 上下文环境
     * @param name 待查询的字符串
     * @return 整型的查询结果，1代表使能，0代表不使能
     */
    private static int queryAodEnable(Context context, String name) {
        // Scans every row of the theme-manager config table and keeps the value of the last row
        // whose name matches. It returns 0 for a null context, a null client or cursor, no
        // matching row, or one of the three caught exceptions; other runtime exceptions reach the
        // caller.
        int enable = 0;
        if (context == null) {
            return enable;
        }
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            HnLog.i(TAG, "queryAodEnable = "
                    + OsUtils.getUserUri(getThemeMangerConfig()) + ", key " + name);
            // An unstable client is acquired, so the provider process dying shows up as a
            // RemoteException from the query rather than taking this process down.
            client = context.getContentResolver().acquireUnstableContentProviderClient(
                    OsUtils.getUserUri(getThemeMangerConfig()));
            if (client == null) {
                HnLog.e(TAG, "queryAodEnable client is null");
                return enable;
            }
            cursor = client.query(OsUtils.getUserUri(getThemeMangerConfig()),
                    null, null, null, null);
            if (cursor == null) {
                HnLog.e(TAG, "queryAodEnable cursor is null");
                return enable;
            }
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
            // 0 is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String moduleName = cursor.getString(cursor.getColumnIndex("name"));
                if (name.equals(moduleName)) {
                    int value = cursor.getInt(cursor.getColumnIndex("value"));
                    enable = value;
                }
                cursor.moveToNext();
            }
            return enable;
        } catch (NoExtAPIException exception) {
            HnLog.w(TAG, "queryAodEnable NoExtAPIException");
        } catch (IllegalArgumentException exception) {
            HnLog.w(TAG, "queryAodEnable IllegalArgumentException");
        } catch (RemoteException exception) {
            HnLog.w(TAG, "queryAodEnable RemoteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (client != null) {
                client.close();
            }
        }
        return enable;
    }

    /**
     * 更新主题管理的module info信息.
     *
     * @param context 上下文环境
     * @param isFirst 为true时不读取已有的module info
     */
    public static void setOnlineAodModuleInfo(Context context, boolean isFirst) {
        // Queries the theme-manager moduleInfo table, builds the values to write with
        // updateOnlineAodModuleInfo, then updates the row whose module_name is "aod". If no row is
        // updated, it inserts a new one instead. It notifies observers of the URI after either
        // write.
        if (context == null) {
            return ;
        }
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            Uri uri = OsUtils.getUserUri(getThemeMangerModuleInfo());
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                HnLog.e(TAG, "client is null!!");
                return ;
            }
            cursor = client.query(OsUtils.getUserUri(getThemeMangerModuleInfo()), null,
                    null, null, null);
            ContentValues updateContentValues = updateOnlineAodModuleInfo(cursor, isFirst);
            // A null result means the query had no row carrying a preview path; in that case
            // nothing is written and no change is notified.
            if (updateContentValues == null) {
                return ;
            }
            int updateItem = client.update(OsUtils.getUserUri(getThemeMangerModuleInfo()),
                    updateContentValues, "module_name=?", new String[]{"aod"});
            // The module_name column is added only for the insert, because the update path already
            // selects that row by name.
            if (updateItem <= 0) {
                HnLog.i(TAG, "setOnlineAodModuleInfo update failed, use insert method");
                updateContentValues.put("module_name", "aod");
                Uri insertUri = client.insert(OsUtils.getUserUri(getThemeMangerModuleInfo()),
                        updateContentValues);
                HnLog.i(TAG, "setOnlineAodModuleInfo insert return" + insertUri);
            }
            context.getContentResolver().notifyChange(
                    OsUtils.getUserUri(getThemeMangerModuleInfo()), null);
        } catch (RemoteException exception) {
            HnLog.w(TAG, "queryOnlineAodEnable RemoteException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * 更新module info信息.
     *
     * @param cursor 查询到的结果
     * @param isFirst 为true时不读取查询到的结果
     * @return 待写入的module info，查询结果中没有预览路径时为null
     */
    private static ContentValues updateOnlineAodModuleInfo(Cursor cursor, boolean isFirst) {
        // Builds the module row to write. When not first, it copies the names and preview path
        // from the last row of type 7, and returns null if no such row had a preview path. When
        // isFirst is true or the cursor is null, the cursor is not read, and the result carries
        // type 6 with null names and a null path.
        ContentValues value = null;
        String displayNameEn = null;
        String displayNameZh = null;
        String previewPath = null;

        if (cursor != null && !isFirst) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int typeIndex = cursor.getColumnIndex("module_type");
                int type = cursor.getInt(typeIndex);
                // Rows of any other module type are ignored; when several rows have type 7, the
                // later one overwrites the earlier.
                if (type == QUERY_MODULE_TYPE) {
                    int displayNameEnIndex = cursor.getColumnIndex("display_name_en");
                    int displayNameZhIndex = cursor.getColumnIndex("display_name_zh");
                    int previewPathIndex = cursor.getColumnIndex("preview_path");
                    displayNameEn = cursor.getString(displayNameEnIndex);
                    displayNameZh = cursor.getString(displayNameZhIndex);
                    previewPath = cursor.getString(previewPathIndex);
                }
                cursor.moveToNext();
            }
            if (previewPath == null) {
                return value;
            }
        }
        value = new ContentValues();
        // Whatever was read from type 7 rows is written under type 6.
        value.put("module_type", ONLINE_MODULE_TYPE);
        value.put("display_name_en", displayNameEn);
        value.put("display_name_zh", displayNameZh);
        value.put("preview_path", previewPath);
        return value;
    }

    /**
     * 启动在线主题选择界面页面.
     *
     * @param context 上下文环境
     */
    public static void startThemeAodSelectionActivity(final Context context) {
        // Picks the theme-selection URI from string resources. The alternate URI is used only if
        // the theme-manager package is both installed and a system app, and that check uses the
        // global context rather than the passed one. The intent is then launched with the passed
        // context, and any failure is logged.
        if (context == null) {
            HnLog.e(TAG, "startThemeAodSelectionActivity error: context is null");
            return;
        }
        try {
            Intent setThemeIntent = new Intent();
            setThemeIntent.setAction(Intent.ACTION_VIEW);
            setThemeIntent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = null;
            boolean isInstalled = PackageSupport.isPackageInstalled(GlobalContext.getContext(),
                    "com.hihonor.android.thememanager");
            boolean isSystemApp = PackageSupport.isSystemApp(GlobalContext.getContext(),
                    "com.hihonor.android.thememanager");
            if (isInstalled && isSystemApp) {
                HnLog.i(TAG, "startThemeAodSelectionActivity:com.hihonor.android.thememanager");
                uri = Uri.parse(getOnlineThemeSelectActivityHonor());
            } else {
                HnLog.i(TAG, "startThemeAodSelectionActivity:hw");
                uri = Uri.parse(getOnlineThemeSelectActivity());
            }
            setThemeIntent.setData(uri);
            context.startActivity(setThemeIntent);
        } catch (ActivityNotFoundException exception) {
            HnLog.e(TAG, "startThemeAodSelectionActivity error: Activity not found");
        } catch (Exception exception) {
            HnLog.e(TAG, "startThemeAodSelectionActivity occur Exception");
        }

    }

    /**
     * 启动本地主题选择界面页面.
     *
     * @param context 上下文环境
     */
    public static void startLocalAodActivity(final Context context) {
        // Local-theme counterpart of startThemeAodSelectionActivity, with the same package check
        // and the local activity URIs.
        if (context == null) {
            Log.e(TAG, "startLocalAodActivity error: context is null");
            return;
        }
        try {
            Intent setThemeIntent = new Intent();
            setThemeIntent.setAction(Intent.ACTION_VIEW);
            setThemeIntent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = null;
            boolean isInstalled = PackageSupport.isPackageInstalled(GlobalContext.getContext(),
                    "com.hihonor.android.thememanager");
            boolean isSystemApp = PackageSupport.isSystemApp(GlobalContext.getContext(),
                    "com.hihonor.android.thememanager");
            if (isInstalled && isSystemApp) {
                Log.i(TAG, "startLocalAodActivity:com.hihonor.android.thememanager");
                uri = Uri.parse(getLocalThemeSelectActivityHonor());
            } else {
                Log.i(TAG, "startLocalAodActivity:hw");
                uri = Uri.parse(getLocalThemeSelectActivity());
            }
            setThemeIntent.setData(uri);
            context.startActivity(setThemeIntent);
        } catch (ActivityNotFoundException exception) {
            HnLog.e(TAG, "startLocalAodActivity error: Activity not found");
        } catch (Exception exception) {
            HnLog.e(TAG, "startLocalAodActivity occur Exception");
        }
    }

    /**
     * Matches anywhere in the upper-cased model name, not only at the start. A model "ABC-LON9"
     * contains "LON" and returns true, and an empty model returns false.
     */
    public static boolean isNeedOtaForSwitchByProduct() {
        boolean isBlaOrLon = false;
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            Log.i(TAG, "the model is null or empty");
            return isBlaOrLon;
        }
        String upperCaseMOdel = model.toUpperCase(Locale.US);
        if (upperCaseMOdel.contains("BLA") || upperCaseMOdel.contains("ERT") ||
                upperCaseMOdel.contains("LON") || upperCaseMOdel.contains("M400")) {
            isBlaOrLon = true;
        }
        return isBlaOrLon;
    }

    /**
     * 根据已知drawable生成相应大小的bitmap图片.
     *
     * @param drawable 源文件
     * @param width 目标图片宽度
     * @param height 目标图片高度
     *
     * @return 生成的目标Bitmap图片
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = null;
        if (drawable == null) {
            HnLog.e(TAG, "Failed to create bitmap: drawable is null");
            return bitmap;
        }
        // A BitmapDrawable is scaled from its own bitmap. The density is set on that source bitmap
        // before scaling, so the drawable's bitmap itself carries the new density afterwards.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
            bitmap.setDensity(MultiDpiUtil.SRC_DENSITY);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } else {
            try {
                // Other drawables are drawn into a new ARGB_8888 bitmap whose bounds are stretched
                // to the full target size. If creating the bitmap throws (for example, a zero
                // width), the result stays null. If only the draw fails, the blank bitmap is still
                // returned.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setDensity(MultiDpiUtil.SRC_DENSITY);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDensity(MultiDpiUtil.SRC_DENSITY);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception exception) {
                HnLog.w(TAG, "Failed to create bitmap from drawable!");
            }
        }
        return bitmap;
    }

    /**
     * 将已有的bitmap图片，按照需要的宽度高度，生成目标大小的bitmap.
     *
     * @param originBitmap 待缩放的图片
     * @param width 目标图片宽度
     * @param height 目标图片高度
     *
     * @return 生成的目标Bitmap图片
     */
    public static Bitmap zoomBitmap(Bitmap originBitmap, int width, int height) {
        // Scales with a matrix so the output matches the requested size. A 200x100 source asked
        // for 100x50 gets factors 0.5 and 0.5. A null source or non-positive source size returns
        // null, as does any exception during creation.
        if (originBitmap == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            int oldWidth = originBitmap.getWidth();
            int oldHeight = originBitmap.getHeight();
            if (oldWidth <= 0.0f || oldHeight <= 0.0f) {
                HnLog.w(TAG, "The source bitmap's width or height is error!");
                return null;
            }
            Matrix matrix = new Matrix();
            float scaleWidth = ((float) width) / oldWidth;
            float scaleHeight = ((float) height) / oldHeight;
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(originBitmap, 0, 0, oldWidth,
                    oldHeight, matrix, true);
        } catch (Exception e) {
            HnLog.w(TAG, "Failed to zoom bitmap!");
        }
        return bitmap;
    }

    /**
     * 获取指纹在屏中坐标.
     *
     * @return true 有指纹在屏,反正false
     */
    public static boolean hasFpInScreen() {
        // The sensor position must have exactly four values with a positive first value. The
        // center is the midpoint of values 0 and 2 for x and of values 1 and 3 for y. For example,
        // {400, 2000, 680, 2280} gives the center (540, 2140).
        int[] points = FingerprintManagerEx.getHardwarePosition();
        if (points.length == 4 && points[0] > 0) {
            sFpCenterX = (points[0] + points[2]) / CONST_NUMBER_2;
            sFpCenterY =  (points[1] + points[3]) / CONST_NUMBER_2;
            // With dynamic DPI, the center is rescaled from the initial resolution to the current
            // one. The initial size comes from a "width,height" property, or from global settings
            // when that property is empty.
            if (MultiDpiUtil.isDynamicDpi(GlobalContext.getContext())) {
                int mInitDisplayHeight = -1;
                int mInitDisplayWidth = -1;
                String mInitDisplayDefaultSize = SystemPropertiesEx.get("ro.config.default_screensize");
                if (mInitDisplayDefaultSize != null && !mInitDisplayDefaultSize.equals("")) {
                    String[] temp = mInitDisplayDefaultSize.split(",");
                    // A property without exactly two comma-separated parts, or with unparsable
                    // numbers, leaves the -1 defaults, which the check below rejects.
                    if (temp.length == DEFAULT_SCREEN_SIZE_STRING_LENGHT) {
                        try {
                            mInitDisplayWidth = Integer.parseInt(temp[0]);
                            mInitDisplayHeight = Integer.parseInt(temp[1]);
                            HnLog.i(TAG, "defaultScreenSizePoint get from prop: mInitDisplayWidth="
                                    + mInitDisplayWidth + ",mInitDisplayHeight=" + mInitDisplayHeight);
                        } catch (NumberFormatException e) {
                            HnLog.w(TAG, "defaultScreenSizePoint: NumberFormatException");
                        }
                    }
                } else {
                    mInitDisplayHeight = Settings.Global.getInt(GlobalContext.getContext()
                                    .getContentResolver(), APS_INIT_HEIGHT,
                            mInitDisplayHeight);
                    mInitDisplayWidth = Settings.Global.getInt(GlobalContext.getContext()
                                    .getContentResolver(), APS_INIT_WIDTH,
                            mInitDisplayWidth);
                    HnLog.i(TAG, "mInitDisplayWidth=" + mInitDisplayWidth
                            + ", mInitDisplayHeight=" + mInitDisplayHeight);
                }
                // The unscaled center has already been stored in the static fields above, so a
                // false result here still leaves those fields updated.
                if (mInitDisplayHeight == 0 || mInitDisplayHeight == -1) {
                    HnLog.i(TAG, "mInitDisplayHeight = 0 or invalide return!");
                    return  false;
                } else if (mInitDisplayWidth == 0) {
                    HnLog.i(TAG, "mInitDisplayWidth = 0,return !");
                    return false;
                }
                // The current size defaults to the initial size, which makes the factor 1 when the
                // properties are absent.
                int mCurDisplayHeight = SystemPropertiesEx.getInt("persist.sys.rog.height",
                        mInitDisplayHeight);
                int mCurDisplayWidth = SystemPropertiesEx.getInt("persist.sys.rog.width",
                        mInitDisplayWidth);
                // For example, an initial width 1440 and a current width 1080 give a factor of
                // 0.75. With x values 400 and 680, that yields 0.75 × 1080 / 2 = 405. The product
                // is divided before the int cast.
                float xFactor = ((float) mCurDisplayWidth) / mInitDisplayWidth;
                sFpCenterX = (int) (xFactor * (points[0] + points[CONST_NUMBER_2]) / CONST_NUMBER_2);
                float yFactor = ((float) mCurDisplayHeight) / mInitDisplayHeight;
                sFpCenterY =  (int) (yFactor * (points[1] + points[CONST_NUMBER_3]) / CONST_NUMBER_2);
            }
            HnLog.d(TAG, "sFpCenterX = " + sFpCenterX + ", sFpCenterY = " + sFpCenterY);
            return true;
        }
        return false;
    }

    /**
     * Recomputes through hasFpInScreen on every call instead of returning the last stored center,
     * so it reflects the current display size.
     */
    public static int getFpCenterX() {
        if (hasFpInScreen()) {
            return sFpCenterX;
        } else {
            return INVALID_FP_VALUE;
        }
    }

    public static int getFpCenterY() {
        if (hasFpInScreen()) {
            return sFpCenterY;
        } else {
            return INVALID_FP_VALUE;
        }
    }

    /**
     * 获取指纹光斑在屏中的中心点坐标.
     *
     * @return 中心点坐标，无效时为(4, 4)
     */
    public static Point fpSpotCenterPointInScreen() {
        // Works like hasFpInScreen but for the light-spot position and without dynamic DPI
        // scaling. It never touches the static center fields and falls back to (4, 4).
        int fpCenterX = 4;
        int fpCenterY = 4;
        int[] points = ReflectUtil.getFingerprintSpotPosition();
        if (points.length == 4 && points[0] > 0) {
            fpCenterX = (points[0] + points[CONST_NUMBER_2]) / CONST_NUMBER_2;
            fpCenterY = (points[1] + points[CONST_NUMBER_3]) / CONST_NUMBER_2;
        }
        HnLog.d(TAG, "fpPointCenterX = " + fpCenterX + ", fpPointCenterY = " + fpCenterY);
        return new Point(fpCenterX, fpCenterY);
    }

    /**
     * These clock size getters return 0 when color AOD is off. Otherwise they convert fixed dp
     * sizes to pixels through MultiDpiUtil.
     */
    public static int getSingleClockColonWidth() {
        return IS_COLOR_AOD_ENABLE ? MultiDpiUtil.dp2Px(16) : 0;
    }

    public static int getSingleClockNumberWidth() {
        return IS_COLOR_AOD_ENABLE ? MultiDpiUtil.dp2Px(40) : 0;
    }

    public static int getSingleClockNumbeHeight() {
        return IS_COLOR_AOD_ENABLE ? MultiDpiUtil.dp2Px(64) : 0;
    }

    public static int getDualClockColonWidth() {
        return IS_COLOR_AOD_ENABLE ? MultiDpiUtil.dp2Px(12) : 0;
    }

    public static int getDualClockNumberWidth() {
        return IS_COLOR_AOD_ENABLE ? MultiDpiUtil.dp2Px(24) : 0;
    }

    public static int getDualClockNumbeHeight() {
        if (!IS_COLOR_AOD_ENABLE) {
            return 0;
        }
        // On full foldable screens, heights are rounded up to a multiple of 8 by formatFixLength.
        // Products matching TET use the dp conversion. Others multiply REAL_DENSITY by 42 on the
        // sub screen or by 49 otherwise: with REAL_DENSITY 3, 147 rounds to 152 and 126 rounds to
        // 128. Other screens return the unrounded dp value.
        if (ScreenParaUtils.isFullFoldableScreen()) {
            if (isTetProduct()) {
                return formatFixLength(MultiDpiUtil.dp2Px(49));
            }
            if (UiUtils.getIsSub()) {
                return formatFixLength(MultiDpiUtil.REAL_DENSITY * 42);
            } else {
                return formatFixLength(MultiDpiUtil.REAL_DENSITY * 49);
            }
        } else {
            return MultiDpiUtil.dp2Px(49);
        }
    }

    /**
     * The checks run in this order. The first CoverCfg product check gives 0. The second gives 10
     * times NEW_DENSITY truncated to int. Otherwise the offset is 32 times REAL_DENSITY when color
     * AOD is on, or 0.
     */
    public static int getPorscheAddStartX() {
        if (CoverCfg.isLYAPorscheProduct()) {
            return 0;
        } else if (CoverCfg.isNopPorscheProduct()) {
            return (int) (MultiDpiUtil.NEW_DENSITY * NOP_PORSCHE_IMAGE_AOD_START);
        } else {
            return IS_COLOR_AOD_ENABLE ? MultiDpiUtil.REAL_DENSITY * PORSCHE_IMAGE_ADD_START : 0;
        }
    }

    /**
     * Builds the event map from the fingerprint and AOD switch states and sends it with
     * BigDataReporter. With neither enabled, an empty map is still reported.
     */
    public static void bigDataReportEnterAod(Context context) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        AodStateManager stateManager = AodStateManager.getInstance(context);
        boolean isFpEnable = stateManager.isFingerpritEnabled(OsUtils.getCurrentUser());
        boolean isAodClockEnabled = stateManager.isAodSwitchOpen();
        HnLog.i(TAG, "bigDataReportEnterAod isFpEnable:" + isFpEnable
                + ",isAodClockEnabled:" + isAodClockEnabled);
        if (isAodClockEnabled) {
            arrayMap.put("AODMode", isFpEnable
                    ? "both fp and clock are enabled" : "only aod clock is enabled");
            SharedPreferences sp = AodPreferenceManager.getInstance(context)
                    .getThemeSharePreferences(context);
            // When no style is stored, the default is 20 with color AOD and 10 without;
            // convertClockType turns these into 2 and 5.
            int defVaule = IS_COLOR_AOD_ENABLE ? 20 : 10;
            int styleType = sp.getInt("style", defVaule);
            arrayMap.put("ClockType", String.valueOf(convertClockType(styleType)));
            arrayMap.put("StyleName", sp.getString("style_name", ""));
        } else {
            if (isFpEnable) {
                arrayMap.put("AODMode", "only fp is enabled");
            }
        }
        BigDataReporter.report(context, 205, arrayMap);
    }

    /**
     * 设置服务前台运行.
     *
     * @param token 所在进程的token
     * @param isForeground 前后台运行的标识
     */
    public static void setServiceForeGround(IBinder token,  boolean isForeground) {
        // Marks this process as foreground or background through the activity manager extension.
        // Remote and security failures are only logged, so the caller gets no signal that the
        // change did not apply.
        try {
            ActivityManagerEx.setProcessForeground(token, Process.myPid(), isForeground);
        } catch (RemoteException | SecurityException e) {
            HnLog.i(TAG, "can not set to foreground.");
        }
    }

    /**
     * 终止进程.
     */
    public static void killProcess() {
        int pid = Process.myPid();
        HnLog.i(TAG, "killProcess called pid = " + pid);
        // Terminates the calling process itself.
        Process.killProcess(pid);
    }

    /**
     * 判断是否是前台界面.
     *
     * @return 栈顶界面属于列表中的界面时为true
     */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        // Activity class names treated as this app's settings and preview screens, including the
        // two gallery pickers the app opens.
        final List<String> aodActivitys = new ArrayList<>();
        aodActivitys.add("com.hihonor.aod.ui.AODSettingsActivity");
        aodActivitys.add("com.hihonor.aod.ui.SwitchTimeStyleActivity");
        aodActivitys.add("com.hihonor.aod.ui.PreviewPersonalityPictureActivity");
        aodActivitys.add("com.hihonor.aod.ui.PreviewOnlineThemeActivity");
        aodActivitys.add("com.hihonor.aod.ui.PreviewArtStyleActivity");
        aodActivitys.add("com.hihonor.aod.ui.PreviewArtSignatureActivity");
        aodActivitys.add("com.hihonor.aod.ui.DisplayModeActivity");
        aodActivitys.add("com.hihonor.aod.ui.clip.ClipImgActivity");
        aodActivitys.add("com.hihonor.gallery.app.ListAlbumPickerActivity");
        aodActivitys.add("com.hihonor.gallery.app.ThirdSelectSlotAlbumActivity");
        aodActivitys.add("com.hihonor.aod.ui.ExtractColorActivity");
        aodActivitys.add("com.hihonor.aod.ui.StandbySettingsActivity");
        aodActivitys.add("com.hihonor.aod.ui.StandbyDisplayModeActivity");
        try {
            Object activityService = context.getSystemService("activity");
            if (activityService != null && activityService instanceof ActivityManager) {
                // Only the top task is fetched, and the result is true only when its top
                // activity's class is in the list. Any exception while reading it is logged and
                // gives false.
                List<ActivityManager.RunningTaskInfo> tasks =
                        ((ActivityManager) activityService).getRunningTasks(1);
                if (tasks != null && tasks.size() > 0 && aodActivitys
                        .contains(tasks.get(0).topActivity.getClassName())) {
                    return true;
                }
            }
        } catch (Exception error) {
            HnLog.i(TAG, "activity getRunningTasks fail.");
        }
        return false;
    }

    /**
     * 是否支持在线主题样式.
     *
     */
    public static boolean isSupportOnlineThemeStyle(Context context) {
        if (context == null || !IS_COLOR_AOD_ENABLE) {
            return false;
        }
        // Extended clock types 3 to 7 count as online theme styles. The type is fetched again for
        // each comparison, up to five times per call.
        return AnalogClockUtil.getExtendClockType(context) == 3
                || AnalogClockUtil.getExtendClockType(context) == 4
                || AnalogClockUtil.getExtendClockType(context) == 5
                || AnalogClockUtil.getExtendClockType(context) == 6
                || AnalogClockUtil.getExtendClockType(context) == 7;
    }

    /**
     * 是否支持在线主题 包含通知行AOD .
     * @param context  上下文环境
     * @return 支持时为true
     */
    public static boolean isSupportNotificationStyle(Context context) {
        if (context == null || !IS_COLOR_AOD_ENABLE) {
            return false;
        }
        // Types 2 and 4 to 7 count here. Type 3 qualifies only as an online style, and type 2 only
        // as a notification style.
        return AnalogClockUtil.getExtendClockType(context) == 2
                || AnalogClockUtil.getExtendClockType(context) == 4
                || AnalogClockUtil.getExtendClockType(context) == 5
                || AnalogClockUtil.getExtendClockType(context) == 6
                || AnalogClockUtil.getExtendClockType(context) == 7;
    }

    public static boolean isDeviceRemoteLocked(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // A missing setting reads as 0 (disabled); only a stored 1 counts as locked.
        return Settings.Global.getInt(contentResolver, DEVICE_REMOTE_LOCK,
                DEVICE_REMOTE_LOCK_DISABLE) == DEVICE_REMOTE_LOCK_ENABLE;
    }

    public static boolean isDeviceProvisioned(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Any nonzero stored value counts as provisioned, and a missing setting reads as not
        // provisioned.
        return Settings.Global.getInt(contentResolver,
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    public static boolean isLioTasNrProduct() {
        String productName = SystemPropertiesEx.get("ro.product.board", "");
        if (TextUtils.isEmpty(productName)) {
            return false;
        }
        productName = productName.toUpperCase(Locale.US);
        // Matches any of the four board substrings after upper-casing; the NR support check runs
        // only when a name matched. For example, board "nle-x" with NR support gives true.
        boolean isSupportLioTas = (productName.contains(LIO_PDT_NAME)
                || productName.contains(LIO_PDT_ALIAS_NAME)
                || productName.contains(TAS_PDT_NAME)
                || productName.contains(TAS_PDT_ALIAS_NAME))
                && isSupportNr();
        return isSupportLioTas;
    }

    public static boolean isSupportReconstruction() {
        return AodThemeConst.isSupportAod3Platform();
    }

    private static boolean isSupportNr() {
        HwTelephonyManager hwTelephonyManager = HwTelephonyManager.getDefault();
        return hwTelephonyManager != null && hwTelephonyManager.isNrSupported();
    }

    /**
     * Halves the height per image type with integer division, then checks divisibility by 8. For
     * example, 64 with type 2 gives 16, which is aligned. An imagetype of 0 throws
     * ArithmeticException.
     */
    public static boolean isOctetAlignedHeight(int pixelHeight, int imagetype) {
        return (((int) (pixelHeight / (CONST_NUMBER_2 * imagetype))) % CONST_NUMBER_8) == 0;
    }

    /**
     * Rounds up to the next multiple of 8: 147 becomes 152 and 152 stays 152.
     */
    public static int formatFixLength(int pixelHeight) {
        if ((pixelHeight % CONST_NUMBER_8) != 0) {
            return CONST_NUMBER_8 * (pixelHeight / CONST_NUMBER_8 + 1);
        }
        return pixelHeight;
    }

    /**
     * On equal values, this max and the min below return the second argument.
     */
    public static int max(int paraA, int paraB) {
        if (paraA > paraB) {
            return paraA;
        } else {
            return paraB;
        }
    }

    public static int min(int paraA, int paraB) {
        if (paraA < paraB) {
            return paraA;
        } else {
            return paraB;
        }
    }

    /**
     * Any comparison with NaN is false, so both float versions return paraB when either argument
     * is NaN.
     */
    public static float max(float paraA, float paraB) {
        if (paraA > paraB) {
            return paraA;
        } else {
            return paraB;
        }
    }

    public static float min(float paraA, float paraB) {
        if (paraA < paraB) {
            return paraA;
        } else {
            return paraB;
        }
    }

    public static void setNotificationAreaTop(int top) {
        sNotificationAreaTop = top;
    }

    public static int getNotificationAreaTop() {
        return sNotificationAreaTop;
    }

    public static boolean isValidRect(Rect bounds) {
        // Requires a non-null, non-empty rect whose top is at least 0 and whose bottom lies below
        // it. (0, 0, 100, 50) passes; (0, -10, 100, 50) fails on top.
        boolean valid = (!(bounds == null || bounds.isEmpty())
                && bounds.top >= 0
                && bounds.bottom > 0
                && bounds.bottom > bounds.top);
        return valid;
    }

    /**
     * A null context returns the fallback gallery package without caching it. Otherwise the first
     * lookup is cached, and later calls never re-check whether the photos package was installed or
     * removed.
     */
    public static String getGalleryPackageName(Context context) {
        if (context == null) {
            return PKG_GALLERY;
        }
        if (!TextUtils.isEmpty(sGalleryPackage)) {
            return sGalleryPackage;
        }
        boolean isExist = isPackageExist(context, PKG_HW_PHOTOS);
        if (isExist) {
            sGalleryPackage = PKG_HW_PHOTOS;
        } else {
            sGalleryPackage = PKG_GALLERY;
        }
        HnLog.i(TAG, "getGalleryPackageName: " + sGalleryPackage
                + " isNewPackageExist:" + isExist);
        return sGalleryPackage;
    }

    private static boolean isPackageExist(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 only ask whether the package exists; NameNotFoundException is the only
            // signal of absence.
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            HnLog.i(TAG, pkgName + " package is exist, packageInfo=" + info);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            HnLog.i(TAG, pkgName + " package is not exist of NameNotFoundException");
        }
        return false;
    }

    public static boolean isSupportUserBgAnim() {
        return isSupportReconstruction();
    }

    public static boolean isTnyProduct() {
        // Substring match on the upper-cased board name; an empty or missing board gives false.
        String productName = SystemPropertiesEx.get("ro.product.board", "");
        if (!TextUtils.isEmpty(productName)
                && productName.toUpperCase(Locale.US).contains(TNY_BOARD_NAME)) {
            return true;
        }
        return false;
    }

    public static boolean isTetProduct() {
        return sIsTetonProduct;
    }

    /**
     * 初始化参数TET_BOARD_NAME.
     *
     * @return 单板名包含TET_BOARD_NAME时为true
     */
    public static boolean isTetProductInit() {
        String productName = SystemPropertiesEx.get("ro.product.board", "");
        if (!TextUtils.isEmpty(productName)
                && productName.toUpperCase(Locale.US).contains(TET_BOARD_NAME)) {
            return true;
        }
        return false;
    }

    public static boolean isAgainScheduleTimeTicker() {
        return sIsAgainScheduleTimeTicker;
    }

    public static void setAgainScheduleTimeTicker(boolean isAgain) {
        sIsAgainScheduleTimeTicker = isAgain;
    }

    public static boolean isTahProduct() {
        String productName = SystemPropertiesEx.get("ro.product.board", "");
        if (!TextUtils.isEmpty(productName)
                && productName.toUpperCase(Locale.US).contains(TAH_BOARD_NAME)) {
            return true;
        }
        return false;
    }

    public static boolean isMtkPlatform() {
        // Case-sensitive prefix test on the platform property, so only a lowercase "mt" prefix
        // matches; a missing property reads as empty and gives false.
        String boardPrefix = SystemPropertiesEx.get("ro.board.platform", "");
        if (boardPrefix.startsWith("mt")) {
            return true;
        }
        return false;
    }

    public static boolean isLionProduct() {
        // A missing board property defaults to "UNKOWN", which does not contain "LIO" and gives
        // false.
        String board = SystemPropertiesEx.get("ro.product.board", "UNKOWN")
                .toUpperCase(Locale.US);
        return board.contains("LIO");
    }

    /**
     * China version.
     *
     * @return true if the product locale is zh-CN
     */
    public static boolean isChinaVersion() {
        String language = SystemPropertiesEx.get("ro.product.locale.language");
        String region = SystemPropertiesEx.get("ro.product.locale.region");
        // Both product locale properties must match exactly, language "zh" and region "CN"; a
        // missing property fails the match.
        return "zh".equals(language) && "CN".equals(region);
    }

    public static boolean isLiteVersion() {
        return SystemPropertiesEx.getBoolean("ro.build.magic_lite.enable", false);
    }

    public static boolean isOnlyEnglishDynamicSupported() {
        // True only on builds that are not the China version while the current default locale
        // language is English.
        String anguage = Locale.getDefault().getLanguage();
        return !isChinaVersion() && "en".equals(anguage);
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isAodSuperPaperMatch(Context context) {
        if (context == null) {
            HnLog.w(TAG, "isAodSuperPaperMatch context is null");
            return false;
        }
        // Compares the chosen theme style with the semicolon-separated list stored in the
        // super_paper_style setting, ignoring case. For the "onlineClock" style, the style_name
        // setting is used instead of the theme name. For example, setting "A;b" and style "B"
        // gives true. A null, empty or "default" setting gives false.
        String currentStyle = Settings.Secure.getString(context.getContentResolver(),
                "super_paper_style");
        String superPaperStyle = ThemeParserUtils.getThemeInfoChosen(context).getStyleName();
        if ("onlineClock".equals(superPaperStyle)) {
            superPaperStyle = Settings.Secure.getString(context.getContentResolver(),
                    "style_name");
        }
        HnLog.i(TAG, "isAodSuperPaperMatch " + superPaperStyle + "  " + currentStyle);
        if (currentStyle == null || superPaperStyle == null
                || TextUtils.isEmpty(currentStyle) || "default".equalsIgnoreCase(currentStyle)) {
            return false;
        }
        String[] superPaperArray = currentStyle.split(";");
        for (String style : superPaperArray) {
            if (superPaperStyle.equalsIgnoreCase(style)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportFaceAOD(Context context) {
        // The property gate is checked first, and the user's setting is read only when the
        // property is 1, so the context may be null only on devices where that property is off.
        // The result also overwrites supportFaceAbility.
        boolean isSupportFace = SystemPropertiesEx.getInt(
                "msc.swing.face_detect_show_aod_enabled", 0) == FACE_AOD_ON;
        if (isSupportFace) {
            int supportFaceDetectSwitch = Settings.Secure.getInt(context.getContentResolver(),
                    "item_watch_discern_face_screen_out_show", FACE_AOD_OFF);
            isSupportFace = supportFaceDetectSwitch == FACE_AOD_ON;
        }
        supportFaceAbility = isSupportFace;
        return isSupportFace;
    }

    public static boolean isSupportEyesAOD(Context context) {
        // Requires the stored eyes capability written by queryEyesAbilityBySnapshot, then the
        // user's eye-detection setting. The result also overwrites supportEyesAbility.
        boolean isSupportEyes = supportEyesAbility();
        if (isSupportEyes) {
            int supportEyeDetectSwitch = Settings.Secure.getInt(context.getContentResolver(),
                    "item_watch_discern_eye_screen_out_show", EYES_AOD_OFF);
            isSupportEyes = supportEyeDetectSwitch == EYES_AOD_ON;
        }
        HnLog.i(TAG, "support eyes = " + isSupportEyes);
        supportEyesAbility = isSupportEyes;
        return isSupportEyes;
    }

    public static boolean isInFaceAODMode(Context context) {
        // Because of short-circuiting, when the face check succeeds, isSupportEyesAOD is not
        // called and supportEyesAbility keeps its previous value.
        return AodStateManager.getInstance(context).isTapshowSwitchOpen() && (isSupportFaceAOD(context)
                || isSupportEyesAOD(context));
    }

    public static boolean isPowerFpType() {
        boolean isPowerFp = false;
        // Expects exactly four comma-separated fields and tests only the first. "3,0,0,0" gives
        // true; "3,0" or an empty property gives false.
        String fpTypeProp = SystemPropertiesEx.get("msc.config.fp_type", "");
        if (!TextUtils.isEmpty(fpTypeProp)) {
            String[] fpTypeValues = fpTypeProp.split(",");
            if (fpTypeValues.length == 4) {
                isPowerFp = "3".equals(fpTypeValues[0]);
            }
        }
        return isPowerFp;
    }

    public static boolean isSupportAodTimerMode() {
        // Timer mode is supported only while bit 3 (value 8) of the AOD feature mask is clear.
        return (AodLayerConst.AOD_SUPPORT_FEATURE & 8) == 0;
    }

    /**
     * 查询设备的眼睛识别能力并保存到设置中.
     */
    public static void queryEyesAbilityBySnapshot() {
        // Sends an asynchronous capability snapshot request; the listener later writes the result
        // into the security setting that supportEyesAbility reads. Callers cannot see the answer
        // on return.
        final Context context = GlobalContext.getContext();
        Bundle bundle = new Bundle();
        bundle.putInt("serviceType", AOD_SERVICE_TYPE);
        AwarenessRequest request = AwarenessRequest.Builder.getSnapshot(
                AwarenessSnapshot.build("snapshotQueryCapabilitiesForEyes",
                        "queryCapabilities", bundle), new SnapshotRspListener.Stub() {
                            @Override
                            public void onReceive(SnapshotResponse response) throws RemoteException {
                                String resultData = response.getContent().getString("abilityData", "");
                                HnLog.i(TAG, "snapshotGetAbilityQuery result:" + resultData);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    String isSupport = "isSupport";
                                    // A missing isSupport key throws JSONException, which is only
                                    // logged, so nothing is written in that case.
                                    if (!jsonObject.getBoolean(isSupport)) {
                                        OsUtils.putSecurityInt(context, SUPPORT_EYES_ABILITY,
                                                SUPPORT_EYES_VALUE_ZERO);
                                        return;
                                    }
                                    String eventTypes = "eventTypes";
                                    JSONArray jsonArray = jsonObject.getJSONArray(eventTypes);
                                    if (jsonArray == null || jsonArray.length() == 0) {
                                        OsUtils.putSecurityInt(context, SUPPORT_EYES_ABILITY,
                                                SUPPORT_EYES_VALUE_ZERO);
                                        return;
                                    }
                                    List<Integer> eventTypeList = new ArrayList<>();
                                    int length = jsonArray.length();
                                    for (int index = 0; index < length; index++) {
                                        eventTypeList.add(jsonArray.getInt(index));
                                    }
                                    // Writes 1 only when the event types include 0 or 2. Any other
                                    // non-empty list leaves the previously stored value untouched.
                                    if (eventTypeList.contains(0) || eventTypeList.contains(2)) {
                                        OsUtils.putSecurityInt(context, SUPPORT_EYES_ABILITY, 1);
                                    }
                                } catch (JSONException e) {
                                    HnLog.i(TAG, "parse jsonObject failed");
                                }
                            }
                        }).build(context);
        AwarenessClient.getInstance(context).dispatchRequest(request);
    }

    public static boolean supportEyesAbility() {
        // Reads the capability stored by queryEyesAbilityBySnapshot; a missing value reads as 0,
        // and only 1 counts as support.
        int isSupport = OsUtils.getSecurityInt(GlobalContext.getContext(),
                SUPPORT_EYES_ABILITY, SUPPORT_EYES_VALUE_ZERO);
        if (isSupport == 1) {
            return true;
        }
        return false;
    }

    /**
     * get android Settings default lock type.
     *
     * @param context the context
     * @return intLock type
     */
    public static int isMagazineOrTripartiteLock(Context context) {
        // The four outcomes: feature flag on with lock type 3 or 4 returns
        // MAGAZINE_OPENED_TRIPARTITLE_CLOSED; flag off with lock type 3 or 4 returns
        // MAGAZINE_CLOSED_TRIPARTITLE_OPENED; flag on with any other lock type returns
        // MAGAZINE_OPENED_TRIPARTITLE_OPENED; flag off with any other type returns
        // MAGAZINE_CLOSED_TRIPARTITLE_CLOSED. Each branch re-reads the settings.
        if (Settings.Global.getInt(context.getContentResolver(), ENABLE_MAGAZINELOCK_FEATURE,
                DEFAULT_ENABLE_MAGAZINELOCK_FEATURE) == ENABLE_MAGAZINELOCK_FEATURE_OPEN
                && (OsUtils.getMainSpaceSecurityInt(context, LOCK_TYPE_FOR_SETTINGS,
                DEFAULT_UNKNOW_LOCK_TYPE) == DEFAULT_LOCK_TYPE_DYNAMIC
                || OsUtils.getMainSpaceSecurityInt(context, LOCK_TYPE_FOR_SETTINGS,
                DEFAULT_UNKNOW_LOCK_TYPE) == DEFAULT_LOCK_TYPE_AMAZINE)) {
            HnLog.i(TAG, "magazine and tripartite Lock is opened");
            return MAGAZINE_OPENED_TRIPARTITLE_CLOSED;
        } else if (Settings.Global.getInt(context.getContentResolver(), ENABLE_MAGAZINELOCK_FEATURE,
                DEFAULT_ENABLE_MAGAZINELOCK_FEATURE) != ENABLE_MAGAZINELOCK_FEATURE_OPEN
                && (OsUtils.getMainSpaceSecurityInt(context, LOCK_TYPE_FOR_SETTINGS,
                DEFAULT_UNKNOW_LOCK_TYPE) == DEFAULT_LOCK_TYPE_DYNAMIC
                || OsUtils.getMainSpaceSecurityInt(context, LOCK_TYPE_FOR_SETTINGS,
                DEFAULT_UNKNOW_LOCK_TYPE) == DEFAULT_LOCK_TYPE_AMAZINE)) {
            HnLog.i(TAG, "tripartite Lock is opened");
            return MAGAZINE_CLOSED_TRIPARTITLE_OPENED;
        }
        if (Settings.Global.getInt(context.getContentResolver(), ENABLE_MAGAZINELOCK_FEATURE,
                DEFAULT_ENABLE_MAGAZINELOCK_FEATURE) == ENABLE_MAGAZINELOCK_FEATURE_OPEN
                && OsUtils.getMainSpaceSecurityInt(context, LOCK_TYPE_FOR_SETTINGS,
                DEFAULT_UNKNOW_LOCK_TYPE) != DEFAULT_LOCK_TYPE_DYNAMIC
                && OsUtils.getMainSpaceSecurityInt(context, LOCK_TYPE_FOR_SETTINGS,
                DEFAULT_UNKNOW_LOCK_TYPE) != DEFAULT_LOCK_TYPE_AMAZINE) {
            HnLog.i(TAG, "magazine is opened");
            return MAGAZINE_OPENED_TRIPARTITLE_OPENED;
        }
        HnLog.i(TAG, "magazine and tripartite Lock is not opened");
        return MAGAZINE_CLOSED_TRIPARTITLE_CLOSED;
    }

    /**
     * 判断双屏姿态支持.
     *
     * @param context the context
     * @return true support ,else no support
     */
    public static boolean isStandbyPostureSupport(Context context) {
        // Hover standby support and the standby switch are both required before the posture is
        // checked.
        if (!isSupportHoverStandby()) {
            return false;
        }
        if (!isStandbySwitchOn(context)) {
            return false;
        }
        int currentFoldState = getFoldState(context);
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        HnLog.i(TAG, "currentFoldState : " + currentFoldState + " displayMode : " + displayMode);
        boolean isStandbyPosturer = false;
        // Display mode 1 accepts posture states 3 and 4; any other mode accepts states 1 and 2.
        // For example, mode 1 with posture 2 gives false.
        if (displayMode == 1) {
            isStandbyPosturer = currentFoldState == 4
                    || currentFoldState == 3;
        } else {
            if (currentFoldState == 2
                    || currentFoldState == 1) {
                isStandbyPosturer = true;
            }
        }
        HnLog.i(TAG, "isStandbyPostureSupport : " + isStandbyPosturer);
        return isStandbyPosturer;
    }

    /**
     * 判断双屏待机开关是否开启.
     *
     * @param context the context
     * @return true: standby switch on, else off
     */
    public static boolean isStandbySwitchOn(Context context) {
        // A missing value falls back to AodConst.DEFAULT_STANDBY_SWITCH_STATE; only 1 counts as
        // on.
        int isGlobalDoubleScreenSwitchOn = OsUtils.getSecurityInt(context,
                "standby_switch", AodConst.DEFAULT_STANDBY_SWITCH_STATE);
        HnLog.i(TAG, "getGlobalStandbySwitchState switch = " + isGlobalDoubleScreenSwitchOn);
        return isGlobalDoubleScreenSwitchOn == 1;
    }

    /**
     * 获取特定待机类型.
     *
     * @param context the context
     * @return 待机显示模式，不支持时为-1
     */
    public static int getStandByShowMode(Context context) {
        // Returns -1 when the standby posture is not supported; otherwise the display mode stored
        // in the AOD preferences.
        if (!isStandbyPostureSupport(context)) {
            return -1;
        }
        AODPreferenceManager preferenceManager = new AODPreferenceManager(context);
        return preferenceManager.getStandbyDisplayMode();
    }

    /**
     * 根据是否包含某字符串判断是否是veyron产品.
     *
     * @return true--是，false--不是
     */
    public static boolean isVeyron() {
        // Substring match on the upper-cased product model against PRODUCT_VEYRON; an empty model
        // gives false.
        String productName = SystemPropertiesEx.get("ro.product.model", "");
        if (!TextUtils.isEmpty(productName)
                && productName.toUpperCase(Locale.US).contains(PRODUCT_VEYRON)) {
            return true;
        }
        return false;
    }

    /**
     * get fold status.
     *
     * @param context the context
     * @return current posture state, FOLD_STATE_UNKNOWN if context is null
     */
    public static int getFoldState(Context context) {
        // Does not query any fold service; it returns the posture last stored through
        // setCurrentPostureState, or FOLD_STATE_UNKNOWN for a null context.
        if (context == null) {
            HnLog.w(TAG, "getFoldState failed, context is null.");
            return FOLD_STATE_UNKNOWN;
        }
        HnLog.w(TAG, "mCurrentFoldState : " + sCurrentPostureState);
        return sCurrentPostureState;
    }

    /*
     * veyron双屏上盖待机开启状态.
     */
    public static boolean isPcModeState(Context context) {
        if (context == null) {
            return false;
        }
        if (!isStandbySwitchOn(context)) {
            return false;
        }
        int currentFoldStatus = getFoldState(context);
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        // Needs posture 3 or 4, hover standby support and display mode 1, plus the standby switch
        // checked above.
        boolean isPcMode = (currentFoldStatus == 4
                || currentFoldStatus == 3)
                && isSupportHoverStandby()
                && displayMode == 1;
        return isPcMode;
    }

    /**
     * 设置当前姿态状态.
     *
     * @param currentPostureState post state
     */
    public static void setCurrentPostureState(int currentPostureState) {
        sCurrentPostureState = currentPostureState;
    }

    /**
     * 判断是否是在中国大陆地区.
     *
     * @return true在大陆地区，false不在大陆地区
     */
    public static boolean isChinaArea() {
        String optb = SystemPropertiesEx.get("msc.config.optb", "0");
        // True only when the property equals "156"; the default "0" gives false.
        return optb.equals("156");
    }

    /**
     * 判断是否启用PresetDynamicWallpaper.
     *
     * @return true  false
     */
    public static boolean ifPresetDynamicLockWallpaper(Context context) {
        String wallpaperType;
        // Vertical inward-fold devices read a separate wallpaper type key; true only when the
        // stored type is exactly the preset dynamic wallpaper value.
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            wallpaperType = Settings.System.getString(context.getContentResolver(),
                    VERFOLD_LOCKSCREEN_WALLPAPER_TYPE);
        } else {
            wallpaperType = Settings.System.getString(context.getContentResolver(),
                    LOCKSCREEN_WALLPAPER_TYPE);
        }
        Log.i(TAG, "getLockscreenWallpaperType = " + wallpaperType);
        if (PRESET_DYNAMIC_WALLPAPER.equals(wallpaperType)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是暗黑模式.
     *
     * @param context 上下文环境
     * @return 是否是暗黑模式
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            Log.w(TAG, "isDarkMode null");
            return false;
        }
        // Masks the night bits of uiMode, so only an explicit night-yes configuration counts as
        // dark.
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 拦截声音键.
     *
     * @param event KeyEvent实例
     * @return 真则拦截声音键，反正放开声音键,媒体音量快捷键
     */
    public static boolean interceptMediaKey(KeyEvent event) {
        // Only volume up and down keys are considered. They are intercepted when no music, FM or
        // communication audio is active, or otherwise when isInCall reports a call; every other
        // key returns false.
        if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()
                || KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode()) {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) GlobalContext.getContext().getSystemService(
                        Context.AUDIO_SERVICE);
            }
            if (mAudioManager != null
                    && !mAudioManager.isMusicActive()
                    && !AudioManagerEx.isFMActive(mAudioManager)
                    && !AudioManagerEx.isCommunicationActive()) {
                HnLog.i(TAG, "isMusicActive =" +
                        mAudioManager.isMusicActive()
                        + "isFMActive ="
                        + AudioManagerEx.isFMActive(mAudioManager)
                        + "isStreamActive ="
                        + AudioManagerEx.isCommunicationActive());
                return true;
            }
            if (CommonUtils.isInCall(GlobalContext.getContext())) {
                HnLog.i(TAG, "TelecomManager is InCall");
                return true;
            }

        }
        return false;
    }

    /**
     * if support big text.
     *
     * @param context context
     * @return boolean of support or not
     */
    public static boolean isSupportBigText(Context context) {
        // Single-hand mode disables big text. Otherwise the font scale must exceed 1.15 by more
        // than the threshold: 1.3 gives true, while exactly 1.15 gives false.
        if (context == null) {
            return false;
        }
        if (isSingleHandOpen(context)) {
            return false;
        }
        float currentFontScale = getCurrentFontScale(context);
        float zoomRatio = currentFontScale - FONT_SCALE_LARGE;
        return zoomRatio > FONT_SCALE_THRESHHOLD;
    }

    /**
     * return current font scale.
     *
     * @return scale font scale.
     */
    private static float getCurrentFontScale(Context context) {
        if (context == null) {
            return FONT_SCALE_STANDARD;
        }
        ContentResolver resolver = context.getContentResolver();
        // Falls back to 1.0 when the font scale setting is missing.
        float fontScale = SettingsEx.Systemex.getFloat(resolver, FONT_SCALE,
                FONT_SCALE_STANDARD);
        return fontScale;
    }

    /**
     * if single hand open.
     *
     * @param context the context
     * @return true if the single hand switch is on and the mode is supported
     */
    public static boolean isSingleHandOpen(Context context) {
        // The user switch must be 1, and the device mode read at class load must be 1 or 2.
        boolean isSingleHandOpen = OsUtils.getSystemInt(
                context, "single_hand_switch", 0) == 1;
        isSingleHandOpen = isSingleHandOpen && (SUPPROT_MODE == SUPPORT_ALL
                || SUPPROT_MODE == SUPPORT_SINGLE_HAND);
        return isSingleHandOpen;
    }

    /**
     * 判断是否是中文语言.
     */
    public static boolean isChinese() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The default locale language counts as Chinese for zh, bo or ug, compared ignoring case.
        boolean isChinese = "zh".equalsIgnoreCase(language)
                || "bo".equalsIgnoreCase(language)
                || "ug".equalsIgnoreCase(language);
        return isChinese;
    }

    /**
     * 判断是否是demo版本.
     */
    public static boolean isDemoVersion() {
        String productName = SystemPropertiesEx.get("msc.sys.vendor", "");
        boolean isVendorDemo = "demo".equalsIgnoreCase(productName);
        String productCountry = SystemPropertiesEx.get("msc.sys.country", "");
        boolean isCountryDemo = "demo".equalsIgnoreCase(productCountry);
        // Either property equal to "demo", ignoring case, marks a demo build.
        return isVendorDemo || isCountryDemo;
    }

    /**
     * 获取主题管理的URI + 配置单元表名.
     */
    public static String getThemeMangerConfig() {
        // Built from the theme authority on first call and reused afterwards, so later authority
        // changes are not picked up.
        if (sThemeMangerConfig == null) {
            sThemeMangerConfig = AodPreferenceManager.getThemeAuthority() + "/config";
        }
        return sThemeMangerConfig;
    }

    /**
     * 获取主题管理的URI + 模块信息表名.
     */
    public static String getThemeMangerModuleInfo() {
        // Same lazy cache as getThemeMangerConfig, for the moduleInfo table.
        if (sThemeMangerModuleInfo == null) {
            sThemeMangerModuleInfo = AodPreferenceManager.getThemeAuthority() + "/moduleInfo";
        }
        return sThemeMangerModuleInfo;
    }

    /**
     * 获取在线主题跳转的Activity名字.
     */
    public static String getOnlineThemeSelectActivity() {
        // These four getters resolve a string resource through the global context on first call
        // and keep it for the process lifetime.
        if (sOnlineThemeSelectActivity == null) {
            sOnlineThemeSelectActivity = GlobalContext.getContext()
                    .getString(R.string.online_theme_select_activity);
        }
        return sOnlineThemeSelectActivity;
    }

    /**
     * 获取本地主题跳转的Activity名字.
     */
    public static String getLocalThemeSelectActivity() {
        if (sLocalThemeSelectActivity == null) {
            sLocalThemeSelectActivity = GlobalContext.getContext()
                    .getString(R.string.local_theme_select_activity);
        }
        return sLocalThemeSelectActivity;
    }

    /**
     * 获取在线主题跳转的Activity名字.
     */
    public static String getOnlineThemeSelectActivityHonor() {
        if (sOnlineThemeSelectActivityHonor == null) {
            sOnlineThemeSelectActivityHonor = GlobalContext.getContext().getString(
                    R.string.online_theme_select_activity_honor);
        }
        return sOnlineThemeSelectActivityHonor;
    }

    /**
     * 获取本地主题跳转的Activity名字.
     */
    public static String getLocalThemeSelectActivityHonor() {
        if (sLocalThemeSelectActivityHonor == null) {
            sLocalThemeSelectActivityHonor = GlobalContext.getContext().getString(
                    R.string.local_theme_select_activity_honor);
        }
        return sLocalThemeSelectActivityHonor;
    }

    /**
     * isSupportHoverStandby .
     *
     * @return false if the standby feature is supported, else whether it is a veyron product
     */
    public static boolean isSupportHoverStandby() {
        // Devices with the standby feature bits set never report hover standby; otherwise support
        // depends only on the product model check.
        if (isSupportStandByFeature()) {
            HnLog.w(TAG, "is really standby");
            return false;
        }
        return isVeyron();
    }

    /**
     * isSupportStandByFeature .
     *
     * @return true if bit 0 or bit 1 of SUPPORT_STANDBY_FEATURE is set
     */
    public static boolean isSupportStandByFeature() {
        // True when bit 0 or bit 1 is set: a value of 2 gives true, while 4 gives false.
        return ((SUPPORT_STANDBY_FEATURE & 1) == 1)
                || (((SUPPORT_STANDBY_FEATURE >> 1) & 1) == 1);
    }

    /**
     * 判断是否是7T模式下开启.
     *
     * @param context 上下文环境
     * @return 是否开启7T模式
     */
    public static boolean isOpen7TMode(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as the default 0; only 1 counts as 7T mode.
        return Settings.Global.getInt(context.getContentResolver(), SCREEN_SWEEP_MODE_KEY,
                SCREEN_SWEEP_MODE_DEFAULT) == SCREEN_SWEEP_MODE_OPEN_7T;
    }

    public static boolean isFullScreenAodEnable() {
        // A missing setting reads as -1, so this is true only for a stored 1.
        int state = OsUtils.getSecurityInt(GlobalContext.getContext(),
                ENABLE_FULL_SCREEN_AOD, FULL_SCREEN_AOD_UNKNOWN);
        return state == FULL_SCREEN_AOD_ENABLE;
    }

    public static boolean isFullScreenAodStateNotInit() {
        // True only while nothing has been stored yet, since -1 is the read default.
        int state = OsUtils.getSecurityInt(GlobalContext.getContext(),
                ENABLE_FULL_SCREEN_AOD, FULL_SCREEN_AOD_UNKNOWN);
        return state == FULL_SCREEN_AOD_UNKNOWN;
    }

    public static String getFoldScreenSizeExtValue() {
        return SystemPropertiesEx.get("msc.config.fold_disp");
    }

    public static int convertClockType(int type) {
        // Maps stored clock style codes to the extended clock types used elsewhere: 20 and any
        // unlisted code give 2, 10/100/200 give 5, 1000 gives 3, and the listed groups give 4, 6
        // or 7. For example, 1021 maps to 4.
        switch (type) {
            case 20 :
                return 2;
            case 10 :
            case 100 :
            case 200 :
                return 5;
            case 1000 :
                return 3;
            case 11 :
            case 12 :
            case 13 :
            case 18 :
            case 102 :
            case 103 :
            case 1021 :
                return 4;
            case 101 :
            case 104 :
                return 6;
            case 14 :
            case 15 :
            case 16 :
            case 17 :
            case 105 :
            case 106 :
            case 107 :
            case 108 :
            case 109 :
            case 110 :
                return 7;
            default :
                return 2;
        }
    }

    public static int getDualSpaceOneDrawable(Context context) {
        return R.drawable.ic_dual_clock_spacing_1;
    }

    public static int getDualSpaceTwoDrawable(Context context) {
        return R.drawable.ic_dual_clock_spacing_2;
    }

    public static boolean isLinearGradientFromX(int type) {
        // Every type except 2, 3 and 5 uses a gradient along x.
        return (type != 2 && type != 3 && type != 5);
    }

    /**
     * is valid state of tap or slide to turn on screen.
     *
     * @param state state to check
     * @return true is valid;false is unknown
     */
    public static boolean isValidStateOfTapOrSlideTurnOnScreen(int state) {
        // Only 0 and 1 are valid; any other value, including -1, is treated as unknown.
        return (state == 0 || state == 1);
    }
}
