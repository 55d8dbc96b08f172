/*
 * Extends the progress bar so that an outside delegate can turn its drawing off. The delegate is
 * asked on every onDraw call, and when none is set the bar draws as usual.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;

/**
 * PhotoBrowseProgressBar
 */
public class PhotoBrowseProgressBar extends HwProgressBar {
    /**
     * ProgressBarDrawDelegate
     *
     */
    public interface ProgressBarDrawDelegate {
        boolean disableProgressDraw();
    }

    /**
     * The delegate is held weakly, so this bar does not keep it alive. Once it is collected,
     * drawing falls back to the normal path.
     */
    private WeakReference<ProgressBarDrawDelegate> mDelegateRef;

    public PhotoBrowseProgressBar(Context context) {
        super(context);
    }

    public PhotoBrowseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBrowseProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawDelegate(ProgressBarDrawDelegate delegate) {
        if (delegate == null) {
            mDelegateRef = null;
        } else {
            mDelegateRef = new WeakReference<>(delegate);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        ProgressBarDrawDelegate delegate;
        // The delegate is read into a local once, so it cannot be collected between the null check
        // and the call.
        if (mDelegateRef != null && (delegate = mDelegateRef.get()) != null) {
            // disable progress bar draw when delegate return true
            if (delegate.disableProgressDraw()) {
                return;
            }
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
}
