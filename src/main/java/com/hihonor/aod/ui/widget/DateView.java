/*
 * Text view that shows the date for either the device's time zone or the home time zone, chosen by
 * a layout attribute. A caller drives it through updateContent, which stores the theme and calls
 * updateView. updateView decides visibility, refreshes the calendar, builds the text through
 * DateUtil, then applies color and size. After each layout, a ConfigManager set as the view's tag
 * receives the view's on-screen bounds with the home-date flag.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.DateUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date TextView
 *
 */
public class DateView extends HwTextView implements ICustomWidget {
    private static final String TAG = "DateView";

    /**
     * Starting value for the screen-location array; getLocationOnScreen overwrites both entries.
     */
    private static final int INVALID_CLOCK_VALUE = -100;

    /**
     * Replaced by a home-time-zone calendar in updateCalendar and shared with DateUtil through
     * setCalendar.
     */
    protected Calendar mCalendar = Calendar.getInstance();

    protected boolean mIsHomeDate = false; // the date shown in the home time zone
    protected boolean mIsShowLunar = true;

    private AodPreferenceManager.HnThemeInfo mThemeInfo;

    private boolean mIsChinese = false;
    private boolean mIsPreview = false;

    /**
     * The context-only constructor skips initAttrs, so lunar display stays on and the home-date
     * flag stays off.
     */
    public DateView(Context context) {
        super(context);
        initView(context);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initView(context);
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        HnLog.i(TAG, "onFinishInflate() appToken: " + getApplicationWindowToken()
                + ", windowToken: " + getWindowToken());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HnLog.i(TAG, "onAttachedToWindow() appToken: " + getApplicationWindowToken()
                + ", windowToken: " + getWindowToken());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Object tag = getTag();
        // Only a ConfigManager tag receives the bounds; any other tag, or none, skips the report.
        if (tag instanceof ConfigManager) {
            Rect dateTrimRect = calcDateTrimRect();
            HnLog.i(TAG, "onLayout changed:" + changed + ", l:" + l + ", t:" + t + ", r:" + r
                    + ", b: " + b + "DateRect:" + dateTrimRect);
            ((ConfigManager) tag).setDateTrimRect(dateTrimRect, mIsHomeDate);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateView);
        // Index 1 is the lunar flag, default true; index 0 is the home-date flag, default false.
        boolean isShowLunar = a.getBoolean(1, true);
        boolean isHomeDate = a.getBoolean(0, false);
        HnLog.i(TAG, "initAttrs() isShowLunar: " + isShowLunar + ", isHomeDate: " + isHomeDate);
        mIsShowLunar = isShowLunar;
        mIsHomeDate = isHomeDate;
        a.recycle();
    }

    private void initView(Context context) {
        setHorizontallyScrolling(false);
        mIsChinese = MultiDpiUtil.isChinese(context);
    }

    @Override
    public boolean updateContent(
            Context context,
            AodPreferenceManager.HnThemeInfo themeInfo,
            boolean isPreview,
            boolean isTextSizeUpdated,
            boolean isUpdateTextColor,
            boolean isSubPanel) {
        // The preview flag and theme are stored before the null check, so they are kept even when
        // a null context makes this return false.
        mIsPreview = isPreview;
        mThemeInfo = themeInfo;
        if (context == null) {
            return false;
        }
        updateView(context, themeInfo, isPreview);
        return true;
    }

    protected void updateView(
            Context context, AodPreferenceManager.HnThemeInfo themeInfo, boolean isPreview) {
        if (context == null || themeInfo == null) {
            return;
        }

        // Defaults to shown. In preview the theme's own date flag decides; outside preview, a
        // theme without extra info still shows the date.
        boolean showDateAndTime = true;
        if (isPreview) {
            showDateAndTime = themeInfo.isShowDate();
            HnLog.i(TAG, "updateView1 showDate:" + showDateAndTime);
        } else {
            ThemeInfoExtra infoExtra = themeInfo.getInfoExtra();
            if (infoExtra != null) {
                showDateAndTime = infoExtra.isShowDateAndTime();
                HnLog.i(TAG, "updateView2 showDate:" + showDateAndTime);
            }
        }
        // A hidden view returns before any text, color or size work, so its text keeps the last
        // value set.
        if (!showDateAndTime) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        LocationManager manager = LocationManager.getInstance(context);
        LocationInfo info = manager.getLocationInfo();
        boolean dualClockEnabled = LocationManager.getInstance(context).isDualClock();
        // Runs before getDate, so any home-zone calendar is already handed to DateUtil when the
        // text is built.
        updateCalendar(info);
        String date = getDate(context, dualClockEnabled, themeInfo);
        setText(date);

        TimeUtils.setTextViewColor(context, this, themeInfo);
        updateTextSize();
        // The displayed string also serves as the accessibility description.
        setContentDescription(date);
    }

    private void updateCalendar(LocationInfo info) {
        // Only home-date views change the calendar, and only when a home zone is known; otherwise
        // the previous calendar stays. The location info is read only in this branch.
        if (mIsHomeDate) {
            TimeZone homeTimeZone = info.getHomeTimeZone();
            if (homeTimeZone != null) {
                mCalendar = Calendar.getInstance(homeTimeZone);
                DateUtil.setCalendar(this.mCalendar);
            }
        }
    }

    protected String getDate(
            Context context, boolean dualClockEnabled, AodPreferenceManager.HnThemeInfo themeInfo) {
        String dateStr = DateUtil.getDate(context, mIsShowLunar, !mIsHomeDate);
        if (themeInfo == null) {
            return dateStr;
        }
        // Theme type 1000 always gets the plain date string with no AM/PM suffix.
        if (themeInfo.getType() == 1000) {
            return dateStr;
        }
        if (mIsChinese) {
            // The suffix needs a Chinese locale, 12-hour format and dual clock all at once; it is
            // appended after a single space.
            if (!DateUtil.is24HourFormat(context) && dualClockEnabled) {
                dateStr = dateStr + " " + DateUtil.getAmPmString(context, !mIsHomeDate);
            }
        }
        return dateStr;
    }

    private Rect calcDateTrimRect() {
        int[] location = {INVALID_CLOCK_VALUE, INVALID_CLOCK_VALUE};
        getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Bounds are in screen coordinates: a view at (40, 200) that is 300 by 50 gives Rect(40,
        // 200, 340, 250).
        int right = left + getWidth();
        int bottom = top + getHeight();
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void updateTextSize() {
        // Two tests pick one of four sizes. The outward-fold sub screen with dual clock chooses
        // the _sub dimensions. isUpdateInfoTextSize chooses the full-screen label size over the
        // dual-clock home size.
        if (ScreenParaUtils.isOutwardFoldSub()
                && LocationManager.getInstance(getContext()).isDualClock()) {
            // Reads mThemeInfo stored by updateContent, not the theme passed to updateView; a null
            // theme falls back to the dual-clock size.
            if (mThemeInfo != null
                    && UiUtils.isUpdateInfoTextSize(getContext(), mThemeInfo.getType())) {
                setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getContext()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.location_label_text_full_screen_size_sub));
            } else {
                setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getContext()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.dual_clock_home_location_view_text_size_sub));
            }
        } else {
            if (mThemeInfo != null
                    && UiUtils.isUpdateInfoTextSize(getContext(), mThemeInfo.getType())) {
                setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getContext()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.location_label_text_full_screen_size));
            } else {
                setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getContext()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.dual_clock_home_location_view_text_size));
            }
        }
    }
}
