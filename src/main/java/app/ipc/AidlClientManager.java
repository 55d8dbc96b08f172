/*
 * Keeps one binding to a remote SDK service and sends RemoteCommand requests through it, queueing
 * them while no binding exists. bindState holds the phase: 2 unbound, 3 binding, 1 connected;
 * bindService moves to 3 and arms a timeout, onServiceConnected moves to 1 and runs every queued
 * command, and clearAndResetState returns to 2 and empties the queue. Failures reach callers
 * through notifyError, which answers on the callback binder each RemoteCommand carries.
 * reportOversizedData builds an overflow report and runs the full send path: checks, compression,
 * size limit, then a direct call or queueing by bindState.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.hihonor.hosmananger.aidl.ISDKServiceInterface;
import com.hihonor.hosmananger.aidl.RemoteCallResultCallBack;

import app.config.ConfigConstants;
import app.host.HostEventReporter;
import app.ipc2.RemoteCommand;
import app.util.GzipCompressor;
import app.util.HosServiceUtil;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:客户端AIDL管理类
 */
public final class AidlClientManager {
    private static final String TAG = "AIDLClientManager";

    // clearAndResetState types
    private static final int DEFAULT_TYPE = 0;
    /**
     * Reasons passed to clearAndResetState; each failure reason maps to a caller code: 1 to 1006,
     * 2 to 1008, 3 to 1009, 4 to 1010, 5 to 1011.
     */
    private static final int SERVICE_NOT_EXIST = 1;
    private static final int SERVICE_CONNECT_FAILED = 2;
    private static final int BIND_SERVICE_EXCEPTION = 3;
    private static final int UNBIND_SERVICE_EXCEPTION = 4;
    private static final int TIME_OUT = 5;

    // error codes reported to callers
    private static final int THE_CMD_CODE_IS_INVALID = 1001;
    private static final int DATA_IS_TOO_LARGE = 1004;
    private static final int REQUEST_PARAMS_IS_EMPTY = 1005;
    private static final int SERVICE_NO_EXIST = 1006;
    private static final int SERVICE_CON_FAILED = 1008;
    private static final int BIND_SER_EXCEPTION = 1009;
    private static final int UNBIND_SER_EXCEPTION = 1010;
    private static final int BIND_TIME_OUT = 1011;

    // data size limits in KB
    private static final int MAX_SINGLE_DATA_THRESHOLD_KB = 800;
    /**
     * Sizes are compared in whole KB from dataSizeToKb: above 800 a payload is gzipped, and at
     * 1000 or more it is refused with 1004.
     */
    private static final int CAN_NOT_SEND_DATA_THRESHOLD_KB = 1000;

    private static final String IPC_DATA_OVERFLOW = "IPCDataOverflow";
    /**
     * Extras put on the bind intent: the SDK version code and the caller's package name.
     */
    private static final String QUERY_SDK_VERSION_KEY = "sdkVersion";
    private static final String QUERY_APP_INFO_KEY = "appName";
    private static final int VERSION_IN_CODE = 80008501;

    public ISDKServiceInterface service = null;
    /**
     * Commands waiting for a connection; as a set it holds one copy of equal commands, and its
     * iteration works on a snapshot, so commands added during a walk are not seen by that walk.
     */
    public CopyOnWriteArraySet<RemoteCommand> requestQueue = new CopyOnWriteArraySet<>();
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fires if no connection arrives within BIND_TIMEOUT_MS, failing every queued command with
     * 1011 and resetting to unbound.
     */
    public Runnable timeoutRunnable = () -> clearAndResetState(TIME_OUT, null);
    public int bindState = 2;

    public static final AidlClientManager instance=new AidlClientManager();

    /**
     * Only calls unbind when a bind was started (state 1 or 3); on success or when already
     * unbound, queued commands are dropped without a callback, while an unbind exception fails
     * them with 1010.
     */
    public final void unbindService(Context context) {
        Log.i(TAG, "unbindService");
        if (context == null) {
            Log.i(TAG, "context is null");
        } else if (bindState == 2) {
            clearAndResetState(DEFAULT_TYPE, null);
        } else {
            try {
                context.unbindService(serviceConnection);
                clearAndResetState(DEFAULT_TYPE, null);
            } catch (Exception e) {
                Log.e(TAG, "unbindService exception" + e);
                clearAndResetState(UNBIND_SERVICE_EXCEPTION, null);
            }
        }
    }

    public final void bindService() {
        Log.i(TAG, "bindService");
        Context context = HostEventReporter.instance.context;
        if (context == null) {
            Log.i(TAG, "context is null return!");
        } else {
            Pair<String, String> pair = HosServiceUtil.resolveServicePair(context);
            String action = pair.first;
            String packageName = pair.second;
            Log.i(TAG, "bindService action = " + action + "packageName = " + packageName);
            try {
                Intent intent = new Intent(action);
                intent.setPackage(packageName);
                // State 3 and the timeout are set before the bind call, so a false return or an
                // exception is cleared by clearAndResetState, and a connection that arrives
                // cancels the timeout.
                bindState = 3;
                handler.postDelayed(timeoutRunnable, ConfigConstants.BIND_TIMEOUT_MS);
                intent.putExtra(QUERY_SDK_VERSION_KEY, VERSION_IN_CODE);
                intent.putExtra(QUERY_APP_INFO_KEY, context.getApplicationInfo().packageName);
                boolean isConnected = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                Log.i(TAG, "bindService isConnected : " + isConnected);
                // A false return means no connection will come, so queued commands are failed with
                // 1008 at once.
                if (!isConnected) {
                    clearAndResetState(SERVICE_CONNECT_FAILED, null);
                }
            } catch (Exception e) {
                Log.e(TAG, "bindService exception" + e);
                clearAndResetState(BIND_SERVICE_EXCEPTION, null);
            }
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "serviceConnection,onServiceConnected");
            // Cancels the timeout first so it cannot reset the state after the connection is up.
            handler.removeCallbacks(timeoutRunnable);
            service = ISDKServiceInterface.Stub.asInterface(iBinder);
            bindState = 1;
            // Sends every queued command on the new service and empties the queue in the same
            // pass.
            requestQueue.removeIf(it -> {
                it.executeRemote(service);
                return true;
            });
        }

        @Override
        public void onNullBinding(ComponentName name) {
            ServiceConnection.super.onNullBinding(name);
            Log.e(TAG, "serviceConnection,onNullBinding");
            // A null binding gives no usable service, so it unbinds; queued commands are dropped
            // without an error callback.
            unbindService(HostEventReporter.instance.context);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "serviceConnection,onServiceDisconnected");
            handler.removeCallbacks(timeoutRunnable);
            service = null;
            // Queued commands are kept and rebinding starts at once, so they go out on the next
            // connection or fail on its timeout.
            bindState = 2;
            bindService();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            ServiceConnection.super.onBindingDied(name);
            Log.e(TAG, "serviceConnection,onBindingDied");
            handler.removeCallbacks(timeoutRunnable);
            service = null;
            bindState = 2;
            Context context = HostEventReporter.instance.context;
            if (context != null) {
                try {
                    // Releases the dead binding; an error here is only logged and does not stop
                    // the reset below.
                    context.unbindService(serviceConnection);
                } catch (Exception e) {
                    Log.e(TAG, "onBindingDied unbindService exception" + e);
                }
            }
            clearAndResetState(SERVICE_CONNECT_FAILED, null);
        }
    };

    /**
     * Answers one command with an error through the RemoteCallResultCallBack built from its
     * binder; nothing is sent when the binder is null. The payload is always null, so its size is
     * 0 KB and both size checks pass; the call carries the tag (empty when null), the code, the
     * text failed and the command's flag. Example: 1008 is sent as 1008, while 0 would be sent as
     * 200.
     */
    public final void notifyError(int errorCode, RemoteCommand request) {
        Log.i(TAG, "callbackError errorCode : $errorCode");
        IBinder binder = request.binder;
        RemoteCallResultCallBack callback;
        if (binder == null) {
            Log.i("RemoteCallResultCallBack", "remoteResultCallback == null return!");
            callback = null;
        } else {
            callback = RemoteCallResultCallBack.Stub.asInterface(binder);
        }
        if (callback == null) {
            Log.i(TAG, "callback is null");
        } else {
            String cmdCode = request.tag;
            if (cmdCode == null) {
                cmdCode = "";
            }
            IBinder resultBinder = request.binder;
            RemoteCallResultCallBack resultCallBack;
            if (resultBinder == null) {
                Log.i("RemoteCallResultCallBack", "remoteResultCallback == null return!");
                resultCallBack = null;
            } else {
                resultCallBack = RemoteCallResultCallBack.Stub.asInterface(resultBinder);
            }
            if (resultCallBack == null) {
                Log.i("onRemoteResult", "onRemoteResult callback is null");
            } else {
                Object contentResult = "failed";
                String data = (String) null;
                if (instance.dataSizeToKb(data) > MAX_SINGLE_DATA_THRESHOLD_KB) {
                    try {
                        data = GzipCompressor.compress(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int dataSize = instance.dataSizeToKb(data);
                if (dataSize>= CAN_NOT_SEND_DATA_THRESHOLD_KB) {
                    instance.notifyError(DATA_IS_TOO_LARGE,request);
                    instance.reportOversizedData(cmdCode,dataSize);
                    return;
                }

                int retCode = (errorCode == 0) ? 200 : errorCode;
                try {
                    resultCallBack.onRemoteCallResult(cmdCode, retCode, data, contentResult.toString(), request.flag);
                } catch (RemoteException e) {
                    Log.i("RequestCommand", "RemoteException " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds an IPCDataOverflow report whose extra text names the size and tag, e.g.
     * dataSize=1200,cmdCode=abc, and sends it as a new RemoteCommand through the same checks and
     * dispatch used for any request.
     */
    public final void reportOversizedData(String cmdCode,int dataSize){
        JSONObject params=new JSONObject();
        try {
            params.put("exceptionName",IPC_DATA_OVERFLOW);
            params.put("extra","dataSize="+dataSize+",cmdCode="+cmdCode);
        } catch (JSONException e) {
            Log.i(TAG,"dealWithTooLargeData,"+"JSONException "+e);
        }
        RemoteCommand request=new RemoteCommand(params.toString());

        Context context = HostEventReporter.instance.context;
        if (context == null) {
            Log.i(TAG, "context is null return!");
            return;
        }

        Pair<String, String> pair = HosServiceUtil.resolveServicePair(context);
        String action = pair.first;
        String packageName = pair.second;
        Log.i(TAG, "callRemote action = ," + action + " packageName = " + packageName);

        // The resolved action and package are checked only when unbound; an empty one fails this
        // command with 1006 and resets the state.
        if (bindState == 2 && (action.isEmpty() || packageName.isEmpty())) {
            Log.i(TAG, "service is not exist or context is null");
            clearAndResetState(SERVICE_NOT_EXIST, request);
            return;
        }

        // An empty tag answers 1001 and an empty command 1005; the bind state is left unchanged.
        if (request.tag.isEmpty()) {
            notifyError(THE_CMD_CODE_IS_INVALID,request);
            Log.i(TAG, "cmdCode is Empty return!");
            return;
        }
        if (request.command.isEmpty()) {
            notifyError(REQUEST_PARAMS_IS_EMPTY,request);
            Log.i(TAG, "params is Empty return!");
            return;
        }

        // Example: a 500,000-char command is 1,000,002 UTF-16 bytes, 976 KB, so it is gzipped and
        // its flag set true; if gzip throws, it stays 976 KB, below 1000, and is sent as is.
        if (dataSizeToKb(request.command) > MAX_SINGLE_DATA_THRESHOLD_KB) {
            try {
                request.command = GzipCompressor.compress(request.command);
                request.flag = true;
            } catch (Exception e) {
                Log.e(TAG, "ZipUtil.compress error" + e);
            }
        }

        dataSize = dataSizeToKb(request.command);
        // A payload still at 1000 KB or more is refused with 1004 and reported as a new overflow
        // record through this same method.
        if (dataSize >= CAN_NOT_SEND_DATA_THRESHOLD_KB) {
            notifyError(DATA_IS_TOO_LARGE,request);
            reportOversizedData(request.tag,dataSize);
            return;
        }

        Log.i(TAG, "callRemote bindState : " + bindState);
        switch (bindState) {
            case 1:
                // Connected: sends directly if the binder is still alive; a dead binder resets to
                // unbound and queues the command without starting a bind here.
                ISDKServiceInterface isdkServiceInterface = service;
                if (isdkServiceInterface != null) {
                    IBinder iBinder = isdkServiceInterface.asBinder();
                    if (iBinder != null && iBinder.isBinderAlive()) {
                        request.executeRemote(service);
                        return;
                    } else {
                        Log.i(TAG, "dealWithRequest, service is not run");
                        handler.removeCallbacks(timeoutRunnable);
                        service = null;
                        bindState = 2;
                        requestQueue.add(request);
                        return;
                    }
                }
                // State 1 without a service object: queue and start a bind.
                requestQueue.add(request);
                bindService();
                return;
            case 2:
                requestQueue.add(request);
                bindService();
                return;
            case 3:
                // A bind is already under way; the command goes out when it connects or is failed
                // along with the queue.
                requestQueue.add(request);
                return;
            default:
                Log.i(TAG, "dealWithRequest, default");
        }
    }

    /**
     * Measures a string as UTF-16 bytes, including the 2-byte byte order mark Java writes for that
     * charset, divided by 1024 and rounded down; null counts as 0. Example: 1000 chars give 2002
     * bytes, so 1 KB.
     */
    public final int dataSizeToKb(String params) {
        if (params == null) {
            Log.i(TAG, "dataSizeToKB, params is null");
            return 0;
        } else {
            int dataSize = params.getBytes(StandardCharsets.UTF_16).length;
            Log.i(TAG, "dataSizeToKB, dataSize = " + dataSize);
            return dataSize / 1024;
        }
    }

    /**
     * Sends the same error to each queued command without removing it; the caller empties the
     * queue afterwards.
     */
    public final void forEachCallError(int errorCode) {
        Log.i(TAG, "forEachCallError requestQueue size : ${requestQueue.size}");
        for (RemoteCommand it : requestQueue) {
            notifyError(errorCode, it);
        }
    }

    /**
     * Failure reasons answer every queued command, or for SERVICE_NOT_EXIST only the given one,
     * before the shared reset; DEFAULT_TYPE drops the queue without callbacks.
     */
    public final void clearAndResetState(int type, RemoteCommand request) {
        String desc;
        switch (type) {
            case DEFAULT_TYPE:
                desc = "clearAndResetState,DEFAULT_TYPE";
                break;
            case SERVICE_NOT_EXIST:
                notifyError(SERVICE_NO_EXIST, request);
                desc = "clearAndResetState,SERVICE_NOT_EXIST";
                break;
            case SERVICE_CONNECT_FAILED:
                forEachCallError(SERVICE_CON_FAILED);
                desc = "clearAndResetState,SERVICE_CONNECT_FAILED";
                break;
            case BIND_SERVICE_EXCEPTION:
                forEachCallError(BIND_SER_EXCEPTION);
                desc = "clearAndResetState,BIND_SERVICE_EXCEPTION";
                break;
            case UNBIND_SERVICE_EXCEPTION:
                forEachCallError(UNBIND_SER_EXCEPTION);
                desc = "clearAndResetState,UNBIND_SERVICE_EXCEPTION";
                break;
            case TIME_OUT:
                forEachCallError(BIND_TIME_OUT);
                desc = "clearAndResetState,BIND_TIME_OUT";
                break;
            default:
                desc = "clearAndResetState,default";
        }
        Log.i(TAG, desc);
        // Runs for every type: cancels the timeout, marks unbound, drops the service and empties
        // the queue.
        handler.removeCallbacks(timeoutRunnable);
        bindState = 2;
        service = null;
        requestQueue.clear();
    }

}
