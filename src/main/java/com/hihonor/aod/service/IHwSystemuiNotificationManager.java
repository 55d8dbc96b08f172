/*
 * Defines a Binder IPC contract for fetching a list of HwSystemUiAodBeans and for registering or
 * unregistering notification-arrival listeners. Stub is the serving side: a subclass implements
 * the three methods, and onTransact decodes each incoming transaction code into a call and writes
 * the reply. Proxy is the calling side, packing each call into a parcel and sending it through the
 * remote binder. Both sides must agree on DESCRIPTOR, the transaction codes and the parcel layout,
 * and asInterface chooses between the local object and a Proxy.
 */
package com.hihonor.aod.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IHwSystemuiNotificationManager extends IInterface {
    /**
     * The local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IHwSystemuiNotificationManager {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can hand it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.aod.service.IHwSystemuiNotificationManager interface,
         * generating a proxy if needed.
         */
        public static com.hihonor.aod.service.IHwSystemuiNotificationManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local result means the binder lives in this process, so calls skip
            // marshalling; otherwise every call goes through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.hihonor.aod.service.IHwSystemuiNotificationManager))) {
                return (com.hihonor.aod.service.IHwSystemuiNotificationManager) iin;
            }
            return new com.hihonor.aod.service.IHwSystemuiNotificationManager.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every code from getNotificationList's code up to 0xffffff must carry the interface
            // token, which is checked before dispatch; INTERFACE_TRANSACTION lies outside that
            // range and is answered without the check.
            if (code >= TRANSACTION_getNotificationList && code <= 0xffffff) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getNotificationList: {
                    List<HwSystemUiAodBeans> _result = this.getNotificationList();
                    reply.writeNoException();
                    // Writes the list as its size followed by each element with a 1 or 0 presence
                    // marker, or -1 for a null list. This is the layout that createTypedArrayList
                    // reads on the Proxy side.
                    _Parcel.writeTypedList(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    ISystemuiNotificationArrivedListener _arg0;
                    // The listener arrives as a binder and is wrapped through the listener
                    // interface's own Stub.asInterface before the call.
                    _arg0 = ISystemuiNotificationArrivedListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    ISystemuiNotificationArrivedListener _arg0;
                    _arg0 = ISystemuiNotificationArrivedListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.hihonor.aod.service.IHwSystemuiNotificationManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List<HwSystemUiAodBeans> getNotificationList() throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<HwSystemUiAodBeans> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getNotificationList, _data, _reply, 0);
                    // Rethrows an exception that the serving side wrote into the reply in place of
                    // writeNoException, before the result is read.
                    _reply.readException();
                    _result = _reply.createTypedArrayList(HwSystemUiAodBeans.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerListener(ISystemuiNotificationArrivedListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as a binder reference, which the Stub side reads back
                    // with readStrongBinder.
                    _data.writeStrongInterface(listener);
                    mRemote.transact(TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(ISystemuiNotificationArrivedListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongInterface(listener);
                    mRemote.transact(TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order; renumbering one
         * side without the other routes calls to the wrong method.
         */
        static final int TRANSACTION_getNotificationList = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /**
     * Parcel helpers used by Stub to write typed objects and lists, each with a leading presence
     * marker or count.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel p, Parcelable.Creator<T> c) {
            if (p.readInt() != 0) {
                return c.createFromParcel(p);
            } else {
                return null;
            }
        }

        /**
         * Writes 1 followed by the object, or just 0 for null, so a reader can tell a missing
         * element from a present one.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel p, T v, int parcelableFlags) {
            if (v != null) {
                p.writeInt(1);
                v.writeToParcel(p, parcelableFlags);
            } else {
                p.writeInt(0);
            }
        }

        private static <T extends Parcelable> void writeTypedList(Parcel p, List<T> val, int parcelableFlags) {
            if (val == null) {
                p.writeInt(-1);
            } else {
                final int n = val.size();
                p.writeInt(n);
                for (int i = 0; (i < n); i++) {
                    writeTypedObject(p, val.get(i), parcelableFlags);
                }
            }
        }
    }

    /**
     * The default implementation of com.hihonor.aod.service.IHwSystemuiNotificationManager.
     */
    class Default implements IHwSystemuiNotificationManager {
        /**
         * No-op fallback: the list call returns null, the listener calls do nothing, and asBinder
         * returns null because no binder backs it.
         */
        @Override
        public List<HwSystemUiAodBeans> getNotificationList() throws RemoteException {
            return null;
        }

        @Override
        public void registerListener(ISystemuiNotificationArrivedListener listener) throws RemoteException {
        }

        @Override
        public void unregisterListener(ISystemuiNotificationArrivedListener listener) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * getNotificationList
     *
     * @return List<HwSystemUiAodBeans>
     * @throws RemoteException RemoteException
     */
    public List<HwSystemUiAodBeans> getNotificationList() throws RemoteException;

    /**
     * registerListener
     *
     * @param listener ISystemuiNotificationArrivedListener
     * @throws RemoteException RemoteException
     */
    public void registerListener(ISystemuiNotificationArrivedListener listener) throws RemoteException;

    /**
     * unregisterListener
     *
     * @param listener ISystemuiNotificationArrivedListener
     * @throws RemoteException RemoteException
     */
    public void unregisterListener(ISystemuiNotificationArrivedListener listener) throws RemoteException;

    /**
     * Interface token written by every Proxy call and enforced by onTransact; it must be identical
     * in both processes.
     */
    String DESCRIPTOR = "com.hihonor.aod.service.IHwSystemuiNotificationManager";
}
