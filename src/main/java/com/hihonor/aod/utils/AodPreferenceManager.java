/*
 * Keeps the selected AOD clock theme in one private SharedPreferences file. The theme record comes
 * from a preset, a vmall or ecota source, or an online theme package that is unzipped and read
 * from its theme.xml. The online path runs in parseOnThemeStyle in a fixed order, because each
 * step reads fields the one before it set: parseThemeXml fills an HnThemeInfo, reCalculateInfoType
 * turns the declared clock value into an internal type, isParseOnThemeStyleRight filters the
 * result, and initThemeDrawable fills comma-joined resource name lists. setSharePreferences then
 * clears and rewrites the theme keys and mirrors them into a Bundle; non-owner users send that
 * Bundle to AODService, while the owner bumps a secure version counter that initlize checks. State
 * shared across calls is the lazily created singleton, the static list of parsed online themes and
 * a cached theme authority string.
 */
package com.hihonor.aod.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Xml;

import com.hihonor.aod.AODService;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.CommonData;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.ui.SwitchTimeStyleActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * Save the clock style related information to the SharedPreference and read it
 * from SharedPreference when read is needed
 */
public class AodPreferenceManager {
    private static final String TAG = "AodPreferenceManager";
    /**
     * Monitor for getInstance, so two threads racing on the first call cannot each build an
     * instance.
     */
    private static final Object LOCK = new Object();
    /**
     * Created on the first getInstance call and then reused; later calls ignore their context
     * argument.
     */
    private static AodPreferenceManager sInstance;
    /**
     * Shared by every caller through getHnThemeInfoList. parseOnThemeStyle clears it and adds the
     * parsed online theme, and deleteOnlineThemes and initlize clear it. Being copy-on-write, it
     * lets a reader iterate a snapshot while one of these writers changes it.
     */
    private static List<HnThemeInfo> sHnThemeInfoList = new CopyOnWriteArrayList<>();
    /**
     * Application context when one exists, else the caller's context; parseOnThemeStyle, initlize
     * and the big-data report use this field instead of a passed context.
     */
    private Context mContext = null;
    /**
     * Separator between resource names in the digit and analog lists built in this class.
     */
    public static final String SPLIT_COMMA = ",";
    /**
     * Used both as a preference key holding mStyleName and as the Settings.Secure key that
     * receives the chosen style name.
     */
    public static final String STYLE_NAME = "style_name";
    private static final String ART_ITEM_STYLE_NAME = "item_style_name";
    /**
     * Preference key for mIsPreset. deleteOnlineThemes reads it with default true, so a file
     * without this key counts as preset.
     */
    public static final String CLOCK_PRESETED = "preseted";
    private static final String FONT_COLOR = "font_color";
    public static final String VERTICAL_BG_FG_TYPE = "bg_fg_type";
    /**
     * Preference key for the internal clock type mType. It has the same text as HNTHEME_STYLE,
     * which is used instead as an XML attribute name.
     */
    private static final String CLOCK_STYLE = "style";
    /**
     * Preference key for mName; initlize treats its presence, together with a positive version
     * counter, as proof that a theme was saved.
     */
    private static final String CLOCK_STYLE_NAME = "name";
    private static final String BRAND_CUSTOMISED = "brand_customised";
    public static final String PRODUCT_CUSTOMIZED = "product_customized";
    public static final String VMALL_CUSTOMIZED = "vmall_customized";
    public static final String IS_BATTERY_VARY = "batteryVary";
    public static final String IS_ANIMATIONABLE = "is_animationable";
    private static final String ANIMATIONABLE = "animationable";
    public static final String ANIMATION_RES = "animation_res";
    public static final String ANIMATION_NUM = "animation_num";
    public static final String ANIMATION_DURATION = "animation_duration";
    public static final String BITMAP_LENGTH = "bitmap_length";
    public static final String BYTE_COUNT = "bitmap_byte_count";
    public static final String BYTE_COUNT_DUAL = "bitmap_byte_count_dual";
    public static final String CLIP_START_INDEX = "clip_start_index";
    /**
     * setSharePreferences writes this key as 0 on every save.
     */
    public static final String ADAPTERITEM_POSITION_ID = "adapteritem_position_id";
    private static final String HAS_SECOND = "hassecond";
    private static final String BG_RES = "bg_res";
    /**
     * Background resource name assigned to mBgRes whenever a theme.xml tag carries a background
     * attribute.
     */
    private static final String AOD_PATTERN_BG_RES = "digit_bg";
    private static final String DIGIT_DUAL_RES = "digit_dual_res";
    private static final String DIGIT_SINGLE_RES = "digit_single_res";
    private static final String ANALOG_DUAL_RES = "analog_dual_res";
    private static final String ANALOG_SINGLE_RES = "analog_single_res";
    /**
     * Last path segment of the content URI queried for the AOD display name.
     */
    private static final String TABLE_NAME = "moduleInfo";
    private static final String ANIM_RES = "anim_res";
    private static final String ANIM_NUM = "anim_num";
    /**
     * Attribute names that parseThemeXml looks for on every start tag of theme.xml, down to the
     * clock attribute below.
     */
    private static final String HNTHEME_FONT_COLOR = "fontcolor";
    private static final String HNTHEME_TIME_COLOR = "timecolor";
    private static final String HNTHEME_BACKGROUND = "background";
    private static final String HNTHEME_FOREGROUND = "foreground";
    public static final String HNTHEME_STYLE = "style";
    private static final String HNTHEME_TYPE = "clock";
    /**
     * SPLASH, USER_DIR and DOWNLOAD_DIR are joined with user id 0 in parseOnThemeStyle to form the
     * unzip destination.
     */
    private static final String SPLASH = "/";
    private static final String USER_DIR = "/data/user_de/";
    private static final String DOWNLOAD_DIR = "com.hihonor.aod/downloadtheme/";
    private static final int COPY_BYTE_SIZE = 5 * 1024;

    private static final int VERTICAL_THEME_TYPE_DIFF_SP_TYPE = 2;
    /**
     * The DRAWABLE_TYPE values are part indexes passed to UiUtils.getAnalogResNameByType, with 0
     * as the third part. DRAWABLE_TYPE_PLATE also serves as the theme.xml clock value 1 in
     * reCalculateInfoType.
     */
    private static final int DRAWABLE_TYPE_PLATE = 1;
    private static final int DRAWABLE_TYPE_HOUR = 2;
    /**
     * VERTICAL_THEME_TYPE, ART_THEME_TYPE and LINKAGE_ANIMATION_THEME_TYPE are clock values from
     * theme.xml that reCalculateInfoType maps to internal types.
     */
    private static final int VERTICAL_THEME_TYPE = 3;
    /**
     * Font color given to preset records built without location info.
     */
    private static final int DEFAULT_COLOR = -1;
    private static final int DRAWABLE_TYPE_SECOND = 3;
    private static final int ART_THEME_TYPE = 4;
    private static final int LINKAGE_ANIMATION_THEME_TYPE = 5;
    public static final String SHAPE_OTA_STATE = "shape_ota_state";
    /**
     * DATE_LEFT, DATE_TOP and DYNAMIC_PIC_HEIGHT are read back from the Bundle that
     * ArtSignatureImageUtils fills for signature themes, then copied into the preferences.
     */
    public static final String DATE_LEFT = "date_left";
    public static final String DATE_TOP = "date_top";
    public static final String DYNAMIC_PIC_HEIGHT = "dynamic_pic_height";
    /**
     * Preference keys for the Point that AnimationUtils.getDrawableWidth returns for animated
     * themes.
     */
    public static final String DRAWABLE_WIDTH = "drawable_width";
    public static final String DRAWABLE_HEIGHT = "drawable_height";

    /**
     * Values of mName. digitclock selects the digit resource lists in initThemeDrawable;
     * analogclock gets type 1000 in reCalculateInfoType and is the only name whose analog lists
     * setSharePreferences stores.
     */
    public static final String HNTHEME_UNKOWN_CLOCK_STYLE = "OnlineDefaultClock";
    public static final String HNTHEME_DIGITAL_CLOCK_STYLE = "digitclock";
    public static final String HNTHEME_ANALOG_CLOCK_STYLE = "analogclock";
    public static final String HNTHEME_ART_CLOCK_STYLE = "artstyleclock";

    /**
     * Private, so instances come only from getInstance.
     */
    private AodPreferenceManager(Context context) {
        mContext = context.getApplicationContext();
        if (null == mContext) {
            mContext = context;
        }
    }

    /**
     * Filled lazily by getThemeAuthority; volatile, so a value stored by one thread is visible to
     * the others.
     */
    private static volatile String sThemeAuthority;

    /**
     * Non-preset digit resource names. Horizontal lists join digits 0 through 9 and then the
     * colon; vertical lists join only the ten digits.
     */
    private static final String SINGLE_DIGITAL_0_NAME = "single_number_0";
    private static final String SINGLE_DIGITAL_1_NAME = "single_number_1";
    private static final String SINGLE_DIGITAL_2_NAME = "single_number_2";
    private static final String SINGLE_DIGITAL_3_NAME = "single_number_3";
    private static final String SINGLE_DIGITAL_4_NAME = "single_number_4";
    private static final String SINGLE_DIGITAL_5_NAME = "single_number_5";
    private static final String SINGLE_DIGITAL_6_NAME = "single_number_6";
    private static final String SINGLE_DIGITAL_7_NAME = "single_number_7";
    private static final String SINGLE_DIGITAL_8_NAME = "single_number_8";
    private static final String SINGLE_DIGITAL_9_NAME = "single_number_9";
    private static final String SINGLE_COLON_NAME = "single_colon";

    /**
     * Dual counterparts, joined in the same order into mDigitalDualRes.
     */
    private static final String DUAL_DIGITAL_0_NAME = "dual_number_0";
    private static final String DUAL_DIGITAL_1_NAME = "dual_number_1";
    private static final String DUAL_DIGITAL_2_NAME = "dual_number_2";
    private static final String DUAL_DIGITAL_3_NAME = "dual_number_3";
    private static final String DUAL_DIGITAL_4_NAME = "dual_number_4";
    private static final String DUAL_DIGITAL_5_NAME = "dual_number_5";
    private static final String DUAL_DIGITAL_6_NAME = "dual_number_6";
    private static final String DUAL_DIGITAL_7_NAME = "dual_number_7";
    private static final String DUAL_DIGITAL_8_NAME = "dual_number_8";
    private static final String DUAL_DIGITAL_9_NAME = "dual_number_9";
    private static final String DUAL_COLON_NAME = "dual_colon";

    /**
     * Preseted 预置数据
     */
    private static final String PRE_SINGLE_DIGITAL_0_NAME = "pre_single_number_0";
    private static final String PRE_SINGLE_DIGITAL_1_NAME = "pre_single_number_1";
    private static final String PRE_SINGLE_DIGITAL_2_NAME = "pre_single_number_2";
    private static final String PRE_SINGLE_DIGITAL_3_NAME = "pre_single_number_3";
    private static final String PRE_SINGLE_DIGITAL_4_NAME = "pre_single_number_4";
    private static final String PRE_SINGLE_DIGITAL_5_NAME = "pre_single_number_5";
    private static final String PRE_SINGLE_DIGITAL_6_NAME = "pre_single_number_6";
    private static final String PRE_SINGLE_DIGITAL_7_NAME = "pre_single_number_7";
    private static final String PRE_SINGLE_DIGITAL_8_NAME = "pre_single_number_8";
    private static final String PRE_SINGLE_DIGITAL_9_NAME = "pre_single_number_9";
    private static final String PRE_SINGLE_COLON_NAME = "pre_single_colon";

    private static final String PRE_DUAL_DIGITAL_0_NAME = "pre_dual_number_0";
    private static final String PRE_DUAL_DIGITAL_1_NAME = "pre_dual_number_1";
    private static final String PRE_DUAL_DIGITAL_2_NAME = "pre_dual_number_2";
    private static final String PRE_DUAL_DIGITAL_3_NAME = "pre_dual_number_3";
    private static final String PRE_DUAL_DIGITAL_4_NAME = "pre_dual_number_4";
    private static final String PRE_DUAL_DIGITAL_5_NAME = "pre_dual_number_5";
    private static final String PRE_DUAL_DIGITAL_6_NAME = "pre_dual_number_6";
    private static final String PRE_DUAL_DIGITAL_7_NAME = "pre_dual_number_7";
    private static final String PRE_DUAL_DIGITAL_8_NAME = "pre_dual_number_8";
    private static final String PRE_DUAL_DIGITAL_9_NAME = "pre_dual_number_9";
    private static final String PRE_DUAL_COLON_NAME = "pre_dual_colon";

    /**
     * Vertical preset names have no colon entry. Non-preset vertical themes reuse the plain single
     * and dual names above instead of vertical-specific ones.
     */
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_0_NAME = "pre_vertical_single_number_0";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_1_NAME = "pre_vertical_single_number_1";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_2_NAME = "pre_vertical_single_number_2";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_3_NAME = "pre_vertical_single_number_3";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_4_NAME = "pre_vertical_single_number_4";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_5_NAME = "pre_vertical_single_number_5";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_6_NAME = "pre_vertical_single_number_6";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_7_NAME = "pre_vertical_single_number_7";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_8_NAME = "pre_vertical_single_number_8";
    private static final String PRE_VERTICAL_SINGLE_DIGITAL_9_NAME = "pre_vertical_single_number_9";

    private static final String PRE_VERTICAL_DUAL_DIGITAL_0_NAME = "pre_vertical_dual_number_0";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_1_NAME = "pre_vertical_dual_number_1";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_2_NAME = "pre_vertical_dual_number_2";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_3_NAME = "pre_vertical_dual_number_3";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_4_NAME = "pre_vertical_dual_number_4";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_5_NAME = "pre_vertical_dual_number_5";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_6_NAME = "pre_vertical_dual_number_6";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_7_NAME = "pre_vertical_dual_number_7";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_8_NAME = "pre_vertical_dual_number_8";
    private static final String PRE_VERTICAL_DUAL_DIGITAL_9_NAME = "pre_vertical_dual_number_9";

    /**
     * get the single instance of this class
     *
     * @param context context
     * @return the instance of this class
     */
    public static AodPreferenceManager getInstance(Context context) {
        // The whole check-and-create runs under LOCK. The singleton keeps the application context
        // of whichever call created it.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new AodPreferenceManager(context);
            }
            return sInstance;
        }
    }

    /**
     * deleteOnlineThemes
     *
     * @param context context
     */
    public void deleteOnlineThemes(Context context) {
        // Only the owner user, id 0, clears or resets themes; other users return with the list
        // untouched.
        if (OsUtils.getCurrentUser() != 0) {
            return;
        }

        if (sHnThemeInfoList != null) {
            // Drops the cached online theme records before the preset flag is checked.
            sHnThemeInfoList.clear();
        }

        SharedPreferences sharedPrefs = getThemeSharePreferences(context);

        // A missing key reads as preset, so defaults are reloaded only when the last saved theme
        // was marked non-preset.
        boolean isPrested = sharedPrefs.getBoolean(CLOCK_PRESETED, true);
        if (!isPrested) {
            updateToDefaultThemes(context);
        }
    }

    /**
     * get the default styles when updated having no internet theme
     *
     * @param context context
     */
    private void updateToDefaultThemes(Context context) {
        // A null context is ignored without logging.
        if (null == context) {
            return;
        }

        // Default style loading is delegated to ThemeParserUtils, and the status bar height is
        // recomputed after it.
        ThemeParserUtils.getDefaultStyle(context);

        UiUtils.initStatusBarHeight(context);
    }

    /**
     * create the theme information of a preset item
     *
     * @param styleName   styleName
     * @param adapterType adapterType
     * @param info        info of location
     * @return the structure that contains theme information
     */
    public HnThemeInfo initHnThemeInfoForPreseatedItems(String styleName, int adapterType, LocationInfo info) {
        // Builds a preset record entirely from adapterType. styleName becomes mName, which
        // initThemeDrawable compares against digitclock to choose between the digit and analog
        // lists.
        HnThemeInfo hnThemeInfo = new HnThemeInfo();
        hnThemeInfo.mName = styleName;
        hnThemeInfo.mIsPreset = true;
        hnThemeInfo.mType = UiUtils.getSpTypeByAdapterItemType(adapterType);
        // With non-null info the font color keeps the constructor's 0.
        if (null == info) {
            hnThemeInfo.mFontColor = DEFAULT_COLOR;
        }

        // mBgRes is set only for adapter types that UiUtils reports as having a background;
        // otherwise it stays empty, and setSharePreferences then writes no bg_res key.
        if (UiUtils.isStyleHasBackground(adapterType)) {
            hnThemeInfo.mBgRes = UiUtils.getThemeBgDrawablNameByType(adapterType);
        }

        // Both style types come from UiUtils; the second boolean selects the vertical variant.
        int horizontalType = UiUtils.getCurrentStyle(false, false, adapterType);
        int verticalType = UiUtils.getCurrentStyle(false, true, adapterType);

        // For digit names both calls write the same lists. For other names each call overwrites
        // both mAnalogSingleRes and mAnalogDualRes, so the vertical call, made second with isDual
        // true, decides the values that end up in the record.
        initThemeDrawable(hnThemeInfo, horizontalType, false);
        initThemeDrawable(hnThemeInfo, verticalType, true);

        return hnThemeInfo;
    }

    /**
     * get the list of HnThemeInfo
     *
     * @return the list of HnThemeInfo
     */
    public List<HnThemeInfo> getHnThemeInfoList() {
        // Returns the shared static list itself, so a change made through it is seen by every
        // other caller.
        return sHnThemeInfoList;
    }

    /**
     * initlize for SharedPreference when user switches to a new user
     *
     * @param context context
     */
    public void initlize(Context context) {
        // This counter goes up by one on every owner save in setSharePreferences; 0 means no save
        // has been counted yet.
        int currentVersion = OsUtils.getSecurityInt(mContext, "aod_theme_version", 0);
        HnLog.i(TAG, "initlize for currentVersion is : " + currentVersion);
        SharedPreferences sharedPrefs = getThemeSharePreferences(context);
        String name = sharedPrefs.getString(CLOCK_STYLE_NAME, null);
        // The early return needs both a stored name and a positive counter. A stored name with
        // counter 0 still clears the list and, for the owner, reloads the defaults.
        if (null != name && currentVersion > 0) {
            return; // we have init at least one theme, do nothing
        }
        if (null != sHnThemeInfoList) {
            sHnThemeInfoList.clear();
        }
        // The list is cleared for every user, but only the owner goes on to reload the defaults.
        if (OsUtils.getCurrentUser() != 0) {
            return;
        }
        updateToDefaultThemes(context);
    }

    /**
     * update the information of the online theme
     *
     * @param context context
     */
    public void updateOnlineThemes(Context context) {
        // Null context and non-owner users stop here, before any resource lookup.
        if (null == context || OsUtils.getCurrentUser() != 0) {
            HnLog.i(TAG, "updateOnlineThemes failed context == null or user isn't owner ");
            return;
        }

        Resources res = context.getResources();
        // Looks up the platform's doze component string by name in the android package, since it
        // is not part of this app's generated resources.
        int id = res.getIdentifier("config_dozeComponent", "string", "android");
        String configDoze = res.getString(id);
        // Tries the cached display name first and falls back to a provider query; the result is
        // the key into the big-theme map below.
        String aodName = getAodNameFromThemeMgr(context);
        HnLog.i(TAG, "updateOnlineThemes get aod name from theme db name= " + aodName + ",configDoze="
                + configDoze);

        // The preset list is read before the branch, but only the big-theme branch uses it.
        List<HnThemeInfo> presetList = ThemeParserUtils.getPresetThemeInfos(context);

        // Big-theme branch: the doze component must equal one of the two component names and the
        // AOD name must be a key of BrandPresetThemeUtils.getBigThemeStyles(). In every other case
        // the online package is parsed instead.
        if (null != configDoze && (configDoze
                .equals("com.android.systemui/com.hihonor.keyguard.doze.FakeDreamService")
                || configDoze.equals("com.hihonor.aod/.doze.DozeService"))
                && BrandPresetThemeUtils.getBigThemeStyles().containsKey(aodName)) {
            //add default one big theme aod name
            String defaultStyleName = (String) BrandPresetThemeUtils.getBigThemeStyles().get(aodName);
            HnThemeInfo hnThemeInfo = null;
            // Picks the first preset whose style name equals the mapped default; the loop stops at
            // the first match.
            for (HnThemeInfo info : presetList) {
                if (defaultStyleName.equals(info.getStyleName())) {
                    hnThemeInfo = info;
                    break;
                }
            }
            // Without a matching preset, the preferences, the secure setting and the status bar
            // height are left as they were.
            if (null == hnThemeInfo) {
                HnLog.w(TAG, "updateOnlineThemes get null hnThemeInfo");
                return;
            }

            // Marks the theme as chosen before saving it, then publishes its style name to
            // Settings.Secure and updates the settings entry image.
            ThemeParserUtils.setChosenThemeInfo(hnThemeInfo);

            // getInstance returns this same singleton, so this saves through this object with byte
            // counts recomputed, since isUseByte is false.
            getInstance(context).setSharePreferences(hnThemeInfo, context, false);

            Settings.Secure.putString(context.getContentResolver(), STYLE_NAME, defaultStyleName);

            BitmapUtils.setSettingsEntryImage(context, hnThemeInfo);

            HnLog.i(TAG, "add one big theme styles " + defaultStyleName);
        } else {
            // Online branch: needUnzip true makes parseOnThemeStyle unzip the package before
            // parsing; it returns null when any of its checks fails.
            HnThemeInfo hnThemeInfo = parseOnThemeStyle(true);
            if (null != hnThemeInfo) {
                // The extra is attached to the record and stored under its style name, between the
                // deSerialize and serialize calls on SerializeUtil.
                SerializeUtil.deSerialize(true, true);
                ThemeInfoExtra extra = new ThemeInfoExtra(hnThemeInfo);
                hnThemeInfo.setInfoExtra(extra);
                SerializeUtil.addItem(hnThemeInfo.getStyleName(), extra);
                SerializeUtil.serialize();

                ThemeParserUtils.setChosenThemeInfo(hnThemeInfo);
                setSharePreferences(hnThemeInfo, context, false);
                //Report BigData
                int type = CommonUtils.convertClockType(hnThemeInfo.mType);
                // The reported value is the internal mType after conversion by CommonUtils, sent
                // under ClockType with event id 213.
                ArrayMap<String, String> bigDataMessage = new ArrayMap<>();
                bigDataMessage.put("ClockType", String.valueOf(type));
                BigDataReporter.report(mContext, 213, bigDataMessage);
                BitmapUtils.setSettingsEntryImage(context, hnThemeInfo);
            } else {
                HnLog.i(TAG, "updateOnlineThemes parseOnThemeStyle result null !!");
            }
            // The status bar height is recomputed whether or not parsing succeeded, but only on
            // this branch.
            UiUtils.initStatusBarHeight(context);
        }
    }

    /**
     * updateVmallThemes
     *
     * @param context context
     */
    public void updateVmallThemes(Context context) {
        // A null context, or no vmall theme from ThemeParserUtils, leaves everything unchanged.
        if (null == context) {
            return;
        }
        HnThemeInfo hnThemeInfo = ThemeParserUtils.getVmallThemeInfo(context);
        if (null == hnThemeInfo) {
            return;
        }
        // set current clock as the default one
        ThemeParserUtils.setChosenThemeInfo(hnThemeInfo);
        setSharePreferences(hnThemeInfo, context, false);

        BitmapUtils.setSettingsEntryImage(context, hnThemeInfo);
        UiUtils.initStatusBarHeight(context);
    }

    /**
     * update the ecota information of theme
     *
     * @param context context
     * @return HnThemeInfo the information of theme
     */
    public HnThemeInfo getEcotaTheme(Context context) {
        // Runs the same steps as updateVmallThemes. It also records the style name in the separate
        // ecota preference file before saving, and it returns the record, or null when there is
        // none.
        if (null == context) {
            return null;
        }
        HnThemeInfo hnThemeInfo = ThemeParserUtils.getVmallThemeInfo(context);
        if (null == hnThemeInfo) {
            return null;
        }
        setStringPreferences(context, "com.hihonor.aod.ecota", "ecota_style_name",
                hnThemeInfo.getStyleName());
        // set current clock as the default one
        ThemeParserUtils.setChosenThemeInfo(hnThemeInfo);
        setSharePreferences(hnThemeInfo, context, false);

        BitmapUtils.setSettingsEntryImage(context, hnThemeInfo);
        UiUtils.initStatusBarHeight(context);

        return hnThemeInfo;
    }

    /**
     * Every theme key lives in this one private file. A null context yields null and an error log.
     */
    public SharedPreferences getThemeSharePreferences(Context context) {
        if (context == null) {
            HnLog.e(TAG, "getThemeSharePreferences error: context is null");
            return null;
        }
        return context.getSharedPreferences("com.hihonor.aod.theme_preferences", Context.MODE_PRIVATE);
    }

    /**
     * parseOnThemeStyle
     *
     * @param needUnzip  boolean if need to unzip
     * @return HnThemeInfo
     */
    public HnThemeInfo parseOnThemeStyle(boolean needUnzip) {
        // The stored style name and type read here are the ones written by the previous
        // setSharePreferences call.
        SharedPreferences shared = getInstance(mContext).getThemeSharePreferences(mContext);
        String styleName = shared.getString(STYLE_NAME, "");
        int clockType = shared.getInt(CLOCK_STYLE, 0);
        HnLog.i(TAG, "parseOnThemeStyle isNeedUnzip" + needUnzip + ",and styleName =" + styleName + "and clockType="
                + clockType);
        // True only for a saved online record, whose style name parseThemeXml set to onlineClock,
        // stored with type 16. Such a record may be parsed even when the owner theme directory is
        // missing.
        boolean isOnlineClock = "onlineClock".equals(styleName)
                && clockType == 16;
        // Stops only when the theme directory is missing and the stored theme is not that online
        // record. For example, stored onlineClock with type 13 and no directory returns null here.
        if (!isCurrentThemePathExisted() && !isOnlineClock) {
            HnLog.i(TAG, "parseOnThemeStyle current theme path does not exist.");
            return null;
        }

        // The destination is under user 0, whatever the current user is.
        final String destThemeDir = USER_DIR + 0 + SPLASH + DOWNLOAD_DIR;
        // With needUnzip false, files left by an earlier unzip are read without the two existence
        // checks below.
        if (needUnzip) {
            ZipUtil.unZipFileToCache(getThemeUserOwnerDir(), destThemeDir, null);

            // After unzipping, both theme.xml and the xxhdpi drawable folder must exist for
            // parsing to continue.
            boolean isThemeXmlExisted = isThemeXmlExisted(destThemeDir);
            boolean isThemeDrawablesExisted = isThemeDrawablesExisted(destThemeDir);
            if (!isThemeXmlExisted || !isThemeDrawablesExisted) {
                HnLog.e(TAG, "parseOnThemeStyle unzip error:" + destThemeDir);
                return null;
            }
        }

        // Fresh record with constructor defaults; parseThemeXml overwrites only the fields whose
        // attributes appear in the file.
        HnThemeInfo hnThemeInfo = new HnThemeInfo();
        parseThemeXml(hnThemeInfo, destThemeDir);

        if (hnThemeInfo.getName() == null) {
            HnLog.e(TAG, "parseOnThemeStyle error.");
            return null;
        }
        // Must run before the support check and initThemeDrawable, because both compare mType
        // against internal values such as 101 and 104, not against the raw clock value.
        reCalculateInfoType(hnThemeInfo);
        if (!isParseOnThemeStyleRight(hnThemeInfo)) {
            return null;
        }

        // The id depends on SwitchTimeStyleActivity.IS_5G_PRODUCT: TYPE_COUNT when it is set,
        // TYPE_COUNT + 1 otherwise.
        if (SwitchTimeStyleActivity.IS_5G_PRODUCT) {
            hnThemeInfo.mId = SwitchTimeStyleActivity.TYPE_COUNT;
        } else {
            hnThemeInfo.mId = SwitchTimeStyleActivity.TYPE_COUNT + 1;
        }
        // For an analog record, the first call builds the single list from 13 and the dual list
        // from 113. The second call, with isDual true, then builds the dual list from 213 and the
        // single list from 213 % 100 = 13, so the final lists come from 13 and 213. Digit records
        // ignore these numbers.
        initThemeDrawable(hnThemeInfo, 13, false);
        initThemeDrawable(hnThemeInfo, 213, true);

        String name = getAodNameFromThemeMgr(mContext);
        // Publishes the theme manager's name to Settings.Secure only when it is non-empty and is
        // not default in any letter case.
        if (!TextUtils.isEmpty(name) && !"default".equalsIgnoreCase(name)) {
            Settings.Secure.putString(mContext.getContentResolver(), STYLE_NAME, name);
        }
        HnLog.i(TAG, "parseOnThemeStyle add one online theme aod name " + name);
        // The list is reset so that, right after the add, the new online theme is its only entry,
        // tagged with category 7.
        if (sHnThemeInfoList != null) {
            sHnThemeInfoList.clear();
        }

        hnThemeInfo.setCategory(7);
        sHnThemeInfoList.add(hnThemeInfo);

        return hnThemeInfo;
    }

    /**
     * Three rejection rules are checked in order: type 101 whose background and foreground types
     * differ, which is logged; type 101 or 104 while CommonUtils.SUPPORT_CHINESE_STYLE is false;
     * and type 14 while CommonUtils.SUPPORT_FOREST_STYLE is false. For example, type 101 with
     * background 2 and foreground 2 passes the first rule and then depends on the first flag.
     */
    private boolean isParseOnThemeStyleRight(HnThemeInfo hnThemeInfo) {
        if (hnThemeInfo.getType() == 101
                && hnThemeInfo.getBgType() != hnThemeInfo.getFgType()) {

            HnLog.e(TAG, "parseOnThemeStyle error: vertical clock, but foreground = "
                    + hnThemeInfo.getFgType() + " background = " + hnThemeInfo.getBgType());
            return false;

        } else if ((hnThemeInfo.getType() == 101
                || hnThemeInfo.getType() == 104)
                && !CommonUtils.SUPPORT_CHINESE_STYLE) {

            return false;
        } else if (hnThemeInfo.getType() == 14
                && !CommonUtils.SUPPORT_FOREST_STYLE) {

            return false;
        }

        return true;
    }

    /**
     * The owner user's theme directory, used both as the zip source and for the existence test.
     */
    private String getThemeUserOwnerDir() {
        return "/data/themes/0/com.hihonor.aod";
    }

    private boolean isCurrentThemePathExisted() {
        File destThemeFile = new File(getThemeUserOwnerDir());
        if (destThemeFile.exists()) {
            return true;
        }
        return false;
    }

    private boolean isThemeXmlExisted(String destThemeDir) {
        String destThemeXmlPath = destThemeDir + "/theme.xml";
        File destThemeXmlFile = new File(destThemeXmlPath);
        if (destThemeXmlFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Only the presence of the xxhdpi drawable folder is checked, not what it contains.
     */
    private boolean isThemeDrawablesExisted(String destThemeDir) {
        String drawables = destThemeDir + "/res/drawable-xxhdpi";
        File destThemeDrawablesFile = new File(drawables);
        if (destThemeDrawablesFile.exists()) {
            return true;
        }
        return false;
    }

    // map the clock type declared in theme.xml to the internal style type
    private void reCalculateInfoType(HnThemeInfo info) {
        HnLog.i(TAG, "reCalculateInfoType info.mName=" + info.mName + ",info.mType=" + info.mType);
        // Digit mapping from the clock value: 1 gives background + 10, with 12 bumped to 13, so
        // background 2 or 3 both give 13. 3 gives 101, 4 gives 103, 5 gives 16, and any other
        // value gives background + 10, so background 4 gives 14.
        if (HNTHEME_DIGITAL_CLOCK_STYLE.equals(info.mName)) {
            if (info.mType == DRAWABLE_TYPE_PLATE) {
                info.mType = info.mBgType + 10;
                if (info.mType == 12) {
                    info.mType = 13;
                }
            } else if (info.mType == VERTICAL_THEME_TYPE) {
                info.mType = info.mType + 98;
            } else if (info.mType == ART_THEME_TYPE) {
                info.mType = 103;
            } else if (info.mType == LINKAGE_ANIMATION_THEME_TYPE) {
                info.mType = 16;
            } else {
                info.mType = info.mBgType + 10;
            }
        }
        // Analog themes get 1000 whatever clock value was declared; any other name keeps the raw
        // parsed value.
        if (HNTHEME_ANALOG_CLOCK_STYLE.equals(info.mName)) {
            info.mType = 1000;
        }
        HnLog.i(TAG, "reCalculateInfoType finish,info.mType=" + info.mType);
    }

    private void parseThemeXml(HnThemeInfo hnThemeInfo, String destThemeDir) {
        // A missing file leaves the record as constructed, so mName and mStyleName stay empty.
        String path = destThemeDir + "/theme.xml";
        HnLog.i(TAG, "parseThemeXml path=" + path);
        File file = new File(path);
        if (!file.exists()) {
            HnLog.i(TAG, "parseThemeXml base path does not exist.");
            return;
        }
        // setSharePreferences stores this onlineClock style name, and parseOnThemeStyle compares
        // it later when deciding whether to go on without a theme directory.
        hnThemeInfo.mIsPreset = false;
        hnThemeInfo.mStyleName = "onlineClock";
        HnLog.i(TAG, "parseThemeXml set onlineClock styleName");

        InputStream is = null;
        try {
            is = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            int event = parser.next();
            // Every start tag is searched for every attribute. A later tag with the same attribute
            // overwrites the earlier value, and attributes a tag lacks leave earlier values in
            // place.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // The style attribute replaces mName, and that value is what
                    // reCalculateInfoType and initThemeDrawable branch on.
                    String styleValue = parser.getAttributeValue(null, HNTHEME_STYLE);
                    if (null != styleValue) {
                        hnThemeInfo.mName = styleValue;
                    }
                    String clockTypeValue = parser.getAttributeValue(null, HNTHEME_TYPE);
                    if (null != clockTypeValue) {
                        // A non-numeric clock, background or foreground value throws
                        // NumberFormatException, and a malformed color throws
                        // IllegalArgumentException. Both are caught below and end the parsing.
                        hnThemeInfo.mType = Integer.parseInt(clockTypeValue);
                    }
                    String fontColorValue = parser.getAttributeValue(null, HNTHEME_FONT_COLOR);
                    if (null != fontColorValue) {
                        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a color name it knows.
                        hnThemeInfo.mFontColor = Color.parseColor(fontColorValue);
                    }
                    String timeColorValue = parser.getAttributeValue(null, HNTHEME_TIME_COLOR);
                    if (null != timeColorValue) {
                        hnThemeInfo.mTimeColor = Color.parseColor(timeColorValue);
                    }
                    String backgroundValue = parser.getAttributeValue(null, HNTHEME_BACKGROUND);
                    if (null != backgroundValue) {
                        // mBgType feeds the background + 10 rule in reCalculateInfoType. mBgRes is
                        // set alongside it, so setSharePreferences stores a bg_res key for this
                        // theme.
                        hnThemeInfo.mBgType = Integer.parseInt(backgroundValue);
                        hnThemeInfo.mBgRes = AOD_PATTERN_BG_RES;
                    }
                    String foreGroundValue = parser.getAttributeValue(null, HNTHEME_FOREGROUND);
                    if (null != foreGroundValue) {
                        hnThemeInfo.mFgType = Integer.parseInt(foreGroundValue);
                    }
                    String animationableValue = parser.getAttributeValue(null, ANIMATIONABLE);
                    if (animationableValue != null) {
                        // Boolean.parseBoolean gives true only for true in any letter case; any
                        // other text, such as yes or 1, gives false.
                        hnThemeInfo.mIsAnimationable = Boolean.parseBoolean(animationableValue);
                    }
                    String animationRes = parser.getAttributeValue(null, ANIM_RES);
                    if (null != animationRes) {
                        hnThemeInfo.mAnimRes = animationRes;
                    }
                    String animationNum = parser.getAttributeValue(null, ANIM_NUM);
                    if (null != animationNum) {
                        // Kept as raw text; this step checks nothing about the number.
                        hnThemeInfo.mAnimNum = animationNum;
                    }
                    String hasSecondValue = parser.getAttributeValue(null, HAS_SECOND);
                    if (hasSecondValue != null) {
                        hnThemeInfo.mShowSecond = Boolean.parseBoolean(hasSecondValue);
                    }
                }
                event = parser.next();
            }
        } catch (FileNotFoundException ex) {
            HnLog.e(TAG, "parseThemeXml : FileNotFoundException");
        } catch (XmlPullParserException ex) {
            HnLog.e(TAG, "parseThemeXml : XmlPullParserException");
        } catch (IOException ex) {
            HnLog.e(TAG, "parseThemeXml : IOException");
        } catch (IllegalArgumentException ex) {
            HnLog.e(TAG, "parseThemeXml : IllegalArgumentException");
        } finally {
            // The stream closes on every path, including after a caught parse error. Fields set
            // before the error stay in the record.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    HnLog.e(TAG, "parseThemeXml:- IOE while closing stream");
                }
            }
        }
    }

    /**
     * Horizontal digit single list: eleven names, digits 0 to 9 and then the colon, with pre_
     * names for preset records. A non-preset result starts single_number_0,single_number_1 and
     * ends single_number_9,single_colon.
     */
    private StringBuilder createHorizontalDigitalSingleRes(HnThemeInfo hnThemeInfo) {
        StringBuilder singleResName = new StringBuilder();
        if (hnThemeInfo.getPreseated()) {
            singleResName.append(PRE_SINGLE_DIGITAL_0_NAME).append(SPLIT_COMMA).append(PRE_SINGLE_DIGITAL_1_NAME)
                    .append(SPLIT_COMMA).append(PRE_SINGLE_DIGITAL_2_NAME).append(SPLIT_COMMA)
                    .append(PRE_SINGLE_DIGITAL_3_NAME).append(SPLIT_COMMA).append(PRE_SINGLE_DIGITAL_4_NAME)
                    .append(SPLIT_COMMA).append(PRE_SINGLE_DIGITAL_5_NAME).append(SPLIT_COMMA)
                    .append(PRE_SINGLE_DIGITAL_6_NAME).append(SPLIT_COMMA).append(PRE_SINGLE_DIGITAL_7_NAME)
                    .append(SPLIT_COMMA).append(PRE_SINGLE_DIGITAL_8_NAME).append(SPLIT_COMMA)
                    .append(PRE_SINGLE_DIGITAL_9_NAME).append(SPLIT_COMMA).append(PRE_SINGLE_COLON_NAME);
        } else {
            singleResName.append(SINGLE_DIGITAL_0_NAME).append(SPLIT_COMMA).append(SINGLE_DIGITAL_1_NAME)
                    .append(SPLIT_COMMA).append(SINGLE_DIGITAL_2_NAME).append(SPLIT_COMMA).append(SINGLE_DIGITAL_3_NAME)
                    .append(SPLIT_COMMA).append(SINGLE_DIGITAL_4_NAME).append(SPLIT_COMMA).append(SINGLE_DIGITAL_5_NAME)
                    .append(SPLIT_COMMA).append(SINGLE_DIGITAL_6_NAME).append(SPLIT_COMMA).append(SINGLE_DIGITAL_7_NAME)
                    .append(SPLIT_COMMA).append(SINGLE_DIGITAL_8_NAME).append(SPLIT_COMMA).append(SINGLE_DIGITAL_9_NAME)
                    .append(SPLIT_COMMA).append(SINGLE_COLON_NAME);
        }
        return singleResName;
    }

    /**
     * Same eleven-name layout, built from the dual names.
     */
    private StringBuilder createHorizontalDigitalDualRes(HnThemeInfo hnThemeInfo) {
        StringBuilder dualResName = new StringBuilder();
        if (hnThemeInfo.getPreseated()) {
            dualResName.append(PRE_DUAL_DIGITAL_0_NAME).append(SPLIT_COMMA).append(PRE_DUAL_DIGITAL_1_NAME)
                    .append(SPLIT_COMMA).append(PRE_DUAL_DIGITAL_2_NAME).append(SPLIT_COMMA)
                    .append(PRE_DUAL_DIGITAL_3_NAME).append(SPLIT_COMMA).append(PRE_DUAL_DIGITAL_4_NAME)
                    .append(SPLIT_COMMA).append(PRE_DUAL_DIGITAL_5_NAME).append(SPLIT_COMMA)
                    .append(PRE_DUAL_DIGITAL_6_NAME).append(SPLIT_COMMA).append(PRE_DUAL_DIGITAL_7_NAME)
                    .append(SPLIT_COMMA).append(PRE_DUAL_DIGITAL_8_NAME).append(SPLIT_COMMA)
                    .append(PRE_DUAL_DIGITAL_9_NAME).append(SPLIT_COMMA).append(PRE_DUAL_COLON_NAME);
        } else {
            dualResName.append(DUAL_DIGITAL_0_NAME).append(SPLIT_COMMA).append(DUAL_DIGITAL_1_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_2_NAME).append(SPLIT_COMMA).append(DUAL_DIGITAL_3_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_4_NAME).append(SPLIT_COMMA).append(DUAL_DIGITAL_5_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_6_NAME).append(SPLIT_COMMA).append(DUAL_DIGITAL_7_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_8_NAME).append(SPLIT_COMMA).append(DUAL_DIGITAL_9_NAME).append(SPLIT_COMMA)
                    .append(DUAL_COLON_NAME);
        }
        return dualResName;
    }

    /**
     * The vertical list has ten names and no colon. Only preset records get the pre_vertical_
     * names; other records get the plain horizontal names without the colon.
     */
    private StringBuilder createVerticalDigitalSingleRes(HnThemeInfo hnThemeInfo) {
        StringBuilder singleResName = new StringBuilder();
        if (hnThemeInfo.getPreseated()) {
            singleResName.append(PRE_VERTICAL_SINGLE_DIGITAL_0_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_1_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_2_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_3_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_4_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_5_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_6_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_7_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_8_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_SINGLE_DIGITAL_9_NAME);
        } else {
            singleResName.append(SINGLE_DIGITAL_0_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_1_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_2_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_3_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_4_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_5_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_6_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_7_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_8_NAME).append(SPLIT_COMMA)
                    .append(SINGLE_DIGITAL_9_NAME);
        }
        return singleResName;
    }

    /**
     * Dual counterpart of the vertical list, with the same ten-name layout.
     */
    private StringBuilder createVerticalDigitalDualRes(HnThemeInfo hnThemeInfo) {
        StringBuilder dualResName = new StringBuilder();
        if (hnThemeInfo.getPreseated()) {
            dualResName.append(PRE_VERTICAL_DUAL_DIGITAL_0_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_1_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_2_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_3_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_4_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_5_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_6_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_7_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_8_NAME).append(SPLIT_COMMA)
                    .append(PRE_VERTICAL_DUAL_DIGITAL_9_NAME);
        } else {
            dualResName.append(DUAL_DIGITAL_0_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_1_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_2_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_3_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_4_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_5_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_6_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_7_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_8_NAME).append(SPLIT_COMMA)
                    .append(DUAL_DIGITAL_9_NAME);
        }
        return dualResName;
    }

    /**
     * Digit records take the vertical lists for type 101 or 104 and the horizontal ones otherwise,
     * ignoring type and isDual. Every other mName goes to the analog builder.
     */
    private void initThemeDrawable(HnThemeInfo hnThemeInfo, int type, boolean isDual) {
        StringBuilder dualResName;
        StringBuilder singleResName;
        if (hnThemeInfo.mName.equals(HNTHEME_DIGITAL_CLOCK_STYLE)) {
            if (hnThemeInfo.getType() == 101
                    || hnThemeInfo.getType() == 104) {
                singleResName = createVerticalDigitalSingleRes(hnThemeInfo);
                dualResName = createVerticalDigitalDualRes(hnThemeInfo);
            } else {
                singleResName = createHorizontalDigitalSingleRes(hnThemeInfo);
                dualResName = createHorizontalDigitalDualRes(hnThemeInfo);
            }
            hnThemeInfo.mDigitalSingleRes = singleResName.toString();
            hnThemeInfo.mDigitalDualRes = dualResName.toString();
        } else {
            initThemeDrawableForAnalog(isDual, type, hnThemeInfo);
        }
    }

    /**
     * Each list names the parts in this order: plate, hour, part 0, and then the second part only
     * when mShowSecond is set, giving three or four names.
     */
    private void initThemeDrawableForAnalog(boolean isDual, int type, HnThemeInfo hnThemeInfo) {
        StringBuilder dualResName;
        StringBuilder singleResName;
        // With isDual true, type is read as the dual type: the dual list uses it as is and the
        // single list uses type % 100, so 213 gives 213 and 13.
        if (isDual) {
            dualResName = new StringBuilder();
            dualResName.append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_PLATE, type)).append(SPLIT_COMMA)
                    .append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_HOUR, type)).append(SPLIT_COMMA)
                    .append(UiUtils.getAnalogResNameByType(0, type));
            if (hnThemeInfo.getShowSecond()) {
                dualResName.append(SPLIT_COMMA).append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_SECOND, type));
            }
            hnThemeInfo.mAnalogDualRes = dualResName.toString();
            singleResName = new StringBuilder();
            // type is reassigned only after the dual list is built, so the dual list keeps the
            // original value.
            type = type % 100;
            singleResName.append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_PLATE, type)).append(SPLIT_COMMA)
                    .append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_HOUR, type)).append(SPLIT_COMMA)
                    .append(UiUtils.getAnalogResNameByType(0, type));
            if (hnThemeInfo.getShowSecond()) {
                singleResName.append(SPLIT_COMMA).append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_SECOND, type));
            }
            hnThemeInfo.mAnalogSingleRes = singleResName.toString();
        } else {
            // With isDual false, type is read as the single type and the dual list adds 100, so 13
            // gives 13 and 113.
            singleResName = new StringBuilder();
            singleResName.append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_PLATE, type)).append(SPLIT_COMMA)
                    .append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_HOUR, type)).append(SPLIT_COMMA)
                    .append(UiUtils.getAnalogResNameByType(0, type));
            if (hnThemeInfo.getShowSecond()) {
                singleResName.append(SPLIT_COMMA).append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_SECOND, type));
            }
            hnThemeInfo.mAnalogSingleRes = singleResName.toString();
            dualResName = new StringBuilder();
            dualResName.append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_PLATE, type + 100)).append(SPLIT_COMMA)
                    .append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_HOUR, type + 100)).append(SPLIT_COMMA)
                    .append(UiUtils.getAnalogResNameByType(0, type + 100));
            if (hnThemeInfo.getShowSecond()) {
                dualResName.append(SPLIT_COMMA).append(UiUtils.getAnalogResNameByType(DRAWABLE_TYPE_SECOND, type + 100));
            }
            hnThemeInfo.mAnalogDualRes = dualResName.toString();
        }
    }

    /**
     * set share preferences of aod
     *
     * @param hnTHemeInfo the information of theme
     * @param context     context
     * @param isUseByte   boolean
     */
    public void setSharePreferences(HnThemeInfo hnTHemeInfo, Context context, boolean isUseByte) {
        // A null record or context returns before the file is touched.
        if (null == hnTHemeInfo || null == context) {
            HnLog.i(TAG, "setSharePreferences failed hnTHemeInfo == null or context ==null");
            return;
        }
        SharedPreferences shared = getThemeSharePreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        // Clearing first makes keys that an earlier theme wrote but this one does not, such as
        // bg_res or the analog lists, disappear with this commit.
        editor.clear();
        editor.putString(CLOCK_STYLE_NAME, hnTHemeInfo.mName);
        editor.putInt(CLOCK_STYLE, hnTHemeInfo.mType);
        // The position id is reset to 0 on every save.
        editor.putInt(ADAPTERITEM_POSITION_ID, 0);
        editor.putBoolean(CLOCK_PRESETED, hnTHemeInfo.mIsPreset);
        editor.putString(DIGIT_SINGLE_RES, hnTHemeInfo.mDigitalSingleRes);
        editor.putString(DIGIT_DUAL_RES, hnTHemeInfo.mDigitalDualRes);
        editor.putInt(FONT_COLOR, hnTHemeInfo.mFontColor);
        editor.putInt(VERTICAL_BG_FG_TYPE, hnTHemeInfo.mBgType);
        editor.putString(STYLE_NAME, hnTHemeInfo.mStyleName);
        editor.putBoolean(PRODUCT_CUSTOMIZED, hnTHemeInfo.mIsBrandCustomized);
        editor.putBoolean(VMALL_CUSTOMIZED, hnTHemeInfo.mIsVmallCustomized);
        editor.putBoolean(IS_BATTERY_VARY, hnTHemeInfo.mBatteryVary);
        editor.putBoolean(IS_ANIMATIONABLE, hnTHemeInfo.mIsAnimationable);
        editor.putInt(CLIP_START_INDEX, hnTHemeInfo.getClipStartIndex());
        // Animation keys are written only for animated records. Byte counts come from the record
        // when isUseByte is set; otherwise AnimationUtils computes them, with index 0 for single
        // and 1 for dual.
        if (hnTHemeInfo.getAnimationable()) {
            editor.putString(ANIMATION_RES, hnTHemeInfo.mAnimRes);
            editor.putString(ANIMATION_NUM, hnTHemeInfo.mAnimNum);
            editor.putInt(ANIMATION_DURATION, hnTHemeInfo.mAnimDuration);
            Point point = AnimationUtils.getDrawableWidth(hnTHemeInfo, context);
            editor.putInt(DRAWABLE_WIDTH, point.x);
            editor.putInt(DRAWABLE_HEIGHT, point.y);
            HnLog.i(TAG, "setSharePreferences drawable width:" + point.x + " height:" + point.y);
            if (isUseByte) {
                editor.putInt(BYTE_COUNT, hnTHemeInfo.mByteCount);
                editor.putInt(BYTE_COUNT_DUAL, hnTHemeInfo.mByteCountDual);
            } else {
                editor.putInt(BYTE_COUNT, AnimationUtils.getBitmapByteCount(hnTHemeInfo, context)[0]);
                editor.putInt(BYTE_COUNT_DUAL, AnimationUtils.getBitmapByteCount(hnTHemeInfo, context)[1]);
            }

        }
        // The Bundle repeats the preference values for the non-owner path, where it is handed to
        // AODService instead of being read from this file.
        Bundle data = new Bundle();
        data.putString(CLOCK_STYLE_NAME, hnTHemeInfo.mName);
        data.putInt(CLOCK_STYLE, hnTHemeInfo.mType);
        data.putInt(ADAPTERITEM_POSITION_ID, 0);
        data.putBoolean(CLOCK_PRESETED, hnTHemeInfo.mIsPreset);
        data.putString(DIGIT_SINGLE_RES, hnTHemeInfo.mDigitalSingleRes);
        data.putString(DIGIT_DUAL_RES, hnTHemeInfo.mDigitalDualRes);
        data.putInt(FONT_COLOR, hnTHemeInfo.mFontColor);
        data.putInt(VERTICAL_BG_FG_TYPE, hnTHemeInfo.mBgType);
        data.putString(STYLE_NAME, hnTHemeInfo.mStyleName);
        data.putBoolean(PRODUCT_CUSTOMIZED, hnTHemeInfo.mIsBrandCustomized);

        data.putBoolean(VMALL_CUSTOMIZED, hnTHemeInfo.mIsVmallCustomized);
        data.putBoolean(IS_BATTERY_VARY, hnTHemeInfo.mBatteryVary);
        data.putBoolean(IS_ANIMATIONABLE, hnTHemeInfo.mIsAnimationable);
        if (hnTHemeInfo.getAnimationable()) {
            data.putString(ANIMATION_RES, hnTHemeInfo.mAnimRes);
            data.putString(ANIMATION_NUM, hnTHemeInfo.mAnimNum);
            data.putInt(ANIMATION_DURATION, hnTHemeInfo.mAnimDuration);
            Point point = AnimationUtils.getDrawableWidth(hnTHemeInfo, context);
            data.putInt(DRAWABLE_WIDTH, point.x);
            data.putInt(DRAWABLE_HEIGHT, point.y);
            if (isUseByte) {
                data.putInt(BYTE_COUNT, hnTHemeInfo.mByteCount);
                data.putInt(BYTE_COUNT_DUAL, hnTHemeInfo.mByteCountDual);
            } else {
                data.putInt(BYTE_COUNT, AnimationUtils.getBitmapByteCount(hnTHemeInfo, context)[0]);
                data.putInt(BYTE_COUNT_DUAL, AnimationUtils.getBitmapByteCount(hnTHemeInfo, context)[1]);
            }
        }
        // The same constant is written to both stores.
        editor.putInt("theme_define", 3);
        data.putInt("theme_define", 3);
        // An empty mBgRes leaves bg_res absent from both stores, since the editor was cleared.
        if (!TextUtils.isEmpty(hnTHemeInfo.mBgRes)) {
            editor.putString(BG_RES, hnTHemeInfo.mBgRes);
            data.putString(BG_RES, hnTHemeInfo.mBgRes);
        }
        // Analog lists are stored only for analogclock records, even though initThemeDrawable
        // fills them for every non-digit name.
        if (HNTHEME_ANALOG_CLOCK_STYLE.equals(hnTHemeInfo.mName)) {
            editor.putString(ANALOG_SINGLE_RES, hnTHemeInfo.mAnalogSingleRes);
            editor.putString(ANALOG_DUAL_RES, hnTHemeInfo.mAnalogDualRes);
            data.putString(ANALOG_SINGLE_RES, hnTHemeInfo.mAnalogSingleRes);
            data.putString(ANALOG_DUAL_RES, hnTHemeInfo.mAnalogDualRes);
        }
        // ArtSignatureImageUtils fills the Bundle first, and the four values are then copied from
        // it, so the order cannot be swapped. Keys it did not set come back from the Bundle as 0
        // or null.
        if (AodThemeConst.isAodSignature(hnTHemeInfo.getType())) {
            ArtSignatureImageUtils.setSignaturePictureInfo(data);
            editor.putInt(BITMAP_LENGTH, data.getInt(BITMAP_LENGTH));
            editor.putString(DATE_LEFT, data.getString(DATE_LEFT));
            editor.putString(DATE_TOP, data.getString(DATE_TOP));
            editor.putString(DYNAMIC_PIC_HEIGHT, data.getString(DYNAMIC_PIC_HEIGHT));
        }
        // commit writes synchronously, so the file holds the new theme before the service write or
        // the version bump below.
        editor.commit();
        HnLog.i(TAG, "setSharePreferences commit style_name = " + hnTHemeInfo.mStyleName);
        // Non-owner users hand the Bundle to AODService. The owner raises the aod_theme_version
        // counter that initlize reads, for example from 0 to 1 on the first save, and
        // re-initializes AodThemeManager's preference handling.
        if (OsUtils.getCurrentUser() != 0) {
            AODService.writeSpfService(context, data);
        } else {
            int version = OsUtils.getSecurityInt(context, "aod_theme_version", 0);
            OsUtils.putSecurityInt(context, "aod_theme_version", version + 1);
            AodThemeManager.getInstance(context).initPreferenceManager();
        }

        // The preset flag goes to the online module info only when online AOD is supported.
        if (CommonUtils.isSupportOnlineAod(context)) {
            boolean isPreset = hnTHemeInfo.getPreseated();
            CommonUtils.setOnlineAodModuleInfo(context, isPreset);
        }

        // Animation resources are saved for animated records unless isUseByte is set and the style
        // is personalityPictureClock. With isUseByte false, every animated style saves; with
        // isUseByte true, only personalityPictureClock is skipped.
        if (hnTHemeInfo.getAnimationable()
                && (!isUseByte || !"personalityPictureClock".equals(hnTHemeInfo.getStyleName()))) {
            // These two style names use saveAnimation4Res; every other animated style uses
            // saveAnimationRes.
            if ("chinaFishClock".equals(hnTHemeInfo.getStyleName())
                    || "chinaButterflyClock".equals(hnTHemeInfo.getStyleName())) {
                AnimationUtils.saveAnimation4Res(hnTHemeInfo, context);
            } else {
                AnimationUtils.saveAnimationRes(hnTHemeInfo, context);
            }
        }
    }

    /**
     * save the aod name into the secure settings and the common SharedPreferences
     *
     * @param resolver     content resolver
     * @param context      context
     * @param targetThemes input
     */
    public static void setAodNameToSharedAndDB(ContentResolver resolver, Context context, String targetThemes) {
        // Each store is written on its own and skipped when its argument is null. The preference
        // key is the one getAodNameFromThemeMgr reads first.
        if (null != resolver) {

            Settings.Secure.putString(resolver, STYLE_NAME, targetThemes);
        }

        if (null != context) {
            setStringPreferences(context, "com.hihonor.aod.common", "display_name_en", targetThemes);
        }
    }

    /**
     * Returns an empty string for a null context.
     */
    public static String getAodNameFromThemeMgr(Context context) {
        if (null == context) {
            HnLog.i(TAG, "getAodNameFromThemeMgr failed context = null.");
            return "";
        }

        // A cached name wins. An empty cache falls through to the provider query, which also
        // refills the cache.
        String aodName = getStringPreferences(context, "com.hihonor.aod.common",
                "display_name_en", "");
        if (!TextUtils.isEmpty(aodName)) {
            HnLog.i(TAG, "getAodNameFromThemeMgr aodName =" + aodName);
        } else {
            aodName = getAodNameFromThemeMgrByProvider(context);
        }
        return aodName;
    }

    public static String getAodNameFromThemeMgrByProvider(Context context) {
        if (null == context) {
            return "";
        }

        Cursor cursor = null;
        String result = "";
        // Query the corresponding theme path from the theme database
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            // The authority comes straight from the CommonData.sThemeAuthority field, not through
            // getThemeAuthority.
            Uri uri = Uri.parse("content://" + CommonData.sThemeAuthority + "/" + TABLE_NAME);
            HnLog.i(TAG, "theme content uri: " + uri);
            // Asks for display_name_en of rows whose module_name is aod and reads only the first
            // row.
            cursor = contentResolver.query(uri, new String[] {"display_name_en"},
                    "module_name = ?", new String[] {"aod"}, null);
            if (null != cursor && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("display_name_en"));
                HnLog.i(TAG, "get aod name from sqliteDb: " + result);
            }
            // The cache is written even when the query found nothing, storing an empty string.
            // Because an empty value sends getAodNameFromThemeMgr to the provider, the next lookup
            // queries again.
            setStringPreferences(context, "com.hihonor.aod.common", "display_name_en", result);
            HnLog.i(TAG, "AodPreferenceManager set common.xml display_name_en: " + result);
        } catch (IllegalArgumentException ex) {
            HnLog.e(TAG, "IllegalArgumentException,fail to get previewPath");
            return "";
        } finally {
            // The cursor closes on every path, including the early return from the catch.
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * These static helpers open the named file in private mode on every call. Setters commit
     * synchronously and log the key and value; getters log the value they read.
     */
    public static void setBooleanPreferences(Context context, String spName, String key,
                                             Boolean value) {
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        HnLog.i(TAG, "setBooleanPreferences:key=" + key + " value=" + value);
        editor.commit();
    }

    public static boolean getBooleanPreferences(Context context, String spName, String key,
                                                Boolean defValue) {
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        boolean value = shared.getBoolean(key, defValue);
        HnLog.i(TAG, "getBooleanPreferences:get " + key + " = " + value);
        return value;
    }

    /**
     * Removes every key in the named file with a single commit.
     */
    public static void clearSharedPreferences(Context context, String spName) {
        HnLog.i(TAG, "clear " + spName + "sp");
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.clear();
        editor.commit();
    }

    public static void setStringPreferences(Context context, String spName, String key,
                                            String value) {
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        HnLog.i(TAG, "setStringPreferences:key=" + key + " value=" + value);
        editor.commit();
    }

    public static String getStringPreferences(Context context, String spName, String key,
                                              String defValue) {
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String value = shared.getString(key, defValue);
        HnLog.i(TAG, "getStringPreferences：get " + key + " = " + value);
        return value;
    }

    /**
     * CommonData is asked only while the cache is null; once a non-null value is stored, it is
     * never refreshed.
     */
    public static String getThemeAuthority() {
        if (sThemeAuthority == null) {
            sThemeAuthority = CommonData.getThemeAuthorityString();
        }
        return sThemeAuthority;
    }

    /**
     * Inner class,
     * used to save common AOD information from/into SharedPreferences.
     * and it will be passed to generate and expose object to handle the width and
     * height, color, and switch state of the clock
     */
    public static class HnThemeInfo implements Cloneable {
        /**
         * HnThemeInfo is the mutable record that the parsers here fill and setSharePreferences
         * stores. Its clone relies on Object.clone, a shallow copy, so the clone shares mInfoExtra
         * and every string with the original.
         */
        private int mId; // Click Id, unique value
        private int mType; // Clock category, digital, analog
        private int mChildType; // Sub-category of clock
        private int mFontColor; // The font color of the clock on the preview screen
        private int mTimeColor; // The number color of the clock on the lock screen
        private String mName; // Clock name
        /**
         * Style identifier used for the secure setting, as the SerializeUtil key and for default
         * matching; online records get onlineClock.
         */
        private String mStyleName;
        private int mBgType; // Background style
        /**
         * Foreground type from theme.xml; it must equal mBgType for type 101 to pass
         * isParseOnThemeStyleRight.
         */
        private int mFgType;
        private boolean mIsPreset; // Whether it is a pre-set clock
        private String mDigitalSingleRes; // Digital Light Background word bitmap resource name
        private String mDigitalDualRes; // Digital double background word bitmap resource name
        private String mAnalogSingleRes; // 模拟钟单背景图资源名
        private String mAnalogDualRes; // 模拟钟双背景图资源名
        private String mBgRes; // background picture
        private String mSingleBgFg; // single background
        private String mDualBgFg; // double background
        private int mCategory;  // theme category
        private boolean mIsDefaultChosen; // whether this theme is default chosen one
        private boolean mIsBrandCustomized; // 是否为产品定制的主题包
        private boolean mIsVmallCustomized; // 是否为商城定制的主题包
        private String mItemStyleName; // styleName of ART
        private boolean mShowDate;
        private boolean mShowBattery;
        /**
         * Initialized at its declaration, which runs before the constructor body, so the
         * constructor can read the date and battery defaults from it.
         */
        private ThemeInfoExtra mInfoExtra = new ThemeInfoExtra();
        private boolean mIsAnimationable; // whether the theme is animationable
        private String mAnimRes; // the resource of animation
        private String mAnimNum; // the number of the animation pictures
        private int mAnimDuration; // time duration for every picture

        /**
         * Stored by setSharePreferences only when isUseByte is true; otherwise AnimationUtils
         * recomputes the counts.
         */
        private int mByteCount;
        private int mByteCountDual;
        /**
         * Written to the preferences on each save through getClipStartIndex.
         */
        private int mClipStartIndex;
        private boolean mBatteryVary;
        /**
         * When set, each analog list gets a fourth name for the DRAWABLE_TYPE_SECOND part.
         */
        private boolean mShowSecond;

        // 是否使用自定义字体
        private boolean mIsUsePorscheFont;
        // 是否只支持部分产品
        private boolean mIsSupportProductModel;

        /**
         * mId and mFgType are not set here and start at 0; mChildType starts at 1 and
         * mIsSupportProductModel at true.
         */
        public HnThemeInfo() {
            mStyleName = "";
            mName = "";
            mType = 0;
            mChildType = 1;

            mBgType = 0;
            mIsPreset = false;
            mDigitalSingleRes = "";
            mDigitalDualRes = "";
            mAnalogSingleRes = "";
            mAnalogDualRes = "";
            mItemStyleName = "";
            mBgRes = "";
            mSingleBgFg = "";
            mDualBgFg = "";
            mFontColor = 0;
            mTimeColor = 0;
            mCategory = 0;
            mIsDefaultChosen = false;
            mIsBrandCustomized = false;
            mIsVmallCustomized = false; // 商城定制
            mShowDate = mInfoExtra.isShowDateAndTime();
            mShowBattery = mInfoExtra.isShowBatteryAndNotification();
            mIsAnimationable = false;
            mAnimRes = "";
            mAnimNum = "";
            mAnimDuration = 0;

            mByteCount = 0;
            mByteCountDual = 0;
            mShowSecond = false;
            mClipStartIndex = 0;

            mIsUsePorscheFont = false;
            mIsSupportProductModel = true;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        public int getType() {
            return mType;
        }

        public int getChildType() {
            return mChildType;
        }

        public int getFontColor() {
            return mFontColor;
        }

        public int getTimeColor() {
            return mTimeColor;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * mIsPreset selects the pre_ digit names and is stored under the preseted key.
         */
        public boolean getPreseated() {
            return mIsPreset;
        }

        public void setPreseated(boolean preset) {
            mIsPreset = preset;
        }

        public boolean getDefaultChosen() {
            return mIsDefaultChosen;
        }

        public void setDefaultChosen(boolean defaultChosen) {
            mIsDefaultChosen = defaultChosen;
        }

        /**
         * When ThemeParserUtils gives a non-null default, the result is a case-insensitive match
         * against mStyleName, so a default of onlineclock matches onlineClock. Only when that
         * default is null does mIsDefaultChosen decide.
         */
        public boolean getDefaultAod() {
            if (ThemeParserUtils.getDefaultColorShellAod() != null) {
                if (ThemeParserUtils.getDefaultColorShellAod().equalsIgnoreCase(mStyleName)) {
                    HnLog.i(TAG, "getDefaultAod:" + mStyleName);
                    return true;
                } else {
                    return false;
                }
            } else {
                return mIsDefaultChosen;
            }
        }

        public void setType(int type) {
            mType = type;
        }

        public void setChildType(int childType) {
            mChildType = childType;
        }

        public void setFontColor(int fontColor) {
            mFontColor = fontColor;
        }

        public void setTimeColor(int timeColor) {
            mTimeColor = timeColor;
        }

        public void setStyleName(String styleName) {
            mStyleName = styleName;
        }

        public String getStyleName() {
            return mStyleName;
        }

        public void setDigitalSingleRes(String digitalSingleRes) {
            mDigitalSingleRes = digitalSingleRes;
        }

        public String getDigitalSingleRes() {
            return mDigitalSingleRes;
        }

        public void setDigitalDualRes(String digitalDualRes) {
            mDigitalDualRes = digitalDualRes;
        }

        public String getDigitalDualRes() {
            return mDigitalDualRes;
        }

        public void setBgRes(String bgRes) {
            mBgRes = bgRes;
        }

        public void setBgType(int bgType) {
            mBgType = bgType;
        }

        public int getBgType() {
            return mBgType;
        }

        public void setFgType(int fgType) {
            mFgType = fgType;
        }

        public int getFgType() {
            return mFgType;
        }

        public String getBgRes() {
            return mBgRes;
        }

        public void setSingleBgFg(String singleBgFg) {
            mSingleBgFg = singleBgFg;
        }

        public String getSingleBgFg() {
            return mSingleBgFg;
        }

        public void setDualBgFg(String dualBgFg) {
            mDualBgFg = dualBgFg;
        }

        public String getDualBgFg() {
            return mDualBgFg;
        }

        public void setAnalogSingleRes(String analogSingleRes) {
            mAnalogSingleRes = analogSingleRes;
        }

        public void setItemSyleName(String itemSytleName) {
            mItemStyleName = itemSytleName;
        }

        public String getItemSyleName() {
            return mItemStyleName;
        }

        public void setAnalogDualRes(String analogDualRes) {
            mAnalogDualRes = analogDualRes;
        }

        public String getAnalogSingleRes() {
            return mAnalogSingleRes;
        }

        public String getAnalogDualRes() {
            return mAnalogDualRes;
        }

        public int getCategory() {
            return mCategory;
        }

        public void setCategory(int category) {
            mCategory = category;
        }

        public boolean getBrandCustomized() {
            return mIsBrandCustomized;
        }

        public void setBrandCustomized(boolean brandCustomized) {
            mIsBrandCustomized = brandCustomized;
        }

        public ThemeInfoExtra getInfoExtra() {
            return mInfoExtra;
        }

        public void setInfoExtra(ThemeInfoExtra infoExtra) {
            mInfoExtra = infoExtra;
        }

        public boolean isVmallCustomized() {
            return mIsVmallCustomized;
        }

        public void setVmallCustomized(boolean mIsVmallCustomized) {
            this.mIsVmallCustomized = mIsVmallCustomized;
        }

        public boolean isShowDate() {
            return mShowDate;
        }

        public boolean isShowBattery() {
            return mShowBattery;
        }

        public void setShowDate(Boolean showDate) {
            mShowDate = showDate;
        }

        public void setShowBattery(boolean showBattery) {
            mShowBattery = showBattery;
        }

        public boolean getAnimationable() {
            return mIsAnimationable;
        }

        public void setAnimationable(boolean animationable) {
            mIsAnimationable = animationable;
        }

        public String getAnimationRes() {
            return mAnimRes;
        }

        public void setAnimationRes(String animRes) {
            mAnimRes = animRes;
        }

        public void setAnimationNum(String num) {
            mAnimNum = num;
        }

        public String getAnimationNum() {
            return mAnimNum;
        }

        public void setOneAnimationDuration(int duration) {
            mAnimDuration = duration;
        }

        public int getAnimationDuration() {
            return mAnimDuration;
        }

        public void setByteCount(int byteCount) {
            mByteCount = byteCount;
        }

        public void setByteCountDual(int byteCountDual) {
            mByteCountDual = byteCountDual;
        }

        public void setBatteryVary(boolean batteryVary) {
            mBatteryVary = batteryVary;
        }

        public boolean isBatteryVary() {
            return mBatteryVary;
        }

        public void setShowSecond(boolean isShow) {
            mShowSecond = isShow;
        }

        public boolean getShowSecond() {
            return mShowSecond;
        }

        public int getClipStartIndex() {
            return mClipStartIndex;
        }

        public void setClipStartIndex(int index) {
            mClipStartIndex = index;
        }

        public void setIsUsePorscheFont(boolean isUsePorscheFont) {
            mIsUsePorscheFont = isUsePorscheFont;
        }

        public boolean getIsUsePorscheFont() {
            return mIsUsePorscheFont;
        }

        /**
         * is support product model
         *
         * @return boolean
         */
        public boolean isSupportProductModel() {
            return mIsSupportProductModel;
        }

        /**
         * 设置是否只支持部分产品
         *
         * @param isSupportProductModel boolean, true 支持，false不支持
         */
        public void setIsSupportProductModel(boolean isSupportProductModel) {
            this.mIsSupportProductModel = isSupportProductModel;
        }
    }
}
