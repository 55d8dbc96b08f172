/*
 * Binds to a remote service described by a subclass-supplied IServiceAccessor. On connection, that
 * accessor turns the binder into the service handle, and the initial data list is fetched and
 * passed back to it. bindService builds the intent, starts the bind and sets a flag that
 * suppresses repeat binds. A disconnect, a dead binding or a null binding clears the flag. The
 * accessor is obtained once in the constructor and is used by every callback.
 */
package com.hihonor.aod.framework.dal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aod.utils.HnLog;

import java.util.List;

/**
 * 抽象的 service 访问者
 * <p>
 * 1. 由继承类定义 service 的组件名称或者定义出入action；
 * 2. 由继承类定义service的第一次访问数据和数据后续变化通知（可选）的AIDL接口回调方法；
 * 3. 由继承类实现的 AIDL 回调方法收到通知后，继承类根据业务需求对数据作处理。
 */
public abstract class AbsServiceAccessor<S, L, D> {
    /** service 句柄 */
    protected S mService = null;
    /** 是否正在绑定服务 */
    private boolean mIsBinding = false;

    /**
     * Used as given, for binding, unbinding and the broadcast accessor.
     */
    protected Context mContext;

    /**
     * Calls bindService on any event it is notified of. bindService returns at once while a bind
     * is already outstanding.
     */
    private BroadcastEventAccessor.IOnReceive mServiceStatusListener = new BroadcastEventAccessor.IOnReceive() {
        @Override
        public void onReceive(BroadcastAccessData.BroadcastEvent event, Context context, Intent intent) {
            bindService();
        }
    };

    private IServiceAccessor<S, L, D> mAccessor;
    /** service 连接回调 */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (iBinder == null || componentName == null) {
                HnLog.e(getLogTag(), "onServiceConnected get invalid parameters. componentName: " + componentName);
                return;
            }
            try {
                // onGetRemoteService is expected to store the service handle in mService. A false
                // result is only logged; the data fetch still runs if mService is set.
                if (!mAccessor.onGetRemoteService(iBinder, mAccessor.getListener(), componentName)) {
                    HnLog.w(getLogTag(), "onGetRemoteService failed.");
                }

                // mService is not assigned in this class, so null here means the handle was never
                // stored and the initial data is skipped.
                if (mService != null) {
                    List<D> data = mAccessor.getDataFromRemote(mService);
                    mAccessor.onGetRemoteData(data);
                } else {
                    HnLog.w(getLogTag(), "forget init service?");
                }
                // Reached even when mService is null. A RemoteException from either remote call
                // skips it.
                onBindServiceSuccess();
            } catch (RemoteException e) {
                HnLog.e(getLogTag(), "onServiceConnected get exception.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            HnLog.w(getLogTag(), "service is disconnected.");
            mAccessor.onServiceGone(componentName);
            // Clearing the flag lets the next bindService call issue a new bind.
            resetBindFlag();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            HnLog.w(getLogTag(), "onBindingDied invoked.");
            try {
                // Drops the dead connection explicitly. An IllegalArgumentException, thrown when
                // the connection is not registered, is only logged.
                mContext.unbindService(this);
            } catch (IllegalArgumentException e) {
                HnLog.e(getLogTag(), "unbindService failed.");
            }
            resetBindFlag();
        }

        @Override
        public void onNullBinding(ComponentName name) {
            HnLog.w(getLogTag(), "onNullBinding invoked.");
            resetBindFlag();
        }
    };

    public AbsServiceAccessor(Context context) {
        mContext = context;

        // getAccessor() runs inside this constructor, before subclass field initializers, so it
        // must not depend on subclass fields.
        mAccessor = getAccessorInner();
        if (mAccessor == null) {
            throw new IllegalArgumentException("getAccessor() can not return null.");
        }
    }

    /**
     * 获取具体的Accessor实例
     */
    private IServiceAccessor<S, L, D> getAccessorInner() {
        return getAccessor();
    }

    /**
     * 初始化 service
     *
     * @return true ：绑定服务成功 ；false：绑定服务失败
     */
    public boolean bindService() {
        // An outstanding bind counts as success, and no second bind is issued.
        if (mIsBinding) {
            return true;
        }
        Intent intent = buildServiceIntent();
        if (intent == null) {
            return false;
        }
        boolean isBindSuccess = true;
        try {
            // The flag follows bindService's result, so a refused bind leaves it false and the
            // next call tries again.
            isBindSuccess = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            mIsBinding = isBindSuccess;
        } catch (IllegalArgumentException e) {
            HnLog.e(getLogTag(), "bindService failed. intent: " + intent);
            isBindSuccess = false;
        } catch (RuntimeException e) {
            HnLog.e(getLogTag(), "bindService failed. intent: " + intent);
            isBindSuccess = false;
        }
        return isBindSuccess;
    }

    /**
     * 绑定服务成功后监听服务状态
     */
    private void onBindServiceSuccess() {
        BroadcastEventAccessor.getInstance(mContext).listen(null, mServiceStatusListener);
    }

    /**
     * 获取 service 的显示意图
     *
     * @return 返回 service 的显示意图
     */
    private Intent buildServiceIntent() {
        // A component name wins. Otherwise both the action and the package must be non-empty, or
        // null is returned and bindService gives false.
        ComponentName componentName = mAccessor.getServiceComponent();
        if (componentName != null) {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            return intent;
        }

        String action = mAccessor.getStartAction();
        String packageName = mAccessor.getServiceName();
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(packageName)) {
            HnLog.w(getLogTag(), "forget set component or action?.");
            return null;
        }
        Intent intent = new Intent(action);
        intent.setPackage(mAccessor.getServiceName());
        return intent;
    }

    /**
     * 重置绑定标志
     */
    private void resetBindFlag() {
        mIsBinding = false;
    }

    /**
     * 设置 service 的访问器
     *
     * @return service 的访问器
     */
    protected abstract IServiceAccessor<S, L, D> getAccessor();

    /**
     * 获取子类log tag
     *
     * @return log tag
     */
    protected abstract String getLogTag();
}
