/*
 * Shows today's date as weekday, day number, month and year text fields. The month and weekday
 * names come from Android's DateFormat applied to a fresh java.util.Calendar, while the year and
 * day number are read from a CustTime. Inflation looks up the views and fills them once. While the
 * view is attached, a receiver for Intent.ACTION_DATE_CHANGED resets the CustTime to the current
 * time and refills every field. Spacing and comma placement change when the layout direction is
 * right-to-left.
 */
package com.hihonor.aod.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;

/**
 * View that shows the current date.
 *
 */
public class CalendarViewEn extends RelativeLayout {
    private static final String TAG = "CalendarView";
    private static final String SYSTEM_DEFAULT_FONT = "/system/fonts/HONORSansVFNormal.ttf";

    private HwTextView week;
    private HwTextView day;
    private HwTextView month;
    private HwTextView year;

    private CustTime today = null;

    private Context mContext;

    private DateChangedReceiver receiver = null;

    /**
     * DateFormat pattern that produces the localized month name.
     */
    private CharSequence monthFormat = "LLL";

    /**
     * DateFormat pattern that produces the localized weekday name.
     */
    private CharSequence weekFormat = "c";

    /**
     * Constructor.
     * @param context context
     * @param attrs  attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public CalendarViewEn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        today = new CustTime((String) null);
        today.set(CustTime.getCurrentMillis());
    }

    public CalendarViewEn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarViewEn(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void initReceiver() {
        receiver = new DateChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mContext.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initReceiver();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        week = (HwTextView) findViewById(R.id.small_month_new_widget_week_en);
        month = (HwTextView) findViewById(R.id.small_month_new_widget_m_en);
        year = (HwTextView) findViewById(R.id.small_month_new_widget_y_en);
        day = (HwTextView) findViewById(R.id.small_month_new_widget_day);
        // Only the day number uses the weight-800 variable font.
        day.setTypeface(createTypeface());
        updateTime();
    }

    private Typeface createTypeface() {
        Typeface.Builder builder = new Typeface.Builder(SYSTEM_DEFAULT_FONT);
        final String weight = "'wght' 800";
        builder.setFontVariationSettings(weight);
        return builder.build();
    }

    private void updateTime() {
        // Month and weekday come from this new Calendar at call time. Year and day come from
        // today, which is only refreshed by the constructor and the date-change receiver.
        Calendar cl = Calendar.getInstance();
        String mv = (String) DateFormat.format(monthFormat, cl);
        String wv = (String) DateFormat.format(weekFormat, cl);
        // In left-to-right text the comma follows the weekday. In right-to-left text it follows
        // the month instead, and every piece gets a leading space.
        if (UiUtils.isRTL(getContext())) {
            week.setText(" " + wv);
            month.setText(" " + mv + ",");
            year.setText(" " + today.getYear());
        } else {
            week.setText(wv + ", ");
            month.setText(" " + mv);
            year.setText(" " + today.getYear());
        }
        day.setText("" + today.getMonthDay());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // receiver stays null until the first attach, so a detach before any attach skips the
            // unregister call.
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
            // Resets today so that the year and day number agree with the month and weekday that
            // updateTime reads from its new Calendar.
            today.set(CustTime.getCurrentMillis());
            updateTime(); // 更新时间
        }
    }
}
