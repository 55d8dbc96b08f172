/*
 * A DateView variant whose gravity and colors come from the art signature settings for the theme
 * type and orientation. updateView sets gravity from the selected alignment, paints time and font
 * in the notification color, then hands over to DateView. getDate builds the date text and appends
 * an AM/PM marker only for Chinese with a 12-hour clock.
 */
package com.hihonor.aod.artsignatures.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.ui.widget.DateView;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.DateUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;

/**
 * simply DateView.
 */
class SimplyDateView extends DateView {
    private static final String TAG = "SimplyDateView";

    private static final String LANDSCAPE_RIGHT = "ic_landscape_aglin_right";

    private static final String LANDSCAPE_LEFT = "ic_landscape_aglin_left";

    private static final String VERTICAL_LEFT = "ic_portrait_aglin_left";

    private static final String VERTICAL_RIGHT = "ic_portrait_aglin_right";

    private static final String VERTICAL_MIDDLE = "ic_portrait_aglin_middle";

    public SimplyDateView(Context context) {
        super(context);
    }

    public SimplyDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplyDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isLandscape) {
        // A null theme leaves the view unchanged, and super.updateView is not called.
        if (hnThemeInfo == null) {
            return;
        }
        int type = hnThemeInfo.getType();
        HnLog.i(TAG, "type: " + type);
        int notificationColor = ArtSignatureManager.getInstance().getNotificationColor(type, isLandscape);
        String alignment = ArtSignatureManager.getInstance().getSelectedAlignment(type, isLandscape).intern();
        // Landscape-left and all three portrait alignments, including right and middle, use start
        // gravity. Only landscape-right uses end gravity, and any other string centers the text.
        switch (alignment) {
            case LANDSCAPE_LEFT:
            case VERTICAL_LEFT:
            case VERTICAL_RIGHT:
            case VERTICAL_MIDDLE:
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case LANDSCAPE_RIGHT:
                setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                setGravity(Gravity.CENTER);
                break;
        }
        // Both colors are written into the theme object before super.updateView, so the parent
        // renders with the notification color.
        hnThemeInfo.setTimeColor(notificationColor);
        hnThemeInfo.setFontColor(notificationColor);
        super.updateView(context, hnThemeInfo, isLandscape);
    }

    @Override
    protected String getDate(Context context, boolean isLandScape, AodPreferenceManager.HnThemeInfo themeInfo) {
        String dayOfWeek = DateUtil.getDate(context, false, !mIsHomeDate, true);
        // A Chinese locale with a 12-hour clock yields the date, a space and the AM/PM string. Any
        // other locale, or a 24-hour clock, returns the date alone.
        if (!MultiDpiUtil.isChinese(context) || DateUtil.is24HourFormat(context)) {
            return dayOfWeek;
        }
        return dayOfWeek + " " + DateUtil.getAmPmString(context, !mIsHomeDate);
    }
}
