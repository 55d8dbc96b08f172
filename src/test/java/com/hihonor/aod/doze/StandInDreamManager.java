package com.hihonor.aod.doze;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IRemoteCallback;
import android.os.PowerManager;
import android.os.RemoteException;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.Display;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's dream manager, which Robolectric doesn't register: a dozing dream puts the display
 * in DOZE or the state it asks for, and a dream that finishes itself is noted.
 */
public class StandInDreamManager extends IDreamManager.Default {
    public boolean mDozing;
    public boolean mFinished;
    private final Binder mBinder = new Binder();

    public StandInDreamManager() {
        mBinder.attachInterface(this, "android.service.dreams.IDreamManager");
    }

    /**
     * Starts the doze dream as the system does with this dream manager once the screen has gone
     * off: creates the service, binds it and attaches the dream. Returns the dream's interface,
     * for its detach.
     */
    public IDreamService startDream(ServiceController<DozeService> controller) throws RemoteException {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsInteractive(false);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
        ReflectionHelpers.setField(controller.get(), "mDreamManager", this);
        controller.create();
        IDreamService dream = IDreamService.Stub.asInterface(
                controller.get().onBind(new Intent(DreamService.SERVICE_INTERFACE)));
        dream.attach(new Binder(), true, false, new IRemoteCallback.Stub() {
            @Override
            public void sendResult(Bundle data) {
            }
        });
        return dream;
    }

    @Override
    public IBinder asBinder() {
        return mBinder;
    }

    @Override
    public void startDozing(IBinder token, int screenState, int reason, int brightness) {
        mDozing = true;
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(
                screenState == Display.STATE_UNKNOWN ? Display.STATE_DOZE : screenState);
    }

    @Override
    public void finishSelf(IBinder token, boolean immediate) {
        mFinished = true;
    }
}
