/*
 * Frame-animation action for one animation within a sequence, carrying its position and the frame
 * counts described on the fields, along with id, duration, step and start frame. Everything is set
 * at construction and dumped under fixed keys.
 */
package com.hihonor.aod.theme.actions;

import android.os.Bundle;

import hihonor.android.aod.Action;

import java.util.Locale;

/**
 * 触发帧动画指令类
 */
public class TriggerFrameAnimAction extends Action {

    /**
     * Private, unlike the other actions' lengths, so the value 28 can only be read through
     * getActionSize.
     */
    private static final int STRUCTION_LENGTH = 28;

    private int mAnimationId;

    /**
     * 动画个数
     */
    private int mAnimCount;

    /**
     * 当前播放的是第几个动画
     */
    private int mCurrentIndex;

    /**
     * 动画播放的时间
     */
    private int mDuration;

    /**
     * 动画播发的步长
     */
    private int mStep;

    /**
     * 从第几帧开始播放
     */
    private int mIndexFrom;

    /**
     * 前面所有的动画帧数
     */
    private int mFrameCount1;

    /**
     * 当前动画的帧数
     */
    private int mFrameCount2;

    /**
     * Arguments are stored as given, with no range checks. frameCount1 is the sum over earlier
     * animations: two earlier ones of 30 and 40 frames give 70.
     */
    public TriggerFrameAnimAction(int actionType, int animationId, int animCount, int currentIndex,
            int duration, int step, int indexFrom, int frameCount1, int frameCount2) {
        this.mActionType = actionType;
        this.mAnimationId = animationId;
        this.mAnimCount = animCount;
        this.mCurrentIndex = currentIndex;
        this.mDuration = duration;
        this.mStep = step;
        this.mIndexFrom = indexFrom;
        this.mFrameCount1 = frameCount1;
        this.mFrameCount2 = frameCount2;
    }

    @Override
    public Bundle dumpOpts() {
        // The parent's options come first, so the base entries are kept next to the eight added
        // here.
        Bundle opts = super.dumpOpts();
        opts.putInt("animationId", mAnimationId);
        opts.putInt("animCount", mAnimCount);
        opts.putInt("currentIndex", mCurrentIndex);
        opts.putInt("duration", mDuration);
        opts.putInt("step", mStep);
        opts.putInt("indexFrom", mIndexFrom);
        opts.putInt("frameCount1", mFrameCount1);
        opts.putInt("frameCount2", mFrameCount2);
        return opts;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the numbers in ASCII digits for every device locale.
        return String.format(Locale.ENGLISH,
                "{action: %d, animationId: %d, animCount：%d, currentIndex: %d, duration: %d, "
                    + "step: %d, indexFrom: %d, frameCount1: %d, frameCount2: %d}",
                mActionType, mAnimationId, mAnimCount, mCurrentIndex, mDuration, mStep, mIndexFrom,
                mFrameCount1, mFrameCount2);
    }

    @Override
    public int getActionSize() {
        return STRUCTION_LENGTH;
    }
}
