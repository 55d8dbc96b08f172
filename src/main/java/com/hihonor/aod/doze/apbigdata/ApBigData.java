/*
 * Holds a flat set of counters and accumulated times as plain mutable fields, each read and
 * written only through a matching getter and setter pair, plus a toString that renders every field
 * as name=value text. No method does arithmetic or validation, and every setter overwrites its
 * field. Any running total is therefore built by the caller, who reads a value, adds to it and
 * writes it back. Every field starts at zero when an instance is created, and there is no reset
 * method, so starting over means a new instance or calling each setter with zero. Nothing is
 * synchronized, so an instance shared between threads needs outside locking around each
 * read-then-write.
 */
package com.hihonor.aod.doze.apbigdata;

public class ApBigData {
    /**
     * Time-valued fields are long and count-valued fields are int. The class states no unit for
     * the times, so each value is in whatever unit its caller passes to the setter.
     */
    private long mAnimationShowTime = 0;
    private int mAnimationCount = 0;

    /**
     * Fields from here through mFpPickupCount are declared in the same order that toString prints
     * them.
     */
    private long mAodShowTotalTime = 0;
    private long mAodTapShowTotalTime = 0;
    private long mFpTapShowTotalTime = 0;
    private long mFpPickupShowTotalTime = 0;
    private long mScreenOffAodShowTotalTime = 0;
    private long mScreenOffFpShowTotalTime = 0;
    private long mFaceAodShowTotalTime = 0;
    private long mFaceFpShowTotalTime = 0;
    /**
     * An int counter holds at most 2147483647. One more added by a caller wraps it to -2147483648
     * under Java int arithmetic, and the setter accepts it like any other value, negatives
     * included.
     */
    private int mScreenOffAodCount = 0;
    private int mScreenOffFpCount = 0;
    private int mAodNudgeCount = 0;
    private int mAodTapCount = 0;
    private int mAodGlanceCount = 0;
    private long mTotalCoverTime = 0;
    private long mFpShowTotalTime = 0;
    private int mFpNudgeCount = 0;
    private int mFpTapCount = 0;
    private int mFpPickupCount = 0;

    /**
     * These two are stored and returned exactly like the counters above. The class keeps no
     * history, so mBrightLevel holds only the last value set.
     */
    private int mBrightnessChangeCount = 0;
    private int mBrightLevel = 0;

    /**
     * mAONSwitchState is an int rather than a boolean, and the class puts no limit on which values
     * it stores.
     */
    private int mAONSwitchState = 0;
    /**
     * The four AON detect counters are declared main-face, main-eyes, full-face, full-eyes. Their
     * accessors and toString use a different order: main-face, full-face, main-eyes, full-eyes.
     */
    private int mAONLocalAodMainScreenFaceDetectCount = 0;
    private int mAONLocalAodMainScreenEyesDetectCount = 0;
    private int mAONLocalAodFullScreenFaceDetectCount = 0;
    private int mAONLocalAodFullScreenEyesDetectCount = 0;

    /**
     * Each getter returns its field unchanged and has no side effects, so getters may be called in
     * any order and any number of times.
     */
    public long getAnimationShowTime() {
        return mAnimationShowTime;
    }

    /**
     * Setters replace rather than add. To record one more event lasting d, a caller does
     * setAnimationCount(getAnimationCount() + 1) and setAnimationShowTime(getAnimationShowTime() +
     * d). For example, a count of 2 and a time of 300 with d = 150 become 3 and 450.
     */
    public void setAnimationShowTime(long animationShowTime) {
        mAnimationShowTime = animationShowTime;
    }

    public int getAnimationCount() {
        return mAnimationCount;
    }

    public void setAnimationCount(int animationCount) {
        mAnimationCount = animationCount;
    }

    public long getAodShowTotalTime() {
        return mAodShowTotalTime;
    }

    /**
     * A setter does not touch any other field. If a caller keeps this total alongside the narrower
     * ShowTotalTime fields, the caller must update each one itself.
     */
    public void setAodShowTotalTime(long aodShowTotalTime) {
        mAodShowTotalTime = aodShowTotalTime;
    }

    public long getScreenOffAodShowTotalTime() {
        return mScreenOffAodShowTotalTime;
    }

    public void setScreenOffAodShowTotalTime(long screenOffAodShowTotalTime) {
        mScreenOffAodShowTotalTime = screenOffAodShowTotalTime;
    }

    public long getScreenOffFpShowTotalTime() {
        return mScreenOffFpShowTotalTime;
    }

    public void setScreenOffFpShowTotalTime(long screenOffFpShowTotalTime) {
        mScreenOffFpShowTotalTime = screenOffFpShowTotalTime;
    }

    public long getFaceAodShowTotalTime() {
        return mFaceAodShowTotalTime;
    }

    public void setFaceAodShowTotalTime(long faceAodShowTotalTime) {
        mFaceAodShowTotalTime = faceAodShowTotalTime;
    }

    public long getFaceFpShowTotalTime() {
        return mFaceFpShowTotalTime;
    }

    public void setFaceFpShowTotalTime(long faceFpShowTotalTime) {
        mFaceFpShowTotalTime = faceFpShowTotalTime;
    }

    public long getAodTapShowTotalTime() {
        return mAodTapShowTotalTime;
    }

    public void setAodTapShowTotalTime(long aodTapShowTotalTime) {
        mAodTapShowTotalTime = aodTapShowTotalTime;
    }

    public long getFpTapShowTotalTime() {
        return mFpTapShowTotalTime;
    }

    public void setFpTapShowTotalTime(long fpTapShowTotalTime) {
        mFpTapShowTotalTime = fpTapShowTotalTime;
    }

    public long getFpPickupShowTotalTime() {
        return mFpPickupShowTotalTime;
    }

    public void setFpPickupShowTotalTime(long fpPickupShowTotalTime) {
        mFpPickupShowTotalTime = fpPickupShowTotalTime;
    }

    public int getScreenOffAodCount() {
        return mScreenOffAodCount;
    }

    /**
     * A plain store, like every other setter here. Passing zero clears this counter without
     * affecting the matching ShowTotalTime field.
     */
    public void setScreenOffAodCount(int screenOffAodCount) {
        mScreenOffAodCount = screenOffAodCount;
    }

    public int getScreenOffFpCount() {
        return mScreenOffFpCount;
    }

    public void setScreenOffFpCount(int screenOffFpCount) {
        mScreenOffFpCount = screenOffFpCount;
    }

    public int getAodNudgeCount() {
        return mAodNudgeCount;
    }

    public void setAodNudgeCount(int aodNudgeCount) {
        mAodNudgeCount = aodNudgeCount;
    }

    public int getAodTapCount() {
        return mAodTapCount;
    }

    public void setAodTapCount(int aodTapCount) {
        mAodTapCount = aodTapCount;
    }

    public int getAodGlanceCount() {
        return mAodGlanceCount;
    }

    public void setAodGlanceCount(int aodGlanceCount) {
        mAodGlanceCount = aodGlanceCount;
    }

    /**
     * mTotalCoverTime is the one long total whose name does not end in ShowTotalTime, yet it is
     * stored and returned the same way as the rest.
     */
    public long getTotalCoverTime() {
        return mTotalCoverTime;
    }

    public void setTotalCoverTime(long totalCoverTime) {
        mTotalCoverTime = totalCoverTime;
    }

    public long getFpShowTotalTime() {
        return mFpShowTotalTime;
    }

    public void setFpShowTotalTime(long fpShowTotalTime) {
        mFpShowTotalTime = fpShowTotalTime;
    }

    public int getFpNudgeCount() {
        return mFpNudgeCount;
    }

    public void setFpNudgeCount(int fpNudgeCount) {
        mFpNudgeCount = fpNudgeCount;
    }

    public int getFpTapCount() {
        return mFpTapCount;
    }

    public void setFpTapCount(int fpTapCount) {
        mFpTapCount = fpTapCount;
    }

    public int getFpPickupCount() {
        return mFpPickupCount;
    }

    public void setFpPickupCount(int fpPickupCount) {
        mFpPickupCount = fpPickupCount;
    }

    public int getBrightnessChangeCount() {
        return mBrightnessChangeCount;
    }

    /**
     * Nothing ties this counter to mBrightLevel. Changing the level through setBrightLevel does
     * not increment it, so a caller that wants both updated must call both setters.
     */
    public void setBrightnessChangeCount(int brightnessChangeCount) {
        mBrightnessChangeCount = brightnessChangeCount;
    }

    public int getBrightLevel() {
        return mBrightLevel;
    }

    public void setBrightLevel(int brightLevel) {
        mBrightLevel = brightLevel;
    }

    public int getAONSwitchState() {
        return mAONSwitchState;
    }

    /**
     * The parameter names in this and the following AON setters begin with a capital letter. They
     * still differ from the m-prefixed fields, so each assignment writes the field.
     */
    public void setAONSwitchState(int AONSwitchState) {
        mAONSwitchState = AONSwitchState;
    }

    public int getAONLocalAodMainScreenFaceDetectCount() {
        return mAONLocalAodMainScreenFaceDetectCount;
    }

    /**
     * This setter and the other three AON detect setters are independent. Setting one count leaves
     * the other three and mAONSwitchState as they were.
     */
    public void setAONLocalAodMainScreenFaceDetectCount(int AONLocalAodMainScreenFaceDetectCount) {
        mAONLocalAodMainScreenFaceDetectCount = AONLocalAodMainScreenFaceDetectCount;
    }

    public int getAONLocalAodFullScreenFaceDetectCount() {
        return mAONLocalAodFullScreenFaceDetectCount;
    }

    public void setAONLocalAodFullScreenFaceDetectCount(int AONLocalAodFullScreenFaceDetectCount) {
        mAONLocalAodFullScreenFaceDetectCount = AONLocalAodFullScreenFaceDetectCount;
    }

    public int getAONLocalAodMainScreenEyesDetectCount() {
        return mAONLocalAodMainScreenEyesDetectCount;
    }

    public void setAONLocalAodMainScreenEyesDetectCount(int AONLocalAodMainScreenEyesDetectCount) {
        mAONLocalAodMainScreenEyesDetectCount = AONLocalAodMainScreenEyesDetectCount;
    }

    public int getAONLocalAodFullScreenEyesDetectCount() {
        return mAONLocalAodFullScreenEyesDetectCount;
    }

    public void setAONLocalAodFullScreenEyesDetectCount(int AONLocalAodFullScreenEyesDetectCount) {
        mAONLocalAodFullScreenEyesDetectCount = AONLocalAodFullScreenEyesDetectCount;
    }

    /**
     * Builds one line holding all 27 fields inside ApBigData{...}, each as name=value, separated
     * by a comma and a space. On a fresh instance every value prints as 0. A field added to the
     * class shows up here only if a matching term is added to this concatenation by hand.
     */
    @Override
    public String toString() {
        return "ApBigData{" +
                "mAnimationShowTime=" + mAnimationShowTime +
                ", mAnimationCount=" + mAnimationCount +
                ", mAodShowTotalTime=" + mAodShowTotalTime +
                ", mAodTapShowTotalTime=" + mAodTapShowTotalTime +
                ", mFpTapShowTotalTime=" + mFpTapShowTotalTime +
                ", mFpPickupShowTotalTime=" + mFpPickupShowTotalTime +
                ", mScreenOffAodShowTotalTime=" + mScreenOffAodShowTotalTime +
                ", mScreenOffFpShowTotalTime=" + mScreenOffFpShowTotalTime +
                ", mFaceAodShowTotalTime=" + mFaceAodShowTotalTime +
                ", mFaceFpShowTotalTime=" + mFaceFpShowTotalTime +
                ", mScreenOffAodCount=" + mScreenOffAodCount +
                ", mScreenOffFpCount=" + mScreenOffFpCount +
                ", mAodNudgeCount=" + mAodNudgeCount +
                ", mAodTapCount=" + mAodTapCount +
                ", mAodGlanceCount=" + mAodGlanceCount +
                ", mTotalCoverTime=" + mTotalCoverTime +
                ", mFpShowTotalTime=" + mFpShowTotalTime +
                ", mFpNudgeCount=" + mFpNudgeCount +
                ", mFpTapCount=" + mFpTapCount +
                ", mFpPickupCount=" + mFpPickupCount +
                ", mBrightnessChangeCount=" + mBrightnessChangeCount +
                ", mBrightLevel=" + mBrightLevel +
                ", mAONSwitchState=" + mAONSwitchState +
                ", mAONLocalAodMainScreenFaceDetectCount=" + mAONLocalAodMainScreenFaceDetectCount +
                ", mAONLocalAodFullScreenFaceDetectCount=" + mAONLocalAodFullScreenFaceDetectCount +
                ", mAONLocalAodMainScreenEyesDetectCount=" + mAONLocalAodMainScreenEyesDetectCount +
                ", mAONLocalAodFullScreenEyesDetectCount=" + mAONLocalAodFullScreenEyesDetectCount +
                '}';
    }
}
