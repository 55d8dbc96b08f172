/*
 * Scrollbar that binds itself to a ScrollView named by a layout attribute and moves clear of the
 * display's right safe inset. The constructor reads the target id once. On each attach, the view
 * looks that id up under its parent, passes a found ScrollView to HwScrollbarHelper, then widens a
 * FrameLayout end margin by the inset. An id of 0 skips both steps.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.hihonor.android.widget.ScrollView;
import com.hihonor.aod.R;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

/**
 * Scrollbar view bound to a scroll view found in its parent
 *
 */
public class CustomHnScrollbarView extends HwScrollbarView {
    private static final String TAG = "CustomHnScrollbarView";

    /**
     * Resource id of the ScrollView to bind; 0 when the attribute is absent, which turns off all
     * attach-time work.
     */
    private int mScrollViewId = 0;

    public CustomHnScrollbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.CustomHwScrollbarView);
        // Index 0 is the only attribute read; the array is recycled right away because TypedArray
        // instances are pooled.
        mScrollViewId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    public CustomHnScrollbarView(Context context) {
        this(context, null);
    }

    public CustomHnScrollbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrollViewId == 0) {
            HnLog.w(TAG, "onAttachedToWindow mScrollViewId is null");
            return;
        }
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            if (viewParent instanceof View) {
                // The search starts at the parent, so the target may be a sibling or any view
                // under the parent.
                bindScrollView(((View) viewParent).findViewById(mScrollViewId));
            }
        }
        setScrollbarLayoutParmas();
    }

    /**
     * bind ScrollView
     *
     * @param view view object
     */
    private void bindScrollView(View view) {
        // A null view logs here and then also reaches the else branch, since null is never an
        // instance of ScrollView.
        if (view == null) {
            HnLog.i(TAG, "bindScrollView is null");
        }
        if (view instanceof ScrollView) {
            HwScrollbarHelper.bindScrollView((ScrollView) view, this);
        } else {
            HnLog.w(TAG, "bind view failed");
        }
    }

    private void setScrollbarLayoutParmas() {
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        // When the right safe inset is zero or negative, the layout params are left untouched.
        if (rect.right <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            // The inset is added to the end margin the layout already has, e.g. 16px plus a 40px
            // inset gives 56px. setLayoutParams makes the view lay out again.
            flLayoutParams.setMarginEnd(flLayoutParams.getMarginEnd() + rect.right);
            this.setLayoutParams(flLayoutParams);
        }
    }
}
