/*
 * Computes pixel rectangles and vertical offsets for laying out single and double analog clock
 * dials, their hands, and the date, location and battery text stacked beneath them. The Rect
 * builders load dial and hand drawables at a fixed density and round their sizes up to multiples
 * of 8. They then place the dials, with separate branches for full foldable screens and for
 * devices where the static initializer sets sIsLayaProduct. Building a single or double dial rect
 * also overwrites sSingleAnalogClockHeight or sDoubleAnalogClockHeight. The text-position getters
 * stack fixed gaps on those heights, so they return default-based values until a dial rect has
 * been built. getAnalogOffsetRect instead packs a clock's move range into a Rect or hands it to
 * other style helpers.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.AodDisplayManager;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.ui.widget.ConfigManager;

import java.util.Locale;

/**
 * AnalogClockUtil
 *
 */
public class AnalogClockUtil {
    /**
     * XXHDPI 480
     */
    public static final int XXHDPI = 480;

    /**
     * XXXHDPI 640
     */
    public static final int XXXHDPI = 640;

    /**
     * XXHDPI_DENSITY 3
     */
    public static final int XXHDPI_DENSITY = 3;
    /**
     * SPACE_X_BETWEEN_TWO_CLOCK_DP 40
     */
    public static final int SPACE_X_BETWEEN_TWO_CLOCK_DP = 40;

    /**
     * Integer scale factor multiplied with dp counts in the band constants below; the worked
     * figures that follow assume it is 3.
     */
    public static final int REAL_DENSITY = MultiDpiUtil.REAL_DENSITY;
    /**
     * Fixed single-clock dial bottom in px; the date, local date and battery bands below are
     * chained from it.
     */
    public static final int SINGLE_ANALOG_CLOCK_BOTTOM = 800;
    public static final int SINGLE_ANALOG_CLOCK_TOP = 0;
    public static final int DOUBLE_ANALOG_CLOCK_TOP = SINGLE_ANALOG_CLOCK_TOP;
    /**
     * Fixed double-clock dial bottom; the location, date and battery bands are chained from it.
     */
    public static final int DOUBLE_ANALOG_CLOCK_BOTTOM = 600;

    /**
     * SINGLE_ANALOG_DATE_TOP
     */
    public static final int SINGLE_ANALOG_DATE_TOP =
            MultiDpiUtil.REAL_DENSITY * (-6) + SINGLE_ANALOG_CLOCK_BOTTOM;

    /**
     * SINGLE_ANALOG_DATE_BOTTOM
     */
    public static final int SINGLE_ANALOG_DATE_BOTTOM =
            SINGLE_ANALOG_DATE_TOP + MultiDpiUtil.REAL_DENSITY * 23;
    /**
     * Each band constant adds a dp gap or text height, times REAL_DENSITY, to the previous edge.
     * At density 3 the date spans 782..851, and the local date starts at 851 + 21 = 872 and ends
     * at 872 + 54 = 926.
     */
    public static final int SINGLE_ANALOG_LOCAL_DATE_TOP =
            SINGLE_ANALOG_DATE_BOTTOM + MultiDpiUtil.REAL_DENSITY * 7;
    public static final int SINGLE_ANALOG_LOCAL_DATE_BOTTOM =
            SINGLE_ANALOG_LOCAL_DATE_TOP + MultiDpiUtil.REAL_DENSITY * 18;
    /**
     * Battery band used when no local date is shown, starting 22 dp below the date: 851 + 66 = 917
     * to 917 + 72 = 989 at density 3.
     */
    public static final int SINGLE_ANALOG_BATTERY_WITHOUT_LOCAL_DATE_TOP =
            SINGLE_ANALOG_DATE_BOTTOM + MultiDpiUtil.REAL_DENSITY * 22;
    public static final int SINGLE_ANALOG_BATTERY_WITHOUT_LOCAL_DATE_BOTTOM =
            SINGLE_ANALOG_BATTERY_WITHOUT_LOCAL_DATE_TOP
                + MultiDpiUtil.REAL_DENSITY * 24;
    /**
     * Battery band used when a local date is shown, starting 22 dp below the local date: 926 + 66
     * = 992 to 1064 at density 3. This bottom also sets the analog area height below.
     */
    public static final int SINGLE_ANALOG_BATTERY_WITH_LOCAL_DATE_TOP =
            SINGLE_ANALOG_LOCAL_DATE_BOTTOM + MultiDpiUtil.REAL_DENSITY * 22;
    public static final int SINGLE_ANALOG_BATTERY_WITH_LOCAL_DATE_BOTTOM =
            SINGLE_ANALOG_BATTERY_WITH_LOCAL_DATE_TOP
                + MultiDpiUtil.REAL_DENSITY * 24;
    /**
     * The double-clock location band starts 8 dp above the dial bottom, so it overlaps the dial:
     * 600 - 24 = 576 to 630 at density 3.
     */
    public static final int DOUBLE_ANALOG_LOCATION_TOP =
            MultiDpiUtil.REAL_DENSITY * (-8) + DOUBLE_ANALOG_CLOCK_BOTTOM;
    public static final int DOUBLE_ANALOG_LOCATION_BOTTOM =
            DOUBLE_ANALOG_LOCATION_TOP + MultiDpiUtil.REAL_DENSITY * 18;
    /**
     * The negative gap makes the date band overlap the location band by 2 dp: 630 - 6 = 624 to 678
     * at density 3.
     */
    public static final int DOUBLE_ANALOG_CLOCK_DATE_TOP =
            DOUBLE_ANALOG_LOCATION_BOTTOM + MultiDpiUtil.REAL_DENSITY * (-2);
    public static final int DOUBLE_ANALOG_CLOCK_DATE_BOTTOM =
            DOUBLE_ANALOG_CLOCK_DATE_TOP + MultiDpiUtil.REAL_DENSITY * 18;
    /**
     * Battery band 22 dp below the date band: 678 + 66 = 744 to 816 at density 3.
     */
    public static final int DOUBLE_ANALOG_CLOCK_BATTERY_TOP =
            DOUBLE_ANALOG_CLOCK_DATE_BOTTOM + MultiDpiUtil.REAL_DENSITY * 22;
    public static final int DOUBLE_ANALOG_CLOCK_BATTERY_BOTTOM =
            DOUBLE_ANALOG_CLOCK_BATTERY_TOP + MultiDpiUtil.REAL_DENSITY * 24;

    /**
     * DISPALY_ANALOG_AREA_START_Y_POSITION
     */
    public static final int DISPALY_ANALOG_AREA_START_Y_POSITION = 0;
    /**
     * Height of the area holding a single clock with local date and battery, equal to the lowest
     * band edge defined above.
     */
    public static final int CLOCK_ANALOG_WITH_NTF_AREA_HEIGHT = SINGLE_ANALOG_BATTERY_WITH_LOCAL_DATE_BOTTOM;

    /**
     * DISPALY_ANALOG_AREA_END_Y_POSITION
     */
    public static final int DISPALY_ANALOG_AREA_END_Y_POSITION = CLOCK_ANALOG_WITH_NTF_AREA_HEIGHT;

    /**
     * SPACE_X_BETWEEN_TWO_CLOCK_PX
     */
    public static final int SPACE_X_BETWEEN_TWO_CLOCK_PX = MultiDpiUtil.dp2Px(SPACE_X_BETWEEN_TWO_CLOCK_DP);
    /**
     * Alignment unit; dial and hand sizes that are not multiples of it are rounded up to the next
     * multiple.
     */
    private static final int CONST_NUMBER_8 = 8;
    private static final String TAG = "AnalogClockUtil";
    private static final int MAIN_SCREEN_HEIGHT = ScreenParaUtils.getFoldMainScreenWidth();

    /**
     * SINGLE_CLOCK_ROTATE_CENTER_VER_ID
     */
    public static final int SINGLE_CLOCK_ROTATE_CENTER_VER_ID = REAL_DENSITY > XXHDPI_DENSITY
            ? R.integer.single_clock_round_center_ver_xxx : R.integer.single_clock_round_center_ver_xx;

    /**
     * DOUBLE_CLOCK_ROTATE_CENTER_VER_ID
     */
    public static final int DOUBLE_CLOCK_ROTATE_CENTER_VER_ID = REAL_DENSITY > XXHDPI_DENSITY
            ? R.integer.double_clock_round_center_ver_xxx : R.integer.double_clock_round_center_ver_xx;
    /**
     * Fallback dial heights used by the position getters until a dial rect is built, which
     * replaces them with the measured drawable height.
     */
    private static final int SINGLE_ANALOG_CLOCK_HEIGHT_DP = 200;
    private static final int DOUBLE_ANALOG_CLOCK_HEIGHT_DP = 128;
    /**
     * Mutable shared state: written by the single dial rect builder and read by every
     * getSingleClock* getter.
     */
    private static int sSingleAnalogClockHeight =
            MultiDpiUtil.dp2Px(SINGLE_ANALOG_CLOCK_HEIGHT_DP);
    /**
     * Written by both double dial rect builders and read by every getDoubleClock* getter.
     */
    private static int sDoubleAnalogClockHeight =
            MultiDpiUtil.dp2Px(DOUBLE_ANALOG_CLOCK_HEIGHT_DP);
    /**
     * Gaps and text heights that the position getters stack below the dial. This one goes through
     * dp2Px, while the others below multiply dp by REAL_DENSITY.
     */
    private static final int DOUBLE_CLOCK_LOCATION_HEIGHT_UP_DP = 28;
    private static final int DOUBLE_CLOCK_LOCATION_HEIGHT_UP_PX =
            MultiDpiUtil.dp2Px(DOUBLE_CLOCK_LOCATION_HEIGHT_UP_DP);
    private static final int DOUBLE_CLOCK_LOCATION_TEXT_HEIGHT_DP = 18;
    private static final int DOUBLE_CLOCK_LOCATION_TEXT_HEIGHT_PX =
            REAL_DENSITY * DOUBLE_CLOCK_LOCATION_TEXT_HEIGHT_DP;
    private static final int DOUBLE_CLOCK_DATE_HEIGHT_UP_DP = 5;
    private static final int DOUBLE_CLOCK_DATE_HEIGHT_UP_PX =
            REAL_DENSITY * DOUBLE_CLOCK_DATE_HEIGHT_UP_DP;
    private static final int DOUBLE_CLOCK_DATE_TEXT_HEIGHT_DP = 18;
    private static final int DOUBLE_CLOCK_DATE_TEXT_HEIGHT_PX =
            REAL_DENSITY * DOUBLE_CLOCK_DATE_TEXT_HEIGHT_DP;
    private static final int DOUBLE_CLOCK_BATTERY_HEIGHT_UP_DP = 22;
    private static final int DOUBLE_CLOCK_BATTERY_HEIGHT_UP_PX =
            REAL_DENSITY * DOUBLE_CLOCK_BATTERY_HEIGHT_UP_DP;
    private static final int SINGLE_CLOCK_DATE_HEIGHT_UP_DP = 28;
    private static final int SINGLE_CLOCK_DATE_HEIGHT_UP_PX =
            REAL_DENSITY * SINGLE_CLOCK_DATE_HEIGHT_UP_DP;
    private static final int SINGLE_CLOCK_DATE_TEXT_HEIGHT_DP = 18;
    private static final int SINGLE_CLOCK_DATE_TEXT_HEIGHT_PX =
            REAL_DENSITY * SINGLE_CLOCK_DATE_TEXT_HEIGHT_DP;
    private static final int SINGLE_CLOCK_LOCAL_DATE_HEIGHT_DP = 6;
    private static final int SINGLE_CLOCK_LOCAL_DATE_HEIGHT_PX =
            REAL_DENSITY * SINGLE_CLOCK_LOCAL_DATE_HEIGHT_DP;
    private static final int SINGLE_CLOCK_LOCAL_DATE_TEXT_HEIGHT_DP = 18;
    private static final int SINGLE_CLOCK_LOCAL_DATE_TEXT_HEIGHT_PX =
            REAL_DENSITY * SINGLE_CLOCK_LOCAL_DATE_TEXT_HEIGHT_DP;
    private static final int SINGLE_CLOCK_BATTERY_HEIGHT_UP_DP = 22;
    private static final int SINGLE_CLOCK_BATTERY_HEIGHT_UP_PX =
            REAL_DENSITY * SINGLE_CLOCK_BATTERY_HEIGHT_UP_DP;
    /**
     * Fixed x positions for the hands on full foldable screens, chosen per device class by
     * getAnalogHandsBaseOffset. The fold double-dial rect always uses the single-clock value.
     */
    private static final int SINGLE_CLOCK_HANDS_X_OFFSET = 300;
    private static final int DOUBLE_CLOCK_HANDS_X_OFFSET = 368;

    /**
     * Alternatives returned when ScreenParaUtils.isLowDensityTeton (LTET) or
     * CommonUtils.isTahProduct (TAH) is true.
     */
    private static final int LTET_SINGLE_CLOCK_HANDS_X_OFFSET = 260;
    private static final int LTET_DOUBLE_CLOCK_HANDS_X_OFFSET = 315;
    private static final int TAH_SINGLE_CLOCK_HANDS_X_OFFSET = 280;
    private static final int TAH_DOUBLE_CLOCK_HANDS_X_OFFSET = 340;
    public static final int CONST_VALUE_TWO = 2;
    /**
     * Added to the fold single-dial top, shifting the dial down by this many px.
     */
    private static final int SINGLE_CLOCK_HANDS_Y_OFFSET = 25;

    /**
     * Move range for single clocks. getAnalogOffsetRect returns it packed into a Rect as left =
     * default, top = min, right = max, bottom = step, not as geometry.
     */
    private static final int SINGLE_DEFAULT = MultiDpiUtil.dp2Px(92);//X move default
    private static final int SINGLE_MIN = MultiDpiUtil.dp2Px(92);//X move min
    private static final int SINGLE_MAX = MultiDpiUtil.dp2Px(284);//X move max
    private static final int SINGLE_MOVE = MultiDpiUtil.dp2Px(6);//X move step

    /**
     * Same packing for double clocks. TET_DUAL_DEFAULT is a raw px default that replaces
     * DUAL_DEFAULT on certain foldable main screens.
     */
    private static final int DUAL_DEFAULT = MultiDpiUtil.dp2Px(108);
    private static final int TET_DUAL_DEFAULT = 330;
    private static final int DUAL_MIN = MultiDpiUtil.dp2Px(108);
    private static final int DUAL_MAX = MultiDpiUtil.dp2Px(244);
    private static final int DUAL_MOVE = MultiDpiUtil.dp2Px(4);

    /**
     * Set once by the static initializer. When true, most drawables load at XXHDPI and dial
     * heights are scaled by 4/3, the ratio XXXHDPI / XXHDPI.
     */
    private static boolean sIsLayaProduct = false;
    private static String sProductBrandString = "";

    /**
     * Numerator and denominator of the 4/3 height scale applied when sIsLayaProduct is set.
     */
    private static final int NUMBER_4 = 4;
    private static final int NUMBER_3 = 3;

    static {
        // Board property, with UNKOWN passed as the fallback value.
        sProductBrandString = SystemPropertiesEx.get("ro.product.board", "UNKOWN");

        // Upper-casing with Locale.US keeps the match independent of the device locale, whose case
        // rules can differ.
        String brandUpperCase = sProductBrandString.toUpperCase(Locale.US);
        // The flag needs both a board name containing LYA or LAYA and a desired DPI equal to
        // XXXHDPI; either condition alone leaves it false.
        if ((brandUpperCase.contains("LYA") || brandUpperCase.contains("LAYA"))
            && SensorHubAodControl.DESIRED_DPI == XXXHDPI) {
            sIsLayaProduct = true;
        }
        HnLog.i(TAG, "AnalogClockUtil sIsLayaProduct = " + sIsLayaProduct);
    }

    /**
     * Private constructor; the class only holds static members.
     */
    private AnalogClockUtil() {
    }

    /**
     * isLayaProduct
     *
     * @return boolean
     */
    public static boolean isLayaProduct() {
        return sIsLayaProduct;
    }

    /**
     * getAnalogRectById
     *
     * @param context context
     * @param itemId itemId
     * @return Rect
     */
    public static Rect getAnalogRectById(Context context, int itemId) {
        // A null context yields an empty Rect, as does any item id not listed below.
        if (context == null) {
            return new Rect();
        }

        // Item ids: 0-4 single clock, 10-14 left and 20-24 right double clock, 31-32 double clock base on fold screen
        switch (itemId) {
            // Item 0 also refreshes sSingleAnalogClockHeight as a side effect of building the dial
            // rect.
            case 0:
                return getAnalogSingleBaseRectByResId(context, R.drawable.single_dial_plate);
            // Items 1 and 2 give hand bounds. Items 3 and 4 give a Rect whose right and bottom
            // hold half the hand width and a scaled rotation-center value.
            case 1:
            case 2:
                return getAnalogRectByResId(context, itemId);
            case 3:
                return getAnalogPointRectForSingleResId(context, R.drawable.single_hour_hand);
            case 4:
                return getAnalogPointRectForSingleResId(context, R.drawable.single_minute_hand);
            // Left double dial: full foldable screens use the fold layout and other screens the
            // side-by-side layout. Item 31 forces the fold layout without the screen check.
            case 10:
                if (ScreenParaUtils.isFullFoldableScreen()) {
                    return getAnalogDoubleBaseRectByResIdInFoldScreen(context, R.drawable.dual_dial_plate, false);
                } else {
                    return getAnalogDoubleBaseRectByResId(context, R.drawable.dual_dial_plate, false);
                }
            case 31:
                return getAnalogDoubleBaseRectByResIdInFoldScreen(context, R.drawable.dual_dial_plate, false);
            // Right double dial, mirroring case 10; item 32 forces the fold layout.
            case 20:
                if (ScreenParaUtils.isFullFoldableScreen()) {
                    return getAnalogDoubleBaseRectByResIdInFoldScreen(context, R.drawable.dual_dial_plate, true);
                } else {
                    return getAnalogDoubleBaseRectByResId(context, R.drawable.dual_dial_plate, true);
                }
            case 32:
                return getAnalogDoubleBaseRectByResIdInFoldScreen(context, R.drawable.dual_dial_plate, true);
            // Double-clock hand bounds for the left (11, 12) and right (21, 22) dials; both sides
            // load the same drawables, so they return equal rects.
            case 11:
            case 12:
            case 21:
            case 22:
                return getAnalogRectByResId(context, itemId);
            // Double-clock rotation-center sizes for both sides, built the same way as items 3 and
            // 4.
            case 13:
            case 14:
            case 23:
            case 24:
                return getAnalogPointRectForDoubleResId(context, itemId);
            default:
                return new Rect();
        }
    }

    /**
     * Unified processing of different product model offsets
     *
     * @param isDoubleClock true means double clock
     * @return hands base x offset
     */
    public static int getAnalogHandsBaseOffset(boolean isDoubleClock) {
        // Both checks run up front. Tah is tested first, so a device matching both gets the Tah
        // offset.
        boolean isTahProduct = CommonUtils.isTahProduct();
        boolean isTetProduct = ScreenParaUtils.isLowDensityTeton();
        if (isDoubleClock) {
            if (isTahProduct) {
                return TAH_DOUBLE_CLOCK_HANDS_X_OFFSET;
            } else if (isTetProduct) {
                return LTET_DOUBLE_CLOCK_HANDS_X_OFFSET;
            } else {
                return DOUBLE_CLOCK_HANDS_X_OFFSET;
            }
        } else {
            if (isTahProduct) {
                return TAH_SINGLE_CLOCK_HANDS_X_OFFSET;
            } else if (isTetProduct) {
                return LTET_SINGLE_CLOCK_HANDS_X_OFFSET;
            } else {
                return SINGLE_CLOCK_HANDS_X_OFFSET;
            }
        }
    }

    /**
     * Loads the dial at XXHDPI when sIsLayaProduct is set and at SensorHubAodControl.DESIRED_DPI
     * otherwise. A missing drawable yields an empty Rect and leaves the stored height unchanged.
     */
    private static Rect getAnalogSingleBaseRectByResId(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawableForDensity(
                resId, sIsLayaProduct ? XXHDPI : SensorHubAodControl.DESIRED_DPI, null);
        if (drawable == null) {
            return new Rect();
        }

        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        // Round up to a multiple of 8: for example, 203 becomes 25 * 8 + 8 = 208, while exact
        // multiples are kept.
        if (bitmapWidth % CONST_NUMBER_8 != 0) {
            bitmapWidth = (bitmapWidth / CONST_NUMBER_8) * CONST_NUMBER_8 + CONST_NUMBER_8;
        }

        if (bitmapHeight % CONST_NUMBER_8 != 0) {
            bitmapHeight = (bitmapHeight / CONST_NUMBER_8) * CONST_NUMBER_8 + CONST_NUMBER_8;
        }

        // Stores the height the getters stack on. With the flag set it is scaled by 4/3,
        // truncating first: 248 / 3 = 82, times 4 = 328. The returned Rect keeps the unscaled
        // height.
        if (sIsLayaProduct) {
            sSingleAnalogClockHeight = (bitmapHeight / NUMBER_3) * NUMBER_4;
        } else {
            sSingleAnalogClockHeight = bitmapHeight;
        }

        // Non-fold screens center the dial horizontally at the top: a default width of 1080 and a
        // 600 px dial give margin 240 and Rect(240, 0, 840, 600). A dial wider than the default
        // width gives a negative left edge.
        int defaultBitmapWidth = ScreenParaUtils.getTheDefaultWidth();
        int margiLeft = (defaultBitmapWidth - bitmapWidth) / CONST_VALUE_TWO;
        if (!ScreenParaUtils.isFullFoldableScreen()) {
            return new Rect(margiLeft, SINGLE_ANALOG_CLOCK_TOP, bitmapWidth + margiLeft,
                    bitmapHeight + SINGLE_ANALOG_CLOCK_TOP);
        }

        // On full foldable screens the top comes from half the fold full-screen width, minus the
        // dial height, plus 25 px: 2000 / 2 - 600 + 25 = 425. The left edge is the per-product
        // hands offset.
        int spaceTop = ScreenParaUtils.getFoldFullScreenWidth() / CONST_VALUE_TWO
                - bitmapHeight + SINGLE_CLOCK_HANDS_Y_OFFSET;
        int xOffset = getAnalogHandsBaseOffset(false);
        return new Rect(xOffset, spaceTop, xOffset + bitmapWidth, spaceTop + bitmapHeight);
    }

    /**
     * Side-by-side double-dial layout for non-fold screens. Loading and rounding match the single
     * dial, and the rounded height, scaled by 4/3 when flagged, replaces sDoubleAnalogClockHeight.
     */
    private static Rect getAnalogDoubleBaseRectByResId(Context context, int resId, boolean isRigth) {
        Drawable drawable = context.getResources().getDrawableForDensity(
                resId, sIsLayaProduct ? XXHDPI : SensorHubAodControl.DESIRED_DPI, null);
        if (drawable == null) {
            return new Rect();
        }

        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        if (bitmapWidth % CONST_NUMBER_8 != 0) {
            bitmapWidth = (bitmapWidth / CONST_NUMBER_8) * CONST_NUMBER_8 + CONST_NUMBER_8;
        }

        if (bitmapHeight % CONST_NUMBER_8 != 0) {
            bitmapHeight = (bitmapHeight / CONST_NUMBER_8) * CONST_NUMBER_8 + CONST_NUMBER_8;
        }

        if (sIsLayaProduct) {
            sDoubleAnalogClockHeight = (bitmapHeight / NUMBER_3) * NUMBER_4;
        } else {
            sDoubleAnalogClockHeight = bitmapHeight;
        }

        int defaultBitmapWidth = ScreenParaUtils.getTheDefaultWidth();
        // The pair is centered on the middle of the default width with
        // SPACE_X_BETWEEN_TWO_CLOCK_PX between them. With width 1080, a 400 px dial and a 120 px
        // gap, the left dial starts at 540 - 400 - 60 = 80 and spans 80..480; the right dial
        // starts at 80 + 400 + 120 = 600 and spans 600..1000.
        int dualSpaceLeft = defaultBitmapWidth / CONST_VALUE_TWO - bitmapWidth;
        int margiLeft = dualSpaceLeft - (SPACE_X_BETWEEN_TWO_CLOCK_PX / CONST_VALUE_TWO);
        int spaceLeft = margiLeft;
        if (isRigth) {
            spaceLeft = margiLeft + bitmapWidth + SPACE_X_BETWEEN_TWO_CLOCK_PX;
        }

        // Both dials share DOUBLE_ANALOG_CLOCK_TOP, which is 0.
        Rect rect = new Rect(spaceLeft, DOUBLE_ANALOG_CLOCK_TOP,
                spaceLeft + bitmapWidth, DOUBLE_ANALOG_CLOCK_TOP + bitmapHeight);
        HnLog.i(TAG, "getAnalogDoubleBaseRectByResId rect:" + rect + " left:" + spaceLeft + " right:" + (spaceLeft + bitmapWidth) +
                " margiLeft:" + margiLeft + " bitmapWidth:" + defaultBitmapWidth);
        return rect;
    }

    /**
     * Fold layout for a double dial. The drawable always loads at DESIRED_DPI, sizes pass through
     * CommonUtils.formatFixLength instead of the local rounding, and the stored double height is
     * not scaled by 4/3.
     */
    private static Rect getAnalogDoubleBaseRectByResIdInFoldScreen(Context context, int resId, boolean isRigth) {
        Drawable drawable = context.getResources().getDrawableForDensity(
                resId, SensorHubAodControl.DESIRED_DPI, null);
        if (drawable == null) {
            return new Rect();
        }

        int defaultBitmapWidth = ScreenParaUtils.getTheDefaultWidth();
        int bitmapWidth = CommonUtils.formatFixLength(drawable.getIntrinsicWidth());
        int bitmapHeight = CommonUtils.formatFixLength(drawable.getIntrinsicHeight());
        sDoubleAnalogClockHeight = bitmapHeight;
        int dualSpaceLeft = defaultBitmapWidth / CONST_VALUE_TWO - bitmapWidth;
        int margiLeft = dualSpaceLeft - (SPACE_X_BETWEEN_TWO_CLOCK_PX / CONST_VALUE_TWO);

        // The dials are placed along y here: the horizontal margin from the non-fold layout is
        // shifted by half the difference between the fold full-screen offset and the default
        // width.
        int fullScreenWidth = ScreenParaUtils.getFoldFullScreenOffset();
        int xOffset = (fullScreenWidth - defaultBitmapWidth) / CONST_VALUE_TWO;
        int spaceTop = margiLeft + xOffset;
        HnLog.i(TAG, "getAnalogDoubleBaseRectByResIdInFoldScreen margiLeft:" + margiLeft + " offsetY:" + xOffset +
                " spaceTop:" + spaceTop + " bitmapWidth:" + defaultBitmapWidth);
        // Example with margin 80, a 400 px dial, a 120 px gap, offset 2000 and default width 1080:
        // the base is 80 + 460 = 540. The right dial's top is then 540 - 200 - 120 = 220, and the
        // left dial's is 540 + 400 + 120 = 1060.
        if (isRigth) {
            spaceTop = spaceTop - (bitmapWidth / CONST_VALUE_TWO) - SPACE_X_BETWEEN_TWO_CLOCK_PX;
        } else {
            spaceTop = spaceTop + bitmapWidth + SPACE_X_BETWEEN_TWO_CLOCK_PX;
        }

        // The left edge here is always SINGLE_CLOCK_HANDS_X_OFFSET, not the value from
        // getAnalogHandsBaseOffset.
        Rect rect = new Rect(SINGLE_CLOCK_HANDS_X_OFFSET, spaceTop, SINGLE_CLOCK_HANDS_X_OFFSET + bitmapWidth, spaceTop + bitmapHeight);
        HnLog.i(TAG, "getAnalogDoubleBaseRectByResIdInFoldScreen spaceTop:" + spaceTop + " rect:" + rect);
        return rect;
    }

    /**
     * Maps hand item ids to drawables; the left and right double-clock ids share the same hand
     * drawables.
     */
    private static Rect getAnalogRectByResId(Context context, int itemId) {
        int analogResId;
        switch (itemId) {
            case 1:
                analogResId = R.drawable.single_hour_hand;
                break;
            case 2:
                analogResId = R.drawable.single_minute_hand;
                break;
            case 11:
            case 21:
                analogResId = R.drawable.dual_hour_hand;
                break;
            case 12:
            case 22:
                analogResId = R.drawable.dual_minute_hand;
                break;
            default:
                return new Rect();
        }

        Drawable drawable = context.getResources().getDrawableForDensity(
                analogResId, sIsLayaProduct ? XXHDPI : SensorHubAodControl.DESIRED_DPI, null);
        if (drawable == null) {
            return new Rect();
        }

        // On full foldable screens the Rect holds the intrinsic height as right and the intrinsic
        // width as bottom, with no rounding.
        if (ScreenParaUtils.isFullFoldableScreen()) {
            return new Rect(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
        }

        // Elsewhere only the width is rounded up to a multiple of 8; the height stays at its
        // intrinsic value.
        int bitmapWidth = drawable.getIntrinsicWidth();
        if (bitmapWidth % CONST_NUMBER_8 != 0) {
            bitmapWidth = (bitmapWidth / CONST_NUMBER_8) * CONST_NUMBER_8 + CONST_NUMBER_8;
        }

        return new Rect(0, 0, bitmapWidth, drawable.getIntrinsicHeight());
    }

    /**
     * Returns sizes packed into a Rect at the origin. On non-fold screens right is half the hand
     * width and bottom is the rotation-center value; on fold screens the two are swapped.
     */
    private static Rect getAnalogPointRectForSingleResId(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawableForDensity(
                resId, sIsLayaProduct ? XXHDPI : SensorHubAodControl.DESIRED_DPI, null);
        if (drawable == null) {
            return new Rect();
        }

        if (ScreenParaUtils.isFullFoldableScreen()) {
            // Converts the resource value from XXHDPI to the source density, multiplying before
            // dividing: for example, 300 * 640 / 480 = 400 if SRC_DENSITY is 640.
            int right = (context.getResources().getInteger(R.integer.single_clock_round_center_ver_xx) * MultiDpiUtil.SRC_DENSITY) / XXHDPI;
            Rect rect = new Rect(0, 0, right, drawable.getIntrinsicWidth() / CONST_VALUE_TWO);
            HnLog.i(TAG, "getAnalogPointRectForSingleResId right:" + right + " rect:" + rect);
            return rect;
        }

        // Always reads the _xx resource. The density conversion is skipped when sIsLayaProduct is
        // set, which matches the XXHDPI density the hand drawable is loaded at in that case.
        int rotateCenterVer = context.getResources().getInteger(R.integer.single_clock_round_center_ver_xx);
        if (!sIsLayaProduct) {
            rotateCenterVer = (rotateCenterVer * MultiDpiUtil.SRC_DENSITY) / XXHDPI;
        }
        return new Rect(0, 0, drawable.getIntrinsicWidth() / CONST_VALUE_TWO, rotateCenterVer);
    }

    /**
     * Double-clock counterpart of the single pivot method. Ids 13 and 23 select the hour hand and
     * 14 and 24 the minute hand; any other id returns an empty Rect before a drawable loads.
     */
    private static Rect getAnalogPointRectForDoubleResId(Context context, int itemId) {
        int resId = R.drawable.dual_hour_hand;
        switch (itemId) {
            case 13:
                resId = R.drawable.dual_hour_hand;
                break;
            case 14:
                resId = R.drawable.dual_minute_hand;
                break;
            case 23:
                resId = R.drawable.dual_hour_hand;
                break;
            case 24:
                resId = R.drawable.dual_minute_hand;
                break;
            default:
                return new Rect();
        }

        Drawable drawable = context.getResources().getDrawableForDensity(
                resId, sIsLayaProduct ? XXHDPI : SensorHubAodControl.DESIRED_DPI, null);
        if (drawable == null) {
            return new Rect();
        }

        if (ScreenParaUtils.isFullFoldableScreen()) {
            // The fold branch reads the density-selected DOUBLE_CLOCK_ROTATE_CENTER_VER_ID and
            // still converts it from XXHDPI. The non-fold branch below always reads the _xx value.
            int right = (context.getResources().getInteger(DOUBLE_CLOCK_ROTATE_CENTER_VER_ID) * MultiDpiUtil.SRC_DENSITY) / XXHDPI;
            return new Rect(0, 0, right, drawable.getIntrinsicWidth() / CONST_VALUE_TWO);
        }

        int rotateCenterVer = context.getResources().getInteger(R.integer.double_clock_round_center_ver_xx);
        if (!sIsLayaProduct) {
            rotateCenterVer = (rotateCenterVer * MultiDpiUtil.SRC_DENSITY) / XXHDPI;
        }
        return new Rect(0, 0, drawable.getIntrinsicWidth() / CONST_VALUE_TWO, rotateCenterVer);
    }

    /**
     * getResHeight
     *
     * @param context context
     * @param resId resId
     * @return int
     */
    public static int getResHeight(Context context, int resId) {
        // Returns 0 for a null context, resource id 0 or a missing drawable. It loads at
        // DESIRED_DPI even when sIsLayaProduct is set.
        if (context == null || resId == 0) {
            return 0;
        }

        Drawable drawable = context.getResources().getDrawableForDensity(
                resId, SensorHubAodControl.DESIRED_DPI, null);
        if (drawable == null) {
            return 0;
        }
        return drawable.getIntrinsicHeight();
    }

    /**
     * getSingleClockHeight
     *
     * @return int
     */
    public static int getSingleClockHeight() {
        // Reflects the last dial rect built for item 0, or the dp2Px(200) default before that.
        return sSingleAnalogClockHeight;
    }

    /**
     * getSingleClockDateTop
     *
     * @return int
     */
    public static int getSingleClockDateTop() {
        // The single-clock text bands stack downward from the dial height: with a 600 px dial at
        // density 3, the date spans 684..738.
        return sSingleAnalogClockHeight + SINGLE_CLOCK_DATE_HEIGHT_UP_PX;
    }

    /**
     * getSingleClockDateBottom
     *
     * @return int
     */
    public static int getSingleClockDateBottom() {
        return sSingleAnalogClockHeight + SINGLE_CLOCK_DATE_HEIGHT_UP_PX + SINGLE_CLOCK_DATE_TEXT_HEIGHT_PX;
    }

    /**
     * getSingleClockLocalDateTop
     *
     * @return int
     */
    public static int getSingleClockLocalDateTop() {
        // Local date band: 738 + 18 = 756 to 756 + 54 = 810 in the same example.
        return sSingleAnalogClockHeight + SINGLE_CLOCK_DATE_HEIGHT_UP_PX +
                SINGLE_CLOCK_DATE_TEXT_HEIGHT_PX + SINGLE_CLOCK_LOCAL_DATE_HEIGHT_PX;
    }

    /**
     * getSingleClockLocalDateBottom
     *
     * @return int
     */
    public static int getSingleClockLocalDateBottom() {
        return sSingleAnalogClockHeight + SINGLE_CLOCK_DATE_HEIGHT_UP_PX +
                SINGLE_CLOCK_DATE_TEXT_HEIGHT_PX + SINGLE_CLOCK_LOCAL_DATE_HEIGHT_PX +
                SINGLE_CLOCK_LOCAL_DATE_TEXT_HEIGHT_PX;
    }

    /**
     * getSingleClockBatteryTop
     *
     * @param needLocalDate boolean
     * @return int
     */
    public static int getSingleClockBatteryTop(boolean needLocalDate) {
        // With a local date the battery starts 66 px below 810, at 876; without one, it starts 66
        // px below the date bottom, at 804.
        if (needLocalDate) {
            return sSingleAnalogClockHeight + SINGLE_CLOCK_DATE_HEIGHT_UP_PX +
                    SINGLE_CLOCK_DATE_TEXT_HEIGHT_PX + SINGLE_CLOCK_LOCAL_DATE_HEIGHT_PX +
                    SINGLE_CLOCK_LOCAL_DATE_TEXT_HEIGHT_PX + SINGLE_CLOCK_BATTERY_HEIGHT_UP_PX;
        } else {
            return sSingleAnalogClockHeight + SINGLE_CLOCK_DATE_HEIGHT_UP_PX +
                    SINGLE_CLOCK_DATE_TEXT_HEIGHT_PX + SINGLE_CLOCK_BATTERY_HEIGHT_UP_PX;
        }
    }

    /**
     * getDoubleClockHeight
     *
     * @return int
     */
    public static int getDoubleClockHeight() {
        // Last value set by a double dial rect builder, or the dp2Px(128) default.
        return sDoubleAnalogClockHeight;
    }

    /**
     * getDoubleClockLocationTop
     *
     * @return int
     */
    public static int getDoubleClockLocationTop() {
        // With a 384 px dial and an 84 px location gap, the location top is 468 and its bottom is
        // 468 + 54 = 522.
        return sDoubleAnalogClockHeight + DOUBLE_CLOCK_LOCATION_HEIGHT_UP_PX;
    }

    /**
     * getDoubleClockLocationBottom
     *
     * @return int
     */
    public static int getDoubleClockLocationBottom() {
        return sDoubleAnalogClockHeight + DOUBLE_CLOCK_LOCATION_HEIGHT_UP_PX +
                DOUBLE_CLOCK_LOCATION_TEXT_HEIGHT_PX;
    }

    /**
     * getDoubleClockDateTop
     *
     * @return int
     */
    public static int getDoubleClockDateTop() {
        // The date band starts 5 dp below the location bottom: continuing the example, 522 + 15 =
        // 537, ending at 591.
        return sDoubleAnalogClockHeight + DOUBLE_CLOCK_LOCATION_HEIGHT_UP_PX +
                DOUBLE_CLOCK_LOCATION_TEXT_HEIGHT_PX + DOUBLE_CLOCK_DATE_HEIGHT_UP_PX;
    }

    /**
     * getDoubleClockDateBottom
     *
     * @return int
     */
    public static int getDoubleClockDateBottom() {
        return sDoubleAnalogClockHeight + DOUBLE_CLOCK_LOCATION_HEIGHT_UP_PX +
                DOUBLE_CLOCK_LOCATION_TEXT_HEIGHT_PX + DOUBLE_CLOCK_DATE_HEIGHT_UP_PX +
                DOUBLE_CLOCK_DATE_TEXT_HEIGHT_PX;
    }

    /**
     * getDoubleClockBatteryTop
     *
     * @return int
     */
    public static int getDoubleClockBatteryTop() {
        // The battery top is 22 dp below the date bottom, 591 + 66 = 657 in the example.
        return sDoubleAnalogClockHeight + DOUBLE_CLOCK_LOCATION_HEIGHT_UP_PX +
                DOUBLE_CLOCK_LOCATION_TEXT_HEIGHT_PX + DOUBLE_CLOCK_DATE_HEIGHT_UP_PX +
                DOUBLE_CLOCK_DATE_TEXT_HEIGHT_PX + DOUBLE_CLOCK_BATTERY_HEIGHT_UP_PX;
    }

    /**
     * getExtendClockType
     *
     * @param context context
     * @return int
     */
    public static int getExtendClockType(Context context) {
        // Delegates to the theme manager instance obtained for the given context.
        return AodThemeManager.getInstance(context).getThemeClockStyle();
    }

    /**
     * get clock move range
     *
     * @param isDoubleClock isDoubleClock
     * @param clockType     clockType
     * @param screenWidth   screenWidth
     * @param screenHeight  screenHeight
     * @param context       context
     * @param configManager configManager
     * @return get clock move range rect
     */
    public static Rect getAnalogOffsetRect(boolean isDoubleClock, int clockType, int screenWidth,
            int screenHeight, Context context, ConfigManager configManager) {
        // A null ConfigManager logs an error and yields an empty Rect.
        if (configManager == null) {
            HnLog.e(TAG, "null configuration");
            return new Rect();
        }

        HorizontalStyle4Utils horJigsawStyle4Utils = configManager.getHorizontalStyle4Utils();
        // Type 1000 returns the fixed move range packed as default, min, max and step. A Tet
        // product that is not a low-density Teton, on a foldable main screen, uses the raw 330 px
        // default.
        if (clockType == 1000) {
            if (isDoubleClock) {
                int resWidth = DUAL_DEFAULT;
                if (CommonUtils.isTetProduct() && !ScreenParaUtils.isLowDensityTeton()
                        && ScreenParaUtils.isFoldableMainScreen()) {
                    resWidth = TET_DUAL_DEFAULT;
                }
                return new Rect(resWidth, DUAL_MIN, DUAL_MAX, DUAL_MOVE);
            } else {
                return new Rect(SINGLE_DEFAULT, SINGLE_MIN, SINGLE_MAX, SINGLE_MOVE);
            }
        } else if (clockType == 101 || clockType == 104) {
             // Types 101 and 104 go to VerticalClockUtils; types 14, 16 and 15 go to the
             // horizontal style helper.
             return VerticalClockUtils.getMoveRangeRect(clockType, isDoubleClock, context);
        } else if (clockType == 14) {
            return horJigsawStyle4Utils.getMoveRangeRect(configManager);
        } else if (clockType == 16) {
            return horJigsawStyle4Utils.getStarrySkyMoveRangeRect();
        } else if (AodThemeConst.isAodSignature(clockType)) {
            return horJigsawStyle4Utils.getArtMoveRangeRect(configManager);
        } else if (clockType == 15) {
            return horJigsawStyle4Utils.getUserCustomBgMoveRangeRect(configManager);
        } else {
            // Any other type goes to PatternClockUtil. It receives the given context when the AP
            // solution is supported and the display manager's virtual context otherwise.
            return PatternClockUtil.getPatternOffsetRect(
                    isDoubleClock, clockType, screenWidth, screenHeight,
                    ApSolutionUtil.isSupportApSolution() ? context : AodDisplayManager.getInstance(context).getVirtualContext(),
                    configManager);
        }
    }

    /**
     * Same side-by-side math as the non-fold double dial, applied to a drawable the caller
     * supplies. Unlike that method, it leaves sDoubleAnalogClockHeight unchanged and does not log.
     */
    private static Rect getDualogClockRectForLaya(Drawable drawable, boolean isRight) {
        if (drawable == null) {
            return new Rect();
        }

        int bitmapWidth = drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight();
        if (bitmapWidth % CONST_NUMBER_8 != 0) {
            bitmapWidth = (bitmapWidth / CONST_NUMBER_8) * CONST_NUMBER_8 + CONST_NUMBER_8;
        }

        if (bitmapHeight % CONST_NUMBER_8 != 0) {
            bitmapHeight = (bitmapHeight / CONST_NUMBER_8) * CONST_NUMBER_8 + CONST_NUMBER_8;
        }

        int defaultBitmapWidth = ScreenParaUtils.getTheDefaultWidth();
        int dualSpaceLeft = defaultBitmapWidth / CONST_VALUE_TWO - bitmapWidth;
        int margiLeft = dualSpaceLeft - (SPACE_X_BETWEEN_TWO_CLOCK_PX / CONST_VALUE_TWO);
        int spaceLeft = margiLeft;
        if (isRight) {
            spaceLeft = margiLeft + bitmapWidth + SPACE_X_BETWEEN_TWO_CLOCK_PX;
        }

        return new Rect(spaceLeft, DOUBLE_ANALOG_CLOCK_TOP,
                spaceLeft + bitmapWidth, DOUBLE_ANALOG_CLOCK_TOP + bitmapHeight);
    }

    /**
     * getDualAnalogClockRect
     *
     * @param parentContext parentContext
     * @param dockTypeDrawable dockTypeDrawable
     * @param isRight isRight
     * @return Rect
     */
    public static Rect getDualAnalogClockRect(Context parentContext, Drawable dockTypeDrawable, boolean isRight) {
        // With sIsLayaProduct set, the caller's drawable is measured directly. Otherwise ids 20
        // and 10 route through getAnalogRectById, which loads its own dial drawable and may pick
        // the fold layout.
        if (sIsLayaProduct) {
            return getDualogClockRectForLaya(dockTypeDrawable, isRight);
        } else {
            return getAnalogRectById(parentContext, isRight ? 20 : 10);
        }
    }
}
