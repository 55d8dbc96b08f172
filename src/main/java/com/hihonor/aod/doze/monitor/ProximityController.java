/*
 * Holds a process-wide pocket flag and cover flag and turns them into one near or far decision,
 * sent as a message to the given handler. Each setter updates one flag, rereads standby posture
 * support, and recomputes. Near is sent when either flag is set, except that a cover with standby
 * support sends nothing.
 */
package com.hihonor.aod.doze.monitor;

import android.os.Handler;
import android.os.Message;

import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

/**
 * 接近处理类
 */
public class ProximityController {
    private static final String TAG = "ProximityController";
    /**
     * Created lazily with double-checked locking; volatile keeps other threads from seeing a
     * partly built instance.
     */
    private static volatile ProximityController sInstance;
    // 口袋状态
    private volatile boolean isInPocket = false;
    // 前置遮盖状态
    private volatile boolean isCovered = false;
    /**
     * Refreshed on every setter call rather than cached, so a change in standby support applies on
     * the next event.
     */
    private boolean isStandbyOn = false;

    private ProximityController() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static ProximityController getInstance() {
        if (sInstance == null) {
            synchronized (ProximityController.class) {
                if (sInstance == null) {
                    sInstance = new ProximityController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置前置遮盖状态和处理
     *
     * @param coverState 遮盖状态
     * @param handler    主线程handler
     */
    protected void setCoverState(boolean coverState, Handler handler) {
        isCovered = coverState;
        isStandbyOn = CommonUtils.isStandbyPostureSupport(GlobalContext.getContext());
        handleProximity(handler);
    }

    /**
     * 设置口袋状态和处理
     *
     * @param pocketState 口袋状态
     * @param handler     主线程handler
     */
    protected void setPocketState(boolean pocketState, Handler handler) {
        isInPocket = pocketState;
        isStandbyOn = CommonUtils.isStandbyPostureSupport(GlobalContext.getContext());
        handleProximity(handler);
    }

    /**
     * 获取口袋状态
     *
     * @return 口袋状态
     */
    protected boolean getPocketState() {
        return isInPocket;
    }

    /**
     * 复位口袋状态和遮盖状态
     */
    protected void resetState() {
        // Clears both flags without sending anything, so the handler's last near or far message
        // stands until the next setter call.
        isInPocket = false;
        isCovered = false;
    }

    /**
     * Synchronized so that racing setters do not interleave their decision and send. Example:
     * pocket true, cover true, standby on still returns early with no message, because the cover
     * check runs before near is sent.
     */
    private synchronized void handleProximity(Handler handler) {
        HnLog.i(TAG, "handleProximity, isInPocket: " + isInPocket + " ,isCovered: " + isCovered);
        if (!isInPocket && !isCovered) {
            sendProximityEvent(false, handler);
            return;
        }
        if (isCovered && isStandbyOn) {
            HnLog.w(TAG, "handleProximityMsg standby on return.");
            return;
        }
        sendProximityEvent(true, handler);
    }

    private void sendProximityEvent(boolean isNear, Handler handler) {
        Message handleMessage = Message.obtain();
        // 消息5：接近状态变化
        handler.removeMessages(5);
        handleMessage.what = 5;
        handleMessage.arg1 = isNear ? 1 : 0;
        handler.sendMessage(handleMessage);
    }
}
