package com.hihonor.aod;

import android.app.Application;

import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.PackageSupport;

/**
 * The app's start: keeps the application context for the classes that read GlobalContext, and
 * turns off picture sharing to the AOD on the boards that don't offer it.
 */
public class AodApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setContext(this);
        PackageSupport.disableDiyComponent();
    }
}
