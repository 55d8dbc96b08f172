/*
 * Timer action with one timeout value set at construction. The value is added to the parent's
 * options as "timeOut" and appears in the log string; the size is fixed at 4.
 */
package com.hihonor.aod.theme.actions;

import android.os.Bundle;

import hihonor.android.aod.Action;

import java.util.Locale;

/**
 * 定时器指令类
 */
public class ShowTimeOutAction extends Action {
    public static final int STRUCTION_LENGTH = 4;

    private int mTimeOut;

    public ShowTimeOutAction(int actionType, int timeOut) {
        this.mActionType = actionType;
        this.mTimeOut = timeOut;
    }

    @Override
    public Bundle dumpOpts() {
        Bundle opts = super.dumpOpts();
        opts.putInt("timeOut", mTimeOut);
        return opts;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the numbers in ASCII digits on every device locale.
        return String.format(Locale.ENGLISH, "{action : %d, timeout ：%d}", mActionType, mTimeOut);
    }

    @Override
    public int getActionSize() {
        return STRUCTION_LENGTH;
    }
}
