/*
 * A button that shrinks its text in fixed steps until the text fits, and can then lower its
 * maximum line count when the wrapped text is too tall. onMeasure measures once, has autoText work
 * out the limits, and measures again with the adjusted size. adjustTextSize always restarts from
 * the size the button was created with, steps down by mSizeStep while needAutoSize says the text
 * does not fit, and never sets a size below mMinSize. measureHeight then trims maxLines.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.hihonor.aod.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

public class AutoSizeButton extends HwButton {
    private StaticLayout mStaticLayout;
    private TextPaint mTextPaint;
    private float mMinSize;
    private float mSizeStep;
    private float mTextSize;
    private boolean mIsWrapFirst = false;

    /**
     * This is the only constructor. mTextSize keeps the first text size, so each measure pass
     * starts from it instead of shrinking further each time.
     */
    public AutoSizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinSize = getResources().getDimensionPixelSize(R.dimen.auto_size_btn_min_text_size);
        mSizeStep = getResources().getDimensionPixelSize(R.dimen.auto_size_btn_step_text_size);
        mTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are used as the space available, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 最终宽度是MaxWidth和实际测量出宽度的较小值
        autoText(width, height, heightMode);
        // 重新执行super方法测量出来实际宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void autoText(int width, int height, int heightMode) {
        int realWidth = width;
        int realHeight = height;
        // 获取宽高信息
        int widthLimit = getMaxWidth();
        int heightLimit = getMaxHeight();
        // A value of -1 means no limit. Otherwise the smaller value wins, so a spec of 600 with a
        // maximum of 400 gives 400.
        if (widthLimit != -1) {
            realWidth = widthLimit < realWidth ? widthLimit : realWidth;
        }
        if (heightLimit != -1) {
            realHeight = heightLimit < realHeight ? heightLimit : realHeight;
        }
        // 获取自动文字的填充大小
        int availableWidth = realWidth - getTotalPaddingLeft() - getTotalPaddingRight();
        // If the padding is wider than the space, the text size is left as it is.
        if (availableWidth < 0) {
            return;
        }
        // 创建画笔加载
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.set(getPaint());
        }
        adjustTextSize(heightMode, realWidth, realHeight, availableWidth);
    }

    private void adjustTextSize(
            int heightMode,
            int realWidth,
            int realHeight,
            int availableWidth) {
        // In wrap-first mode with unlimited lines the text is never shrunk.
        if (mIsWrapFirst && getMaxLines() == Integer.MAX_VALUE) {
            return;
        }
        // Shrinking is skipped when the minimum or the step is not positive. A zero step could
        // otherwise loop forever.
        if (mMinSize <= 0 || mSizeStep <= 0) {
            return;
        }

        float targetWidth = mTextSize;
        // 获取当前文字
        CharSequence text = getText();
        TransformationMethod method = getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(text, this);
        }
        mTextPaint.setTextSize(targetWidth);
        float textWidth = mTextPaint.measureText(text.toString());
        // Example with size 48, step 4, minimum 30 and an available width of 200: widths of 260,
        // 238 and 216 at sizes 48, 44 and 40 keep it shrinking, and 195 at 36 stops it. The loop
        // also stops once the size is no longer above the minimum.
        while (needAutoSize(textWidth, availableWidth, targetWidth)) {
            targetWidth -= mSizeStep;
            mTextPaint.setTextSize(targetWidth);
            textWidth = mTextPaint.measureText(text.toString());
        }
        // 设置文字大小，不小于最小值
        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetWidth < mMinSize ? mMinSize : targetWidth);
        // With an unspecified height mode the line count is not adjusted.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            return;
        }
        measureHeight(realHeight, realWidth);
    }

    private boolean needAutoSize(float textWidth, int availableWidth, float textSize) {
        // mIsWrapFirst stays false in this class, so the width test on the left is the one used.
        // The line-count test applies only in wrap-first mode with more than one line.
        return (!mIsWrapFirst || getMaxLines() == 1) ? (textWidth > availableWidth && textSize > mMinSize) :
                (getCurLineCount(availableWidth) > getMaxLines() && textSize > mMinSize);
    }

    private int getCurLineCount(int availableWidth) {
        CharSequence text = getText();
        if (text == null) {
            return 0;
        }
        // The text is wrapped at the available width with the trial paint, so the count reflects
        // the size being tried.
        StaticLayout sl = StaticLayout.Builder
                .obtain(text, 0, text.length(), mTextPaint, availableWidth)
                .build();
        return sl.getLineCount();
    }

    private void measureHeight(int realHeight, int realWidth) {
        int maxLines = getMaxLines();
        // Only multi-line buttons are adjusted. A non-positive available height skips the check.
        if (maxLines > 1) {
            final int availableWidth = realWidth - getTotalPaddingLeft()
                    - getTotalPaddingRight();
            final int availableHeight = realHeight - getExtendedPaddingBottom() - getExtendedPaddingTop();
            if (availableHeight <= 0) {
                return;
            }
            // Uses the button's own paint, which now has the size just set.
            mStaticLayout = new StaticLayout(getText(), getPaint(), availableWidth,
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
                    getLineSpacingExtra(), false);
            int lineCount = mStaticLayout.getLineCount();
            final int layoutHeight = mStaticLayout.getHeight();
            // The limit is lowered by exactly one line, and only when the layout is too tall and
            // has at most one line more than allowed. For example, with maxLines 3, a too-tall
            // layout of 4 lines sets maxLines to 3, and one of 3 lines sets it to 2.
            if (layoutHeight > availableHeight && lineCount > 1 && lineCount <= maxLines + 1) {
                setMaxLines(lineCount - 1);
            }
        }
    }
}
