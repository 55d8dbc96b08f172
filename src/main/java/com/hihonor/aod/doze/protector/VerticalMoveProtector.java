/*
 * Moves the protected AOD view up and down in fixed steps between the start and end screen bounds
 * in ProtectorParas. It rewrites the top or bottom margin, depending on the alignment from
 * setMoveAlignment. Each onVerticalMove call, dispatched from AbsBaseProtector.onMove for the
 * vertical type, follows mMoveDirection. The direction reverses when the next step would cross a
 * bound, reach a visible fingerprint area or, with three wallpaper animation segments, pass a move
 * count. The call then publishes the x coordinate and the y offset from the initial position to
 * AodStateManager, and setPolicyParameter seeds the coordinates before the first move.
 */
package com.hihonor.aod.doze.protector;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.superwallpaper.WallpaperInfoManager;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;

/**
 * Protector that moves the AOD view vertically.
 */
public class VerticalMoveProtector extends AbsBaseProtector {

    private static final String TAG = VerticalMoveProtector.class.getSimpleName();

    private static final int AOD_POS_COUNT = 2;

    private static final int MOVE_UP = 0x1;

    private static final int MOVE_DOWN = 0x0;

    /**
     * Static field: below this local aod initial pos (dp).
     */
    public static final int LOCAL_AOD_INITIAL_POS = 64;

    /**
     * Static field: aod view alignment top.
     */
    public static final int VIEW_ALIGNMENT_TOP = 0;

    /**
     * Static field: aod view alignment bottom.
     */
    public static final int VIEW_ALIGNMENT_BOTTOM = 1;

    /**
     * top first aod pos adjust dp.
     **/
    private static final int TOP_FIRST_DISPALY_BUFFER = 6;

    // record the move num of aod
    private static final int MOVE_NUM = 5;

    private int mCurrentCoordinateX;
    private int mCurrentCoordinateY;
    // aod view initial pos
    private int mInitCoordinateY;

    /**
     * Starts moving down; the move methods flip the direction when the next step would leave the
     * allowed range.
     */
    private int mMoveDirection = MOVE_DOWN;

    private int mViewAlignment = VIEW_ALIGNMENT_TOP;

    private int mFpViewVisibility = View.INVISIBLE;

    private Rect mFpViewLocation;
    // record the aod move state
    private int mAodMoveIndex = 0;
    /**
     * Constructor.
     *
     * @param target aodview that need protect.
     */
    public VerticalMoveProtector(View target) {
        super(target);
    }

    @Override
    public void setMoveAlignment(int alignment) {
        mViewAlignment = alignment;
    }

    @Override
    public void setNextMoveCoordinate(int y) {
        // Sets the y base for the next move. Zero or less makes the top path fall back to an
        // initial margin and the bottom path to the current bottom margin.
        mCurrentCoordinateY = y;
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
    protected void onVerticalMove() {
        if (mTarget == null || !(mTarget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
            || mParas == null) {
            HnLog.w(TAG, "onVerticalMove mTarget: " + mTarget + ", mParas: " + mParas);
            return;
        }
        if (mViewAlignment == VIEW_ALIGNMENT_BOTTOM) {
            onVerticalMoveFromBottom();
        } else {
            onVerticalMoveFromTop();
        }
        setAodPos();
    }

    private void onVerticalMoveFromBottom() {
        ViewGroup.MarginLayoutParams lP = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();

        int currentBottomMargin = (mCurrentCoordinateY > 0) ? mCurrentCoordinateY
            : lP.bottomMargin;
        int[] targetViewPoint = new int[2];
        mTarget.getLocationOnScreen(targetViewPoint);
        int viewCorrdinateY = targetViewPoint[1];
        int step = mParas.getStep();
        int toMoveMargin = 0;

        HnLog.i(TAG, "onVerticalMoveFromBottom mTarget: " + mTarget
            + " targetViewPoint[1]: " + targetViewPoint[1] + ", mParas: " + mParas);
        // Moving down shrinks the bottom margin. The bound check uses the on-screen y before the
        // move: with end 1000, step 20 and the view at 990, the step is applied upward instead and
        // the direction flips.
        if (mMoveDirection == MOVE_DOWN) {
            toMoveMargin = currentBottomMargin - step;
            if (viewCorrdinateY + step > mParas.getEnd()) {
                mMoveDirection = MOVE_UP;
                toMoveMargin = currentBottomMargin + step;
            }
        } else {
            toMoveMargin = currentBottomMargin + step;
            if (viewCorrdinateY - step < mParas.getStart()) {
                toMoveMargin = currentBottomMargin - step;
                mMoveDirection = MOVE_DOWN;
            }
        }

        HnLog.i(TAG, "onVerticalMoveFromBottom lP.bottomMargin: "
            + lP.bottomMargin + ", currentBottomMargin: " + currentBottomMargin
            + ", toMoveMargin: " + toMoveMargin + ", viewCorrdinatey: " + viewCorrdinateY
            + ", mMoveDirection: " + mMoveDirection);

        lP.bottomMargin = toMoveMargin;
        mTarget.setLayoutParams(lP);
        mCurrentCoordinateY = toMoveMargin;
    }

    private void onVerticalMoveFromTop() {
        ViewGroup.MarginLayoutParams lP = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();

        int currentTopMargin = mCurrentCoordinateY;
        int setTwoBitRangeIndex = ApSolutionUtil.getSetTwoBitRangeIndex(GlobalContext.getContext());
        boolean isDisplayFold = MultiDpiUtil.isDual(GlobalContext.getContext());
        // Zero or less means no usable coordinate. When isApNoColorProduct() and isDual() both
        // hold, the starting margin comes from getTopMarginMoveRangeTwoBit for the current index;
        // otherwise it comes from the layout params.
        if (mCurrentCoordinateY <= 0) {
            // No coordinate recorded yet, start from the initial top margin
            if (ApSolutionUtil.isApNoColorProduct() && isDisplayFold) {
                currentTopMargin = ApSolutionUtil.
                    getTopMarginMoveRangeTwoBit(setTwoBitRangeIndex);
            } else {
                currentTopMargin = lP.topMargin;
            }
        }
        int[] targetViewPoint = new int[2];
        mTarget.getLocationOnScreen(targetViewPoint);
        int viewCorrdinateY = targetViewPoint[1];

        HnLog.i(TAG, "onVerticalMoveFromTop mTarget: " + mTarget
            + " targetViewPoint[1]: " + targetViewPoint[1]
            + ", mParas: " + mParas + ", currentTopMargin: " + currentTopMargin
            + ", mCurrentCoordinateY: " + mCurrentCoordinateY
            + ", viewCorrdinateY = " + viewCorrdinateY);

        // When the view sits above the start bound while moving down, the margin is pushed down by
        // the shortfall and kept as the initial position that y offsets are measured from. For
        // example, start 200, view at 150 and margin 100 give a margin of 150.
        if (!ApSolutionUtil.isApNoColorProduct()) {
            if (viewCorrdinateY < mParas.getStart() && mMoveDirection == MOVE_DOWN) {
                currentTopMargin += mParas.getStart() - viewCorrdinateY;
                mInitCoordinateY = currentTopMargin;
                HnLog.w(TAG, "onVerticalMoveFromTop after check currentTopMargin"
                    + "(mInitCoordinateY): " + currentTopMargin);
            }
        }

        int step = mParas.getStep();
        int setTopHorizontalAodMoveRange =
            WallpaperInfoManager.getAodAnimationSegments(mTarget.getContext());
        // The initial position is 64 dp in pixels plus the start bound; landing exactly on it
        // resets the counter, so capped travel restarts from there.
        int aodInitPos = MultiDpiUtil.dp2Px(LOCAL_AOD_INITIAL_POS) + mParas.mStart;
        if (currentTopMargin == aodInitPos) {
            mAodMoveIndex = 0;
        }
        int toMoveMargin = 0;

        if (mMoveDirection == MOVE_DOWN) {
            // with three segments, move down MOVE_NUM times, then move up
            toMoveMargin = currentTopMargin + step;
            int previousIndex = mAodMoveIndex;
            mAodMoveIndex = previousIndex + 1;
            // With three segments the counter bounds travel. From index 0, four moves go down and
            // the fifth attempt reaches MOVE_NUM, so it steps up and leaves index 3. Moving up,
            // the attempt that would go below 0 turns back down at index 1.
            if (setTopHorizontalAodMoveRange == 3 && mAodMoveIndex >= MOVE_NUM) {
                mMoveDirection = MOVE_UP;
                toMoveMargin = currentTopMargin - step;
                mAodMoveIndex = previousIndex - 1;
            } else if ((viewCorrdinateY + step > mParas.getEnd())
                || baseViewOverlapFpLogo(viewCorrdinateY, step)) {
                // Otherwise the direction flips when the step would pass the end bound or bring
                // the view's bottom onto a visible fingerprint area, and the step is applied
                // upward in the same call.
                mMoveDirection = MOVE_UP;
                toMoveMargin = currentTopMargin - step;
            }
        } else {
            // moveDirection = MOVE_UP
            toMoveMargin = currentTopMargin - step;
            int previousIndex = mAodMoveIndex;
            mAodMoveIndex = previousIndex - 1;
            if (setTopHorizontalAodMoveRange == 3 && mAodMoveIndex < 0) {
                mMoveDirection = MOVE_DOWN;
                toMoveMargin = currentTopMargin + step;
                mAodMoveIndex = previousIndex + 1;
            } else if (viewCorrdinateY - step < mParas.getStart()) {
                // Crossing the start bound on the way up flips back to down, and the step is
                // applied downward instead.
                mMoveDirection = MOVE_DOWN;
                toMoveMargin = currentTopMargin + step;
            }
        }

        HnLog.i(TAG, "onVerticalMoveFromTop lP.topMargin: "
            + lP.topMargin + ", currentTopMargin: " + currentTopMargin
            + ", toMoveMargin: " + toMoveMargin
            + ", viewCorrdinateY: " + viewCorrdinateY + ", mMoveDirection: "
            + (mMoveDirection == MOVE_DOWN ? "down" : "up") + ", aodInitPos:"
            + aodInitPos + ", mAodMoveIndex:"
            + mAodMoveIndex);
        lP.topMargin = toMoveMargin;
        mTarget.setLayoutParams(lP);
        mCurrentCoordinateY = toMoveMargin;
    }

    private boolean baseViewOverlapFpLogo(int viewCoordinateY, int step) {
        // An invisible fingerprint view never blocks movement, so mFpViewLocation is read only
        // after setFpViewVisible reported VISIBLE and must be set by then.
        if (mFpViewVisibility != View.VISIBLE) {
            return false;
        }
        // Compares the view's bottom after one more step with the top of the fingerprint area.
        // With the view at 800, height 300, step 20 and the area top at 1100, 1120 >= 1100 counts
        // as overlap.
        return viewCoordinateY + mTarget.getHeight() + step >= mFpViewLocation.top;
    }

    @Override
    protected void onSetParameter(ProtectorParas para) {
        // Screen coordinates seed both values, so until setNextMoveCoordinate is called the
        // top-aligned path treats the screen y as the current top margin.
        if (mTarget != null) {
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

    private void animationTranslation(View aodView, int distance) {
        if (aodView == null) {
            return;
        }
        Context appContext = aodView.getContext().getApplicationContext();
        Interpolator interpolator = AnimationUtils.loadInterpolator(appContext,
                34078724);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(aodView, "translationY",
            0, distance);
        transAnimator.setInterpolator(interpolator);
        transAnimator.setDuration(750);
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimator(LayoutTransition.CHANGING, transAnimator);

        if (aodView instanceof ViewGroup) {
            ((ViewGroup) aodView).setLayoutTransition(transition);
        }
    }

    @Override
    public void getAodPos(int[] aodPos) {
        // The caller's array needs at least two entries, and y is reported as an offset from the
        // recorded initial position, not as an absolute coordinate.
        aodPos[0] = mCurrentCoordinateX;
        aodPos[1] = getAodMovedYDistance();
        HnLog.i(TAG, "getAodPos PosX=" + mCurrentCoordinateX
            + "PosY=" + getAodMovedYDistance());
    }

    private int getAodMovedYDistance() {
        HnLog.i(TAG, "getAodMovedYDistance mCurrentCoordinateY = " + mCurrentCoordinateY
            + " mInitCoordinateY = " + mInitCoordinateY
            + ", mParas = " + mParas);
        // mInitCoordinateY stays 0 until the start-bound adjustment runs, so until then this is
        // the raw current coordinate.
        int distance = mCurrentCoordinateY - mInitCoordinateY;
        return distance;
    }

    private void setAodPos() {
        int[] aodPos = new int[AOD_POS_COUNT];
        aodPos[0] = mCurrentCoordinateX;
        aodPos[1] = getAodMovedYDistance();
        HnLog.i(TAG, "setAodPos PosX=" + mCurrentCoordinateX
            + "PosY=" + getAodMovedYDistance());
        AodStateManager.getInstance(GlobalContext.getContext()).setAodPos(aodPos);
    }
}
