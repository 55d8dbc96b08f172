/*
 * Frame-animation action with an animation id, duration, step, starting index and frame count, all
 * set once at construction. dumpOpts adds them to the base Action's options Bundle under fixed
 * string keys, and getActionSize reports a fixed 8.
 */
package com.hihonor.aod.theme.actions;

import android.os.Bundle;

import hihonor.android.aod.Action;

import java.util.Locale;

/**
 * 动画指令类
 */
public class AnimationAction extends Action {

    public static final int STRUCTION_LENGTH  = 8;

    private int mAnimationId;

    private int mDuration;

    private int mStep;

    private int mIndexFrom;

    private int mFrameCount;

    public AnimationAction(int actionType, int animationId, int duration,
            int step, int indexFrom, int frameCount) {
        this.mActionType = actionType;
        this.mAnimationId = animationId;
        this.mDuration = duration;
        this.mStep = step;
        this.mIndexFrom = indexFrom;
        this.mFrameCount = frameCount;
    }

    @Override
    public Bundle dumpOpts() {
        // Starting from the parent's Bundle keeps the base entries. Each field goes under a fixed
        // key, so renaming a key changes what the dump produces.
        Bundle opts = super.dumpOpts();
        opts.putInt("animationId", mAnimationId);
        opts.putInt("duration", mDuration);
        opts.putInt("step", mStep);
        opts.putInt("indexFrom", mIndexFrom);
        opts.putInt("frameCount", mFrameCount);
        return opts;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale is.
        return String.format(Locale.ENGLISH, "{action: %d, animationId: %d, duration：%d, "
                    + "step: %d, indexFrom: %d, frameCount: %d}",
            mActionType, mAnimationId, mDuration, mStep, mIndexFrom, mFrameCount);
    }

    @Override
    public int getActionSize() {
        return STRUCTION_LENGTH;
    }
}
