package com.hihonor.android.service.dreams;

import android.app.ActivityThread;
import android.app.Application;
import android.app.DreamManager;
import android.os.RemoteException;

/**
 * Stand-in for the vendor's dream-service helper: forwards to android's DreamManager.
 */
public class DreamServiceEx {
    private DreamServiceEx() {
    }

    public static boolean isDreaming() throws RemoteException {
        Application app = ActivityThread.currentApplication();
        DreamManager dreamManager = app == null ? null : app.getSystemService(DreamManager.class);
        return dreamManager != null && dreamManager.isDreaming();
    }
}
