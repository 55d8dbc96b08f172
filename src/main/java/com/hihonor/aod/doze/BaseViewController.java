/*
 * Keeps a base view clear of the fingerprint icon and moves it over time through a protector
 * policy. onCreate binds the view and builds a StandByMoveProtector or a VerticalMoveProtector.
 * onSetProtectorPara configures that protector, and onTimeTick asks it to move.
 * onVisibilityChange, called by the fingerprint controller, shifts the view up when the icon
 * appears over it and forwards the icon's location and visibility to the protector. onCreate has
 * to run first, because the other methods act only on the view and protector it stores.
 */
package com.hihonor.aod.doze;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aod.doze.fp.FingerPrintController;
import com.hihonor.aod.doze.fp.IFingerController;
import com.hihonor.aod.doze.protector.IProtectorPolicy;
import com.hihonor.aod.doze.protector.ProtectorParas;
import com.hihonor.aod.doze.protector.StandByMoveProtector;
import com.hihonor.aod.doze.protector.VerticalMoveProtector;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;

import java.util.Arrays;

public class BaseViewController implements FingerPrintController.IOnViewStatusChange {

    // 底座纵移默认步长
    public static final int STANDBY_MOVE_STEP = 44;

    /**
     * Extra gap in pixels left between the bottom of the base view and the top of the fingerprint
     * icon after the view is shifted up.
     */
    private static final int MOVE_FP_DISTANCE = 96;

    private static final int DEFAULT_OFFSET_PX = 0;

    private static final String TAG = BaseViewController.class.getSimpleName();

    private IFingerController mFingerController;

    private Context mContext;

    private View mCurrentBaseView;

    private IProtectorPolicy mBaseProtector;

    /**
     * Reset in onCreate so that each new protector receives the fingerprint icon location exactly
     * once.
     */
    private boolean mFpViewLocationSet = false;

    public BaseViewController(Context context, IFingerController fingerController) {
        mContext = context;
        mFingerController = fingerController;
    }

    /**
     * Base created.
     *
     * @param baseView base view.
     */
    public void onCreate(View baseView) {
        // A null view is ignored, so the previous view and protector stay in use.
        if (baseView == null) {
            return;
        }
        mCurrentBaseView = baseView;
        mFpViewLocationSet = false;
        // When standby posture is supported, alignment is 0 in PC mode and 1 otherwise; the
        // vertical protector always uses 0.
        if (CommonUtils.isStandbyPostureSupport(mContext)) {
            mBaseProtector = new StandByMoveProtector(mCurrentBaseView);
            if (CommonUtils.isPcModeState(mContext)) {
                mBaseProtector.setMoveAlignment(0);
            } else {
                mBaseProtector.setMoveAlignment(1);
            }
        } else {
            mBaseProtector = new VerticalMoveProtector(mCurrentBaseView);
            mBaseProtector.setMoveAlignment(0);
        }
    }

    /**
     * Set protector para.
     *
     * @param para protector para.
     */
    public void onSetProtectorPara(ProtectorParas para) {
        if (mBaseProtector != null) {
            // With standby posture, the caller's parameters are overwritten in place to the
            // standby move type with a step of 44 before they reach the protector.
            if (CommonUtils.isStandbyPostureSupport(mContext)) {
                para.setType(ProtectorParas.ProtectType.TYPE_STANDBY_MOVE);
                para.setStep(STANDBY_MOVE_STEP);
            }
            mBaseProtector.setPolicyParameter(para);
        }
    }

    @Override
    public void onVisibilityChange(int oldVisibility, int newVisibility) {
        HnLog.i(TAG, "onFingerViewVisibilityChanged " + oldVisibility + ", newVisibility: " + newVisibility);
        if (mCurrentBaseView == null) {
            return;
        }

        // The offset is applied only on the transition into VISIBLE. Example: view top y=1800,
        // height 300, icon top 2000, giving offset -(2100-2000+96) = -196, so topMargin drops by
        // 196.
        if (oldVisibility != View.VISIBLE && newVisibility == View.VISIBLE) {
            int moveLength = calcClockViewOffset();
            if (moveLength != DEFAULT_OFFSET_PX) {
                ViewGroup.LayoutParams params = mCurrentBaseView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
                    layoutParams.topMargin += moveLength;
                    mCurrentBaseView.setLayoutParams(layoutParams);
                    HnLog.i(TAG, "refreshAodInfo fpOverlap. layoutParams.topMargin: " + layoutParams.topMargin);
                    if (mBaseProtector != null) {
                        // Gives the protector the shifted margin so that its next move starts from
                        // the new position instead of the old one.
                        mBaseProtector.setNextMoveCoordinate(layoutParams.topMargin);
                    }
                }
            }
        }
        if (mBaseProtector != null) {
            // The icon position is taken only the first time it becomes visible for each protector.
            // Later position changes are not forwarded.
            if (newVisibility == View.VISIBLE && !mFpViewLocationSet) {
                mBaseProtector.setFpViewLocation(mFingerController.getFpViewLocation());
                mFpViewLocationSet = true;
            }
            // Visibility is forwarded on every change, including changes to GONE or INVISIBLE.
            mBaseProtector.setFpViewVisible(newVisibility);
        }
    }

    /**
     * Base by timetick.
     */
    public void onTimeTick() {
        // The protector is not null-checked here; this relies on onCreate setting the view and the
        // protector together.
        if (mCurrentBaseView != null) {
            mBaseProtector.onMove();
        }
    }

    /**
     * 计算时钟位移距离
     *
     * @return 时钟view需要位移的offset
     */
    private int calcClockViewOffset() {
        // Returns 0 (no shift) when no view is bound or fingerprint is disabled.
        if (mCurrentBaseView == null || !mFingerController.isFpEnabled()) {
            HnLog.w(TAG, "isClockViewOverlapFp null.");
            return DEFAULT_OFFSET_PX;
        }
        Rect fpLocation = mFingerController.getFpViewLocation();
        if (fpLocation == null || !isFingerIconVisible(fpLocation)) {
            HnLog.e(TAG, "fpLocation null.");
            return DEFAULT_OFFSET_PX;
        }
        int[] location = new int[2];
        mCurrentBaseView.getLocationOnScreen(location);
        HnLog.i(TAG, "onFingerViewVisibilityChanged location[]: " + Arrays.toString(location)
            + ", fpLocation: " + fpLocation + ", height() :" + mCurrentBaseView.getHeight());
        // Touching counts as overlap (>=), so a view bottom exactly at the icon top still moves up
        // by 96.
        if (location[1] + mCurrentBaseView.getHeight() >= fpLocation.top) {
            int offset = -(location[1] + mCurrentBaseView.getHeight() - fpLocation.top + MOVE_FP_DISTANCE);
            HnLog.i(TAG, "clockViewMoveOffset location: " + offset);
            return offset;
        }
        return DEFAULT_OFFSET_PX;
    }

    /**
     * 判断指纹icon布局坐标是否有效
     *
     * @param rect rect
     * @return 是否有效
     */
    private boolean isFingerIconVisible(Rect rect) {
        // An all-zero rect means the icon has no layout yet and is treated as not visible.
        return rect.left != 0 || rect.top != 0 || rect.right != 0 || rect.bottom != 0;
    }

    /**
     * getAodPos
     *
     * @param location x,y
     */
    public void getAodPos(int[] location) {
        // When no protector exists, location is left unchanged.
        if (mBaseProtector != null) {
            mBaseProtector.getAodPos(location);
        }
    }
}
