/*
 * Shows the hour of a vertical clock as one digit image, with pattern layers behind and in front
 * of it, for online and preset styles alike. The AM/PM, time body translation and element sizing
 * hooks of DigitClockView are overridden to do nothing. updateFirstNum sets the tens-of-hour image
 * on mClockNum1. It then finds view_single_clock and view_single_clock_bg under the view four
 * parent levels up and caches them in mSingleClockView and mSingleClockViewBg. The private pattern
 * setters and the animation posted by updateBackground read those cached fields, which stay null
 * until updateFirstNum has found them.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.ui.SwitchTimeStyleActivity;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.BrandPresetThemeUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.VerticalClockUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 单个数字的竖向时钟自定义view，同时适用于在线和预置样式
 */
public class SingleVerticalDigitalClockView extends DigitClockView {
    private static final String TAG = SingleVerticalDigitalClockView.class.getSimpleName();
    /**
     * Returned by VerticalClockUtils.getNumByBgFgType when no image applies; getOnlineResName then
     * returns an empty name.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * Cached by updateFirstNum and reused by the pattern setters and by the posted animation.
     */
    private View mSingleClockView;
    private View mSingleClockViewBg;
    /**
     * Starts true so the animated fish and butterfly patterns are applied once even while
     * SwitchTimeStyleActivity reports a running animation; cleared after that first application.
     */
    private boolean mFirstPlayAnimationFlag = true;

    public SingleVerticalDigitalClockView(Context context) {
        super(context);
    }

    public SingleVerticalDigitalClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleVerticalDigitalClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleVerticalDigitalClockView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
            super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void setAmPmVisibility(boolean is24HourFormat, Context context,
            int clockStyle, AodPreferenceManager.HnThemeInfo themeInfo, boolean isFloat) {
        //AmPm not need to display on the new single digital clock.
    }

    @Override
    protected void setTimeBodyTrans(boolean isRecovery, AodPreferenceManager.HnThemeInfo themeInfo) {
        // nothing to do for the single digit clock
    }

    @Override
    protected void setClockElementSize(HwImageView imageView,
            int resId, int resIdPad, int resIdLand) {
        // do not need to set size for element.
    }

    @Override
    protected void updateBackground(boolean nightMode, AodPreferenceManager.HnThemeInfo themeInfo,
            int clockStyle, boolean clockView, boolean clockBg, boolean isHour) {
        // Only theme type 101 with both clockView and clockBg set and an animatable theme starts
        // the animation; every other call does nothing, and clockStyle and isHour are not read.
        if (themeInfo.getType() == 101
                && clockView && clockBg && themeInfo.getAnimationable()) {
            // The runnable runs later on the UI thread, so it uses whatever views the cached
            // fields hold at that moment.
            post(() -> {
                AnimationUtils.runAnimationFish(getContext(), themeInfo,
                        mSingleClockViewBg, mSingleClockView, null, false, nightMode);
                }
            );
        }
    }

    @Override
    protected void initAllViews() {
        // The base setup runs first, then mTimeBody's background is replaced with transparent.
        super.initAllViews();
        mTimeBody.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void setUpClockViews(Context context, boolean showAmPm, AodPreferenceManager.HnThemeInfo themeInfo,
            String[] amPmStrings, int clockStyle) {
        super.setUpClockViews(context, showAmPm, themeInfo, amPmStrings, clockStyle);
        // The solid digit backgrounds are applied only with localized numerals, non-null arguments
        // and a style that is not a reduced preview size style; otherwise the base setup is left
        // as is.
        if (context == null || themeInfo == null || !UiUtils.useLocalizedNum()
                || BrandPresetThemeUtils.isNeedReducePreviewSizeStyle(themeInfo.getType())) {
            return;
        }
        int color = themeInfo.getFontColor();
        // Preset styles ignore the theme font color and use white; online styles keep
        // getFontColor().
        if (!UiUtils.isOnlineStyle(themeInfo.getStyleName())) {
            HnLog.i(TAG, "use white color for preset chine styles have localized language.");
            color = Color.WHITE;
        }
        mClockNum1.setBackgroundColor(color);
        mClockNum2.setBackgroundColor(color);
        mClockNum4.setBackgroundColor(color);
        mClockNum5.setBackgroundColor(color);
    }

    /**
     * get single number for clock
     *
     * @param hour          当前字段时
     * @param showAmpmField 是否显示ampm
     * @param is24Hour      是否24小时
     * @param themeInfo     主题信息
     * @param isFloat       是否悬浮
     */
    @Override
    protected void updateFirstNum(int hour, boolean showAmpmField, boolean is24Hour,
            AodPreferenceManager.HnThemeInfo themeInfo, boolean isFloat) {
        if (themeInfo == null) {
            return;
        }
        // The view tag may carry a ConfigManager; any other tag leaves it null, getNumDrawable
        // then returns null and mClockNum1 is cleared.
        Object tag = getTag();
        ConfigManager configManager = null;
        if (tag instanceof ConfigManager) {
            configManager = (ConfigManager) tag;
        }
        // Only the tens digit is drawn, e.g. hour 17 gives 17 / 10 = 1.
        Drawable drawable = TimeUtils.getNumDrawable(getContext(),
                hour / 10, is24Hour, themeInfo, configManager);
        mClockNum1.setImageDrawable(drawable);
        View parent = null;
        // If the ancestor four levels up is not a View, the cached fields keep earlier values and
        // no pattern is applied.
        if (getParent().getParent().getParent().getParent() instanceof View) {
            parent = (View) getParent().getParent().getParent().getParent();
        }
        if (parent != null) {
            mSingleClockView = parent.findViewById(R.id.view_single_clock);
            mSingleClockViewBg = parent.findViewById(R.id.view_single_clock_bg);
            // Type 104 takes only a background image; animatable themes act only for the two china
            // styles; other themes use the static setter for the two static styles and per-hour
            // images for the rest.
            if (themeInfo.getType() == 104) {
                setOnlyBgPatterns(themeInfo);
            } else if (themeInfo.getAnimationable()) {
                boolean isChinaFish = "chinaFishClock".equals(themeInfo.getStyleName())
                        || "chinaButterflyClock".equals(themeInfo.getStyleName());
                if (isChinaFish) {
                    // Applies when no style-switch animation runs, or on the very first call
                    // regardless; once the flag is false, later calls during an animation skip the
                    // update.
                    boolean result = !SwitchTimeStyleActivity.isAnimationRunning()
                            || mFirstPlayAnimationFlag;
                    if (result) {
                        setVertical5SingleBgFgPatterns(themeInfo);
                        mFirstPlayAnimationFlag = false;
                    }
                }
            } else {
                // 铁喷，预置的图片资源各不相同
                if ("staticFishClock".equals(themeInfo.getStyleName())
                        || "staticButterflyClock".equals(themeInfo.getStyleName())) {
                    setVerticalStaticSingleBgFgPatterns(themeInfo);
                } else {
                    setVerticalSingleBgPatterns(hour, themeInfo);
                }
            }
        }
    }

    private void setOnlyBgPatterns(AodPreferenceManager.HnThemeInfo themeInfo) {
        // Only the first comma-separated entry of getBgRes() is used; a string without commas is
        // used whole.
        String[] rec = themeInfo.getBgRes().split(",");
        Drawable bg = UiUtils.getDrawableByThemeStyleAndPicName(
                rec[0], themeInfo);
        if (mSingleClockViewBg != null) {
            mSingleClockViewBg.setBackground(bg);
        }
    }

    private void setVertical5SingleBgFgPatterns(AodPreferenceManager.HnThemeInfo themeInfo) {
        // Returns early only when both views are null; with just one null the drawables are still
        // loaded but the check below keeps them from being applied.
        if (mSingleClockView == null && mSingleClockViewBg == null) {
            HnLog.e(TAG, "mSingleClockView and mSingleClockViewBg are both null!");
            return;
        }
        // chinaFishClock gives fish_single_44 and fish_single_89; any other style name gets the
        // butterfly pair.
        String bgName = getPresetRes5Name(true, themeInfo);
        String fgName = getPresetRes5Name(false, themeInfo);
        Drawable bg = UiUtils.getDrawableByThemeStyleAndPicName(bgName, themeInfo);
        Drawable fg = UiUtils.getDrawableByThemeStyleAndPicName(fgName, themeInfo);
        if (mSingleClockView != null && mSingleClockViewBg != null) {
            mSingleClockViewBg.setBackground(bg);
            mSingleClockView.setForeground(fg);
        }
    }

    private void setVerticalStaticSingleBgFgPatterns(AodPreferenceManager.HnThemeInfo themeInfo) {
        // Unlike the animated setter, this returns when either view is null.
        if (mSingleClockView == null || mSingleClockViewBg == null) {
            HnLog.e(TAG, "mSingleClockView or mSingleClockViewBg is null,maybe both null!");
            return;
        }
        // With localized numerals the existing background and foreground are left unchanged.
        if (UiUtils.useLocalizedNum()) {
            HnLog.i(TAG, "use localized num without bg and fg!");
            return;
        }
        Drawable bg = BitmapUtils.getStaticBgFg(getContext(), themeInfo, true);
        Drawable fg = BitmapUtils.getStaticBgFg(getContext(), themeInfo, false);
        mSingleClockViewBg.setBackground(bg);
        mSingleClockView.setForeground(fg);
    }

    private void setVerticalSingleBgPatterns(int hour, AodPreferenceManager.HnThemeInfo themeInfo) {
        if (UiUtils.useLocalizedNum()) {
            HnLog.i(TAG, "use localized num without bg and fg!");
            return;
        }
        String bgName = "";
        String fgName = "";
        // Only the style name onlineClock takes theme-driven names; all others use the preset
        // names keyed on the tens digit.
        if ("onlineClock".equals(themeInfo.getStyleName())) {
            bgName = getOnlineResName(themeInfo, hour, true);
            fgName = getOnlineResName(themeInfo, hour, false);
        } else {
            bgName = getPresetResName(hour, true);
            fgName = getPresetResName(hour, false);
        }
        Drawable bg = UiUtils.getDrawableByThemeStyleAndPicName(bgName, themeInfo);
        Drawable fg = UiUtils.getDrawableByThemeStyleAndPicName(fgName, themeInfo);
        if (mSingleClockView != null && mSingleClockViewBg != null) {
            mSingleClockViewBg.setBackground(bg);
            // Here the fg image goes to mSingleClockView's background, not to its foreground as in
            // the other two setters.
            mSingleClockView.setBackground(fg);
        }
    }

    private String getPresetResName(int hour, boolean isBg) {
        String resName = "pre_single_digit0_bg,pre_single_digit0_fg,pre_single_digit1_bg,"
                + "pre_single_digit1_fg,pre_single_digit2_bg,pre_single_digit2_fg";
        String[] arr = resName.split(",");
        // Hours 0–9 map to digit0, 10–19 to digit1, 20–23 to digit2; any other tens value, such as
        // 3 for hour 35, falls back to digit0. For hour 21: 21 / 10 = 2, so the names are
        // pre_single_digit2_bg and pre_single_digit2_fg.
        switch (hour / 10) {
            case 0:
                resName = isBg ? arr[0] : arr[1];
                break;
            case 1:
                resName = isBg ? arr[2] : arr[3];
                break;
            case 2:
                resName = isBg ? arr[4] : arr[5];
                break;
            default:
                resName = isBg ? arr[0] : arr[1];
                break;
        }
        return resName;
    }

    private String getPresetRes5Name(boolean isBg, AodPreferenceManager.HnThemeInfo themeInfo) {
        String resName = "";
        if ("chinaFishClock".equals(themeInfo.getStyleName())) {
            resName = "fish_single_44,fish_single_89";
        } else {
            resName = "butterfly_single_44,butterfly_single_89";
        }
        String[] bgFgStr = resName.split(",");
        if (isBg) {
            resName = bgFgStr[0];
        } else {
            resName = bgFgStr[1];
        }
        return resName;
    }

    private String getOnlineResName(AodPreferenceManager.HnThemeInfo themeInfo, int hour, boolean isBg) {
        String bgFgName = "";
        // The image id comes from the hour and the theme's bg type; -1 leaves the returned name
        // empty.
        int imageId = VerticalClockUtils.getNumByBgFgType(hour, themeInfo.getBgType());
        if (imageId != INVALID_VALUE) {
            String resName = "single_digit0_bg,single_digit0_fg,single_digit1_bg,"
                    + "single_digit1_fg,single_digit2_bg,single_digit2_fg,"
                    + "single_digit3_bg,single_digit3_fg,single_digit4_bg,"
                    + "single_digit4_fg,single_digit5_bg,single_digit5_fg,"
                    + "single_digit6_bg,single_digit6_fg,single_digit7_bg,"
                    + "single_digit7_fg,single_digit8_bg,single_digit8_fg,"
                    + "single_digit9_bg,single_digit9_fg,single_bg,single_fg";
            String[] arr = resName.split(",");
            // Ids 0–9 pick the pair at indexes 2·id and 2·id+1, e.g. id 3 gives arr[6]
            // single_digit3_bg and arr[7] single_digit3_fg; any other id except -1 gets single_bg
            // and single_fg.
            switch (imageId) {
                case 0:
                    bgFgName = isBg ? arr[0] : arr[1];
                    break;
                case 1:
                    bgFgName = isBg ? arr[2] : arr[3];
                    break;
                case 2:
                    bgFgName = isBg ? arr[4] : arr[5];
                    break;
                case 3:
                    bgFgName = isBg ? arr[6] : arr[7];
                    break;
                case 4:
                    bgFgName = isBg ? arr[8] : arr[9];
                    break;
                case 5:
                    bgFgName = isBg ? arr[10] : arr[11];
                    break;
                case 6:
                    bgFgName = isBg ? arr[12] : arr[13];
                    break;
                case 7:
                    bgFgName = isBg ? arr[14] : arr[15];
                    break;
                case 8:
                    bgFgName = isBg ? arr[16] : arr[17];
                    break;
                case 9:
                    bgFgName = isBg ? arr[18] : arr[19];
                    break;
                default:
                    bgFgName = isBg ? arr[20] : arr[21];
                    break;
            }
        }
        return bgFgName;
    }
}
