package com.hihonor.uikit.phone.hwtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the widget kit's HwTimePicker: a TimePicker; getHour/getMinute return the picked time.
 */
public class HwTimePicker extends android.widget.TimePicker {
    public HwTimePicker(Context context) {
        super(context);
    }

    public HwTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
