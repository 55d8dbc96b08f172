/*
 * Renders a clock onto a Canvas for a single clock or for two side-by-side clocks (home and
 * current location). Each time digit and the colon are painted into a small bitmap of its own, and
 * a date or location label, plus an am/pm marker in one dual layout, is drawn as text beside them.
 * Each draw method sets mIsForPreview, then runs initDraw, directly or through the shrink loop in
 * updateDateSize, to size the two shared paints and the digit metrics. ViewInfo then measures,
 * truncates and places each side before drawing. The draws leave the x of each units-hour digit in
 * fields that getClockNumberRectNew reads later, so the order of calls on one instance matters.
 */
package com.hihonor.aod.artsignatures.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.features.time.TimePainter;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.DateUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.HorizontalStyle4Utils;
import com.hihonor.aod.utils.LangUtils;
import com.hihonor.aod.utils.LocalCalendar;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.UiUtils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds mutable layout state (paint sizes, digit metrics, baselines, digit start positions) that
 * each draw call overwrites, so every value read reflects the most recent draw or initDraw.
 */
public class DateViewPainter {
    private static final String TAG = "DateViewPainter";

    /**
     * Lower bound of the dual shrink loop: the loop keeps shrinking only while the size is still
     * above 9 dp, so 9 dp is the smallest size it can reach.
     */
    private static final int TEXT_MIN_SIZE_DP = 9;

    /**
     * Raw pixels, not dp, subtracted from the time baseline so that labels sit slightly higher
     * than the digits.
     */
    private static final int TEXT_BASE_EXTRA = 3;

    /**
     * Threshold in getTextHeight: sizes from 14 dp upward get 5 extra, smaller sizes get 4.
     */
    private static final int AM_PM_TEXT_SIZE_DP = 14;

    /**
     * Starting dual size; updateDateSize decrements before measuring, so the first size actually
     * tried is 14 dp (12 dp on the sub screen).
     */
    private static final int DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE = 15;

    /**
     * Digit count when DateUtil reports the time is not a four-digit clock; the ten-hour slot is
     * then neither measured nor drawn.
     */
    private static final int SIMPLE_TIME_NUM = 3;

    private static final int DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE_SUB = 13;

    /**
     * Scale applied when UiUtils.getIsSub() is true, truncated to int: 16 dp text becomes (int)
     * 13.6 = 13 dp, and the 18 dp time becomes (int) 15.3 = 15 dp.
     */
    private static final float RATIO_FOR_SUB = 0.85f;

    /**
     * Fixed colon and digit widths used only by the single-clock path (initDraw with isCurrentSize
     * false); the digit width gets one extra pixel there.
     */
    private static final int SING_CLOCK_COLON_WIDTH = 5;

    private static final int SING_CLOCK_NUM_WIDTH = 10;

    /**
     * Height of every digit and colon bitmap in both layouts.
     */
    private static final int SING_HORIZONTAL_STYLE4_TIME_HEIGHT = 24;

    /**
     * Label size for the single clock; the digits are drawn 2 dp larger.
     */
    private static final int SINGLE_DATE_FONT = 16;

    /**
     * Gap between the two halves of a dual clock, converted once when the class is initialised
     * using the global context.
     */
    private static final int DUAL_CLOCK_DISTANCE = MultiDpiUtil.dp2ActualPx(GlobalContext.getContext(), 4);

    /**
     * Gap between the time and the date in the single-clock layout.
     */
    private static final int NUM_TEXT_WIDTH = MultiDpiUtil.dp2Px(8);

    /**
     * Indices 0–4 address the slots of an "HH:MM" time string; the two SIMPLY indices address the
     * rectangle array of getClockNumberRectNew, which has no colon slot, so the minutes sit at 2
     * and 3 there.
     */
    private static final int INDEX_OF_TEN_HOUR = 0;

    private static final int INDEX_OF_DIGITAL_HOUR = 1;

    private static final int INDEX_OF_COLON = 2;

    private static final int INDEX_OF_TEN_MIN = 3;

    private static final int INDEX_OF_DIGITAL_MIN = 4;

    private static final int INDEX_OF_TEN_MIN_SIMPLY = 2;

    private static final int INDEX_OF_DIGITAL_MIN_SIMPLY = 3;

    private static final int ELLIPSIS_LENGTH = 3;

    private static final String STRING_ELLIPSIS = "...";

    /**
     * Number of slots drawn per clock: ten-hour, units-hour, colon, ten-minute, units-minute.
     */
    private static final int LENGTH_OF_TIME = 5;

    private static final int TOTAL_TIME_NUM = 4;

    private static final int HALF = 2;

    /**
     * Extra dp given to the time paint, and to am/pm text, over the label size.
     */
    private static final int BIGGER_SIZE = 2;

    private static final int TRIPLE = 3;

    private static final int DOUBLE = 2;

    private static final int DISTANCE_FOR_BIGGER_SIZE = 5;

    private static final int DISTANCE_FOR_SMALLER_SIZE = 4;

    /**
     * Re-read from UiUtils.isRTL on every initDraw; it decides whether labels go before or after
     * the time.
     */
    private boolean mIsMirrorLanguage = false;

    private final Context mContext;

    /**
     * Digit and colon metrics in pixels, all recomputed by initDraw; they stay 0 until it first
     * runs, which isWidthHeightIllegal detects.
     */
    private int mClockColonWidth = 0;

    private int mClockNumberTop = 0;

    private int mClockNumberBottom = 0;

    private int mClockNumberHeight = 0;

    private int mClockNumberWidth = 0;

    /**
     * X of the units-hour digit for the single clock and for each dual side; the ten-hour digit is
     * drawn one number width to its left.
     */
    private int mSingleSecondNumberStartX = 0;

    private int mDualHomeSecondNumberStartX = 0;

    private int mDualCurrentSecondNumberStartX = 0;

    /**
     * The time baseline centres the glyphs in the digit bitmap height; the text baseline sits
     * TEXT_BASE_EXTRA pixels above it.
     */
    private int mBaselineForTime = 0;

    private int mBaselineForText = 0;

    /**
     * Current dual text size in dp; each dual path resets it to the starting size before the
     * shrink loop lowers it.
     */
    private int mDualTextSize = 0;

    /**
     * Passed to every dp2RealDensityPx call in initDraw, so it must be set before initDraw runs.
     */
    private boolean mIsForPreview = false;

    /**
     * Alignment keys recognised by ViewInfo.getLeft; any other key centres the content.
     */
    private static final String VERTICAL_LEFT = "ic_portrait_aglin_left";

    private static final String VERTICAL_MIDDLE = "ic_portrait_aglin_middle";

    private static final String VERTICAL_RIGHT = "ic_portrait_aglin_right";

    private static final String LANDSCAPE_LEFT = "ic_landscape_aglin_left";

    private static final String LANDSCAPE_RIGHT = "ic_landscape_aglin_right";

    /**
     * mPaint draws labels and is resized by ViewInfo truncation; mTimePaint draws digits, the
     * colon and, in drawDualClockLocationTime, the am/pm strings.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The stored context is used for dp conversion and the colon format in initDraw; the other
     * lookups go through GlobalContext.
     */
    public DateViewPainter(Context context) {
        mContext = context;
    }

    /**
     * Draw single clock time and date.
     *
     * @param canvas canvas
     * @param width lock width
     * @param timeColor time color
     * @param fontColor font color
     * @param alignKey align key
     * @param forPreview whether drawing for preview
     */
    public void drawSingleClockTimeDate(Canvas canvas, int width, int timeColor, int fontColor, String alignKey,
        boolean forPreview) {
        if (canvas == null) {
            return;
        }
        // Must come before initDraw, whose dp conversions read this flag.
        mIsForPreview = forPreview;
        // Single-clock metrics: 16 dp labels, 18 dp digits, and the fixed dp widths instead of
        // widths measured from the paint.
        initDraw(SINGLE_DATE_FONT, false);
        mPaint.setColor(fontColor);
        mTimePaint.setColor(timeColor);
        Context context = GlobalContext.getContext();
        // The lunar date is used only when the local calendar is on and it is the Chinese lunar
        // calendar.
        boolean isLocalCalender = LocalCalendar.isLocalCalenderOn(context)
            && LocalCalendar.isChineseLunarCalendar(context);
        String date = DateUtil.getDate(context, isLocalCalender, true, true);
        // The current time is used, there is no am/pm, and the date is the label.
        ViewInfo singleClockInfo = new ViewInfo(true, "", date);
        // For example, a 30 px digit width and a 15 px colon give 4 × 30 + 15 = 135 px for a
        // four-digit time, or 3 × 30 + 15 = 105 px otherwise.
        singleClockInfo.mTimeWidth = (singleClockInfo.mIsTimeForNumber ? TOTAL_TIME_NUM : SIMPLE_TIME_NUM)
            * mClockNumberWidth + mClockColonWidth;
        singleClockInfo.mSpaceWidth = NUM_TEXT_WIDTH;
        singleClockInfo.mConstWidth = (int) mPaint.measureText(singleClockInfo.mConstString);
        singleClockInfo.mTotalWidth =
            singleClockInfo.mTimeWidth + singleClockInfo.mSpaceWidth + singleClockInfo.mConstWidth;
        // With an empty am/pm string this reaches algorithmNoAmPmLeft with isLeftBrother true, so
        // the layout starts at x 0 of the given width and may shorten the date to fit.
        singleClockInfo.algorithmLeft(mIsMirrorLanguage, width, true, alignKey, mPaint);
        // In a four-digit time the ten-hour digit occupies the first number width, so the units
        // hour starts one width later; otherwise it starts at mTimeLeft because drawTime skips
        // slot 0.
        mSingleSecondNumberStartX = singleClockInfo.mIsTimeForNumber ? singleClockInfo.mTimeLeft + mClockNumberWidth
            : singleClockInfo.mTimeLeft;
        mPaint.setColor(fontColor);
        // Each of the five slots is drawn as a bitmap at y 0; drawTime itself skips the ten-hour
        // slot for three-digit times.
        for (int i = INDEX_OF_TEN_HOUR; i < LENGTH_OF_TIME; ++i) {
            drawTime(canvas, mSingleSecondNumberStartX, i, singleClockInfo.mTimeString, singleClockInfo.mIsTimeForNumber);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        // The date uses the time baseline rather than mBaselineForText.
        canvas.drawText(singleClockInfo.mConstString, singleClockInfo.mConstLeft, mBaselineForTime, mPaint);
    }

    /**
     * Draw dual clock location time without am or pm.
     *
     * @param canvas canvas
     * @param width lock width
     * @param timeColor time color
     * @param fontColor font color
     * @param alignKey align key
     * @param forPreview whether drawing for preview
     */
    public void drawNoAmPmDualClockLocationTime(Canvas canvas, int width, int timeColor, int fontColor, String alignKey,
        boolean forPreview) {
        if (canvas == null) {
            HnLog.e(TAG, "drawNoAmPmDualClockLocationTime() --> get null params");
            return;
        }
        mIsForPreview = forPreview;
        // Reset on every call because updateDateSize decrements from the current value; without it
        // the size would keep falling on each redraw.
        mDualTextSize = UiUtils.getIsSub() ? DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE_SUB
            : DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE;
        // Home side uses the home time (isCurrentTime false), current side the current time;
        // neither has an am/pm marker here.
        ViewInfo homeInfo = new ViewInfo(false, "", getHomeLocationText());
        ViewInfo currentInfo = new ViewInfo(true, "", getCurrentLocationText());
        // Each side gets half of what remains after the gap, for example (1000 − 12) / 2 = 494 px.
        updateDateSize(homeInfo, currentInfo, (width - DUAL_CLOCK_DISTANCE) / HALF);
        mTimePaint.setColor(timeColor);
        mPaint.setColor(fontColor);
        // In the no-am/pm layout the home side always starts at 0 and the current side at half
        // width plus gap, whatever the text direction.
        homeInfo.algorithmLeft(mIsMirrorLanguage, (width - DUAL_CLOCK_DISTANCE) / HALF, true, alignKey, mPaint);
        currentInfo.algorithmLeft(mIsMirrorLanguage, (width - DUAL_CLOCK_DISTANCE) / HALF, false, alignKey, mPaint);
        // Labels are drawn before the digits, using the text baseline, 3 px above the time
        // baseline.
        canvas.drawText(homeInfo.mConstString, homeInfo.mConstLeft, mBaselineForText, mPaint);
        canvas.drawText(currentInfo.mConstString, currentInfo.mConstLeft, mBaselineForText, mPaint);
        // Same rule as the single clock: skip one digit width when a ten-hour digit occupies the
        // start.
        mDualHomeSecondNumberStartX = homeInfo.mTimeLeft + (homeInfo.mIsTimeForNumber ? mClockNumberWidth : 0);
        mDualCurrentSecondNumberStartX = currentInfo.mTimeLeft + (currentInfo.mIsTimeForNumber ? mClockNumberWidth : 0);
        drawDualClockTime(homeInfo.mTimeString, canvas, homeInfo.mIsTimeForNumber, true);
        drawDualClockTime(currentInfo.mTimeString, canvas, currentInfo.mIsTimeForNumber, false);
    }

    /**
     * Draw dual clock location time with am or pm.
     *
     * @param canvas canvas
     * @param width lock width
     * @param timeColor time color
     * @param fontColor font color
     * @param alignKey align key
     * @param forPreview whether drawing for preview
     */
    public void drawDualClockLocationTime(Canvas canvas, int width, int timeColor, int fontColor, String alignKey,
        boolean forPreview) {
        if (canvas == null) {
            HnLog.e(TAG, "drawDualClockLocationTime() --> get null params");
            return;
        }
        mIsForPreview = forPreview;
        Context context = GlobalContext.getContext();
        // The false and true arguments select the home and current am/pm strings, matching the
        // time each ViewInfo fetches.
        String amPmInfo = DateUtil.getAmPmString(context, false);
        ViewInfo homeInfo = new ViewInfo(false, amPmInfo, getHomeLocationText());

        String currentAmPmInfo = DateUtil.getAmPmString(context, true);
        ViewInfo currentInfo = new ViewInfo(true, currentAmPmInfo, getCurrentLocationText());
        mDualTextSize = UiUtils.getIsSub() ? DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE_SUB
            : DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE;
        updateDateSize(homeInfo, currentInfo, (width - DUAL_CLOCK_DISTANCE) / HALF);
        mTimePaint.setColor(timeColor);
        mPaint.setColor(fontColor);
        // A non-empty am/pm string selects algorithmAmPmLeft, where a right-to-left language swaps
        // which half each side occupies; an empty one falls back to the no-am/pm layout.
        homeInfo.algorithmLeft(mIsMirrorLanguage, (width - DUAL_CLOCK_DISTANCE) / HALF, true, alignKey, mPaint);
        currentInfo.algorithmLeft(mIsMirrorLanguage, (width - DUAL_CLOCK_DISTANCE) / HALF, false, alignKey, mPaint);
        mPaint.setColor(fontColor);
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(homeInfo.mConstString, homeInfo.mConstLeft, mBaselineForText, mPaint);
        canvas.drawText(currentInfo.mConstString, currentInfo.mConstLeft, mBaselineForText, mPaint);
        mPaint.setColor(timeColor);
        // This resizes mPaint to the dual size plus 2 dp, while the am/pm strings below are drawn
        // with mTimePaint at the time baseline.
        updateAmPmPaint(context, mDualTextSize);
        canvas.drawText(homeInfo.mAmPmString, homeInfo.mAmPmLeft, mBaselineForTime, mTimePaint);
        canvas.drawText(currentInfo.mAmPmString, currentInfo.mAmPmLeft, mBaselineForTime, mTimePaint);
        mDualHomeSecondNumberStartX = homeInfo.mTimeLeft + (homeInfo.mIsTimeForNumber ? mClockNumberWidth : 0);
        mDualCurrentSecondNumberStartX = currentInfo.mTimeLeft + (currentInfo.mIsTimeForNumber ? mClockNumberWidth : 0);
        drawDualClockTime(homeInfo.mTimeString, canvas, homeInfo.mIsTimeForNumber, true);
        drawDualClockTime(currentInfo.mTimeString, canvas, currentInfo.mIsTimeForNumber, false);
    }

    /**
     * Shrinks the text size until both views fit the given width or the minimum size is reached.
     *
     * @param left left view' info
     * @param right right view' info
     * @param width available width for each view
     */
    private void updateDateSize(ViewInfo left, ViewInfo right, int width) {
        // The size is decremented before the first measurement. For example, starting from 15: if
        // the wider side measures 520 px at 14 dp against a 494 px half, and 480 px at 13 dp, the
        // loop stops at 13. initDraw with isCurrentSize true measures the digit and colon widths
        // from the resized time paint.
        do {
            mDualTextSize -= 1;
            initDraw(mDualTextSize, true);
            left.freshWidth(mPaint, mTimePaint, mClockNumberWidth, mClockColonWidth);
            right.freshWidth(mPaint, mTimePaint, mClockNumberWidth, mClockColonWidth);
        } while (Math.max(left.mTotalWidth, right.mTotalWidth) > width
            && mDualTextSize > TEXT_MIN_SIZE_DP);
        // Whatever still overflows at the final size, typically at 9 dp, is cut with an ellipsis;
        // this also leaves mPaint at the final label size.
        left.freshContentString(mPaint, width, mDualTextSize);
        right.freshContentString(mPaint, width, mDualTextSize);
    }

    /**
     * If is full foldable screen, the number would show reverted.
     *
     * @param timeWidth time width
     * @param isDualClock whether is dual clock
     * @param isHomeSide whether is home side
     * @return Rect[] update rects
     */
    public Rect[] getClockNumberRectNew(int timeWidth, boolean isDualClock, boolean isHomeSide) {
        // Five slots are allocated but only 0–3 are filled; minutes are at 2 and 3 because the
        // colon has no rectangle.
        Rect[] rects = new Rect[TOTAL_TIME_NUM + 1];
        // These x values come from the most recent dual draw, so the draw must run first for the
        // rectangles to be current.
        int widthLeft = mDualHomeSecondNumberStartX;
        int widthRight = mDualCurrentSecondNumberStartX;
        // On a full foldable screen the dual sides are swapped before picking the home or other
        // side.
        if (ScreenParaUtils.isFullFoldableScreen() && isDualClock) {
            widthLeft = mDualCurrentSecondNumberStartX;
            widthRight = mDualHomeSecondNumberStartX;
        }
        // The single clock uses its own start; a dual clock uses widthLeft for the home side and
        // widthRight otherwise.
        int baseLeft = !isDualClock ? mSingleSecondNumberStartX : widthLeft;
        baseLeft = !isDualClock || isHomeSide ? baseLeft : widthRight;
        int screenWidth = ScreenParaUtils.getTheDefaultWidth();
        // Shifts from the centred time-area coordinates to screen coordinates; for example, screen
        // width 1080 and timeWidth 600 add 240 px.
        int left = baseLeft + (screenWidth - timeWidth) / HALF;
        // Each box here is a normal box reflected through x → screenWidth − x, so the
        // left-to-right order reverses. Slot 0 gets the reflection of the units-minute box [left +
        // 2w + c, left + 3w + c], and slot 3 the reflection of the ten-hour box [left − w, left].
        if (ScreenParaUtils.isFullFoldableScreen()) {
            int offsetY = HorizontalStyle4Utils.BASE_TRANSLATION_PX;
            rects[INDEX_OF_TEN_HOUR] = new Rect(
                screenWidth - left - mClockNumberWidth * TRIPLE - mClockColonWidth,
                mClockNumberTop + offsetY,
                screenWidth - left - mClockNumberWidth * DOUBLE - mClockColonWidth,
                mClockNumberBottom + offsetY);
            rects[INDEX_OF_DIGITAL_HOUR] = new Rect(
                screenWidth - left - mClockNumberWidth * DOUBLE - mClockColonWidth,
                mClockNumberTop + offsetY,
                screenWidth - left - mClockNumberWidth - mClockColonWidth,
                mClockNumberBottom + offsetY);
            rects[INDEX_OF_TEN_MIN_SIMPLY] = new Rect(
                screenWidth - left - mClockNumberWidth,
                mClockNumberTop + offsetY,
                screenWidth - left,
                mClockNumberBottom + offsetY);
            rects[INDEX_OF_DIGITAL_MIN_SIMPLY] = new Rect(
                screenWidth - left,
                mClockNumberTop + offsetY,
                screenWidth - left + mClockNumberWidth,
                mClockNumberBottom + offsetY);
        } else {
            // Both branches lower the boxes by the same BASE_TRANSLATION_PX; the boxes span the
            // full 24 dp digit height.
            int y = HorizontalStyle4Utils.BASE_TRANSLATION_PX;
            rects[INDEX_OF_TEN_HOUR] = new Rect(left - mClockNumberWidth,
                mClockNumberTop + y, left, mClockNumberBottom + y);
            rects[INDEX_OF_DIGITAL_HOUR] = new Rect(left,
                mClockNumberTop + y, left + mClockNumberWidth, mClockNumberBottom + y);
            rects[INDEX_OF_TEN_MIN_SIMPLY] = new Rect(left + mClockNumberWidth + mClockColonWidth,
                mClockNumberTop + y, left + mClockNumberWidth * DOUBLE + mClockColonWidth,
                mClockNumberBottom + y);
            rects[INDEX_OF_DIGITAL_MIN_SIMPLY] = new Rect(left + mClockNumberWidth * DOUBLE + mClockColonWidth,
                mClockNumberTop + y, left + mClockNumberWidth * TRIPLE + mClockColonWidth,
                mClockNumberBottom + y);
        }
        HnLog.i(TAG, "getClockNumberRectNew:"
            + rects[INDEX_OF_TEN_HOUR]
            + rects[INDEX_OF_DIGITAL_HOUR]
            + rects[INDEX_OF_TEN_MIN_SIMPLY]
            + rects[INDEX_OF_DIGITAL_MIN_SIMPLY]);
        return rects;
    }

    /**
     * Offsets each slot from the units-hour x. With time = 100, w = 30 and c = 15, the slots land
     * at 70, 100, 130, 145 and 175. The digit slots read currentTime.charAt(i), so the string must
     * hold a character at each index drawn; the colon slot ignores the string and uses the
     * locale's colon format.
     */
    private void drawTime(Canvas canvas, int time, int i, String currentTime, boolean isTimeForNumber) {
        if (canvas == null || !isTimeForNumber && i == INDEX_OF_TEN_HOUR) {
            return;
        }
        int left = time;
        Context context = GlobalContext.getContext();

        switch (i) {
            case INDEX_OF_TEN_HOUR:
                left -= mClockNumberWidth;
                break;
            case INDEX_OF_DIGITAL_HOUR:
                break;
            case INDEX_OF_COLON:
                left += mClockNumberWidth;
                break;
            case INDEX_OF_TEN_MIN:
                left += mClockNumberWidth + mClockColonWidth;
                break;
            case INDEX_OF_DIGITAL_MIN:
                left += mClockNumberWidth * DOUBLE + mClockColonWidth;
                break;
            // Reached only for an index outside 0–4, which the loops in this class never pass.
            default:
                left = time - mClockNumberWidth;
        }

        Bitmap mbitmap;
        if (i != INDEX_OF_COLON) {
            // A character that is not a digit is parsed with 0 passed as the fallback value.
            int num = LangUtils.parseInt(String.valueOf(currentTime.charAt(i)), 0);
            mbitmap = drawNumText(num);
        } else {
            String timeFormatColon = DateUtil.getTimeFormatColon(context);
            mbitmap = drawColonText(timeFormatColon);
        }
        // A null bitmap means initDraw has not yet produced positive metrics, and the slot is
        // simply not drawn.
        if (mbitmap != null) {
            canvas.drawBitmap(mbitmap, left, 0, null);
        }
    }

    /**
     * Init draw.
     *
     * @param normalSize normal textSize
     * @param isCurrentSize bool
     */
    private void initDraw(int normalSize, boolean isCurrentSize) {
        // The sub screen scales both sizes by 0.85 before conversion, truncating to whole dp.
        if (UiUtils.getIsSub()) {
            mPaint.setTextSize(MultiDpiUtil.dp2RealDensityPx(mContext, (int) (normalSize * RATIO_FOR_SUB)
                , mIsForPreview));
            mTimePaint.setTextSize(
                MultiDpiUtil.dp2RealDensityPx(mContext, (int) ((normalSize + BIGGER_SIZE) * RATIO_FOR_SUB)
                    , mIsForPreview));
        } else {
            mPaint.setTextSize(MultiDpiUtil.dp2RealDensityPx(mContext, normalSize, mIsForPreview));
            mTimePaint.setTextSize(MultiDpiUtil.dp2RealDensityPx(mContext, normalSize
                + BIGGER_SIZE, mIsForPreview));
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mTimePaint.setTextAlign(Paint.Align.LEFT);
        // The dual layout measures the digit width from the time paint through TimePainter; the
        // single clock uses the fixed 10 dp plus 1 px.
        mClockNumberWidth = isCurrentSize ? TimePainter.getClockNumberWidth(mTimePaint)
            : MultiDpiUtil.dp2RealDensityPx(mContext, SING_CLOCK_NUM_WIDTH, mIsForPreview) + 1;
        String timeFormatColon = DateUtil.getTimeFormatColon(mContext);
        mClockColonWidth = isCurrentSize ? (int) mTimePaint.measureText(timeFormatColon)
            : MultiDpiUtil.dp2RealDensityPx(mContext, SING_CLOCK_COLON_WIDTH, mIsForPreview);
        // The digit height is a fixed 24 dp in both layouts, so rectangles and bitmaps share one
        // vertical extent.
        mClockNumberHeight = MultiDpiUtil.dp2RealDensityPx(mContext, SING_HORIZONTAL_STYLE4_TIME_HEIGHT, mIsForPreview);
        mClockNumberTop = 0;
        mClockNumberBottom = mClockNumberHeight;
        Paint.FontMetricsInt fontMetrics = mTimePaint.getFontMetricsInt();
        // Centres the glyph box, where top is negative: height 72, top −50 and bottom 14 give (72
        // − 14 + 50) / 2 = 54.
        mBaselineForTime = (mClockNumberHeight - fontMetrics.bottom - fontMetrics.top) / HALF;
        mBaselineForText = mBaselineForTime - TEXT_BASE_EXTRA;
        mIsMirrorLanguage = UiUtils.isRTL(mContext);
    }

    private String getHomeLocationText() {
        Context context = GlobalContext.getContext();
        LocationInfo info = LocationManager.getInstance(context).getLocationInfo();
        String homeLocation = info.getHomeLocation();
        // An empty or missing home name falls back to the generic home-location label.
        return TextUtils.isEmpty(homeLocation) ? context.getString(R.string.home_location) : homeLocation;
    }

    private String getCurrentLocationText() {
        Context context = GlobalContext.getContext();
        LocationInfo info = LocationManager.getInstance(context).getLocationInfo();
        String currentLocation = info.getCurrentLocation();
        String timeZoneId = info.getCurrentDBTimeZone();
        boolean inSameTimeZone = TextUtils.equals(TimeZone.getDefault().getID(), timeZoneId);
        // The stored city name is shown only when its time-zone id equals the device's default
        // zone and the name is non-empty; otherwise the generic current-location label is used.
        return inSameTimeZone && !TextUtils.isEmpty(currentLocation) ? currentLocation
            : context.getString(R.string.current_location);
    }

    private void drawDualClockTime(String currentTime, Canvas canvas, boolean isTimeForNumber, boolean isLeft) {
        // The home side (isLeft true) reads the home start x and the other side the current start
        // x, both set just before by the caller.
        int time = isLeft ? mDualHomeSecondNumberStartX : mDualCurrentSecondNumberStartX;
        for (int i = 0; i < TOTAL_TIME_NUM + 1; i++) {
            drawTime(canvas, time, i, currentTime, isTimeForNumber);
        }
    }

    private void updateAmPmPaint(Context context, int sizeDp) {
        // Only mPaint is resized, to the given size plus 2 dp; mTimePaint keeps its size.
        mPaint.setTextSize(MultiDpiUtil.dp2RealDensityPx(context, sizeDp + BIGGER_SIZE, mIsForPreview));
    }

    /**
     * Draw num text as bitmap format, color information from theme info.
     *
     * @param hnThemeInfo HnThemeInfo
     * @param number number as preview image
     * @param isSplitClock whether is split clock
     * @return bitmap number size, color
     */
    public Bitmap drawNumText(AodPreferenceManager.HnThemeInfo hnThemeInfo, int number, boolean isSplitClock) {
        // The digit stays transparent unless the theme's extra info asks for date and time, in
        // which case the signature manager supplies the colour for that type.
        int color = Color.TRANSPARENT;
        if (hnThemeInfo != null && hnThemeInfo.getInfoExtra() != null
            && hnThemeInfo.getInfoExtra().isShowDateAndTime()) {
            int signatureType = hnThemeInfo.getType();
            color = ArtSignatureManager.getInstance().getDateColor(signatureType, false);
        }
        // Rebuilds the metrics before drawing so the preview digit matches the chosen layout
        // rather than whatever the last draw left behind; the split case reruns the dual shrink
        // loop on a fresh pair of sides.
        if (isSplitClock) {
            mDualTextSize = UiUtils.getIsSub() ? DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE_SUB
                : DUAL_HORIZONTAL_STYLE4_TIME_TEXT_SIZE;
            // The width comes from ArtSignatureConstValues.getWidth(null) rather than from a
            // canvas.
            int width = ArtSignatureConstValues.getWidth(null);
            updateDateSize(
                new ViewInfo(false, "", getHomeLocationText()),
                new ViewInfo(true, "", getCurrentLocationText()),
                (width - DUAL_CLOCK_DISTANCE) / HALF);
        } else {
            initDraw(SINGLE_DATE_FONT, false);
        }
        mTimePaint.setColor(color);
        return drawNumText(number);
    }

    /**
     * The bitmap is one digit wide and 24 dp tall. The number is centred horizontally: a 30 px
     * slot and 20 px of text give x = 15 − 10 = 5. It is centred vertically by the same
     * font-metric formula as the time baseline.
     */
    private Bitmap drawNumText(int number) {
        if (isWidthHeightIllegal()) {
            HnLog.w(TAG, "width or height is illegal");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mClockNumberWidth, mClockNumberHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        // Localised digits use the default locale's NumberFormat; otherwise the JVM default
        // instance is used.
        NumberFormat numberFormat = UiUtils.useLocalizedNum()
            ? NumberFormat.getInstance(Locale.getDefault()) : NumberFormat.getInstance();
        String hour = numberFormat.format(number);
        int width = (int) mTimePaint.measureText(hour);
        Paint.FontMetricsInt fontMetrics = mTimePaint.getFontMetricsInt();
        int x = mClockNumberWidth / HALF - width / HALF;
        int y = (mClockNumberHeight / HALF) - (fontMetrics.bottom + fontMetrics.top) / HALF;
        HnLog.i(TAG, "drawNumText:number:" + number
            + ", baseX:" + x
            + "baseY:" + y
            + "color:" + Integer.toHexString(mTimePaint.getColor()));
        mCanvas.drawText(hour, x, y, mTimePaint);
        return bitmap;
    }

    /**
     * Sized to the colon width; the guard checks only the digit width and height.
     */
    private Bitmap drawColonText(String colon) {
        if (isWidthHeightIllegal()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mClockColonWidth, mClockNumberHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        int width = (int) mTimePaint.measureText(colon);
        Paint.FontMetricsInt fontMetrics = mTimePaint.getFontMetricsInt();
        // Centres the colon in its slot: a 15 px slot and 7 px of text give x = 4.
        int x = (mClockColonWidth - width) / HALF;
        int y = (mClockNumberHeight - fontMetrics.bottom - fontMetrics.top) / HALF;
        HnLog.d(TAG, "drawColonText:sClockColonWidth:" + mClockColonWidth + ", textWidth:" + width);
        mCanvas.drawText(colon, x, y, mTimePaint);
        return bitmap;
    }

    /**
     * Both fields start at 0 and are set only by initDraw, so this is true until initDraw first
     * runs.
     */
    private boolean isWidthHeightIllegal() {
        return mClockNumberWidth <= 0 || mClockNumberHeight <= 0;
    }

    /**
     * For example, 14 gives 19 and 13 gives 17.
     */
    private int getTextHeight(int textSize) {
        return textSize + (textSize >= AM_PM_TEXT_SIZE_DP ? DISTANCE_FOR_BIGGER_SIZE : DISTANCE_FOR_SMALLER_SIZE);
    }

    /**
     * One clock side: its time, am/pm and label strings, their measured widths and their computed
     * left x positions within the canvas.
     */
    private static class ViewInfo {
        /**
         * With am/pm there is one space between the time and am/pm and two between am/pm and the
         * label; without it, a single space separates time and label.
         */
        private static final int TOTAL_SPACE_COUNT = 3;

        private static final int SIMPLY_SPACE_COUNT = 1;

        private int mTimeWidth;

        private int mAmPmWidth;

        private int mSpaceWidth;

        private int mConstWidth;

        private int mTimeLeft;

        private int mAmPmLeft;

        private int mTotalWidth;

        private int mConstLeft;

        private String mTimeString;

        private boolean mIsTimeForNumber;

        private String mAmPmString;

        private String mConstString;

        /**
         * The time string and digit-count check are fetched here, so a ViewInfo reflects the
         * moment it was built; isCurrentTime selects the current rather than the home time.
         */
        private ViewInfo(boolean isCurrentTime, String amPmString, String constString) {
            Context context = GlobalContext.getContext();
            mTimeString = DateUtil.getCurrentHourTime(context, isCurrentTime);
            mIsTimeForNumber = DateUtil.isFourNumberClock(context, mTimeString);
            mAmPmString = amPmString;
            mConstString = constString;
        }

        /**
         * For example, digits 30, colon 15, am/pm 40, space 8 and label 200 give 135 + 40 + 24 +
         * 200 = 399 px.
         */
        private void freshWidth(Paint constPaint, Paint amPmPaint, int numWidth, int colonWidth) {
            int tenNum = mIsTimeForNumber ? TOTAL_TIME_NUM : SIMPLE_TIME_NUM;
            mTimeWidth = numWidth * tenNum + colonWidth;
            mAmPmWidth = (int) amPmPaint.measureText(mAmPmString);
            mSpaceWidth = (int) constPaint.measureText(" ");
            mConstWidth = (int) constPaint.measureText(mConstString);
            mTotalWidth = mTimeWidth + mAmPmWidth + mSpaceWidth * getSpaceTime() + mConstWidth;
        }

        private int getSpaceTime() {
            return TextUtils.isEmpty(mAmPmString) ? ViewInfo.SIMPLY_SPACE_COUNT : ViewInfo.TOTAL_SPACE_COUNT;
        }

        private void freshContentString(Paint paint, int width, int dpSize) {
            if (TextUtils.isEmpty(mAmPmString)) {
                freshConstString(paint, width);
            } else {
                freshAmPmAndConstString(paint, width, dpSize);
            }
        }

        /**
         * breakText counts the leading characters that fit the remaining width; when at least 3
         * fit, the last 3 are replaced by "...", and when fewer fit the label is left whole. The
         * total is rebuilt without am/pm width, since this path runs only when am/pm is empty.
         */
        private void freshConstString(Paint paint, int width) {
            int contentWidth = width - mTimeWidth - mSpaceWidth;
            if (mConstWidth > contentWidth) {
                int offSet = paint.breakText(mConstString, 0,
                    mConstString.length(), true, contentWidth, null);
                if (offSet >= ELLIPSIS_LENGTH) {
                    mConstString = mConstString.substring(0, offSet - ELLIPSIS_LENGTH) + STRING_ELLIPSIS;
                }
                mConstWidth = (int) paint.measureText(mConstString);
            }
            mTotalWidth = mTimeWidth + mSpaceWidth * getSpaceTime() + mConstWidth;
        }

        /**
         * Runs only when the side overflows. The wider of label and am/pm is cut when it has
         * positive room left, the label at text size and am/pm at text size plus 2 dp. Otherwise,
         * on equal widths or no room, both are cut to half of what remains. For example, width
         * 494, time 135, am/pm 40, spaces 24 and label 400 leave a 295 px label budget.
         */
        private void freshAmPmAndConstString(Paint paint, int width, int dpSize) {
            if (mTotalWidth > width) {
                int constWidth = width - mTimeWidth - mAmPmWidth - mSpaceWidth * getSpaceTime();
                int amPmWidth = width - mTimeWidth - mSpaceWidth * getSpaceTime() - mConstWidth;
                if (mConstWidth > mAmPmWidth && constWidth > 0) {
                    updateTextPaint(paint, dpSize);
                    int offset = paint.breakText(mConstString, 0, mConstString.length(), true, constWidth, null);
                    if (offset >= ELLIPSIS_LENGTH) {
                        mConstString = mConstString.substring(0, offset - ELLIPSIS_LENGTH) + STRING_ELLIPSIS;
                    }
                    mConstWidth = (int) paint.measureText(mConstString);
                } else if (mAmPmWidth > mConstWidth && amPmWidth > 0) {
                    updateAmPmPaint(paint, dpSize);
                    int offset = paint.breakText(mAmPmString, 0, mAmPmString.length(), true, amPmWidth, null);
                    if (offset >= ELLIPSIS_LENGTH) {
                        mAmPmString = mAmPmString.substring(0, offset - ELLIPSIS_LENGTH) + STRING_ELLIPSIS;
                    }
                    mAmPmWidth = (int) paint.measureText(mAmPmString);
                } else {
                    int contentWidth = (width - mTimeWidth - mSpaceWidth * getSpaceTime()) / HALF;
                    updateTextPaint(paint, dpSize);
                    int offsetConst = paint.breakText(mConstString, 0, mConstString.length(), true, contentWidth, null);
                    if (offsetConst >= ELLIPSIS_LENGTH) {
                        mConstString = mConstString.substring(0, offsetConst - ELLIPSIS_LENGTH) + STRING_ELLIPSIS;
                    }
                    mConstWidth = (int) paint.measureText(mConstString);
                    updateAmPmPaint(paint, dpSize);
                    int offsetAmPm = paint.breakText(mAmPmString, 0, mAmPmString.length(), true, contentWidth, null);
                    if (offsetAmPm >= ELLIPSIS_LENGTH) {
                        mAmPmString = mAmPmString.substring(0, offsetAmPm - ELLIPSIS_LENGTH) + STRING_ELLIPSIS;
                    }
                    mAmPmWidth = (int) paint.measureText(mAmPmString);
                }
                mTotalWidth = mTimeWidth + mAmPmWidth + mSpaceWidth * getSpaceTime() + mConstWidth;
                // The paint passed in is the shared label paint, so it is set back to the label
                // size before returning.
                updateTextPaint(paint, dpSize);
            }
        }

        private void updateAmPmPaint(Paint paint, int size) {
            paint.setTextSize(MultiDpiUtil.dp2ActualPx(GlobalContext.getContext(), size + BIGGER_SIZE));
        }

        private void updateTextPaint(Paint paint, int size) {
            paint.setTextSize(MultiDpiUtil.dp2ActualPx(GlobalContext.getContext(), size));
        }

        private void algorithmLeft(boolean isMirrorLanguage, int width, boolean isLeftBrother, String align,
            Paint timePaint) {
            if (TextUtils.isEmpty(mAmPmString)) {
                algorithmNoAmPmLeft(isMirrorLanguage, width, isLeftBrother, align, timePaint);
            } else {
                algorithmAmPmLeft(isMirrorLanguage, width, isLeftBrother, align);
            }
        }

        private void algorithmNoAmPmLeft(boolean isMirrorLanguage, int width, boolean isLeftBrother, String align,
            Paint timePaint) {
            // The home side starts at 0 and the other side at half width plus gap.
            int dualClockLeft = isLeftBrother ? 0 : width + DUAL_CLOCK_DISTANCE;
            int left = dualClockLeft + getLeft(width, mTotalWidth, align);
            // When the side fits, an LTR layout puts the time first and the label after one space.
            // For example, width 494, total 400 and the default alignment give left 47, time at 47
            // and label at 190. RTL puts the label first.
            if (mTotalWidth < width) {
                mTimeLeft = left + (isMirrorLanguage ? (mConstWidth + mSpaceWidth) : 0);
                mConstLeft = left + (isMirrorLanguage ? 0 : (mTimeWidth + mSpaceWidth));
            } else {
                // When the side overflows, the time is pinned to the start (LTR) or the end (RTL)
                // and the label is cut to the width left after the time and one space.
                mTimeLeft = left + (isMirrorLanguage ? width - mTimeWidth : 0);
                mConstLeft = left + (isMirrorLanguage ? 0 : (mTimeWidth + mSpaceWidth));
                int offset = timePaint.breakText(mConstString, 0, mConstString.length(),
                    true, width - mTimeWidth - mSpaceWidth, null);
                if (offset >= ELLIPSIS_LENGTH) {
                    mConstString = mConstString.substring(0, offset - ELLIPSIS_LENGTH) + STRING_ELLIPSIS;
                }
            }
        }

        private void algorithmAmPmLeft(boolean isMirrorLanguage, int width, boolean isLeftBrother, String align) {
            Context context = GlobalContext.getContext();
            boolean isConstFirst = UiUtils.isAmPmLeftLanguage(context);
            // XOR places the home side in the first half for LTR and in the second half for RTL,
            // with the current side opposite.
            int dualClockLeft = isLeftBrother ^ isMirrorLanguage ? 0 : width + DUAL_CLOCK_DISTANCE;
            int left = dualClockLeft + getLeft(width, mTotalWidth, align);
            if (isMirrorLanguage) {
                mConstLeft = left;
                mAmPmLeft = mConstLeft + mConstWidth + mSpaceWidth * DOUBLE;
                mTimeLeft = mAmPmLeft + mAmPmWidth + mSpaceWidth;
            } else if (isConstFirst) {
                mAmPmLeft = left;
                mTimeLeft = mAmPmLeft + mAmPmWidth + mSpaceWidth;
                mConstLeft = mTimeLeft + mTimeWidth + mSpaceWidth * DOUBLE;
            } else {
                mTimeLeft = left;
                mAmPmLeft = mTimeLeft + mTimeWidth + mSpaceWidth;
                mConstLeft = mAmPmLeft + mAmPmWidth + mSpaceWidth * DOUBLE;
            }
        }

        private int getLeft(int width, int totalWidth, String align) {
            // A null key throws NullPointerException at intern(). The listed portrait keys and
            // landscape-left start at 0, landscape-right right-aligns, and any other key centres.
            // The offset is negative when the content is wider than the half, for example 494 −
            // 520 = −26.
            switch (align.intern()) {
                case VERTICAL_LEFT:
                    return 0;
                case VERTICAL_MIDDLE:
                    return 0;
                case LANDSCAPE_LEFT:
                    return 0;
                case VERTICAL_RIGHT:
                    return 0;
                case LANDSCAPE_RIGHT:
                    return width - totalWidth;
                default:
                    return (width - totalWidth) / HALF;
            }
        }
    }
}
