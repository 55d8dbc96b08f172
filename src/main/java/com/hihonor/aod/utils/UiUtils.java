package com.hihonor.aod.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.ui.widget.ConfigManager;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared helpers of the settings screens and the AOD display: screen and bar sizes, locale
 * rules, the style-type tables and predicates, theme drawables and colours, and building theme
 * views and their bitmaps.
 */
public class UiUtils {
    /**
     * Whether the screen has a notch, read once from NotchUtil.
     */
    public static final boolean IS_NOTCH_PROP = NotchUtil.isSupportNotch();

    private static final String TAG = "UiUtils";

    private static final int INVALID_VALUE = -1;

    /**
     * Adapter item type of the analog clock; its stored type is ANALOG_CLOCK_STYLE (1000).
     */
    private static final int ADAPTER_TYPE_ANALOG = 14;

    private static final int ADAPTER_TYPE_DEFAULT = 1;

    private static final int ADAPTER_TYPE_BACKGROUND_DIGIT = 16;

    private static final int STYLE_OFFSET_DUAL = 100;

    private static final int STYLE_OFFSET_CHINESE = 200;

    private static final int STYLE_PERSONALITY_PICTURE = 15;

    private static final int STYLE_COLOR_DIGITAL = 20;

    /**
     * getAnalogResNameByType drawable types: 0 minute hand, 1 plate, 2 hour hand, 3 second hand.
     */
    private static final int ANALOG_PLATE = 1;

    private static final int ANALOG_HOUR = 2;

    private static final int ANALOG_SECOND = 3;

    private static final int DEFAULT_CLOCK_SIZE = 300;

    private static final float DEGREES_PER_HOUR = 30.0f;

    private static final float DEGREES_PER_MINUTE = 6.0f;

    private static final float MINUTES_PER_HOUR = 60.0f;

    private static final int HOURS_PER_DIAL = 12;

    private static final int COLON_INDEX = 10;

    private static final int SET_SUB_BY_AOD = 1;

    private static final String KEY_SET_SUB_BY_AOD = "set_sub_by_aod";

    private static final int[] SINGLE_NUMBER_IDS = {R.drawable.ic_aod_number_0, R.drawable.ic_aod_number_1,
        R.drawable.ic_aod_number_2, R.drawable.ic_aod_number_3, R.drawable.ic_aod_number_4,
        R.drawable.ic_aod_number_5, R.drawable.ic_aod_number_6, R.drawable.ic_aod_number_7,
        R.drawable.ic_aod_number_8, R.drawable.ic_aod_number_9, R.drawable.ic_aod_colon};

    private static final int[] DUAL_NUMBER_IDS = {R.drawable.ic_aod_dual_number_0,
        R.drawable.ic_aod_dual_number_1, R.drawable.ic_aod_dual_number_2, R.drawable.ic_aod_dual_number_3,
        R.drawable.ic_aod_dual_number_4, R.drawable.ic_aod_dual_number_5, R.drawable.ic_aod_dual_number_6,
        R.drawable.ic_aod_dual_number_7, R.drawable.ic_aod_dual_number_8, R.drawable.ic_aod_dual_number_9,
        R.drawable.ic_aod_dual_colon};

    /**
     * -1 until initStatusBarHeight has run.
     */
    private static int sStatusBarHeight = INVALID_VALUE;

    private static int sActionBarHeight = 0;

    private static volatile boolean sIsSub = false;

    private static volatile boolean sIsStop = false;

    private UiUtils() {
    }

    /**
     * Reads and keeps the status and action bar heights for the no-argument getters.
     *
     * @param context context
     */
    public static void initStatusBarHeight(Context context) {
        if (context == null) {
            return;
        }
        sStatusBarHeight = getStatusBarHeight(context);
        sActionBarHeight = getActionBarHeight(context);
    }

    /**
     * @return the status bar height kept by initStatusBarHeight, -1 before it ran
     */
    public static int getStatusBarHeight() {
        return sStatusBarHeight;
    }

    /**
     * @param context context
     * @return the system's status bar height in px, 0 when the system has none
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /**
     * @return the action bar height kept by initStatusBarHeight
     */
    public static int getActionBarHeight() {
        return sActionBarHeight;
    }

    /**
     * @param context context whose theme gives the action bar size
     * @return the action bar height in px, 0 when the theme sets none
     */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * @param context context
     * @return the size of the default display's app area
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        Display display = getDefaultDisplay(context);
        if (display != null) {
            display.getSize(point);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    /**
     * @param context context
     * @return the full size of the default display, bars included
     */
    public static Point getScreenRealSize(Context context) {
        Point point = new Point();
        Display display = getDefaultDisplay(context);
        if (display != null) {
            display.getRealSize(point);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    /**
     * @param context context
     * @return the real metrics of the default display
     */
    public static DisplayMetrics getDisplayRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getDefaultDisplay(context);
        if (display != null) {
            display.getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    /**
     * @param context context
     * @param resId a dimension id of the system's resources
     * @return its size in px, 0 when the system does not define it
     */
    public static int getSystemDimen(Context context, int resId) {
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            HnLog.w(TAG, "getSystemDimen no dimen " + resId);
            return 0;
        }
    }

    /**
     * @param context context
     * @return the default display's state (Display.STATE_OFF, STATE_ON, STATE_DOZE, ...)
     */
    public static int getCurrentScreenState(Context context) {
        Display display = getDefaultDisplay(context);
        return display != null ? display.getState() : Display.STATE_UNKNOWN;
    }

    /**
     * @param context context
     * @return true when the context's layout direction is right to left
     */
    public static boolean isRTL(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * @param context context
     * @return true when the context's locale writes the AM/PM marker before the time
     */
    public static boolean isAmPmLeftLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
        return isAmPmFirst(locale);
    }

    /**
     * @return true when the default locale writes the AM/PM marker first and is not right to left
     */
    public static boolean isLeftAmPmNotMirrorLanguage() {
        Locale locale = Locale.getDefault();
        return isAmPmFirst(locale) && TextUtils.getLayoutDirectionFromLocale(locale) != View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * @return true when the default locale writes numbers with digits other than 0-9
     */
    public static boolean useLocalizedNum() {
        return DecimalFormatSymbols.getInstance(Locale.getDefault()).getZeroDigit() != '0';
    }

    public static boolean getIsSub() {
        return sIsSub;
    }

    public static void setIsSub(boolean isSub) {
        sIsSub = isSub;
    }

    public static boolean getIsStop() {
        return sIsStop;
    }

    public static void setIsStop(boolean isStop) {
        sIsStop = isStop;
    }

    /**
     * Puts the fold back on the main screen when the AOD moved it to the sub screen
     * (AodSubMonitor marks that in Secure set_sub_by_aod), and clears the mark.
     */
    public static void setMainDisplayModeBeforeExit() {
        Context context = GlobalContext.getContext();
        if (context == null) {
            return;
        }
        if (Settings.Secure.getInt(context.getContentResolver(), KEY_SET_SUB_BY_AOD, 0) != SET_SUB_BY_AOD) {
            return;
        }
        HnLog.i(TAG, "setMainDisplayModeBeforeExit restore main display");
        if (HwFoldScreenManagerEx.getDisplayMode() == HwFoldScreenManagerEx.DISPLAY_MODE_SUB) {
            HwFoldScreenManagerEx.setDisplayMode(HwFoldScreenManagerEx.DISPLAY_MODE_MAIN);
        }
        Settings.Secure.putInt(context.getContentResolver(), KEY_SET_SUB_BY_AOD, 0);
        sIsSub = false;
    }

    /**
     * The stored style type of an adapter item type; the inverse of
     * SwitchTimeStyleActivity.getAdapterItemTypeBySpType. Adapter type 17 stands for stored types
     * 12, 13 and 18 and gives 12. A style from getCurrentStyle counts as its adapter item type.
     *
     * @param adapterItemType adapter item type, or a style with the dual / Chinese offsets
     * @return stored style type, 20 (the default colour clock) for unlisted types
     */
    public static int getSpTypeByAdapterItemType(int adapterItemType) {
        switch (adapterItemType % STYLE_OFFSET_DUAL) {
            case 15:
                return 10;
            case 16:
                return 11;
            case 17:
                return 12;
            case 32:
                return 14;
            case 30:
                return 101;
            case ADAPTER_TYPE_ANALOG:
                return AodThemeConst.ANALOG_CLOCK_STYLE;
            default:
                return AodThemeConst.DIGITAL_COLOR_CLOCK_DEFAULT_HORIZONCAL_STYLE;
        }
    }

    /**
     * The style the clock widgets draw: the adapter item type, plus 100 for two cities and plus
     * 200 for the Chinese version.
     *
     * @param isChinese Chinese version
     * @param isDoubleCity two cities shown
     * @param adapterItemType adapter item type
     * @return style
     */
    public static int getCurrentStyle(boolean isChinese, boolean isDoubleCity, int adapterItemType) {
        return adapterItemType + (isDoubleCity ? STYLE_OFFSET_DUAL : 0) + (isChinese ? STYLE_OFFSET_CHINESE : 0);
    }

    /**
     * The adapter item type of an old position id, through the preset name the id had.
     *
     * @param hnThemeInfoId old position id
     * @return adapter item type
     */
    public static int mapAdapterItemIdFromHwInfoId(int hnThemeInfoId) {
        String styleName = getStyleNameFromStyleId(hnThemeInfoId);
        if (styleName == null) {
            return ADAPTER_TYPE_DEFAULT;
        }
        if (styleName.contains("Analog")) {
            return ADAPTER_TYPE_ANALOG;
        }
        return styleName.endsWith("Background") ? ADAPTER_TYPE_BACKGROUND_DIGIT : ADAPTER_TYPE_DEFAULT;
    }

    /**
     * The preset style name of an old position id, from the product's table in
     * BrandPresetThemeUtils.
     *
     * @param styleId old position id
     * @return the style name, null for an unknown id
     */
    public static String getStyleNameFromStyleId(int styleId) {
        String name = CoverCfg.isPorscheProduct()
                ? BrandPresetThemeUtils.getPorscheThemeNameFromId().get(styleId)
                : BrandPresetThemeUtils.getNoPorscheThemeNameFromId().get(styleId);
        return name != null ? name : BrandPresetThemeUtils.getNewStyleThemeNameFromId().get(styleId);
    }

    /**
     * @param adapterItemType adapter item type of a background style
     * @return the name of its background drawable
     */
    public static String getThemeBgDrawablNameByType(int adapterItemType) {
        return "digit_bg";
    }

    /**
     * The drawable name of one part of an analog clock; types from 100 up are the dual clock.
     *
     * @param drawableType 0 minute hand, 1 plate, 2 hour hand, 3 second hand
     * @param type clock style, 100 and more for the dual clock
     * @return drawable name
     */
    public static String getAnalogResNameByType(int drawableType, int type) {
        String prefix = type >= STYLE_OFFSET_DUAL ? "dual_" : "single_";
        switch (drawableType) {
            case ANALOG_PLATE:
                return prefix + "dial_plate";
            case ANALOG_HOUR:
                return prefix + "hour_hand";
            case ANALOG_SECOND:
                return prefix + "second_hand";
            default:
                return prefix + "minute_hand";
        }
    }

    /**
     * @return the id of the background image InfoView shows for a background style, -1 for others
     */
    public static int getThemeStyleResIdByType(boolean isDual, boolean isChinese, int styleType) {
        return isStyleHasBackground(styleType) ? R.id.background_theme_image : INVALID_VALUE;
    }

    /**
     * @return the top margin of a style's background image: below the status bar
     */
    public static int getBgMarginTopByType(Context context, int styleType) {
        return isStyleHasBackground(styleType) ? getStatusBarHeight(context) : 0;
    }

    /**
     * The layout of a theme: signature, analog, personality picture or digit clock, single or
     * dual.
     */
    public static int getLayoutByThemeInfo(boolean isDual, boolean isChinese,
            AodPreferenceManager.HnThemeInfo themeInfo, boolean isPreview, boolean isRefresh) {
        int type = themeInfo.getType();
        if (AodThemeConst.isAodSignature(type)) {
            return R.layout.aod_theme_signature;
        }
        if (type == STYLE_PERSONALITY_PICTURE) {
            return R.layout.aod_theme_picture;
        }
        if (type == AodThemeConst.ANALOG_CLOCK_STYLE
                || themeInfo.getCategory() == AodThemeConst.STYLE_CATEGORY_ANALOG_CLOCK) {
            return isDual ? R.layout.aod_theme_analog_dual : R.layout.aod_theme_analog;
        }
        return isDual ? R.layout.aod_theme_digit_dual : R.layout.aod_theme_digit;
    }

    /**
     * @return the AP solution's personality picture layout
     */
    public static int getApPersonalityPictureLayout(boolean isDual) {
        return isDual ? R.layout.aod_theme_ap_picture_dual : R.layout.aod_theme_ap_picture;
    }

    /**
     * @return the entry name of a layout id, "" for an unknown id
     */
    public static String getLayoutName(int layoutId) {
        try {
            return GlobalContext.getContext().getResources().getResourceEntryName(layoutId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static boolean isStyleHasBackground(int styleType) {
        return BrandPresetThemeUtils.getHasBackgroundStyles().contains(styleType);
    }

    public static boolean isDigitClockStyleHasBackground(int styleType) {
        return BrandPresetThemeUtils.getDigitClockHasBackground().contains(styleType);
    }

    public static boolean isChinaBirdStyle(int styleType) {
        return BrandPresetThemeUtils.getChinaBirdStyles().contains(styleType);
    }

    public static boolean isPorscheStyle(int styleType) {
        return styleType == AodThemeConst.DIGITAL_CLOCK_PORSCHE_STYLE;
    }

    /**
     * @return true when the style's info text takes the full-screen size
     */
    public static boolean isUpdateInfoTextSize(Context context, int styleType) {
        return AodThemeConst.isNeedUpdateTextSizeTheme(styleType) && CommonUtils.isFullScreenAodEnable();
    }

    /**
     * @return the theme's date-and-time switch, from its extra info when it has one
     */
    public static boolean isShowDateAndTime(AodPreferenceManager.HnThemeInfo themeInfo) {
        if (themeInfo == null) {
            return true;
        }
        ThemeInfoExtra extra = themeInfo.getInfoExtra();
        return extra != null ? extra.isShowDateAndTime() : themeInfo.isShowDate();
    }

    /**
     * @return the theme's battery-and-notification switch, from its extra info when it has one
     */
    public static boolean isShowBatteryAndNotification(AodPreferenceManager.HnThemeInfo themeInfo) {
        if (themeInfo == null) {
            return true;
        }
        ThemeInfoExtra extra = themeInfo.getInfoExtra();
        return extra != null ? extra.isShowBatteryAndNotification() : themeInfo.isShowBattery();
    }

    /**
     * The Porsche digits: on a Porsche product with plain digits, for the earth background style
     * or a theme that asks for the Porsche font.
     */
    public static boolean isUsePorscheClock(AodPreferenceManager.HnThemeInfo themeInfo) {
        return themeInfo != null && CoverCfg.isPorscheProduct() && !useLocalizedNum()
                && (BrandPresetThemeUtils.DIGITAL_EARTH_CLOCK.equals(themeInfo.getStyleName())
                || themeInfo.getIsUsePorscheFont());
    }

    /**
     * The Porsche logo goes with the Porsche clock and the Porsche style.
     */
    public static boolean isShowPorscheLogo(AodPreferenceManager.HnThemeInfo themeInfo) {
        return isUsePorscheClock(themeInfo) || (themeInfo != null && CoverCfg.isPorscheProduct()
                && BrandPresetThemeUtils.PORSCHE_CLOCK.equals(themeInfo.getStyleName()));
    }

    /**
     * An online theme that brings no background picture.
     */
    public static boolean isOnlineNoBackgroundStyle(AodPreferenceManager.HnThemeInfo themeInfo) {
        return themeInfo != null && isOnlineStyle(themeInfo.getStyleName()) && TextUtils.isEmpty(themeInfo.getBgRes());
    }

    public static boolean isUserSetPicture(AodPreferenceManager.HnThemeInfo themeInfo) {
        return themeInfo != null && themeInfo.getInfoExtra() != null && themeInfo.getInfoExtra().isUserSetPicture();
    }

    /**
     * Plain clocks move within the default range; pictures, backgrounds, art styles and
     * signatures have their own.
     */
    public static boolean isDefaultMoveRange(AodPreferenceManager.HnThemeInfo themeInfo) {
        if (themeInfo == null) {
            return true;
        }
        int type = themeInfo.getType();
        return !isStyleHasBackground(type) && !AodThemeConst.isAodSignature(type)
                && !AodThemeConst.isAodArtStyle(type) && type != STYLE_PERSONALITY_PICTURE;
    }

    public static boolean isOnlineStyle(String styleName) {
        return BrandPresetThemeUtils.ONLINE_CLOCK.equals(styleName);
    }

    /**
     * The text colour of a theme: the colour clock's colour of the hour (by the location's colour
     * flag), else the theme's time or font colour.
     *
     * @return the colour, -1 (white, the default) when the theme sets none
     */
    public static int getCurrentColorValue(LocationInfo locationInfo, AodPreferenceManager.HnThemeInfo themeInfo) {
        if (themeInfo == null) {
            return INVALID_VALUE;
        }
        if (themeInfo.getType() == STYLE_COLOR_DIGITAL && locationInfo != null) {
            return getColorOfFlag(locationInfo.getCurrentColorFlag());
        }
        if (themeInfo.getTimeColor() != 0) {
            return themeInfo.getTimeColor();
        }
        return themeInfo.getFontColor() != 0 ? themeInfo.getFontColor() : INVALID_VALUE;
    }

    /**
     * The AM/PM colour of a style: the colour of the hour for the colour clock, else the chosen
     * theme's text colour.
     */
    public static int getCurrentColorValueAMPM(Context context, LocationInfo locationInfo, int style) {
        if (style % STYLE_OFFSET_DUAL == STYLE_COLOR_DIGITAL && locationInfo != null) {
            return getColorOfFlag(locationInfo.getCurrentColorFlag());
        }
        return getCurrentColorValue(locationInfo, ThemeParserUtils.getChosenThemeInfo(context));
    }

    /**
     * @return the colour clock's background for a colour flag (0 night, 1..7 through the day)
     */
    public static int getColorBackGroundResId(boolean isDual, int colorFlag) {
        Resources res = GlobalContext.getContext().getResources();
        TypedArray backgrounds = res.obtainTypedArray(isDual ? R.array.color_clock_dual_backgrounds
                : R.array.color_clock_single_backgrounds);
        try {
            int fallback = isDual ? R.drawable.ic_aod_dual_black : R.drawable.ic_aod_black;
            return colorFlag >= 0 && colorFlag < backgrounds.length()
                    ? backgrounds.getResourceId(colorFlag, fallback) : fallback;
        } finally {
            backgrounds.recycle();
        }
    }

    /**
     * A theme picture by name: a preset theme's from the app's drawables, a downloaded theme's
     * from its files.
     *
     * @return the drawable, null when neither has it
     */
    public static Drawable getDrawableByThemeStyleAndPicName(String picName, AodPreferenceManager.HnThemeInfo themeInfo) {
        Context context = GlobalContext.getContext();
        if (context == null || TextUtils.isEmpty(picName)) {
            return null;
        }
        int resId = context.getResources().getIdentifier(picName, "drawable", context.getPackageName());
        if (resId != 0 && (themeInfo == null || themeInfo.getPreseated())) {
            return context.getDrawable(resId);
        }
        Drawable drawable = BitmapUtils.getDrawableFromPath(picName, context, false, false);
        if (drawable == null && resId != 0) {
            drawable = context.getDrawable(resId);
        }
        return drawable;
    }

    /**
     * A clock digit in the locale's own numerals (or the plain digits of the Porsche font),
     * drawn at the size of the theme's digit pictures.
     *
     * @param digitNum 0 to 9, 10 for the colon
     * @return the drawn digit
     */
    public static Drawable getLocaleNumbleDrawableByType(Context context, int digitNum, boolean is24Hour,
            AodPreferenceManager.HnThemeInfo themeInfo, boolean isPorsche) {
        boolean isDual = MultiDpiUtil.isDual(context);
        Drawable sample = context.getDrawable(getNumbleDrawableIdByType(0, isDual, 0));
        int width = sample != null && sample.getIntrinsicWidth() > 0 ? sample.getIntrinsicWidth() : DEFAULT_CLOCK_SIZE / 4;
        int height = sample != null && sample.getIntrinsicHeight() > 0 ? sample.getIntrinsicHeight() : DEFAULT_CLOCK_SIZE / 2;
        String text;
        if (digitNum == COLON_INDEX) {
            text = ":";
        } else {
            text = isPorsche ? String.valueOf(digitNum)
                    : NumberFormat.getInstance(Locale.getDefault()).format(digitNum);
        }
        int color = getCurrentColorValue(null, themeInfo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color == INVALID_VALUE ? Color.WHITE : color);
        paint.setTextSize(height);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(isPorsche ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, width / 2.0f, (height - metrics.ascent - metrics.descent) / 2.0f, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A digit picture from the theme's digit list (digits 0 to 9, then the colon).
     *
     * @return the drawable, null when the theme lists none for it
     */
    public static Drawable getNumDrawableByThemeInfo(int digitNum, boolean is24Hour,
            AodPreferenceManager.HnThemeInfo themeInfo, Context context, ConfigManager configManager) {
        if (themeInfo == null || context == null) {
            return null;
        }
        String res = MultiDpiUtil.isDual(context) ? themeInfo.getDigitalDualRes() : themeInfo.getDigitalSingleRes();
        if (TextUtils.isEmpty(res)) {
            return context.getDrawable(getNumbleDrawableIdByType(digitNum, MultiDpiUtil.isDual(context), 0));
        }
        String[] names = res.split(",");
        if (digitNum < 0 || digitNum >= names.length) {
            return null;
        }
        return getDrawableByThemeStyleAndPicName(names[digitNum].trim(), themeInfo);
    }

    /**
     * @param number 0 to 9, 10 for the colon
     * @return the app's digit picture for the single or dual clock
     */
    public static int getNumbleDrawableIdByType(int number, boolean isDual, int aodStyle) {
        int[] ids = isDual ? DUAL_NUMBER_IDS : SINGLE_NUMBER_IDS;
        return ids[number >= 0 && number <= COLON_INDEX ? number : 0];
    }

    /**
     * Lets the view's picture mirror itself in right-to-left layouts.
     */
    public static void setDrawableAutoMirror(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).getDrawable().setAutoMirrored(true);
        }
    }

    /**
     * Inflates the theme's layout (BitmapTransManager.getThemeLayout picks it); the callers fill
     * it through BitmapTransManager.updateViews.
     *
     * @param parent parent for the layout parameters, may be null
     * @param isPreview a style list preview
     * @param isOffscreen the view is drawn into a bitmap without being attached
     * @param isRefresh passed to the layout choice
     * @param isAnimation the view shows the theme's animation
     * @param isSnapshot the view is only drawn into a bitmap
     * @return the theme view, null when the theme has no layout
     */
    public static ViewGroup createThemeView(Context context, ViewGroup parent, boolean isPreview,
            AodPreferenceManager.HnThemeInfo themeInfo, boolean isOffscreen, boolean isRefresh, boolean isAnimation,
            boolean isSnapshot) {
        return createThemeView(context, parent, isPreview, themeInfo, isOffscreen, isRefresh, isAnimation,
                isSnapshot, false, false);
    }

    /**
     * As the other createThemeView, for the AOD display, which may use the AP solution's layout.
     *
     * @param isApDisplay shown by the AP solution
     * @param isApPersonality the AP solution's personality picture layout is allowed
     */
    public static ViewGroup createThemeView(Context context, ViewGroup parent, boolean isPreview,
            AodPreferenceManager.HnThemeInfo themeInfo, boolean isOffscreen, boolean isRefresh, boolean isAnimation,
            boolean isSnapshot, boolean isApDisplay, boolean isApPersonality) {
        int layoutId = BitmapTransManager.getThemeLayout(context, themeInfo, isPreview, isRefresh, isApPersonality);
        if (layoutId <= 0) {
            HnLog.w(TAG, "createThemeView no layout");
            return null;
        }
        HnLog.i(TAG, "createThemeView " + getLayoutName(layoutId) + " snapshot " + isSnapshot + " ap " + isApDisplay);
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (AodThemeConst.isAodArtStyle(themeInfo.getType())) {
            setArtBackground(context, (ViewGroup) view, themeInfo.getStyleName());
        }
        return (ViewGroup) view;
    }

    /**
     * An art style shows its picture: the one its preview has just drawn, else the one saved at
     * Apply (under the style name, with "_dual" on a dual-card screen).
     */
    private static void setArtBackground(Context context, ViewGroup themeView, String styleName) {
        View background = themeView.findViewById(R.id.background_theme_image);
        if (!(background instanceof ImageView)) {
            return;
        }
        Bitmap bitmap = DataManager.getInstance(context).getArtMainTemporaryBitmap(styleName);
        if (bitmap == null) {
            String name = MultiDpiUtil.isDual(context) ? styleName + "_dual" : styleName;
            bitmap = BitmapFactory.decodeFile(SerializeUtil.getArtItemBitmapPath(context, name));
        }
        if (bitmap != null) {
            ((ImageView) background).setImageBitmap(bitmap);
        }
    }

    /**
     * Shrinks the two clocks of a dual clock alike when together they are wider than the screen.
     */
    public static void updateDualClockSize(Context context, ViewGroup themeView,
            AodPreferenceManager.HnThemeInfo themeInfo) {
        if (context == null || themeView == null || themeInfo == null) {
            return;
        }
        View current = themeView.findViewById(R.id.current_digital_clock);
        View home = themeView.findViewById(R.id.home_digital_clock);
        if (current == null || home == null || home.getVisibility() != View.VISIBLE) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        current.measure(unspecified, unspecified);
        home.measure(unspecified, unspecified);
        int total = current.getMeasuredWidth() + home.getMeasuredWidth();
        int available = getScreenSize(context).x - themeView.getPaddingLeft() - themeView.getPaddingRight();
        float scale = total > available && total > 0 ? (float) available / total : 1.0f;
        for (View clock : new View[] {current, home}) {
            clock.setScaleX(scale);
            clock.setScaleY(scale);
        }
    }

    /**
     * Draws a theme view into a bitmap.
     *
     * @param screenSize the size a detached view is laid out at
     * @param isLaidOut the view is already laid out in a list item and keeps its size
     * @param isMeasure lay the view out at the screen size first
     * @param isCropContent crop the bitmap to the bounds of the visible children
     * @return the bitmap, null when the view has no size
     */
    public static Bitmap createPreviewBitmapFromView(Context context, ViewGroup view,
            AodPreferenceManager.HnThemeInfo themeInfo, Point screenSize, boolean isLaidOut, boolean isMeasure,
            boolean isCropContent) {
        if (view == null || screenSize == null) {
            return null;
        }
        if (isMeasure || !isLaidOut || view.getWidth() <= 0 || view.getHeight() <= 0) {
            layoutView(view, screenSize.x, screenSize.y);
        }
        Bitmap bitmap = createBitmapFromView(view, Color.BLACK, Bitmap.Config.ARGB_8888);
        if (bitmap == null || !isCropContent) {
            return bitmap;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getWidth() > 0 && child.getHeight() > 0) {
                bounds.union(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    /**
     * Draws the legacy info view at the given size, cropped to its visible content when asked.
     */
    public static Bitmap createAndCropBitmap(Context context, View infoView,
            AodPreferenceManager.HnThemeInfo themeInfo, int width, int height, boolean isCrop) {
        if (!(infoView instanceof ViewGroup)) {
            return null;
        }
        return createPreviewBitmapFromView(context, (ViewGroup) infoView, themeInfo, new Point(width, height),
                false, true, isCrop);
    }

    /**
     * Draws a laid-out view on a background colour.
     *
     * @param view the view, with its size already set
     * @param backgroundColor colour under the view, 0 for transparent
     * @param config bitmap config
     * @return the bitmap, null when the view has no size
     */
    public static Bitmap createBitmapFromView(View view, int backgroundColor, Bitmap.Config config) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            HnLog.w(TAG, "createBitmapFromView view has no size");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the AOD bitmap to the real screen size in its own orientation.
     */
    public static Bitmap changeBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Point real = getScreenRealSize(GlobalContext.getContext());
        boolean isLandscape = bitmap.getWidth() > bitmap.getHeight();
        int width = isLandscape ? Math.max(real.x, real.y) : Math.min(real.x, real.y);
        int height = isLandscape ? Math.min(real.x, real.y) : Math.max(real.x, real.y);
        if (width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Draws an analog clock from the theme's dial and hands at the given time.
     *
     * @param time "h:mm" or "hh:mm"
     * @param isDual the dual clock's pictures
     * @param showSecond draw the second hand
     * @param second the second to show
     * @return the clock, as large as its dial
     */
    public static Bitmap drawAnalogClock(Context context, String time, boolean isDual,
            AodPreferenceManager.HnThemeInfo themeInfo, boolean showSecond, int second) {
        String[] parts = time == null ? new String[0] : time.trim().split(":");
        int hour = parts.length > 0 ? LangUtils.parseInt(parts[0].trim(), 0) : 0;
        int minute = parts.length > 1 ? LangUtils.parseInt(parts[1].trim(), 0) : 0;
        String res = themeInfo == null ? null : (isDual ? themeInfo.getAnalogDualRes() : themeInfo.getAnalogSingleRes());
        String[] names = TextUtils.isEmpty(res) ? new String[0] : res.split(",");
        int base = isDual ? STYLE_OFFSET_DUAL : 0;
        Drawable plate = getDrawableByThemeStyleAndPicName(analogName(names, 0, ANALOG_PLATE, base), themeInfo);
        Drawable hourHand = getDrawableByThemeStyleAndPicName(analogName(names, 1, ANALOG_HOUR, base), themeInfo);
        Drawable minuteHand = getDrawableByThemeStyleAndPicName(analogName(names, 2, 0, base), themeInfo);
        Drawable secondHand = showSecond
                ? getDrawableByThemeStyleAndPicName(analogName(names, 3, ANALOG_SECOND, base), themeInfo) : null;
        int size = plate != null ? Math.max(plate.getIntrinsicWidth(), plate.getIntrinsicHeight()) : 0;
        if (size <= 0) {
            size = DEFAULT_CLOCK_SIZE;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawCentered(canvas, plate, size, 0);
        drawCentered(canvas, hourHand, size, ((hour % HOURS_PER_DIAL) + minute / MINUTES_PER_HOUR) * DEGREES_PER_HOUR);
        drawCentered(canvas, minuteHand, size, (minute + second / MINUTES_PER_HOUR) * DEGREES_PER_MINUTE);
        drawCentered(canvas, secondHand, size, second * DEGREES_PER_MINUTE);
        return bitmap;
    }

    /**
     * The preview of the online style entry: its title on black.
     */
    public static Bitmap drawOnlineStyleTextBitmap(Context context) {
        Point screen = getScreenSize(context);
        int width = Math.max(screen.x / 3, 1);
        int height = Math.max(screen.y / 3, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(width / 10.0f);
        canvas.drawText(context.getString(R.string.online_style_title), width / 2.0f, height / 2.0f, paint);
        return bitmap;
    }

    /**
     * @return the introduction picture of the settings screen
     */
    public static Bitmap getIntroductionBitmap() {
        return BitmapFactory.decodeResource(GlobalContext.getContext().getResources(), R.drawable.introduction);
    }

    /**
     * Fades the Porsche logo in or out; it is shown only for themes that carry it.
     */
    public static void showOrHidePorscheLogo(Context context, View logo, boolean isShow, int duration,
            AodPreferenceManager.HnThemeInfo themeInfo) {
        if (logo == null) {
            return;
        }
        logo.animate().cancel();
        if (isShow && isShowPorscheLogo(themeInfo)) {
            logo.setAlpha(0.0f);
            logo.setVisibility(View.VISIBLE);
            logo.animate().alpha(1.0f).setDuration(duration).start();
        } else if (logo.getVisibility() == View.VISIBLE) {
            logo.animate().alpha(0.0f).setDuration(duration).withEndAction(() -> logo.setVisibility(View.GONE)).start();
        }
    }

    private static Display getDefaultDisplay(Context context) {
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        return displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
    }

    private static boolean isAmPmFirst(Locale locale) {
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        if (!(format instanceof SimpleDateFormat)) {
            return false;
        }
        String pattern = ((SimpleDateFormat) format).toPattern();
        int amPm = pattern.indexOf('a');
        int hour = pattern.toLowerCase(Locale.ROOT).indexOf('h');
        return amPm >= 0 && hour >= 0 && amPm < hour;
    }

    private static int getColorOfFlag(int colorFlag) {
        TypedArray colors = GlobalContext.getContext().getResources().obtainTypedArray(R.array.color_clock_colors);
        try {
            return colorFlag >= 0 && colorFlag < colors.length() ? colors.getColor(colorFlag, INVALID_VALUE)
                    : INVALID_VALUE;
        } finally {
            colors.recycle();
        }
    }

    private static String analogName(String[] names, int index, int drawableType, int base) {
        if (index < names.length && !TextUtils.isEmpty(names[index].trim())) {
            return names[index].trim();
        }
        return getAnalogResNameByType(drawableType, base);
    }

    private static void drawCentered(Canvas canvas, Drawable drawable, int size, float degrees) {
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        drawable.setBounds(left, top, left + width, top + height);
        canvas.save();
        canvas.rotate(degrees, size / 2.0f, size / 2.0f);
        drawable.draw(canvas);
        canvas.restore();
    }

    private static void layoutView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
