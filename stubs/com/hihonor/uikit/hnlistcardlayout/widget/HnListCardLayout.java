package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the widget kit's HnListCardLayout: a list card, a LinearLayout holding one row of a settings list.
 */
public class HnListCardLayout extends android.widget.LinearLayout {
    public HnListCardLayout(Context context) {
        super(context);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
