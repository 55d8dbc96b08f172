package com.hihonor.hosmananger.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the event-reporting service's AIDL result callback: the binder interface through
 * which the service (or the SDK on its behalf) answers one remote call.
 */
public interface RemoteCallResultCallBack extends IInterface {
    /**
     * The local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements RemoteCallResultCallBack {
        static final int TRANSACTION_onRemoteCallResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a RemoteCallResultCallBack, generating a proxy if needed.
         */
        public static RemoteCallResultCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RemoteCallResultCallBack) {
                return (RemoteCallResultCallBack) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onRemoteCallResult) {
                data.enforceInterface(DESCRIPTOR);
                onRemoteCallResult(data.readString(), data.readInt(), data.readString(), data.readString(),
                        data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: marshals the call and transacts it synchronously.
         */
        private static class Proxy implements RemoteCallResultCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRemoteCallResult(String cmdCode, int retCode, String data, String content, boolean flag)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cmdCode);
                    _data.writeInt(retCode);
                    _data.writeString(data);
                    _data.writeString(content);
                    _data.writeInt(flag ? 1 : 0);
                    mRemote.transact(TRANSACTION_onRemoteCallResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * The result of one call.
     *
     * @param cmdCode the command code of the call
     * @param retCode 200 on success, else an error code
     * @param data the answer, null when none
     * @param content a text describing the outcome
     * @param flag whether data is gzipped
     * @throws RemoteException RemoteException
     */
    void onRemoteCallResult(String cmdCode, int retCode, String data, String content, boolean flag)
            throws RemoteException;

    String DESCRIPTOR = "com.hihonor.hosmananger.aidl.RemoteCallResultCallBack";
}
