/*
 * Digit clock variant that manages four spacer images between the clock's digit groups, using
 * hooks of DigitClockView. initAllViews finds the spacers and sizes them, updateSpacesWidth and
 * updateViewsMargin set their widths and start margins, and onUpdateBackground hides or fades them
 * by theme type. getSpaceWidth returns a horizontal offset for time-weather layouts. Spacers 1 and
 * 4 take the between-number spacing and spacers 2 and 3 the between-colon spacing. The private
 * helpers here ignore a null spacer, so layouts that lack some spacers still work.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * dual clock view class
 *
 */
public class DualDigitClockView extends DigitClockView {
    private static final String TAG = "DualDigitClockView";
    private static final int SPACE_MARGIN_NUM = 2;
    /**
     * Divisor that getSpaceWidth uses to halve widths.
     */
    private static final float HALF_WIDTH = 2f;
    /**
     * Applied to the spacers for theme types 11, 13 and 18; ALPHA_OPAQUE restores them for types
     * 10 and 20.
     */
    private static final float ALPHA_TRANSPARENT = 0f;
    private static final float ALPHA_OPAQUE = 1f; //  Fully opaque
    private HwImageView mSpace1;
    private HwImageView mSpace2;
    private HwImageView mSpace3;
    private HwImageView mSpace4;

    public DualDigitClockView(Context context) {
        super(context);
    }

    public DualDigitClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DualDigitClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DualDigitClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The spacers are looked up again before their margins are reset, so the margins use the
        // new configuration's resources and current view references.
        initAllViews();
        setViewMargin(getContext(), mSpace1);
        setViewMargin(getContext(), mSpace2);
        setViewMargin(getContext(), mSpace3);
        setViewMargin(getContext(), mSpace4);
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        // Spacers are found after the base views; they are sized only when shouldAdjust allows,
        // while the time body is resized in every case.
        mSpace1 = findViewById(R.id.space_1);
        mSpace2 = findViewById(R.id.space_2);
        mSpace3 = findViewById(R.id.space_3);
        mSpace4 = findViewById(R.id.space_4);

        if (shouldAdjust()) {
            updateSpacesWidth(getContext());
            // Widths come from updateSpacesWidth just above; this call applies mClockNumberHeight
            // and SPACE_MARGIN_NUM to each spacer.
            setClockElementSize(mSpace1, Integer.MIN_VALUE, mClockNumberHeight,
                    SPACE_MARGIN_NUM);
            setClockElementSize
                    (mSpace2, Integer.MIN_VALUE, mClockNumberHeight, SPACE_MARGIN_NUM);
            setClockElementSize
                    (mSpace3, Integer.MIN_VALUE, mClockNumberHeight, SPACE_MARGIN_NUM);
            setClockElementSize
                    (mSpace4, Integer.MIN_VALUE, mClockNumberHeight, SPACE_MARGIN_NUM);
        }
        updateTimeBodyViewSize(mTimeBody);
    }

    @Override
    protected void updateViewsMargin(Context context, AodPreferenceManager.HnThemeInfo themeInfo) {
        if (context == null) {
            return;
        }
        // Hiding and margin setting exclude each other: hidden spacers keep whatever margin they
        // had.
        if (mHideSpaceOrMargin) {
            setViewVisibility(mSpace1, View.GONE);
            setViewVisibility(mSpace2, View.GONE);
            setViewVisibility(mSpace3, View.GONE);
            setViewVisibility(mSpace4, View.GONE);
        } else {
            setViewMargin(context, mSpace1);
            setViewMargin(context, mSpace2);
            setViewMargin(context, mSpace3);
            setViewMargin(context, mSpace4);
        }
    }

    @Override
    protected void updateSpacesWidth(Context context) {
        if (context == null) {
            return;
        }
        int widthBetweenNumberPix;
        int widthBetweenColonPix;
        // The outward-fold sub screen is checked before the foldable full screen, so a device
        // matching both uses the _sub dimensions.
        if (ScreenParaUtils.isOutwardFoldSub()) {
            widthBetweenNumberPix = context.getResources().
                    getDimensionPixelSize(R.dimen.dual_digit_clock_width_between_number_sub);
            widthBetweenColonPix = context.getResources().
                    getDimensionPixelSize(R.dimen.dual_digit_clock_width_between_colon_sub);
        } else if (ScreenParaUtils.isFoldableFullScreen()) {
            widthBetweenNumberPix =
                    context.getResources().
                            getDimensionPixelSize(R.dimen.dual_digit_clock_width_between_number);
            widthBetweenColonPix =
                    context.getResources().
                            getDimensionPixelSize(R.dimen.dual_digit_clock_width_between_colon);
        } else {
            widthBetweenNumberPix
                    = context.getResources().getDimensionPixelSize(R.dimen.dual_numble_margin_start);
            widthBetweenColonPix =
                    context.getResources().getDimensionPixelSize(R.dimen.dual_numble_margin_start2);
        }
        // Outer spacers get the number spacing and inner spacers the colon spacing.
        setSpaceWidth(mSpace1, widthBetweenNumberPix);
        setSpaceWidth(mSpace2, widthBetweenColonPix);
        setSpaceWidth(mSpace3, widthBetweenColonPix);
        setSpaceWidth(mSpace4, widthBetweenNumberPix);
    }

    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    private void setViewAlpha(View view, float alpha) {
        if (view == null) {
            return;
        }
        view.setAlpha(alpha);
    }

    private void setViewMargin(Context context, View view) {
        if (view == null) {
            return;
        }
        // The same offset dimension is passed for both margin arguments of setViewStartMargin.
        int width =
                context.getResources().getDimensionPixelSize(R.dimen.dual_numble_margin_start_offset);
        setViewStartMargin(view, width, width);
    }

    @Override
    protected void onUpdateBackground(
            boolean isPreview, AodPreferenceManager.HnThemeInfo themeInfo, int layoutType) {
        if (themeInfo == null) {
            return;
        }

        // Background styles hide all four spacers; the alpha changes below still run but do not
        // make them visible again.
        if (UiUtils.isDigitClockStyleHasBackground(themeInfo.getType())) {
            setViewVisibility(mSpace1, View.GONE);
            setViewVisibility(mSpace2, View.GONE);
            setViewVisibility(mSpace3, View.GONE);
            setViewVisibility(mSpace4, View.GONE);
        }

        if (themeInfo.getType() == 11
                || themeInfo.getType() == 13
                || themeInfo.getType() == 18) {
            setViewAlpha(mSpace1, ALPHA_TRANSPARENT);
            setViewAlpha(mSpace2, ALPHA_TRANSPARENT);
            setViewAlpha(mSpace3, ALPHA_TRANSPARENT);
            setViewAlpha(mSpace4, ALPHA_TRANSPARENT);
        }
        // Types 10 and 20 reset the spacers to opaque unless the style name is onlineClock, which
        // keeps their current alpha.
        if ((themeInfo.getType() == 10
                || themeInfo.getType() == 20)
                && !"onlineClock".equals(themeInfo.getStyleName())) {
            setViewAlpha(mSpace1, ALPHA_OPAQUE);
            setViewAlpha(mSpace2, ALPHA_OPAQUE);
            setViewAlpha(mSpace3, ALPHA_OPAQUE);
            setViewAlpha(mSpace4, ALPHA_OPAQUE);
        }
    }


    @Override
    protected float getSpaceWidth(
            Context context,
            AodPreferenceManager.HnThemeInfo themeInfo,
            boolean hasTimeWeatherStyle,
            boolean isTimeSpaceCenter) {
        // Returns 0 unless context and theme are present, the type is one of 10, 20, 200, 13, 18
        // or 11, and the time-weather style is set.
        if (context != null
                && themeInfo != null
                && (themeInfo.getType() == 10
                || themeInfo.getType() == 20
                || themeInfo.getType() == 200
                || themeInfo.getType() == 13
                || themeInfo.getType() == 18
                || themeInfo.getType() == 11)
                && hasTimeWeatherStyle) {
            boolean isPorseOrWatchStyle = UiUtils.isUsePorscheClock(themeInfo);

            int timeSpaceMarginAdjust =
                    2 * context.getResources().getDimensionPixelSize(R.dimen.dual_numble_margin_start_offset);
            int spaceMargin = context.getResources().getDimensionPixelSize(R.dimen.dual_numble_margin_start);
            int spaceWidth = 0;
            if (isPorseOrWatchStyle) {
                spaceWidth = context.getResources().getDimensionPixelSize(R.dimen.dual_numble_width_porsche);
            } else {
                spaceWidth = context.getResources().getDimensionPixelSize(R.dimen.dual_numble_width);
            }

            float spaceWidthAdjust = 0f;
            // Centered layouts shift by half a width. Porsche-clock styles use half the spacer
            // width. Others use half of twice the offset plus margin plus width, e.g. offset 4,
            // margin 10, width 20 gives (8 + 10 + 20) / 2 = 19.
            if (isTimeSpaceCenter) {
                spaceWidthAdjust =
                        isPorseOrWatchStyle ? spaceWidth / HALF_WIDTH
                                : (timeSpaceMarginAdjust + spaceMargin + spaceWidth) / HALF_WIDTH;
            } else {
                // Uncentered layouts return a negative half width, e.g. width 20 gives -10.
                spaceWidthAdjust = 0 - spaceWidth / 2.0f;
            }
            return spaceWidthAdjust;
        }
        return 0f;
    }
}
