package com.hihonor.uikit.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the widget kit's HwSwitch: a Switch.
 */
public class HwSwitch extends android.widget.Switch {
    public HwSwitch(Context context) {
        super(context);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
