/*
 * LinearLayoutManager that never scrolls vertically and scrolls horizontally only after
 * setScrollable(true) and when the base class also allows it; mScrollable starts false, so
 * scrolling is off until enabled.
 */
package com.hihonor.aod.ui.clip;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Custom Layout Manager
 */

public class ClipLayoutManager extends LinearLayoutManager {
    private boolean mScrollable;

    public ClipLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollable && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }
}
