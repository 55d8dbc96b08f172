/*
 * Holds the video details of a live photo, parsed once from a JSON string in the constructor;
 * callers check isSuccess before using the getters. A non-zero errorCode or malformed JSON leaves
 * isSuccess false and every field at its default. A zero errorCode fills each field from its key,
 * reading missing keys as 0 or an empty string. The frame number is not in the JSON and is set
 * only through setFrameNumber.
 */
package com.hihonor.aod.utils.livePhoto;

import com.hihonor.aod.utils.HnLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LivePhotoInfo.
 */
public class LivePhotoInfo {
    private static final String TAG = LivePhotoInfo.class.getSimpleName();
    /**
     * Factor from milliseconds to microseconds for the cover timestamp.
     */
    private static final Long MILL_SECONDS = 1000L;

    private boolean mIsSuccess;

    private long mVideoSize;

    private int mVideoHeight;

    private int mVideoWidth;

    private int mVideoDuration;

    /**
     * Stays 0 when the JSON has no coverTimeStampMs or its value is 0.
     */
    private long mCoverTimeStampUs = 0;

    private String mVideoPath;

    private int mFrameNumber;

    /**
     * LivePhotoInfo.
     *
     * @param jsonStr jsonStr
     */
    public LivePhotoInfo(String jsonStr) {
        HnLog.w(TAG, "jsonStr=" + jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt yields 0 for an absent key, so JSON without errorCode is treated as success.
            int errorCode = json.optInt("errorCode");
            if (errorCode != 0) {
                mIsSuccess = false;
                HnLog.w(TAG, "getFormattedLivePhotoPath failed. errorCode=" + errorCode);
                return;
            }

            mVideoPath = json.optString("videoPath");
            mVideoSize = json.optLong("videoSize");
            mVideoHeight = json.optInt("videoHeight");
            mVideoWidth = json.optInt("videoWidth");
            mVideoDuration = json.optInt("videoDuration");
            long coverTimeStampMs = json.optLong("coverTimeStampMs");
            if (coverTimeStampMs != 0L) {
                // Converts to microseconds: 1500 ms gives 1500000 us.
                mCoverTimeStampUs = coverTimeStampMs * MILL_SECONDS;
            }
            mIsSuccess = true;
        } catch (JSONException e) {
            HnLog.w(TAG, "getFormattedLivePhotoPath exception." + e.getMessage());
            mIsSuccess = false;
        }
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public long getVideoSize() {
        return mVideoSize;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoDuration() {
        return mVideoDuration;
    }

    public long getCoverTimeStampUs() {
        return mCoverTimeStampUs;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public int getFrameNumber() {
        return mFrameNumber;
    }

    public void setFrameNumber(int frameNumber) {
        mFrameNumber = frameNumber;
    }

    @Override
    public String toString() {
        return "mIsSuccess=" + mIsSuccess + ",mVideoSize=" + mVideoSize
            + ",mVideoHeight=" + mVideoHeight + ",mVideoWidth=" + mVideoWidth
            + ",mVideoDuration=" + mVideoDuration + ",mCoverTimeStampUs=" + mCoverTimeStampUs
            + ",mVideoPath=" + mVideoPath + ",mFrameNumber=" + mFrameNumber;
    }
}
