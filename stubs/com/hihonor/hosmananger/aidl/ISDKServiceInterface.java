package com.hihonor.hosmananger.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the event-reporting service's AIDL interface, which the SDK's AidlClientManager
 * binds: one call carrying a command code, its parameters and the caller's result callback.
 */
public interface ISDKServiceInterface extends IInterface {
    /**
     * The local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ISDKServiceInterface {
        static final int TRANSACTION_remoteCall = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISDKServiceInterface, generating a proxy if needed.
         */
        public static ISDKServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISDKServiceInterface) {
                return (ISDKServiceInterface) iin;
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
            if (code == TRANSACTION_remoteCall) {
                data.enforceInterface(DESCRIPTOR);
                remoteCall(data.readString(), data.readString(), data.readInt() != 0,
                        RemoteCallResultCallBack.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: marshals the call and transacts it synchronously.
         */
        private static class Proxy implements ISDKServiceInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void remoteCall(String cmdCode, String params, boolean compressed,
                    RemoteCallResultCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cmdCode);
                    _data.writeString(params);
                    _data.writeInt(compressed ? 1 : 0);
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_remoteCall, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Runs one command; the answer goes to the callback.
     *
     * @param cmdCode the command code
     * @param params the command's JSON parameters
     * @param compressed whether params are gzipped (Base64 text)
     * @param callback where the result goes, may be null
     * @throws RemoteException RemoteException
     */
    void remoteCall(String cmdCode, String params, boolean compressed, RemoteCallResultCallBack callback)
            throws RemoteException;

    String DESCRIPTOR = "com.hihonor.hosmananger.aidl.ISDKServiceInterface";
}
