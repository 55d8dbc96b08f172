package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView used as a pager whose page is turned only by code (scrollToPosition); the user
 * cannot swipe it. Touches still reach the page's own children.
 */
public class HnProhibitedScrollRecycleView extends RecyclerView {
    public HnProhibitedScrollRecycleView(Context context) {
        super(context);
    }

    public HnProhibitedScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnProhibitedScrollRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never take a gesture from the children, so no drag starts a scroll.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the list itself do not scroll it.
        return false;
    }
}
