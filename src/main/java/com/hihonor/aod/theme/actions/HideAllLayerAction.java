/*
 * Action with only a type and no payload, so its size is 0.
 */
package com.hihonor.aod.theme.actions;

import hihonor.android.aod.Action;

/**
 * 隐藏所有图层
 */
public class HideAllLayerAction extends Action {
    public HideAllLayerAction(int actionType) {
        this.mActionType = actionType;
    }

    @Override
    public int getActionSize() {
        return 0;
    }
}
