package com.hihonor.aod.doze;

import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.service.dreams.IDreamManager;
import android.view.Display;

import org.robolectric.shadows.ShadowDisplay;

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
