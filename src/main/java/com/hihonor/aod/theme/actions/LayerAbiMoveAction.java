/*
 * Layer-move action holding a min range, a max range and a vertical step. The one-argument
 * constructor uses 300, 800 and 30. The setters can change these later, and dumpOpts reads the
 * current values on each call, so changes made before a dump are included. The size is fixed at
 * 24.
 */
package com.hihonor.aod.theme.actions;

import android.os.Bundle;

import hihonor.android.aod.Action;

import java.util.Locale;

/**
 * 图层跳动指令类
 */
public class LayerAbiMoveAction extends Action {

    public static final int STRUCTION_LENGTH = 24;

    private int mMinRange;

    private int mMaxRange;

    private int mMoveStepY;

    public LayerAbiMoveAction(int actionType) {
        this(actionType, 300, 800, 30);
    }

    public LayerAbiMoveAction(int actionType, int minRange, int maxRange, int moveStepY) {
        this.mActionType = actionType;
        this.mMoveStepY = moveStepY;
        this.mMinRange = minRange;
        this.mMaxRange = maxRange;
    }

    @Override
    public Bundle dumpOpts() {
        Bundle opts = super.dumpOpts();
        opts.putInt("moveStepY", mMoveStepY);
        opts.putInt("minRange", mMinRange);
        opts.putInt("maxRange", mMaxRange);
        return opts;
    }

    public void setMoveStepY(int moveStepY) {
        mMoveStepY = moveStepY;
    }

    public void setMinRange(int minRange) {
        mMinRange = minRange;
    }

    public void setMaxRange(int maxRange) {
        mMaxRange = maxRange;
    }

    @Override
    public String toString() {
        // moveStepY is left out, so the log shows only the action type and the two range values.
        return String.format(Locale.ENGLISH, "{action : %d, minRange : %d, maxRange : %d}",
                mActionType, mMinRange, mMaxRange);
    }

    @Override
    public int getActionSize() {
        return STRUCTION_LENGTH;
    }
}
