package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

/**
 * Stand-in for the widget kit's HnBlurBasePattern: a FrameLayout behind a page's top and bottom
 * bars. The bars are the bound scroll view's top and bottom padding. While content lies under a
 * bar, that bar area is painted with the mask colour (there is no blur) and the callback is told;
 * otherwise the bar area shows its original background.
 */
public class HnBlurBasePattern extends FrameLayout {
    private ScrollView mScrollView;

    private HnBlurCallBack mBlurCallBack;

    private Drawable mTopOriginalBackground;

    private Drawable mBottomOriginalBackground;

    private int mMaskColor = Color.BLACK;

    private float mMaskColorAlpha = 1f;

    private boolean mIsTopBlurred;

    private boolean mIsBottomBlurred;

    public HnBlurBasePattern(Context context) {
        this(context, null);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Follows the scroll view; called by HnPatternHelper.
     *
     * @param scrollView scroll view whose content passes under the bars
     */
    public void bindScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::updateBlurState);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this::updateBlurState);
    }

    /**
     * The stand-in paints the mask colour and blurs nothing, so the blur type changes nothing.
     *
     * @param blurType the kit's blur strength
     */
    public void setBlurType(int blurType) {
    }

    public void setBlurMaskColor(int color) {
        mMaskColor = color;
        invalidate();
    }

    public void setMaskColorAlpha(float alpha) {
        mMaskColorAlpha = alpha;
        invalidate();
    }

    public void setTopOriginalBackground(Drawable drawable) {
        mTopOriginalBackground = drawable;
        invalidate();
    }

    public void setBottomOriginalBackground(Drawable drawable) {
        mBottomOriginalBackground = drawable;
        invalidate();
    }

    public void setBlurCallBack(HnBlurCallBack callBack) {
        mBlurCallBack = callBack;
    }

    private void updateBlurState() {
        if (mScrollView == null) {
            return;
        }
        boolean isTopBlurred = mScrollView.canScrollVertically(-1);
        boolean isBottomBlurred = mScrollView.canScrollVertically(1);
        if (isTopBlurred != mIsTopBlurred) {
            mIsTopBlurred = isTopBlurred;
            if (mBlurCallBack != null) {
                if (isTopBlurred) {
                    mBlurCallBack.topBlurEnabled();
                } else {
                    mBlurCallBack.topBlurDisabled();
                }
            }
            invalidate();
        }
        if (isBottomBlurred != mIsBottomBlurred) {
            mIsBottomBlurred = isBottomBlurred;
            if (mBlurCallBack != null) {
                if (isBottomBlurred) {
                    mBlurCallBack.bottomBlurEnabled();
                } else {
                    mBlurCallBack.bottomBlurDisabled();
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScrollView == null) {
            return;
        }
        int maskColor = Color.argb(Math.round(mMaskColorAlpha * 255), Color.red(mMaskColor),
                Color.green(mMaskColor), Color.blue(mMaskColor));
        int top = mScrollView.getPaddingTop();
        int bottom = getHeight() - mScrollView.getPaddingBottom();
        drawBar(canvas, 0, top, mIsTopBlurred, mTopOriginalBackground, maskColor);
        drawBar(canvas, bottom, getHeight(), mIsBottomBlurred, mBottomOriginalBackground, maskColor);
    }

    private void drawBar(Canvas canvas, int top, int bottom, boolean isBlurred, Drawable original,
            int maskColor) {
        if (bottom <= top) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, top, getWidth(), bottom);
        if (isBlurred) {
            canvas.drawColor(maskColor);
        } else if (original != null) {
            original.setBounds(0, top, getWidth(), bottom);
            original.draw(canvas);
        }
        canvas.restore();
    }
}
