package com.hihonor.aod.ui.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * the extends AnimationDrawable.
 */
public class CustomAnimationDrawable extends AnimationDrawable {
    /**
     * Ensures onAnimationEnd fires once per run. It is reset only when start finds a listener.
     */
    private boolean mIsFinished;

    /**
     * A weak reference, so the drawable does not keep the listener alive. Once it is collected,
     * callbacks stop.
     */
    private WeakReference<IAnimationListener> mListener;

    /**
     * Sets the listener that is notified when the animation starts and reaches
     * its last frame.
     *
     * @param listener The listener.
     */
    public void setListener(IAnimationListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void start() {
        super.start();
        IAnimationListener listener = mListener == null ? null : mListener.get();
        if (listener != null) {
            listener.onAnimationStart();
            mIsFinished = false;
        }
    }

    @Override
    public boolean selectDrawable(int idx) {
        boolean selectDrawable = super.selectDrawable(idx);
        // idx != 0 excludes single-frame animations, whose only frame is both first and last, so
        // they never report an end.
        if (idx != 0 && idx == getNumberOfFrames() - 1) {
            if (!mIsFinished) {
                mIsFinished = true;
                IAnimationListener listener = mListener == null ? null : mListener.get();
                if (listener != null) {
                    Drawable.Callback cb = getCallback();
                    // The view is passed only when the drawable's callback is a View; otherwise
                    // the listener receives null.
                    View cbView = cb instanceof View ? (View) cb : null;
                    listener.onAnimationEnd(this, cbView);
                }
            }

        }

        return selectDrawable;
    }

    /**
     * the interface of the listener.
     */
    public interface IAnimationListener {
        /**
         * when the animator start.
         */
        void onAnimationStart();

        /**
         * @param cAnimationDrawable drawable
         * @param view view
         */
        void onAnimationEnd(CustomAnimationDrawable cAnimationDrawable, View view);
    }
}
