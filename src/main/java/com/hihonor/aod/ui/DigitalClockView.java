/*
 * Fills a clock layout from the current time: a digit row handed to DigitalClockNumView, an
 * optional analog clock bitmap, a date line and an optional local-calendar date. In Chinese
 * locales the date line can carry a lunar or holiday suffix, and 12-hour mode adds am/pm labels.
 * onFinishInflate binds the children once, setClock does each refresh, and updateFontColor
 * recolours the text views. mCalendar is shared state: getTime sets it to now before the am/pm
 * text is read from it, and getDate resets it. setCalendar can swap in another calendar, whose
 * time zone then drives both the time and the date.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.android.text.format.DateFormatEx;
import com.hihonor.aod.R;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.ui.widget.TimeUtils;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.LocalCalendar;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigitalClockView extends RelativeLayout {
    /**
     * Two-digit zero padding used to build month-day keys such as "0105".
     */
    private static final String DATE_FORMAT = "%02d";

    private static final String TAG = "DigitalClockView";

    private HwTextView mAmPmLeftView;

    private HwTextView mAmPmView;

    private int mAnalogClockWidth;

    private HwImageView mAnalogView;

    private ClockHelper mClockHelper;

    // 拿到的mContext为当前view的context
    private Context mContext;

    private HwTextView mCurrentLocationView;

    private HwTextView mDateView;

    private int mDualAnalogClockWidth;

    private HwTextView mHomeLocationView;

    private DigitalClockNumView mTimeView;

    /**
     * Read once at inflation; it decides the date layout, the lunar suffix and the am/pm colour.
     */
    private boolean mIsChinese = false;

    private HwTextView mLocalDateView;

    /**
     * Shared by getTime, getDate and the am/pm lookup, and replaced by setCalendar.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * Set by each setClock call before getDate reads it.
     */
    private boolean mIsShowLunar = true;

    public DigitalClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DigitalClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalClockView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        mClockHelper = new ClockHelper();
        mIsChinese = MultiDpiUtil.isChinese(mContext);

        // Each child is kept only when its id resolves to the expected type, so a missing one
        // stays null.
        View timeView = findViewById(R.id.time_view);
        if (timeView instanceof DigitalClockNumView) {
            mTimeView = (DigitalClockNumView) timeView;
        }
        View analogClock = findViewById(R.id.analog_clock);
        if (analogClock instanceof HwImageView) {
            mAnalogView = (HwImageView) analogClock;
            // Both analog widths are read only when the analog view exists, because setClock only
            // uses them in that case.
            mAnalogClockWidth =
                    (int)
                            getContext()
                                    .getResources()
                                    .getDimension(R.dimen.anlog_clock_width);
            mDualAnalogClockWidth =
                    (int)
                            getContext()
                                    .getResources()
                                    .getDimension(R.dimen.dual_anlog_clock_width);
        }

        View dateView = findViewById(R.id.date_view);
        if (dateView instanceof HwTextView) {
            mDateView = (HwTextView) dateView;
        }
        View localDateView = findViewById(R.id.local_date_view);
        if (localDateView instanceof HwTextView) {
            mLocalDateView = (HwTextView) localDateView;
        }
        View amPmView = findViewById(R.id.am_pm_view);
        if (amPmView instanceof HwTextView) {
            mAmPmView = (HwTextView) amPmView;
        }
        View amPmViewLeft = findViewById(R.id.am_pm_view_left);
        if (amPmViewLeft instanceof HwTextView) {
            mAmPmLeftView = (HwTextView) amPmViewLeft;
        }
        View homeLocationView = findViewById(R.id.home_location_view);
        if (homeLocationView instanceof HwTextView) {
            mHomeLocationView = (HwTextView) homeLocationView;
        }
        View currentLocationView = findViewById(R.id.current_location_view);
        if (currentLocationView instanceof HwTextView) {
            mCurrentLocationView = (HwTextView) currentLocationView;
        }
        // With horizontal scrolling off, these texts wrap within their width instead of running on
        // in one line.
        setViewHorizontallyScroll(mDateView);
        setViewHorizontallyScroll(mLocalDateView);
        setViewHorizontallyScroll(mAmPmView);
        setViewHorizontallyScroll(mAmPmLeftView);
    }

    /**
     * Accepts null, since any of these children may be absent from the layout.
     */
    private void setViewHorizontallyScroll(HwTextView view) {
        if (view != null) {
            view.setHorizontallyScrolling(false);
        }
    }

    /**
     * Returns the country code of the configuration locale, such as "TH", or null when the
     * resources, configuration or locale are missing.
     */
    private String getLanguage() {
        Resources resource = mContext.getResources();
        String language = null;
        if (resource != null) {
            Configuration configuration = resource.getConfiguration();
            if (configuration != null) {
                Locale locale = configuration.locale;
                if (locale != null) {
                    language = locale.getCountry();
                }
            }
        }
        return language;
    }

    /**
     * get time or date,and set them.
     *
     * @param isShowLunar show Lunar
     * @param isShowLocalDate show LocalDate
     * @param dual dual
     * @param aodStyle style
     */
    public void setClock(
            boolean isShowLunar,
            boolean isShowLocalDate,
            boolean dual,
            int aodStyle,
            int textColorId) {
        mIsShowLunar = isShowLunar;
        // Called first so mCalendar holds the current time before the am/pm string is derived from
        // it below.
        String timeString = getTime();
        // for Thai in 24-hour format keep only the leading "hh:mm" part
        String language = getLanguage();
        if ("TH".equals(language)
                && DateFormatEx.is24HourFormat(mContext, OsUtils.getCurrentUser())) {
            // Trimmed and cut to its first five characters, so "14:30 x" becomes "14:30".
            timeString = timeString.trim().substring(0, "hh:mm".length());
        }
        if (mAnalogView != null) {
            int clockWidth;
            if (dual) {
                clockWidth = mDualAnalogClockWidth;
            } else {
                clockWidth = mAnalogClockWidth;
            }
            // getTime is called again for the analog face, so it rereads the clock and resets
            // mCalendar once more.
            Bitmap bitmap = UiUtils.drawAnalogClock(
                    mContext,
                    getTime(),
                    dual,
                    ThemeParserUtils.getChosenThemeInfo(getContext()),
                    true,
                    0);

            // Scaled to a square of the single or dual width, then tagged with the screen density
            // so the view does not rescale it again.
            bitmap = Bitmap.createScaledBitmap(bitmap, clockWidth, clockWidth, true);
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            bitmap.setDensity(displayMetrics.densityDpi);
            mAnalogView.setImageBitmap(bitmap);
        }
        if (mTimeView != null) {
            mTimeView.setTime(timeString, dual, aodStyle, textColorId);
        }
        // A special-type value of 1000 hides the date, local date and am/pm views; any other value
        // shows them.
        if (UiUtils.getSpTypeByAdapterItemType(aodStyle) == 1000) {
            mDateView.setVisibility(GONE);
        } else {
            mDateView.setVisibility(View.VISIBLE);
            String date = getDate();
            mDateView.setText(date);
        }
        if (mLocalDateView != null) {
            // Shown only when it is requested and the local calendar is enabled; the style check
            // below can still hide it.
            if (isShowLocalDate && LocalCalendar.isLocalCalenderOn(mContext)) {
                String date = LocalCalendar.getLocalCalender(getContext());
                HnLog.i(TAG, "LocalDateView with date is : " + date);
                mLocalDateView.setText(date);
                mLocalDateView.setVisibility(View.VISIBLE);
                if (UiUtils.getSpTypeByAdapterItemType(aodStyle)
                        == 1000) {
                    mLocalDateView.setVisibility(GONE);
                } else {
                    mLocalDateView.setVisibility(View.VISIBLE);
                }
            } else {
                mLocalDateView.setVisibility(View.GONE);
            }
        }
        if (mAmPmView != null && mAmPmLeftView != null) {
            // In 24-hour format both am/pm views are hidden; otherwise both get the same text, and
            // DigitalClockNumView.setTime has already shifted them.
            if (!DateFormatEx.is24HourFormat(mContext, OsUtils.getCurrentUser())) {
                String amPmString = TimeUtils.getAmPmString(getContext(), mCalendar, mClockHelper);
                mAmPmView.setText(amPmString);
                mAmPmLeftView.setText(amPmString);
                if (UiUtils.getSpTypeByAdapterItemType(aodStyle)
                        == 1000) {
                    mAmPmView.setVisibility(GONE);
                    mAmPmLeftView.setVisibility(GONE);
                } else {
                    mAmPmView.setVisibility(View.VISIBLE);
                    mAmPmLeftView.setVisibility(View.VISIBLE);
                }
            } else {
                mAmPmView.setVisibility(View.GONE);
                mAmPmLeftView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * updateFontColor.
     *
     * @param locationInfo locationInfo
     * @param style style
     */
    public void updateFontColor(LocationInfo locationInfo, int style) {
        int res = UiUtils.getCurrentColorValue(locationInfo,
                ThemeParserUtils.getChosenThemeInfo(getContext()));
        // -1 means no colour could be resolved and leaves every text view as it was.
        if (res == -1) {
            return;
        }
        mDateView.setTextColor(res);
        if (mLocalDateView != null) {
            mLocalDateView.setTextColor(res);
        }
        if (mAmPmView != null && mAmPmLeftView != null) {
            int amPmColor;
            // Chinese locales reuse the main text colour for am/pm; other locales get a colour
            // derived from location and style.
            if (mIsChinese) {
                amPmColor = res;
            } else {
                amPmColor = UiUtils.getCurrentColorValueAMPM(getContext(), locationInfo, style);
            }
            mAmPmView.setTextColor(amPmColor);
            mAmPmLeftView.setTextColor(amPmColor);
        }
        if (mHomeLocationView != null) {
            mHomeLocationView.setTextColor(res);
        }

        if (mCurrentLocationView != null) {
            mCurrentLocationView.setTextColor(res);
        }
    }

    private String getTime() {
        // Stores the current instant in mCalendar, then formats it with the user's time format in
        // mCalendar's time zone.
        long timeMillis = System.currentTimeMillis();
        mCalendar.setTimeInMillis(timeMillis);

        final String dateFormat = DateFormatEx.getTimeFormatString(mContext,
                OsUtils.getCurrentUser());
        TimeZone timeZone = mCalendar.getTimeZone();
        DateFormat df = new SimpleDateFormat(dateFormat);
        df.setTimeZone(timeZone);
        String time = df.format(mCalendar.getTime());
        if (DateFormatEx.is24HourFormat(mContext, OsUtils.getCurrentUser())) {
            return time;
        }
        // Time is coming out as 09 am,
        // remove the space and am pm data
        Pattern amPmPattern = Pattern.compile("\\D*(\\d+.\\d+).*");
        Matcher matcher = amPmPattern.matcher(time);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return time;
        }
    }

    /**
     * The new calendar's time zone is used by later getTime and getDate calls, which overwrite its
     * time.
     */
    public void setCalendar(Calendar calendar) {
        this.mCalendar = calendar;
    }

    /**
     * get Date or lunar to wrap Day of Month.
     *
     * @return date
     */
    private String getDate() {
        long timeMillis = System.currentTimeMillis();
        // DateUtils formats in the default zone, so the difference between the two zone offsets is
        // added first. For example, a UTC+8 calendar on a UTC device adds 8 hours and shows the
        // UTC+8 date.
        timeMillis += mCalendar.getTimeZone().getOffset(timeMillis)
                - TimeZone.getDefault().getOffset(timeMillis);
        // mCalendar itself keeps the unshifted current time.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        String date;
        if (mIsChinese) {
            // Chinese layout: abbreviated month and day with spaces removed, followed by the
            // weekday.
            date = DateUtils.formatDateTime(mContext, timeMillis,
                    DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR)
                    .replace(" ", "")
                    + DateUtils.formatDateTime(mContext, timeMillis, DateUtils.FORMAT_SHOW_WEEKDAY);
        } else {
            date = DateUtils.formatDateTime(mContext, timeMillis,
                    DateUtils.FORMAT_ABBREV_MONTH
                            | DateUtils.FORMAT_ABBREV_WEEKDAY
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_SHOW_WEEKDAY);
        }
        // append the lunar date for Chinese
        if (mIsChinese && mIsShowLunar && !"".equals(getLunar())) {
            // getLunar is evaluated twice, once to test for an empty result and once to append it
            // after two spaces.
            date += "  " + getLunar();
        }
        return date;
    }

    /**
     * get lunar date.
     *
     * @return data.
     */
    private String getLunar() {
        String result = "";
        String holidayCalendar = "";

        // Uses the default zone and today's date, not mCalendar, to pick the holiday or lunar day.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // A holiday name wins over the lunar date.
        holidayCalendar = getHolidayCalendar(currentMonth, currentDay);
        if (!"".equals(holidayCalendar)) {
            return holidayCalendar;
        }

        LunarCalendar lunarCalendar = new LunarCalendar(getContext());
        // The lunar month-day string is read only after getLunarDate has been given today's year,
        // month and day.
        lunarCalendar.getLunarDate(currentYear, currentMonth, currentDay);
        result = lunarCalendar.getChineseMonthDay();
        return result;
    }

    /**
     * get Holiday Calendar.
     *
     * @param currentMonth currentMonth.
     * @param currentDay currentDay.
     * @return Holiday Calendar.
     */
    private String getHolidayCalendar(int currentMonth, int currentDay) {
        int rid = 0;
        // Locale.US keeps the digits ASCII, so 5 January gives the key "0105" in any locale.
        String sMd =
                String.format(Locale.US, DATE_FORMAT, currentMonth)
                        + String.format(Locale.US, DATE_FORMAT, currentDay);

        String country = getContext().getResources().getConfiguration().locale.getCountry();
        try {
            // Taiwan locales use the TW holiday table; every other country uses the CN one.
            if ("TW".equals(country)) {
                rid = LunarCalendar.getTWHoliday(sMd);
            } else {
                rid = LunarCalendar.getCNHoliday(sMd);
            }
            // An id with no string resource, such as 0, throws Resources.NotFoundException, which
            // is mapped to "" and treated as no holiday.
            return getContext().getResources().getString(rid);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * Takes a dimension resource id and returns its size rounded to whole pixels.
     */
    private int changeDpSizeToPixel(int dp) {
        return mContext.getResources().getDimensionPixelSize(dp);
    }
}
