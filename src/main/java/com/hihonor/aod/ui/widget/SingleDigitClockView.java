/*
 * Lays out the time on a single line by setting per-digit start margins on views inherited from
 * DigitClockView. When spacing is hidden, the four digit and separator views get zero margins.
 * Otherwise each view gets a margin from a dimension resource, and a divider size is applied to
 * the two mask views.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.AodPreferenceManager;

/**
 * 单行时间格式布局
 */
public class SingleDigitClockView extends DigitClockView {
    private static final String TAG = SingleDigitClockView.class.getSimpleName();

    public SingleDigitClockView(Context context) {
        super(context);
    }

    public SingleDigitClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleDigitClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SingleDigitClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void updateViewsMargin(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        if (context == null) {
            return;
        }
        // The hidden branch zeroes only the digit and separator views; the masks keep whatever
        // margins they had.
        if (mHideSpaceOrMargin) {
            setViewStartMargin(mClockNum2, 0, 0);
            setViewStartMargin(mClockSeparator, 0, 0);
            setViewStartMargin(mClockNum4, 0, 0);
            setViewStartMargin(mClockNum5, 0, 0);
        } else {
            // The outer digits use the first margin resource, while the separator and the digit
            // after it use the second.
            setViewStartMargin(mClockNum2,
                context.getResources().getDimensionPixelSize(R.dimen.single_numble_margin_start), 0);
            setViewStartMargin(mClockSeparator,
                context.getResources().getDimensionPixelSize(R.dimen.single_numble_margin_start2), 0);
            setViewStartMargin(mClockNum4,
                context.getResources().getDimensionPixelSize(R.dimen.single_numble_margin_start2), 0);
            setViewStartMargin(mClockNum5,
                context.getResources().getDimensionPixelSize(R.dimen.single_numble_margin_start), 0);
            // The divider size goes in as the third argument for the start mask and as the second
            // for the end mask, mirroring the two sides.
            int dividerSize = context.getResources().getDimensionPixelSize(R.dimen.single_numble_margin_start3);
            setViewStartMargin(mStartMask, 0, dividerSize);
            setViewStartMargin(mEndMask, dividerSize, 0);
        }
    }
}
