/*
 * Defines a Binder IPC contract with two calls, getVersionInfo and getThemeMode, which take no
 * arguments and each return an int. Stub serves them: onTransact checks the interface token, calls
 * the subclass implementation and writes the int after a no-exception marker. Proxy calls them
 * from another process by sending a request that carries only the token, then reading back the
 * marker and the int. asInterface returns the in-process object when one is registered under
 * DESCRIPTOR, and a Proxy otherwise.
 */
package com.hihonor.aod.service;

import android.os.RemoteException;

public interface IRemoteThemeService extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    abstract class Stub extends android.os.Binder implements com.hihonor.aod.service.IRemoteThemeService
    {
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Makes queryLocalInterface return this object for DESCRIPTOR, so in-process callers
            // bypass the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.hihonor.aod.service.IRemoteThemeService interface,
         * generating a proxy if needed.
         */
        public static com.hihonor.aod.service.IRemoteThemeService asInterface(android.os.IBinder obj)
        {
            // A null binder gives a null interface, so callers must check the result before use.
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof com.hihonor.aod.service.IRemoteThemeService))) {
                return ((com.hihonor.aod.service.IRemoteThemeService)iin);
            }
            return new com.hihonor.aod.service.IRemoteThemeService.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            String descriptor = DESCRIPTOR;
            // Only codes in the user call range, FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION,
            // must carry the token; a mismatched token makes enforceInterface throw before any
            // method runs.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getVersionInfo:
                {
                    int _result = this.getVersionInfo();
                    // The reply layout is a no-exception marker followed by the int, and Proxy
                    // reads them back in the same order.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getThemeMode:
                {
                    int _result = this.getThemeMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                {
                    // Codes not listed here, including unknown ones, fall to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        private static class Proxy implements com.hihonor.aod.service.IRemoteThemeService
        {
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public int getVersionInfo() throws android.os.RemoteException
            {
                // Both parcels are pooled and recycled in finally, also when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVersionInfo, _data, _reply, 0);
                    // Rethrows an exception recorded by the serving side before the int is read.
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public int getThemeMode() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_getThemeMode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order and must match between
         * Stub and Proxy.
         */
        static final int TRANSACTION_getVersionInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getThemeMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
    /** The default implementation of com.hihonor.aod.service.IRemoteThemeService. */
    class Default implements com.hihonor.aod.service.IRemoteThemeService
    {
        /**
         * Fallback that returns 0 for both calls and a null binder, with no remote side behind it.
         */
        @Override public int getVersionInfo() throws android.os.RemoteException
        {
            return 0;
        }
        @Override public int getThemeMode() throws android.os.RemoteException
        {
            return 0;
        }
        @Override
        public android.os.IBinder asBinder()
        {
            return null;
        }
    }

    /**
    * getVersionInfo
    * @return int
    * @throws RemoteException  RemoteException
    */
    public int getVersionInfo() throws android.os.RemoteException;

    /**
    * getThemeMode
    * @return int
    * @throws RemoteException  RemoteException
    */
    public int getThemeMode() throws android.os.RemoteException;

    /**
     * Token that both sides exchange and check: Proxy writes it and onTransact enforces it.
     */
    String DESCRIPTOR = "com.hihonor.aod.service.IRemoteThemeService";
}
