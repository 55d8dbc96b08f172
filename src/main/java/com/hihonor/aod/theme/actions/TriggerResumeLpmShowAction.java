/*
 * LPM resume action that holds only its type. It adds no options beyond the base and reports size
 * 0.
 */
package com.hihonor.aod.theme.actions;

import hihonor.android.aod.Action;

/**
 * LPM锁屏解唤醒指令
 */
public class TriggerResumeLpmShowAction extends Action {

    public TriggerResumeLpmShowAction(int actionType) {
        this.mActionType = actionType;
    }

    @Override
    public int getActionSize() {
        return 0;
    }
}
