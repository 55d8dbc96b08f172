/*
 * A ScrollView that tells its listener about scrolling only once the position has settled. Each
 * scroll change starts a polling loop on mHandler that samples the scroll position every 100 ms.
 * When two samples in a row are equal, callListenerScrollChanged posts the listener call, passing
 * the settled position as both the new and the old value. Touch interception claims only drags
 * that are mostly vertical, so horizontal swipes stay with the parent or children.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hihonor.android.widget.ScrollView;
import com.hihonor.aod.utils.HnLog;

public class ArtScrollView extends ScrollView {
    private static final String TAG = "ArtScrollView";
    private OnScrollChangeListener mOnScrollChangeListener;
    /**
     * Last sampled position. Starting at -1 makes the first sample differ from any real position,
     * so at least one 100 ms wait always comes before the settled callback.
     */
    private int mLastScrollX = -1;
    private int mLastScrollY = -1;
    private static final long MESSAGE_DELAY_TIME = 100;
    private float mLastX;
    private float mLasty;

    /**
     * Created with the no-argument constructor, this Handler runs on the looper of the thread that
     * builds the view. Message 0 is the only message it uses. For example, if the first sample is
     * (0, 300) and the next one 100 ms later is also (0, 300), the listener fires.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            if (mLastScrollY == scrollY && mLastScrollX == scrollX) {
                callListenerScrollChanged();
            } else {
                mLastScrollX = scrollX;
                mLastScrollY = scrollY;
                mHandler.sendEmptyMessageDelayed(0, MESSAGE_DELAY_TIME);
            }
        }
    };

    public ArtScrollView(Context context) {
        super(context);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public ArtScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public ArtScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only one poll is pending at a time, so a burst of scroll callbacks does not start
        // several loops.
        if (!mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    /**
     * Hook called when the position has settled, and subclasses may override it. With no listener
     * set it does nothing.
     */
    protected void callListenerScrollChanged() {
        if (mOnScrollChangeListener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The position is read when the posted runnable runs, not when the poll decided it
                // had settled.
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                mOnScrollChangeListener.onScrollChanged(scrollX, scrollY, scrollX, scrollY);
            }
        });
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Focus is cleared before the resize. An IllegalArgumentException from the superclass
        // resize is logged instead of being thrown on.
        boolean hasFocus = hasFocus();
        if (hasFocus) {
            clearFocus();
        }
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } catch (IllegalArgumentException e) {
            HnLog.w(TAG, "offsetRectBetweenParentAndChild exception.");
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A null event is never intercepted.
        if (event == null) {
            return false;
        }
        // 通过比较滑动的X轴与Y轴，解决VP与SV的事件拦截问题
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLasty = event.getY();
                // The superclass sees the down event so it can record its own drag state. Its
                // result is ignored, so a down event is never intercepted.
                super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down position, not from the previous move.
                float absX = Math.abs(event.getX() - mLastX);
                float absY = Math.abs(event.getY() - mLasty);
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Nothing is decided inside the touch slop. For example, with a slop of 8, a move
                // of dx 20 and dy 5 returns false, and dx 3 and dy 12 returns true. A tie counts
                // as horizontal.
                if (absX > touchSlop || absY > touchSlop) {
                    if (absX >= absY) {
                        // 水平滑动，不拦截
                        return false;
                    } else {
                        // 竖向滑动，拦截
                        return true;
                    }
                }
                break;
            // Up and every other action return false.
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return false;
    }
}
