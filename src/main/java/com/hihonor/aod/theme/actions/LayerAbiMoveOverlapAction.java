/*
 * Overlap-move action that carries a start x and a start y. The one-argument constructor sets them
 * to 300 and 800. They go into options as abiOverlapStartX and abiOverlapStartY; the size is fixed
 * at 4.
 */
package com.hihonor.aod.theme.actions;

import android.os.Bundle;

import hihonor.android.aod.Action;

import java.util.Locale;

/**
 * 重叠图层上下移动指令类
 */
public class LayerAbiMoveOverlapAction extends Action {

    public static final int STRUCTION_LENGTH = 4;

    private int mMoveOverlapStartX;
    private int mMoveOverlapStartY;

    public LayerAbiMoveOverlapAction(int actionType) {
        // 300 becomes start x and 800 becomes start y.
        this(actionType, 300, 800);
    }

    public LayerAbiMoveOverlapAction(int actionType, int moveOverlapStartX,
            int moveOverlapStartY) {
        this.mActionType = actionType;
        this.mMoveOverlapStartX = moveOverlapStartX;
        this.mMoveOverlapStartY = moveOverlapStartY;
    }

    @Override
    public Bundle dumpOpts() {
        Bundle opts = super.dumpOpts();
        opts.putInt("abiOverlapStartX", mMoveOverlapStartX);
        opts.putInt("abiOverlapStartY", mMoveOverlapStartY);
        return opts;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH,
                "{action : %d, abiOverlapStartX : %d, abiOverlapStartY : %d}",
                mActionType, mMoveOverlapStartX, mMoveOverlapStartY);
    }

    @Override
    public int getActionSize() {
        // The reported size is the constant 4 and does not come from the two fields.
        return STRUCTION_LENGTH;
    }
}
