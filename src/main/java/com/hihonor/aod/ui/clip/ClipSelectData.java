package com.hihonor.aod.ui.clip;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.utils.HnLog;

/**
 * Maps pixel positions on the frame strip to video time, and from that derives the range of
 * selected frames.
 */
public class ClipSelectData {
    public static final int MAX_SELECT_IMG = 6;

    public static final int MAX_FRAME_TIME = 3000;

    public static final float MIN_FRAME_TIME = 100f;

    public static final float MIN_FRAME_SECOND = 0.1f;

    public static final float FLOAT_UNIT = 1.0f;

    public static final int SINGLE_FRAME_MAX_DURATION = 3000;

    private static final String TAG = "ClipData";

    private ThemeInfoExtra mInfoExtra;

    private float mTimeToDistance;

    private int[] mSelectArea = new int[2];

    protected int[] mSelectFrame = new int[2];

    private float mSelectTime;

    private float mOneDurationTime;

    private int mListStartPosition;

    private int mDistanceUnit;

    private DataChangeListener mDataChangeListener;

    public float getOneDurationTime() {
        return mOneDurationTime;
    }

    public void setOneDurationTime(float oneDurationTime) {
        mOneDurationTime = oneDurationTime;
    }

    public float getTimeToDistance() {
        return mTimeToDistance;
    }

    public ThemeInfoExtra getInfoExtra() {
        return mInfoExtra;
    }

    /**
     * setting select area data change listener
     *
     * @param dataChangeListener listener of data changing
     */
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        mDataChangeListener = dataChangeListener;
    }

    /**
     * data to adjust select area in timeline
     *
     * @param context to get resources
     * @param infoExtra to get video detail information
     */
    public ClipSelectData(Context context, ThemeInfoExtra infoExtra) {
        Resources resources = context.getResources();
        mDistanceUnit = resources.getDimensionPixelSize(R.dimen.clip_img_item_width);
        mInfoExtra = infoExtra;
        initTimeToDistance();
    }

    /**
     * mTimeToDistance is video time per pixel. With more than 6 frames, 6 item widths cover at
     * most 3000 of video time. For example, duration 9000 and item width 100 px give (3000 / 6) =
     * 500 by integer division, so 5 per pixel. With 6 frames or fewer, each frame gets one item
     * width.
     */
    private void initTimeToDistance() {
        if (mInfoExtra.getFramesNum() > MAX_SELECT_IMG) {
            if (mInfoExtra.getVideoDuration() > MAX_FRAME_TIME) {
                mTimeToDistance = (MAX_FRAME_TIME / MAX_SELECT_IMG)
                        * FLOAT_UNIT / mDistanceUnit;
            } else {
                mTimeToDistance = mInfoExtra.getVideoDuration()
                        * FLOAT_UNIT / MAX_SELECT_IMG / mDistanceUnit;
            }
        } else {
            mTimeToDistance = mInfoExtra.getVideoDuration() * FLOAT_UNIT / mInfoExtra.getFramesNum()
                    / mDistanceUnit;
        }
        HnLog.i(TAG, "timeToDistance = " + mTimeToDistance);
    }

    /**
     * setting select area data
     *
     * @param start start position of area
     * @param end end position of area
     */
    public void setSelectArea(int start, int end) {
        mSelectArea[0] = start;
        mSelectArea[1] = end;
    }

    /**
     * setting start position of data
     *
     * @param listStartPosition position of area
     */
    public void setListStartPosition(int listStartPosition) {
        mListStartPosition = listStartPosition;
    }

    /**
     * calculate select frame number of video, and time duration for video
     *
     * @param refreshPointer need moving pointer
     * @param isDrag passed on to the listener
     */
    public void countSelectFrames(boolean refreshPointer, boolean isDrag) {
        if (mInfoExtra == null || mInfoExtra.getFramesNum() == 0) {
            HnLog.w(TAG, "mInfoExtra is empty");
            return;
        }
        // Positions are measured from the list start. abs keeps the times non-negative whichever
        // side of the start the area lies.
        float left = Math.abs(mTimeToDistance * (mSelectArea[0] - mListStartPosition));
        float right = Math.abs(mTimeToDistance * (mSelectArea[1] - mListStartPosition));
        float oneFrameTime = mInfoExtra.getVideoDuration() * FLOAT_UNIT / mInfoExtra.getFramesNum();
        setOneDurationTime(oneFrameTime);
        mSelectTime = right - left;
        // A zero-width area still counts as one frame's time, so the selection is never empty.
        if (mSelectTime == 0) {
            mSelectTime = oneFrameTime;
        }
        mSelectFrame[0] = (int) Math.floor(left / oneFrameTime);
        mSelectFrame[1] = (int) Math.floor(right / oneFrameTime);
        // When the right edge falls on a frame boundary, the end index is exclusive. For
        // example, frame time 500, left 0 and right 1000 give frames 0..1 rather than 0..2.
        if (right % oneFrameTime == 0) {
            mSelectFrame[1]--;
        }
        // Keeps end >= start and no later than the last frame index.
        if (mSelectFrame[1] < mSelectFrame[0]) {
            mSelectFrame[1] = mSelectFrame[0];
        }
        if (mSelectFrame[1] > mInfoExtra.getFramesNum() - 1) {
            mSelectFrame[1] = mInfoExtra.getFramesNum() - 1;
        }
        // The listener is told only when refreshPointer is set, so countPointerIndex can recompute
        // without notifying.
        if (refreshPointer && mDataChangeListener != null) {
            mDataChangeListener.onSelectDataChanged(isDrag);
        }
    }

    /**
     * find  time-need-show and settting,
     * and tell timeline when to change indicator position
     *
     * @param position left of one frame in select area list
     */
    public void countPointerIndex(int position) {
        HnLog.i(TAG, "position,listStart = " + position + "," + mListStartPosition);
        // This local int shadows the field and comes from getOneFrameDuration, not from the float
        // set in countSelectFrames.
        int mOneDurationTime = mInfoExtra.getOneFrameDuration();
        // Must run before the clamp below so mSelectFrame reflects the current area.
        countSelectFrames(false, false);
        int pointerIndex = (int) Math.floor((double) (mTimeToDistance
                * Math.abs(position - mListStartPosition)) / mOneDurationTime);
        // The pointer is clamped into the selected frame range before the listener sees it.
        if (pointerIndex < mSelectFrame[0]) {
            pointerIndex = mSelectFrame[0];
        } else if (pointerIndex > mSelectFrame[1]) {
            pointerIndex = mSelectFrame[1];
        } else {
            HnLog.w(TAG, "pointerIndex:" + pointerIndex + ","
                    + mSelectFrame[0] + "," + mSelectFrame[1]);
        }
        if (mDataChangeListener != null) {
            mDataChangeListener.onPointerToPosition(pointerIndex);
        }
    }

    /**
     * select area data change listener
     */
    public interface DataChangeListener {
        /**
         * select area time duration change succeed
         *
         * @param isDrag true: tell timeline indicator move , false: else
         */
        void onSelectDataChanged(boolean isDrag);

        /**
         * init indicator in timeline
         */
        void onDataInit();

        /**
         * select area data is changing now, indicator is pointing it
         */
        void onSelectDataChanging();

        /**
         * change indicator position
         *
         * @param pointerIndex index in list to change  indicator position
         */
        void onPointerToPosition(int pointerIndex);
    }

    /**
     * move indicator to init position
     */
    public void initData() {
        if (mDataChangeListener != null) {
            mDataChangeListener.onDataInit();
        }
    }

    /**
     * tell timeLine data is changing
     */
    public void isDataChanging() {
        if (mDataChangeListener != null) {
            mDataChangeListener.onSelectDataChanging();
        }
    }

    public float getSelectTime() {
        return mSelectTime;
    }
}
