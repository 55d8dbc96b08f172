/*
 * Volume-icon refresh action that holds only its type. It adds no extra options and reports a
 * payload size of 0.
 */
package com.hihonor.aod.theme.actions;

import hihonor.android.aod.Action;

/**
 * 音量图标刷新指令
 */
public class RefreshVolumeIconAction extends Action {
    public RefreshVolumeIconAction(int actionType) {
        this.mActionType = actionType;
    }

    @Override
    public int getActionSize() {
        return 0;
    }
}
