/*
 * Action with only a type. Its data size starts at 0 and nothing here changes it, so getActionSize
 * returns 0.
 */
package com.hihonor.aod.theme.actions;

import hihonor.android.aod.Action;

/**
 * 图片切换指令类
 */
public class SwitchPictureAction extends Action {

    private int mActionDataSize = 0;

    public SwitchPictureAction(int actionType) {
        this.mActionType = actionType;
    }

    @Override
    public int getActionSize() {
        return mActionDataSize;
    }
}
