/*
 * Declares what a data source backed by a bound remote service must supply: how to name and start
 * the service, and what to do when its binder arrives or the service goes away. It must also fetch
 * a list of data items for a request and provide the listener it hands to the service.
 */
package com.hihonor.aod.framework.dal;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

/**
 * <p>
 * Interface for data access components backed by a remote service.
 * </p>
 */
public interface IServiceAccessor<Request, Listener, Data> { // CHECKSTYLE:OFF
    String getServiceName();

    ComponentName getServiceComponent();

    boolean onGetRemoteService(IBinder service, Listener listener, ComponentName className)
            throws RemoteException;

    void onGetRemoteData(List<Data> datas);

    void onServiceGone(ComponentName className);

    String getStartAction();

    List<Data> getDataFromRemote(Request request) throws RemoteException;

    Listener getListener();
}
// CHECKSTYLE:ON
