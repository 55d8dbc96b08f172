/*
 * Curve-based layer-move action with an animation id, duration, vertical step and a min/max range
 * that has x and y parts. Values are set at construction and copied into options under
 * "abi"-prefixed keys; the size is fixed at 24.
 */
package com.hihonor.aod.theme.actions;

import android.graphics.Point;
import android.os.Bundle;

import hihonor.android.aod.Action;

import java.util.Locale;

/**
 * 图层跳动（贝塞尔曲线）指令类
 */
public class LayerAbiMoveBezierAction extends Action {

    public static final int STRUCTION_LENGTH = 24;

    private int mAnimationId;

    private int mDuration;

    private int mMinRangeX;

    private int mMinRangeY;

    private int mMaxRangeX;

    private int mMaxRangeY;

    private int mMoveStepY;

    public LayerAbiMoveBezierAction(int actionType) {
        // Delegates to the int-range constructor: animation id 4, duration 750, y range 300 to
        // 800, step 60, and both x values 0.
        this(actionType, 4, 750, 300, 800, 60);
    }

    /**
     * Only the Point coordinates are copied, so later changes to the Points do not reach this
     * action. A null Point throws NullPointerException.
     */
    public LayerAbiMoveBezierAction(int actionType, int animationId, int duration,
            Point pointMin, Point pointMax, int moveStepy) {
        this.mActionType = actionType;
        this.mAnimationId = animationId;
        this.mDuration = duration;
        this.mMoveStepY = moveStepy;
        this.mMinRangeX = pointMin.x;
        this.mMinRangeY = pointMin.y;
        this.mMaxRangeX = pointMax.x;
        this.mMaxRangeY = pointMax.y;
    }

    /**
     * This y-only form sets both x range values to 0.
     */
    public LayerAbiMoveBezierAction(int actionType, int animationId, int duration,
            int minRangeY, int maxRangeY, int moveStepy) {
        this.mActionType = actionType;
        this.mAnimationId = animationId;
        this.mDuration = duration;
        this.mMinRangeX = 0;
        this.mMinRangeY = minRangeY;
        this.mMaxRangeX = 0;
        this.mMaxRangeY = maxRangeY;
        this.mMoveStepY = moveStepy;
    }

    @Override
    public Bundle dumpOpts() {
        Bundle opts = super.dumpOpts();
        opts.putInt("abiAnimationId", mAnimationId);
        opts.putInt("abiDuration", mDuration);
        opts.putInt("abiMoveStepY", mMoveStepY);
        opts.putInt("abiMinRangeX", mMinRangeX);
        opts.putInt("abiMinRangeY", mMinRangeY);
        opts.putInt("abiMaxRangeX", mMaxRangeX);
        opts.putInt("abiMaxRangeY", mMaxRangeY);
        return opts;
    }

    @Override
    public String toString() {
        // Only the type and the y range appear; the x range, animation id, duration and step are
        // left out of the log string.
        return String.format(Locale.ENGLISH, "{action : %d, minRange : %d, maxRange : %d}",
                mActionType, mMinRangeY, mMaxRangeY);
    }

    @Override
    public int getActionSize() {
        return STRUCTION_LENGTH;
    }
}
