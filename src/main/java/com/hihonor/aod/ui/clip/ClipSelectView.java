/*
 * A draggable selection frame whose left and right handles, each mHotWidth wide, resize the view
 * inside borders set by setMoveArea. On ACTION_DOWN, getDirection picks a handle; on ACTION_MOVE,
 * left or right shifts the stored bounds mOriLeft/mOriRight, which are clamped to the minimum
 * width and the borders before layout is called. The listener gets onAreaChanging during a drag
 * and onAreaChanged once at the end. The layout override records the last applied bounds, and
 * resetLayout uses them when moving is disabled.
 */
package com.hihonor.aod.ui.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;

public class ClipSelectView extends View {

    private static final String TAG = "ClipView";

    private static final int UNKNOWN = -1;

    private static final int LEFT = 1;

    private static final int RIGHT = 2;

    private int mLastX;

    private int mOriLeft;

    private int mOriRight;

    private int mLeftBorder;

    private int mRightBorder;

    private int mLastLeft;

    private int mLastRight;

    private int dragDirection;

    private int mHotWidth;

    private int mMinWidth;

    private boolean mMoveEnable;

    private boolean mIsAreaChanged;

    private boolean mIsRtL;

    private SelectAreaChangeListener mAreaChangeListener;

    public ClipSelectView(Context context) {
        this(context, null);
    }

    public ClipSelectView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mIsRtL = UiUtils.isRTL(getContext());
        mHotWidth = getResources().getDimensionPixelOffset(R.dimen.clip_select_bar_hot_width);
    }

    /**
     * Returns the start position of the capturable area
     *
     * @return Start position of the capturing area
     */
    public int getSelectAreaStart() {
        // In right-to-left layouts the timeline starts at the right, so the start and end edges
        // are swapped.
        return mIsRtL ? getRightArea() : getLeftArea();
    }

    /**
     * Returns the end position of the entrapped area
     *
     * @return End position of the snapped area
     */
    public int getSelectAreaEnd() {
        return mIsRtL ? getLeftArea() : getRightArea();
    }

    /**
     * Get the Coordinate of the left edge of the capturable area
     *
     * @return Coordinate of the left edge of the capturable area
     */
    private int getLeftArea() {
        // A left of 0 is treated as not yet laid out, so the stored border is used instead; the
        // handle width is added so the area begins inside the handle.
        return (getLeft() == 0 ? mLeftBorder : getLeft()) + mHotWidth;
    }

    /**
     * Get the Coordinate of the right edge of the capturable area
     *
     * @return Coordinate of the right edge of the capturable area
     */
    private int getRightArea() {
        return (getRight() == 0 ? mRightBorder : getRight()) - mHotWidth;
    }

    /**
     * Setup Monitor for Select Area
     *
     * @param listener listener
     */
    public void setAreaChangeListener(SelectAreaChangeListener listener) {
        mAreaChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While moving is disabled, any pending bounds are re-applied and a pending change is
        // reported, and the event is not handled here.
        if (!mMoveEnable) {
            resetLayout();
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mOriLeft = getLeft();
                mOriRight = getRight();
                // Raw screen X is used because the view itself moves during the drag, so
                // view-local X would shift under the finger.
                mLastX = (int) event.getRawX();
                dragDirection = getDirection((int) event.getX());
                boolean dispatchTouchEvent = dispatchTouchEvent(dragDirection);
                if (dispatchTouchEvent && mAreaChangeListener != null) {
                    mAreaChangeListener.onAreaChanging();
                }
                // Returning false for a touch outside both handles means the view does not take
                // the rest of the gesture.
                return dispatchTouchEvent;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mLastX;
                if (dx == 0) {
                    return false;
                }
                if (dragDirection == LEFT) {
                    left(dx);
                } else if (dragDirection == RIGHT) {
                    right(dx);
                }
                if (dragDirection != UNKNOWN) {
                    // The layout is applied only when the clamped bounds lie within the borders,
                    // which can fail if the view started outside them.
                    if (mOriLeft >= mLeftBorder && mOriRight <= mRightBorder) {
                        layout(mOriLeft, getTop(), mOriRight, getBottom());
                        mIsAreaChanged = true;
                        if (mAreaChangeListener != null) {
                            mAreaChangeListener.onAreaChanging();
                        }
                    }
                }
                mLastX = (int) event.getRawX();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // onAreaChanged fires only if a move actually resized the view, and the flag is
                // cleared so it is not reported twice.
                if (mIsAreaChanged && mAreaChangeListener != null) {
                    mAreaChangeListener.onAreaChanged();
                    mIsAreaChanged = false;
                }
                dragDirection = UNKNOWN;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        // These record the bounds last applied, so resetLayout can tell whether the stored drag
        // bounds still differ from them.
        mLastLeft = left;
        mLastRight = right;
    }

    private void right(int dx) {
        mOriRight += dx;
        // Keeps the inner width (without both handles) at least the minimum. For example, with
        // left 0, hot width 20 and minimum 100, right is raised to at least 140; the border clamp
        // runs after this.
        if (mOriRight - mOriLeft - (mHotWidth * 2) < getMinWidth()) {
            mOriRight = mOriLeft + mHotWidth * 2 + getMinWidth();
        }
        if (mOriRight > mRightBorder) {
            mOriRight = mRightBorder;
        }
    }

    private void left(int dx) {
        mOriLeft += dx;
        // Mirrors right(): left is lowered so that the inner width stays at least the minimum,
        // then clamped to the left border.
        if (mOriRight - mOriLeft - (mHotWidth * 2) < getMinWidth()) {
            mOriLeft = mOriRight - (mHotWidth * 2) - getMinWidth();
        }
        if (mOriLeft < mLeftBorder) {
            mOriLeft = mLeftBorder;
        }
    }

    private int getDirection(int x) {
        int halfWidth = mHotWidth;
        int left = getLeft();
        int right = getRight();
        // x is view-local. With width 300 and hot width 20, x 10 gives LEFT, x 290 gives RIGHT
        // (300 - 290 = 10) and x 150 gives UNKNOWN. LEFT wins when the view is so narrow that both
        // tests match.
        if (x < halfWidth) {
            return LEFT;
        } else if (right - left - x < halfWidth) {
            return RIGHT;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Set the coordinate points of the left and right of the sliding area
     *
     * @param left  Left coordinate
     * @param right Right coordinate
     */
    public void setMoveArea(int left, int right) {
        HnLog.i(TAG, "left,right:" + left + "," + right);
        // Borders are compared with getLeft() and getRight(), so they are in the parent's
        // coordinates.
        mLeftBorder = left;
        mRightBorder = right;
    }

    /**
     * Set Move Enabled
     *
     * @param moveEnable Move Enabled
     */
    public void setMoveEnable(boolean moveEnable) {
        mMoveEnable = moveEnable;
    }

    public boolean isAreaChanged() {
        return mIsAreaChanged;
    }

    public void setIsAreaChanged(boolean isAreaChanged) {
        mIsAreaChanged = isAreaChanged;
    }

    private int getMinWidth() {
        return mMinWidth;
    }

    public void setMinWidth(int minWidth) {
        this.mMinWidth = minWidth;
    }

    /**
     * This private overload takes a direction, not a MotionEvent. It reports whether the touch
     * landed on either handle.
     */
    private boolean dispatchTouchEvent(int dragDirection) {
        boolean isTouchEditor = dragDirection == LEFT || dragDirection == RIGHT;
        return isTouchEditor;
    }

    /**
     * Used to reset view layout
     */
    public void resetLayout() {
        // Zero bounds mean no drag has stored a position yet, so the layout is left alone in that
        // case.
        if ((mLastLeft != mOriLeft || mLastRight != mOriRight)
                && mOriLeft != 0 && mOriRight != 0) {
            layout(mOriLeft, getTop(), mOriRight, getBottom());
        }
        if (isAreaChanged() && mAreaChangeListener != null) {
            mAreaChangeListener.onAreaChanged();
        }
        setIsAreaChanged(false);
    }

    /**
     * Select the change of area backhaul
     */
    public interface SelectAreaChangeListener {
        void onAreaChanging();

        void onAreaChanged();
    }
}
