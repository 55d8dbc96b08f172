package com.hihonor.aod;

import android.app.Application;

import com.hihonor.aod.utils.GlobalContext;

/**
 * The app's start: keeps the application context for the classes that read GlobalContext.
 */
public class AodApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setContext(this);
    }
}
