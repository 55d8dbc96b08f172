package com.hihonor.uikit.hwscrollbarview.widget;

import android.widget.ScrollView;

import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

/**
 * Stand-in for the widget kit's HwScrollbarHelper: binds a scrollbar view to a ScrollView.
 */
public final class HwScrollbarHelper {
    private HwScrollbarHelper() {
    }

    /**
     * Makes the scrollbar follow the scroll view and redraw on every scroll.
     *
     * @param scrollView scroll view to follow
     * @param scrollbarView scrollbar that shows its position
     */
    public static void bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView) {
        if (scrollView == null || scrollbarView == null) {
            return;
        }
        scrollbarView.setScrollView(scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollbarView::invalidate);
    }
}
