/*
 * Paints two mask bands across the full height of the view in the clip_mask_color resource: one
 * from left start to left end, and one from right start to right end. The other three stretches
 * are filled transparent. updateLightArea stores the four x positions and invalidates, so the next
 * onDraw repaints with them. All edges start at zero, so nothing is masked before the first
 * update.
 */
package com.hihonor.aod.ui.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.aod.R;

/**
 *  ClipMaskView
 */
public class ClipMaskView extends View {
    private Paint mPaint = new Paint();

    private int mLeftStart;

    private int mLeftEnd;

    private int mRightStart;

    private int mRightEnd;

    private int mMaskColor;

    public ClipMaskView(Context context) {
        this(context, null);
    }

    public ClipMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskColor = getResources().getColor(R.color.clip_mask_color, context.getTheme());
    }

    /**
     * update light area
     *
     * @param leftStart left start
     * @param leftEnd left end
     * @param rightStart right start
     * @param rightEnd right end
     */
    public void updateLightArea(int leftStart, int leftEnd, int rightStart, int rightEnd) {
        // Positions are x offsets in this view's pixels; the five rectangles tile the width in
        // order only when left start ≤ left end ≤ right start ≤ right end.
        this.mLeftStart = leftStart;
        this.mLeftEnd = leftEnd;
        this.mRightStart = rightStart;
        this.mRightEnd = rightEnd;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.TRANSPARENT);
        // A transparent fill with the paint's default source-over mode leaves what is below
        // unchanged, so only the two mask-coloured bands are visible.
        canvas.drawRect(0, 0, mLeftStart, getHeight(), mPaint);
        mPaint.setColor(mMaskColor);
        canvas.drawRect(mLeftStart, 0, mLeftEnd, getHeight(), mPaint);
        mPaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(mLeftEnd, 0, mRightStart, getHeight(), mPaint);
        mPaint.setColor(mMaskColor);
        canvas.drawRect(mRightStart, 0, mRightEnd, getHeight(), mPaint);
        mPaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(mRightEnd, 0, getRight(), getHeight(), mPaint);
        canvas.save();
    }
}
