/*
 * A draggable pointer image that moves horizontally between two borders and reports its centre x,
 * in parent coordinates, to a PointerChangedListener. Dragging works only while mMoveEnable is
 * set. Move events shift the view by raw-x deltas through layoutScrollBar, which clamps it inside
 * the borders and records the bounds, and the listener is told once on release or cancel.
 * setBorder swaps the borders in right-to-left layouts, and resetToStart puts the pointer at the
 * start edge. playProgress animates translationX across the span with dragging off, then
 * re-enables dragging and snaps back to the start.
 */
package com.hihonor.aod.ui.clip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Scroll bar
 */
public class ClipPointerView extends HwImageView {
    private static final String TAG = "ClipPointer";

    /**
     * Raw screen x of the last touch sample that moved the pointer; each move is measured against
     * it.
     */
    private float mPointerLastX = 0;

    private ObjectAnimator mAnimator;

    private boolean mIsPlaying;

    private PointerChangedListener mListener;

    /**
     * Set by a drag step and cleared once the listener has been told or the pointer is reset.
     */
    private boolean mPositionChanged = false;

    private boolean mIsRtL = UiUtils.isRTL(getContext());

    /**
     * False until setMoveEnable(true) or the end of a playProgress run; while false, touches only
     * restore the stored bounds.
     */
    private boolean mMoveEnable;

    private int mLeftBorder;

    private int mRightBorder;

    /**
     * Bounds last chosen by a drag or reset; resetLayout puts the view back to these if another
     * layout pass moved it.
     */
    private int mOriLeft;

    private int mOriRight;

    /**
     * Bounds from the most recent layout call of any origin, compared with mOriLeft and mOriRight.
     */
    private int mLastLeft;

    private int mLastRight;

    /**
     * Pointer width from resources, used before the view is measured and when sizing the animation
     * span.
     */
    private int mWidth;

    /**
     * Customize the listening method executed when the horizontal bar moves
     */
    public interface PointerChangedListener {
        /**
         * Called when the pointer position changes
         *
         * @param center X-axis coordinates
         */
        void onPointerChanged(int center);
    }

    public ClipPointerView(Context context) {
        this(context, null);
    }

    public ClipPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWidth =  getResources().getDimensionPixelOffset(R.dimen.clip_pointer_width);
    }

    /**
     * setListener
     *
     * @param listener listener
     */
    public void setListener(PointerChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMoveEnable) {
            // A parent layout pass may have moved the pointer, so the stored bounds are restored
            // and any pending report is sent.
            if (mPositionChanged) {
                resetLayout();
            }
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPointerLastX = event.getRawX();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mPointerLastX = event.getRawX();
                // The listener is told only on release or cancel, with the centre in parent
                // coordinates. For example, left 100 and width 40 give 120.
                if (mPositionChanged && mListener != null) {
                    mListener.onPointerChanged(getLeft() + getWidth() / 2);
                    mPositionChanged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getRawX();
                // Truncation drops fractions; when the step rounds to 0, mPointerLastX is kept, so
                // slow motion adds up until it reaches a whole pixel.
                int diffX = (int)(curX - mPointerLastX);
                if (diffX != 0) {
                    layoutScrollBar(diffX);
                    mPointerLastX = curX;
                    mPositionChanged = true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Layout Scroll Bar
     *
     * @param diffX diff
     */
    private void layoutScrollBar(int diffX) {
        // Clamp example with borders 20 and 300 and width 40: left 10 becomes 20–60, left 290
        // becomes 260–300, left 100 stays 100–140.
        int left = getLeft() + diffX;
        if (left < mLeftBorder) {
            mOriLeft = mLeftBorder;
            mOriRight = mLeftBorder + getWidth();
        } else if (left > mRightBorder - getWidth()) {
            mOriLeft = mRightBorder - getWidth();
            mOriRight = mRightBorder;
        } else {
            mOriLeft = left;
            mOriRight = left + getWidth();
        }
        layout(mOriLeft, getTop(), mOriRight, getBottom());
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Every layout, including those from the parent, updates these fields, so resetLayout can
        // tell when something other than a drag moved the view.
        super.layout(left, top, right, bottom);
        mLastLeft = left;
        mLastRight = right;
    }

    /**
     * resetToStart
     */
    public void resetToStart() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Start-edge bounds: from the left border in LTR, ending at the right border in RTL.
        int[] area = getResetArea();
        mOriLeft = area[0];
        mOriRight = area[1];
        layout(area[0], getTop(), area[1], getBottom());
        if (mListener != null) {
            mListener.onPointerChanged(getLeft() + getWidth() / 2);
        }
        setIsPositionChanged(false);
    }

    /**
     * reset layout
     */
    public void resetLayout() {
        // Zero edges count as never set, so nothing is restored before the first drag or reset.
        if ((mLastLeft != mOriLeft || mLastRight != mOriRight) && mOriLeft != 0 && mOriRight != 0) {
            layout(mOriLeft, getTop(), mOriRight, getBottom());
        }
        if (isPositionChanged() && mListener != null) {
            mListener.onPointerChanged(getLeft() + getWidth() / 2);
        }
        setIsPositionChanged(false);
    }

    /**
     * set border
     *
     * @param left left border
     * @param right right border
     */
    public void setBorder(int left, int right) {
        HnLog.i(TAG, "start,end " + left + "," + right);
        // In RTL the pair is swapped, e.g. setBorder(300, 20) gives left border 20 and right
        // border 300.
        if (mIsRtL) {
            mLeftBorder = right;
            mRightBorder = left;
        } else {
            mLeftBorder = left;
            mRightBorder = right;
        }
    }

    /**
     * play Progress
     *
     * @param duration duration
     * @param listener listener
     */
    public void playProgress(int duration, final AnimationStateChangedListener listener) {
        // A call during a run is ignored, and its listener is never notified.
        if (mIsPlaying) {
            HnLog.w(TAG, "playProgress is playing");
            return;
        }
        mIsPlaying = true;
        float maxV;
        if (mIsRtL) {
            // LTR example with borders 20–300, left 20 and width 40 gives 240; RTL with left
            // border 20, right edge 300 and width 40 gives −240, moving leftwards.
            maxV = mLeftBorder - getRight() + mWidth;
        } else {
            maxV = mRightBorder - getLeft() - mWidth;
        }
        // Caps the travel at the border span; a negative RTL value is always below the span, so it
        // passes through unchanged.
        maxV = maxV > mRightBorder - mLeftBorder ? mRightBorder - mLeftBorder : maxV;
        // Only translationX changes during the run, so the layout bounds and the mLast and mOri
        // fields stay as they were.
        mAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, maxV);
        mAnimator.setDuration(duration);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mMoveEnable = false;
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling an animator also delivers onAnimationEnd, so the cleanup there runs
                // in that case too.
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationStop();
                }
                mIsPlaying = false;
                mMoveEnable = true;
                // resetToStart lays out at the start edge and notifies the listener first;
                // clearing translation afterwards keeps the old offset from being added to the new
                // bounds.
                resetToStart();
                setTranslationX(0);
            }
        });
        mAnimator.start();
    }

    public boolean isPositionChanged() {
        return mPositionChanged;
    }

    public void setIsPositionChanged(boolean positionChanged) {
        mPositionChanged = positionChanged;
    }

    private int[] getResetArea() {
        int[] result = new int[2];
        // Before the first measure getWidth() is 0, so the resource width is used instead.
        int width = getWidth() == 0 ? mWidth : getWidth();
        if (mIsRtL) {
            result[0] = mRightBorder - width;
            result[1] = mRightBorder;
        } else {
            result[0] = mLeftBorder;
            result[1] = result[0] + width;
        }
        return result;
    }

    public void setMoveEnable(boolean moveEnable) {
        this.mMoveEnable = moveEnable;
    }

    /**
     * Animation State Changed Listener
     */
    public interface AnimationStateChangedListener {
        /**
         * onAnimationStart
         */
        void onAnimationStart();

        /**
         * onAnimationStop
         */
        void onAnimationStop();
    }
}
