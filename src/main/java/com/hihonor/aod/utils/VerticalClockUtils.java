/*
 * Computes screen geometry for clock styles 101 and 104, and the hour digits those styles draw.
 * Positions come from dp design constants converted with MultiDpiUtil. The branches depend on the
 * style id, on whether style 101 uses an animated theme on a device that supports reconstruction,
 * on single versus dual clock, and on the foldable and product checks. Results are returned as
 * Rect objects, and some of them carry plain values or digits rather than edges.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Rect;

import com.hihonor.aod.ui.widget.ConfigManager;

public class VerticalClockUtils {

    /**
     * 标签
     */
    private static final String TAG = "VerticalClockUtils";

    /**
     * 无效参数
     */
    private static final int INVALID_VALUE = -1;

    /**
     * 时钟控件左边距
     */
    private static final int SAFE_PADDING = 24;

    /**
     * 每次移动的步长像素
     */
    private static final int STEP_MOVE_PX = MultiDpiUtil.dp2Px(9);

    /**
     * 设计图的宽度：360
     */
    private static final int PATTERN_WIDTH_DP = 360;

    /**
     * 设计图的宽度经分辨率对齐后的像素
     */
    private static final int PATTERN_WIDTH_PX = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(PATTERN_WIDTH_DP));

    /**
     * 设计图悬浮区域的高度：248
     */
    private static final int PATTERN_HEIGHT_DP = 248;

    /**
     * 设计图的移动区域时钟距屏幕顶部的初始距离
     */
    private static final int PATTERN_TOP_INIT_POS_DP = 64;

    /**
     * 设计图悬浮区域的高度：200
     */
    private static final int PATTERN4_HEIGHT_DP = 200;

    /**
     * 十进制基数
     */
    private static final int DECIMALISM_BASE = 10;

    /**
     * 静态显示位置
     */
    private static final int DISP_POS_STATIC = 0;

    /**
     * 小时的十位数字
     */
    private static final int DISP_POS_HOUR_TEN = DISP_POS_STATIC + 1;

    /**
     * 小时的个位数字
     */
    private static final int DISP_POS_HOUR_SING = DISP_POS_HOUR_TEN + 1;

    /**
     * 基础的移动距离的最小值
     */
    private static final int MIN_BASE_MOVE_RANGE_DP = 108;

    /**
     * 数字距顶部的边距
     */
    private static final int VERTICAL4_SINGLE_NUM_MARGIN_TOP = 16;
    /**
     * Top margins for style 104: getMoveRangeRect converts the dual value (56 dp) or the single
     * value (16 dp) to px and adds it to the top offset.
     */
    private static final int VERTICAL4_DUAL_NUM_MARGIN_TOP = 56;

    /**
     * 动态展示的宽高及顶部距离(dp)
     */
    private static final int DYNAMIC_SINGAL_WIDTH_DP = 192;
    private static final int DYNAMIC_SINGAL_HEIGHT_DP = 184;
    private static final int DYNAMIC_SINGAL_TOP_DP = 84;
    /**
     * Top offsets for the chinaButterflyClock theme, used instead of the 84 dp dynamic tops when
     * that theme is chosen.
     */
    private static final int BUTTERFLY_SINGAL_TOP_DP = 69;

    private static final int DYNAMIC_DUAL_WIDTH_DP = 200;
    private static final int DYNAMIC_DUAL_HEIGHT_DP = 168;
    private static final int DYNAMIC_DUAL_TOP_DP = 84;
    private static final int BUTTERFLY_DUAL_TOP_DP = 62;

    private static final int NUMBER_2 = 2;

    /**
     * Fixed left offset in px for full foldable screens that are neither the Tah product nor
     * low-density Teton.
     */
    private static final int VERTICAL_CHINA_SINGLE_OFFSET = 516;
    /**
     * Width in px within which the low-density Teton foldable layout centres alignWidth.
     */
    private static final int FOLDING_FULL_SCREEN_WIDTH_LOW_DENSITY = 1916;

    /**
     * 获取 背板移动区域的矩形
     *
     * @param styleId 时钟类型
     * @param isDual  ture:双时钟
     * @param context 上下文实例
     * @return 移动区域矩形
     */
    public static Rect getMoveRangeRect(int styleId, boolean isDual, Context context) {
        int rangeTopPos;
        int rangeRightPos;
        int rangeLeftPos;

        // The theme info is read for every call, but only the style 101 branch uses it.
        AodPreferenceManager.HnThemeInfo hnThemeInfo = ThemeParserUtils.getChosenThemeInfo(context);

        // Style 104 starts below the status bar plus the action bar. The status bar height is
        // initialized first if its cached value is still negative.
        if (styleId == 104) {
            if (UiUtils.getStatusBarHeight() < 0) {
                UiUtils.initStatusBarHeight(GlobalContext.getContext());
            }
            // 状态栏高度 + 标题栏高度
            rangeTopPos = UiUtils.getStatusBarHeight() + UiUtils.getActionBarHeight();
            // The Rect fields hold values here, not edges. left holds the margin plus the top, top
            // holds the range start, right holds the range end and bottom holds the step size. For
            // example, style 104 single gives left = px(16 dp) + status bar + action bar.
            rangeLeftPos = MultiDpiUtil.dp2Px(isDual
                    ? VERTICAL4_DUAL_NUM_MARGIN_TOP : VERTICAL4_SINGLE_NUM_MARGIN_TOP) + rangeTopPos;
            rangeRightPos = rangeTopPos + MultiDpiUtil.dp2Px(PATTERN4_HEIGHT_DP);
        } else {
            // Animated style 101 themes on reconstruction-capable devices use their own tops: 62
            // dp dual or 69 dp single for the butterfly theme, and 84 dp otherwise.
            if (styleId == 101 && CommonUtils.isSupportReconstruction() && hnThemeInfo.getAnimationable()) {
                boolean isButterfly = "chinaButterflyClock".equals(hnThemeInfo.getStyleName());
                rangeTopPos = isDual ? MultiDpiUtil.dp2Px(isButterfly ? BUTTERFLY_DUAL_TOP_DP :
                        DYNAMIC_DUAL_TOP_DP) : MultiDpiUtil.dp2Px(isButterfly ? BUTTERFLY_SINGAL_TOP_DP
                        : DYNAMIC_SINGAL_TOP_DP);
            } else {
                // All other cases start at 64 dp.
                rangeTopPos = MultiDpiUtil.dp2Px(PATTERN_TOP_INIT_POS_DP);
            }
            rangeLeftPos = MultiDpiUtil.dp2Px(MIN_BASE_MOVE_RANGE_DP);
            // The range end is the top plus 248 dp here, compared with 200 dp for style 104.
            rangeRightPos = rangeTopPos + MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP);
        }
        // The bottom field carries the per-step move of 9 dp in px, not a coordinate.
        int rangeBottomPos = STEP_MOVE_PX;

        Rect resultRect = new Rect(rangeLeftPos, rangeTopPos, rangeRightPos, rangeBottomPos);

        return resultRect;
    }

    /**
     * 获取时钟背景位置
     *
     * @param styleId       样式id
     * @param context       上下文实例
     * @param configuration 设备信息
     * @return 时钟背景位置
     */
    public static Rect getBackgroundPositionRect(int styleId, Context context,
                                                 ConfigManager configuration) {
        // A null context or configuration gives an empty all-zero Rect instead of throwing.
        if (context == null || configuration == null) {
            HnLog.e(TAG, "null context or configuration");
            return new Rect();
        }
        int leftPos;
        int rightPos;
        int topPos;
        int bottomPos;

        // 当前屏幕宽度
        int screenWidth = ScreenParaUtils.getTheDefaultWidth();
        boolean isFullFoldableScreen = ScreenParaUtils.isFullFoldableScreen();
        AodPreferenceManager.HnThemeInfo hnThemeInfo = ThemeParserUtils.getChosenThemeInfo(context);
        boolean isDual = MultiDpiUtil.isDual(context);
        if (styleId == 104) {
            if (UiUtils.getStatusBarHeight() < 0) {
                UiUtils.initStatusBarHeight(GlobalContext.getContext());
            }
            // 状态栏高度 + 标题栏高度
            int ySafeOffset = UiUtils.getStatusBarHeight() + UiUtils.getActionBarHeight();
            // Style 104 spans the screen width minus 24 on each side, with SAFE_PADDING used as px
            // directly, and extends 200 dp below the bars.
            leftPos = SAFE_PADDING;
            rightPos = screenWidth - SAFE_PADDING;
            topPos = ySafeOffset;
            bottomPos = ySafeOffset + MultiDpiUtil.dp2Px(PATTERN4_HEIGHT_DP);
            // On full foldable screens the 200 dp height is also passed through getAlignWidth.
            if (isFullFoldableScreen) {
                bottomPos = ySafeOffset + MultiDpiUtil.getAlignWidth(
                        MultiDpiUtil.dp2Px(PATTERN4_HEIGHT_DP));
            }
        } else if (styleId == 101 && CommonUtils.isSupportReconstruction()
                && hnThemeInfo.getAnimationable()) {
            int backgroundWidth;
            int backgroundHeight;
            if (isDual) {
                backgroundWidth = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(
                        DYNAMIC_DUAL_WIDTH_DP));
                backgroundHeight = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(
                        DYNAMIC_DUAL_HEIGHT_DP));

                // The top is the aligned px of the butterfly or the standard dp value, chosen by
                // theme name.
                topPos = "chinaButterflyClock".equals(hnThemeInfo.getStyleName())
                        ? MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(BUTTERFLY_DUAL_TOP_DP))
                        : MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_DUAL_TOP_DP));
            } else {
                backgroundWidth = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(
                        DYNAMIC_SINGAL_WIDTH_DP));
                backgroundHeight = MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(
                        DYNAMIC_SINGAL_HEIGHT_DP));

                topPos = "chinaButterflyClock".equals(hnThemeInfo.getStyleName())
                        ? MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(BUTTERFLY_SINGAL_TOP_DP))
                        : MultiDpiUtil.getAlignWidth(MultiDpiUtil.dp2Px(DYNAMIC_SINGAL_TOP_DP));
            }

            // Centres the background horizontally: for example, screenWidth 1080 and
            // backgroundWidth 600 give left 240 and right 840.
            leftPos = (screenWidth - backgroundWidth) / NUMBER_2;
            rightPos = leftPos + backgroundWidth;
            bottomPos = topPos + backgroundHeight;
        } else {
            topPos = MultiDpiUtil.dp2Px(PATTERN_TOP_INIT_POS_DP);

            // The default width is the aligned 360 dp design width. Non-foldable Tet products that
            // are not low-density Teton use a fixed 1160 px instead.
            int alignWidth = PATTERN_WIDTH_PX;
            if (!isFullFoldableScreen && CommonUtils.isTetProduct() && !ScreenParaUtils.isLowDensityTeton()) {
                alignWidth = 1160;
            }

            // A wider screen centres the area: for example, 1440 and 1160 give left 140 and right
            // 1300. A narrower or equal screen fills the width from 0.
            if (screenWidth > alignWidth) {
                leftPos = (screenWidth - alignWidth) / NUMBER_2;
                rightPos = leftPos + alignWidth;
            } else {
                leftPos = 0;
                rightPos = screenWidth;
            }

            // Full foldable screens replace the horizontal placement chosen above. Tah shifts by
            // half the fold offset and keeps the screen width, low-density Teton centres
            // alignWidth within 1916 px, and all others start at 516 px with the screen width.
            if (isFullFoldableScreen) {
                if (CommonUtils.isTahProduct()) {
                    leftPos = ScreenParaUtils.getFoldFullScreenOffset() / NUMBER_2;
                    rightPos = leftPos + screenWidth;
                } else if (ScreenParaUtils.isLowDensityTeton()) {
                    leftPos = (FOLDING_FULL_SCREEN_WIDTH_LOW_DENSITY - alignWidth) / NUMBER_2;
                    rightPos = leftPos + alignWidth;
                } else {
                    leftPos = VERTICAL_CHINA_SINGLE_OFFSET;
                    rightPos = leftPos + screenWidth;
                }
            }

            // The height is 248 dp below the 64 dp top, passed through getAlignWidth only on full
            // foldable screens.
            bottomPos = topPos + MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP);
            if (isFullFoldableScreen) {
                bottomPos = topPos + MultiDpiUtil.getAlignWidth(
                        MultiDpiUtil.dp2Px(PATTERN_HEIGHT_DP));
            }
        }
        return new Rect(leftPos, topPos, rightPos, bottomPos);
    }

    /**
     * 如果是竖屏时钟，获取小时的数字，用Rect装载
     *
     * @param ctx    上下文实例
     * @param isDual ture:双时区
     * @param style  样式id
     * @return 时间数字索引组成的Rect
     */
    public static Rect getVerticalHourRect(Context ctx, boolean isDual, int style) {
        // Only styles 101 and 104 fill this Rect, and its fields hold digits, not coordinates. Any
        // other style gets all zeros.
        Rect rect = new Rect();
        if (style == 101 || style == 104) {
            if (!isDual) {
                // 单时钟取当前小时的两位数字
                String singleTime = DateUtil.getCurrentHourTime(ctx, true);
                // Each character is parsed on its own: for example, an hour string "09" gives left
                // 0 and top 9. charAt(1) requires at least two characters.
                rect.left = LangUtils.parseInt(String.valueOf(singleTime.charAt(0)), 0);
                rect.top = LangUtils.parseInt(String.valueOf(singleTime.charAt(1)), 0);
            } else {
                // Dual mode puts the digits of one hour string in left/top and the other in
                // right/bottom. In RTL locales the two pairs swap places.
                boolean isArabic = UiUtils.isRTL(ctx);
                String hourTime = DateUtil.getCurrentHourTime(ctx, false);
                String hourTimeAlt = DateUtil.getCurrentHourTime(ctx, true);
                if (!isArabic) {
                    rect.left = LangUtils.parseInt(String.valueOf(hourTime.charAt(0)), 0);
                    rect.top = LangUtils.parseInt(String.valueOf(hourTime.charAt(1)), 0);
                    rect.right = LangUtils.parseInt(String.valueOf(hourTimeAlt.charAt(0)), 0);
                    rect.bottom = LangUtils.parseInt(String.valueOf(hourTimeAlt.charAt(1)), 0);
                } else {
                    rect.left = LangUtils.parseInt(String.valueOf(hourTimeAlt.charAt(0)), 0);
                    rect.top = LangUtils.parseInt(String.valueOf(hourTimeAlt.charAt(1)), 0);
                    rect.right = LangUtils.parseInt(String.valueOf(hourTime.charAt(0)), 0);
                    rect.bottom = LangUtils.parseInt(String.valueOf(hourTime.charAt(1)), 0);
                }
            }
        }
        return rect;
    }

    /**
     * 根据bgFgType返回该bgFgType对应位置的数字
     * bgFgType 0:静态 1:数字十位 2:数字个位
     *
     * @param number    数字
     * @param bgFgType 背景前景状态
     * @return 返回该bgFgType对应位置的数字, 静态:10, 十位:0-9, 个位:0-9, 其他情况返回-1
     */
    public static int getNumByBgFgType(int number, int bgFgType) {
        // Splits a number into digits: for example, 23 gives 2 for type 1, 3 for type 2 and 10 for
        // type 0. Any other type logs and returns -1.
        int retNum = INVALID_VALUE;
        switch (bgFgType) {
            case DISP_POS_STATIC:
                retNum = DECIMALISM_BASE;
                break;
            case DISP_POS_HOUR_TEN:
                // Values of 100 or more give a tens result above 9; for example, 123 gives 12.
                retNum = number / DECIMALISM_BASE;
                break;
            case DISP_POS_HOUR_SING:
                retNum = number % DECIMALISM_BASE;
                break;
            default:
                HnLog.w(TAG, "unexpected bgFgType, bgFgType = " + bgFgType);
                break;
        }
        return retNum;
    }
}
