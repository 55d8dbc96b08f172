/*
 * Base for the AOD clock views: a FrameLayout whose subclasses supply create, show, hide, refresh
 * and dismiss. This class prepares full-screen window parameters and manages a separate 1x1 black
 * fake window. The WindowManager fetched in the constructor is shared by addFakeView and
 * removeFakeView, and createLayoutParams and createFakeLayoutParams each reuse one LayoutParams
 * object across calls. dispatchDraw reports every finished draw to an optional listener.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.aod.utils.HnLog;

public abstract class AODBaseClockView extends FrameLayout {
    private static final String TAG = "AODBaseClockView";
    private static final String AOD_TITLE = "AOD";
    private static final String FAKE_AOD_WIN = "FAKE_AOD_WIN";

    private OnDrawListener mOnDrawListener;
    private View mFakeView;
    protected Context mContext;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mLayoutParams;
    private WindowManager.LayoutParams mFakeLp = null;

    public interface OnDrawListener {
        void onDrawEnd(Canvas canvas);
    }

    /**
     * Always returns a DefaultClockView; clockId is only passed on to its constructor.
     */
    public static AODBaseClockView createViewType(Context context, int clockId) {
        return new DefaultClockView(context, clockId);
    }

    public AODBaseClockView(Context context) {
        super(context);
        mContext = context;
        // The black fake view is created up front, so addFakeView normally takes its
        // remove-then-add branch.
        mFakeView = new View(mContext);
        mFakeView.setBackgroundColor(Color.BLACK);
        Object service = getContext().getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            mWindowManager = (WindowManager) service;
        } else {
            HnLog.i(TAG, "get getSystemService failed");
        }
    }

    public abstract void create();

    public abstract void show();

    public abstract void hide();

    public abstract void refresh(int clockId);

    public abstract void dismiss();

    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn before the listener runs, so onDrawEnd receives the canvas with the
        // whole frame already on it.
        super.dispatchDraw(canvas);
        HnLog.i(TAG, "dispatchDraw is called, mOnDrawListener:" + mOnDrawListener);
        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawEnd(canvas);
        }
    }

    /**
     * Once mLayoutParams exists it is reused, and every call overwrites its window type, size,
     * flags, orientation, rotation animation, title and cutout mode, so earlier edits to those
     * fields are replaced. The private show-for-all-users flag is added through a LayoutParamsEx
     * wrapper around the same object.
     */
    protected WindowManager.LayoutParams createLayoutParams() {
        if (mLayoutParams == null) {
            mLayoutParams = new WindowManager.LayoutParams();
        }
        mLayoutParams.type = WindowManagerEx.LayoutParamsEx.getTypeNavigationBarPanel();

        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        WindowManagerEx.LayoutParamsEx layoutParamsEx =
               new WindowManagerEx.LayoutParamsEx(mLayoutParams);
        layoutParamsEx.addPrivateFlags(
                WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers());

        mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        mLayoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        mLayoutParams.setTitle(AOD_TITLE);
        mLayoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        return mLayoutParams;
    }

    /**
     * add a 1x1 black fake window, removing a previously added one first.
     */
    public void addFakeView() {
        if (mFakeView == null) {
            mFakeView = new View(mContext);
            mFakeView.setBackgroundColor(Color.BLACK);
        } else {
            // Removing first keeps the same view from being added twice, which
            // WindowManager.addView rejects. If the view was never added, removeFakeView only logs
            // the resulting exception.
            removeFakeView();
        }
        mWindowManager.addView(mFakeView, createFakeLayoutParams());
    }

    /**
     * remove the black fake window.
     */
    public void removeFakeView() {
        if (mFakeView != null) {
            // removeViewImmediate detaches synchronously. The two catches turn a view that is not
            // attached, or a window manager in a bad state, into a log line instead of a crash.
            try {
                mWindowManager.removeViewImmediate(mFakeView);
                HnLog.i(TAG, "removeFakeView done");
            } catch (IllegalStateException exception) {
                HnLog.e(TAG, "removeFakeView occur IllegalStateException: " + exception);
            } catch (IllegalArgumentException exception) {
                HnLog.e(TAG, "removeFakeView occur IllegalArgumentException: " + exception);
            }
        }
    }

    /**
     * Built once and cached in mFakeLp: a 1x1 window in the bottom-end corner that takes no focus
     * and is shown for all users. Unlike createLayoutParams, it sets no window type or screen
     * orientation.
     */
    private WindowManager.LayoutParams createFakeLayoutParams() {
        if (mFakeLp == null) {
            mFakeLp = new WindowManager.LayoutParams();
            mFakeLp.width = 1;
            mFakeLp.height = 1;
            mFakeLp.gravity = Gravity.END | Gravity.BOTTOM;
            mFakeLp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            WindowManagerEx.LayoutParamsEx layoutParamsEx =
                    new WindowManagerEx.LayoutParamsEx(mFakeLp);
            layoutParamsEx.addPrivateFlags(
                    WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers());

            mFakeLp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
            mFakeLp.setTitle(FAKE_AOD_WIN);
            mFakeLp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            return mFakeLp;
        } else {
            return mFakeLp;
        }
    }
}
