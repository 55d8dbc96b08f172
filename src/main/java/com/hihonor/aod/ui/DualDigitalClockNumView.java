/*
 * A DigitalClockNumView subclass that only forwards the inflation constructor and adds no
 * behaviour of its own.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.util.AttributeSet;

public class DualDigitalClockNumView extends DigitalClockNumView {
    public DualDigitalClockNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
