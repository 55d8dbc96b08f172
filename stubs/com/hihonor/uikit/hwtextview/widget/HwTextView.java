package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the widget kit's HwTextView: a TextView.
 */
public class HwTextView extends android.widget.TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
