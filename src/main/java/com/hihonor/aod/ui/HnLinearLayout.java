package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.MultiDpiUtil;

/**
 * The container used to arrange the layout.
 */

public class HnLinearLayout extends LinearLayout {
    /**
     * Constructor with a single context parameter
     *
     * @param context the context used to access resources
     */

    public HnLinearLayout(Context context) {
        super(context);
    }

    /**
     * Constructor with two parameters: a context and a AttributeSet
     * parameters will be fetched from resources
     *
     * @param context the context used to access resources
     * @param attrs {@link AttributeSet} from which parameter values will be fetched
     */
    public HnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In portrait, adds the display safe insets to the left and right padding from XML, after
     * converting them from product-standard pixels to this device's pixels. Landscape keeps the
     * XML padding unchanged.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (DisplayUtil.isLandScreen(getContext())) {
            return;
        }

        Rect displaySafeInsets = DisplayUtil.getDisplaySafeInsets();
        setPadding(getPaddingLeft() + MultiDpiUtil
                .productStandardPxToActualPx(this.getContext(), displaySafeInsets.left),
                getPaddingTop(), getPaddingRight() + MultiDpiUtil
                        .productStandardPxToActualPx(this.getContext(), displaySafeInsets.right),
                getPaddingBottom());
    }
}
