/*
 * Builds, at construction, a list of monitors chosen by device properties and capability checks,
 * then passes the lifecycle calls onSetup, startMonitor and onShutdown to each one in insertion
 * order. Some monitors are also kept in their own fields. Callers can take these out of the list
 * and shut them down, or put them back and set them up, at run time without recreating them. Every
 * change to the list and every walk over it runs while holding the list's lock, so these
 * operations never interleave. onShutdown empties the list and resets the shared proximity state;
 * after that, only the add and reset methods put monitors back.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.doze.apbigdata.ApBigDataUtil;
import com.hihonor.aod.superwallpaper.WallpaperInfoManager;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听器管理类
 */
public class MonitorManager implements IMonitor {
    private static final String TAG = MonitorManager.class.getSimpleName();

    // 超声波sensor的类型：接近或者CDC
    private static final int FULL_ULTRASONIC = SystemPropertiesEx.getInt("msc.sensor.psensor.full_ultrasonic", 0);
    // 0：使用距离传感器
    private static final int PROXIMITY_SENSOR_ON = 0;
    // 1：仅通话中使用距离传感器
    private static final int PROXIMITY_SENSOR_OFF = 1;
    // 2代表CDC方案
    private static final int CDC_ULTRASONIC_SENSOR = 2;
    /**
     * Read once at class load with a default of true; when false, a pocket monitor is created even
     * without pocket support.
     */
    private static final boolean IS_HEAD_DOWN = SystemPropertiesEx.getBoolean("ro.config.touch.head_down", true);
    /**
     * 存放所有的IMonitor子类实例
     */
    private final List<IMonitor> mIMonitors = new LinkedList<>();

    /**
     * Set only when isApNoColorProduct is false; removeAodLightMonitor additionally requires
     * isHonorLightSensorType before it acts.
     */
    private IMonitor mAodLightMonitor = null;
    /**
     * Holds either a DozeProximityMonitor or a CDCProximityMonitor depending on FULL_ULTRASONIC.
     * It can be set without being listed when the super-wallpaper check skips it, so
     * addDozeProximityMonitor can still register it later.
     */
    private IMonitor mDozeProximityMonitor;

    private IMonitor mAodSubMonitor;
    private IMonitor mPocketMonitor;
    /**
     * Stays null when construction returns early on the standby checks, which turns the fold-state
     * setup and removal methods into no-ops.
     */
    private IMonitor mFoldStateMonitor;

    private IMonitor mFaceDetectMonitor;

    /**
     * MonitorManager
     */
    public MonitorManager(Context context, Handler handler, boolean zeroPos) {
        HnLog.i(TAG, "MonitorManager()");
        synchronized (mIMonitors) {
            mIMonitors.add(new BatteryStateController(context, handler));
            mIMonitors.add(new CoverStateController(context, handler));
            mIMonitors.add(new RemoteLockMonitor(context, handler));

            // 面部监听
            if (zeroPos && (CommonUtils.isSupportFaceAOD(context) || CommonUtils.isSupportEyesAOD(context))) {
                mFaceDetectMonitor = new FaceDetectMonitor(context, handler);
                mIMonitors.add(mFaceDetectMonitor);
                ApBigDataUtil.setAONSwitchState(true);
            }
            // The pickup monitor is not kept in a field, so only the whole-list calls ever set it
            // up, start it or shut it down.
            if ((!ApSolutionUtil.isJscProduct()) && (!CommonUtils.isPowerFpType())) {
                mIMonitors.add(new AodPickupMonitor(context, handler));
            }
            HnLog.e(TAG, "full_ultrasonic=" + FULL_ULTRASONIC + " head_down=" + IS_HEAD_DOWN);
            if (!ApSolutionUtil.isApNoColorProduct()) {
                // Example: FULL_ULTRASONIC 1 with no call in progress fails both conditions here
                // and is not 2, so it falls to the else branch, logs, and leaves
                // mDozeProximityMonitor null.
                if (FULL_ULTRASONIC == PROXIMITY_SENSOR_ON
                        || (FULL_ULTRASONIC == PROXIMITY_SENSOR_OFF && CommonUtils.isInCall(context))) {
                    mDozeProximityMonitor = new DozeProximityMonitor(context, handler);
                    // 超级壁纸且支持过渡动画时不注册proximity
                    if (!(WallpaperInfoManager.isSuperWallpaper(context) && WallpaperInfoManager.isSupportTransitionAnimation(
                            context))) {
                        // When skipped, the monitor still exists in the field but
                        // hasProximityMonitor does not count it until addDozeProximityMonitor
                        // lists it.
                        mIMonitors.add(mDozeProximityMonitor);
                    }
                } else if (FULL_ULTRASONIC == CDC_ULTRASONIC_SENSOR) {
                    mDozeProximityMonitor = new CDCProximityMonitor(context, handler);
                    mIMonitors.add(mDozeProximityMonitor);
                } else {
                    HnLog.i(TAG, "error full_ultrasonic");
                }

                if (ApSolutionUtil.isElzMonitor()) {
                    HnLog.e(TAG, "isSupportTorqueMonitor");
                    mIMonitors.add(new TorqueMonitor(context, handler));
                }
                mAodLightMonitor = new AodLightMonitor(context, handler);
                mIMonitors.add(mAodLightMonitor);
            }
            if (ApSolutionUtil.isSupportAodSubMonitor()) {
                mAodSubMonitor = new AodSubMonitor(context, handler);
                mIMonitors.add(mAodSubMonitor);
            }

            // Added when pocket monitoring is supported or the head-down property is false.
            if (ApSolutionUtil.isSupportPocketMonitor() || !IS_HEAD_DOWN) {
                mPocketMonitor = new PocketMonitor(context, handler);
                mIMonitors.add(mPocketMonitor);
            }

            // Returning here skips only the fold-state monitor because it is added last; any
            // monitor placed below this check would be skipped the same way.
            if (CommonUtils.isSupportStandByFeature() || !CommonUtils.isStandbySwitchOn(context)) {
                return;
            }
            mFoldStateMonitor = new FoldStateMonitor(context, handler);
            mIMonitors.add(mFoldStateMonitor);
        }
    }

    /**
     * 移除DozeProximityMonitor
     */
    public void removeDozeProximityMonitor() {
        // The contains check makes a repeated removal a no-op, so this path does not call
        // onShutdown twice in a row.
        if (mDozeProximityMonitor != null) {
            synchronized (mIMonitors) {
                if (mIMonitors.contains(mDozeProximityMonitor)) {
                    mIMonitors.remove(mDozeProximityMonitor);
                    mDozeProximityMonitor.onShutdown();
                }
            }
        }
    }

    /**
     * 添加DozeProximityMonitor
     */
    public void addDozeProximityMonitor() {
        // Adds and sets up the monitor only if absent, so repeated calls never put a duplicate in
        // the list, which would receive every fan-out call twice.
        if (mDozeProximityMonitor != null) {
            synchronized (mIMonitors) {
                if (!mIMonitors.contains(mDozeProximityMonitor)) {
                    mIMonitors.add(mDozeProximityMonitor);
                    mDozeProximityMonitor.onSetup();
                }
            }
        }
    }

    /**
     * 注销AodLightMonitor监听器
     */
    public void removeAodLightMonitor() {
        // Acts only when isHonorLightSensorType is true; otherwise the light monitor stays listed
        // and running.
        if (mAodLightMonitor != null && mAodLightMonitor.isHonorLightSensorType()) {
            synchronized (mIMonitors) {
                if (mIMonitors.contains(mAodLightMonitor)) {
                    mIMonitors.remove(mAodLightMonitor);
                    mAodLightMonitor.onShutdown();
                }
            }
        }
    }

    /**
     * 注册AodLightMonitor监听器
     */
    public void onSetupAodLightMonitor() {
        // Calls onSetup without touching the list, so whether the monitor later gets startMonitor
        // and onShutdown from the fan-out depends on it still being listed.
        if (mAodLightMonitor != null) {
            synchronized (mIMonitors) {
                mAodLightMonitor.onSetup();
            }
        }
    }

    /**
     * 注册俯仰状态姿态监听
     */
    public void onSetupFoldStateMonitor() {
        // Like the light and sub-monitor setup methods, this sets the monitor up without re-adding
        // it to the list.
        if (mFoldStateMonitor != null) {
            synchronized (mIMonitors) {
                mFoldStateMonitor.onSetup();
            }
        }
    }

    /**
     * 注销俯仰状态姿态监听
     */
    public void removeFoldStateMonitor() {
        if (mFoldStateMonitor != null) {
            synchronized (mIMonitors) {
                if (mIMonitors.contains(mFoldStateMonitor)) {
                    mIMonitors.remove(mFoldStateMonitor);
                    mFoldStateMonitor.onShutdown();
                }
            }
        }
    }

    /**
     * 注册AO传感器监听器
     */
    public void onSetupAodSubMonitor() {
        if (mAodSubMonitor != null) {
            synchronized (mIMonitors) {
                mAodSubMonitor.onSetup();
            }
        }
    }

    /**
     * 注销AO传感器监听器
     */
    public void removeAodSubMonitor() {
        if (mAodSubMonitor != null) {
            synchronized (mIMonitors) {
                if (mIMonitors.contains(mAodSubMonitor)) {
                    mIMonitors.remove(mAodSubMonitor);
                    mAodSubMonitor.onShutdown();
                }
            }
        }
    }

    /**
     * reSetAodLightMonitor
     */
    public void reSetAodLightMonitor() {
        // Shuts the monitor down only if it is listed, then always appends it and sets it up. It
        // ends up listed exactly once whatever its prior state, but it moves to the end of the
        // fan-out order.
        if (mAodLightMonitor != null) {
            synchronized (mIMonitors) {
                if (mIMonitors.contains(mAodLightMonitor)) {
                    mIMonitors.remove(mAodLightMonitor);
                    mAodLightMonitor.onShutdown();
                }
                mIMonitors.add(mAodLightMonitor);
                mAodLightMonitor.onSetup();
            }
        }
    }

    /**
     * 移除口袋监听
     */
    public void removePocketMonitor() {
        // Same pattern as the proximity removal: the contains check keeps a repeated call from
        // shutting the monitor down again.
        if (mPocketMonitor != null) {
            synchronized (mIMonitors) {
                if (mIMonitors.contains(mPocketMonitor)) {
                    mIMonitors.remove(mPocketMonitor);
                    mPocketMonitor.onShutdown();
                }
            }
        }
    }

    /**
     * 添加口袋监听
     */
    public void addPocketMonitor() {
        // Adds only if absent, so hasProximityMonitor and the fan-out see the pocket monitor once.
        if (mPocketMonitor != null) {
            synchronized (mIMonitors) {
                if (!mIMonitors.contains(mPocketMonitor)) {
                    mIMonitors.add(mPocketMonitor);
                    mPocketMonitor.onSetup();
                }
            }
        }
    }

    /**
     * 是否有接近监听器
     *
     * @return 是否有接近监听器
     */
    public boolean hasProximityMonitor() {
        // True only when the pocket or proximity monitor is currently listed, not merely created;
        // one taken out by its remove method counts as absent.
        boolean isHaveProximity = false;
        if (mPocketMonitor != null || mDozeProximityMonitor != null) {
            synchronized (mIMonitors) {
                if (mIMonitors.contains(mPocketMonitor) || mIMonitors.contains(mDozeProximityMonitor)) {
                    isHaveProximity = true;
                }
            }
        }
        return isHaveProximity;
    }

    @Override
    public boolean onSetup() {
        // Calls onSetup on each listed monitor in order, ignores their results and always returns
        // true.
        synchronized (mIMonitors) {
            for (IMonitor iMonitor : mIMonitors) {
                iMonitor.onSetup();
            }
        }
        return true;
    }

    @Override
    public void onShutdown() {
        // After each monitor is shut down, the list is cleared so later fan-out calls do nothing
        // until monitors are added back. The shared ProximityController also has its pocket and
        // cover flags cleared.
        synchronized (mIMonitors) {
            for (IMonitor iMonitor : mIMonitors) {
                iMonitor.onShutdown();
            }
            mIMonitors.clear();
            ProximityController.getInstance().resetState();
        }
    }

    @Override
    public void startMonitor() {
        synchronized (mIMonitors) {
            for (IMonitor iMonitor : mIMonitors) {
                iMonitor.startMonitor();
            }
        }
    }

    /**
     * 移除人脸监听
     */
    public void removeFaceDetectMonitor() {
        if (mFaceDetectMonitor != null) {
            synchronized (mIMonitors) {
                if (mIMonitors.contains(mFaceDetectMonitor)) {
                    mIMonitors.remove(mFaceDetectMonitor);
                    mFaceDetectMonitor.onShutdown();
                }
            }
        }
    }

    /**
     * 添加人脸监听
     */
    public void addFaceDetectMonitor() {
        if (mFaceDetectMonitor != null) {
            synchronized (mIMonitors) {
                if (!mIMonitors.contains(mFaceDetectMonitor)) {
                    mIMonitors.add(mFaceDetectMonitor);
                    mFaceDetectMonitor.onSetup();
                }
            }
        }
    }
}
