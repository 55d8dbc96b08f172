/*
 * Analog-hands action that carries only its type and reports a fixed payload size of 92.
 */
package com.hihonor.aod.theme.actions;

import hihonor.android.aod.Action;

/**
 * 表盘指针动画指令
 */
public class AnalogHandsAction extends Action {

    public static final int STRUCTION_LENGTH = 92;

    public AnalogHandsAction(int actionType) {
        this.mActionType = actionType;
    }

    @Override
    public int getActionSize() {
        return STRUCTION_LENGTH;
    }
}
