/*
 * Renders a vertical dual clock, with a home clock and a current clock, on top of the
 * DigitClockView base. updateFirstNum sets the tens-digit image. It then finds the home and
 * current pattern views from the view's sixth ancestor and stores them in fields, which the
 * animation posted by updateBackground reads later. The theme type and style name pick one of four
 * ways to fill those views: background only from the theme's bg list, animated fish or butterfly
 * images, static images from BitmapUtils, or per-digit preset or online resource names resolved
 * through UiUtils. setBgFg applies the home and current pairs and swaps them in right-to-left
 * layouts.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.hihonor.aod.R;
import com.hihonor.aod.ui.SwitchTimeStyleActivity;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.BrandPresetThemeUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.VerticalClockUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Dual vertical digital clock view
 */
public class DualVerticalDigitalClockView extends DigitClockView {
    private static final String TAG = DualVerticalDigitalClockView.class.getSimpleName();

    /**
     * Position, within the theme's comma-separated bg resource list, of the home clock background
     * used by setOnlyBgPatterns.
     */
    private static final int HOME_BG_INDEX = 2;

    /**
     * Position, within the same comma-separated bg list, of the current clock background; the list
     * must hold at least five entries, or the split lookup throws.
     */
    private static final int CURRENT_BG_INDEX = 4;

    /**
     * Value from VerticalClockUtils.getNumByBgFgType that makes getOnlineResName return an empty
     * name.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Home clock foreground view, looked up again on every updateFirstNum call that finds the
     * sixth ancestor; null if the layout lacks the id.
     */
    private View mHomeView;

    private View mHomeViewBg;

    /**
     * Current clock foreground view; for animatable themes updateFirstNum rebinds it to the fish
     * foreground view, and the posted fish animation reads it when it runs.
     */
    private View mCurrentView;

    /**
     * Current clock background view; like mCurrentView it is rebound for animatable themes and
     * read later by the animation posted in updateBackground.
     */
    private View mCurrentViewBg;

    // true until the animated bg and fg patterns have been set for the first time
    private boolean mFirstPlayAnimationFlag = true;

    public DualVerticalDigitalClockView(Context context) {
        super(context);
    }

    public DualVerticalDigitalClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DualVerticalDigitalClockView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public DualVerticalDigitalClockView(Context context, AttributeSet attrs,
            int defaultStyle, int defaultStyleRes) {
        super(context, attrs, defaultStyle, defaultStyleRes);
    }

    @Override
    protected void initAllViews() {
        // The base class creates mTimeBody here, so the transparent background can only be set
        // after this call.
        super.initAllViews();

        mTimeBody.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Runs the fish animation for animatable themes of type 101.
     *
     * @param isHome boolean
     * @param hnThemeInfo HnThemeInfo
     * @param time int
     * @param isShowing boolean
     * @param isDark boolean
     * @param onlyForBg boolean
     */
    @Override
    protected void updateBackground(boolean isHome, final HnThemeInfo hnThemeInfo, int time,
            boolean isShowing, boolean isDark, boolean onlyForBg) {
        // All four conditions must hold; any other call leaves the background unchanged.
        if ((hnThemeInfo.getType() == 101)
                && onlyForBg && isDark
                && hnThemeInfo.getAnimationable()) {
            // Posted to the view's message queue, so the lambda reads mCurrentViewBg and
            // mCurrentView when it runs, not when it is posted; they stay null until
            // updateFirstNum has found them.
            post(() -> {
                AnimationUtils.runAnimationFish(getContext(), hnThemeInfo, mCurrentViewBg,
                        mCurrentView, null, false, isHome);
            });
        }
    }

    @Override
    protected void setUpClockViews(Context context, boolean isPreview, HnThemeInfo hnThemeInfo,
            String[] clockNum, int paddingTop) {
        // The base class lays out the digits first; the colouring below only overrides their
        // backgrounds.
        super.setUpClockViews(context, isPreview, hnThemeInfo, clockNum, paddingTop);
        // set chinese local number background color
        if (context == null || hnThemeInfo == null || !UiUtils.useLocalizedNum()
                || BrandPresetThemeUtils.isNeedReducePreviewSizeStyle(hnThemeInfo.getType())) {
            return;
        }
        // Online styles keep the resource color; any other style falls through to white.
        int clockNum1Color = getContext().getResources().getColor(R.color.vertical_digital_clock_color_style);
        if (!UiUtils.isOnlineStyle(hnThemeInfo.getStyleName())) {
            HnLog.i(TAG, "use white color for preset chine styles have localized language.");
            clockNum1Color = Color.WHITE;
        }
        // Digits 1, 2, 4 and 5 get the color, and mClockNum3 is left as the base class set it.
        mClockNum1.setBackgroundColor(clockNum1Color);
        mClockNum2.setBackgroundColor(clockNum1Color);
        mClockNum4.setBackgroundColor(clockNum1Color);
        mClockNum5.setBackgroundColor(clockNum1Color);
    }

    /**
     * Updates the first digit and the bg and fg patterns of the dual clock.
     *
     * @param time time
     * @param isShowing is showing
     * @param isDisplay is display
     * @param hnThemeInfo  HnThemeInfo
     * @param drawable true for the home clock
     */
    @Override
    protected void updateFirstNum(int time, boolean isShowing, boolean isDisplay,
            final HnThemeInfo hnThemeInfo, boolean drawable) {
        if (hnThemeInfo == null) {
            HnLog.w(TAG, "hnThemeInfo is null");
            return;
        }

        ConfigManager configManager = null;
        // The ConfigManager travels as the view tag and may be absent, in which case null is
        // passed to getNumDrawable.
        final Object tag = getTag();
        if (tag instanceof ConfigManager) {
            configManager = (ConfigManager) tag;
        }

        // Integer division picks the tens digit: time 23 gives 2, time 7 gives 0.
        Drawable one = TimeUtils.getNumDrawable(getContext(), time / 10, isDisplay, hnThemeInfo,
                configManager);
        mClockNum1.setImageDrawable(one);

        View clockNumParentView = null;
        // Finds the pattern views from the sixth ancestor, so the view must be nested at least six
        // levels deep; a shallower hierarchy makes one of these getParent calls return null and
        // the chain throws.
        final ViewParent viewParent = getParent().getParent().getParent().getParent().getParent().getParent();
        if (viewParent instanceof View) {
            clockNumParentView = (View) viewParent;
        }

        if (clockNumParentView != null) {
            mHomeView = clockNumParentView.findViewById(R.id.view_china_bird_home);
            mHomeViewBg = clockNumParentView.findViewById(R.id.view_china_bird_home_bg);
            mCurrentView = clockNumParentView.findViewById(R.id.view_china_bird_current);
            mCurrentViewBg = clockNumParentView.findViewById(R.id.view_china_bird_current_bg);

            // Type 104 only swaps one background; the other branches fill both background and
            // foreground images.
            if (hnThemeInfo.getType() == 104) {
                setOnlyBgPatterns(drawable, hnThemeInfo);
            } else if (hnThemeInfo.getAnimationable()) {
                // Animatable themes draw on the fish views instead of the bird views found above.
                mCurrentView = clockNumParentView.findViewById(R.id.view_china_fish_fg);
                mCurrentViewBg = clockNumParentView.findViewById(R.id.view_china_fish_bg);

                if ("chinaFishClock".equals(hnThemeInfo.getStyleName())
                        || "chinaButterflyClock".equals(hnThemeInfo.getStyleName())) {
                    // The first call always sets the images. After that they are reset only while
                    // SwitchTimeStyleActivity reports no animation running, so a running animation
                    // keeps its images.
                    if (!SwitchTimeStyleActivity.isAnimationRunning()
                            || mFirstPlayAnimationFlag) {
                        setVerticalDualBgFgPatterns(hnThemeInfo);
                        mFirstPlayAnimationFlag = false;
                    }
                }
            } else if ("staticFishClock".equals(hnThemeInfo.getStyleName())
                    || "staticButterflyClock".equals(hnThemeInfo.getStyleName())) {
                setVerticalDualStaticBgFgPatterns(hnThemeInfo);
            } else {
                // The drawable flag is passed as isHome, so a single call updates only one of the
                // two clocks.
                setVerticalDualBgPatterns(time, drawable, hnThemeInfo);
            }
        }
    }

    private void setOnlyBgPatterns(boolean drawable, final HnThemeInfo hnThemeInfo) {
        // Entry 2 of the theme's bg list is the home background, entry 4 the current one; both
        // names are resolved, but only the one chosen by the drawable flag is applied.
        String numOneOfHomeBg = hnThemeInfo.getBgRes().split(",")[HOME_BG_INDEX];
        String numOneOfCurrentBg = hnThemeInfo.getBgRes().split(",")[CURRENT_BG_INDEX];
        Drawable homeBgDrawable = UiUtils.getDrawableByThemeStyleAndPicName(numOneOfHomeBg,
                hnThemeInfo);
        Drawable currentBgDrawable = UiUtils.getDrawableByThemeStyleAndPicName(numOneOfCurrentBg,
                hnThemeInfo);

        // This dereferences the view without a null check, so the type-104 layout must contain
        // both background ids.
        if (drawable) {
            mHomeViewBg.setBackground(homeBgDrawable);
        } else {
            mCurrentViewBg.setBackground(currentBgDrawable);
        }
    }

    /**
     * Sets the bg and fg patterns of the current clock.
     *
     * @param hnThemeInfo hnThemeInfo
     */
    private void setVerticalDualBgFgPatterns(final HnThemeInfo hnThemeInfo) {
        // Returns only when both views are missing; when just one exists, the null checks below
        // still set that one.
        if (mCurrentView == null && mCurrentViewBg == null) {
            HnLog.e(TAG, "mCurrentView and mCurrentViewBg are both null!");
            return;
        }
        // Only the style name matters here: chinaFishClock takes the fish images, any other style
        // the butterfly ones.
        String bgResName = getPreset5ResName(true, hnThemeInfo);
        String fgResName = getPreset5ResName(false, hnThemeInfo);
        Drawable bgDrawable = UiUtils
                .getDrawableByThemeStyleAndPicName(bgResName, hnThemeInfo);
        Drawable fgDrawable = UiUtils
                .getDrawableByThemeStyleAndPicName(fgResName, hnThemeInfo);

        if (mCurrentViewBg != null) {
            mCurrentViewBg.setBackground(bgDrawable);
        }
        if (mCurrentView != null) {
            mCurrentView.setForeground(fgDrawable);
        }
    }

    /**
     * Sets the static bg and fg patterns of the home and current clock.
     *
     * @param hnThemeInfo hnThemeInfo
     */
    private void setVerticalDualStaticBgFgPatterns(final HnThemeInfo hnThemeInfo) {
        // All four views must exist, unlike the either-or checks in the other setters.
        if (mHomeView == null || mHomeViewBg == null || mCurrentView == null
                || mCurrentViewBg == null) {
            HnLog.e(TAG, "home or current view is null,maybe both null!");
            return;
        }

        if (UiUtils.useLocalizedNum()) {
            HnLog.i(TAG, "use localized num without bg and fg!");
            return;
        }

        // The two flags are (background, home): true,true is the home background and false,false
        // the current foreground.
        Drawable homeBgDrawable = BitmapUtils.getStaticBgFg(getContext(), hnThemeInfo,
                true, true);
        Drawable homeFgDrawable = BitmapUtils.getStaticBgFg(getContext(), hnThemeInfo,
                false, true);
        Drawable currentBgDrawable = BitmapUtils.getStaticBgFg(getContext(), hnThemeInfo,
                true, false);
        Drawable currentFgDrawable = BitmapUtils.getStaticBgFg(getContext(), hnThemeInfo,
                false, false);
        mHomeViewBg.setBackground(homeBgDrawable);
        mHomeView.setBackground(homeFgDrawable);
        mCurrentViewBg.setBackground(currentBgDrawable);
        mCurrentView.setBackground(currentFgDrawable);
    }

    /**
     * Sets the bg and fg patterns for the given time.
     *
     * @param time time
     * @param isHome whether the home clock is updated
     * @param hnThemeInfo HnThemeInfo
     */
    private void setVerticalDualBgPatterns(int time, boolean isHome,
            final HnThemeInfo hnThemeInfo) {
        // if use local number, do not set bg and fg
        if (UiUtils.useLocalizedNum()) {
            HnLog.i(TAG, "use localized num without bg and fg!");
            return;
        }

        int bglocalizedTime = time;
        int fgLocalizedTime = time;

        // Returns only when both foreground views are null; setBgFg then checks each background
        // and foreground pair again.
        if (mHomeView == null && mCurrentView == null) {
            HnLog.e(TAG, "mHomeView and mCurrentView are both null!");
            return;
        }

        String bgOfHomeId;
        String fgOfHomeId;
        String bgOfCurrentId;
        String fgOfCurrentId;
        // Only the onlineClock style maps the time through the theme's bg type; every other style
        // uses the fixed preset names keyed by the tens digit.
        if ("onlineClock".equals(hnThemeInfo.getStyleName())) {
            bgOfHomeId = getOnlineResName(hnThemeInfo, bglocalizedTime, true, true);
            fgOfHomeId = getOnlineResName(hnThemeInfo, fgLocalizedTime, false, true);
            bgOfCurrentId = getOnlineResName(hnThemeInfo, bglocalizedTime, true, false);
            fgOfCurrentId = getOnlineResName(hnThemeInfo, fgLocalizedTime, false, false);
        } else {
            bgOfHomeId = getPresetResName(time, true, true);
            fgOfHomeId = getPresetResName(time, false, true);
            bgOfCurrentId = getPresetResName(time, true, false);
            fgOfCurrentId = getPresetResName(time, false, false);
        }

        Drawable bgHomeDrawable = UiUtils
                .getDrawableByThemeStyleAndPicName(bgOfHomeId, hnThemeInfo);
        Drawable fgHomeDrawable = UiUtils
                .getDrawableByThemeStyleAndPicName(fgOfHomeId, hnThemeInfo);
        Drawable bgCurrentDrawable = UiUtils
                .getDrawableByThemeStyleAndPicName(bgOfCurrentId, hnThemeInfo);
        Drawable fgCurrentDrawable = UiUtils
                .getDrawableByThemeStyleAndPicName(fgOfCurrentId, hnThemeInfo);

        // All four drawables are resolved, but setBgFg applies only the pair for the clock chosen
        // by isHome.
        setBgFg(bgHomeDrawable, fgHomeDrawable, bgCurrentDrawable, fgCurrentDrawable, isHome);
    }

    /**
     * Parameters ending in 1 are the home images and those ending in 2 the current images. In
     * right-to-left layouts they swap, so the home view shows pair 2 and the current view shows
     * pair 1.
     */
    private void setBgFg(Drawable bgDrawable1, Drawable fgDrawable1, Drawable bgDrawable2,
            Drawable fgDrawable2, boolean isHome) {
        if (isHome) {
            // Both views of the chosen clock must be present; otherwise nothing is set.
            if (mHomeViewBg != null && mHomeView != null) {
                if (UiUtils.isRTL(getContext())) {
                    mHomeViewBg.setBackground(bgDrawable2);
                    mHomeView.setBackground(fgDrawable2);
                } else {
                    mHomeViewBg.setBackground(bgDrawable1);
                    mHomeView.setBackground(fgDrawable1);
                }
            }
        } else {
            if (mCurrentViewBg != null && mCurrentView != null) {
                if (UiUtils.isRTL(getContext())) {
                    mCurrentViewBg.setBackground(bgDrawable1);
                    mCurrentView.setBackground(fgDrawable1);
                } else {
                    mCurrentViewBg.setBackground(bgDrawable2);
                    mCurrentView.setBackground(fgDrawable2);
                }
            }
        }
    }

    /**
     * Resolves a preset image name from the tens digit of time. The list holds three groups of
     * four names (home bg, home fg, current bg, current fg); for example, time 15 gives 1 and
     * indices 4 to 7.
     */
    private String getPresetResName(int time, boolean isBackground, boolean isHome) {
        String bgOfHomeId;
        String fgOfHomeId;
        String bgOfCurrentId;
        String fgOfCurrentId;
        String presetStyle = "pre_dual1_digit0_bg,pre_dual1_digit0_fg,pre_dual2_digit0_bg,pre_dual2_digit0_fg,"
                + "pre_dual1_digit1_bg,pre_dual1_digit1_fg,pre_dual2_digit1_bg,pre_dual2_digit1_fg,"
                + "pre_dual1_digit2_bg,pre_dual1_digit2_fg,pre_dual2_digit2_bg,pre_dual2_digit2_fg";
        String[] resName = presetStyle.split(",");

        // Tens digits above 2, such as time 35, fall to the default and reuse the digit-0 group.
        switch (time / 10) {
            case 1:
                bgOfHomeId = resName[4];
                fgOfHomeId = resName[5];
                bgOfCurrentId = resName[6];
                fgOfCurrentId = resName[7];
                break;
            case 2:
                bgOfHomeId = resName[8];
                fgOfHomeId = resName[9];
                bgOfCurrentId = resName[10];
                fgOfCurrentId = resName[11];
                break;
            case 0:
            default:
                bgOfHomeId = resName[0];
                fgOfHomeId = resName[1];
                bgOfCurrentId = resName[2];
                fgOfCurrentId = resName[3];
                break;
        }

        String resourcesName;
        if (isHome) {
            resourcesName = isBackground ? bgOfHomeId : fgOfHomeId;
        } else {
            resourcesName = isBackground ? bgOfCurrentId : fgOfCurrentId;
        }

        return resourcesName;
    }

    /**
     * Returns the first name of the pair for the background and the second for the foreground.
     */
    private String getPreset5ResName(boolean isBackground, final HnThemeInfo hnThemeInfo) {
        String bgOrFgFish = "chinaFishClock".equals(hnThemeInfo.getStyleName()) ?
                "fish_dual_44,fish_dual_89" : "butterfly_dual_44,butterfly_dual_89";

        String[] resName = bgOrFgFish.split(",");

        String resourcesName;
        if (isBackground) {
            resourcesName = resName[0];
        } else {
            resourcesName = resName[1];
        }
        return resourcesName;
    }

    /**
     * Resolves an online-theme image name from the theme's bg type and the time. The list holds
     * ten groups of four names for indices 0 to 9 plus a final group of four.
     */
    private String getOnlineResName(final HnThemeInfo hnThemeInfo,
            int time, boolean isHome, boolean isBackground) {
        String onlineStyle1 = "dual1_digit0_bg,dual1_digit0_fg,dual2_digit0_bg,dual2_digit0_fg,"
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
        String[] resName = onlineStyle1.split(",");

        String resourcesName = "";
        // The mapping from time and bg type to an index lives in VerticalClockUtils; only its
        // result is used here.
        int bgFgIndex = VerticalClockUtils.getNumByBgFgType(time, hnThemeInfo.getBgType());

        // INVALID_VALUE leaves the empty string, which is then passed on to
        // getDrawableByThemeStyleAndPicName.
        if (bgFgIndex != INVALID_VALUE) {
            // Index n reads entries 4n to 4n+3. The background takes the first pair and the
            // foreground the second, and home takes the earlier entry of each pair: index 3 gives
            // 12 or 13 for the background and 14 or 15 for the foreground.
            switch (bgFgIndex) {
                case 0:
                    if (isBackground) {
                        resourcesName = isHome ? resName[0] : resName[1];
                    } else {
                        resourcesName = isHome ? resName[2] : resName[3];
                    }
                    break;
                case 1:
                    if (isBackground) {
                        resourcesName = isHome ? resName[4] : resName[5];
                    } else {
                        resourcesName = isHome ? resName[6] : resName[7];
                    }
                    break;
                case 2:
                    if (isBackground) {
                        resourcesName = isHome ? resName[8] : resName[9];
                    } else {
                        resourcesName = isHome ? resName[10] : resName[11];
                    }
                    break;
                case 3:
                    if (isBackground) {
                        resourcesName = isHome ? resName[12] : resName[13];
                    } else {
                        resourcesName = isHome ? resName[14] : resName[15];
                    }
                    break;
                case 4:
                    if (isBackground) {
                        resourcesName = isHome ? resName[16] : resName[17];
                    } else {
                        resourcesName = isHome ? resName[18] : resName[19];
                    }
                    break;
                case 5:
                    if (isBackground) {
                        resourcesName = isHome ? resName[20] : resName[21];
                    } else {
                        resourcesName = isHome ? resName[22] : resName[23];
                    }
                    break;
                case 6:
                    if (isBackground) {
                        resourcesName = isHome ? resName[24] : resName[25];
                    } else {
                        resourcesName = isHome ? resName[26] : resName[27];
                    }
                    break;
                case 7:
                    if (isBackground) {
                        resourcesName = isHome ? resName[28] : resName[29];
                    } else {
                        resourcesName = isHome ? resName[30] : resName[31];
                    }
                    break;
                case 8:
                    if (isBackground) {
                        resourcesName = isHome ? resName[32] : resName[33];
                    } else {
                        resourcesName = isHome ? resName[34] : resName[35];
                    }
                    break;
                case 9:
                    if (isBackground) {
                        resourcesName = isHome ? resName[36] : resName[37];
                    } else {
                        resourcesName = isHome ? resName[38] : resName[39];
                    }
                    break;
                // Any other index besides INVALID_VALUE uses the last group, entries 40 to 43.
                default:
                    if (isBackground) {
                        resourcesName = isHome ? resName[40] : resName[41];
                    } else {
                        resourcesName = isHome ? resName[42] : resName[43];
                    }
                    break;
            }
        }
        return resourcesName;
    }

    @Override
    protected void updateViewsMargin(Context context, final HnThemeInfo hnThemeInfo) {
        super.updateViewsMargin(context, hnThemeInfo);
        if (context == null) {
            return;
        }
        // Only type 103 resets the AM/PM view's start margin, after the base class has applied its
        // margins.
        if (hnThemeInfo.getType() == 103) {
            setViewStartMargin(mAmPmEnd, 0, 0);
        }
    }

    /**
     * Left empty, so the base class's per-element sizing does not apply to this clock.
     */
    @Override
    protected void setClockElementSize(HwImageView view, int width, int height, int specposition) {}

    /**
     * Left empty, so the base class's time-body transition is skipped.
     */
    @Override
    protected void setTimeBodyTrans(boolean isPreview, final HnThemeInfo hnThemeInfo) {}
}
