/*
 * Loads the always-on-display clock styles from XML, caches them in static fields, and works out
 * which style is currently chosen. Preset styles come from aod_themes.xml in a configured theme
 * directory when that file exists, and otherwise from one of several packaged XML resources picked
 * by device capability. A pull parser fills one shared HnThemeInfo per Theme element and appends
 * it when the element closes. The chosen style is read from theme preferences and looked up in the
 * presets, then in a separately parsed on-theme style, then in the vmall customization file, and
 * finally falls back to a built-in digital clock. Other helpers handle ecota version changes, a
 * big-theme mapping read from a description file, per-picture signature parameters, and
 * comma-separated drawable name lists.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.R;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * theme parser utils
 *
 */
public class ThemeParserUtils {
    private static final String TAG = "ThemeParserUtils";

    public static final String CONFIG_AP_DOZE_COMPONENT = "com.hihonor.aod/.doze.DozeService";
    /**
     * Compared with the framework's config_dozeComponent string in parserThemeXml. A match selects
     * the superwallpaper theme resource when no theme file exists on disk.
     */
    public static final String CONFIG_DOZE_COMPONENT =
        "com.android.systemui/com.hihonor.keyguard.doze.FakeDreamService";
    public static final String AOD_PACKAGE_NAME = "com.hihonor.aod";
    /**
     * Name of the SharedPreferences file that holds the ecota state: stored version, ecota style
     * name, last chosen name, the vmall-path-existed flag and the disabled-change-style flag.
     * Several paths clear the whole file at once.
     */
    public static final String ECOTA_PREFERENCE = "com.hihonor.aod.ecota";
    public static final String ECOTA_STYLE_NAME = "ecota_style_name";
    /**
     * Style name the user had before the first ecota upgrade. getEcotaUpgradeThemeInfo writes it,
     * and getEcotaEraseThemeInfo reads it back to restore that choice.
     */
    public static final String LAST_CHOSEN_NAME = "last_chosen_name";
    public static final String PRODUCT_MODEL = "product_model";
    /**
     * Settings.Secure key that getEcotaEraseThemeInfo resets to an empty string when ecota content
     * has gone.
     */
    private static final String AOD_SETTING_SHORTCUT_ICON = "settings_aod_shortcut_icon";

    /**
     * The theme file name
     */
    private static final String AOD_THEME_PACKAGE = "com.hihonor.aod";
    /**
     * The same file name is looked up under both the preset theme directory and the vmall
     * customization directory, so both are parsed with the same tag set.
     */
    private static final String THEME_FILE = "aod_themes.xml";
    private static final String DESCRIPTION_FILE = "description.xml";
    /**
     * Joined with AOD_THEME_PACKAGE and DESCRIPTION_FILE to form the package directory and the
     * description file that updateToDefaultBigTheme checks before it maps a big theme.
     */
    private static final String THEME_DIR = "data/skin/";

    /**
     * aod theme preference
     */
    public static final String AOD_COMMON_PREFERENCE = "com.hihonor.aod.common";
    /**
     * Element name whose text is a comma list of sample names. parseStartTag maps each sample name
     * to the enclosing theme's style name in the big-theme map.
     */
    public static final String RESOURCE_ALLOCATION = "resource_allocation";
    /**
     * Path relative to the app's data directory. When this file exists, theme preferences have
     * already been written, and updateToDefaultBigTheme returns without changing anything.
     */
    private static final String THEME_PREFERENCE_FILE =
        "shared_prefs/com.hihonor.aod.theme_preferences.xml";

    /**
     * The byte stream
     */
    private static InputStream inputStream;

    /**
     * Theme currently being built while parsing. A Theme start tag replaces it, child tags fill
     * it, and addThemeList appends it at the matching end tag, so every appended entry is a
     * distinct object.
     */
    private static HnThemeInfo mThemeInfo;
    /**
     * Resolved preset directory with a trailing separator, or "" once a lookup has failed. Both
     * results are cached, so the directory is resolved only once per process.
     */
    private static String sRealThemePath;
    /**
     * Relative configuration name handed to HwCfgFilePolicy when looking up the preset theme
     * directory.
     */
    private static String sAodThemeFiles = "aodThemes";
    /**
     * Style name picked by parseColorShellAODInfo from the device-color table in system settings.
     * It stays null when the table is missing or no entry matches.
     */
    private static String sDefaultColorShellAod;

    /**
     * Volatile so that the unsynchronized first check in getPresetThemeInfos sees a fully assigned
     * list published by another thread.
     */
    private static volatile List<HnThemeInfo> sPresetThemeInfos;

    /**
     * Cached chosen style, lazily filled with the same double-checked pattern. setChosenThemeInfo
     * overwrites it directly when the user switches style.
     */
    private static volatile HnThemeInfo sChosenThemeInfo;

    /**
     * Relative configuration name used to locate the vmall customization directory.
     */
    private static String sVmallAodThemeFiles = "vmallAodThemes";
    private static final String VMALL_CUSTOMIZED = "vmallCustomized";
    /**
     * First theme parsed from the vmall directory. It stays null when parsing yields nothing, so
     * the next call that passes a context parses again.
     */
    private static HnThemeInfo sVmallThemeInfo;
    public static final String VMALL_PATH_EXISTS_BEFORE = "vmall_path_exists_before";
    public static final String DISABLED_CHANGE_STYLE = "disabled_change_style";
    public static final String AOD_COLORS_THEME = "aod_colors_themes";

    /**
     * Replaced with a new instance on every call of getParameterFromSharePreference and
     * updateShowPicIndex, and used only within that call.
     */
    private static AODPreferenceManager mAodPreferenceManager;

    public static final String AOD_DISPLAY_NAME_EN = "display_name_en";
    /**
     * Fallback for the ro.config.devicecolor property when building the device-color lookup key.
     */
    private static final String DEFAULT_DEVICE_COLOR = "black";

    /**
     * Only static members are used, so instances are never created.
     */
    private ThemeParserUtils() {
    }

    /**
     * 获取aod主题目录的路径
     *
     * @return 解析后的路径
     */
    public static String getRealThemePath() {
        // Uses the last file in the configuration list when it exists. For example, a last entry
        // of /a/aodThemes that exists gives "/a/aodThemes/", so THEME_FILE can be appended
        // directly.
        if (sRealThemePath == null) {
            List<File> realThemePathList =
                HwCfgFilePolicy.getCfgFileList(sAodThemeFiles, 0);
            if (realThemePathList != null && realThemePathList.size() > 0) {
                File tempFile = realThemePathList.get(realThemePathList.size() - 1);
                if (tempFile != null && tempFile.exists()) {
                    sRealThemePath = tempFile.getPath() + File.separator;
                    return sRealThemePath;
                }
            }
            // The empty string is cached too, so later calls skip the lookup. Callers then build
            // THEME_FILE as a bare relative name.
            sRealThemePath = "";
        }
        return sRealThemePath;
    }
    /**
     * 获取vmall主题的路径
     *
     * @return vmall主题路径
     */
    public static String getVmallThemePath() {
        // Not cached, unlike getRealThemePath. It returns the path without a trailing separator,
        // which is why getVmallThemeInfo appends one.
        File vmallThemePath = HwCfgFilePolicy.getCfgFile(sVmallAodThemeFiles, 0);
        if (vmallThemePath != null && vmallThemePath.exists()) {
            return vmallThemePath.getPath();
        }
        return "";
    }

    /**
     * 获取vmall主题的路径是否存在
     *
     * @return vmall主题路径是否存在
     */
    public static boolean isEcotaThemePathExists() {
        // Same lookup as getVmallThemePath, but it only reports existence and logs the outcome.
        File vmallThemePath = HwCfgFilePolicy.getCfgFile(sVmallAodThemeFiles, 0);
        if (vmallThemePath != null && vmallThemePath.exists()) {
            HnLog.i(TAG, "if vmall theme path exists:true");
            return true;
        } else {
            HnLog.i(TAG, "if vmall theme path exists:false");
            return false;
        }
    }

    /**
     * Preset parsing theme
     *
     * @param context a Context
     * @return themes
     */
    public static List<HnThemeInfo> getPresetThemeInfos(final Context context) {
        // Double-checked locking: the volatile read avoids locking once the list is set, and the
        // re-check inside the lock makes sure the XML parse and parseColorShellAODInfo run only
        // once.
        if (sPresetThemeInfos == null) {
            HnLog.i(TAG, "getPresetThemeInfos sPresetThemeInfos = null ");
            synchronized (ThemeParserUtils.class) {
                if (sPresetThemeInfos == null) {
                    // parserThemeXml never returns null, so once set the cache is a list, possibly
                    // empty. The color-shell lookup runs only alongside this first parse.
                    sPresetThemeInfos = parserThemeXml(context);
                    parseColorShellAODInfo(context);
                }
            }
        } else {
            HnLog.i(TAG, "getPresetThemeInfos sPresetThemeInfos != null return!");
        }
        return sPresetThemeInfos;
    }

    /**
     * get vmall theme info
     *
     * @param context
     * @return vmall theme
     */
    public static HnThemeInfo getVmallThemeInfo(final Context context) {
        // Without a context it returns whatever is cached, possibly null, and never parses.
        if (context == null) {
            return sVmallThemeInfo;
        }
        if (sVmallThemeInfo == null) {
            // With no vmall directory configured, getVmallThemePath gives "", so the path passed
            // is File.separator alone and THEME_FILE is looked for directly under it.
            sVmallThemeInfo = parserCustThemeXml(context, getVmallThemePath() + File.separator);
        }
        return sVmallThemeInfo;
    }

    /**
     * 获取用户选择的theme
     *
     * @param context context.
     * @return theme
     */
    public static HnThemeInfo getChosenThemeInfo(Context context) {
        // Same double-checked pattern as the preset list. The first resolution may write theme
        // preferences and Settings.Secure through getThemeInfoChosen.
        if (sChosenThemeInfo == null) {
            HnLog.i(TAG, "getChosenThemeInfo sChosenThemeInfo = null prepare to get ThemeInfoChosen");
            synchronized (ThemeParserUtils.class) {
                if (sChosenThemeInfo == null) {
                    sChosenThemeInfo = getThemeInfoChosen(context);
                }
            }
        } else {
            HnLog.i(TAG, "getChosenThemeInfo sChosenThemeInfo != null style_name = " + sChosenThemeInfo.getStyleName());
        }
        return sChosenThemeInfo;
    }


    /**
     * 获取指定的theme
     *
     * @param context context.
     * @return theme
     */
    public static HnThemeInfo getSpecificThemeInfo(Context context, String chosenName) {
        // chosenName is used only when nothing is cached yet. If a style is already cached, that
        // style is returned whatever name is passed.
        if (sChosenThemeInfo == null) {
            synchronized (ThemeParserUtils.class) {
                if (sChosenThemeInfo == null) {
                    sChosenThemeInfo = getThemeInfoChosen(context, chosenName);
                }
            }
        }
        return sChosenThemeInfo;
    }

    /**
     * 用于切换主题时，更改用户选择的主题缓存
     *
     * @param themeInfo
     */
    public static void setChosenThemeInfo(HnThemeInfo themeInfo) {
        // Passing null makes the next getChosenThemeInfo call resolve the style again from
        // preferences.
        sChosenThemeInfo = themeInfo;
    }

    /**
     * 解析主题信息
     *
     * @param context a Context
     * @return themes
     */
    private static List<HnThemeInfo> parserThemeXml(final Context context) {
        // Picks one XML source and streams it into a new list. The list may be empty but is never
        // null.
        List<HnThemeInfo> themeInfos = new ArrayList<>();
        Resources resources = context.getResources();
        String configDozeKey = "config_dozeComponent";
        String configKeyType = "string";
        String androidSystem = "android";
        // Looks up the framework's config_dozeComponent string resource. Its value decides between
        // the superwallpaper and default packaged themes below.
        int configAODComponentId = context.getResources().getIdentifier(configDozeKey, configKeyType,
            androidSystem);
        String configDoze = resources.getString(configAODComponentId);
        HnLog.i(TAG, "parserThemeXml configDoze " + configDoze);
        try {
            File themeFile = new File(getRealThemePath() + THEME_FILE);
            HnLog.i(TAG, "parserThemeXml themeFile = " + (getRealThemePath() + THEME_FILE));
            XmlPullParser parser = null;
            if (themeFile.exists()) {
                try {
                    // Opening the file and setting parser input; failures here are logged rather
                    // than thrown.
                    File realThemeFile = new File(getRealThemePath() + THEME_FILE);
                    inputStream = new FileInputStream(realThemeFile);
                    parser = Xml.newPullParser();
                    parser.setInput(inputStream, null);
                } catch (FileNotFoundException e) {
                    HnLog.e(TAG, "ThemeParserUtils() --> " + "FileNotFoundException");
                } catch (XmlPullParserException e) {
                    HnLog.e(TAG, "ThemeParserUtils() --> " + "XmlPullParserException");
                }
            } else {
                // The first matching condition wins. Color AOD disabled gives the white clock, AP
                // solution support gives the AP theme, a doze component equal to
                // CONFIG_DOZE_COMPONENT gives superwallpaper, and everything else gives the
                // default theme.
                if (!CommonUtils.IS_COLOR_AOD_ENABLE) {
                    parser = context.getResources().getXml(R.xml.aod_theme_white_clock);
                } else if (ApSolutionUtil.isSupportApSolution()) {
                    parser = context.getResources().getXml(R.xml.aod_theme_ap);
                } else if (configDoze != null && configDoze.equals(CONFIG_DOZE_COMPONENT)) {
                    parser = context.getResources().getXml(R.xml.aod_theme_superwallpaper);
                } else {
                    parser = context.getResources().getXml(R.xml.aod_theme);
                }
            }
            // Parse failures inside parse are logged there, and the themes completed before the
            // failure stay in the list.
            if (parser != null) {
                parse(parser, themeInfos, context);
            }
        } finally {
            // Closes the stream held in the shared static field, which is opened only when the
            // theme file exists.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HnLog.e(TAG, "ThemeParserUtils() --> close input stream makes " + "IOException");
                }
            }
        }
        return themeInfos;
    }

    /**
     * 解析XML
     *
     * @param parser      parse
     * @param themeInfos  themeinfos
     * @param needContext needContext
     */
    private static void parse(XmlPullParser parser, List<HnThemeInfo> themeInfos, Context needContext) {
        // Walks events until END_DOCUMENT. Start tags feed parseStartTag, and only a closing Theme
        // tag hands the built theme to addThemeList. XML and IO errors stop the walk quietly.
        // NumberFormatException from integer fields and IllegalArgumentException from
        // Color.parseColor are not caught here and propagate to the caller.
        try {
            int type = 0;
            // The current event is read again on each pass, because parseStartTag may already have
            // moved the parser with nextText.
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        parseStartTag(name, parser, needContext);
                        break;
                    case XmlPullParser.END_TAG:
                        String tagEnd = "Theme";
                        if (tagEnd.equals(name)) {
                            addThemeList(themeInfos, needContext);
                        }
                        break;
                    default:
                        break;
                }
                // After nextText the parser sits on that element's END_TAG, and this call moves
                // past it. So leaf end tags never reach the switch, which is harmless because only
                // the Theme end tag matters.
                parser.next();
            }
        } catch (XmlPullParserException e) {
            HnLog.e(TAG, "parse() --> " + "XmlPullParserException");
        } catch (IOException e) {
            HnLog.e(TAG, "parse() --> " + "IOException");
        }
    }

    /**
     * 当获取元素为THEME结束标签的处理
     *
     * @param themeInfos themeinfos
     */
    private static void addThemeList(List<HnThemeInfo> themeInfos, Context context) {
        // Filters each finished theme. Styles that do not support the product model are dropped.
        // The dynamicSignature style is kept when the locale supports it or when it is already the
        // stored choice, so an existing selection still resolves. All other styles are appended.
        if (!mThemeInfo.isSupportProductModel()) {
            HnLog.i(TAG, "this style doesn't support current model:" + mThemeInfo.getStyleName());
        } else if ("dynamicSignature".equals(mThemeInfo.getStyleName())) {
            // The locale check runs at parse time, and the result is cached in sPresetThemeInfos,
            // so a later locale change does not re-filter the list.
            if (isDynamicSignatureSupported() || isDynamicStyleChosen(context)) {
                themeInfos.add(mThemeInfo);
            } else {
                HnLog.i(TAG, "this dynamicSignature doesn't support current model:" + mThemeInfo.getStyleName());
            }
        } else {
            themeInfos.add(mThemeInfo);
        }
    }

    /**
     * 当获取元素为开始标签的处理
     *
     * @param name   tag
     * @param parser parse
     */
    private static void parseStartTag(String name, XmlPullParser parser) {
        // Delegates with a null context. The disabledChangeStyle tag then does not match its
        // branch and is logged as unmatched instead of being stored.
        parseStartTag(name, parser, null);
    }

    /**
     * 当获取元素为开始标签的处理
     *
     * @param name   tag
     * @param parser parse
     */
    private static void parseStartTag(String name, XmlPullParser parser, Context needContext) {
        // Maps each element name to a field of mThemeInfo. Only the Theme tag reads an attribute
        // and creates a new object; the other recognized tags read element text with nextText,
        // which also advances the parser to that element's end tag. Boolean fields use
        // Boolean.parseBoolean, so any text other than a case-insensitive "true" gives false.
        try {
            String tagName = "Theme";
            String tagDisabledChangeStyle = "disabledChangeStyle";
            // A Theme start tag begins a fresh object, so fields left unset in one theme never
            // carry over from the previous one.
            if (tagName.equals(name)) {
                mThemeInfo = new HnThemeInfo();
                String style = parser.getAttributeValue(null, "style");
                mThemeInfo.setStyleName(style);
            } else if ("name".equals(name)) {
                String themeName = parser.nextText();
                mThemeInfo.setName(themeName);
            } else if ("preseted".equals(name)) {
                String preseted = parser.nextText();
                boolean preseat = Boolean.parseBoolean(preseted);
                mThemeInfo.setPreseated(preseat);
            } else if ("defaultChosen".equals(name)) {
                String defaultChosen = parser.nextText();
                boolean defaultAod = Boolean.parseBoolean(defaultChosen);
                mThemeInfo.setDefaultChosen(defaultAod);
            } else if ("style".equals(name)) {
                String type = parser.nextText();
                mThemeInfo.setType(Integer.parseInt(type));
            } else if ("font_color".equals(name)) {
                String color = parser.nextText();
                int currentColor;
                String strDefaultColor = "-1";
                // "-1" is kept as the integer -1 instead of going through Color.parseColor. Any
                // other text must be a color string, for example "#FF0000" gives 0xFFFF0000, which
                // is -65536.
                if (strDefaultColor.equals(color)) {
                    currentColor = Integer.parseInt(color);
                } else {
                    currentColor = Color.parseColor(color);
                }
                mThemeInfo.setFontColor(currentColor);
            } else if ("time_color".equals(name)) {
                String timeColor = parser.nextText();
                int currentTimeColor;
                String strDefaultColor = "-1";
                // Same "-1" sentinel rule as font_color, applied to the time color.
                if (strDefaultColor.equals(timeColor)) {
                    currentTimeColor = Integer.parseInt(timeColor);
                } else {
                    currentTimeColor = Color.parseColor(timeColor);
                }
                mThemeInfo.setTimeColor(currentTimeColor);
            } else if ("category".equals(name)) {
                String category = parser.nextText();
                // Category, style type, bg_type, fg_type and child_type must be plain integers,
                // because Integer.parseInt throws on anything else.
                mThemeInfo.setCategory(Integer.parseInt(category));
            } else if ("batteryVary".equals(name)) {
                String batteryVary = parser.nextText();
                boolean batteryVar = Boolean.parseBoolean(batteryVary);
                mThemeInfo.setBatteryVary(batteryVar);
            } else if ("productCustomized".equals(name)) {
                String product = parser.nextText();
                boolean brand = Boolean.parseBoolean(product);
                mThemeInfo.setBrandCustomized(brand);
            } else if (VMALL_CUSTOMIZED.equals(name)) {
                String vmallText = parser.nextText();
                boolean vmall = Boolean.parseBoolean(vmallText);
                mThemeInfo.setVmallCustomized(vmall);
            } else if ("digit_single_res".equals(name)) {
                String res = parser.nextText();
                mThemeInfo.setDigitalSingleRes(res);
            } else if ("digit_dual_res".equals(name)) {
                String res = parser.nextText();
                mThemeInfo.setDigitalDualRes(res);
            } else if ("bg_res".equals(name)) {
                String res = parser.nextText();
                mThemeInfo.setBgRes(res);
            } else if ("single_bg_fg".equals((name))) {
                String dualBgFg = parser.nextText();
                mThemeInfo.setSingleBgFg(dualBgFg);
            } else if ("dual_bg_fg".equals((name))) {
                String dualBgFg = parser.nextText();
                mThemeInfo.setDualBgFg(dualBgFg);
            } else if ("analog_single_res".equals(name)) {
                String res = parser.nextText();
                mThemeInfo.setAnalogSingleRes(res);
            } else if ("analog_dual_res".equals(name)) {
                String res = parser.nextText();
                mThemeInfo.setAnalogDualRes(res);
            } else if ("bg_type".equals(name)) {
                String res = parser.nextText();
                mThemeInfo.setBgType(Integer.parseInt(res));
            } else if ("fg_type".equals(name)) {
                String res = parser.nextText();
                mThemeInfo.setFgType(Integer.parseInt(res));
            } else if ("item_style_name".equals(name)) {
                String itemSytleName = parser.nextText();
                mThemeInfo.setItemSyleName(itemSytleName);
            } else if ("child_type".equals(name)) {
                String childType = parser.nextText();
                mThemeInfo.setChildType(Integer.parseInt(childType));
            } else if ("animationable".equals(name)) {
                String animationable = parser.nextText();
                // The animation flag is forced to false when reconstruction is not supported,
                // whatever the XML says.
                if (!CommonUtils.isSupportReconstruction()) {
                    animationable = "false";
                }
                boolean animationableChild = Boolean.parseBoolean(animationable);
                mThemeInfo.setAnimationable(animationableChild);
            } else if ("anim_res".equals(name)) {
                String res = parser.nextText();
                mThemeInfo.setAnimationRes(res);
            } else if ("anim_num".equals(name)) {
                String num = parser.nextText();
                mThemeInfo.setAnimationNum(num);
            } else if ("hasSecond".equals(name)) {
                String showSecond = parser.nextText();
                boolean second = Boolean.parseBoolean(showSecond);
                mThemeInfo.setShowSecond(second);
            } else if ("use_porsche_font".equals(name)) {
                String isUsePorscheFont = parser.nextText();
                boolean usePorscheFont = Boolean.parseBoolean(isUsePorscheFont);
                mThemeInfo.setIsUsePorscheFont(usePorscheFont);
            } else if (needContext != null && tagDisabledChangeStyle.equals(name)) {
                String isDisabledChangeStyle = parser.nextText();
                boolean isDisabled = Boolean.parseBoolean(isDisabledChangeStyle);
                AodPreferenceManager.setBooleanPreferences(needContext,
                    ECOTA_PREFERENCE, DISABLED_CHANGE_STYLE, isDisabled);
            } else if (PRODUCT_MODEL.equals(name)) {
                // The comma list is matched case-insensitively against the product model suffix.
                // For example, "A1,B2" with suffix "b2" sets support to true. An empty list or
                // empty suffix returns early and leaves the theme's flag unchanged.
                String productModelStr = parser.nextText();
                HnLog.i(TAG, "productModelStr:" + productModelStr);
                if (TextUtils.isEmpty(productModelStr)
                    || TextUtils.isEmpty(ApSolutionUtil.getProductModelSuffix())) {
                    return;
                }
                String[] productModels = productModelStr.split(",");
                boolean hasProductModel = false;
                for (int i = 0; i < productModels.length; i++) {
                    HnLog.i(TAG, "productModels[i]:" + productModels[i]);
                    if (productModels[i].equalsIgnoreCase(ApSolutionUtil.getProductModelSuffix())) {
                        hasProductModel = true;
                        break;
                    }
                }
                HnLog.i(TAG, "hasProductModel:" + hasProductModel);
                mThemeInfo.setIsSupportProductModel(hasProductModel);
            } else if (RESOURCE_ALLOCATION.equals(name)) {
                // Each sample name maps to the enclosing theme's style name. For example, "s1,s2"
                // inside style "x" adds s1→x and s2→x. putAll overwrites existing keys, so a later
                // theme claiming the same sample wins.
                Map<String, String> bigThemeMap = new HashMap<>();
                String sampleName = parser.nextText();
                String[] sampleNames = sampleName.split(",");
                for (String sample : sampleNames) {
                    bigThemeMap.put(sample, mThemeInfo.getStyleName());
                }
                BrandPresetThemeUtils.getBigThemeStyles().putAll(bigThemeMap);
            } else {
                // Unlisted tags, including container elements, are only logged, so new XML tags
                // have no effect until a branch is added here.
                HnLog.e(TAG, "nothing fit : " + name);
            }
        } catch (XmlPullParserException e) {
            HnLog.e(TAG, "ThemeParserUtils() --> " + "XmlPullParserException");
        } catch (IOException e) {
            HnLog.e(TAG, "ThemeParserUtils() --> " + "IOException");
        }
    }

    /**
     * get style name
     *
     * @param context context
     * @return name
     */
    public static String getStyleNameChosen(Context context) {
        // Returns the stored "style_name". When that is empty, it falls back to the integer
        // "adapteritem_position_id": a positive id is converted with UiUtils, and every preset
        // with the resulting name is written back into preferences. An id of 0 or less, or a
        // failed conversion, gives "".
        SharedPreferences sharedPreferences = AodPreferenceManager
            .getInstance(context).getThemeSharePreferences(context);
        String styleName = sharedPreferences.getString("style_name", "");
        String unKnow = "";
        if ("".equals(styleName)) {
            HnLog.i(TAG, "setupViews() -- > styleName is null");
            int styleId = sharedPreferences.getInt("adapteritem_position_id",
                0);
            if (styleId > 0) {
                // Holds the empty name so that a null conversion result restores "" instead of
                // returning null.
                unKnow = styleName;
                styleName = UiUtils.getStyleNameFromStyleId(styleId);
                HnLog.i(TAG, "setupViews() -- > now styleName is:" + styleName);
                if (styleName != null) {
                    // This may trigger the one-time preset parse if it has not happened yet.
                    List<HnThemeInfo> themeInfos = getPresetThemeInfos(context);
                    if (themeInfos != null) {
                        for (HnThemeInfo style : themeInfos) {
                            if (styleName.equals(style.getStyleName())) {
                                AodPreferenceManager.getInstance(context)
                                    .setSharePreferences(style, context, false);
                            }
                        }
                    }
                } else {
                    styleName = unKnow;
                }
            }
        }
        return styleName;
    }

    /**
     * save theme info
     *
     * @param context   context.
     * @param styleName name.
     */
    public static void saveThemeInfo(Context context, String styleName) {
        // Writes every preset whose style name equals styleName into theme preferences; nothing is
        // written when none match. styleName must be non-null because equals is called on it.
        List<HnThemeInfo> themeInfos = getPresetThemeInfos(context);
        if (themeInfos != null) {
            for (HnThemeInfo style : themeInfos) {
                if (styleName.equals(style.getStyleName())) {
                    AodPreferenceManager.getInstance(context)
                        .setSharePreferences(style, context, false);
                }
            }
        }
    }

    /**
     * Get the selected theme
     *
     * @param context a Context
     * @return themeInfo
     */
    public static HnThemeInfo getThemeInfoChosen(Context context) {
        return getThemeInfoChosen(context, "");
    }

    /**
     * Get the selected theme
     *
     * @param context a Context
     * @return themeInfo
     */
    public static HnThemeInfo getThemeInfoChosen(Context context, String chosenName) {
        // Resolution order: an explicit name, otherwise the stored name; then the presets; then
        // the on-theme style; then the vmall style; then getDefaultStyle. Matches found among the
        // presets are mirrored into Settings.Secure "style_name" unless the name is empty or
        // "default" in any case.
        HnThemeInfo setTheme = null;
        if (context == null) {
            HnLog.w(TAG, "getThemeInfoChosen context is null. getColorDigitalStyle");
            // With no context, no preferences can be read, so a freshly built clock is returned:
            // the color clock normally, or the white clock on foldable screens or when color AOD
            // is off.
            setTheme = getColorDigitalStyle();
            if (ScreenParaUtils.isFoldableScreen() || !CommonUtils.IS_COLOR_AOD_ENABLE) {
                setTheme = getWhiteDigitalStyle();
                HnLog.i(TAG, "getThemeInfoChosen context is null. getWhiteDigitalStyle");
            }
            return setTheme;
        }
        List<HnThemeInfo> themeInfos = getPresetThemeInfos(context);
        String styleNameChosen;
        if (!TextUtils.isEmpty(chosenName)) {
            styleNameChosen = chosenName;
            // An explicit name is persisted before the lookup, but only when some preset carries
            // that name.
            saveThemeInfo(context, chosenName);
        } else {
            styleNameChosen = getStyleNameChosen(context);
        }
        HnLog.i(TAG, "getThemeInfoChosen chosenName = " + chosenName + ",styleNameChosen=" + styleNameChosen);
        if (themeInfos != null) {
            for (HnThemeInfo style : themeInfos) {
                String styleName = style.getStyleName();
                // With an empty name, the first preset flagged as default is saved, published and
                // returned. Non-default presets are skipped.
                if ("".equals(styleNameChosen)) {
                    if (style.getDefaultAod()) {
                        HnLog.i(TAG, "getThemeInfoChosen style name is null, set default chosen");
                        AodPreferenceManager.getInstance(context).setSharePreferences(style, context, false);
                        if (!TextUtils.isEmpty(styleName) && !"default".equalsIgnoreCase(styleName)) {
                            Settings.Secure.putString(context.getContentResolver(), "style_name", styleName);
                        }
                        return style;
                    }
                    continue;
                } else {
                    // With a name, the first preset whose style name equals it wins.
                    if (styleNameChosen.equals(style.getStyleName())) {
                        if (!TextUtils.isEmpty(styleName) && !"default".equalsIgnoreCase(styleName)) {
                            Settings.Secure.putString(context.getContentResolver(), "style_name", styleName);
                        }
                        return style;
                    } else {
                        HnLog.d(TAG, "no thing");
                    }
                }
            }
        }
        // Reached only when no preset matched. An empty chosen name gets here when no preset is
        // flagged default, and then it can match only a style whose name equals "".
        HnThemeInfo onThemeInfo = AodPreferenceManager.getInstance(context).parseOnThemeStyle(false);
        if (onThemeInfo != null) {
            if (styleNameChosen.equals(onThemeInfo.getStyleName())) {
                setTheme = onThemeInfo;
                return setTheme;
            } else {
                HnLog.i(TAG, "getThemeInfoChosen parseOnThemeStyle style_name=" + onThemeInfo.getStyleName());
            }
        } else {
            HnLog.i(TAG, "getThemeInfoChosen parseOnThemeStyle result = null");
        }
        // The vmall style is checked after the on-theme style, and it is parsed lazily on first
        // use.
        HnThemeInfo vmall = getVmallThemeInfo(context);
        if (vmall != null) {
            if (styleNameChosen.equals(vmall.getStyleName())) {
                setTheme = vmall;
                return setTheme;
            } else {
                HnLog.i(TAG, "getThemeInfoChosen getVmallThemeInfo style_name=" + vmall.getStyleName());
            }
        } else {
            HnLog.i(TAG, "getThemeInfoChosen getVmallThemeInfo result = null");
        }
        // getDefaultStyle also writes its result into theme preferences.
        setTheme = getDefaultStyle(context);
        return setTheme;
    }

    /**
     * Get default style
     *
     * @param context a Context
     * @return HnThemeInfo
     */
    public static HnThemeInfo getDefaultStyle(Context context) {
        // Prefers the preset default chosen by the ecota checks in getVmallDefaultStyle; otherwise
        // builds the white or color clock. The result is always persisted, so the next stored-name
        // lookup finds it.
        HnThemeInfo theme = getVmallDefaultStyle(context);
        if (theme == null) {
            if (ScreenParaUtils.isFoldableScreen() || !CommonUtils.IS_COLOR_AOD_ENABLE) {
                theme = getWhiteDigitalStyle();
                HnLog.i(TAG, "getDefaultStyle getWhiteDigitalStyle");
            } else {
                theme = getColorDigitalStyle();
                HnLog.i(TAG, "getDefaultStyle getColorDigitalStyle");
            }
        } else {
            HnLog.i(TAG, "getDefaultStyle getVmallDefaultStyle style_name=" + theme.getStyleName());
        }
        AodPreferenceManager.getInstance(context).setSharePreferences(theme, context, false);
        return theme;
    }

    /**
     * Get color shell aod Name
     *
     * @return color shell aod name
     */
    public static String getDefaultColorShellAod() {
        return sDefaultColorShellAod;
    }

    /**
     * Set color shell aod name
     *
     * @param colorShellAod
     */
    public static void setDefaultColorShellAod(String colorShellAod) {
        ThemeParserUtils.sDefaultColorShellAod = colorShellAod;
    }

    /**
     * 获取默认样式
     * ecota包被擦除时恢复为预置的默认样式，否则返回null
     *
     * @param context 上下文
     * @return 默认样式
     */
    private static HnThemeInfo getVmallDefaultStyle(Context context) {
        // Returns the preset default in two cases: the secure setting "ecota_version_aod" is
        // non-empty while AodConst.ECOTA_VERSION is empty; or the constant is non-empty, differs
        // from the setting, and no vmall style can be parsed. For example, setting "2" with
        // constant "" gives the preset default. In every other case it returns null.
        HnThemeInfo theme = null;
        String ecotaVersion = OsUtils.getSecureString(context,
            "ecota_version_aod");
        if (ecotaVersion == null) {
            ecotaVersion = "";
        }
        if (!TextUtils.isEmpty(ecotaVersion) && TextUtils.isEmpty(AodConst.ECOTA_VERSION)) {
            HnLog.i(TAG, "Empty ecota package, which is restored to the default style.");
            theme = getRealDefaultStyle(context);
        } else if (!TextUtils.isEmpty(AodConst.ECOTA_VERSION)
            && !AodConst.ECOTA_VERSION.equals(ecotaVersion)) {
            if (getVmallThemeInfo(context) == null) {
                HnLog.i(TAG, "Eota AOD erasing package, which restores the default style.");
                theme = getRealDefaultStyle(context);
            }
        }
        return theme;
    }

    /**
     * 获取themeInfo的默认样式, Get the default style of themeInfo
     *
     * @param context 上下文
     * @return HnThemeInfo
     */
    public static HnThemeInfo getRealDefaultStyle(final Context context) {
        // Returns the first preset flagged as default, or null when the context is null or no
        // preset is flagged.
        if (context == null) {
            return null;
        }
        List<HnThemeInfo> themeInfos = getPresetThemeInfos(context);
        if (themeInfos != null) {
            for (HnThemeInfo style : themeInfos) {
                if (style.getDefaultAod()) {
                    HnLog.i(TAG, "getRealDefaultStyle in themeInfo = " + style.getStyleName());
                    return style;
                }
            }
        }
        return null;
    }

    /**
     * 创建彩色数字（默认样式）
     *
     * @return 彩色数字样式
     */
    public static HnThemeInfo getColorDigitalStyle() {
        // A new object on every call, so callers may change it freely. The font color -1 is the
        // same sentinel that "-1" in the XML produces.
        HnThemeInfo style = new HnThemeInfo();
        style.setStyleName("colorDigitalClock");
        style.setType(20);
        style.setFontColor(-1);
        style.setCategory(4);
        return style;
    }

    /**
     * 创建白色数字（默认样式）
     *
     * @return 白色数字样式
     */
    public static HnThemeInfo getWhiteDigitalStyle() {
        // Same as getColorDigitalStyle except for the type value, used on foldable screens and
        // when color AOD is off.
        HnThemeInfo style = new HnThemeInfo();
        style.setStyleName("whiteDigitalClock");
        style.setType(10);
        style.setFontColor(-1);
        style.setCategory(4);
        return style;
    }

    /**
     * Reads "drawable_width" from theme preferences through the global context, or 0 when it is
     * absent. The height and byte-count readers below follow the same pattern.
     */
    public static int getStyleResWidth() {
        Context context = GlobalContext.getContext();
        SharedPreferences sharedPreferences = AodPreferenceManager
            .getInstance(context).getThemeSharePreferences(context);
        return sharedPreferences.getInt("drawable_width", 0);
    }

    public static int getStyleResHeight() {
        Context context = GlobalContext.getContext();
        SharedPreferences sharedPreferences = AodPreferenceManager
            .getInstance(context).getThemeSharePreferences(context);
        return sharedPreferences.getInt("drawable_height", 0);
    }

    public static int getStyleResByteCount() {
        Context context = GlobalContext.getContext();
        SharedPreferences sharedPreferences = AodPreferenceManager
            .getInstance(context).getThemeSharePreferences(context);
        return sharedPreferences.getInt("bitmap_byte_count", 0);
    }

    /**
     * 获取日期项目距离顶部的距离
     *
     * @return date item top
     */
    public static int getDateItemTop() {
        // The stored "date_top" holds one value per signature picture, and the value for the
        // current picture index is returned.
        return getParameterFromSharePreference("date_top");
    }

    /**
     * get dynamic pic height
     *
     * @return height
     */
    public static int getDynamicPicHeight() {
        return getParameterFromSharePreference("dynamic_pic_height");
    }

    /**
     * The stored value is a comma list with one entry per signature picture. The entry at the
     * current index is used, with the index clamped into [0, length-1]. For example, with
     * "120,80,95", index 1 gives 80, index 5 clamps to 2 and gives 95, and index -3 clamps to 0
     * and gives 120. A missing key gives 0.
     */
    private static int getParameterFromSharePreference(String parameter) {
        Context context = GlobalContext.getContext();
        SharedPreferences sharedPreferences = AodPreferenceManager
            .getInstance(context).getThemeSharePreferences(context);
        mAodPreferenceManager = new AODPreferenceManager(context);

        String parameterValue = sharedPreferences.getString(parameter, "");
        if ("".equals(parameterValue)) {
            return 0;
        }
        int result = 0;
        String[] values = parameterValue.split(",");
        int index = mAodPreferenceManager.getSignaturePicIndex();
        if (index < 0) {
            index = 0;
        }
        if (index > (values.length - 1)) {
            index = values.length - 1;
        }
        HnLog.i(TAG, "index: " + index + "tops: " + parameterValue);
        try {
            // isDigitsOnly rejects signs and other characters, so such entries give 0. Digit
            // strings beyond the int range throw NumberFormatException, which is caught and also
            // gives 0.
            if (TextUtils.isDigitsOnly(values[index])) {
                String parameterSpace = values[index];
                int valueSpace = Integer.parseInt(parameterSpace);
                result = valueSpace;
            }
        } catch (NumberFormatException e) {
            HnLog.e(TAG, "getDateItemTop NumberFormatException.");
        }
        return result;
    }

    /**
     * advances the signature picture index of the chosen style, wrapping to 0
     */
    public static void updateShowPicIndex() {
        // Acts only when the chosen style's type is 110. It moves the signature picture index
        // forward by one and wraps to 0, using "bitmap_length" (default 1) as the picture count.
        Context context = GlobalContext.getContext();
        HnThemeInfo themeInof = getChosenThemeInfo(context);
        if (themeInof.getType() == 110) {
            SharedPreferences sharedPreferences = AodPreferenceManager
                .getInstance(context).getThemeSharePreferences(context);
            mAodPreferenceManager = new AODPreferenceManager(context);
            int currentIndex = mAodPreferenceManager.getSignaturePicIndex();
            int picLength = sharedPreferences.getInt("bitmap_length", 1);

            int nextIndex = currentIndex + 1;
            // Wraps when the next index is a multiple of the count, exceeds it, or has overflowed
            // to a negative value. For example, with a count of 3, index 2 becomes 3, and 3 % 3 ==
            // 0 gives 0, while index 0 simply becomes 1.
            if (nextIndex % picLength == 0 || nextIndex > picLength || nextIndex < 0) {
                nextIndex = 0;
            }
            mAodPreferenceManager.setSignaturePicIndex(nextIndex);
        } else {
            HnLog.i(TAG, "updateShowPicIndex do nothing");
        }
    }

    /**
     * True when the theme preferences XML already exists under the app's data directory.
     */
    private static boolean isThemeSpExisted(Context context) {
        String dataDirPath = context.getDataDir().getPath();
        File aodThemeSpFile = new File(dataDirPath, THEME_PREFERENCE_FILE);
        HnLog.e(TAG, "isThemeSpExisted file:" + dataDirPath);
        return aodThemeSpFile.exists();
    }

    /**
     * 解析大版式信息
     *
     * @param context a Context
     */
    public static void updateToDefaultBigTheme(final Context context) {
        // Runs only while the theme preferences file does not exist. It reads the title from the
        // description file, maps it to a style name through the big-theme map filled by
        // resource_allocation tags, finds that preset, and makes it the chosen style. Any missing
        // step logs and returns without changes.
        if (context == null) {
            HnLog.e(TAG, "updateToDefaultBigTheme get null context");
            return;
        }

        if (isThemeSpExisted(context)) {
            HnLog.e(TAG, "theme sp file is exist, return.");
            return;
        }
        HnLog.i(TAG, "updateToDefaultBigTheme start");
        File aodPackageFile = new File(THEME_DIR + AOD_THEME_PACKAGE);
        File descriptionFile = new File(THEME_DIR + DESCRIPTION_FILE);
        // 当前不存在aod包或描述文件
        if (!aodPackageFile.exists() || !descriptionFile.exists()) {
            HnLog.w(TAG, "updateToDefaultBigTheme "
                + "!aodPackageFile.exists():" + !aodPackageFile.exists()
                + " !descriptionFile.exists():" + !descriptionFile.exists());
            return;
        }
        // 解析描述文件中的标题
        String titleName = getBigThemeStyleName(descriptionFile);
        // getBigThemeStyleName returns "" both when no title exists and when reading fails.
        if ("".equals(titleName)) {
            HnLog.w(TAG, "updateToDefaultBigTheme get empty styleName");
            return;
        }
        // 匹配预置的大版式样式名
        String styleName = (String) BrandPresetThemeUtils.getBigThemeStyles().get(titleName);
        if (TextUtils.isEmpty(styleName)) {
            HnLog.w(TAG, "updateToDefaultBigTheme get null styleName from hash map");
            return;
        }
        HnThemeInfo hnThemeInfo = null;
        List<HnThemeInfo> themeInfos = getPresetThemeInfos(context);
        for (HnThemeInfo info : themeInfos) {
            if (styleName.equals(info.getStyleName())) {
                hnThemeInfo = info;
                break;
            }
        }
        // Updates the in-memory cache, the theme preferences and Settings.Secure, so all three
        // readers agree on the new style.
        if (hnThemeInfo != null) {
            // 更新缓存的主题信息
            setChosenThemeInfo(hnThemeInfo);
            // 更新偏好中的主题名称
            AodPreferenceManager.getInstance(context).setSharePreferences(hnThemeInfo, context, false);
            // 更新设置数据库中的主题名称
            Settings.Secure.putString(context.getContentResolver(), "style_name", styleName);
            HnLog.i(TAG, "updateToDefaultBigTheme finish");
            return;
        }
        HnLog.w(TAG, "updateToDefaultBigTheme get null hnThemeInfo");
    }

    /**
     * Returns the text of the first title element anywhere in the document, or "" when there is
     * none or parsing fails. It shares the static inputStream field, which the finally block
     * closes.
     */
    private static String getBigThemeStyleName(File descriptionFile) {
        String titleStyleName = "";
        XmlPullParser parser = null;
        String descriptionTag = "title";
        try {
            inputStream = new FileInputStream(descriptionFile);
            parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            int type;
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (descriptionTag.equals(name)) {
                            titleStyleName = parser.nextText();
                            return titleStyleName;
                        }
                        break;
                    default:
                        break;
                }
                parser.next();
            }
            return titleStyleName;
        } catch (FileNotFoundException e) {
            HnLog.e(TAG, "getBigThemeStyleName() --> " + "FileNotFoundException");
        } catch (XmlPullParserException e) {
            HnLog.e(TAG, "getBigThemeStyleName() --> " + "XmlPullParserException");
        } catch (IOException e) {
            HnLog.e(TAG, "getBigThemeStyleName() --> " + "IOException");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HnLog.e(TAG, "getBigThemeStyleName() --> close input stream makes IOException");
                }
            }
        }
        return "";
    }

    /**
     * 是否是动态签名样式的语言
     *
     * @return 是否支持动态签名样式
     */
    private static boolean isDynamicSignatureSupported() {
        // Lite builds never support it. China builds allow English and Chinese; other builds allow
        // English only, based on the default locale's language code.
        if (CommonUtils.isLiteVersion()) {
            return false;
        }
        String language = Locale.getDefault().getLanguage();
        if (CommonUtils.isChinaVersion()) {
            return "en".equals(language) || "zh".equals(language);
        } else {
            return "en".equals(language);
        }
    }

    /**
     * 是否选择了动态签名样式
     *
     * @param context context
     * @return 是否选择了动态签名样式
     */
    private static boolean isDynamicStyleChosen(Context context) {
        // True when the stored theme preference is exactly "dynamicSignature", so addThemeList
        // keeps that style even when the locale would drop it.
        return "dynamicSignature".equals(AodPreferenceManager.getInstance(context)
            .getThemeSharePreferences(context).getString("style_name", ""));
    }

    /**
     * 解析作分区的主题信息
     *
     * @param context a Context
     * @return themes
     */
    private static HnThemeInfo parserCustThemeXml(final Context context, String custThemePath) {
        // Parses THEME_FILE under the given directory with the same tag handling as the presets
        // and returns only the first theme, or null. The path must already end with a separator,
        // and the stream is closed by try-with-resources.
        if (TextUtils.isEmpty(custThemePath) || context == null) {
            HnLog.w(TAG, "parserVmallThemeXml : vmallThemePath is null!");
            return null;
        }
        int initialCapacity = 10;
        List<HnThemeInfo> themeInfos = new ArrayList<>(initialCapacity);
        String xmlPath = custThemePath + THEME_FILE;
        File themeFile = new File(xmlPath);
        if (themeFile.exists()) {
            try (InputStream stream = new FileInputStream(themeFile)) {
                XmlPullParser parser = null;
                if (themeFile.exists()) {
                    parser = Xml.newPullParser();
                    parser.setInput(stream, null);
                }
                if (parser != null) {
                    parse(parser, themeInfos, context);
                }
            } catch (XmlPullParserException e) {
                HnLog.e(TAG, "parserCustThemeXml:The file is not found.");
            } catch (IOException e) {
                HnLog.e(TAG, "parserCustThemeXml:The file is not found.");
            }
        }
        // When the file holds several Theme elements, only the first one that passes
        // addThemeList's filters is returned.
        return themeInfos.isEmpty() ? null : themeInfos.get(0);
    }

    /**
     * ecota主题版本号发生变化
     *
     * @param context a Context
     */
    public static boolean isEcotaVersionChange(Context context) {
        // Compares the build's ecota version with the stored one and stores the new value on a
        // mismatch. It therefore reports a given change only once: a second call right after
        // returns false.
        String preEcotaVersion = AodPreferenceManager.getStringPreferences(context, ECOTA_PREFERENCE,
            "ecota_version", "");
        String currentEcotaVersion = AodConst.ECOTA_VERSION;

        if (!currentEcotaVersion.equals(preEcotaVersion)) {
            AodPreferenceManager.setStringPreferences(context, ECOTA_PREFERENCE,
                "ecota_version", currentEcotaVersion);
            return true;
        }
        return false;
    }

    /**
     * disabled button
     *
     * @param context a Context
     * @param button  HwButton
     */
    public static void disabledChangeStyle(final Context context, HwButton button) {
        // Greys the button with a fixed text color and half alpha, and replaces its click listener
        // with one that only shows the disabled-style toast, so the earlier click action no longer
        // runs.
        button.setTextColor(Color.parseColor("#C0C0C0"));
        button.setAlpha(0.5f);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String TOAST_WORDS = context.getString(R.string.disabled_change_style_words);
                HnLog.i(TAG, TOAST_WORDS);
                Toast.makeText(context, TOAST_WORDS, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the ecota path only on the call that detects a version change. Otherwise it returns
     * the normally chosen style, first clearing the ecota preferences when the build has no ecota
     * version.
     */
    public static HnThemeInfo getEcotaOrChosenThemeInfo(Context context) {
        HnThemeInfo themeInfo;
        if (isEcotaVersionChange(context)) {
            HnLog.i(TAG, "ecota version has been changed");
            themeInfo = getEcotaThemeInfo(context);
        } else {
            String ecotaVersion = AodConst.ECOTA_VERSION;
            HnLog.i(TAG, "ecota version has not been changed ecotaVersion=" + ecotaVersion);
            if (TextUtils.isEmpty(ecotaVersion)) {
                AodPreferenceManager.clearSharedPreferences(context, ThemeParserUtils.ECOTA_PREFERENCE);
            }
            themeInfo = getChosenThemeInfo(context);
        }
        return themeInfo;
    }

    /**
     * Three cases: the vmall path exists now (upgrade); it is gone but existed before (erase); it
     * never existed (the normal chosen style). A null result falls back to the white or color
     * clock by the same rule as getDefaultStyle.
     */
    private static HnThemeInfo getEcotaThemeInfo(Context context) {
        HnThemeInfo themeInfo;
        boolean isEcotaThemePathExists = isEcotaThemePathExists();
        boolean vmallPathExistBefore = AodPreferenceManager.getBooleanPreferences(context, ECOTA_PREFERENCE,
            VMALL_PATH_EXISTS_BEFORE, false);
        if (isEcotaThemePathExists) {
            HnLog.i(TAG, "getEcotaThemeInfo VmallPathExists");
            themeInfo = getEcotaUpgradeThemeInfo(context, vmallPathExistBefore);
        } else {
            if (vmallPathExistBefore) {
                HnLog.i(TAG, "getEcotaThemeInfo ecota erase");
                themeInfo = getEcotaEraseThemeInfo(context);
            } else {
                HnLog.i(TAG, "getEcotaThemeInfo ecota never upgrade");
                themeInfo = getChosenThemeInfo(context);
            }
            // Cleared only after the erase branch has read ECOTA_STYLE_NAME and LAST_CHOSEN_NAME.
            // This also resets VMALL_PATH_EXISTS_BEFORE, so a later reinstall counts as a first
            // upgrade again.
            AodPreferenceManager.clearSharedPreferences(context, ECOTA_PREFERENCE);
        }
        if (themeInfo == null) {
            if (ScreenParaUtils.isFoldableScreen() || !CommonUtils.IS_COLOR_AOD_ENABLE) {
                themeInfo = getWhiteDigitalStyle();
                HnLog.i(TAG, "getEcotaThemeInfo themeInfo == null getWhiteDigitalStyle");
            } else {
                themeInfo = getColorDigitalStyle();
                HnLog.i(TAG, "getEcotaThemeInfo themeInfo == null getColorDigitalStyle");
            }
        }
        return themeInfo;
    }

    /**
     * Marks the vmall path as having existed. On the first upgrade it also saves the current style
     * name as LAST_CHOSEN_NAME, so an erase can restore it. The style itself comes from the
     * preference manager's ecota theme.
     */
    private static HnThemeInfo getEcotaUpgradeThemeInfo(Context context, Boolean vmallPathExistBefore) {
        AodPreferenceManager.setBooleanPreferences(context,
            ECOTA_PREFERENCE, VMALL_PATH_EXISTS_BEFORE, true);
        String styleName = AodPreferenceManager.getStringPreferences(context,
            "com.hihonor.aod.theme_preferences", "style_name", "");
        if (!vmallPathExistBefore) {
            HnLog.i(TAG, "the first ecota upgrade");
            AodPreferenceManager.setStringPreferences(context,
                ECOTA_PREFERENCE, LAST_CHOSEN_NAME, styleName);
        }
        return AodPreferenceManager.getInstance(context).getEcotaTheme(context);
    }

    /**
     * If the user is still on the ecota style, it restores LAST_CHOSEN_NAME through
     * getSpecificThemeInfo, which applies that name only when no style is cached. Otherwise it
     * keeps the current choice. Either way the shortcut icon setting is reset.
     */
    private static HnThemeInfo getEcotaEraseThemeInfo(Context context) {
        HnThemeInfo themeInfo;
        String ecotaChosenName = AodPreferenceManager.getStringPreferences(context,
            ECOTA_PREFERENCE, ECOTA_STYLE_NAME, "");
        String curChosenName = AodPreferenceManager.getStringPreferences(context,
            "com.hihonor.aod.theme_preferences", "style_name", "");
        if (curChosenName.equals(ecotaChosenName)) {
            HnLog.i(TAG, "the user chosen equals the ecota style");
            String chosenName = AodPreferenceManager.getStringPreferences(context,
                ECOTA_PREFERENCE, LAST_CHOSEN_NAME, "");
            themeInfo = getSpecificThemeInfo(context, chosenName);
        } else {
            HnLog.i(TAG, "the user chosen not equals the ecota style");
            themeInfo = getChosenThemeInfo(context);
        }
        Settings.Secure.putString(context.getContentResolver(),
            AOD_SETTING_SHORTCUT_ICON, "");
        return themeInfo;
    }

    /**
     * parse the colors and aod themes from the system setting.
     *
     * @param context
     */
    private static void parseColorShellAODInfo(Context context) {
        // Reads a semicolon-separated table of "devicecolor+backcolor,styleName" entries from
        // system settings and matches it against the device's color properties. For example, with
        // the table "black+blue,styleA" and properties Black and Blue, the key "black+blue" sets
        // styleA. Keys are lowercased on both sides.
        String colorsAndThemes = Settings.System.getString(context.getContentResolver(), AOD_COLORS_THEME);
        if (TextUtils.isEmpty(colorsAndThemes)) {
            HnLog.w(TAG, "colors and themes is empty!");
            return;
        }
        Map<String, String> aodColorsThemes = getColorsAndThemes(colorsAndThemes);
        if (aodColorsThemes.isEmpty()) {
            HnLog.w(TAG, "has no valid aod colors themes!");
            return;
        }
        String tpColor = SystemPropertiesEx.get("ro.config.devicecolor", DEFAULT_DEVICE_COLOR);
        String backColor = SystemPropertiesEx.get("ro.config.backcolor");
        // Guards a null property result by falling back to the default device color, while a
        // missing back color ends the lookup with no default set.
        if (tpColor == null) {
            tpColor = DEFAULT_DEVICE_COLOR;
            HnLog.d(TAG, "TP color is null");
        }
        if (TextUtils.isEmpty(backColor)) {
            HnLog.w(TAG, "backcolor is null");
            return;
        }
        String color = (tpColor + "+" + backColor).toLowerCase(Locale.US);
        if (aodColorsThemes.containsKey(color)) {
            String themeName = aodColorsThemes.get(color);
            HnLog.w(TAG, "The group color: " + color + ", color shell aod Name: " + themeName);
            setDefaultColorShellAod(themeName);
        }
    }

    /**
     * Splits on ';' and then on ','. Entries that do not split into exactly two parts, or whose
     * key is empty, are skipped: "a," yields one part because split drops trailing empty strings,
     * and ",b" has an empty key. For duplicate keys the later value wins.
     */
    private static Map<String, String> getColorsAndThemes(String colorsAndThemes) {
        String[] splitAODInfo = colorsAndThemes.split(";");
        Map<String, String> aodInfos = new HashMap<>(splitAODInfo.length);
        for (String colorAndTheme : splitAODInfo) {
            String[] erv = colorAndTheme.split(",");
            if (erv.length != 2 || erv[0].isEmpty()) {
                HnLog.w(TAG, "invalid color and theme : " + colorAndTheme);
                continue;
            }
            aodInfos.put(erv[0].toLowerCase(Locale.US), erv[1]);
        }
        return aodInfos;
    }

    /**
     * Ten comma-separated names ending in _0 through _9 in order, so splitting on commas puts the
     * name ending in _n at index n. The other ART3 lists below follow the same layout.
     */
    public static final String ART3_CHILD1_DUAL =
            "pic_art_style_stereoscopic1_dual_clock_number_0,"
            + "pic_art_style_stereoscopic1_dual_clock_number_1,"
            + "pic_art_style_stereoscopic1_dual_clock_number_2,"
            + "pic_art_style_stereoscopic1_dual_clock_number_3,"
            + "pic_art_style_stereoscopic1_dual_clock_number_4,"
            + "pic_art_style_stereoscopic1_dual_clock_number_5,"
            + "pic_art_style_stereoscopic1_dual_clock_number_6,"
            + "pic_art_style_stereoscopic1_dual_clock_number_7,"
            + "pic_art_style_stereoscopic1_dual_clock_number_8,"
            + "pic_art_style_stereoscopic1_dual_clock_number_9";
    public static final String ART3_CHILD1_SINGLE =
            "pic_art_style_stereoscopic1_single_clock_number_0,"
            + "pic_art_style_stereoscopic1_single_clock_number_1,"
            + "pic_art_style_stereoscopic1_single_clock_number_2,"
            + "pic_art_style_stereoscopic1_single_clock_number_3,"
            + "pic_art_style_stereoscopic1_single_clock_number_4,"
            + "pic_art_style_stereoscopic1_single_clock_number_5,"
            + "pic_art_style_stereoscopic1_single_clock_number_6,"
            + "pic_art_style_stereoscopic1_single_clock_number_7,"
            + "pic_art_style_stereoscopic1_single_clock_number_8,"
            + "pic_art_style_stereoscopic1_single_clock_number_9";
    public static final String ART3_CHILD2_DUAL =
            "pic_art_style_stereoscopic2_dual_clock_number_0,"
            + "pic_art_style_stereoscopic2_dual_clock_number_1,"
            + "pic_art_style_stereoscopic2_dual_clock_number_2,"
            + "pic_art_style_stereoscopic2_dual_clock_number_3,"
            + "pic_art_style_stereoscopic2_dual_clock_number_4,"
            + "pic_art_style_stereoscopic2_dual_clock_number_5,"
            + "pic_art_style_stereoscopic2_dual_clock_number_6,"
            + "pic_art_style_stereoscopic2_dual_clock_number_7,"
            + "pic_art_style_stereoscopic2_dual_clock_number_8,"
            + "pic_art_style_stereoscopic2_dual_clock_number_9";
    public static final String ART3_CHILD2_SINGLE =
            "pic_art_style_stereoscopic2_single_clock_number_0,"
            + "pic_art_style_stereoscopic2_single_clock_number_1,"
            + "pic_art_style_stereoscopic2_single_clock_number_2,"
            + "pic_art_style_stereoscopic2_single_clock_number_3,"
            + "pic_art_style_stereoscopic2_single_clock_number_4,"
            + "pic_art_style_stereoscopic2_single_clock_number_5,"
            + "pic_art_style_stereoscopic2_single_clock_number_6,"
            + "pic_art_style_stereoscopic2_single_clock_number_7,"
            + "pic_art_style_stereoscopic2_single_clock_number_8,"
            + "pic_art_style_stereoscopic2_single_clock_number_9";
    public static final String ART3_CHILD3_DUAL =
            "pic_art_style_stereoscopic3_dual_clock_number_0,"
            + "pic_art_style_stereoscopic3_dual_clock_number_1,"
            + "pic_art_style_stereoscopic3_dual_clock_number_2,"
            + "pic_art_style_stereoscopic3_dual_clock_number_3,"
            + "pic_art_style_stereoscopic3_dual_clock_number_4,"
            + "pic_art_style_stereoscopic3_dual_clock_number_5,"
            + "pic_art_style_stereoscopic3_dual_clock_number_6,"
            + "pic_art_style_stereoscopic3_dual_clock_number_7,"
            + "pic_art_style_stereoscopic3_dual_clock_number_8,"
            + "pic_art_style_stereoscopic3_dual_clock_number_9";
    public static final String ART3_CHILD3_SINGLE =
            "pic_art_style_stereoscopic3_single_clock_number_0,"
            + "pic_art_style_stereoscopic3_single_clock_number_1,"
            + "pic_art_style_stereoscopic3_single_clock_number_2,"
            + "pic_art_style_stereoscopic3_single_clock_number_3,"
            + "pic_art_style_stereoscopic3_single_clock_number_4,"
            + "pic_art_style_stereoscopic3_single_clock_number_5,"
            + "pic_art_style_stereoscopic3_single_clock_number_6,"
            + "pic_art_style_stereoscopic3_single_clock_number_7,"
            + "pic_art_style_stereoscopic3_single_clock_number_8,"
            + "pic_art_style_stereoscopic3_single_clock_number_9";

    /**
     * Background and foreground names paired for digits 0 to 2: six entries, with backgrounds at
     * even indexes and foregrounds at odd indexes.
     */
    public static final String SINGLE_VERTICAL_FGBG =
            "pre_single_digit0_bg,pre_single_digit0_fg,"
                    + "pre_single_digit1_bg,pre_single_digit1_fg,"
                    + "pre_single_digit2_bg,pre_single_digit2_fg";

    /**
     * Background and foreground pairs for digits 0 to 9, followed by a final single_bg and
     * single_fg pair: 22 entries in all.
     */
    public static final String SINGLE_VERTICAL_FGBG_ONLINE =
            "single_digit0_bg,single_digit0_fg,"
                    + "single_digit1_bg,single_digit1_fg,"
                    + "single_digit2_bg,single_digit2_fg,"
                    + "single_digit3_bg,single_digit3_fg,"
                    + "single_digit4_bg,single_digit4_fg,"
                    + "single_digit5_bg,single_digit5_fg,"
                    + "single_digit6_bg,single_digit6_fg,"
                    + "single_digit7_bg,single_digit7_fg,"
                    + "single_digit8_bg,single_digit8_fg,"
                    + "single_digit9_bg,single_digit9_fg,"
                    + "single_bg,single_fg";

    /**
     * Four names per digit for digits 0 to 2, in the order dual1 background, dual1 foreground,
     * dual2 background, dual2 foreground: twelve entries.
     */
    public static final String DUAL_VERTICAL_FGBG =
            "pre_dual1_digit0_bg,pre_dual1_digit0_fg,pre_dual2_digit0_bg,pre_dual2_digit0_fg,"
                    + "pre_dual1_digit1_bg,pre_dual1_digit1_fg,pre_dual2_digit1_bg,pre_dual2_digit1_fg,"
                    + "pre_dual1_digit2_bg,pre_dual1_digit2_fg,pre_dual2_digit2_bg,pre_dual2_digit2_fg";

    /**
     * Ten names ending in _0 through _9, so index n holds the name ending in _n.
     */
    public static final String VERTICAL5_NUM =
            "pre_vertical5_number_0,pre_vertical5_number_1,"
            + "pre_vertical5_number_2,pre_vertical5_number_3,"
            + "pre_vertical5_number_4,pre_vertical5_number_5,"
            + "pre_vertical5_number_6,pre_vertical5_number_7,"
            + "pre_vertical5_number_8,pre_vertical5_number_9";
    /**
     * Four names per digit for digits 0 to 9 in the same dual1/dual2 order, followed by four
     * whole-clock names: 44 entries.
     */
    public static final String DUAL_VERTICAL_FGBG_ONLINE =
            "dual1_digit0_bg,dual1_digit0_fg,dual2_digit0_bg,dual2_digit0_fg,"
                    + "dual1_digit1_bg,dual1_digit1_fg,dual2_digit1_bg,dual2_digit1_fg,"
                    + "dual1_digit2_bg,dual1_digit2_fg,dual2_digit2_bg,dual2_digit2_fg,"
                    + "dual1_digit3_bg,dual1_digit3_fg,dual2_digit3_bg,dual2_digit3_fg,"
                    + "dual1_digit4_bg,dual1_digit4_fg,dual2_digit4_bg,dual2_digit4_fg,"
                    + "dual1_digit5_bg,dual1_digit5_fg,dual2_digit5_bg,dual2_digit5_fg,"
                    + "dual1_digit6_bg,dual1_digit6_fg,dual2_digit6_bg,dual2_digit6_fg,"
                    + "dual1_digit7_bg,dual1_digit7_fg,dual2_digit7_bg,dual2_digit7_fg,"
                    + "dual1_digit8_bg,dual1_digit8_fg,dual2_digit8_bg,dual2_digit8_fg,"
                    + "dual1_digit9_bg,dual1_digit9_fg,dual2_digit9_bg,dual2_digit9_fg,"
                    + "dual1_bg,dual1_fg,dual2_bg,dual2_fg";

    /**
     * Ten names, with the name ending in _n at index n; the three lists that follow have the same
     * layout.
     */
    public static final String DUAL_VERTICAL_NUM =
            "pre_vertical_dual_number_0,pre_vertical_dual_number_1,"
                    + "pre_vertical_dual_number_2,pre_vertical_dual_number_3,"
                    + "pre_vertical_dual_number_4,pre_vertical_dual_number_5,"
                    + "pre_vertical_dual_number_6,pre_vertical_dual_number_7,"
                    + "pre_vertical_dual_number_8,pre_vertical_dual_number_9";
    public static final String SINGLE_VERTICAL_NUM =
            "pre_vertical_single_number_0,pre_vertical_single_number_1,"
                    + "pre_vertical_single_number_2,pre_vertical_single_number_3,"
                    + "pre_vertical_single_number_4,pre_vertical_single_number_5,"
                    + "pre_vertical_single_number_6,pre_vertical_single_number_7,"
                    + "pre_vertical_single_number_8,pre_vertical_single_number_9";
    public static final String DUAL_NUM_ONLINE =
            "dual_number_0,dual_number_1,"
            + "dual_number_2,dual_number_3,"
            + "dual_number_4,dual_number_5,"
            + "dual_number_6,dual_number_7,"
            + "dual_number_8,dual_number_9";
    public static final String SINGLE_NUM_ONLINE =
            "single_number_0,single_number_1,"
                    + "single_number_2,single_number_3,"
                    + "single_number_4,single_number_5,"
                    + "single_number_6,single_number_7,"
                    + "single_number_8,single_number_9";

    /**
     * Ten names, with the name ending in _n at index n.
     */
    public static final String SINGLE_VERTICAL4_NUM =
            "pic_artstyle_stereoscopic_number_0,pic_artstyle_stereoscopic_number_1,"
                    + "pic_artstyle_stereoscopic_number_2,pic_artstyle_stereoscopic_number_3,"
                    + "pic_artstyle_stereoscopic_number_4,pic_artstyle_stereoscopic_number_5,"
                    + "pic_artstyle_stereoscopic_number_6,pic_artstyle_stereoscopic_number_7,"
                    + "pic_artstyle_stereoscopic_number_8,pic_artstyle_stereoscopic_number_9";

    /**
     * Two names, used in place of per-digit lists; the static variant below lists a background
     * name and then a foreground name.
     */
    public static final String SINGLE_VERTICAL5_FGBG = "fish_single_44,fish_single_89";
    public static final String SINGLE_VERTICAL5_FGBG_STATIC = "static_fish_single_bg,static_fish_single_fg";

    public static final String DUAL_VERTICAL5_FGBG =
            "fish_dual_44,fish_dual_89";

    /**
     * Background then foreground names for the right side of the dual static layout; the following
     * constant holds the left side in the same order.
     */
    public static final String DUAL_VERTICAL5_FGBG_STATIC_CURRENT = "static_fish_dual_right_bg,static_fish_dual_right_fg";
    public static final String DUAL_VERTICAL5_FGBG_STATIC_HOME = "static_fish_dual_left_bg,static_fish_dual_left_fg";

    /**
     * Two names in the same layout as the single fish list; the static variant below lists
     * background then foreground.
     */
    public static final String SINGLE_VERTICAL6_FGBG = "butterfly_single_44,butterfly_single_89";
    public static final String SINGLE_VERTICAL6_FGBG_STATIC = "static_butterfly_single_bg,static_butterfly_single_fg";

    public static final String DUAL_VERTICAL6_FGBG =
            "butterfly_dual_44,butterfly_dual_89";

    /**
     * Background then foreground names for the right side of the dual static layout; the next
     * constant holds the left side in the same order.
     */
    public static final String DUAL_VERTICAL6_FGBG_STATIC_CURRENT = "static_butterfly_dual_right_bg,static_butterfly_dual_right_fg";
    public static final String DUAL_VERTICAL6_FGBG_STATIC_HOME = "static_butterfly_dual_left_bg,static_butterfly_dual_left_fg";
}
