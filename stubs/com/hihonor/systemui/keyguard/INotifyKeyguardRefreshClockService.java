package com.hihonor.systemui.keyguard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for SystemUI's keyguard clock refresh interface: the clock plugin asks the keyguard to
 * redraw its clock after the clock style changed. Stub serves calls and Proxy sends them.
 */
public interface INotifyKeyguardRefreshClockService extends IInterface {
    /**
     * The local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements INotifyKeyguardRefreshClockService {
        static final int TRANSACTION_sendMessageToRefreshClock = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an INotifyKeyguardRefreshClockService interface, generating
         * a proxy if needed.
         */
        public static INotifyKeyguardRefreshClockService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INotifyKeyguardRefreshClockService) {
                return (INotifyKeyguardRefreshClockService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendMessageToRefreshClock: {
                    data.enforceInterface(DESCRIPTOR);
                    this.sendMessageToRefreshClock();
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
        private static class Proxy implements INotifyKeyguardRefreshClockService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendMessageToRefreshClock() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_sendMessageToRefreshClock, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Asks the keyguard to refresh its clock.
     *
     * @throws RemoteException RemoteException
     */
    void sendMessageToRefreshClock() throws RemoteException;

    String DESCRIPTOR = "com.hihonor.systemui.keyguard.INotifyKeyguardRefreshClockService";
}
