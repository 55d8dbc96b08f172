/*
 * Base protector for an AOD view. It keeps the target view given at construction and the
 * ProtectorParas passed to setPolicyParameter. onMove then dispatches on the parameter type to one
 * of three empty hooks that subclasses override. The IProtectorPolicy setters and getAodPos do
 * nothing here, so a subclass gets those behaviours only by overriding them. setPolicyParameter
 * must run before onMove; otherwise onMove only logs a warning and returns.
 */
package com.hihonor.aod.doze.protector;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.aod.utils.HnLog;

/**
 * AbsBaseProtector
 */
public class AbsBaseProtector implements IProtectorPolicy {
    private static final String TAG = AbsBaseProtector.class.getSimpleName();

    /**
     * mParas
     */
    protected ProtectorParas mParas;

    /**
     * mTarget
     */
    protected View mTarget;

    /**
     * AbsBaseProtector Constructors
     *
     * @param target target view
     */
    AbsBaseProtector(View target) {
        mTarget = target;
    }

    @Override
    public void setPolicyParameter(ProtectorParas para) {
        mParas = para;
        // The subclass hook runs after mParas is assigned, so an override can read either the
        // argument or the field.
        onSetParameter(para);
    }

    @Override
    public void setMoveAlignment(int alignment) {}

    @Override
    public void setNextMoveCoordinate(int y) {}

    @Override
    public void setFpViewVisible(int visible) {}

    @Override
    public void setFpViewLocation(Rect location) {}

    @Override
    public void onMove() {
        // A target that is missing or parameters not yet set end the call here, so no hook runs
        // and the view stays where it is.
        if (mTarget == null || mParas == null) {
            HnLog.w(getLogTag(), "onMove get invalid parameter mParas: " + mParas
                + ", mTarget: " + mTarget);
            return;
        }

        ProtectorParas.ProtectType type = mParas.getType();
        HnLog.i(getLogTag(), "onMove get type: " + type.toString());
        switch (type) {
            case TYPE_VERTICAL_MOVE:
                onVerticalMove();
                break;
            case TYPE_CONTENT_TRANSFER:
                onContentTransfer();
                break;
            case TYPE_STANDBY_MOVE:
                onStandByMove();
                break;
            default:
                HnLog.w(getLogTag(), "onMove get unknown type: " + type.toString());
                break;
        }
    }

    /**
     * onSetParameter
     *
     * @param para parameter
     */
    protected void onSetParameter(ProtectorParas para) {}

    /**
     * onVerticalMove
     */
    protected void onVerticalMove() {}

    /**
     * onContentTransfer
     */
    protected void onContentTransfer() {}

    /**
     * onStandByMove
     */
    protected void onStandByMove() {}

    /**
     * getLogTag
     *
     * @return TAG
     */
    protected String getLogTag() {
        // Subclasses override this so the shared warnings in onMove carry their own tag.
        return TAG;
    }

    @Override
    public void getAodPos(int[] aodPos) {}

}
