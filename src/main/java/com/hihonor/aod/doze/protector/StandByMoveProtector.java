/*
 * Moves the protected AOD view in single steps around its starting point. Left alignment moves it
 * horizontally through the left margin; top alignment moves it vertically through the bottom and
 * top margins. Each onStandByMove call, reached through AbsBaseProtector.onMove for the standby
 * type, advances a four-state cycle kept in toEnd and toMiddle. It then publishes a two-value
 * position to AodStateManager. setPolicyParameter seeds both current coordinates from the view's
 * screen location, and setNextMoveCoordinate can later overwrite the x coordinate.
 */
package com.hihonor.aod.doze.protector;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

/**
 * Protect for standby move.
 */
public class StandByMoveProtector extends AbsBaseProtector {

    private static final String TAG = StandByMoveProtector.class.getSimpleName();

    private static final int AOD_POS_COUNT = 2;

    /**
     * Static field: aod view alignment left.
     */
    public static final int VIEW_ALIGNMENT_LEFT = 0;

    /**
     * Static field: aod view alignment top.
     */
    public static final int VIEW_ALIGNMENT_TOP = 1;

    private int mCurrentCoordinateX;
    private int mCurrentCoordinateY;

    private int mViewAlignment = VIEW_ALIGNMENT_LEFT;

    private int mFpViewVisibility = View.INVISIBLE;

    private Rect mFpViewLocation;

    /**
     * toEnd and toMiddle together mark the place in the move cycle, and both move methods share
     * them, so changing alignment continues the same cycle. From (true,false) the states run to
     * (false,true), (false,false), (true,true) and back, moving +step, -step, -step, +step.
     */
    boolean toEnd = true;
    boolean toMiddle;

    /**
     * Constructor.
     *
     * @param target aodview that need protect.
     */
    public StandByMoveProtector(View target) {
        super(target);
    }

    @Override
    public void setMoveAlignment(int alignment) {
        mViewAlignment = alignment;
    }

    @Override
    public void setNextMoveCoordinate(int x) {
        // Although the interface names the value y, here it sets the horizontal coordinate used as
        // the next left margin.
        mCurrentCoordinateX = x;
    }

    @Override
    public void setFpViewVisible(int visible) {
        mFpViewVisibility = visible;
    }

    @Override
    public void setFpViewLocation(Rect location) {
        mFpViewLocation = location;
    }

    @Override
    protected void onStandByMove() {
        // The move methods cast to margin layout params, so without them, or without parameters,
        // nothing moves and no position is published.
        if (mTarget == null || !(mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
            || mParas == null) {
            HnLog.w(TAG, "onStandByMove mTarget: " + mTarget
                + ", mParas: " + mParas);
            return;
        }
        if (mViewAlignment == VIEW_ALIGNMENT_LEFT) {
            onHorizontalMoveFromStart();
        } else if (mViewAlignment == VIEW_ALIGNMENT_TOP) {
            onVerticalMoveFromStart();
        } else {
            HnLog.w(TAG, "onStandByMove mViewAlignment = " + mViewAlignment);
        }
        // This runs even for an unknown alignment, in which case the published position is {0, 0}.
        setAodPos();
    }

    private void onHorizontalMoveFromStart() {
        ViewGroup.MarginLayoutParams lP = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();

        int currentStartMargin = mCurrentCoordinateX;
        int step = mParas.getStep();
        int toMoveMargin = 0;

        HnLog.i(TAG, "onHorizontalMoveFromStart currentStartMargin: "
            + currentStartMargin + " mCurrentCoordinateX: " + mCurrentCoordinateX
            + ", mParas: " + mParas);
        // With a start margin of 100 and step 10, successive calls give 110, 100, 90, 100, then
        // 110 again, so the view swings one step either side of where it started.
        if (toEnd && !toMiddle) {
            toMoveMargin = currentStartMargin + step;
            toEnd = false;
            toMiddle = true;
        } else if (toEnd && toMiddle) {
            toMoveMargin = currentStartMargin + step;
            toEnd = true;
            toMiddle = false;
        } else if (!toMiddle) {
            toMoveMargin = currentStartMargin - step;
            toEnd = true;
            toMiddle = true;
        } else if (toMiddle) {
            toMoveMargin = currentStartMargin - step;
            toEnd = false;
            toMiddle = false;
        }

        HnLog.i(TAG, "onVerticalMoveFromBottom lP.leftMargin: "
            + lP.leftMargin + "toEnd: " + toEnd + " toMiddle: " + toMiddle + "toMoveMargin : "
            + toMoveMargin + " step: " + step);

        lP.leftMargin = toMoveMargin;
        mTarget.setLayoutParams(lP);
        // The stored coordinate, not the layout params, is the base for the next step.
        mCurrentCoordinateX = toMoveMargin;
    }

    private void onVerticalMoveFromStart() {
        ViewGroup.MarginLayoutParams lP = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();

        int currentStartMargin = mCurrentCoordinateY;
        int step = mParas.getStep();
        int toMoveMargin = 0;

        HnLog.i(TAG, "onVerticalMoveFromStart currentStartMargin: " + currentStartMargin
            + " mCurrentCoordinateY: " + mCurrentCoordinateY + ", mParas: " + mParas);
        if (toEnd && !toMiddle) {
            toMoveMargin = currentStartMargin + step;
            toEnd = false;
            toMiddle = true;
        } else if (toEnd && toMiddle) {
            toMoveMargin = currentStartMargin + step;
            toEnd = true;
            toMiddle = false;
        } else if (!toMiddle) {
            toMoveMargin = currentStartMargin - step;
            toEnd = true;
            toMiddle = true;
        } else if (toMiddle) {
            toMoveMargin = currentStartMargin - step;
            toEnd = false;
            toMiddle = false;
        }

        HnLog.i(TAG, "onVerticalMoveFromBottom lP.bottomMargin: "
            + lP.bottomMargin + "toEnd: " + toEnd + " toMiddle: " + toMiddle
            + "toMoveMargin : " + toMoveMargin);
        // bottomMargin takes the new offset and topMargin its negation, so both margins push the
        // view the same way; mCurrentCoordinateY is the base for the next step.
        lP.bottomMargin = toMoveMargin;
        lP.topMargin = -1 * toMoveMargin;
        mTarget.setLayoutParams(lP);
        mCurrentCoordinateY = toMoveMargin;
    }

    @Override
    protected void onSetParameter(ProtectorParas para) {
        if (mTarget != null) {
            // Screen coordinates, not margins, seed the current values, so the first move steps
            // from the view's on-screen position.
            int[] location = new int[2];
            mTarget.getLocationOnScreen(location);
            mCurrentCoordinateX = location[0];
            mCurrentCoordinateY = location[1];
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void getAodPos(int[] aodPos) {
        HnLog.i(TAG, "getAodPos mViewAlignment=" + mViewAlignment
            + "getAodMovedDistance=" + getAodMovedDistance());
        // The caller's array must hold at least two entries. The moved axis gets a signed step and
        // the other axis the current coordinate; other alignments leave the array untouched.
        if (mViewAlignment == VIEW_ALIGNMENT_LEFT) {
            aodPos[0] = getAodMovedDistance();
            aodPos[1] = mCurrentCoordinateY;
        } else if (mViewAlignment == VIEW_ALIGNMENT_TOP) {
            aodPos[0] = mCurrentCoordinateX;
            aodPos[1] = getAodMovedDistance();
        } else {
            HnLog.w(TAG, "getAodPos mViewAlignment = " + mViewAlignment);
        }
    }

    private int getAodMovedDistance() {
        int distance = 0;
        HnLog.i(TAG, "getAodMovedDistance , toEnd = " + toEnd
            + ",step =" + mParas.getStep());
        // Returns -step while toEnd is set and +step otherwise, read after the last move has
        // already advanced the flags. With step 10, the first move leaves (false,true), so this
        // returns 10.
        if (toEnd && !toMiddle) {
            distance = mParas.getStep() * -1;
        } else if (toEnd && toMiddle) {
            distance = mParas.getStep() * -1;
        } else if (!toMiddle) {
            distance = mParas.getStep();
        } else if (toMiddle) {
            distance = mParas.getStep();
        }
        return distance;
    }

    private void setAodPos() {
        int[] aodPos = new int[AOD_POS_COUNT];
        if (mViewAlignment == VIEW_ALIGNMENT_LEFT) {
            aodPos[0] = getAodMovedDistance();
            aodPos[1] = mCurrentCoordinateY;
        } else if (mViewAlignment == VIEW_ALIGNMENT_TOP) {
            aodPos[0] = mCurrentCoordinateX;
            aodPos[1] = getAodMovedDistance();
        } else {
            HnLog.w(TAG, "setAodPos mViewAlignment = " + mViewAlignment);
        }
        HnLog.i(TAG, "setAodPos mViewAlignment=" + mViewAlignment
            + ",getAodMovedDistance=" + getAodMovedDistance());
        AodStateManager.getInstance(GlobalContext.getContext()).setAodPos(aodPos);
    }
}
