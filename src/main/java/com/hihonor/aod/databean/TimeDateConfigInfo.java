package com.hihonor.aod.databean;

import android.graphics.Rect;

import com.hihonor.aod.utils.HnLog;

/**
 * Record AOD digital clock Rect, analog clock Rect and other info.
 */
public class TimeDateConfigInfo {
    /**
     * Max clock number.
     */
    public static final int MAX_CLOCK_NUM = 2;

    /**
     * Index of base home clock.
     */
    public static final int CLOCK_HOME_INDEX = 0x0;

    /**
     * Index of base current home clock.
     */
    public static final int CLOCK_CURRENT_INDEX = 0x1;

    /**
     * Array length of analog clock rect.
     */
    public static final int ANALOG_CLOCK_RECT_LENGTH = 0x7;

    /**
     * Array length of number clock rect.
     */
    public static final int CLOCK_NUMBER_RECT_LENGTH = 0x5;

    /**
     * Index of digital clock hour high bit.
     */
    public static final int DIGITAL_CLOCK_HOUR_HIGH_BIT_INDEX = 0x0;

    /**
     * Index of digital clock hour low bit.
     */
    public static final int DIGITAL_CLOCK_HOUR_LOW_BIT_INDEX = 0x1;

    /**
     * Index of digital clock minute high bit.
     */
    public static final int DIGITAL_CLOCK_MINUTE_HIGH_BIT_INDEX = 0x2;

    /**
     * Index of digital clock minute low bit.
     */
    public static final int DIGITAL_CLOCK_MINUTE_LOW_BIT_INDEX = 0x3;

    /**
     * Index of dual digital clock hour high bit.
     */
    public static final int DUAL_DIGITAL_CLOCK_HOUR_HIGH_BIT_INDEX = CLOCK_NUMBER_RECT_LENGTH
            + DIGITAL_CLOCK_HOUR_HIGH_BIT_INDEX;

    /**
     * Index of dual digital clock hour low bit.
     */
    public static final int DUAL_DIGITAL_CLOCK_HOUR_LOW_BIT_INDEX = CLOCK_NUMBER_RECT_LENGTH
            + DIGITAL_CLOCK_HOUR_LOW_BIT_INDEX;

    /**
     * Index of dual digital clock minute high bit.
     */
    public static final int DUAL_DIGITAL_CLOCK_MINUTE_HIGH_BIT_INDEX = CLOCK_NUMBER_RECT_LENGTH
            + DIGITAL_CLOCK_MINUTE_HIGH_BIT_INDEX;

    /**
     * Index of dual digital clock minute low bit.
     */
    public static final int DUAL_DIGITAL_CLOCK_MINUTE_LOW_BIT_INDEX = CLOCK_NUMBER_RECT_LENGTH
            + DIGITAL_CLOCK_MINUTE_LOW_BIT_INDEX;

    /**
     * DEBUG is a constant false, so printRect logs nothing unless this is changed.
     */
    private static final boolean DEBUG = false;

    /**
     * Ten slots (2 x CLOCK_NUMBER_RECT_LENGTH 5). 0 to 4 hold the first clock and 5 to 9 the
     * second. For example, DUAL_DIGITAL_CLOCK_MINUTE_LOW_BIT_INDEX = 5 + 3 = 8.
     */
    private final Rect[] mTimeRect = new Rect[2 * CLOCK_NUMBER_RECT_LENGTH];

    /**
     * Fourteen slots (2 x ANALOG_CLOCK_RECT_LENGTH 7). 0 to 6 hold the first clock and 7 to 13 the
     * second.
     */
    private Rect[] mAnalogTimeRect = new Rect[2 * ANALOG_CLOCK_RECT_LENGTH];

    /**
     * Per-clock flags indexed by CLOCK_HOME_INDEX (0) and CLOCK_CURRENT_INDEX (1).
     */
    private boolean[] mIsThreeNumberClock = new boolean[MAX_CLOCK_NUM];

    private boolean[] mIsVerticalClock = new boolean[MAX_CLOCK_NUM];

    private Rect[] mDateRect = new Rect[MAX_CLOCK_NUM];

    private Rect mLunarDateRect = new Rect();

    private Rect mNotificationRect = new Rect();

    private Rect[] mLocationRect = new Rect[MAX_CLOCK_NUM];

    private final static String TAG = "TimeDateConfigInfo";

    /**
     * Current time.
     */
    private long mCurrentTime;

    /**
     * Home city time zone.
     */
    private int mTimeZone;

    /**
     * Current city time zone.
     */
    private int mSecondTimeZone;

    /**
     * Current city color id.
     */
    private int mCurrentColorFlag;

    /**
     * Home city color id.
     */
    private int mHomeColorFlag;

    /**
     * 12/24 hour.
     */
    private int mTimeFormat;

    /**
     * Whether the Home city and Current city is same.
     */
    private int mDualClock;

    /**
     * clock text height.
     */
    private int mClockTextHeight;

    /**
     * clock text width.
     */
    private int mClockTextWidth;

    /**
     * set AOD digital clock Rect.
     *
     * @param rect        digital clock rect
     * @param isClockDual this is dual city
     * @param isCurrent   this is current city
     */
    public void setDigitalClockRect(Rect[] rect, boolean isClockDual, boolean isCurrent) {
        // Exactly five rects are required. Any other length, or null, is logged and nothing
        // changes.
        if (rect == null || rect.length != CLOCK_NUMBER_RECT_LENGTH) {
            HnLog.e(TAG, "setDigitalClockRect() get invalid rect.");
            return;
        }
        // Only a dual clock that is not the current one goes to slots 5 to 9. Every other case,
        // including dual with isCurrent, overwrites slots 0 to 4.
        if (isClockDual && !isCurrent) {
            for (int i = 0; i < rect.length; i++) {
                setRect(mTimeRect, rect, i, CLOCK_NUMBER_RECT_LENGTH);
                printRect(mTimeRect, i, CLOCK_NUMBER_RECT_LENGTH);
            }
        } else {
            for (int i = 0; i < rect.length; i++) {
                setRect(mTimeRect, rect, i, 0);
                printRect(mTimeRect, i, 0);
            }
        }
    }

    /**
     * Get AOD digital clock Rect.
     *
     * @return digital clock rect
     */
    public Rect[] getDigitalClockRect() {
        // Slots never set stay empty in the internal array. The copy keeps all ten positions.
        return copyRect(mTimeRect);
    }

    /**
     * Returns a new array of copied Rects of the same length, so callers cannot change internal
     * state.
     */
    private Rect[] copyRect(Rect[] rects) {
        Rect[] mRects = new Rect[rects.length];
        for (int i = 0; i < rects.length; i++) {
            mRects[i] = new Rect(rects[i]);
        }
        return mRects;
    }

    /**
     * set AOD analog clock Rect.
     *
     * @param rect       analog clock rect
     * @param isCityDual homecity and currect city is same
     * @param isCurrent  this is current city
     */
    public void setAnalogClockRect(Rect[] rect, boolean isCityDual, boolean isCurrent) {
        // Exactly seven rects are required. Anything else is logged and ignored.
        if (rect == null || rect.length != ANALOG_CLOCK_RECT_LENGTH) {
            HnLog.e(TAG, "setAnalogClockRect() get invalid rect.");
            return;
        }
        // Same slot choice as the digital clock: only dual and not current uses slots 7 to 13.
        if (isCityDual && !isCurrent) {
            for (int i = 0; i < rect.length; i++) {
                setRect(mAnalogTimeRect, rect, i, ANALOG_CLOCK_RECT_LENGTH);
                printRect(mAnalogTimeRect, i, ANALOG_CLOCK_RECT_LENGTH);
            }
        } else {
            for (int i = 0; i < rect.length; i++) {
                setRect(mAnalogTimeRect, rect, i, 0);
                printRect(mAnalogTimeRect, i, 0);
            }
        }
    }

    /**
     * Get AOD analog clock Rect.
     *
     * @return analog clock rect
     */
    public Rect[] getAnalogClockRect() {
        return copyRect(mAnalogTimeRect);
    }

    /**
     * offset moves only the target slot. The source is always rect[i].
     */
    private void setRect(Rect[] rectRoot, Rect[] rect, int i, int offset) {
        rectRoot[i + offset] = new Rect(rect[i]);
    }

    private void printRect(Rect[] rectRoot, int i, int offset) {
        if (DEBUG) {
            HnLog.i(TAG, "rect[" + (i + offset) + "] : " + rectRoot[i]);
        }
    }

    /**
     * get IsThreeNumberClockFlag.
     *
     * @param index index
     * @return IsThreeNumberClockFlag
     */

    public boolean getIsThreeNumberClockFlag(int index) {
        // Valid indices are 0 and 1. Anything else returns false instead of throwing.
        if (index < mIsThreeNumberClock.length && index >= 0) {
            return mIsThreeNumberClock[index];
        } else {
            return false;
        }
    }

    /**
     * set IsThreeNumberClock
     *
     * @param value value
     * @param index index
     */

    public void setIsThreeNumberClock(boolean value, int index) {
        // An out-of-range index is ignored without any log.
        if (index < mIsThreeNumberClock.length && index >= 0) {
            mIsThreeNumberClock[index] = value;
        }
    }

    /**
     * set IsVerticalClockFlag.
     *
     * @param value value
     * @param index index
     */

    public void setIsVerticalClock(boolean value, int index) {
        // An out-of-range index is ignored, as in setIsThreeNumberClock.
        if (index < mIsVerticalClock.length && index >= 0) {
            mIsVerticalClock[index] = value;
        }
    }

    /**
     * get IsVerticalClockFlag.
     *
     * @param index index
     * @return IsVerticalClockFlag
     */

    public boolean getIsVerticalClockFlag(int index) {
        if (index < mIsVerticalClock.length && index >= 0) {
            return mIsVerticalClock[index];
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Only scalar fields are listed; no Rect is included.
        final StringBuilder builder = new StringBuilder();
        builder.append("Values -> mCurrentTime: ").append(mCurrentTime).append(", mTimeZone: ").
                append(mTimeZone).append(", mSecondTimeZone: ").append(mSecondTimeZone).
                append(", mCurrentColorFlag: ").append(mCurrentColorFlag).append(", mHomeColorFlag: ").
                append(mHomeColorFlag).append(", mTimeFormat: ").append(mTimeFormat).
                append(", mDualClock: ").append(mDualClock);
        builder.append(", mClockTextHeight: ").append(mClockTextHeight);
        builder.append(", mClockTextWidth: ").append(mClockTextWidth);
        return builder.toString();
    }

    /**
     * set AOD date Rect.
     *
     * @param rect       date rect
     * @param isCityDual homecity and currect city is same
     */
    public void setDateTrimRect(Rect rect, boolean isCityDual) {
        if (rect == null) {
            HnLog.e(TAG, "setDateTrimRect() get invalid rect.");
            return;
        }
        // Here isCityDual alone picks slot 1 (current). Unlike the clock setters, there is no
        // isCurrent argument.
        if (isCityDual) {
            mDateRect[CLOCK_CURRENT_INDEX] = new Rect(rect);
        } else {
            mDateRect[CLOCK_HOME_INDEX] = new Rect(rect);
        }
    }

    /**
     * get AOD date Rect.
     *
     * @return date rect
     */
    public Rect[] getDateTrimRect() {
        return copyRect(mDateRect);
    }

    /**
     * set AOD lunar date Rect.
     *
     * @param rect lunar date rect
     */
    public void setLunarDateTrimRect(Rect rect) {
        // Stores a copy, with no null check, unlike setDateTrimRect.
        mLunarDateRect = new Rect(rect);
    }

    /**
     * get AOD lunar date Rect.
     *
     * @return lunar date rect
     */
    public Rect getLunarDateTrimRect() {
        // Returns the stored instance, not a copy, so changes by the caller change this object.
        return mLunarDateRect;
    }

    /**
     * set AOD Notification Rect.
     *
     * @param rect notification rect
     */
    public void setNotificationTrimRect(Rect rect) {
        mNotificationRect = new Rect(rect);
    }

    /**
     * get AOD Notification Rect.
     *
     * @return Notification rect
     */
    public Rect getNotificationTrimRect() {
        // Returns the stored instance; callers share it.
        return mNotificationRect;
    }

    /**
     * set AOD Location Rect.
     *
     * @param rect       location rect
     * @param isCityDual homecity and currect city is same
     */
    public void setLocationTrimRect(Rect rect, boolean isCityDual) {
        // isCityDual true writes slot 1 (current), false writes slot 0 (home).
        if (rect == null) {
            HnLog.e(TAG, "setDateTrimRect() get invalid rect.");
            return;
        }
        if (isCityDual) {
            mLocationRect[CLOCK_CURRENT_INDEX] = new Rect(rect);
        } else {
            mLocationRect[CLOCK_HOME_INDEX] = new Rect(rect);
        }
    }

    /**
     * get AOD Location Rect.
     *
     * @return location rect
     */
    public Rect[] getLocationTrimRect() {
        return copyRect(mLocationRect);
    }
}
