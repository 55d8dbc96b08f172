/*
 * Fingerprint-layer action that holds one layer id. It adds "layerId" to the base options and
 * reports a fixed size of 12.
 */
package com.hihonor.aod.theme.actions;

import android.os.Bundle;

import hihonor.android.aod.Action;

/**
 * 指纹图层动画指令类
 */
public class FpDynamicAnimation extends Action {

    public static final int STRUCTION_LENGTH = 12;

    private int mLayerId;

    public FpDynamicAnimation(int actionType, int layerId) {
        this.mActionType = actionType;
        this.mLayerId = layerId;
    }

    @Override
    public Bundle dumpOpts() {
        // The parent's options come first, so the base entries stay beside layerId.
        Bundle opts = super.dumpOpts();
        opts.putInt("layerId", mLayerId);
        return opts;
    }

    @Override
    public int getActionSize() {
        return STRUCTION_LENGTH;
    }
}
