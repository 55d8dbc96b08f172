package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the widget kit's HwImageView: an ImageView.
 */
public class HwImageView extends android.widget.ImageView {
    public HwImageView(Context context) {
        super(context);
    }

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
