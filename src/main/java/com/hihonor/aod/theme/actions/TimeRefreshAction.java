/*
 * Keeps its type and size in its own fields, read back through the overridden getters. The typed
 * constructor sets size 160; the no-argument constructor followed by setActionType leaves size 0.
 */
package com.hihonor.aod.theme.actions;

import hihonor.android.aod.Action;

/**
 * 时间刷新固定指令
 */
public class TimeRefreshAction extends Action {

    /**
     * This private field hides the inherited mActionType, so the value is reached only through
     * this class's getter and setter.
     */
    private  int mActionType;

    private  int mActionSize;

    public static final int STRUCTION_LENGTH = 160;

    public TimeRefreshAction() {
    }

    @Override
    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public TimeRefreshAction(int actionType) {
        this.mActionType = actionType;
        mActionSize = STRUCTION_LENGTH;
    }

    @Override
    public int getActionSize() {
        return mActionSize;
    }

    @Override
    public int getActionType() {
        return mActionType;
    }
}
