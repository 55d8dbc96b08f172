package com.hihonor.aod.ui;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * The Chinese lunar date of a Gregorian date, from the lunar year table of 1900 to 2100, and the
 * Gregorian holidays shown in its place.
 */
public class LunarCalendar {
    private static final String TAG = "LunarCalendar";

    private static final int MIN_YEAR = 1900;

    private static final int MAX_YEAR = 2100;

    /**
     * Gregorian 1900-01-31 is the first day of the first lunar month of 1900.
     */
    private static final LocalDate BASE_DATE = LocalDate.of(MIN_YEAR, 1, 31);

    /**
     * One entry per lunar year from 1900: bits 15..4 are months 1..12 (set = 30 days, clear = 29),
     * bits 3..0 the leap month (0 = none) and bit 16 the leap month's length (set = 30 days).
     */
    private static final int[] LUNAR_INFO = {
        0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
        0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
        0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
        0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
        0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
        0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
        0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
        0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
        0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
        0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
        0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
        0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
        0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
        0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
        0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
        0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
        0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
        0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
        0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
        0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
        0x0d520
    };

    private static final Map<String, Integer> CN_HOLIDAYS = new HashMap<>();

    private static final Map<String, Integer> TW_HOLIDAYS = new HashMap<>();

    static {
        CN_HOLIDAYS.put("0101", R.string.holiday_new_year);
        CN_HOLIDAYS.put("0214", R.string.holiday_valentine);
        CN_HOLIDAYS.put("0308", R.string.holiday_women);
        CN_HOLIDAYS.put("0312", R.string.holiday_arbor);
        CN_HOLIDAYS.put("0401", R.string.holiday_april_fools);
        CN_HOLIDAYS.put("0501", R.string.holiday_labour);
        CN_HOLIDAYS.put("0504", R.string.holiday_youth);
        CN_HOLIDAYS.put("0601", R.string.holiday_children);
        CN_HOLIDAYS.put("0801", R.string.holiday_army);
        CN_HOLIDAYS.put("0910", R.string.holiday_teachers);
        CN_HOLIDAYS.put("1001", R.string.holiday_national);
        CN_HOLIDAYS.put("1224", R.string.holiday_christmas_eve);
        CN_HOLIDAYS.put("1225", R.string.holiday_christmas);

        TW_HOLIDAYS.put("0101", R.string.holiday_new_year);
        TW_HOLIDAYS.put("0214", R.string.holiday_valentine);
        TW_HOLIDAYS.put("0228", R.string.holiday_peace_memorial);
        TW_HOLIDAYS.put("0308", R.string.holiday_women);
        TW_HOLIDAYS.put("0312", R.string.holiday_arbor);
        TW_HOLIDAYS.put("0401", R.string.holiday_april_fools);
        TW_HOLIDAYS.put("0404", R.string.holiday_children);
        TW_HOLIDAYS.put("0501", R.string.holiday_labour);
        TW_HOLIDAYS.put("0928", R.string.holiday_teachers);
        TW_HOLIDAYS.put("1010", R.string.holiday_national);
        TW_HOLIDAYS.put("1225", R.string.holiday_christmas);
    }

    private final Resources mResources;

    private boolean mIsValid;

    private int mLunarYear;

    private int mLunarMonth;

    private int mLunarDay;

    private boolean mIsLeapMonth;

    public LunarCalendar(Context context) {
        mResources = context.getResources();
    }

    /**
     * Works out the lunar date of a Gregorian date.
     *
     * @param year Gregorian year
     * @param month Gregorian month, 1 to 12
     * @param day day of the month
     * @return the lunar month and day text, "" for a date outside 1900-01-31 .. 2100
     */
    public String getLunarDate(int year, int month, int day) {
        setLunarDate(year, month, day);
        return getChineseMonthDay();
    }

    /**
     * Works out the lunar date of a Gregorian date and keeps it for the getters.
     *
     * @param year Gregorian year
     * @param month Gregorian month, 1 to 12
     * @param day day of the month
     */
    public void setLunarDate(int year, int month, int day) {
        mIsValid = false;
        long offset;
        try {
            offset = LocalDate.of(year, month, day).toEpochDay() - BASE_DATE.toEpochDay();
        } catch (DateTimeException e) {
            HnLog.e(TAG, "setLunarDate invalid date " + year + "-" + month + "-" + day);
            return;
        }
        if (offset < 0) {
            HnLog.w(TAG, "setLunarDate before the table: " + year);
            return;
        }
        int lunarYear = MIN_YEAR;
        while (lunarYear <= MAX_YEAR && offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        if (lunarYear > MAX_YEAR) {
            HnLog.w(TAG, "setLunarDate after the table: " + year);
            return;
        }
        int leapMonth = leapMonth(lunarYear);
        int lunarMonth = 1;
        boolean isLeap = false;
        while (true) {
            int length = isLeap ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonth);
            if (offset < length) {
                break;
            }
            offset -= length;
            // The leap month follows the ordinary month of the same number.
            if (!isLeap && lunarMonth == leapMonth) {
                isLeap = true;
            } else {
                isLeap = false;
                lunarMonth++;
            }
        }
        mLunarYear = lunarYear;
        mLunarMonth = lunarMonth;
        mLunarDay = (int) offset + 1;
        mIsLeapMonth = isLeap;
        mIsValid = true;
    }

    /**
     * @return the lunar day's name, e.g. the first day of a month
     */
    public String getChineseDay() {
        if (!mIsValid) {
            return "";
        }
        return mResources.getStringArray(R.array.lunar_days)[mLunarDay - 1];
    }

    /**
     * @return the lunar month and day, with the leap mark on a leap month
     */
    public String getChineseMonthDay() {
        if (!mIsValid) {
            return "";
        }
        return mResources.getString(R.string.lunar_month_day, getChineseMonth(), getChineseDay());
    }

    /**
     * @return the lunar date with its year in the sixty-year cycle, month and day
     */
    public String getChineseMonthDate() {
        if (!mIsValid) {
            return "";
        }
        // Lunar year 4 AD started the cycle, so (year - 4) % 10 is the stem and % 12 the branch.
        int cycle = mLunarYear - 4;
        String stem = mResources.getStringArray(R.array.lunar_stems)[cycle % 10];
        String branch = mResources.getStringArray(R.array.lunar_branches)[cycle % 12];
        return mResources.getString(R.string.lunar_year_date,
                mResources.getString(R.string.lunar_cyclic_year, stem, branch), getChineseMonthDay());
    }

    /**
     * @return the month's name on the first day of a lunar month, the day's name on other days
     */
    public String getSimplyChineseMonthDate() {
        if (!mIsValid) {
            return "";
        }
        return mLunarDay == 1 ? getChineseMonth() : getChineseDay();
    }

    /**
     * The Gregorian holiday on a date in mainland China.
     *
     * @param monthDay month and day as "MMDD", e.g. "1001"
     * @return the holiday's string resource id, 0 when the day has none
     */
    public static int getCNHoliday(String monthDay) {
        Integer resId = CN_HOLIDAYS.get(monthDay);
        return resId == null ? 0 : resId;
    }

    /**
     * The Gregorian holiday on a date in Taiwan.
     *
     * @param monthDay month and day as "MMDD", e.g. "1010"
     * @return the holiday's string resource id, 0 when the day has none
     */
    public static int getTWHoliday(String monthDay) {
        Integer resId = TW_HOLIDAYS.get(monthDay);
        return resId == null ? 0 : resId;
    }

    private String getChineseMonth() {
        String month = mResources.getStringArray(R.array.lunar_months)[mLunarMonth - 1];
        return mIsLeapMonth ? mResources.getString(R.string.lunar_leap_month, month) : month;
    }

    private static int yearDays(int year) {
        int days = 348;
        int info = LUNAR_INFO[year - MIN_YEAR];
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((info & bit) != 0) {
                days++;
            }
        }
        return days + leapDays(year);
    }

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }
}
