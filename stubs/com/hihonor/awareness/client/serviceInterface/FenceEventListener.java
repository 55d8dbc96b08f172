package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the awareness service's binder callback called when a fence fires.
 */
public interface FenceEventListener extends IInterface {
    void onEvent(FenceEvent fenceEvent) throws RemoteException;

    /**
     * The local-side implementation the caller extends.
     */
    abstract class Stub extends Binder implements FenceEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
