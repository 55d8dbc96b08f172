/*
 * Static entry point for the clock plugin. It picks a single or dual clock factory from the device
 * setting and passes date, lunar, time, colour, blur and wallpaper queries on to helper classes.
 * It saves and reads the clock style through GlobalTask and keeps a cached map of clock fonts.
 * That map is shared static state built by the synchronized getTypefaceMap: product fonts are
 * loaded first, then the system fonts directory, and the theme font only when no product font was
 * loaded. Later calls only keep the theme entry in line with the current theme font.
 */
package com.hihonor.keyguard.plugin.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.keyguard.plugin.clock.blur.ViewBlur;
import com.hihonor.keyguard.plugin.clock.color.HnColorPickManager;
import com.hihonor.keyguard.plugin.clock.common.ClockFileHelper;
import com.hihonor.keyguard.plugin.clock.common.ClockFontsType;
import com.hihonor.keyguard.plugin.clock.common.GlobalTask;
import com.hihonor.keyguard.plugin.clock.factory.DualClockFactory;
import com.hihonor.keyguard.plugin.clock.factory.IClockFactory;
import com.hihonor.keyguard.plugin.clock.factory.IDualClockFactory;
import com.hihonor.keyguard.plugin.clock.factory.ISingleClockFactory;
import com.hihonor.keyguard.plugin.clock.factory.SingleClockFactory;
import com.hihonor.keyguard.plugin.clock.model.ClockStyleConst;
import com.hihonor.keyguard.plugin.clock.model.ClockStyleModel;
import com.hihonor.keyguard.plugin.clock.model.FontConfiguration;
import com.hihonor.keyguard.plugin.clock.util.LocalCalendar;
import com.hihonor.keyguard.plugin.clock.util.SysCommonUtils;
import com.hihonor.keyguard.plugin.clock.util.TimeDateUtils;
import com.hihonor.keyguard.plugin.clock.util.WallpaperUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 时钟插件的出口类
 */
public class ClockManagerImpl {
    private static final String TAG = "ClockManagerImpl";

    /**
     * 模糊后透过率
     */
    public static final float BLUR_TEXT_ALPHA = 0.82f;

    /**
     * 时间模糊后的透过率
     */
    public static final float BLUR_TEXT_ALPHA_TIME = 0.72f;

    /**
     * Directory scanned by addSystemFonts; only files whose names are in
     * ClockFontsType.getClockFontsList() are kept.
     */
    private static final String SYSTEM_DEFAULT_CLOCK_FONTS_PATH = "/system/fonts";

    /**
     * 使用的字重
     */
    private static final String DEFAULT_CLOCK_FONTS_BOTTOMSHEET_THICKNESS = "'wght' 600";

    /**
     * 标识数据无效配置
     */
    public static final int INVALID = -1;

    /**
     * 标识普通时钟布局
     */
    public static final int LAYOUT_ID_NORMAL = 1;
    /**
     * Font cache keyed by font name. It is null until the first getTypefaceMap call and is only
     * touched inside that synchronized method and its private helpers. LinkedHashMap keeps
     * insertion order: product fonts, then system fonts, then the theme font.
     */
    private static Map<String, FontConfiguration> mFontMap;
    /**
     * True when addProductFonts cached at least one font. While it is true, theme fonts are
     * neither added nor refreshed.
     */
    private static boolean mIsProductFontEnabled;

    private ClockManagerImpl() {
    }

    /**
     * 根据配置获取对应的时钟工厂类，需要区分大小时钟
     */
    public static IClockFactory getClockFactory(Context context, int lockState) {
        // Same choice as the forceSingle overload with forceSingle false; a dual factory is asked
        // with needTime8 false.
        if (isDualClock(context)) {
            return getDualClockFactory(context, lockState);
        } else {
            return getSingleClockFactory(context, lockState);
        }
    }

    /**
     * 根据配置获取对应的时钟工厂类，forceSingle为true时强制使用单时钟工厂
     */
    public static IClockFactory getClockFactory(Context context, boolean forceSingle, int lockState) {
        // forceSingle overrides the device setting, e.g. forceSingle true on a dual-clock device
        // still returns the single-clock factory.
        if (!forceSingle && isDualClock(context)) {
            return getDualClockFactory(context, lockState);
        } else {
            return getSingleClockFactory(context, lockState);
        }
    }

    /**
     * 根据配置获取对应的时钟工厂类，需要区分大小时钟
     */
    public static IClockFactory getClockFactory(Context context, int lockState, boolean needTime8) {
        // needTime8 only reaches the dual factory; the single-clock branch ignores it.
        if (isDualClock(context)) {
            return getDualClockFactory(context, lockState, needTime8);
        } else {
            return getSingleClockFactory(context, lockState);
        }
    }

    /**
     * 大小相同时钟使用的工厂
     */
    public static ISingleClockFactory getSingleClockFactory(Context context, int lockState) {
        return SingleClockFactory.getInstance(context).getSingleClockFactory(lockState);
    }

    /**
     * 大小不相同时钟使用的工厂
     */
    public static IDualClockFactory getDualClockFactory(Context context, int lockState) {
        // Same as the three-argument overload with needTime8 fixed to false.
        return DualClockFactory.getInstance(context).getDualClockFactory(lockState, false);
    }

    /**
     * 大小不相同时钟使用的工厂
     */
    public static IDualClockFactory getDualClockFactory(Context context, int lockState, boolean needTime8) {
        return DualClockFactory.getInstance(context).getDualClockFactory(lockState, needTime8);
    }

    /**
     * 获取日期信息
     */
    public static String getDateInfo(Context context) {
        return TimeDateUtils.getDate(context);
    }

    /**
     * 获取农历信息
     */
    public static String getLunarInfo(Context context) {
        return LocalCalendar.getLocalCalender(context);
    }

    /**
     * 获取当前时间
     */
    public static CharSequence getTimeInfo(Context context) {
        // Reads the current moment from a new Calendar in the default time zone and locale.
        return TimeDateUtils.getTime(context, Calendar.getInstance(), false);
    }

    /**
     * 判断当前是否是双时钟
     */
    public static boolean isDualClock(Context mContext) {
        return SysCommonUtils.isDualClock(mContext);
    }

    /**
     * 保存时钟样式
     *
     * @param clockStyleModel 时钟风格模型数据，为null时不保存
     */
    public static void saveClockStyle(ClockStyleModel clockStyleModel) {
        if (clockStyleModel == null) {
            Log.w(TAG, "model is null");
            return;
        }
        // Returns without waiting for the write. toJsonObject runs inside the task, so changes
        // made to the model before the task runs can end up in the saved JSON.
        GlobalTask.execute(() -> ClockFileHelper.writeClockStyle(clockStyleModel.toJsonObject(), null));
    }

    /**
     * 查询当前时钟样式
     *
     * @return 时钟风格模型数据
     */
    public static ClockStyleModel queryClockStyle() {
        // Non-strict read with no callback.
        return queryClockStyle(null);
    }

    /**
     * 查询当前时钟样式
     *
     * @param strict 是否以严格模式读取
     * @return 时钟风格模型数据
     */
    public static ClockStyleModel queryClockStyle(boolean strict) {
        return queryClockStyle(strict, null);
    }

    /**
     * 查询当前时钟样式
     *
     * @param callback 获取风格后的动作处理回调
     * @return 时钟风格模型数据
     */
    public static ClockStyleModel queryClockStyle(Callback callback) {
        // Non-strict read that still runs the callback.
        return queryClockStyle(false, callback);
    }

    /**
     * 查询当前时钟样式，读取失败时返回null
     *
     * @param strict 是否以严格模式读取
     * @param callback 获取风格后的动作处理回调
     * @return 时钟风格模型数据
     */
    public static ClockStyleModel queryClockStyle(boolean strict, Callback callback) {
        // The read runs as a GlobalTask job, but the caller blocks on get(), so the result is
        // available when this method returns.
        Future<ClockStyleModel> submit = GlobalTask.submit(() -> {
            JSONObject jsonObject = ClockFileHelper.readClockStyle(strict);
            ClockStyleModel clockStyleModel = new ClockStyleModel();
            // A null JSON result gives the default style instead of null, so the callback always
            // receives a model.
            if (jsonObject == null) {
                clockStyleModel.setDefault();
            } else {
                clockStyleModel.copyFromJson(jsonObject);
            }
            // The callback runs inside the task, before the model is handed back through the
            // Future.
            if (callback != null) {
                callback.onResult(clockStyleModel);
            }
            Log.i(TAG, "queryClockStyle:" + clockStyleModel);
            return clockStyleModel;
        });
        try {
            return submit.get();
        } catch (Exception e) {
            Log.e(TAG, "queryClockStyle is exception.");
        }
        return null;
    }

    /**
     * 获取壁纸视图取色结果集合，包含两个结果
     *
     * @param context Context
     * @param colorType 色盘类型
     * @param bitmap 用于取色的图片
     */
    public static HnColorPickManager.PairColor getPairColor(Context context, int colorType, Bitmap bitmap) {
        return HnColorPickManager.getCurrentPairColor(context, colorType, bitmap);
    }

    /**
     * 获取时钟色盘取色结果集合
     */
    public static HnColorPickManager.PairColor getPairColorClock(Context context, Bitmap bitmap) {
        // Uses colour type 3, the same value that getColorClock passes.
        return getPairColor(context, 3, bitmap);
    }

    /**
     * Single-colour counterpart of getPairColor for the same colorType and bitmap.
     */
    public static int getColor(Context context, int colorType, Bitmap bitmap) {
        return HnColorPickManager.getColor(context, colorType, bitmap);
    }

    public static int getColorClock(Context context, Bitmap bitmap) {
        return getColor(context, 3, bitmap);
    }

    /**
     * 设置视图的颜色
     *
     * @param colorObject 颜色对象，PairColor或Integer
     * @param blurAlpha 毛玻璃透过率
     */
    public static void setViewColorAndBlur(Context context, View view, Object colorObject, float blurAlpha) {
        // A PairColor goes to the context-aware setter together with blurAlpha. An Integer has
        // blurAlpha folded into its alpha first. Any other object, including null, sets no colour.
        if (colorObject instanceof HnColorPickManager.PairColor) {
            HnColorPickManager.PairColor pairColor = (HnColorPickManager.PairColor) colorObject;
            HnColorPickManager.setViewColor(context, view, pairColor, blurAlpha);
        } else if (colorObject instanceof Integer) {
            int color = (int) colorObject;
            HnColorPickManager.setViewColor(view, SysCommonUtils.changeColorAlpha(color, blurAlpha));
        }
        // Blur is applied in every branch, including when no colour was set.
        blurText(view);
    }

    /**
     * 设置视图模糊效果
     */
    public static void blurText(View view) {
        ViewBlur.blurText(view);
    }

    /**
     * 取消视图模糊效果
     */
    public static void clearBlurText(View view) {
        ViewBlur.clearBlurText(view);
    }

    /**
     * 获取模糊字体的透过率
     */
    public static float getAlphaOfBlur(View view) {
        // A null view gets the general 0.82. Only a view tagged view_tag_time gets 0.72; a view
        // with any other tag gets 0.82.
        if (view == null) {
            return BLUR_TEXT_ALPHA;
        } else {
            return "view_tag_time".equals((String) view.getTag()) ? BLUR_TEXT_ALPHA_TIME : BLUR_TEXT_ALPHA;
        }
    }

    /**
     * 清除阴影效果
     */
    public static void clearShadow(View view) {
        // Zero radius, offsets and colour remove the shadow layer; views that are not HwTextView
        // are left untouched.
        if (view instanceof HwTextView) {
            ((HwTextView) view).setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * 配置View的颜色
     *
     * @param view 待取色的View
     * @param viewColor View的颜色
     * @param ifBlur 是否要进行后续模糊处理
     * @param alpha 模糊透过率
     */
    private void setViewColorAndBlur(View view, int viewColor, boolean ifBlur, float alpha) {
        HnColorPickManager.setViewColor(view, ifBlur ? SysCommonUtils.changeColorAlpha(viewColor, alpha) : viewColor);
        if (viewColor != Color.WHITE) {
            clearShadow(view);
        }
        if (ifBlur) {
            blurText(view);
        } else {
            clearBlurText(view);
        }
    }

    /**
     * 获取桌面壁纸类型
     *
     * @return 返回壁纸类型
     */
    public static String getDesktopWallpaperType(Context context) {
        return WallpaperUtils.getDesktopWallpaperType(context);
    }

    /**
     * 获取锁屏壁纸类型
     *
     * @return 返回壁纸类型
     */
    public static String getLockscreenWallpaperType(Context context) {
        return WallpaperUtils.getLockscreenWallpaperType(context);
    }

    /**
     * 获取桌面壁纸路径
     */
    public static String getDesktopWallpaperPath(Context context) {
        return WallpaperUtils.getDesktopWallpaperPath(context);
    }

    /**
     * 获取锁屏壁纸路径
     */
    public static String getlockscreenWallpaperPath(Context context) {
        return WallpaperUtils.getlockscreenWallpaperPath(context);
    }

    /**
     * 获取时钟字体缓存
     * 包含产品字体和system/fonts中的字体，未启用产品字体时还包含主题字体
     *
     * @return 字体map
     */
    public static synchronized Map<String, FontConfiguration> getTypefaceMap() {
        // Returns the live cached map, not a copy, so callers share it and any change they make
        // persists.
        if (mFontMap != null) {
            Log.i(TAG, "getTypefaceMap:" + mIsProductFontEnabled);
            // The theme entry is re-synced on each call only when no product font was found, so it
            // follows the current theme font.
            if (!mIsProductFontEnabled) {
                updateThemeFontCache();
            }
            return mFontMap;
        }
        // First build. A system font with the same name as a product font replaces that value but
        // keeps the product font's earlier position in the LinkedHashMap.
        mFontMap = new LinkedHashMap<>();
        // Must run before the theme step, which depends on this flag.
        mIsProductFontEnabled = addProductFonts();
        addSystemFonts();
        if (!mIsProductFontEnabled) {
            addThemeFonts();
        }
        // Removes any key whose configuration is null before the map is handed out.
        mFontMap.entrySet().removeIf(entry -> Objects.isNull(entry.getValue()));
        return mFontMap;
    }

    private static void addSystemFonts() {
        // listFiles returns null when the directory is missing or cannot be read, in which case no
        // system fonts are added.
        File[] fonts = new File(SYSTEM_DEFAULT_CLOCK_FONTS_PATH).listFiles();
        if (fonts == null) {
            return;
        }
        List<String> fontList = ClockFontsType.getClockFontsList();
        for (File font : fonts) {
            String fontName = font.getName();
            // Matching is by exact file name against the allowed list; any other file in the
            // directory is skipped.
            if (fontList.contains(fontName)) {
                FontConfiguration fontConfiguration = new FontConfiguration();
                fontConfiguration.setFontName(fontName);
                fontConfiguration.setPathFlag("system_fonts");
                // Each typeface is built at weight 600 on the wght variation axis, the same
                // setting used for product and theme fonts.
                fontConfiguration.setTypeface(new Typeface.Builder(font)
                    .setFontVariationSettings(DEFAULT_CLOCK_FONTS_BOTTOMSHEET_THICKNESS)
                    .build());
                // The stored path comes from ClockFileHelper by font name, not from the scanned
                // file's own path.
                fontConfiguration.setPath(ClockFileHelper.getFontPath(fontName));
                mFontMap.put(fontName, fontConfiguration);
            }
        }
    }

    private static void addThemeFonts() {
        // Nothing is cached when no theme font file exists.
        if (!ClockFileHelper.isThemeFontExists()) {
            return;
        }
        String themeFontPath = ClockFileHelper.getThemeFontPath();
        // The typeface is built before the name is checked and is discarded if the name turns out
        // to be null.
        Typeface typeface =
            new Typeface.Builder(themeFontPath).setFontVariationSettings(DEFAULT_CLOCK_FONTS_BOTTOMSHEET_THICKNESS)
                .build();
        String pathFlag = ClockStyleConst.THEME_FONTS;
        // 缓存主题字体
        String themeFont = ClockFileHelper.getThemeFont();
        if (themeFont == null) {
            return;
        }
        FontConfiguration fontConfiguration = new FontConfiguration();
        fontConfiguration.setFontName(themeFont);
        fontConfiguration.setTypeface(typeface);
        fontConfiguration.setPathFlag(pathFlag);
        fontConfiguration.setPath(ClockFileHelper.getThemeFontPathByFontName(themeFont));
        // Keyed by the theme font name, so a system font with the same name is replaced by this
        // entry.
        mFontMap.put(themeFont, fontConfiguration);
    }

    private static void updateThemeFontCache() {
        // A null name means no theme font is in use, so the cached theme entry is dropped. A
        // non-null name may need a new entry.
        String themeFont = ClockFileHelper.getThemeFont();
        if (themeFont == null) {
            String entry = "";
            // Removes only the first entry flagged THEME_FONTS. An empty key after the loop means
            // none was found, and the map is left as is.
            for (String key : mFontMap.keySet()) {
                FontConfiguration fontConfiguration = mFontMap.get(key);
                if (fontConfiguration != null
                    && ClockStyleConst.THEME_FONTS.equals(fontConfiguration.getPathFlag())) {
                    entry = key;
                    break;
                }
            }
            if (!TextUtils.isEmpty(entry)) {
                mFontMap.remove(entry);
            }
        } else {
            // An entry is added only when this name is not yet cached, and it replaces any older
            // entry flagged theme_fonts.
            if (!mFontMap.containsKey(themeFont)) {
                // Clears every entry flagged THEME_FONTS before adding the current one.
                // addThemeFonts may still add nothing if the file is missing. If a system or
                // product font already has the theme font's name, no theme entry is added.
                mFontMap.values().removeIf(config -> config != null
                    && ClockStyleConst.THEME_FONTS.equals(config.getPathFlag()));
                addThemeFonts();
            }
        }
    }

    private static boolean addProductFonts() {
        // A null directory means there are no product fonts, and the caller then falls back to
        // adding theme fonts.
        File productfonts = HwCfgFilePolicy.getCfgFile("product_fonts", 0);
        if (productfonts == null) {
            Log.w(TAG, "product_fonts directory does not exist");
            return false;
        }
        File[] productFontArray = productfonts.listFiles();
        if (productFontArray == null) {
            Log.w(TAG, "product_fonts directory does not exist file");
            return false;
        }
        String canonicalPath;
        List<String> loadNameList = null;
        // Allowed names come from a config XML inside the canonical directory. An IOException
        // leaves the list null, and the method returns false.
        try {
            canonicalPath = productfonts.getCanonicalPath();
            loadNameList = getWallpaperEditorProductFonts(canonicalPath);
        } catch (IOException e) {
            Log.e(TAG, "getCanonicalPath IOException: " + e.getMessage());
        }
        if (loadNameList == null || loadNameList.isEmpty()) {
            Log.w(TAG, "config data is empty");
            return false;
        }
        boolean hasPath = false;
        // Only files named in the config are loaded, and listed names with no matching file are
        // ignored. The method returns true if at least one file matched.
        for (File file : productFontArray) {
            if (loadNameList.contains(file.getName())) {
                FontConfiguration fontConfiguration = new FontConfiguration();
                fontConfiguration.setFontName(file.getName());
                fontConfiguration.setTypeface(new Typeface.Builder(file)
                    .setFontVariationSettings(DEFAULT_CLOCK_FONTS_BOTTOMSHEET_THICKNESS)
                    .build());
                fontConfiguration.setPathFlag("product_fonts");
                // If the canonical path fails, setPath is skipped, but the font is still cached.
                try {
                    fontConfiguration.setPath(file.getCanonicalPath());
                } catch (IOException e) {
                    Log.e(TAG, "IO Exception: " + e.getMessage());
                }
                mFontMap.put(file.getName(), fontConfiguration);
                hasPath = true;
            }
        }
        return hasPath;
    }

    private static List<String> getWallpaperEditorProductFonts(String productFontPath) {
        // The config file name is joined to the directory path with the platform separator.
        String configFilePath =
            productFontPath + File.separator + "com.hihonor.wallpapereditor.xml";
        Document document = SysCommonUtils.parseXml(configFilePath);
        if (document == null) {
            Log.w(TAG, "config file parse error");
            return null;
        }
        Element element = document.getDocumentElement();
        if (element == null) {
            Log.w(TAG, "element is null");
            return null;
        }
        // getElementsByTagName searches all descendants, so font elements at any depth are
        // counted.
        NodeList fontNodeList = element.getElementsByTagName("font");
        if (fontNodeList == null || fontNodeList.getLength() == 0) {
            Log.w(TAG, "font tag does not exist");
            return null;
        }
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < fontNodeList.getLength(); i++) {
            // The cast holds because getElementsByTagName only returns Element nodes.
            Element fontElement = (Element) fontNodeList.item(i);
            if (fontElement == null) {
                continue;
            }
            // Only the first name descendant of each font is used, so a font holding names a.ttf
            // then b.ttf yields only a.ttf.
            NodeList nameNodeList = fontElement.getElementsByTagName("name");
            if (nameNodeList == null || nameNodeList.getLength() == 0) {
                Log.w(TAG, "name tag does not exist " + i);
                continue;
            }
            Node nameNode = nameNodeList.item(0);
            if (nameNode == null) {
                continue;
            }
            // The text is taken untrimmed and must equal a file name exactly to match in
            // addProductFonts.
            nameList.add(nameNode.getTextContent());
        }
        // The list can be empty if no font had a name; addProductFonts treats that the same as
        // null.
        return nameList;
    }

    /**
     * 时钟风格工具查询回调
     */
    public interface Callback {
        /**
         * 获取到时钟风格后的数据相关处理
         *
         * @param clockStyleModel 时钟风格数据，不能为null
         */
        void onResult(ClockStyleModel clockStyleModel);
    }
}
