/*
 * Draws the art-signature date block. updateView takes the alignment and two colors for the theme
 * type from ArtSignatureManager, writes the colors into the theme info and then defers to the
 * parent. onDraw passes those colors, the saved alignment and the preview flag to a
 * DateViewPainter. After each draw, the painter's digit rectangles are pushed to a ConfigManager
 * when one is set as the view's tag.
 */
package com.hihonor.aod.artsignatures.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.artsignatures.utils.DateViewPainter;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.ui.widget.ForestDateView;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;

public class ArtSignatureDateView extends ForestDateView {
    private static final String TAG = "ArtSignatureDateView";

    // default
    private static final int DEFAULT_VALUE = ArtSignatureConstValues.DEFAULT_VALUE;

    private final DateViewPainter paint;
    private String alignment = "";
    private boolean mIsForPreview = false;

    public ArtSignatureDateView(Context context) {
        super(context);
        paint = new DateViewPainter(getContext());
    }

    public ArtSignatureDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new DateViewPainter(getContext());
    }

    public ArtSignatureDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new DateViewPainter(getContext());
    }

    @Override
    protected void updateView(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isForPreview) {
        // Without theme info nothing is stored, so the alignment keeps its previous value (empty
        // before the first call) and the parent update is skipped.
        if (hnThemeInfo == null) {
            return;
        }
        int type = hnThemeInfo.getType();
        HnLog.w(TAG, "type: " + type);
        alignment = ArtSignatureManager.getInstance().getSelectedAlignment(type, isForPreview);
        mIsForPreview = isForPreview;
        int timeColor = ArtSignatureManager.getInstance().getDateColor(type, isForPreview);
        int dateColor = ArtSignatureManager.getInstance().getNotificationColor(type, isForPreview);
        // The manager's date color is stored as the time color and its notification color as the
        // font color; onDraw reads the same two slots back, so the two places must change
        // together.
        hnThemeInfo.setTimeColor(timeColor);
        hnThemeInfo.setFontColor(dateColor);
        super.updateView(context, hnThemeInfo, isForPreview);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int timeColor = DEFAULT_VALUE;
        int dateColor = DEFAULT_VALUE;
        if (mThemeInfo != null) {
            timeColor = mThemeInfo.getTimeColor();
            dateColor = mThemeInfo.getFontColor();
        } else {
            HnLog.w(TAG, "mThemeInfo is null");
        }

        // High text contrast overrides any theme colors and sends -1 for both to the painter.
        if (DisplayUtil.isHighTextContrast(mContext)) {
            timeColor = DEFAULT_VALUE;
            dateColor = DEFAULT_VALUE;
        }

        paint.drawSingleClockTimeDate(canvas, measuredWidth, timeColor, dateColor, alignment, mIsForPreview);
        Object localObject = getTag();
        // Only the single-clock rectangles are reported, with both flags false; the location view
        // reports the dual-clock sets.
        if (localObject instanceof ConfigManager) {
            Rect[] rectsNew = paint.getClockNumberRectNew(measuredWidth, false, false);
            ((ConfigManager) localObject).setDigitalClockRect(rectsNew, false, false);
        }
    }


}
