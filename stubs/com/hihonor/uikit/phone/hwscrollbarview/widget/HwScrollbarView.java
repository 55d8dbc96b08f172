package com.hihonor.uikit.phone.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Stand-in for the widget kit's HwScrollbarView: a slim view beside a ScrollView that draws a
 * thumb showing which part of the scroll view's content is in sight.
 */
public class HwScrollbarView extends View {
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ScrollView mScrollView;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbPaint.setColor(Color.GRAY);
    }

    /**
     * Follows the scroll view; called by HwScrollbarHelper.
     *
     * @param scrollView scroll view to follow
     */
    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScrollView == null || mScrollView.getChildCount() == 0) {
            return;
        }
        int extent = mScrollView.getHeight();
        int range = mScrollView.getChildAt(0).getHeight();
        if (range <= extent || extent <= 0) {
            return;
        }
        float top = (float) getHeight() * mScrollView.getScrollY() / range;
        float bottom = top + (float) getHeight() * extent / range;
        float radius = getWidth() / 2f;
        canvas.drawRoundRect(0, top, getWidth(), bottom, radius, radius, mThumbPaint);
    }
}
