/*
 * Shows today's date in three text fields: a year-and-month line, a day number and a weekday name.
 * All three are read from a CustTime that is set to the current instant when the view is built.
 * After inflation the child views are looked up and filled once. While the view is attached, a
 * receiver for Intent.ACTION_DATE_CHANGED resets that CustTime to the current time and fills the
 * same fields again. Every value shown comes from CustTime getters, so the text follows the device
 * default time zone as it was when the CustTime was created.
 */
package com.hihonor.aod.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * View that shows the current date.
 *
 */
public class CalendarView extends RelativeLayout {
    private static final String TAG = "CalendarView";
    private static final String SYSTEM_DEFAULT_FONT = "/system/fonts/HONORSansVFNormal.ttf";

    private HwTextView week;
    private HwTextView day;
    private HwTextView ym;

    /**
     * Holds the date being shown. It is created in the default time zone and reset to the current
     * time on each date-change broadcast.
     */
    private CustTime today = null;

    private Context mContext;

    /**
     * A fresh instance replaces this on every attach. It stays null until the first attach, which
     * the check in onDetachedFromWindow relies on.
     */
    private DateChangedReceiver receiver = null;

    /**
     * Constructor.
     * @param context context
     * @param attrs  attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // A null zone id makes CustTime use TimeZone.getDefault() as it is at this moment.
        today = new CustTime((String) null);
        today.set(CustTime.getCurrentMillis());
        // The receiver is registered in onAttachedToWindow and released in
        // onDetachedFromWindow.
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void initReceiver() {
        receiver = new DateChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // This registration must be paired with the unregisterReceiver call in
        // onDetachedFromWindow. Otherwise the context keeps holding this inner receiver and,
        // through it, the view.
        mContext.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The three views must exist before updateTime runs, which is why the first fill happens
        // here and not in the constructor.
        ym = (HwTextView) findViewById(R.id.small_month_new_widget_ym);
        day = (HwTextView) findViewById(R.id.small_month_new_widget_day);
        week = (HwTextView) findViewById(R.id.small_month_new_widget_week);
        // Only the day number gets the variable system font.
        day.setTypeface(createTypeface());
        updateTime();
    }

    private Typeface createTypeface() {
        Typeface.Builder builder = new Typeface.Builder(SYSTEM_DEFAULT_FONT);
        // Selects weight 800 on the font's 'wght' variation axis.
        final String weight = "'wght' 800";
        builder.setFontVariationSettings(weight);
        return builder.build();
    }

    // getWeekDay() returns 0 for Sunday through 6 for Saturday
    private String getWeek() {
        // Value 0 uses the calendar_week_7 string, and values 1 to 6 use the string with the same
        // number.
        switch (today.getWeekDay()) {
            case 0:
                return mContext.getString(R.string.calendar_week_7);
            case 1:
                return mContext.getString(R.string.calendar_week_1);
            case 2:
                return mContext.getString(R.string.calendar_week_2);
            case 3:
                return mContext.getString(R.string.calendar_week_3);
            case 4:
                return mContext.getString(R.string.calendar_week_4);
            case 5:
                return mContext.getString(R.string.calendar_week_5);
            case 6:
                return mContext.getString(R.string.calendar_week_6);
            default:
                return mContext.getString(R.string.calendar_week_6);
        }
    }

    private void updateTime() {
        // getMonth is zero-based, so one is added before display. Months 10 to 12 are written
        // without padding, while single-digit months get a space on each side. For example, month
        // index 2 gives the year, a space, the chinese_year text, " 3 " and then the chinese_month
        // text.
        if (today.getMonth() + 1 > 9) {
            ym.setText("" + today.getYear() + " " + mContext.getString(R.string.chinese_year)
                    + (today.getMonth() + 1) + mContext.getString(R.string.chinese_month));
        } else {
            ym.setText("" + today.getYear() + " " + mContext.getString(R.string.chinese_year)
                    + " " + (today.getMonth() + 1) + " " + mContext.getString(R.string.chinese_month));
        }
        day.setText("" + today.getMonthDay());
        week.setText(getWeek());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and that case is only logged.
        try {
            if (receiver != null) {
                mContext.unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "IllegalArgumentException receiver not register.");
        }
    }

    /**
     * Broadcast receiver for date change.
     */
    public class DateChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the clock again rather than using anything from the intent, then redraws all
            // three fields.
            today.set(CustTime.getCurrentMillis());
            updateTime(); // 更新时间
        }
    }
}
