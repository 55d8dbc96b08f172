package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.MultiDpiUtil;

/**
 * TableLayout, add layouts in a row/column manner.
 */

public class HnTableLayout extends TableLayout {
    /**
     * Constructor with a single context parameter
     *
     * @param context the context used to access resources
     */
    public HnTableLayout(Context context) {
        super(context);
    }

    /**
     * Constructor with two parameters: a context and a AttributeSet
     *
     * @param context the context used to access resources
     * @param attrs {@link AttributeSet} from which parameter values will be fetched
     */
    public HnTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In portrait, adds the converted display safe insets to the left and right padding from XML.
     * Landscape keeps the XML padding; this runs once, after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (DisplayUtil.isLandScreen(getContext())) {
            return;
        }
        Rect displaySafeInsets = DisplayUtil.getDisplaySafeInsets();
        setPadding(getPaddingLeft() + MultiDpiUtil.productStandardPxToActualPx(
            this.getContext(), displaySafeInsets.left),
            getPaddingTop(), getPaddingRight() + MultiDpiUtil.productStandardPxToActualPx(
            this.getContext(), displaySafeInsets.right),
            getPaddingBottom());
    }
}
