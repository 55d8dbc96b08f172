/*
 * Works out the vertical span over which the always-on-display pattern may shift to spread
 * burn-in, and writes that span into a ProtectorParas. The public entry point calls
 * getAntiBurnMoveRange, which asks getStyleHeight for the pixel height of the current theme
 * layout. That height depends on theme type, dual mode, date display and the local calendar
 * setting. A top bound is then derived from status and action bar heights, and a bottom bound from
 * the real display height minus a fixed margin and the pattern height. Nothing is cached, so every
 * call rereads resources and display metrics.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.util.Pair;

import com.hihonor.aod.R;
import com.hihonor.aod.doze.protector.ProtectorParas;

/**
 * screen burn-in protection
 *
 */
public class ScreenMoveUtil {

    private static final String TAG = "ScreenMoveUtil";

    /**
     * Margin in dp kept below the pattern at its lowest position; getBottomPosition converts it to
     * pixels with MultiDpiUtil.dp2ActualPx.
     */
    private static final int DEFAULT_DISTANCE_TO_BOTTOM = 200;

    /**
     * Height in dp with two uses: getStyleHeight falls back to it when no dimension resolves, and
     * getTopPosition uses it as the threshold for adding the action bar height.
     */
    private static final int DEFAULT_HEIGHT = 300;

    private static final int DEFAULT_DISTANCE_TO_FP = 12;

    /**
     * fix anti-burn move result
     *
     * @param themeInfo theme info
     * @param context   context
     * @param para      protector para
     * @param isDual    dual or not
     * @return ProtectorParas
     */
    public static ProtectorParas fixAntiBurnMoveResult(AodPreferenceManager.HnThemeInfo themeInfo, Context context,
                                                       ProtectorParas para, boolean isDual) {
        Pair<Integer, Integer> moveRange = getAntiBurnMoveRange(themeInfo, context, isDual);
        int start = moveRange.first;
        int end = moveRange.second;
        // The caller's ProtectorParas is changed in place and the same object is returned. When
        // the bottom calculation is rejected, start and end are equal, so no movement span is
        // left.
        para.setStart(start);
        para.setEnd(end);
        return para;
    }

    /**
     * get style height
     *
     * @param info    HnThemeInfo
     * @param context Context
     * @param isDual  isDual
     * @return int
     */
    private static int getStyleHeight(AodPreferenceManager.HnThemeInfo info, Context context, boolean isDual) {
        // A zero resource id means no layout matched, which triggers the fallback below.
        // indicatorMarginTop is set only for types 13 and 18 and is added to the looked-up height.
        int patternHeightId = 0;
        int descHeightId = 0;
        int indicatorMarginTop = 0;
        // Theme types without a case fall into default with the id still 0, so they get the
        // DEFAULT_HEIGHT fallback.
        switch (info.getType()) {
            case 10:
            case 20:
                if (isDual) {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.dual_digital_clock_height;
                    } else {
                        patternHeightId = R.dimen.dual_digital_clock_date_height;
                    }
                } else {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.single_digital_height;
                    } else if (LocalCalendar.isLocalCalenderOn(context)) {
                        patternHeightId = R.dimen.single_digital_local_date_height;
                    } else {
                        patternHeightId = R.dimen.single_digital_date_height;
                    }
                }
                break;
            case 11:
                patternHeightId = R.dimen.single_theme1_digital_clock_crop_height;
                break;
            case 200:
                // For type 200 the single-mode id is picked first, from either the Porsche or the
                // standard dimensions. The dual-mode id is picked separately into descHeightId.
                boolean isUsePorscheClock = UiUtils.isUsePorscheClock(info);
                if (isUsePorscheClock) {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.single_digital_clock_bottom_height_porsche;
                    } else if (LocalCalendar.isLocalCalenderOn(context)) {
                        patternHeightId = R.dimen.single_digital_clock_bottom_local_date_height_porsche;
                    } else {
                        patternHeightId = R.dimen.single_digital_clock_bottom_date_height_porsche;
                    }
                } else {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.single_digital_height;
                    } else if (LocalCalendar.isLocalCalenderOn(context)) {
                        patternHeightId = R.dimen.single_digital_local_date_height;
                    } else {
                        patternHeightId = R.dimen.single_digital_date_height;
                    }
                }
                if (isUsePorscheClock) {
                    if (!info.isShowDate()) {
                        descHeightId = R.dimen.dual_digital_clock_bottom_height_porsche;
                    } else {
                        descHeightId = R.dimen.dual_digital_clock_bottom_date_height_porsche;
                    }
                } else {
                    if (!info.isShowDate()) {
                        descHeightId = R.dimen.dual_digital_clock_height;
                    } else {
                        descHeightId = R.dimen.dual_digital_clock_date_height;
                    }
                }
                // In dual mode the single-mode choice made above is discarded and the dual-mode id
                // is used instead.
                if (isDual) {
                    patternHeightId = descHeightId;
                }
                break;
            case 1000:
                if (isDual) {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.dual_analog_clock_crop_height_without_date;
                    } else {
                        patternHeightId = R.dimen.dual_analog_clock_crop_height;
                    }
                } else {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.single_analog_clock_crop_height_without_date;
                    } else {
                        patternHeightId = R.dimen.single_analog_clock_crop_height;
                    }
                }
                break;
            case 17:
                // Without a date, type 17 uses one shared height whatever the dual flag.
                if (!info.isShowDate()) {
                    patternHeightId = R.dimen.battery_vary_crop_height_without_date;
                } else if (isDual) {
                    patternHeightId = R.dimen.dual_battery_vary_crop_height;
                } else {
                    patternHeightId = R.dimen.single_battery_vary_crop_height;
                }
                break;
            case 14:
            case 16:
                if (isDual) {
                    patternHeightId = R.dimen.dual_moonlight_forest_digital_clock_crop_height;
                } else {
                    patternHeightId = R.dimen.single_moonlight_forest_digital_clock_crop_height;
                }
                break;
            case 15:
                if (isDual) {
                    patternHeightId = R.dimen.dual_user_custom_pic_digital_clock_crop_height;
                } else {
                    patternHeightId = R.dimen.single_user_custom_pic_digital_clock_crop_height;
                }
                break;
            case 13:
            case 18:
                if (isDual) {
                    patternHeightId = R.dimen.dual_theme3_digital_clock_crop_height;
                    // Style 3 layouts add the background's top margin to the crop height.
                    // getDimension gives pixels, truncated here by the int cast.
                    indicatorMarginTop
                        = (int) context.getResources()
                        .getDimension(R.dimen.digital_clock_view_style3_dual_bg_margin_top);
                } else {
                    patternHeightId = R.dimen.single_theme3_digital_clock_crop_height;
                    indicatorMarginTop
                        = (int) context.getResources()
                        .getDimension(R.dimen.digital_clock_view_style3_single_bg_margin_top);
                }
                break;
            case 101:
                if (isDual) {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.dual_vertical_height;
                    } else {
                        patternHeightId = R.dimen.dual_vertical_date_height;
                    }
                } else {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.single_vertical_height;
                    } else if (LocalCalendar.isLocalCalenderOn(context)) {
                        patternHeightId = R.dimen.single_vertical_local_date_height;
                    } else {
                        patternHeightId = R.dimen.single_vertical_date_height;
                    }
                }
                break;
            case 102:
                if (isDual) {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.vertical2_dual_crop_height_without_date;
                    } else {
                        patternHeightId = R.dimen.vertical2_dual_crop_height;
                    }
                } else {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.vertical2_single_crop_height_without_date;
                    } else {
                        patternHeightId = R.dimen.vertical2_single_crop_height_with_date;
                    }
                }
                break;
            case 103:
                if (isDual) {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.vertical3_dual_crop_height_without_date;
                    } else {
                        patternHeightId = R.dimen.vertical3_dual_crop_height;
                    }
                } else {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.vertical3_single_crop_height_without_date;
                    } else {
                        patternHeightId = R.dimen.vertical3_single_crop_height_with_date;
                    }
                }
                break;
            case 104:
                if (isDual) {
                    patternHeightId = R.dimen.vertical4_dual_crop_height;
                } else {
                    patternHeightId = R.dimen.vertical4_single_crop_height;
                }
                break;
            // Type 1021 reuses the dual dimensions of type 102 but has its own smaller single-mode
            // heights.
            case 1021:
                if (isDual) {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.vertical2_dual_crop_height_without_date;
                    } else {
                        patternHeightId = R.dimen.vertical2_dual_crop_height;
                    }
                } else {
                    if (!info.isShowDate()) {
                        patternHeightId = R.dimen.vertical2_small_single_crop_height_without_date;
                    } else {
                        patternHeightId = R.dimen.vertical2_small_single_crop_height_with_date;
                    }
                }
                break;
            // All these types share one height, independent of dual mode and date display.
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
                patternHeightId = R.dimen.art_signature_height;
                break;
            default:
                break;
        }

        // The fallback is DEFAULT_HEIGHT dp converted to device pixels, so callers always receive
        // a positive-looking height rather than 0.
        if (patternHeightId == 0) {
            HnLog.e(TAG, "failed to get pattern height id");
            return MultiDpiUtil.dp2ActualPx(context, DEFAULT_HEIGHT);
        }
        // The resource dimension is already in pixels; the cast drops any fraction before the
        // margin is added.
        int patternHeight = (int) context.getResources().getDimension(patternHeightId)
            + indicatorMarginTop;
        // A resolved but non-positive dimension is handled the same way as a missing id.
        if (patternHeight <= 0) {
            HnLog.e(TAG, "failed to get pattern height");
            return MultiDpiUtil.dp2ActualPx(context, DEFAULT_HEIGHT);
        }

        return patternHeight;
    }

    private static Pair<Integer, Integer> getAntiBurnMoveRange(AodPreferenceManager.HnThemeInfo info,
                                                               Context context, boolean isDual) {
        // The same height feeds both bounds, so a taller layout raises the bottom bound and may
        // also move the top bound.
        int patternHeight = getStyleHeight(info, context, isDual);

        int topPosition = getTopPosition(context, patternHeight);
        int bottomPosition = getBottomPosition(context, patternHeight);

        // first is the topmost allowed position and second the lowest. Both are pixel offsets of
        // the pattern's top edge from the screen top.
        return new Pair<>(topPosition, bottomPosition);
    }

    private static int getTopPosition(Context context, int patternHeight) {
        // Patterns taller than DEFAULT_HEIGHT start right under the status bar, which gives them
        // extra room. Shorter ones also clear the action bar. For example, if 300 dp converts to
        // 900 px, a 1000 px pattern gets top = status bar height only.
        if (patternHeight > MultiDpiUtil.dp2ActualPx(context, DEFAULT_HEIGHT)) {
            return UiUtils.getStatusBarHeight();
        } else {
            return UiUtils.getStatusBarHeight() + UiUtils.getActionBarHeight();
        }
    }

    private static int getBottomPosition(Context context, int patternHeight) {
        // This is the real display height in pixels. It is 0 when the context or WindowManager is
        // null, and that case is rejected below.
        int screenHeight = ScreenParaUtils.getDisplayRect(context).bottom;
        // Worked case: screen 2400 px, 200 dp converting to 600 px, pattern 700 px gives bottom =
        // 2400 - 600 - 700 = 1100. That is the lowest y at which the pattern's top may sit.
        int bottomPosition = screenHeight - MultiDpiUtil.dp2ActualPx(context, DEFAULT_DISTANCE_TO_BOTTOM)
            - patternHeight;
        // The result is rejected when the screen or pattern height is 0, when it exceeds the
        // screen, or when it lies above the top bound. The last case happens when pattern plus
        // margin is taller than the space below the top bound. Returning the top bound then makes
        // start equal end.
        if (screenHeight == 0 || patternHeight == 0 || bottomPosition > screenHeight
            || bottomPosition < getTopPosition(context, patternHeight)) {
            HnLog.e(TAG, "error to calculate anti burn screen move distance.");
            return getTopPosition(context, patternHeight);
        }

        // getTopPosition is evaluated again here for logging only; it yields the same value as the
        // earlier bound check.
        HnLog.i(TAG, "top:" + getTopPosition(context, patternHeight) + ",bottom:" + bottomPosition
            + ",patternHeight:" + patternHeight + ",screenHeight:" + screenHeight);
        return bottomPosition;
    }
}
