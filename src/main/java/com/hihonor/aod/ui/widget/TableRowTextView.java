/*
 * Fits a table row's text into the width left beside a leading column, shrinking it to 10sp when
 * it does not fit. On each measure with an AT_MOST width spec, it subtracts fixed side padding and
 * the display's safe insets from the offered width. It then subtracts the clamped width of the
 * R.string.ways_display_awake_title text, measured with this view's own paint, and compares what
 * is left with its own text width. mTextSize keeps the size read at construction, so the full size
 * can be measured and restored on later passes.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class TableRowTextView extends HwTextView {
    /**
     * These widths and paddings are in dp and pass through MultiDpiUtil.dp2Px; minTextSize is in
     * sp.
     */
    private int firstMinWidth = 46;
    private int firstMaxWidth = 220;
    private int firstRightPadding = 8;
    private int tablePadding = 24;
    private int minTextSize = 10;
    /**
     * These are recomputed only on AT_MOST measures and keep their last values otherwise.
     */
    private int rowWidth;
    private float leftTextRightBound;
    private float viewWidth;
    private float mTextSize;
    private TextPaint mTextPaint;

    public TableRowTextView(Context context) {
        this(context, null);
    }

    public TableRowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableRowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getTextSize() returns pixels, which is why the restore below uses COMPLEX_UNIT_PX.
        mTextSize = getTextSize();
        mTextPaint = new TextPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY and UNSPECIFIED specs skip the fitting, so the text keeps whichever size was set
        // last.
        if (widthMode == MeasureSpec.AT_MOST) {
            final Rect safeRect = DisplayUtil.getDisplaySafeInsets();
            // With a 1080px width, 24dp converting to 72px and zero insets, rowWidth is 1080 - 72
            // - 72 = 936.
            rowWidth = widthSize - MultiDpiUtil.dp2Px(tablePadding)
                    - MultiDpiUtil.dp2Px(tablePadding)
                    - MultiDpiUtil.productStandardPxToActualPx(getContext(), safeRect.left)
                    - MultiDpiUtil.productStandardPxToActualPx(getContext(), safeRect.right);
            CharSequence text = getText();
            TransformationMethod mMethod = getTransformationMethod();
            if (mMethod != null) {
                // The transformed text is measured so the width matches what is actually drawn.
                text = mMethod.getTransformation(text, this);
            }
            float textSize = mTextSize;
            // The paint copy is forced back to the original size, so a text shrunk on an earlier
            // pass is measured at full size and can be restored.
            mTextPaint.set(getPaint());
            mTextPaint.setTextSize(textSize);
            String original = getResources().getString(R.string.ways_display_awake_title);
            float originalWidth = mTextPaint.measureText(original);
            // The leading column is clamped. Below 46dp it becomes 54dp, above 220dp it becomes
            // 228dp, and in between it is the measured width plus the right padding.
            if (originalWidth < MultiDpiUtil.dp2Px(firstMinWidth)) {
                leftTextRightBound = MultiDpiUtil.dp2Px(firstMinWidth + firstRightPadding);
            } else if (originalWidth > MultiDpiUtil.dp2Px(firstMaxWidth)) {
                leftTextRightBound = MultiDpiUtil.dp2Px(firstMaxWidth + firstRightPadding);
            } else {
                leftTextRightBound = originalWidth + MultiDpiUtil.dp2Px(firstRightPadding);
            }
            viewWidth = rowWidth - leftTextRightBound;
            // Measured as one line against the space left after the leading column.
            float includeEllipsisTextWidth = mTextPaint.measureText(text.toString());
            if (includeEllipsisTextWidth > viewWidth) {
                // Shrink to 10sp; the original size is restored once the text fits again.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
        }

    }
}
