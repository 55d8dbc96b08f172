/*
 * Times one playback for statistics: onAnimationStart and onAnimationEnd record wall-clock times.
 * The end callback reports one count plus the elapsed milliseconds through ApBigDataUtil, but only
 * when ApSolutionUtil reports support.
 */
package com.hihonor.aod.utils;

import android.view.View;

import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.doze.apbigdata.ApBigDataUtil;

/**
 * 动画开始结束时的回调
 *
 */
public class FrameAnimationListener implements FrameAnimation.IAnimationListener {
    private static final String TAG = FrameAnimationListener.class.getSimpleName();
    /**
     * Both times start at construction, so an end without a start reports the time since this
     * listener was created.
     */
    private long mAnimationStartTime = System.currentTimeMillis();
    private long mAnimationEndTime = System.currentTimeMillis();

    @Override
    public void onAnimationStart() {
        HnLog.i(TAG, "onAnimationStart().");
        mAnimationStartTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationEnd(View view) {
        HnLog.i(TAG, "onAnimationEnd().");
        mAnimationEndTime = System.currentTimeMillis();
        reportAnimationBigData();
    }

    private void reportAnimationBigData() {
        if (!ApSolutionUtil.isSupportApSolution()) {
            return;
        }
        ApBigDataUtil.addAnimationCount();
        ApBigDataUtil.addAnimationTime(mAnimationEndTime - mAnimationStartTime);
    }
}
