/*
 * Draws the location clock of the forest dual clock onto its canvas through the
 * HorizontalStyle4Utils instance held by the ConfigManager stored as the view tag. updateContent
 * stores the theme and preview flag and decides visibility; onDraw picks colors, chooses a layout
 * with or without AM/PM, and then reports both dual-clock digit rectangles back to the
 * ConfigManager. The first non-preview update shifts the view down once.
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

import com.hihonor.android.text.format.DateFormatEx;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.HorizontalStyle4Utils;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Location time view of the forest dual clock, drawn through HorizontalStyle4Utils.
 */
public class ForestLocationView extends HwTextView implements ICustomWidget {
    private static final String TAG = ForestLocationView.class.getSimpleName();

    /**
     * Size of the empty Rect arrays sent when the view is hidden; each element is null.
     */
    private static final int TIME_LENGTH = 5;

    private static final int DEFAULT_COLOR = Color.WHITE;

    protected Context mContext;

    protected HnThemeInfo mThemeInfo;

    private boolean mIsForPreview = false;

    /**
     * Guards the one-time top-margin shift so later updates do not add it again.
     */
    private boolean mIsMarginTranslated = false;

    public ForestLocationView(Context context) {
        super(context);
        mContext = getContext();
    }

    public ForestLocationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = getContext();
    }

    public ForestLocationView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        mContext = getContext();
    }

    @Override
    public boolean updateContent(Context context, HnThemeInfo hnThemeInfo,
            boolean isPreview, boolean isAnimation, boolean isFromTheme,
            boolean isNeedAnimation) {
        // A null theme returns false before any state changes; every other call returns true.
        if (hnThemeInfo == null) {
            return false;
        }

        mThemeInfo = hnThemeInfo;
        mIsForPreview = isPreview;
        boolean isShowDate = true;
        if (isPreview) {
            // Preview follows the theme's date flag; otherwise the extra info decides, and a null
            // extra keeps the view shown.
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
        if (!isShowDate) {
            setVisibility(View.GONE);
            final Object tag = getTag();
            if (tag instanceof ConfigManager) {
                ConfigManager configManager = (ConfigManager) tag;
                // Both dual-clock slots, (true, true) and (true, false), are cleared, matching the
                // two slots onDraw fills.
                configManager.setDigitalClockRect(new Rect[TIME_LENGTH], true, true);
                configManager.setDigitalClockRect(new Rect[TIME_LENGTH], true, false);
            }
        } else {
            setVisibility(View.VISIBLE);

            if (ApSolutionUtil.isSupportApSolution()) {
                // Redraws only on devices that support the AP solution.
                invalidate();
            }
        }

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        HnLog.i(TAG, "onLayout() changed: "
                + changed + ", l: " + left + ", t: " + top + ", r: " + right + ", b: " + bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int hourFontColor = DEFAULT_COLOR;
        int minFontColor = DEFAULT_COLOR;
        if (mThemeInfo != null) {
            hourFontColor = mThemeInfo.getFontColor();
            minFontColor = mThemeInfo.getTimeColor();
            // A time color of 0 falls back to the font color.
            if (minFontColor == 0) {
                minFontColor = hourFontColor;
            }
        }

        // High-contrast text forces white on both parts.
        if (DisplayUtil.isHighTextContrast(mContext)) {
            hourFontColor = DEFAULT_COLOR;
            minFontColor = DEFAULT_COLOR;
        }
        final Object tag = getTag();
        if (tag instanceof ConfigManager) {
            ConfigManager configManager = (ConfigManager) tag;
            HorizontalStyle4Utils horizontalStyle4Utils = configManager.getHorizontalStyle4Utils();
            // A Chinese locale or 24-hour format for the current user selects the layout without
            // AM/PM; otherwise the AM/PM layout is drawn.
            if (MultiDpiUtil.isChinese(mContext) || DateFormatEx.is24HourFormat(mContext,
                    OsUtils.getCurrentUser())) {
                horizontalStyle4Utils.drawNoAmPmDualClockLocationTime(mContext, canvas, width,
                        hourFontColor, minFontColor, mIsForPreview);
            } else {
                horizontalStyle4Utils.drawDualClockLocationTime(mContext, canvas, width,
                        hourFontColor, minFontColor, mIsForPreview);
            }
            // Read after drawing, so both rectangle sets match the layout just drawn.
            configManager.setDigitalClockRect(horizontalStyle4Utils
                    .getClockNumberRectNew(true, true), true, true);
            configManager.setDigitalClockRect(horizontalStyle4Utils
                    .getClockNumberRectNew(true, false), true, false);
        }
    }
}
