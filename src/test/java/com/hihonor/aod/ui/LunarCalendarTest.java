package com.hihonor.aod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.aod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    private final Resources mRes = mContext.getResources();

    @Test
    public void lunarDatesOfKnownDays() {
        String[] months = mRes.getStringArray(R.array.lunar_months);
        String[] days = mRes.getStringArray(R.array.lunar_days);
        LunarCalendar calendar = new LunarCalendar(mContext);

        // Lunar New Year 2024.
        assertEquals(mRes.getString(R.string.lunar_month_day, months[0], days[0]),
                calendar.getLunarDate(2024, 2, 10));
        // The first day of a month shows the month's name.
        assertEquals(months[0], calendar.getSimplyChineseMonthDate());
        // Mid-Autumn 2024: the 15th of the 8th month.
        calendar.setLunarDate(2024, 9, 17);
        assertEquals(days[14], calendar.getSimplyChineseMonthDate());
        // 2023 had a leap 2nd month, which began on 22 March.
        calendar.setLunarDate(2023, 3, 22);
        assertEquals(mRes.getString(R.string.lunar_month_day,
                mRes.getString(R.string.lunar_leap_month, months[1]), days[0]), calendar.getChineseMonthDay());
        // Before the table starts there is no lunar date.
        calendar.setLunarDate(1899, 6, 1);
        assertEquals("", calendar.getChineseMonthDay());
    }

    @Test
    public void holidaysFollowTheRegion() {
        assertNotEquals(0, LunarCalendar.getCNHoliday("1001"));
        assertEquals(0, LunarCalendar.getCNHoliday("1010"));
        assertNotEquals(0, LunarCalendar.getTWHoliday("1010"));
        assertEquals(0, LunarCalendar.getTWHoliday("0102"));
    }
}
