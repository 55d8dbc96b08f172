/*
 * Draws the forest-style date and time onto its own canvas through the HorizontalStyle4Utils
 * instance held by the ConfigManager stored as the view tag. updateView stores the theme and
 * preview flag and decides visibility; onDraw reads them to pick colors and then reports the drawn
 * digit rectangles back to the ConfigManager. The first non-preview update also shifts the view
 * down once.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.DateUtil;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.HorizontalStyle4Utils;

/**
 * Date view of the forest style, drawn through HorizontalStyle4Utils.
 */
public class ForestDateView extends DateView {
    private static final String TAG = ForestDateView.class.getSimpleName();

    /**
     * Size of the empty Rect array sent when the date is hidden; its elements are all null.
     */
    private static final int TIME_LENGTH = 5;

    protected Context mContext;

    protected HnThemeInfo mThemeInfo;

    private boolean mIsPreview = false;

    private ClockHelper mClockHelper;

    /**
     * Guards the one-time top-margin shift so repeated updates do not add it again.
     */
    private boolean mIsMarginTranslated = false;

    public ForestDateView(Context context) {
        super(context);
        mContext = getContext();
    }

    public ForestDateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = getContext();
    }

    public ForestDateView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        mContext = getContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mClockHelper = new ClockHelper();
    }

    @Override
    protected void updateView(Context context, HnThemeInfo hnThemeInfo, boolean isPreview) {
        // Stored before the null check, so even a rejected update changes the preview flag onDraw
        // uses.
        mIsPreview = isPreview;
        if (context == null || hnThemeInfo == null) {
            return;
        }
        mContext = context;
        mThemeInfo = hnThemeInfo;
        boolean isShowDate = true;
        if (isPreview) {
            // Preview follows the theme's own flag; the live display follows the extra info and
            // stays shown when that is null.
            isShowDate = hnThemeInfo.isShowDate();
        } else {
            // Added once only. The first non-preview call moves the view down by
            // BASE_TRANSLATION_PX.
            ViewGroup.LayoutParams params = getLayoutParams();
            if (!mIsMarginTranslated && params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).topMargin += HorizontalStyle4Utils.BASE_TRANSLATION_PX;
                setLayoutParams(params);
                mIsMarginTranslated = true;
            }
            ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
            if (themeInfoExtra != null) {
                isShowDate = themeInfoExtra.isShowDateAndTime();
            }
        }
        HnLog.i(TAG, "updateView showDate:" + isShowDate);
        if (!isShowDate) {
            setVisibility(View.GONE);

            final Object tag = getTag();
            // Replaces the single-clock digit rectangles with nulls so the ConfigManager no longer
            // holds the positions of the hidden clock.
            if (tag instanceof ConfigManager) {
                ((ConfigManager) tag).setDigitalClockRect(new Rect[TIME_LENGTH],
                        false, false);
            }
        } else {
            setVisibility(View.VISIBLE);

            if (ApSolutionUtil.isSupportApSolution()) {
                // Redraws only on devices that support the AP solution; elsewhere the visibility
                // change alone triggers any redraw.
                invalidate();
            }
        }
        // Set whether the date is shown or hidden.
        setContentDescription(DateUtil.getDate(mContext, true, true));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        HnLog.i(TAG, "onLayout() changed: " + changed
                + ", l: " + left + ", t: " + top + ", r: " + right + ", b: " + bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int hourFontColor = Color.WHITE;
        int minFontColor = Color.WHITE;
        if (mThemeInfo != null) {
            hourFontColor = mThemeInfo.getFontColor();
            minFontColor = mThemeInfo.getTimeColor();
            // A time color of 0 falls back to the font color, so themes without a separate minute
            // color draw both parts the same.
            if (minFontColor == 0) {
                minFontColor = hourFontColor;
            }
        }

        // High-contrast text overrides any theme color with white.
        if (DisplayUtil.isHighTextContrast(mContext)) {
            hourFontColor = Color.WHITE;
            minFontColor = Color.WHITE;
        }
        final Object tag = getTag();
        if (tag instanceof ConfigManager) {
            ConfigManager configManager = (ConfigManager) tag;
            HorizontalStyle4Utils horizontalStyle4Utils = configManager.getHorizontalStyle4Utils();
            horizontalStyle4Utils.drawSingleClockTimeDate(mContext, canvas, width,
                    hourFontColor, minFontColor, mIsPreview);

            // The rectangles are read after drawing, so they match the layout just drawn.
            configManager.setDigitalClockRect(horizontalStyle4Utils.getClockNumberRectNew(
                    false, false), false, false);
        }
    }
}
