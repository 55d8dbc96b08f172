/*
 * Computes pixel rectangles for clock pattern views: a background position rectangle and an offset
 * rectangle whose four fields carry move-range limits rather than geometry. Dp constants are
 * turned into pixels once, when the class loads, through MultiDpiUtil. Both public entry points
 * prefer the base view and background view rectangles reported by ConfigManager when CommonUtils
 * says they are valid, and fall back to the constants otherwise. The pattern type picks the
 * branch; some types are handed to VerticalClockUtils or HorizontalStyle4Utils. On full foldable
 * screens the background rectangle comes back with its x and y axes swapped.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.hihonor.aod.R;
import com.hihonor.aod.ui.widget.ConfigManager;

public class PatternClockUtil {
    private static final String TAG = "PatternClockUtil";
    // the density of current device
    private static final int REAL_DENSITY = MultiDpiUtil.REAL_DENSITY;
    private static final int DIVIDER_FACTOR = 2;
    private static final int PATTERN_WIDTH_DP = 360;
    private static final int PATTERN_WIDTH_DP_DYNAMIC = 272;
    private static final int PATTERN_WIDTH_DP_DYNAMIC_ONLINE = 270;
    /**
     * Pattern width in pixels after dp conversion and getAlignWidth; getBackgroundPositionRect
     * centres the background on this width when the default screen width is larger.
     */
    private static final int PATTERN_WIDTH_PX = MultiDpiUtil.getAlignWidth(MultiDpiUtil
            .dp2Px(PATTERN_WIDTH_DP));
    private static final int PATTERN_WIDTH_PX_DYNAMIC = MultiDpiUtil.getAlignWidth(MultiDpiUtil
            .dp2Px(PATTERN_WIDTH_DP_DYNAMIC));
    /**
     * Fallback widths for the dynamic-style branch, used only when ThemeParserUtils reports a
     * style resource width of 0.
     */
    private static final int PATTERN_WIDTH_PX_DYNAMIC_ONLINE = MultiDpiUtil.getAlignWidth(MultiDpiUtil
            .dp2Px(PATTERN_WIDTH_DP_DYNAMIC_ONLINE));
    // digital clock style 3
    private static final int PATTERN3_TOP_DP = 273;
    private static final int PATTERN3_TOP_DP_SINGLE = 282;
    private static final int PATTERN3_HEIGHT_DP = 164;
    /**
     * Fixed background top for patterns other than type 11 when no valid background view rect
     * exists: 273 dp on dual, 282 dp otherwise.
     */
    private static final int PATTERN3_TOP_PX = MultiDpiUtil.dp2Px(PATTERN3_TOP_DP);
    private static final int PATTERN3_TOP_PX_SINGLE = MultiDpiUtil.dp2Px(PATTERN3_TOP_DP_SINGLE);
    // digital clock style 3 parameter for fingerprint reactive
    private static final int PATTERN3_START_DP = 292;
    private static final int PATTERN3_END_DP = 462;
    private static final int PATTERN3_MOVE_DP = 5;
    /**
     * Offset-rect values for types 12, 13 and 18: END becomes the rect's right field and MOVE (5
     * dp) its bottom field.
     */
    private static final int PATTERN3_START_PX = MultiDpiUtil.dp2Px(PATTERN3_START_DP);
    private static final int PATTERN3_END_PX = MultiDpiUtil.dp2Px(PATTERN3_END_DP);
    private static final int PATTERN3_MOVE_PX = MultiDpiUtil.dp2Px(PATTERN3_MOVE_DP);
    // digital clock style 1
    // parameter for fingerprint
    private static final int PATTERN1_TOP_DP = 64;
    private static final int PATTERN1_HEIGHT_DP = 248;
    private static final int VERTICAL3_HEIGHT_DP = 200;
    private static final int PATTERN1_TOP_PX = MultiDpiUtil.dp2Px(PATTERN1_TOP_DP);
    private static final int PATTERN1_HEIGHT_PX = MultiDpiUtil.dp2Px(PATTERN1_HEIGHT_DP);
    private static final int VERTICAL3_HEIGHT_PX = MultiDpiUtil.dp2Px(VERTICAL3_HEIGHT_DP);
    /**
     * Bottom of pattern 1 at its default top: 64 + 248 = 312 dp, each part converted to pixels
     * separately.
     */
    private static final int PATTERN1_BOTTOM_PX = PATTERN1_TOP_PX + PATTERN1_HEIGHT_PX;
    private static final int PATTERN1_BASE_START_DP = 130;
    private static final int PATTERN1_DUAL_BASE_START_DP = 150;
    private static final int PATTERN1_BASE_START_PX
            = MultiDpiUtil.dp2Px(PATTERN1_BASE_START_DP);
    private static final int PATTERN1_DUAL_BASE_START_PX
            = MultiDpiUtil.dp2Px(PATTERN1_DUAL_BASE_START_DP);
    private static final int PATTERN1_START_DP = 56;
    private static final int PATTERN1_END_DP = 312;
    private static final int PATTERN1_MOVE_DP = 8;
    private static final int PATTERN1_START_PX = MultiDpiUtil.dp2Px(PATTERN1_START_DP);
    private static final int PATTERN1_END_PX = MultiDpiUtil.dp2Px(PATTERN1_END_DP);
    private static final int PATTERN1_MOVE_PX = MultiDpiUtil.dp2Px(PATTERN1_MOVE_DP);
    // digital clock
    // parameters for fingerprint
    private static final int DIGITAL_SINGLE_DEFAULT_DP = 90;
    private static final int DIGITAL_SINGLE_START_DP = 90;
    private static final int DIGITAL_SINGLE_END_DP = 158;
    private static final int DIGITAL_SINGLE_OFFSET_DP = 16;
    private static final int DIGITAL_DUAL_DEFAULT_DP = 110;
    private static final int DIGITAL_DUAL_START_DP = 110;
    private static final int DIGITAL_DUAL_END_DP = 174;
    private static final int DIGITAL_MOVE_DP = 2;
    private static final int DIGITAL_SINGLE_DEFAULT_PX
            = MultiDpiUtil.dp2Px(DIGITAL_SINGLE_DEFAULT_DP);
    private static final int DIGITAL_SINGLE_START_PX
            = MultiDpiUtil.dp2Px(DIGITAL_SINGLE_START_DP);
    private static final int DIGITAL_SINGLE_END_PX = MultiDpiUtil.dp2Px(DIGITAL_SINGLE_END_DP);
    private static final int DIGITAL_DUAL_DEFAULT_PX = MultiDpiUtil.dp2Px(DIGITAL_DUAL_DEFAULT_DP);
    private static final int DIGITAL_DUAL_START_PX = MultiDpiUtil.dp2Px(DIGITAL_DUAL_START_DP);
    private static final int DIGITAL_DUAL_END_PX = MultiDpiUtil.dp2Px(DIGITAL_DUAL_END_DP);
    private static final int DIGITAL_MOVE_PX = MultiDpiUtil.dp2Px(DIGITAL_MOVE_DP);
    private static final int NOTIFICATION_TO_FP_MIN_DP = 8;
    private static final int NOTIFICATION_TO_FP_MIN_PX = MultiDpiUtil.dp2Px(
            NOTIFICATION_TO_FP_MIN_DP);
    /**
     * Slack in the pattern 1 travel range beyond the pattern's own height, about 312 - 56 - 248 =
     * 8 dp; getPattern1OffsetRect uses it as the upper edge of its middle case.
     */
    private static final int PATTERN1_MIN_BOTTOM_TO_MAX_TOP = PATTERN1_END_PX - PATTERN1_START_PX
            - PATTERN1_HEIGHT_PX;
    private static final int PATTERN3_DUAL_BASE_START_DP = 110;
    private static final int PATTERN3_DUAL_BASE_START_PX
            = MultiDpiUtil.dp2Px(PATTERN3_DUAL_BASE_START_DP);
    /**
     * Derived as the dual value minus the 16 dp single offset, i.e. about 110 - 16 = 94 dp.
     */
    private static final int PATTERN3_SINGLE_BASE_START_PX
            = PATTERN3_DUAL_BASE_START_PX - MultiDpiUtil.dp2Px(DIGITAL_SINGLE_OFFSET_DP);
    private static final int MIN_PATTERN1_TOP_TO_NOTCH_BOTTOM_DP = 4;
    private static final int MIN_PATTERN1_TOP_TO_NOTCH_BOTTOM_PX
            = MultiDpiUtil.dp2Px(MIN_PATTERN1_TOP_TO_NOTCH_BOTTOM_DP);
    private static final int NUMBER_TWO = 2;
    private static final int STEP_MOVE_PX = MultiDpiUtil.dp2Px(9);
    /**
     * Sentinel for fingerPrintCenter; when the caller passes this value, getPattern1OffsetRect
     * skips all fingerprint adjustment.
     */
    private static final int INVALID_FP_START_Y = 3;
    /**
     * On full foldable screens the pixel height goes through CommonUtils.formatFixLength;
     * elsewhere the raw converted 248 dp is returned.
     */
    private static int getPatten1HeightPx() {
        if (ScreenParaUtils.isFullFoldableScreen()) {
            return CommonUtils.formatFixLength(PATTERN1_HEIGHT_PX);
        }
        return PATTERN1_HEIGHT_PX;
    }
    private PatternClockUtil() {
    }

    /**
     * getPattern1BaseTop
     *  @param isDual boolean
     *
     */
    public static int getPattern1BaseTop(boolean isDual, ConfigManager manager) {
        // A null manager and an invalid base view rect both lead to the same fallback: 150 dp on
        // dual, 130 dp otherwise.
        if (manager == null) {
            return isDual ? PATTERN1_DUAL_BASE_START_PX : PATTERN1_BASE_START_PX;
        }
        Rect result = manager.getBaseViewRect();
        if (CommonUtils.isValidRect(result)) {
            return result.top;
        } else {
            return isDual ? PATTERN1_DUAL_BASE_START_PX : PATTERN1_BASE_START_PX;
        }
    }

    /**
     * getBackgroundPositionRect
     *  @param patternType int
     */
    public static Rect getBackgroundPositionRect(int patternType, Context context, ConfigManager manager) {
        Rect result;
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // A null manager returns an empty Rect, so none of the branches below ever see null.
        if (manager == null) {
            HnLog.e(TAG, "null context or configuration");
            return new Rect();
        }
        HorizontalStyle4Utils horizontalStyle4Utils = manager.getHorizontalStyle4Utils();
        // Types 101 and 104 come from VerticalClockUtils; on full foldable screens that result is
        // transposed in place, the same axis swap the default path makes when it returns.
        if (patternType == 101 || patternType == 104) {
            result = VerticalClockUtils.getBackgroundPositionRect(patternType, context, manager);
            if (ScreenParaUtils.isFullFoldableScreen()) {
                swapRectRotation(result);
            }
            return result;
        } else if (patternType == 14) {
            return horizontalStyle4Utils.getBackgroundPositionRect(context, manager);
        } else if (patternType == 16) {
            return horizontalStyle4Utils.getStarrySkyBackgroundPositionRect(context, manager);
        } else if (AodThemeConst.isAodSignature(patternType)) {
            return horizontalStyle4Utils.getArtBackgroundPositionRect(manager);
        } else if (patternType == 15) {
            return horizontalStyle4Utils.getUserCustomBgPositionRect(manager);
        }
        HnLog.d(TAG, "no thing");
        // Default path for every other type: work out top and bottom first, then left and right,
        // then optionally override them from the chosen theme's style resource.
        Rect bgViewRect = manager.getBgViewRect();
        boolean isValid = CommonUtils.isValidRect(bgViewRect);
        boolean isDual = MultiDpiUtil.isDual(context);
        // The status bar height is set up lazily; without this the type 11 top would hold only the
        // action bar height.
        if (UiUtils.getStatusBarHeight() <= 0) {
            UiUtils.initStatusBarHeight(GlobalContext.getContext());
        }
        int notifyTopY = UiUtils.getStatusBarHeight() + UiUtils.getActionBarHeight();
        // Type 11 starts below the status and action bars; every other type uses the fixed pattern
        // 3 top, and a valid background view rect top replaces both.
        if (patternType != 11) {
            if (isDual) {
                notifyTopY = PATTERN3_TOP_PX;
            } else {
                notifyTopY = PATTERN3_TOP_PX_SINGLE;
            }
        }
        if (isValid) {
            notifyTopY = bgViewRect.top;
        }
        // Example: a dual screen, type 12, no valid background view rect: top 273 dp, bottom 273 +
        // 164 = 437 dp, in pixels.
        int bottomY = notifyTopY + (patternType == 11 ? getPatten1HeightPx() : getPatten3HeightPx());
        // Types 102, 1021 and 103 ignore the background view rect and the earlier top: they
        // restart at the status and action bars with a 200 dp height, aligned on full foldable
        // screens.
        if (patternType == 102
                || patternType == 1021
                || patternType == 103) {
            // status bar height is not known yet, initialize it
            if (UiUtils.getStatusBarHeight() <= 0) {
                UiUtils.initStatusBarHeight(GlobalContext.getContext());
            }
            notifyTopY = UiUtils.getStatusBarHeight() + UiUtils.getActionBarHeight();
            bottomY = notifyTopY + VERTICAL3_HEIGHT_PX;
            if (ScreenParaUtils.isFullFoldableScreen()) {
                bottomY = notifyTopY + MultiDpiUtil.getAlignWidth(VERTICAL3_HEIGHT_PX);
            }
        }
        top = notifyTopY;
        bottom = bottomY;
        // Initial horizontal span: 0 to the default width, or on full foldable screens shifted
        // right by half the fold offset.
        if (ScreenParaUtils.isFullFoldableScreen()) {
            left = ScreenParaUtils.getFoldFullScreenOffset() / 2;
        }
        int theDefaultWidth = ScreenParaUtils.getTheDefaultWidth();
        if (ScreenParaUtils.isFullFoldableScreen()) {
            right = left + theDefaultWidth;
        } else {
            right = theDefaultWidth;
        }
        HnLog.i(TAG, "getBackgroundPositionRect init left:" + left + " top:" + top + " right:"
            + right + " bottom:" + bottom + " patternType:" + patternType);
        // When the screen is wider than the pattern it is centred, which replaces any foldable
        // offset set above. Example: default width 1080 and actual width 1000 give left 40 and
        // right 1040.
        int actualWidth = PATTERN_WIDTH_PX;
        if (CommonUtils.isTetProduct() && !ScreenParaUtils.isLowDensityTeton() && !ScreenParaUtils.isFullFoldableScreen()) {
            actualWidth = ScreenParaUtils.getDesiredWidth();
        }
        if (theDefaultWidth > actualWidth) {
            left = (theDefaultWidth - actualWidth) / 2;
            right = left + actualWidth;
        }
        // Low-density screens centre instead against the fold full width or the fold main width,
        // overriding the previous step.
        if (ScreenParaUtils.isLowDensityTeton()) {
            if (ScreenParaUtils.isFullFoldableScreen()) {
                left = (ScreenParaUtils.getFoldFullScreenWidth() - PATTERN_WIDTH_PX) / 2;
            } else {
                left = (ScreenParaUtils.getFoldMainScreenWidth() - PATTERN_WIDTH_PX) / 2;
            }
            right = left + PATTERN_WIDTH_PX;
            HnLog.i(TAG, "getBackgroundPositionRect screen width:"
                + ScreenParaUtils.getFoldFullScreenWidth()
                + " PATTERN_WIDTH_PX:" + PATTERN_WIDTH_PX
                + " VERTICAL3_HEIGHT_PX:" + VERTICAL3_HEIGHT_PX
                + " offset:" + left
                + " left:" + left
                + " right:" + right);
        }
        // Only with reconstruction support and an animated chosen theme, and only for types 11,
        // 13, 18 and 103, do the style resource dimensions replace width and, in some cases,
        // height.
        AodPreferenceManager.HnThemeInfo info = ThemeParserUtils.getChosenThemeInfo(context);
        if (CommonUtils.isSupportReconstruction() && info.getAnimationable()) {
            if (patternType == 11 ||
                    patternType == 13 ||
                    patternType == 18 ||
                    patternType == 103) {
                // For the onlineClock style the width is centred against the fold full width when
                // isTahProduct holds, and the bottom is always top plus the style resource height.
                if ("onlineClock".equals(info.getStyleName())) {
                    int dynamicWidth = ThemeParserUtils.getStyleResWidth();
                    if (dynamicWidth == 0) {
                        dynamicWidth = PATTERN_WIDTH_PX_DYNAMIC_ONLINE;
                    }
                    if (CommonUtils.isTahProduct()) {
                        left = (ScreenParaUtils.getFoldFullScreenWidth() - dynamicWidth) / 2;
                    } else {
                        left = (theDefaultWidth - dynamicWidth) / 2;
                    }
                    right = left + dynamicWidth;
                    bottom = top + ThemeParserUtils.getStyleResHeight();
                } else {
                    // For other styles the width is centred against the fold full width on full
                    // foldable screens, otherwise against the default width.
                    int dynamicWidth = ThemeParserUtils.getStyleResWidth();
                    if (dynamicWidth == 0) {
                        dynamicWidth = PATTERN_WIDTH_PX_DYNAMIC;
                    }
                    if (ScreenParaUtils.isFullFoldableScreen()) {
                        left = (ScreenParaUtils.getFoldFullScreenWidth() - dynamicWidth) / 2;
                    } else {
                        left = (theDefaultWidth - dynamicWidth) / 2;
                    }
                    right = left + dynamicWidth;
                    int dynamicHeight = ThemeParserUtils.getStyleResHeight();
                    int byteCount = ThemeParserUtils.getStyleResByteCount();
                    // Bottom changes only when height and byte count are both non-zero and
                    // isOctetAlignedHeight accepts the byte count for this width; otherwise the
                    // bottom computed earlier stays.
                    if (dynamicHeight != 0 && byteCount != 0) {
                        boolean dynamicHeightisOctetAlign = CommonUtils.isOctetAlignedHeight(byteCount, dynamicWidth);
                        if (dynamicHeightisOctetAlign) {
                            bottom = top + dynamicHeight;
                        }
                    }
                }
            }
        }
        HnLog.i(TAG, "getBackgroundPositionRect final left:" + left + " top:" + top + " right:"
            + right + " bottom:" + bottom);
        // The foldable result is transposed: the computed top becomes left, left becomes top,
        // bottom becomes right, right becomes bottom.
        if (ScreenParaUtils.isFullFoldableScreen()) {
            HnLog.i(TAG, "getBackgroundPositionRect rotate for foldable");
            return new Rect(top, left, bottom, right);
        } else {
            return new Rect(left, top, right, bottom);
        }
    }

    /**
     * Transposes the rect in place, using the Points only as holders: new left is the old top, top
     * the old left, right the old bottom, bottom the old right. A null rect is left alone.
     */
    private static void swapRectRotation(Rect rect) {
        if (rect != null) {
            Point startPoint = new Point(rect.left, rect.right);
            Point endPoint = new Point(rect.top, rect.bottom);
            rect.set(endPoint.x, startPoint.x, endPoint.y, startPoint.y);
        }
    }

    /**
     * getPatternOffsetRect
     *
     * @param isDual               boolean
     * @param patternType          int
     * @param maxOffsetForFixedPos int
     * @param fingerPrintCenter    int
     */
    public static Rect getPatternOffsetRect(boolean isDual, int patternType,
                                             int maxOffsetForFixedPos, int fingerPrintCenter,
                                             Context context,
                                             ConfigManager manager) {
        // The returned Rect packs limits instead of a shape: left is the minimum base top, top the
        // minimum pattern top, right the end or maximum, bottom the move step. A null manager or
        // context gives an empty Rect.
        if (manager == null) {
            HnLog.e(TAG, "null context or configuration");
            return new Rect();
        }
        if (context == null) {
            Log.w(TAG, "getPatternOffsetRect() get null context.");
            return new Rect();
        }
        // status bar height is not known yet, initialize it
        if (UiUtils.getStatusBarHeight() <= 0) {
            UiUtils.initStatusBarHeight(GlobalContext.getContext());
        }
        // get initial top y of the pattern views
        int notifyTopY = UiUtils.getStatusBarHeight() + UiUtils.getActionBarHeight();
        // Type 11 goes to its own calculation, which takes the limits from the manager's rects and
        // the fingerprint centre, not from notifyTopY.
        if (patternType == 11) {
            return getPattern1OffsetRect(isDual, maxOffsetForFixedPos, fingerPrintCenter, manager);
        }
        // For types 12, 13 and 18, the base minimum is the status and action bars plus a dual or
        // single margin dimen, truncated to int; the pattern minimum is the fixed pattern 3 top or
        // the valid background view rect top.
        if (patternType == 12 ||
                patternType == 13 ||
                patternType == 18) {
            Rect bgViewRect = manager.getBgViewRect();
            boolean isValid = CommonUtils.isValidRect(bgViewRect);

            int dimenId;
            if (isDual) {
                dimenId = R.dimen.digital_clock_view_style3_dual_bg_margin_top;
            } else {
                dimenId = R.dimen.digital_clock_view_style3_single_bg_margin_top;
            }

            int minBaseTop = notifyTopY + (int) (context.getResources().getDimension(dimenId));
            int minPatternTop = isDual ? PATTERN3_TOP_PX : PATTERN3_TOP_PX_SINGLE;
            if (isValid) {
                minPatternTop = bgViewRect.top;
            }
            return new Rect(minBaseTop, minPatternTop, PATTERN3_END_PX, PATTERN3_MOVE_PX);
        }
        // For types 102, 1021 and 103: left is the bar height plus the art margin, top the bar
        // height, right the bar height plus 200 dp, and bottom the 9 dp step.
        if (patternType == 102
                || patternType == 1021
                || patternType == 103) {
            int artNumHeight = getArtNumHeight(patternType, isDual, context);
            int minPatternTop = notifyTopY + artNumHeight;
            int yOffset = notifyTopY + MultiDpiUtil.dp2Px(VERTICAL3_HEIGHT_DP);
            return new Rect(minPatternTop, notifyTopY, yOffset, STEP_MOVE_PX);
        }
        // digital clock
        int minBaseTop;
        // Any remaining type gets constant digital limits: dual 110, 110, 174 and 2 dp; single 90,
        // 90, 158 and 2 dp.
        if (isDual) {
            minBaseTop = DIGITAL_DUAL_DEFAULT_PX;
            return new Rect(minBaseTop, DIGITAL_DUAL_START_PX, DIGITAL_DUAL_END_PX,
                    DIGITAL_MOVE_PX);
        } else {
            minBaseTop = DIGITAL_SINGLE_DEFAULT_PX;
            return new Rect(minBaseTop, DIGITAL_SINGLE_START_PX, DIGITAL_SINGLE_END_PX,
                    DIGITAL_MOVE_PX);
        }
    }

    /**
     * Picks a margin dimen by type and dual flag and truncates it to int. Type 1021 shares the
     * single dimen used by 102; type 103 with the onlineClock style switches to the online dimens;
     * any other type falls back to the non-online 103 dimens.
     */
    private static int getArtNumHeight(int patternType, boolean isDual, Context context) {
        int artNumHeight;
        // art clock 1092
        if (patternType == 102) {
            artNumHeight = (int) (isDual ? context.getResources().getDimension(
                    R.dimen.art2_dual_margin_top) : context.getResources()
                    .getDimension(R.dimen.art2_single_margin_top));
            // art clock 1091
        } else if (patternType == 1021) {
            artNumHeight = (int) (isDual ? context.getResources().getDimension(
                    R.dimen.art2_small_dual_margin_top) : context.getResources()
                    .getDimension(R.dimen.art2_single_margin_top));
            // art clock 1093
        } else if (patternType == 103) {
            artNumHeight = (int) (isDual ? context.getResources().getDimension(
                    R.dimen.art3_dual_margin_top) : context.getResources()
                    .getDimension(R.dimen.art3_single_margin_top));
            // art clock dynamic
            if ("onlineClock".equals(ThemeParserUtils.getChosenThemeInfo(context).getStyleName())) {
                artNumHeight = (int) (isDual ? context.getResources().getDimension(
                        R.dimen.art3_dual_margin_top_online) : context.getResources()
                        .getDimension(R.dimen.art3_single_margin_top_online));
            }
        } else {
            artNumHeight = (int) (isDual ? context.getResources().getDimension(
                    R.dimen.art3_dual_margin_top) : context.getResources()
                    .getDimension(R.dimen.art3_single_margin_top));
        }
        return artNumHeight;
    }

    /**
     * get rect for pattern 1
     *
     * @param isDual  boolean
     * @param maxOffsetForFixedPos int
     * @param fingerPrintCenter int
     */
    private static Rect getPattern1OffsetRect(boolean isDual, int maxOffsetForFixedPos,
                                              int fingerPrintCenter, ConfigManager manager) {
        int minBaseMoveRange;
        int minPatternMoveRange;
        int maxPatternMoveRange;
        int patternBottomAfterSubOffset;
        // Default limits: base minimum from a valid base view rect top or the 150 or 130 dp
        // constant; pattern range from 56 to 312 dp, with a valid background view rect top
        // replacing the 56 dp start.
        Rect result = manager.getBaseViewRect();
        boolean isValid = CommonUtils.isValidRect(result);
        if (isValid) {
            minBaseMoveRange = result.top;
        } else {
            if (isDual) {
                minBaseMoveRange = PATTERN1_DUAL_BASE_START_PX;
            } else {
                minBaseMoveRange = PATTERN1_BASE_START_PX;
            }

        }
        maxPatternMoveRange = PATTERN1_END_PX;
        minPatternMoveRange = PATTERN1_START_PX;
        Rect bgViewRect = manager.getBgViewRect();
        isValid = CommonUtils.isValidRect(bgViewRect);
        if (isValid) {
            minPatternMoveRange = bgViewRect.top;
        }
        // Predicted lowest pattern bottom: the travel span plus the base minimum plus the caller's
        // fixed-position offset.
        int patternTopAfterSubOffset = maxPatternMoveRange - minPatternMoveRange;
        patternBottomAfterSubOffset = patternTopAfterSubOffset + minBaseMoveRange
                + maxOffsetForFixedPos;

        // The range is adjusted only when a real fingerprint centre is given and the predicted
        // bottom reaches within 8 dp of it or beyond; three cases follow, by how far the bottom
        // overshoots.
        if (fingerPrintCenter != INVALID_FP_START_Y
                && patternBottomAfterSubOffset > fingerPrintCenter - NOTIFICATION_TO_FP_MIN_PX) {
            // Overshoot smaller than the gap: pull the bottom back to centre minus offset minus
            // the gap. Example: base 300, pattern 150 to 800, offset 50, centre 1010, gap 20 give
            // bottom 1000, which becomes 940, so the max is 940 - 300 + 150 = 790.
            if (patternBottomAfterSubOffset < fingerPrintCenter) {
                patternBottomAfterSubOffset = fingerPrintCenter - maxOffsetForFixedPos
                        - NOTIFICATION_TO_FP_MIN_PX;
                maxPatternMoveRange = patternBottomAfterSubOffset
                        - minBaseMoveRange + minPatternMoveRange;
            } else if (patternBottomAfterSubOffset < fingerPrintCenter
                    + PATTERN1_MIN_BOTTOM_TO_MAX_TOP) {
                maxPatternMoveRange = fingerPrintCenter - maxOffsetForFixedPos
                        - minBaseMoveRange + minPatternMoveRange;
            } else {
                // Large overshoot: move the whole range up. The pattern minimum becomes the centre
                // minus twice the pattern height, but stays at least 4 dp below the notch; the
                // base keeps its default 130 - 56 = 74 dp lead over the pattern, and the max is
                // taken from centre minus offset.
                int baseDelta = PATTERN1_BASE_START_PX - PATTERN1_START_PX;
                minPatternMoveRange = fingerPrintCenter - (NUMBER_TWO * PATTERN1_HEIGHT_PX);
                // keep the pattern below the notch
                int minPatternTopBelowNotch = NotchUtil.getAddedHeightForDozch()
                        + MIN_PATTERN1_TOP_TO_NOTCH_BOTTOM_PX;
                if (minPatternMoveRange < minPatternTopBelowNotch) {
                    minPatternMoveRange = minPatternTopBelowNotch;
                }
                minBaseMoveRange = minPatternMoveRange + baseDelta;
                int maxPatternBottomY = fingerPrintCenter - maxOffsetForFixedPos;
                maxPatternMoveRange = maxPatternBottomY - minBaseMoveRange + minPatternMoveRange;
            }
        }
        HnLog.i(TAG, "pattern 1 minBaseMoveRange=" + minBaseMoveRange + ", minPatternMoveRange="
                + minPatternMoveRange + ", maxPatternMoveRange=" + maxPatternMoveRange);
        // build the move range rect
        return new Rect(minBaseMoveRange, minPatternMoveRange, maxPatternMoveRange,
                PATTERN1_MOVE_PX);
    }

    /**
     * Full foldable screens format the height with formatFixLength, converting 164 dp through
     * dp2Px when isTetProduct holds and as REAL_DENSITY times 164 otherwise; other screens use
     * plain dp2Px.
     */
    private static int getPatten3HeightPx() {
        if (ScreenParaUtils.isFullFoldableScreen()) {
            if (CommonUtils.isTetProduct()) {
                return CommonUtils.formatFixLength(MultiDpiUtil.dp2Px(PATTERN3_HEIGHT_DP));
            }
            return CommonUtils.formatFixLength(REAL_DENSITY * PATTERN3_HEIGHT_DP);
        }
        return MultiDpiUtil.dp2Px(PATTERN3_HEIGHT_DP);
    }
}
