/*
 * A RecyclerView that keeps sideways drags from its parent: each touch down stores the start
 * point, and each move compares horizontal with vertical travel from that point before the event
 * goes on to the normal dispatch.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public class HnStyleListRecyclerView extends HwRecyclerView {

    private float mStartPointX;

    private float mStartPointY;


    public HnStyleListRecyclerView(Context context) {
        super(context);
    }

    public HnStyleListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartPointX = ev.getX();
                mStartPointY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX() - mStartPointX;
                float moveY = ev.getY() - mStartPointY;
                // Only strictly greater horizontal travel counts; a move of 30 across and 10 down
                // asks the parent not to intercept, while 10 across and 10 down does not.
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
