/*
 * A ListView that measures its height without the parent's limit, so it reports the height its
 * items need; width is measured as passed in.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.android.widget.ListView;

public class HwListView extends ListView {
    public HwListView(Context context) {
        super(context);
    }

    public HwListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 以最大可用高度（AT_MOST）测量，使列表展开显示全部内容
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by two keeps the size within the bits MeasureSpec leaves beside
        // its two mode bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
