package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the awareness service's binder callback called when the service reports on a request.
 */
public interface WorkingEventListener extends IInterface {
    void onResult(WorkingEvent workingEvent) throws RemoteException;

    /**
     * The local-side implementation the caller extends.
     */
    abstract class Stub extends Binder implements WorkingEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
