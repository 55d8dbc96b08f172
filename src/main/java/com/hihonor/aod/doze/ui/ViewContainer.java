/*
 * Hosts the doze UI as a FrameLayout that, on each onDraw, covers its children with a black
 * foreground or clears it, based on canvas orientation, foldable display mode and standby
 * settings. It also routes key events. dispatchKeyEvent consumes media keys first. It then hands
 * every other non-null key to the handler set through setKeyEventHandler, and uses normal
 * FrameLayout dispatch only when no handler is set. The lifecycle overrides only log after calling
 * super.
 */
package com.hihonor.aod.doze.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ScreenParaUtils;

public class ViewContainer extends FrameLayout {
    private static final String TAG = ViewContainer.class.getSimpleName();

    /**
     * Optional key handler. When non-null it receives every key event that is not a media key, and
     * its return value becomes the dispatch result instead of passing the event on to child views.
     */
    private View.OnKeyListener mKeyEventHandler;

    public ViewContainer(Context context) {
        super(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        HnLog.i(TAG, "onLayout invoked.");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isFoldableScreen = ScreenParaUtils.isFoldableScreen();
        // The fold display mode is queried only on foldable screens. Elsewhere 0 is used, which
        // sends control to the orientation-only branch below.
        int displayMode = isFoldableScreen ? HwFoldScreenManagerEx.getDisplayMode() : 0;
        // Foldable in display mode 1: the foreground is black only when the canvas is portrait
        // (say 1080x2400) and both the standby switch and the current standby view flag are on. A
        // landscape canvas clears it.
        if (isFoldableScreen && displayMode == 1) {
            if (canvas.getWidth() < canvas.getHeight()) {
                if (CommonUtils.isStandbySwitchOn(getContext())
                        && DisplayUtil.getCurrentViewIsStandby()) {
                    setForeground(new ColorDrawable(Color.BLACK));
                    HnLog.w(TAG, "current width < height, and standby is support"
                            + " set foreground black!");
                } else {
                    setForeground(null);
                }
            } else {
                setForeground(null);
            }
        } else {
            // Non-foldable screens, or foldables in any other mode: a landscape canvas such as
            // 2400x1080 gets a black foreground over the children, while a square or portrait
            // canvas clears it.
            if (canvas.getWidth() > canvas.getHeight()) {
                setForeground(new ColorDrawable(Color.BLACK));
                HnLog.w(TAG, "current width > height, set foreground black!");
            } else {
                setForeground(null);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        HnLog.i(TAG, "onFinishInflate invoked.");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HnLog.i(TAG, "onAttachedToWindow invoked.");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HnLog.i(TAG, "onDetachedFromWindow invoked.");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            HnLog.w(TAG, "dispatchKeyEvent event is null.");
            return false;
        }
        // Media keys are checked before the handler, so they never reach mKeyEventHandler or the
        // child views.
        if (CommonUtils.interceptMediaKey(event)) {
            // Media keys are consumed here.
            return true;
        }
        HnLog.i(TAG, "dispatchKeyEvent event: " + event
                + ", mKeyEventHandler: " + mKeyEventHandler);
        if (mKeyEventHandler != null) {
            return mKeyEventHandler.onKey(this, event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setKeyEventHandler(View.OnKeyListener keyEventHandler) {
        this.mKeyEventHandler = keyEventHandler;
    }
}
