package com.hihonor.aod.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface SystemUI calls back on when notifications for the AOD have arrived. The AOD
 * side implements Stub and registers it with IHwSystemuiNotificationManager; SystemUI calls it
 * through the Proxy.
 */
public interface ISystemuiNotificationArrivedListener extends IInterface {
    /**
     * The local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ISystemuiNotificationArrivedListener {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISystemuiNotificationArrivedListener interface,
         * generating a proxy if needed.
         *
         * @param obj the binder, may be null
         * @return the local object, a proxy, or null for a null binder
         */
        public static ISystemuiNotificationArrivedListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISystemuiNotificationArrivedListener) {
                return (ISystemuiNotificationArrivedListener) iin;
            }
            return new ISystemuiNotificationArrivedListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= TRANSACTION_onNotificationArrived && code <= 0xffffff) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onNotificationArrived: {
                    this.onNotificationArrived();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side: marshals the call with the interface token and rethrows any exception
         * the remote side reported.
         */
        private static class Proxy implements ISystemuiNotificationArrivedListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onNotificationArrived() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onNotificationArrived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onNotificationArrived = IBinder.FIRST_CALL_TRANSACTION;
    }

    /**
     * onNotificationArrived
     *
     * @throws RemoteException RemoteException
     */
    public void onNotificationArrived() throws RemoteException;

    /**
     * The token the proxy writes and the stub enforces.
     */
    String DESCRIPTOR = "com.hihonor.aod.service.ISystemuiNotificationArrivedListener";
}
