package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the awareness service's binder callback called when a snapshot is answered.
 */
public interface SnapshotRspListener extends IInterface {
    void onReceive(SnapshotResponse response) throws RemoteException;

    /**
     * The local-side implementation the caller extends.
     */
    abstract class Stub extends Binder implements SnapshotRspListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
