/*
 * Volume-bar refresh action that carries only its type. It adds no options of its own and reports
 * size 0.
 */
package com.hihonor.aod.theme.actions;

import hihonor.android.aod.Action;

/**
 * 音量条动画刷新指令
 */
public class RefreshVolumeBarAction extends Action {

    public RefreshVolumeBarAction(int actionType) {
        this.mActionType = actionType;
    }

    @Override
    public int getActionSize() {
        return 0;
    }
}
