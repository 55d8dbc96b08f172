/*
 * Draws the dual-clock location time for the art signature. updateContent takes the alignment and
 * colors for the theme type from ArtSignatureManager and stores the colors in the theme info
 * before the parent update. It also saves the alignment and preview state for onDraw. onDraw picks
 * one of two DateViewPainter routines by locale and hour format, then reports two sets of digit
 * rectangles to the ConfigManager held in the tag, if there is one.
 */
package com.hihonor.aod.artsignatures.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.hihonor.android.text.format.DateFormatEx;
import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.artsignatures.utils.DateViewPainter;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.ui.widget.ForestLocationView;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;

public class ArtSignatureLocationView extends ForestLocationView {
    private static final String TAG = "ArtSignatureLocationView";

    private static final int DEFAULT_VALUE = ArtSignatureConstValues.DEFAULT_VALUE;
    private final DateViewPainter paint;
    /**
     * Null until the first updateContent with theme info; onDraw passes it to the painter as it
     * is.
     */
    private String alignment;
    private boolean mIsForPreview = false;

    public ArtSignatureLocationView(Context context) {
        super(context);
        paint = new DateViewPainter(getContext());
    }

    public ArtSignatureLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new DateViewPainter(getContext());
    }

    public ArtSignatureLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new DateViewPainter(getContext());
    }

    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo,
                                 boolean isForPreview, boolean differentLayout,
                                 boolean isForBlack, boolean isForFaceUnlock) {
        // A null theme info returns false without touching the stored alignment or preview flag.
        if (hnThemeInfo == null) {
            return false;
        }
        int type = hnThemeInfo.getType();
        HnLog.i(TAG, "type: " + type);
        alignment = ArtSignatureManager.getInstance().getSelectedAlignment(type, isForPreview);
        mIsForPreview = isForPreview;
        int loctionColor = ArtSignatureManager.getInstance().getDateColor(type, isForPreview);
        int notificationColor = ArtSignatureManager.getInstance().getNotificationColor(type, isForPreview);
        // The location color comes from the manager's date color and goes into the time-color
        // slot; the notification color goes into the font-color slot, and onDraw reads both slots
        // back.
        hnThemeInfo.setTimeColor(loctionColor);
        hnThemeInfo.setFontColor(notificationColor);
        return super.updateContent(context, hnThemeInfo, isForPreview, differentLayout, isForBlack, isForFaceUnlock);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        // Unlike the date view, a missing mThemeInfo is not logged; the -1 defaults are used
        // silently.
        int timeColor = DEFAULT_VALUE;
        int dateColor = DEFAULT_VALUE;
        if (mThemeInfo != null) {
            timeColor = mThemeInfo.getTimeColor();
            dateColor = mThemeInfo.getFontColor();
        }
        if (DisplayUtil.isHighTextContrast(mContext)) {
            timeColor = DEFAULT_VALUE;
            dateColor = DEFAULT_VALUE;
        }
        // drawDualClockLocationTime is used only when the locale is not Chinese and the current
        // user's clock is 12-hour. For example, an English locale with a 12-hour clock takes the
        // first branch, while an English locale with a 24-hour clock, or any Chinese locale, takes
        // the no-AM/PM branch.
        if (!MultiDpiUtil.isChinese(this.mContext)
                && !DateFormatEx.is24HourFormat(this.mContext,
                OsUtils.getCurrentUser())) {
            paint.drawDualClockLocationTime(canvas, measuredWidth, timeColor, dateColor,
                    alignment, mIsForPreview);
        } else {
            paint.drawNoAmPmDualClockLocationTime(canvas, measuredWidth, timeColor, dateColor,
                    alignment, mIsForPreview);
        }
        Object object = this.getTag();
        if (object instanceof ConfigManager) {
            ConfigManager configManager = (ConfigManager) object;
            // Both dual-clock rectangle sets come from the same width and are stored under
            // matching flag pairs, first (true, true) and then (true, false), so the compute and
            // store calls must stay paired.
            Rect[] rects = paint.getClockNumberRectNew(measuredWidth, true, true);
            configManager.setDigitalClockRect(rects, true, true);
            Rect[] rectNew = paint.getClockNumberRectNew(measuredWidth, true, false);
            configManager.setDigitalClockRect(rectNew, true, false);
        }
    }
}
