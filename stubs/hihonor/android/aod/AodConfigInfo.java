package hihonor.android.aod;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AOD display framework's configuration: what the app hands the AOD hardware
 * with HwAodManagerEx.configAndStart / configAndUpdate.
 */
public class AodConfigInfo {
    public int mAODWorkMode;

    public int mIntelliSwitch;

    public int mFingerprintCount;

    public int mFingerprintMode;

    public int mForceUpdate;

    public String mStatusString;

    public String mChargeTips;

    public int mScreenMode;

    public int mIsTimeRefresh;

    public int mNotificationOffset;

    /** The areas of the clock parts, indexed as the theme package reads them. */
    public Rect[] mAodItemRect;

    public long mCurrentTime;

    /** Zone offsets in minutes. */
    public int mTimeZone;

    public int mSecondTimeZone;

    public int mTimeFormat;

    /** Non-zero for a dual clock. */
    public int mDualClock;

    public int mBufferWidth;

    public int mBufferHeight;

    public int mClockTextArrayAreaHeight;

    public int mClockTextWidth;

    /** The clock type that picks the trigger set. */
    public int mDisplayMode;

    public int mCurrentColorFlag;

    public int mHomeColorFlag;

    public int mVolumeType;

    public int mMaxVolume;

    public int mMinVolume;

    public int mCurrentVolume;

    public int mProtectVolume;

    private List<Trigger> mTriggers = new ArrayList<>();

    public boolean isDualClock() {
        return mDualClock != 0;
    }

    public void setTriggers(List<Trigger> triggers) {
        mTriggers = triggers;
    }

    public List<Trigger> getTriggers() {
        return mTriggers;
    }
}
