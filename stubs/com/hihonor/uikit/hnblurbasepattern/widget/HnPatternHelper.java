package com.hihonor.uikit.hnblurbasepattern.widget;

import android.widget.ScrollView;

import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * Stand-in for the widget kit's HnPatternHelper: binds a blur pattern to the scroll view whose
 * content passes under its bars.
 */
public final class HnPatternHelper {
    private HnPatternHelper() {
    }

    /**
     * Makes the pattern follow the scroll view.
     *
     * @param scrollView scroll view under the pattern's bars
     * @param pattern the blur pattern
     */
    public static void bindScrollView(ScrollView scrollView, HnBlurBasePattern pattern) {
        if (scrollView != null && pattern != null) {
            pattern.bindScrollView(scrollView);
        }
    }
}
