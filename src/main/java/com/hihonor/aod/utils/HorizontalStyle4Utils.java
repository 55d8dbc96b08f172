/*
 * Lays out and draws a horizontal always-on-display clock onto a caller's Canvas. There are two
 * forms: a single clock with the date on the same row, and a dual clock with home and current
 * time, each with an optional AM/PM string and a location label. Each digit and the colon are
 * rendered as small bitmaps sized by initNumDraw. The draw methods then record where the digit run
 * starts, and getClockNumberRectNew reads those start positions back, so a draw call must come
 * before the rect query. A second group of methods turns theme info, ConfigManager rects and the
 * status/action bar height into background position rects and move-range rects that pack four
 * numbers into a Rect.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aod.AodDisplayManager;
import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.features.time.TimePainter;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.screendisplay.utils.ScreenUtil;
import com.hihonor.aod.ui.widget.ConfigManager;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Instances carry mutable layout state: digit cell size, baselines, start positions and location
 * labels. Each draw call overwrites that state, and the getters and rect methods report whatever
 * the last draw left behind.
 */
public class HorizontalStyle4Utils {
    private static final String TAG = "HorizontalStyle4Utils";

    /**
     * getTextHeight adds 5 to sizes at or above this value and TEXT_BASE_EXTRA + 1 to sizes below
     * it.
     */
    private static final int AM_PM_TEXT_SIZE_DP = 14;
    /**
     * Starting label size for the dual clock. Digits use this plus 2, and the shrink loops lower
     * it one step at a time until the row fits or TEXT_MIN_SIZE_DP is reached.
     */
    private static final int DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE = 14;
    /**
     * Starting dual-clock size used instead when UiUtils.getIsSub() is true.
     */
    private static final int DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE_SUB = 12;
    private static final int TEXT_MARGIN_PATTERN = 16;
    /**
     * Serves three roles. It is the number of characters dropped before appending STRING_ELLIPSIS,
     * the minimum breakText count needed before truncation happens at all, and the pixel offset
     * that lifts label text above the time baseline.
     */
    private static final int TEXT_BASE_EXTRA = 3;
    private static final int ELLIPSIS_LENGTH = 3;
    /**
     * Public height constants. TIME_AREA_HEIGHT_DP feeds TIME_AREA_HEIGHT_PX, which is subtracted
     * from the base area height to get BASE_TRANSLATION_PX.
     */
    public static final int LINKAGE_HEIGHT_DP = 93;
    public static final int TIME_AREA_HEIGHT_DP = 100;

    /**
     * Small named integers. NUMBER_2 halves widths when centring glyphs in their cells, and
     * NUMBER_2 and NUMBER_3 also index the digit rect array.
     */
    private static final int NUMBER_0 = 0;
    private static final int NUMBER_1 = 1;
    private static final int NUMBER_2 = 2;
    private static final int NUMBER_3 = 3;
    private static final int NUMBER_4 = 4;
    private static final int NUMBER_5 = 5;
    /**
     * Label size for the date in the single clock. Digits there use SINGLE_NUM_FONT.
     */
    private static final int SINGLE_DATE_FONT = 16;
    /**
     * Height of the digit cell and of the box both baselines are centred in. initNumDraw converts
     * it with dp2RealDensityPx and initTextDraw with dp2ActualPx.
     */
    private static final int SING_HORIZONTAL_STYLE4_TIME_HEIGHT = 20;
    /**
     * Gap between the home and current halves of the dual clock. Half of its converted value is
     * taken off each half's width, and half of the raw value is added to place the right half's
     * left edge.
     */
    private static final int DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT = 24;

    /**
     * Pattern width, also stored as an aligned pixel width in PATTERN_WIDTH_PX. The height below
     * is the value added to a base top to get pattern bottoms and default move ranges.
     */
    private static final int PATTERN_WIDTH_DP = 360;
    // height : width == 31 / 45
    private static final int PATTERN_HEIGHT_DP = 248;
    private static final int PATTERN_WIDTH_DP3 = 272;
    /**
     * Text-size factor for the sub display. For example, 16 * 0.85 = 13.6 is truncated to 13
     * before conversion.
     */
    private static final float RATIO_FOR_SUB = 0.85f;

    /**
     * Density stamped on both the bitmap and the canvas returned by drawTransparentNumText.
     */
    private static final int DESIRED_DPI = MultiDpiUtil.SRC_DENSITY;

    /**
     * Widths in this block are computed once at class load, by passing the dp value through
     * MultiDpiUtil.dp2Px and then MultiDpiUtil.getAlignWidth.
     */
    private static final int PATTERN_WIDTH_PX = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(PATTERN_WIDTH_DP));
    /**
     * The art pattern size comes from ArtSignatureConstValues with a null argument and is aligned
     * the same way as the other pattern widths.
     */
    private static final int ART_PATTERN_WIDTH_PX =
        MultiDpiUtil.getAlignWidth(ArtSignatureConstValues.getWidth(null));
    private static final int ART_PATTERN_HEIGHT_PX =
        MultiDpiUtil.getAlignWidth(ArtSignatureConstValues.getHeight(null));
    private static final int PATTERN_WIDTH_PX3 = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(PATTERN_WIDTH_DP3));
    /**
     * Sizes for animated themes. DYNAMIC_PATTERN_WIDTH_DP_ONLINE also serves as a height, both in
     * the three-resource onlineClock move range and as the default background height.
     */
    private static final int DYNAMIC_PATTERN_HEIGHT_DP = 240;
    private static final int DYNAMIC_PATTERN_WIDTH_DP = 160;
    private static final int DYNAMIC_PATTERN_WIDTH_DP_ONLINE = 150;
    private static final int DYNAMIC_PATTERN_WIDTH_DP_ONLINE_ONE = 270;
    private static final int DYNAMIC_PATTERN_WIDTH_PX =
        MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_WIDTH_DP));
    private static final int DYNAMIC_PATTERN_WIDTH_PX_ONLINE =
            MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_WIDTH_DP_ONLINE));
    private static final int DYNAMIC_PATTERN_WIDTH_PX_ONLINE_ONE =
            MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_WIDTH_DP_ONLINE_ONE));

    /**
     * Sizes for user custom backgrounds when the stored is_animationable flag is set. The WHDTH
     * value is the width and the 160 value is the height.
     */
    private static final int DYNAMIC_PATTERN_USER_CUSTOM_BG_WHDTH_DP = 240;
    private static final int DYNAMIC_PATTERN_USER_CUSTOM_BG_HEIGHT_DP = 160;
    private static final int DYNAMIC_PATTERN_USER_CUSTOM_BG_WHDTH_PX =
        MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_USER_CUSTOM_BG_WHDTH_DP));
    /**
     * The non-animated custom background is this tall. The two constants below are used when the
     * config supplies no valid base rect or background rect.
     */
    private static final int USER_CUSTOM_BG_HEIGHT_DP = 204;
    private static final int USER_CUSTOM_BG_MIN_BASE_MOVE_RANGE_DP = 284;
    private static final int USER_CUSTOM_BG_TOP_INIT_POS_DP = 80;

    /**
     * Step size stored in the bottom field of every move-range Rect these methods return.
     */
    private static final int STEP_MOVE_PX = MultiDpiUtil.dp2Px(9); // 1 max step
    /**
     * Minimum base positions for onlineClock themes: the first for one animation resource, the
     * second for three.
     */
    private static final int MIN_BASE_MOVE_RANGE_DP_ONLINE_ONE = 264;
    private static final int MIN_BASE_MOVE_RANGE_DP_ONLINE_THREE = 182;
    /**
     * Vertical pattern travel used by getArtMoveRangeRect, measured from the adjusted base top.
     */
    private static final int ART_BASE_MOVE_RANG_DP = 200;
    /**
     * Margin the art layout keeps from the top edge, and subtracts again when trimming pattern
     * travel that would run off the screen bottom.
     */
    private static final int LIMIT_MARGIN = MultiDpiUtil.dp2Px(9);
    public static final int LINKAGE_HEIGHT_PX = MultiDpiUtil.dp2Px(LINKAGE_HEIGHT_DP);
    public static final int TIME_AREA_HEIGHT_PX = MultiDpiUtil.dp2Px(TIME_AREA_HEIGHT_DP);
    /**
     * Read from resources while the class loads, so GlobalContext must already hold a context the
     * first time this class is touched. The dimension chosen depends on
     * AnalogClockUtil.isLayaProduct().
     */
    public static final int BASE_AREA_HEIGHT_PX = (int) GlobalContext.getContext().getResources().getDimension(
        AnalogClockUtil.isLayaProduct() ? R.dimen.test_laya_baseline_height : R.dimen.test_baseline_height);;
    /**
     * Vertical offset between the base area and the time area. For example, a 300 px base area and
     * a 250 px time area give 50. Move ranges subtract it, and the digit rects add it to their top
     * and bottom.
     */
    public static final int BASE_TRANSLATION_PX = BASE_AREA_HEIGHT_PX - TIME_AREA_HEIGHT_PX;

    /**
     * Floor for the dual shrink loops. Rows still too wide at this size go on to ellipsis
     * truncation instead.
     */
    private static final int TEXT_MIN_SIZE_DP = 9; // 数字、日期最小显示sp

    /**
     * Set from UiUtils.isRTL inside initNumDraw, so it is only current after a draw call has
     * initialised the number paint.
     */
    private boolean mIsMirrorLanguage = false;
    /**
     * Vertical bounds of the digit cell used by getClockNumberRectNew. initNumDraw resets the top
     * to 0 and the bottom to the cell height.
     */
    private int mClockNumberBottom = 0;
    private int mClockNumberHeight = 0;
    private int mClockNumberWidth = 0;
    private int mClockNumberTop = 0;
    /**
     * Width of the colon cell. It is measured from the colon string for the dual clock and is a
     * fixed converted value for the single clock.
     */
    private int mClockColonWidth = 0;

    /**
     * Single-clock digit size, and the dp values that set the fixed single-clock digit width (plus
     * one pixel) and colon width.
     */
    private static final int SINGLE_NUM_FONT = 18;
    private static final int SING_CLOCK_NUM_WIDTH = 10;
    private static final int SING_CLOCK_COLON_WIDTH = 5;
    /**
     * X of the second character of the time string, i.e. the second hour digit. The first hour
     * digit, when shown, sits one digit width to its left. A three-digit time therefore starts
     * here, and a four-digit time starts one cell earlier.
     */
    private int mSingleSecondNumberStartX = 0;
    private int mDualHomeSecondNumberStartX = 0;
    private int mDualCurrentSecondNumberStartX = 0;
    /**
     * Width each half of the dual clock may use: half the view width minus half the converted gap.
     */
    private int mDualClockAreaWidth = 0;
    /**
     * Time baseline centred in the digit cell. mBaselineForText is the same value lifted by
     * TEXT_BASE_EXTRA so labels sit slightly higher.
     */
    private int mBaselineForTime = 0;
    private int mBaselineForText = 0;
    /**
     * Date baseline, recomputed by every initTextDraw call.
     */
    private int mSingleDateBaseline = 0;
    /**
     * Location labels. They are refreshed by initDualLocationText on each dual draw and may be
     * shortened in place with STRING_ELLIPSIS.
     */
    private String mHomeLocationText = "";
    private String mCurrentLocationText = "";
    /**
     * Current dual label size after shrinking. drawNumText reads it, plus 2, so digit bitmaps
     * follow the shrink.
     */
    private int mDualTextSize = 0;
    /**
     * Gap between the single clock's digits and its date.
     */
    private static final int NUM_TEXT_WIDTH = MultiDpiUtil.dp2Px(8);
    private static final String STRING_ELLIPSIS = "...";
    /**
     * Last view width passed in. getClockNumberRectNew uses it to centre the view on the screen.
     */
    private int mViewWidth = 0;
    /**
     * Colour for digits, the colon and AM/PM text, kept apart from the label colour.
     */
    private int mNumColor = Color.WHITE;
    /**
     * Passed to every dp2RealDensityPx call, so it must be set before any paint is initialised.
     */
    private boolean mIsForPreview = false;

    private static final boolean IS_DEBUG_RECT = false;

    private static final boolean IS_DEBUG_SWITCH = false;

    /**
     * Draw clock time
     *
     * @param ctx       Context
     * @param clockTime String
     * @param canvas    Canvas
     */
    private void drawDualClockTime(Context ctx, String clockTime, Canvas canvas,
        boolean isShow4DigitClock, boolean isHome) {
        // Draws the characters of clockTime at indexes 0 to 4 as bitmaps along y = 0, with index 2
        // replaced by the colon cell. For example, with a start of 100, a digit width of 20 and a
        // colon width of 8, the characters land at 80, 100, 120 (colon), 128 and 148.
        int x = 0;
        Bitmap colonBitmap = null;
        int clockNumberStartX = 0;
        // The start position was stored by the calling draw method just before this call. Calling
        // this first would place digits at a previous frame's position.
        if (isHome) {
            clockNumberStartX = mDualHomeSecondNumberStartX;
        } else {
            clockNumberStartX = mDualCurrentSecondNumberStartX;
        }
        Bitmap digit;
        for (int i = 0; i < 5; i++) {
            // Three-digit times skip index 0 but keep their positions, so the visible run begins
            // at the stored start position.
            if (isShow4DigitClock || i != 0) {
                switch (i) {
                    case 0:
                        x = clockNumberStartX - mClockNumberWidth;
                        break;
                    case 1:
                        x = clockNumberStartX;
                        break;
                    case 2:
                        x = clockNumberStartX + mClockNumberWidth;
                        break;
                    case 3:
                        x = clockNumberStartX + mClockNumberWidth + mClockColonWidth;
                        break;
                    case 4:
                        x = clockNumberStartX + mClockNumberWidth * 2 + mClockColonWidth;
                        break;
                    default:
                        break;
                }
                // Every non-colon character is parsed one at a time and drawn through drawNumText.
                // A fresh bitmap is created for each character on every call.
                if (i != 2) {
                    digit = drawNumText(
                        ctx, LangUtils.parseInt(String.valueOf(clockTime.charAt(i)), 0), true);
                } else {
                    // The colon uses the same size as the digits (mDualTextSize + 2), so it tracks
                    // any shrinking done by the caller.
                    colonBitmap = drawColonText(ctx, DateUtil.getTimeFormatColon(ctx), mDualTextSize + 2);
                    digit = colonBitmap;
                }
                // The bitmap is null when the digit cell has no positive width or height; that
                // character is then left undrawn.
                if (digit != null) {
                    canvas.drawBitmap(digit, x, 0, null);
                }
            }
        }
    }

    /**
     * Draw dual clock - Location DateTime
     *
     * @param context context
     * @param canvas  canvas
     */
    public void drawDualClockLocationTime(Context context, Canvas canvas, int viewWidth,
        int color, int numberColor, boolean isForPreview) {
        // The overall flow is: read labels, size the two halves, shrink the font until both rows
        // fit, truncate what still overflows, position each segment for the script direction, draw
        // the labels and AM/PM, record the digit start positions, then draw the digits.
        if (context == null || canvas == null) {
            HnLog.e(TAG, "drawDualClockLocationTime() --> get null params");
            return;
        }
        // parameter init part.
        mNumColor = numberColor;
        // mIsForPreview must be set before initTextDraw and initNumDraw, because both convert
        // sizes with it.
        mIsForPreview = isForPreview;
        initDualLocationText(context);
        mViewWidth = viewWidth;
        // Example: a viewWidth of 1000 with a gap that converts to 72 px gives each half 500 - 36
        // = 464 px.
        int viewAreaWidth = viewWidth / 2;
        mDualClockAreaWidth = viewAreaWidth
            - MultiDpiUtil.dp2RealDensityPx(context, DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT,
            mIsForPreview) / 2;
        // Empty labels from LocationManager fall back to the generic home and current strings.
        if (TextUtils.isEmpty(mHomeLocationText)) {
            mHomeLocationText = context.getString(R.string.home_location);
        }
        if (TextUtils.isEmpty(mCurrentLocationText)) {
            mCurrentLocationText = context.getString(R.string.current_location);
        }
        // draw text part.
        String homeClockTime = DateUtil.getCurrentHourTime(context, false);
        HnLog.i(TAG, "draw homeClockTime:" + homeClockTime);
        String currClockTime = DateUtil.getCurrentHourTime(context, true);
        HnLog.i(TAG, "draw currClockTime:" + currClockTime);
        String homeAmPmString = DateUtil.getAmPmString(context, false);
        String currentAmPmString = DateUtil.getAmPmString(context, true);
        // Decides, per side, whether the leading hour digit is drawn. This changes both the width
        // of the digit run and the stored start position.
        boolean isShow4DigitClockHome = DateUtil.isFourNumberClock(context, homeClockTime);
        boolean isShow4DigitClockCurr = DateUtil.isFourNumberClock(context, currClockTime);
        mDualTextSize = UiUtils.getIsSub() ? DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE_SUB
            : DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE;
        // Paint parameter init
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initTextDraw(context, paint, mDualTextSize, color);
        // Numbers use the label size plus 2. Passing isDual = true makes initNumDraw take the
        // digit width from TimePainter and measure the real colon width.
        initNumDraw(context, numPaint, mDualTextSize + 2, true);

        // Get the width of single date tite and clock time.
        int blankWidthHomeLocAndTime = (int) paint.measureText(" "); // one blank.
        int widthHomeLocation = (int) paint.measureText(mHomeLocationText);
        int widthCurrentLocation = (int) paint.measureText(mCurrentLocationText);
        int widthHomeAmTxt = (int) numPaint.measureText(homeAmPmString);
        int widthCurrentAmTxt = (int) numPaint.measureText(currentAmPmString);
        // Digit run width is four digit cells plus the colon, or three without the leading digit.
        // For example, cells of 30 and a colon of 10 give 130 or 100.
        int widthDualClockHome = isShow4DigitClockHome
            ? (mClockNumberWidth * 4 + mClockColonWidth) : (mClockNumberWidth * 3 + mClockColonWidth);
        int widthDualClockCurrent = isShow4DigitClockCurr
            ? (mClockNumberWidth * 4 + mClockColonWidth) : (mClockNumberWidth * 3 + mClockColonWidth);
        int gapWidth = 2 * blankWidthHomeLocAndTime;
        int widthSingleHome = 0;
        int widthSingleCurrent = 0;
        int gapAll = 3 * blankWidthHomeLocAndTime;
        widthSingleHome = widthHomeLocation + widthDualClockHome + widthHomeAmTxt + gapAll;
        widthSingleCurrent = widthCurrentLocation + widthDualClockCurrent + widthCurrentAmTxt + gapAll;
        // Both paints are re-initialised on every step, because the digit width also depends on
        // the number size. For example, a start of 14 that fits at 12 loops twice. The loop stops
        // at 9 even if a row is still too wide.
        while ((widthSingleHome > mDualClockAreaWidth || widthSingleCurrent > mDualClockAreaWidth)
            && mDualTextSize > TEXT_MIN_SIZE_DP) {
            mDualTextSize--;
            initTextDraw(context, paint, mDualTextSize, color);
            initNumDraw(context, numPaint, mDualTextSize + 2, true);

            blankWidthHomeLocAndTime = (int) paint.measureText(" "); // one blank.
            widthHomeLocation = (int) paint.measureText(mHomeLocationText);
            widthCurrentLocation = (int) paint.measureText(mCurrentLocationText);
            widthHomeAmTxt = (int) numPaint.measureText(homeAmPmString);
            widthCurrentAmTxt = (int) numPaint.measureText(currentAmPmString);
            gapWidth = 2 * blankWidthHomeLocAndTime;
            widthDualClockHome = isShow4DigitClockHome
                ? (mClockNumberWidth * 4 + mClockColonWidth) : (mClockNumberWidth * 3 + mClockColonWidth);
            widthDualClockCurrent = isShow4DigitClockCurr
                ? (mClockNumberWidth * 4 + mClockColonWidth) : (mClockNumberWidth * 3 + mClockColonWidth);
            gapAll = 3 * blankWidthHomeLocAndTime;
            widthSingleHome = widthHomeLocation + widthDualClockHome + widthHomeAmTxt + gapAll;
            widthSingleCurrent = widthCurrentLocation + widthDualClockCurrent + widthCurrentAmTxt + gapAll;
        }
        // Still too wide at the floor size. The longer of label and AM/PM is truncated to the room
        // left after the other parts. If that room is not positive, or the two are equal, the
        // remaining width is split evenly and both are truncated.
        if (widthSingleHome > mDualClockAreaWidth) {
            int remainingWidth = mDualClockAreaWidth - widthDualClockHome - widthHomeAmTxt - gapAll;
            int remainingWidth2 =
                mDualClockAreaWidth - widthDualClockHome - widthHomeLocation - gapAll;
            if (widthHomeLocation > widthHomeAmTxt && remainingWidth > 0) {
                // breakText returns how many leading characters fit. Three of them are swapped for
                // "...", so when 6 fit, "ABCDEFGHIJ" becomes "ABC...". Counts below 3 leave the
                // text untouched.
                int lengthHome =
                    paint.breakText(mHomeLocationText, 0, mHomeLocationText.length(), true,
                    remainingWidth, null);
                if (lengthHome >= TEXT_BASE_EXTRA) {
                    mHomeLocationText =
                        mHomeLocationText.substring(0, lengthHome - TEXT_BASE_EXTRA)
                        + STRING_ELLIPSIS;
                }
                widthHomeLocation = (int) paint.measureText(mHomeLocationText);
            } else if (widthHomeAmTxt > widthHomeLocation && remainingWidth2 > 0) {
                int lengthAm =
                    numPaint.breakText(homeAmPmString, 0, homeAmPmString.length(), true, remainingWidth2,
                    null);
                if (lengthAm >= TEXT_BASE_EXTRA) {
                    homeAmPmString =
                        homeAmPmString.substring(0, lengthAm - TEXT_BASE_EXTRA) + STRING_ELLIPSIS;
                }
                widthHomeAmTxt = (int) numPaint.measureText(homeAmPmString);
            } else {
                // Half of what is left after the digits and gaps. Label and AM/PM each get this
                // share.
                int remainingWidth3 = (mDualClockAreaWidth - widthDualClockHome - gapAll) / 2;
                int lengthHome =
                    paint.breakText(mHomeLocationText, 0, mHomeLocationText.length(), true,
                    remainingWidth3, null);
                if (lengthHome >= TEXT_BASE_EXTRA) {
                    mHomeLocationText =
                        mHomeLocationText.substring(0, lengthHome - TEXT_BASE_EXTRA)
                        + STRING_ELLIPSIS;
                }
                widthHomeLocation = (int) paint.measureText(mHomeLocationText);
                int lengthAm =
                    numPaint.breakText(homeAmPmString, 0, homeAmPmString.length(), true, remainingWidth3,
                    null);
                if (lengthAm >= TEXT_BASE_EXTRA) {
                    homeAmPmString =
                        homeAmPmString.substring(0, lengthAm - TEXT_BASE_EXTRA) + STRING_ELLIPSIS;
                }
                widthHomeAmTxt = (int) numPaint.measureText(homeAmPmString);
            }
            // Recomputed so the centring below uses the truncated widths.
            widthSingleHome = widthHomeLocation + widthDualClockHome + widthHomeAmTxt + gapAll;
        }

        // Same three-way truncation for the current-location row.
        if (widthSingleCurrent > mDualClockAreaWidth) {
            int remainingWidth = mDualClockAreaWidth - widthDualClockCurrent - widthCurrentAmTxt - gapAll;
            int remainingWidth2 =
                mDualClockAreaWidth - widthDualClockCurrent - widthCurrentLocation - gapAll;
            if (widthCurrentLocation > widthCurrentAmTxt && remainingWidth > 0) {
                int lengthHome =
                    paint.breakText(mCurrentLocationText, 0, mCurrentLocationText.length(), true,
                    remainingWidth, null);
                if (lengthHome >= TEXT_BASE_EXTRA) {
                    mCurrentLocationText =
                        mCurrentLocationText.substring(0, lengthHome - TEXT_BASE_EXTRA) + STRING_ELLIPSIS;
                }
                widthCurrentLocation = (int) paint.measureText(mCurrentLocationText);
            } else if (widthCurrentAmTxt > widthCurrentLocation && remainingWidth2 > 0) {
                int lengthAm =
                    numPaint.breakText(currentAmPmString, 0, currentAmPmString.length(), true,
                    remainingWidth2, null);
                if (lengthAm >= TEXT_BASE_EXTRA) {
                    currentAmPmString =
                        currentAmPmString.substring(0, lengthAm - TEXT_BASE_EXTRA) + STRING_ELLIPSIS;
                }
                widthCurrentAmTxt = (int) numPaint.measureText(currentAmPmString);
            } else {
                int remainingWidth3 = (mDualClockAreaWidth - widthDualClockCurrent - gapAll) / 2;
                int lengthHome =
                    paint.breakText(mCurrentLocationText, 0, mCurrentLocationText.length(), true,
                    remainingWidth3, null);
                if (lengthHome >= TEXT_BASE_EXTRA) {
                    mCurrentLocationText =
                        mCurrentLocationText.substring(0, lengthHome - TEXT_BASE_EXTRA) + STRING_ELLIPSIS;
                }
                widthCurrentLocation = (int) paint.measureText(mCurrentLocationText);
                int lengthAm =
                    numPaint.breakText(currentAmPmString, 0, currentAmPmString.length(), true,
                    remainingWidth3, null);
                if (lengthAm >= TEXT_BASE_EXTRA) {
                    currentAmPmString =
                        currentAmPmString.substring(0, lengthAm - TEXT_BASE_EXTRA) + STRING_ELLIPSIS;
                }
                widthCurrentAmTxt = (int) numPaint.measureText(currentAmPmString);
            }
            widthSingleCurrent = widthCurrentLocation + widthDualClockCurrent + widthCurrentAmTxt + gapAll;
        }
        // The right half starts at the view's midpoint plus half the raw gap constant.
        int currAreaLeft = viewAreaWidth + DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT / 2;
        int homeLocationLane = 0;
        int homeAmPmLine = 0;
        int currentLocationLane = 0;
        int currentAmPmLine = 0;
        int homeTimeStartX = 0;
        int currTimeStartX = 0;
        // Languages that put AM/PM before the time use the second layout below.
        boolean isShowAmFirstLanguage = UiUtils.isAmPmLeftLanguage(context);
        if (mIsMirrorLanguage) {
            // mirrored: current location area on the left, home location area on the right
            currentLocationLane = (mDualClockAreaWidth - widthSingleCurrent) / 2;
            homeLocationLane = currAreaLeft + (mDualClockAreaWidth - widthSingleHome) / 2;
            // Each later segment starts after the previous segment's width plus its gap. In the
            // mirrored layout the order inside a half is label, AM/PM, digits.
            currentAmPmLine = currentLocationLane + widthCurrentLocation + gapWidth;
            homeAmPmLine = homeLocationLane + widthHomeLocation + gapWidth;
            currTimeStartX = currentAmPmLine + widthCurrentAmTxt + blankWidthHomeLocAndTime;
            homeTimeStartX = homeAmPmLine + widthHomeAmTxt + blankWidthHomeLocAndTime;
        } else if (isShowAmFirstLanguage) {
            // AM/PM first: home fills the left half and current the right, each in the order
            // AM/PM, digits, label, centred by half its spare width.
            homeAmPmLine = (mDualClockAreaWidth - widthSingleHome) / 2;
            currentAmPmLine =
                currAreaLeft + (mDualClockAreaWidth - widthSingleCurrent) / 2;
            homeTimeStartX = homeAmPmLine + widthHomeAmTxt + blankWidthHomeLocAndTime;
            currTimeStartX = currentAmPmLine + widthCurrentAmTxt + blankWidthHomeLocAndTime;
            homeLocationLane = homeTimeStartX + widthDualClockHome + gapWidth;
            currentLocationLane = currTimeStartX + widthDualClockCurrent + gapWidth;
        } else {
            // Default order is digits, AM/PM, label. Example: a 464 px half with a 400 px row
            // starts the digits at 32; with a 130 px run and a 10 px blank, AM/PM starts at 172,
            // and the label starts 20 px after the AM/PM width.
            homeTimeStartX = (mDualClockAreaWidth - widthSingleHome) / 2;
            currTimeStartX =
                currAreaLeft + (mDualClockAreaWidth - widthSingleCurrent) / 2;
            homeAmPmLine = homeTimeStartX + widthDualClockHome + blankWidthHomeLocAndTime;
            currentAmPmLine = currTimeStartX + widthDualClockCurrent + blankWidthHomeLocAndTime;
            currentLocationLane = currentAmPmLine + widthCurrentAmTxt + gapWidth;
            homeLocationLane = homeAmPmLine + widthHomeAmTxt + gapWidth;
        }

        // Labels sit on the text baseline, TEXT_BASE_EXTRA above the time baseline. AM/PM uses the
        // number paint, whose colour is only set here because initNumDraw never sets a colour.
        canvas.drawText(mHomeLocationText, homeLocationLane, mBaselineForText, paint);
        canvas.drawText(mCurrentLocationText, currentLocationLane, mBaselineForText, paint);
        numPaint.setColor(mNumColor);
        canvas.drawText(homeAmPmString, homeAmPmLine, mBaselineForTime, numPaint);
        canvas.drawText(currentAmPmString, currentAmPmLine, mBaselineForTime, numPaint);

        // Stores where the second hour digit goes. drawDualClockTime and getClockNumberRectNew
        // read these fields, so they must be written before either runs.
        mDualHomeSecondNumberStartX = isShow4DigitClockHome
            ? (homeTimeStartX + mClockNumberWidth) : homeTimeStartX;
        mDualCurrentSecondNumberStartX = isShow4DigitClockCurr
            ? (currTimeStartX + mClockNumberWidth) : currTimeStartX;
        HnLog.i(TAG, "drawDualClockHomeLocationTime homeClockTimeText:" + homeClockTime
            + ", sClockNumberWidth:" + mClockNumberWidth + ", sClockNumberHeight:"
            + mClockNumberHeight + ", sDualHomeSecondNumberStartX:" + mDualHomeSecondNumberStartX
            + ", baselineForTime:" + mBaselineForTime + ", color:" + paint.getColor()
            + "sViewWidth=" + mViewWidth);
        HnLog.i(TAG, "drawDualClockCurrentLocationTime currClockTimeText:" + currClockTime
            + ", sClockNumberWidth:" + mClockNumberWidth + ", sClockNumberHeight:"
            + mClockNumberHeight + ", sDualCurrentSecondNumberStartX:"
            + mDualCurrentSecondNumberStartX + ", baselineForTime:" + mBaselineForTime + ", color="
            + numPaint.getColor() + "sViewWidth=" + mViewWidth);
        // Digits are drawn last, once both start positions exist.
        drawDualClockTime(context, homeClockTime, canvas, isShow4DigitClockHome, true);
        drawDualClockTime(context, currClockTime, canvas, isShow4DigitClockCurr, false);
    }

    /**
     * Draw dual clock - no am Location DateTime
     *
     * @param context context
     * @param canvas  canvas
     */
    public void drawNoAmPmDualClockLocationTime(Context context, Canvas canvas, int viewWidth,
        int color, int numberColor, boolean isForPreview) {
        // Same pipeline as drawDualClockLocationTime, but each row is only a label and the digits
        // separated by two blanks, and only the label is ever truncated.
        if (context == null || canvas == null) {
            HnLog.e(TAG, "drawNoAmPmDualClockLocationTime() --> get null params");
            return;
        }
        // parameter init part.
        mNumColor = numberColor;
        mIsForPreview = isForPreview;
        initDualLocationText(context);
        mViewWidth = viewWidth;
        int viewAreaWidth = viewWidth / 2;
        mDualClockAreaWidth = viewAreaWidth
            - MultiDpiUtil.dp2RealDensityPx(context, DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT,
            mIsForPreview) / 2;

        if (TextUtils.isEmpty(mHomeLocationText)) {
            mHomeLocationText = context.getString(R.string.home_location);
        }
        if (TextUtils.isEmpty(mCurrentLocationText)) {
            mCurrentLocationText = context.getString(R.string.current_location);
        }
        // draw text part.
        String homeClockTime = DateUtil.getCurrentHourTime(context, false);
        HnLog.i(TAG, "draw homeClockTime:" + homeClockTime);
        String currClockTime = DateUtil.getCurrentHourTime(context, true);
        HnLog.i(TAG, "draw currClockTime:" + currClockTime);
        boolean isShow4DigitClockHome = DateUtil.isFourNumberClock(context, homeClockTime);
        boolean isShow4DigitClockCurr = DateUtil.isFourNumberClock(context, currClockTime);
        mDualTextSize = UiUtils.getIsSub() ? DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE_SUB
            : DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE;
        // Paint parameter init
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initTextDraw(context, paint, mDualTextSize, color);
        initNumDraw(context, numPaint, mDualTextSize + 2, true);

        // Get the width of single date tite and clock time.
        int blankWidthHomeLocAndTime = (int) paint.measureText("  "); // two blanks.
        int widthHomeLocation = (int) paint.measureText(mHomeLocationText);
        int widthCurrentLocation = (int) paint.measureText(mCurrentLocationText);
        int widthDualClockHome = isShow4DigitClockHome
            ? (mClockNumberWidth * 4 + mClockColonWidth) : (mClockNumberWidth * 3 + mClockColonWidth);
        int widthDualClockCurrent = isShow4DigitClockCurr
            ? (mClockNumberWidth * 4 + mClockColonWidth) : (mClockNumberWidth * 3 + mClockColonWidth);
        // Row width is label + digit run + gap. Both rows feed the same shrink loop as the AM/PM
        // variant.
        int widthSingleHome = widthHomeLocation + widthDualClockHome + blankWidthHomeLocAndTime;
        int widthSingleCurrent =
            widthCurrentLocation + widthDualClockCurrent + blankWidthHomeLocAndTime;
        while ((widthSingleHome > mDualClockAreaWidth || widthSingleCurrent > mDualClockAreaWidth)
            && mDualTextSize > TEXT_MIN_SIZE_DP) {
            mDualTextSize--;
            initTextDraw(context, paint, mDualTextSize, color);
            initNumDraw(context, numPaint, mDualTextSize + 2, true);

            blankWidthHomeLocAndTime = (int) paint.measureText("  "); // two blanks.
            widthHomeLocation = (int) paint.measureText(mHomeLocationText);
            widthCurrentLocation = (int) paint.measureText(mCurrentLocationText);
            widthDualClockHome = isShow4DigitClockHome
                ? (mClockNumberWidth * 4 + mClockColonWidth) : (mClockNumberWidth * 3 + mClockColonWidth);
            widthDualClockCurrent = isShow4DigitClockCurr
                ? (mClockNumberWidth * 4 + mClockColonWidth) : (mClockNumberWidth * 3 + mClockColonWidth);
            widthSingleHome = widthHomeLocation + widthDualClockHome + blankWidthHomeLocAndTime;
            widthSingleCurrent =
                widthCurrentLocation + widthDualClockCurrent + blankWidthHomeLocAndTime;
        }
        // The label may use only what remains after the digits and the gap. For example, 464 - 130
        // - 20 = 314 px.
        if (widthHomeLocation > mDualClockAreaWidth - widthDualClockHome - blankWidthHomeLocAndTime) {
            int lengthHome =
                paint.breakText(
                    mHomeLocationText,
                    0,
                    mHomeLocationText.length(),
                    true,
                    mDualClockAreaWidth - widthDualClockHome - blankWidthHomeLocAndTime
                , null);
            if (lengthHome >= TEXT_BASE_EXTRA) {
                mHomeLocationText = mHomeLocationText.substring(0, lengthHome - TEXT_BASE_EXTRA)
                    + STRING_ELLIPSIS;
            }
            widthHomeLocation = (int) paint.measureText(mHomeLocationText);
        }
        // Recomputed whether or not truncation happened, so centring always uses the final label
        // width.
        widthSingleHome = widthHomeLocation + widthDualClockHome + blankWidthHomeLocAndTime;
        if (widthCurrentLocation
            > mDualClockAreaWidth - widthDualClockCurrent - blankWidthHomeLocAndTime) {
            int lengthHome =
                paint.breakText(
                    mCurrentLocationText,
                    0,
                    mCurrentLocationText.length(),
                    true,
                    mDualClockAreaWidth - widthDualClockCurrent - blankWidthHomeLocAndTime
                , null);
            if (lengthHome >= TEXT_BASE_EXTRA) {
                mCurrentLocationText = mCurrentLocationText.substring(
                    0, lengthHome - TEXT_BASE_EXTRA) + STRING_ELLIPSIS;
            }
            widthCurrentLocation = (int) paint.measureText(mCurrentLocationText);
        }
        widthSingleCurrent =
            widthCurrentLocation + widthDualClockCurrent + blankWidthHomeLocAndTime;
        int currAreaLeft = viewAreaWidth + DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT / 2;
        int homeLocationLane = 0;
        int currentLocationLane = 0;
        int homeClockCurrentTimeStartX = 0;
        int currentClockStartX = 0;

        if (mIsMirrorLanguage) {
            // mirrored: location text first, then clock
            currentLocationLane = (mDualClockAreaWidth - widthSingleCurrent
                - DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT) / 2;
            homeLocationLane = currAreaLeft + (mDualClockAreaWidth - widthSingleHome) / 2;
            currentClockStartX = currentLocationLane + widthCurrentLocation + blankWidthHomeLocAndTime;
            homeClockCurrentTimeStartX = homeLocationLane + widthHomeLocation + blankWidthHomeLocAndTime;
        } else {
            // Non-mirrored rows centre within viewAreaWidth, with digits before the label. For
            // example, (500 - 300 - 24) / 2 = 88 for the home start.
            homeClockCurrentTimeStartX = (viewAreaWidth - widthSingleHome
                - DUAL_CLOCK_HOME_AREA_RIGHT_TO_CURRENT_AREA_LEFT) / 2;
            currentClockStartX = currAreaLeft + (viewAreaWidth - widthSingleCurrent) / 2;
            currentLocationLane = currentClockStartX + widthDualClockCurrent + blankWidthHomeLocAndTime;
            homeLocationLane =
                homeClockCurrentTimeStartX + widthDualClockHome + blankWidthHomeLocAndTime;
        }
        canvas.drawText(mHomeLocationText, homeLocationLane, mBaselineForText, paint);
        canvas.drawText(mCurrentLocationText, currentLocationLane, mBaselineForText, paint);

        // Stored for drawDualClockTime and getClockNumberRectNew, exactly as in the AM/PM variant.
        mDualHomeSecondNumberStartX = isShow4DigitClockHome
            ? (homeClockCurrentTimeStartX + mClockNumberWidth) : homeClockCurrentTimeStartX;
        mDualCurrentSecondNumberStartX = isShow4DigitClockCurr
            ? (currentClockStartX + mClockNumberWidth) : currentClockStartX;

        HnLog.i(TAG, "drawDualClockHomeLocationTime homeClockTimeText:" + homeClockTime
            + ", sClockNumberWidth:" + mClockNumberWidth + ", sClockNumberHeight:"
            + mClockNumberHeight + ", sDualHomeSecondNumberStartX:"
            + mDualHomeSecondNumberStartX + ", baselineForSingleTime:" + mBaselineForTime
            + ", color:" + paint.getColor() + "sViewWidth=" + mViewWidth);
        HnLog.i(TAG, "drawDualClockCurrentLocationTime currClockTimeText:" + currClockTime
            + ", sClockNumberWidth:" + mClockNumberWidth + ", sClockNumberHeight:"
            + mClockNumberHeight + ", sDualCurrentSecondNumberStartX:"
            + mDualCurrentSecondNumberStartX + ", baselineForSingleTime:" + mBaselineForTime
            + ", color=" + numPaint.getColor() + "sViewWidth=" + mViewWidth);
        drawDualClockTime(context, homeClockTime, canvas, isShow4DigitClockHome, true);
        drawDualClockTime(context, currClockTime, canvas, isShow4DigitClockCurr, false);
    }

    private void initDualLocationText(Context context) {
        // Loads both labels from LocationManager. The current label is replaced with the generic
        // string whenever the device's default time zone ID differs from the stored current zone.
        // Callers still replace empty labels afterwards.
        LocationInfo locationInfo = LocationManager.getInstance(context).getLocationInfo();
        mHomeLocationText  = locationInfo.getHomeLocation();
        mCurrentLocationText = locationInfo.getCurrentLocation();

        String currentDBTimeZone = locationInfo.getCurrentDBTimeZone();
        if (!TextUtils.equals(TimeZone.getDefault().getID(), currentDBTimeZone)) {
            mCurrentLocationText = context.getString(R.string.current_location);
        }
    }

    /**
     * Draw single clock - time and date.
     *
     * @param context context.
     * @param canvas  canvas.
     */
    public void drawSingleClockTimeDate(
        Context context, Canvas canvas, int viewWidth, int color, int numberColor,
        boolean isForPreview) {
        // Returns quietly on a null context or canvas. Otherwise it draws the current time and the
        // date on one row: centred as a group when they fit, edge-pinned with the date truncated
        // when they do not.
        if (context == null || canvas == null) {
            return;
        }
        mNumColor = numberColor;
        mViewWidth = viewWidth;
        // Set before the paints are initialised, because both paints convert sizes with this flag.
        mIsForPreview = isForPreview;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // initNumDraw is called with isDual = false, so the digit cell uses the fixed single
        // widths, and it refreshes mIsMirrorLanguage before the layout below reads it.
        initTextDraw(context, paint, SINGLE_DATE_FONT, color);
        initNumDraw(context, numPaint, SINGLE_NUM_FONT, false);
        String timeText = DateUtil.getCurrentHourTime(context, true);
        HnLog.i(TAG, "draw nowTime:" + timeText);
        boolean isShow4DigitClock = DateUtil.isFourNumberClock(context, timeText);
        int clockWidth = isShow4DigitClock ? (mClockNumberWidth * 4 + mClockColonWidth) :
            (mClockNumberWidth * 3 + mClockColonWidth);
        // This date string is the only text the single clock draws besides the digits.
        String singleHorizontalStyle4DateString = DateUtil.getDate(context, true, true);
        int singleHorizontalStyle4DateStringWidth =
            (int) paint.measureText(singleHorizontalStyle4DateString);

        int singleClockTimeStartX = 0;
        int singleDateStartX = 0;
        // Fits case. Example: viewWidth 1000, digits 100, date 300, gap 24 gives a group of 424
        // and a margin of 288. Left-to-right puts the digits at 288 and the date at 412; mirrored
        // puts the date at 288 and the digits at 612.
        if (clockWidth + singleHorizontalStyle4DateStringWidth + NUM_TEXT_WIDTH
            < viewWidth) {
            singleClockTimeStartX = mIsMirrorLanguage ? ((viewWidth - (clockWidth
                + singleHorizontalStyle4DateStringWidth + NUM_TEXT_WIDTH)) / 2 + (singleHorizontalStyle4DateStringWidth
                + NUM_TEXT_WIDTH)) : (viewWidth - (clockWidth + singleHorizontalStyle4DateStringWidth
                + NUM_TEXT_WIDTH)) / 2;
            singleDateStartX = mIsMirrorLanguage ? (viewWidth - (clockWidth
                + singleHorizontalStyle4DateStringWidth + NUM_TEXT_WIDTH)) / 2
                : ((viewWidth - (clockWidth + singleHorizontalStyle4DateStringWidth + NUM_TEXT_WIDTH)) / 2
                + clockWidth + NUM_TEXT_WIDTH);
        } else {
            // Too wide: the digits are pinned to the start edge (the right edge when mirrored),
            // and the date is cut to the remaining width with the same three-character ellipsis
            // rule.
            singleClockTimeStartX = mIsMirrorLanguage ? (viewWidth - clockWidth) : 0;
            singleDateStartX = mIsMirrorLanguage ? 0 : (clockWidth + NUM_TEXT_WIDTH);
            int lengthSingle =
                paint.breakText(
                    singleHorizontalStyle4DateString,
                    0,
                    singleHorizontalStyle4DateString.length(),
                    true,
                    viewWidth - clockWidth - NUM_TEXT_WIDTH,
                    null);
            if (lengthSingle >= TEXT_BASE_EXTRA) {
                singleHorizontalStyle4DateString =
                    singleHorizontalStyle4DateString.substring(
                        0, lengthSingle - TEXT_BASE_EXTRA) + STRING_ELLIPSIS;
            }
        }

        // The first hour digit goes one cell left of this position. getClockNumberRectNew reads it
        // for the non-dual case.
        mSingleSecondNumberStartX = isShow4DigitClock
            ? (singleClockTimeStartX + mClockNumberWidth) : singleClockTimeStartX;
        HnLog.i(TAG, "drawSingleClockTime nowTime:" + timeText + ", sClockNumberWidth:"
            + mClockNumberWidth + ", sClockNumberHeight:" + mClockNumberHeight + ", singleClockTimeStartX : "
            + singleClockTimeStartX + ", baselineForSingleTime : " + mBaselineForTime + ", color="
            + paint.getColor() + "sViewWidth=" + mViewWidth + "canvas.getDensity="
            + canvas.getDensity() + ",singleDateString=" + singleHorizontalStyle4DateString
            + ", singleDateStartX=" + singleDateStartX);
        // Same five-slot placement as drawDualClockTime, with the colon drawn at SINGLE_NUM_FONT.
        for (int i = 0; i < 5; i++) {
            if (isShow4DigitClock || i != 0) {
                int x = 0;
                switch (i) {
                    case 0:
                        x = mSingleSecondNumberStartX - mClockNumberWidth;
                        break;
                    case 1:
                        x = mSingleSecondNumberStartX;
                        break;
                    case 2:
                        x = mSingleSecondNumberStartX + mClockNumberWidth;
                        break;
                    case 3:
                        x = mSingleSecondNumberStartX + mClockNumberWidth + mClockColonWidth;
                        break;
                    case 4:
                        x = mSingleSecondNumberStartX + mClockNumberWidth * 2 + mClockColonWidth;
                        break;
                    default:
                        break;
                }
                Bitmap digit;
                if (i != 2) {
                    digit = drawNumText(
                        context, LangUtils.parseInt(String.valueOf(timeText.charAt(i)), 0), false);
                } else {
                    digit = drawColonText(context, DateUtil.getTimeFormatColon(context),
                        SINGLE_NUM_FONT);
                }
                if (digit != null) {
                    canvas.drawBitmap(digit, x, 0, null);
                }
            }
        }
        // The date uses mSingleDateBaseline from initTextDraw, not the time baseline.
        canvas.drawText(singleHorizontalStyle4DateString, singleDateStartX,
            mSingleDateBaseline, paint);
    }

    /**
     * Initialize text paint
     *
     * @param paint    text paint
     * @param textSize text size
     * @param color    text color
     */
    private void initTextDraw(Context context, Paint paint, int textSize, int color) {
        // Configures a label paint and recomputes mSingleDateBaseline as a side effect. Because
        // each call overwrites that field, the last call before drawing wins.
        if (context == null || paint == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(color);
        // Shrinks by RATIO_FOR_SUB only on the sub display when MultiDpiUtil.isDual reports false
        // for the global context.
        if (UiUtils.getIsSub() && !MultiDpiUtil.isDual(GlobalContext.getContext())) {
            paint.setTextSize(MultiDpiUtil.dp2RealDensityPx(
                context, (int) (textSize * RATIO_FOR_SUB), mIsForPreview));
        } else {
            paint.setTextSize(MultiDpiUtil.dp2RealDensityPx(context, textSize, mIsForPreview));
        }
        int verticalTextHeight = MultiDpiUtil.dp2ActualPx(context, SING_HORIZONTAL_STYLE4_TIME_HEIGHT);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centres text vertically in the box. top is negative, so for a box of 60 with top -40 and
        // bottom 10 the baseline is (60 - 10 + 40) / 2 = 45.
        mSingleDateBaseline = (verticalTextHeight - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
    }

    /**
     * Initialize number paint
     *
     * @param paint    number paint
     * @param textSize text size
     * @param isDual   whether it is the dual clock
     */
    private void initNumDraw(Context context, Paint paint, int textSize, boolean isDual) {
        // Sizes the number paint and derives all digit-cell state: widths, heights, baselines and
        // the mirror flag. Every later bitmap and position calculation depends on these values.
        if (context == null || paint == null) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(MultiDpiUtil.dp2RealDensityPx(context, textSize, mIsForPreview));
        // Dual uses the width TimePainter computes from the sized paint. Single uses the converted
        // SING_CLOCK_NUM_WIDTH plus one pixel.
        mClockNumberWidth = isDual ? TimePainter.getClockNumberWidth(paint) :
            (MultiDpiUtil.dp2RealDensityPx(context, SING_CLOCK_NUM_WIDTH, mIsForPreview) + 1);
        String clockTimeFormat = DateUtil.getTimeFormatColon(context);
        float colonWidth = paint.measureText(clockTimeFormat);
        mClockColonWidth = isDual ? (int) colonWidth :
            MultiDpiUtil.dp2RealDensityPx(context, SING_CLOCK_COLON_WIDTH, mIsForPreview);
        // The cell height is the same for single and dual clocks; only the widths differ.
        mClockNumberHeight = MultiDpiUtil.dp2RealDensityPx(context,
            SING_HORIZONTAL_STYLE4_TIME_HEIGHT, mIsForPreview);
        mClockNumberTop = 0;
        mClockNumberBottom = mClockNumberHeight;

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Same centring formula as initTextDraw, applied to the number font. Labels are then
        // lifted TEXT_BASE_EXTRA pixels above this baseline.
        mBaselineForTime = (mClockNumberHeight - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        mBaselineForText = mBaselineForTime - TEXT_BASE_EXTRA;
        mIsMirrorLanguage = UiUtils.isRTL(context);
    }

    /**
     * Get digit bitmap
     *
     * @param number digit
     * @return bitmap
     */
    public Bitmap drawNumText(Context context, int number, boolean isDual) {
        // Returns null until initNumDraw has produced a positive cell. Each call allocates a new
        // ARGB_8888 bitmap the size of one digit cell.
        if (!isWidthHeightValid()) {
            return null;
        }
        // Dual digits follow the shrunk label size plus 2. Single digits use 15 on the sub display
        // and 18 otherwise.
        int textSize = isDual ? (mDualTextSize + 2) :
            UiUtils.getIsSub() ? 15 : 18;
        Bitmap numBitmap = Bitmap.createBitmap(
            mClockNumberWidth, mClockNumberHeight, Bitmap.Config.ARGB_8888);
        Canvas numCanvas = new Canvas(numBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mNumColor);
        paint.setTypeface(Typeface.create(
            context.getResources().getString(R.string.magic_text_font_family_regular),
            Typeface.NORMAL));
        paint.setTextSize(MultiDpiUtil.dp2RealDensityPx(context, textSize, mIsForPreview));
        NumberFormat nf;
        // Digits are formatted through NumberFormat, so the drawn glyph comes from the locale
        // rather than the raw character.
        if (UiUtils.useLocalizedNum()) {
            nf = NumberFormat.getInstance(Locale.getDefault());
        } else {
            nf = NumberFormat.getInstance();
        }
        String text = nf.format(number);
        int textWidth = (int) paint.measureText(text);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centres the glyph in the cell. For example, a 30 px cell and a 20 px glyph give x = 5,
        // and y uses the same ascent/descent centring as the baselines.
        int x = mClockNumberWidth / NUMBER_2 - textWidth / NUMBER_2;
        int y = mClockNumberHeight / NUMBER_2 - (fontMetricsInt.bottom + fontMetricsInt.top)
            / NUMBER_2;

        HnLog.d(TAG, "drawNumText:number:" + number + ", textWidth:" + textWidth);
        numCanvas.drawText(text, x, y, paint);
        return numBitmap;
    }

    /**
     * Get colon bitmap
     *
     * @param text colon text
     * @return bitmap
     */
    private Bitmap drawColonText(Context context, String text, int textSize) {
        // Like drawNumText but sized to the colon cell. On the sub display the size is always
        // scaled by RATIO_FOR_SUB, even for the dual clock.
        if (!isWidthHeightValid()) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mNumColor);
        if (UiUtils.getIsSub()) {
            paint.setTextSize(MultiDpiUtil.dp2RealDensityPx(context,
                (int) (textSize * RATIO_FOR_SUB), mIsForPreview));
        } else {
            paint.setTextSize(MultiDpiUtil.dp2RealDensityPx(context, textSize, mIsForPreview));
        }
        int textWidth = (int) paint.measureText(text);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // Centres the colon glyph inside mClockColonWidth using the same formula as the digits.
        int x = mClockColonWidth / NUMBER_2 - textWidth / NUMBER_2;
        int y = mClockNumberHeight / NUMBER_2 - (fontMetricsInt.bottom + fontMetricsInt.top)
            / NUMBER_2;
        Bitmap colonBitmap = Bitmap.createBitmap(
            mClockColonWidth, mClockNumberHeight, Bitmap.Config.ARGB_8888);
        Canvas colonCanvas = new Canvas(colonBitmap);
        HnLog.d(TAG, "drawColonText:" + "sClockColonWidth:" + mClockColonWidth + ", textWidth:"
            + textWidth);
        colonCanvas.drawText(text, x, y, paint);
        return colonBitmap;
    }

    /**
     * Get transparent digit bitmap.
     *
     * @return transparent digit bitmap
     */
    public Bitmap drawTransparentNumText() {
        // Produces an empty bitmap the size of one digit cell, tagged with DESIRED_DPI. It returns
        // null under the same condition as drawNumText.
        if (!isWidthHeightValid()) {
            return null;
        }
        Bitmap transBitmap = Bitmap.createBitmap(
            mClockNumberWidth, mClockNumberHeight, Bitmap.Config.ARGB_8888);
        transBitmap.setDensity(DESIRED_DPI);
        Canvas canvas = new Canvas(transBitmap);
        canvas.setDensity(DESIRED_DPI);
        canvas.drawColor(Color.TRANSPARENT);
        return transBitmap;
    }

    /**
     * Return the height of digit bitmap.
     *
     * @return height of digit bitmap
     */
    public int getClockNumberHeight() {
        return mClockNumberHeight;
    }

    /**
     * Return the width of digit bitmap.
     *
     * @return width of digit bitmap
     */
    public int getClockNumberWidth() {
        return mClockNumberWidth;
    }

    public Rect[] getClockNumberRectNew(boolean isDual, boolean isHome) {
        // Returns five slots but fills only indexes 0 to 3: the two hour and two minute digit
        // cells in screen coordinates, shifted down by BASE_TRANSLATION_PX. Index 4 stays null.
        Rect[] rects = new Rect[5];
        int screenWidth = ScreenParaUtils.getTheDefaultWidth();
        // Dual queries choose the home or current start position. Single queries use the single
        // start position, and isHome has no effect.
        int secondClockNumberStartX = isDual ? mDualHomeSecondNumberStartX : mSingleSecondNumberStartX;
        int minutesJustNumberStartX = isDual ? mDualCurrentSecondNumberStartX : 0;
        // Converts view coordinates to screen coordinates by adding the margin left when the view
        // is centred on the screen.
        int originX = (screenWidth - mViewWidth) / 2;
        // On a full foldable screen the home and current start positions trade places before one
        // is chosen.
        if (ScreenParaUtils.isFullFoldableScreen() && isDual) {
            int homeClockNumberStartX = secondClockNumberStartX;
            secondClockNumberStartX = minutesJustNumberStartX;
            minutesJustNumberStartX = homeClockNumberStartX;
        }
        int moveWidth = secondClockNumberStartX;
        if (isDual && !isHome) {
            moveWidth = minutesJustNumberStartX;
        }
        moveWidth += originX;
        if (ScreenParaUtils.isFullFoldableScreen()) {
            int offsetX = BASE_TRANSLATION_PX;
            // Foldable rects are laid out from screenWidth minus the start position. For example,
            // width 1000, cell 30, colon 10 and start 200 give 700–730, 730–760, 770–800 and
            // 800–830.
            rects[0] = new Rect(screenWidth - (mClockNumberWidth * NUMBER_3 + moveWidth)
                - mClockColonWidth, mClockNumberTop + offsetX,
                screenWidth - (mClockNumberWidth * NUMBER_2 + moveWidth)
                    - mClockColonWidth, mClockNumberBottom + offsetX);
            rects[1] = new Rect(screenWidth - (mClockNumberWidth * NUMBER_2 + moveWidth)
                - mClockColonWidth, mClockNumberTop + offsetX,
                screenWidth - (mClockNumberWidth + moveWidth)
                    - mClockColonWidth, mClockNumberBottom + offsetX);
            rects[NUMBER_2] = new Rect(screenWidth - moveWidth - mClockNumberWidth,
                mClockNumberTop + offsetX,
                screenWidth - moveWidth, mClockNumberBottom + offsetX);
            rects[NUMBER_3] = new Rect(screenWidth - moveWidth,
                mClockNumberTop + offsetX,
                mClockNumberWidth + screenWidth - moveWidth, mClockNumberBottom + offsetX);
            HnLog.i(TAG, "getClockNumberRectNew offsetX:" + offsetX + " mClockColonWidth:"
                + mClockColonWidth);
        } else {
            int offsetX = BASE_TRANSLATION_PX;
            // Unfolded example: with start 200, cell 30 and colon 10, the rects are 170–200,
            // 200–230, 240–270 and 270–300, skipping the colon gap.
            rects[0] = new Rect(moveWidth - mClockNumberWidth,
                mClockNumberTop + offsetX,
                moveWidth, mClockNumberBottom + offsetX);

            rects[1] = new Rect(moveWidth, mClockNumberTop + offsetX,
                mClockNumberWidth + moveWidth, mClockNumberBottom + offsetX);

            rects[NUMBER_2] = new Rect(moveWidth + mClockNumberWidth + mClockColonWidth,
                mClockNumberTop + offsetX,
                mClockNumberWidth * NUMBER_2 + moveWidth + mClockColonWidth,
                mClockNumberBottom + offsetX);
            rects[NUMBER_3] = new Rect(
                mClockNumberWidth * NUMBER_2 + moveWidth + mClockColonWidth,
                mClockNumberTop + offsetX,
                moveWidth + mClockNumberWidth * NUMBER_3 + mClockColonWidth,
                mClockNumberBottom + offsetX);
        }
        HnLog.e(TAG, "getClockNumberRectNew:" + rects[0] + rects[1] + rects[NUMBER_2]
            + rects[NUMBER_3]);
        return rects;
    }

    public Rect getMoveRangeRect(ConfigManager config) {
        //config the range of base move
        Rect baseRect = config.getBaseViewRect();
        AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(GlobalContext.getContext());

        int pTmpViewPortMaxHeightPoint = 0;
        // The base top is the status bar plus action bar height, measured on the global context
        // when ApSolutionUtil reports support and on the virtual display otherwise.
        if (ApSolutionUtil.isSupportApSolution()) {
            pTmpViewPortMaxHeightPoint = getCurrentBaseTop();
        } else {
            pTmpViewPortMaxHeightPoint = getVirtualBaseTop();
        }

        boolean bgBaseRectValid = CommonUtils.isValidRect(baseRect);

        boolean moonLightForest = "moonlightForestClock".equals(themeInfo.getStyleName());

        // A valid stored base rect sets the base minimum unless the style is moonlightForestClock.
        // Otherwise the value is pattern height + base top + margin; for example, 744 + 100 + 48 =
        // 892 before the translation is subtracted.
        int minBaseMoveRange = (bgBaseRectValid && !moonLightForest) ? baseRect.top
            : MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP) + pTmpViewPortMaxHeightPoint + MultiDpiUtil.dp2Px(TEXT_MARGIN_PATTERN);
        int minPatternMoveRange = pTmpViewPortMaxHeightPoint;
        int maxPatternMoveRange = MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP) + pTmpViewPortMaxHeightPoint;

        // Animated themes replace both values and ignore the stored base rect. onlineClock picks
        // its limits by whether its animation resource list splits into exactly three
        // comma-separated entries.
        if (CommonUtils.isSupportReconstruction() && themeInfo.getAnimationable()) {
            minBaseMoveRange = MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_HEIGHT_DP) + pTmpViewPortMaxHeightPoint + MultiDpiUtil.dp2Px(TEXT_MARGIN_PATTERN);
            maxPatternMoveRange = MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_HEIGHT_DP) + pTmpViewPortMaxHeightPoint;
            if ("onlineClock".equals(themeInfo.getStyleName())) {
                String[] animationResArr = themeInfo.getAnimationRes().split(",");
                if (animationResArr.length == 3) {
                    minBaseMoveRange = MultiDpiUtil.dp2Px(MIN_BASE_MOVE_RANGE_DP_ONLINE_THREE)
                            + pTmpViewPortMaxHeightPoint;
                    maxPatternMoveRange =  MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_WIDTH_DP_ONLINE)
                            + pTmpViewPortMaxHeightPoint;
                } else {
                    minBaseMoveRange = MultiDpiUtil.dp2Px(MIN_BASE_MOVE_RANGE_DP_ONLINE_ONE)
                            + pTmpViewPortMaxHeightPoint;
                    maxPatternMoveRange =  MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP)
                            + pTmpViewPortMaxHeightPoint;
                }
            }
        }
        // Shifts the base minimum by the base-to-time offset, so a value of 892 becomes 842 when
        // the translation is 50.
        minBaseMoveRange -= BASE_TRANSLATION_PX;
        int stepMovePx = STEP_MOVE_PX;
        HnLog.i(TAG, "getMoveRangeRect minBaseMoveRange=" + minBaseMoveRange
            + " minPatternMoveRange=" + minPatternMoveRange
            + " maxPatternMoveRange=" + maxPatternMoveRange
            + " STEP_MOVE_PX=" + stepMovePx + "BASE_TRANSLATION_PX =" + BASE_TRANSLATION_PX);
        return new Rect(minBaseMoveRange,
            minPatternMoveRange, maxPatternMoveRange, stepMovePx);
    }

    /**
     * Get initial base top
     *
     * @return initial base top
     */
    public int getInitBaseTop() {
        // Always measures on the virtual display. It applies the same pattern-height default as
        // getMoveRangeRect, or the one-resource onlineClock minimum for animated themes, minus the
        // translation.
        int pTmpViewPortMaxHeightPoint = 0;
        pTmpViewPortMaxHeightPoint = getVirtualBaseTop();
        AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(GlobalContext.getContext());
        int minBaseMoveRange = MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP) + pTmpViewPortMaxHeightPoint + MultiDpiUtil.dp2Px(TEXT_MARGIN_PATTERN);
        if (CommonUtils.isSupportReconstruction() && themeInfo.getAnimationable()) {
            minBaseMoveRange = MultiDpiUtil.dp2Px(MIN_BASE_MOVE_RANGE_DP_ONLINE_ONE) + pTmpViewPortMaxHeightPoint;
        }
        minBaseMoveRange -= BASE_TRANSLATION_PX;
        return minBaseMoveRange;
    }

    public Rect getStarrySkyMoveRangeRect() {
        // Packs the same four numbers as getMoveRangeRect, but never consults a stored rect or the
        // style name. Only the animated flag changes the limits.
        int minPatternMoveRange = 0;
        int pTmpViewPortMaxHeightPoint = 0;
        pTmpViewPortMaxHeightPoint = getVirtualBaseTop();
        minPatternMoveRange = pTmpViewPortMaxHeightPoint;
        AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(GlobalContext.getContext());

        int maxPatternMoveRange = MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP) + pTmpViewPortMaxHeightPoint;
        int minBaseMoveRange = MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP) + pTmpViewPortMaxHeightPoint + MultiDpiUtil.dp2Px(TEXT_MARGIN_PATTERN);
        if (CommonUtils.isSupportReconstruction() && themeInfo.getAnimationable()) {
            minBaseMoveRange = MultiDpiUtil.dp2Px(MIN_BASE_MOVE_RANGE_DP_ONLINE_ONE) + pTmpViewPortMaxHeightPoint;
            maxPatternMoveRange = MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP) + pTmpViewPortMaxHeightPoint;
        }
        minBaseMoveRange -= BASE_TRANSLATION_PX;
        int stepMovePx = STEP_MOVE_PX;
        HnLog.i(TAG, "getStarrySkyMoveRangeRect minBaseMoveRange=" + minBaseMoveRange
            + " minPatternMoveRange=" + minPatternMoveRange
            + " maxPatternMoveRange=" + maxPatternMoveRange
            + " STEP_MOVE_PX=" + stepMovePx);
        return new Rect(minBaseMoveRange,
            minPatternMoveRange, maxPatternMoveRange, stepMovePx);
    }

    /**
     * Check whether the width and height of digit bitmap are valid or not.
     *
     * @return boolean, if it is valid, return true, otherwise return false
     */
    private boolean isWidthHeightValid() {
        return mClockNumberWidth > 0 && mClockNumberHeight > 0;
    }

    /**
     * Get Move range rect
     *
     * @param config ConfigManager config
     * @return Rect
     */
    public Rect getArtMoveRangeRect(ConfigManager config) {
        // A null config yields an empty Rect. Otherwise left is the adjusted base top, top and
        // right are the pattern travel limits, and bottom is the step.
        if (config == null) {
            HnLog.e(TAG, "null context or configuration");
            return new Rect();
        }
        Rect baseRect = config.getBaseViewRect();
        // Falls back to ThemeParserUtils.getDateItemTop() when the stored base rect is not valid.
        int basePositionY = CommonUtils.isValidRect(baseRect) ? baseRect.top : ThemeParserUtils.getDateItemTop();
        int minPatternMoveRange = 0;
        int pTmpViewPortMaxHeightPoint = 0;
        pTmpViewPortMaxHeightPoint = getVirtualBaseTop();
        basePositionY = basePositionY + (pTmpViewPortMaxHeightPoint - BASE_TRANSLATION_PX);
        // A negative base top is pushed down to LIMIT_MARGIN, and the pattern top moves by the
        // same amount. For example, -20 with a margin of 27 moves both by 47.
        if (basePositionY < 0) {
            int move = LIMIT_MARGIN - basePositionY;
            basePositionY += move;
            pTmpViewPortMaxHeightPoint += move;
        }
        minPatternMoveRange = pTmpViewPortMaxHeightPoint;
        int maxPatternMoveRange = MultiDpiUtil.dp2Px(ART_BASE_MOVE_RANG_DP) + pTmpViewPortMaxHeightPoint;

        int currScreenHeightPx = ScreenParaUtils.getRealScreenHeight();
        // Checks whether base top + base area + pattern travel would pass the real screen height.
        // For example, 1500 + 400 + 600 - 2400 = 100 px of overflow.
        int overflowHeight = basePositionY + BASE_AREA_HEIGHT_PX + maxPatternMoveRange
            - minPatternMoveRange - currScreenHeightPx;
        if (overflowHeight > 0) {
            // Trims the maximum pattern top by the overflow plus LIMIT_MARGIN, so the base area
            // ends above the screen bottom.
            maxPatternMoveRange -= (overflowHeight + LIMIT_MARGIN);
        }
        return new Rect(basePositionY, minPatternMoveRange,
            maxPatternMoveRange, STEP_MOVE_PX);
    }

    public Rect getBackgroundPositionRect(Context context, ConfigManager config) {
        // Computes the pattern's on-screen box from the theme. A null context or config yields an
        // empty Rect. On full foldable screens the result is returned with axes swapped as (top,
        // left, bottom, right).
        if (context == null || config == null) {
            HnLog.e(TAG, "null context or configuration");
            return new Rect();
        }
        int screenWidth = ScreenParaUtils.getTheDefaultWidth();
        int widthPx = PATTERN_WIDTH_PX;

        AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(context);

        // This device-specific case widens onlineClock to a fixed pixel width.
        if (CommonUtils.isTetProduct() && ScreenParaUtils.isFoldableMainScreen()
            && !ScreenParaUtils.isLowDensityTeton()
            && "onlineClock".equals(themeInfo.getStyleName())) {
            widthPx = 1080;
        }

        int bgLeft = 0;
        int bgRight = screenWidth;
        // The pattern is centred only when the screen is wider. Otherwise it spans the full screen
        // width.
        if (screenWidth > widthPx) {
            bgLeft = (screenWidth - widthPx) / 2;
            bgRight = bgLeft + widthPx;
        }
        Rect baseRect = config.getBgViewRect();
        boolean bgBaseRectValid = CommonUtils.isValidRect(baseRect);
        boolean moonLightForest = "moonlightForestClock".equals(themeInfo.getStyleName());
        // The stored background top wins unless it is invalid or the style is
        // moonlightForestClock, in which case the virtual base top is used.
        int bgTop = bgBaseRectValid && !moonLightForest ? baseRect.top : getVirtualBaseTop();
        int bgBottom = bgTop + MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP);
        if (CommonUtils.isSupportReconstruction() && themeInfo.getAnimationable()) {
            String bgName = themeInfo.getStyleName();
            if ("onlineClock".equals(bgName)) {
                String[] animationResArr = themeInfo.getAnimationRes().split(",");
                if (animationResArr.length == 3) {
                    // A width or height of 0 from ThemeParserUtils means none is known, and the
                    // constant defaults apply. The three-resource layout is also pushed down by a
                    // dimension resource.
                    int bgWidthPx = ThemeParserUtils.getStyleResWidth();
                    if (bgWidthPx == 0) {
                        bgWidthPx = DYNAMIC_PATTERN_WIDTH_PX_ONLINE;
                    }
                    int bgHeightPx = ThemeParserUtils.getStyleResHeight();
                    if (bgHeightPx == 0) {
                        bgHeightPx =  MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_WIDTH_DP_ONLINE);
                    }
                    bgLeft = (screenWidth - bgWidthPx) / 2;
                    bgRight = bgLeft + bgWidthPx;
                    bgTop += (int) context.getResources().getDimension(R.dimen.moonlight_online3_extra_height);
                    bgBottom = bgTop + bgHeightPx;
                } else {
                    int bgWidthPx = ThemeParserUtils.getStyleResWidth();
                    if (bgWidthPx == 0) {
                        bgWidthPx = DYNAMIC_PATTERN_WIDTH_PX_ONLINE_ONE;
                    }
                    int bgHeightPx = ThemeParserUtils.getStyleResHeight();
                    if (bgHeightPx == 0) {
                        bgHeightPx = MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP);
                    }
                    bgLeft = (screenWidth - bgWidthPx) / 2;
                    bgRight = bgLeft + bgWidthPx;
                    bgBottom = bgTop + bgHeightPx;
                }
            } else {
                int bgWidthPx = ThemeParserUtils.getStyleResWidth();
                if (bgWidthPx == 0) {
                    bgWidthPx = DYNAMIC_PATTERN_WIDTH_PX;
                }
                int bgHeightPx = MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_HEIGHT_DP);
                int bgWidthPx2 = ThemeParserUtils.getStyleResByteCount();
                // The resource height replaces the default only when a height and byte count are
                // both known and CommonUtils.isOctetAlignedHeight accepts the byte count against
                // the width.
                if (ThemeParserUtils.getStyleResHeight() != 0 && bgWidthPx2 != 0
                    && CommonUtils.isOctetAlignedHeight(bgWidthPx2, bgWidthPx)) {
                    bgHeightPx = ThemeParserUtils.getStyleResHeight();
                }
                bgLeft = (screenWidth - bgWidthPx) / 2;
                // Full foldable screens centre on the fold's full width and align both sizes with
                // getAlignWidth.
                if (ScreenParaUtils.isFullFoldableScreen()) {
                    bgLeft = (ScreenParaUtils.getFoldFullScreenWidth() - bgWidthPx) / 2;
                    bgRight = bgLeft + MultiDpiUtil.getAlignWidth(bgWidthPx);
                    bgBottom = bgTop + MultiDpiUtil.getAlignWidth(bgHeightPx);
                } else {
                    bgRight = bgLeft + bgWidthPx;
                    bgBottom = bgTop + bgHeightPx;
                }
                HnLog.i(TAG, "getBackgroundPositionRect() " + "width: " + bgWidthPx + ", Height: "
                    + MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_HEIGHT_DP) + ", aligned: "
                    + MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_HEIGHT_DP)));
            }
        }

        // Static onlineClock on a full foldable screen is re-centred at the aligned pattern width.
        if (CommonUtils.isSupportReconstruction() && !themeInfo.getAnimationable()) {
            String bgName = themeInfo.getStyleName();
            if (ScreenParaUtils.isFullFoldableScreen() && "onlineClock".equals(bgName)) {
                bgBottom = bgTop + MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP));
                bgLeft = (ScreenParaUtils.getFoldFullScreenWidth() - PATTERN_WIDTH_PX) / 2;
                bgRight = bgLeft + PATTERN_WIDTH_PX;
            }
        }
        HnLog.i(TAG, "getBackgroundPositionRect() left: " + bgLeft + " right: " + bgRight
            + " top: " + bgTop + " bottom:" + bgBottom);
        if (ScreenParaUtils.isFullFoldableScreen()) {
            return new Rect(bgTop, bgLeft, bgBottom, bgRight);
        }
        return new Rect(bgLeft, bgTop, bgRight, bgBottom);
    }


    public Rect getStarrySkyBackgroundPositionRect(Context context, ConfigManager config) {
        // Centres the pattern below the virtual base top and also stores its left and top in
        // Settings.Secure. Writing there needs the WRITE_SECURE_SETTINGS permission.
        if (context == null || config == null) {
            HnLog.e(TAG, "null context or configuration");
            return new Rect();
        }
        int screenWidth = ScreenParaUtils.getTheDefaultWidth();
        int widthPx = PATTERN_WIDTH_PX;

        int bgLeft = 0;
        int bgRight = screenWidth;
        if (screenWidth > widthPx) {
            bgLeft = (screenWidth - widthPx) / 2;
            bgRight = bgLeft + widthPx;
        }
        int bgTop = getVirtualBaseTop();
        int bgBottom = bgTop + MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP);
        AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(context);

        if (CommonUtils.isSupportReconstruction() && themeInfo.getAnimationable()) {
            int bgWidthPx = DYNAMIC_PATTERN_WIDTH_PX_ONLINE_ONE;
            // This height is a dp value; it is converted where the bottom is computed.
            int bgHeightPx = PATTERN_HEIGHT_DP;
            bgLeft = (screenWidth - bgWidthPx) / 2;
            bgRight = bgLeft + bgWidthPx;
            bgBottom = bgTop + MultiDpiUtil.dp2Px(bgHeightPx);
        }
        Settings.Secure.putInt(context.getContentResolver(),
            "bg_init_picture_position_x", bgLeft);
        Settings.Secure.putInt(context.getContentResolver(),
            "bg_init_picture_position_y", bgTop);
        HnLog.i(TAG, "getStarrySkyBackgroundPositionRect left=" + bgLeft + " right=" + bgRight
            + " top=" + bgTop + " bottom=" + bgBottom);
        return new Rect(bgLeft, bgTop, bgRight, bgBottom);
    }

    public Rect getArtBackgroundPositionRect(ConfigManager config) {
        // Centres the art pattern horizontally. The top is the minimum pattern top from
        // getArtMoveRangeRect, which is 0 if config is null.
        int screenWidth = ScreenParaUtils.getTheDefaultWidth();
        int bgLeft = 0;
        int bgRight = 0;
        int widthPx = ART_PATTERN_WIDTH_PX;
        if (screenWidth > widthPx) {
            bgLeft = (screenWidth - widthPx) / 2;
            bgRight = bgLeft + widthPx;
        } else {
            bgLeft = 0;
            bgRight = screenWidth;
        }
        Rect rect = getArtMoveRangeRect(config);
        int bgTop = rect.top;
        int bgBottom = bgTop + ART_PATTERN_HEIGHT_PX;
        // Full foldable screens centre on the fold width, pass both sizes through
        // CommonUtils.formatFixLength, and return with axes swapped like
        // getBackgroundPositionRect.
        if (ScreenParaUtils.isFullFoldableScreen()) {
            bgLeft = (ScreenParaUtils.getFoldFullScreenWidth() - widthPx) / 2;
            bgBottom = bgTop + CommonUtils.formatFixLength(bgBottom - bgTop);
            bgRight = bgLeft + CommonUtils.formatFixLength(widthPx);
            Rect rect2 = new Rect(bgTop, bgLeft, bgBottom, bgRight);
            HnLog.i(TAG, "getArtBackgroundPositionRect rect:" + rect2);
            return rect2;
        }
        return new Rect(bgLeft, bgTop, bgRight, bgBottom);
    }

    public Rect getUserCustomBgMoveRangeRect(ConfigManager config) {
        // Same four-number packing as the other move ranges. Here the animated flag comes from the
        // theme shared preference is_animationable rather than from the theme info.
        if (config == null) {
            HnLog.e(TAG, "null context or configuration");
            return new Rect();
        }
        Rect baseRect = config.getBaseViewRect();
        boolean isBaseViewRectValid = CommonUtils.isValidRect(baseRect);

        int minBaseMoveRange =
            isBaseViewRectValid ? baseRect.top : MultiDpiUtil.dp2Px(USER_CUSTOM_BG_MIN_BASE_MOVE_RANGE_DP);
        Rect bgBaseRect = config.getBgViewRect();
        boolean isBgBaseRectValid = CommonUtils.isValidRect(bgBaseRect);
        int bgTop = isBgBaseRectValid ? bgBaseRect.top : MultiDpiUtil.dp2Px(USER_CUSTOM_BG_TOP_INIT_POS_DP);
        // The pattern maximum is the background top plus the background height, so the pattern can
        // travel at most its own height.
        int miniPatternMoveRange = bgTop + MultiDpiUtil.dp2Px(USER_CUSTOM_BG_HEIGHT_DP);
        Context context = GlobalContext.getContext();
        boolean isAnimationable = AodPreferenceManager.getInstance(context)
            .getThemeSharePreferences(context).getBoolean("is_animationable", false);
        if (isAnimationable && CommonUtils.isSupportReconstruction()) {
            miniPatternMoveRange = bgTop + MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_USER_CUSTOM_BG_HEIGHT_DP);
        }
        minBaseMoveRange -= BASE_TRANSLATION_PX;
        return new Rect(minBaseMoveRange, bgTop, miniPatternMoveRange, STEP_MOVE_PX);
    }

    public Rect getUserCustomBgPositionRect(ConfigManager config) {
        // Places a user custom background from the stored background rect, or at the default top.
        // The horizontal width depends on the screen kind, and full foldable results come back
        // with axes swapped.
        if (config == null) {
            HnLog.e(TAG, "null context or configuration");
            return new Rect();
        }
        int screenWidth = ScreenParaUtils.getTheDefaultWidth();

        boolean isLowDensityTeton = ScreenParaUtils.isLowDensityTeton();
        int widthPx = PATTERN_WIDTH_PX;
        if (isLowDensityTeton) {
            widthPx = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(PATTERN_WIDTH_DP));
        }

        // On this product, when the screen is neither low density nor full foldable, the width
        // comes from PATTERN_WIDTH_DP times MultiDpiUtil.REAL_DENSITY.
        if (!isLowDensityTeton && CommonUtils.isTetProduct() && !ScreenParaUtils.isFullFoldableScreen()) {
            widthPx = MultiDpiUtil.getAlignWidth(PATTERN_WIDTH_DP * MultiDpiUtil.REAL_DENSITY);
        }
        int bgLeft = 0;
        int bgRight = screenWidth;
        if (screenWidth > widthPx) {
            bgLeft = (screenWidth - widthPx) / 2;
            bgRight = bgLeft + widthPx;
        }
        Context context = GlobalContext.getContext();
        Rect baseRect = config.getBgViewRect();
        boolean isAnimationable = AodPreferenceManager.getInstance(context)
            .getThemeSharePreferences(context).getBoolean("is_animationable", false);
        int bgTop = CommonUtils.isValidRect(baseRect) ? baseRect.top : MultiDpiUtil.dp2Px(
            USER_CUSTOM_BG_TOP_INIT_POS_DP);
        int bgBottom = bgTop + MultiDpiUtil.dp2Px(USER_CUSTOM_BG_HEIGHT_DP);
        // Animated custom backgrounds use the 240 × 160 size regardless of the widths chosen
        // above.
        if (isAnimationable && CommonUtils.isSupportReconstruction()) {
            int bgWidthPx = DYNAMIC_PATTERN_USER_CUSTOM_BG_WHDTH_PX;
            bgLeft = (screenWidth - bgWidthPx) / 2;
            bgRight = bgLeft + bgWidthPx;
            bgBottom = bgTop + MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_USER_CUSTOM_BG_HEIGHT_DP);
        }
        Rect rect;
        // This logs the box before any foldable re-centring below.
        HnLog.i(TAG, "getUserCustomBgPositionRect left:" + bgLeft
            + " top:" + bgTop + " right:" + bgRight + " bottom:" + bgBottom);
        if (ScreenParaUtils.isFullFoldableScreen()) {
            // Animated boxes on full foldable screens are re-centred on the fold width. Their
            // height is aligned only on low-density screens.
            if (isAnimationable) {
                bgLeft = (ScreenParaUtils.getFoldFullScreenWidth()
                    - DYNAMIC_PATTERN_USER_CUSTOM_BG_WHDTH_PX) / 2;
                bgRight = bgLeft + DYNAMIC_PATTERN_USER_CUSTOM_BG_WHDTH_PX;
                if (isLowDensityTeton) {
                    bgBottom = bgTop + MultiDpiUtil.getAlignWidth(
                        MultiDpiUtil.dp2Px(DYNAMIC_PATTERN_USER_CUSTOM_BG_HEIGHT_DP));
                }
                rect = new Rect(bgTop, bgLeft, bgBottom, bgRight);
            } else {
                bgLeft = (ScreenParaUtils.getFoldFullScreenWidth() - widthPx) / 2;
                bgBottom = bgTop + CommonUtils.formatFixLength(bgBottom - bgTop);
                bgRight = bgLeft + CommonUtils.formatFixLength(widthPx);
                rect = new Rect(bgTop, bgLeft, bgBottom, bgRight);
            }
            HnLog.i(TAG, "getUserCustomBgPositionRect rect:" + rect);
            return rect;
        }
        return new Rect(bgLeft, bgTop, bgRight, bgBottom);
    }

    private int getVirtualBaseTop() {
        // Status bar plus action bar height as measured by ScreenUtil on the virtual display's
        // context. Most of the layout methods use it as their base top.
        Context virtualContext = AodDisplayManager.getInstance(GlobalContext.getContext()).getVirtualContext();
        return ScreenUtil.getStatusBarHeight(virtualContext) + ScreenUtil.getActionBarHeight(virtualContext);
    }

    /**
     * Same sum measured on the global context. Only getMoveRangeRect uses it, and only when
     * ApSolutionUtil reports support.
     */
    private int getCurrentBaseTop() {
        Context context = GlobalContext.getContext();
        return ScreenUtil.getStatusBarHeight(context) + ScreenUtil.getActionBarHeight(context);
    }

    private int getTextHeight(int textSize) {
        // For example, a size of 14 gives 19, and a size of 12 gives 12 + 3 + 1 = 16.
        if (textSize >= AM_PM_TEXT_SIZE_DP) {
            return textSize + 5;
        } else {
            return textSize + TEXT_BASE_EXTRA + 1;
        }
    }
}
