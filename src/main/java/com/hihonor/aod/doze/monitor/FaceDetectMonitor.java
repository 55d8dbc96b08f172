/*
 * Registers an awareness fence for face and eye detection and turns its events into messages on
 * the main handler. onSetup builds the fence request with an event listener and a working-event
 * listener, then dispatches it. After a successful dispatch it posts a delayed AON_CHECK_SIGNAL
 * that the working-event callback cancels once the service answers. Face, gaze and gaze-lost
 * events become messages 9, 12 and 14, and each replaces any queued message of the same kind. Gaze
 * events are also reported to big data, tagged with the fold screen state. onShutdown removes the
 * fence, cancels the pending check and clears mRequest so that setup can run again.
 */
package com.hihonor.aod.doze.monitor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.aod.doze.apbigdata.ApBigDataUtil;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.awareness.client.AwarenessClient;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.awareness.client.serviceInterface.FenceEventListener;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;

public class FaceDetectMonitor implements IMonitor {
    /**
     * Values of the status extra in fence events. 0 is face, 2 and 4 are gaze, and 3 is gaze lost;
     * any other value, such as 1, is ignored.
     */
    private static final int FACE_DETECTED = 0;
    private static final int GAZE_DETECTED = 2;
    private static final int GAZE_NOT_DETECTED = 3;
    private static final int FACE_AND_GAZE_DETECTED = 4;
    private static final int EYE_DETECTED_COUNT = 1;
    /**
     * Screen state values passed to eye-detect reporting, chosen by getScreenState.
     */
    private static final int EYE_DETECTED_SCREEN_STATE_STRAIGHT_PHONE = 0;
    private static final int EYE_DETECTED_SCREEN_STATE_FOLD_INNER = 1;
    private static final int EYE_DETECTED_SCREEN_STATE_FOLD_OUTER = 2;
    private static final int EYE_DETECTED_EVENT_ID = 990222023;
    private static final int EYE_DETECTED_EVENT_MODE = 0;
    private static final String TAG = "FaceDetectMonitor";
    // awareness 映射文件能力类型
    private static final String AWARENESS_TYPE = "FaceDetectFence";
    // 配置的关键词
    private static final String AWARENESS_KEY = "faceDetectTest";
    // 映射的action的值
    private static final String ACTION_VALUE = "faceDetect";
    // 最大等待awareness返回时间
    private static final int AON_CHECK_DELAY_MS = 5000;
    /**
     * Message code for the registration check. It is posted delayed after a successful dispatch
     * and removed on any working event or on shutdown.
     */
    public static final int AON_CHECK_SIGNAL = 1001;
    public static final int AON_CONNECT_TIMEOUT = 10003;
    // awareness 上报连接成功但后续ERROR信息
    private static final int AON_CONNECT_SUCCESS = 10000;
    // awareness 上报错误码
    private static final int AON_REGISTER_ERROR = AON_CONNECT_SUCCESS + 1;
    private static final int AON_UNREGISTER_ERROR = AON_CONNECT_SUCCESS + 2;
    private AwarenessRequest mRequest;
    private Handler mMainHandler;
    private Context mContext;
    /**
     * Read once per registration in onSetup; while it is false, getScreenState returns the
     * straight-phone state.
     */
    private boolean mFoldableState = false;

    public FaceDetectMonitor(Context context, Handler handler) {
        mMainHandler = handler;
        mContext = context;
    }

    @Override
    public boolean onSetup() {
        HnLog.i(TAG, "faceDetect onSetup");
        // Registration runs only while mRequest is null. onShutdown resets it, so a later
        // onSetup dispatches again.
        if (mRequest == null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", ACTION_VALUE);
            AwarenessFence fence = AwarenessFence.build(AWARENESS_KEY, AWARENESS_TYPE, bundle, null, null);
            // Foldability is stored before the request is built so that getScreenState can use it
            // when gaze events arrive.
            mFoldableState = HwFoldScreenManagerEx.isFoldable();
            mRequest = AwarenessRequest.Builder.addFence(fence,
                    new FenceEventListener.Stub() {
                        @Override
                        public void onEvent(FenceEvent fenceEvent) throws RemoteException {
                            HnLog.i(TAG, "onEvent");
                            if (fenceEvent == null) {
                                HnLog.e(TAG, "onEvent fenceEvent is null!");
                                return;
                            }
                            Bundle bundle = fenceEvent.getExtras();
                            if (bundle == null) {
                                HnLog.e(TAG, "onEvent bundle is null");
                                return;
                            }
                            // A bundle may carry both keys, and each is handled. A bundle with
                            // isFaceDetect true and status 0 sends message 9 twice, and the second
                            // replaces the first if it is still queued.
                            if (bundle.containsKey("isFaceDetect")) {
                                boolean newState = bundle.getBoolean("isFaceDetect");
                                HnLog.i(TAG, "FactDetect state change new state=" + newState);
                                if (newState && CommonUtils.supportFaceAbility) {
                                    sendFaceDetectEvent();
                                }
                            }
                            if (bundle.containsKey("status")) {
                                int state = bundle.getInt("status");
                                HnLog.i(TAG, "EyesDetect new state=" + state + " "
                                        + CommonUtils.supportFaceAbility + CommonUtils.supportEyesAbility);
                                // If face ability is unsupported, status 0 falls into the eyes
                                // branch, matches none of the gaze values there and is ignored.
                                if (state == FACE_DETECTED && CommonUtils.supportFaceAbility) {
                                    sendFaceDetectEvent();
                                } else if (CommonUtils.supportEyesAbility) {
                                    if (state == GAZE_DETECTED || state == FACE_AND_GAZE_DETECTED) {
                                        sendEyesDetectEvent();
                                    } else if (state == GAZE_NOT_DETECTED) {
                                        sendEyesGoneDetectEvent();
                                    }
                                }
                            }
                        }
                    }).build(mContext);
            WorkingEventListener.Stub listener = new WorkingEventListener.Stub() {
                @Override
                public void onResult(WorkingEvent workingEvent) throws RemoteException {
                    HnLog.i(TAG, "WorkingEvent: key=" + workingEvent.getKey() + ", result:="
                            + workingEvent.getCode());
                    // Every code other than AON_CONNECT_SUCCESS is reported, yet any answer
                    // cancels the pending check because the service did respond.
                    if (workingEvent.getCode() != AON_CONNECT_SUCCESS) {
                        BigDataReporter.reportAONData(mContext, workingEvent.getCode());
                    }
                    mMainHandler.removeMessages(AON_CHECK_SIGNAL);
                }
            };
            mRequest.setWorkingEventListener(listener);
            // The dispatch result decides between posting the 5000 ms check and reporting
            // AON_REGISTER_ERROR at once.
            boolean ret = AwarenessClient.getInstance(mContext).dispatchRequest(mRequest);
            HnLog.e(TAG, "addListener" + ret);
            // 如果注册失败，则进行告警
            if (ret) {
                mMainHandler.sendEmptyMessageDelayed(AON_CHECK_SIGNAL, AON_CHECK_DELAY_MS);
            } else {
                // mRequest stays set after a failed dispatch, so further onSetup calls do not
                // retry until onShutdown clears it.
                BigDataReporter.reportAONData(mContext, AON_REGISTER_ERROR);
            }
        }
        return false;
    }

    @Override
    public void onShutdown() {
        if (mRequest != null) {
            // Removal builds a fresh request keyed only by AWARENESS_KEY instead of reusing
            // mRequest.
            AwarenessRequest request = AwarenessRequest.Builder
                    .rmvFence(AWARENESS_KEY)
                    .build(mContext);
            boolean ret = AwarenessClient.getInstance(mContext).dispatchRequest(request);
            HnLog.e(TAG, "onShutdown" + ret);
            // 如果注销失败，则进行告警
            if (!ret) {
                BigDataReporter.reportAONData(mContext, AON_UNREGISTER_ERROR);
            }
            // Cancels a check that is still pending when shutdown comes within 5000 ms of setup.
            mMainHandler.removeMessages(AON_CHECK_SIGNAL);
            // Cleared even if the removal dispatch failed, so the next onSetup registers again.
            mRequest = null;
        }
    }

    /**
     * Removing any queued message 9 before posting keeps at most one face message pending, so a
     * burst of detections collapses into one.
     */
    private void sendFaceDetectEvent() {
        Message message = Message.obtain();
        // 防上报频繁而做的判断
        mMainHandler.removeMessages(9);

        message.what = 9;
        mMainHandler.sendMessage(message);
    }

    // 眼睛注视事件
    private void sendEyesDetectEvent() {
        Message message = Message.obtain();
        // 防上报频繁而做的判断
        mMainHandler.removeMessages(12);
        message.what = 12;
        mMainHandler.sendMessage(message);

        // The big-data report goes out for every gaze event, even when the posted message replaced
        // a queued one.
        int screenState = getScreenState();
        ApBigDataUtil.reportEyeDetectEvent(EYE_DETECTED_EVENT_ID, EYE_DETECTED_EVENT_MODE, screenState, EYE_DETECTED_COUNT);
    }

    // 眼睛离开事件
    private void sendEyesGoneDetectEvent() {
        Message message = Message.obtain();
        // 防上报频繁而做的判断
        mMainHandler.removeMessages(14);
        message.what = 14;
        mMainHandler.sendMessage(message);
    }

    /**
     * Returns 0 on devices that are not foldable. On foldables, display mode 2 maps to the outer
     * state 2 and every other mode maps to the inner state 1.
     */
    private int getScreenState() {
        if (!mFoldableState) {
            return EYE_DETECTED_SCREEN_STATE_STRAIGHT_PHONE;
        }
        int displayMode =  HwFoldScreenManagerEx.getDisplayMode();
        return displayMode != 2 ?
            EYE_DETECTED_SCREEN_STATE_FOLD_INNER : EYE_DETECTED_SCREEN_STATE_FOLD_OUTER;
    }

    @Override
    public void startMonitor() {

    }
}
