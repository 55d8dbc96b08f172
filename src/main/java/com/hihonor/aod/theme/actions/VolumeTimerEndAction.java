/*
 * Volume-timer end action that keeps only its type. It has no extra options and reports a size of
 * 0.
 */
package com.hihonor.aod.theme.actions;

import hihonor.android.aod.Action;

/**
 * 音量条定时器结束动画指令
 */
public class VolumeTimerEndAction extends Action {

    public VolumeTimerEndAction(int actionType) {
        this.mActionType = actionType;
    }

    @Override
    public int getActionSize() {
        return 0;
    }

}
