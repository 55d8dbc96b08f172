package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's ActivityManager extensions. The current user and the top activity
 * come from android.app.ActivityManager; the foreground request and the user-switch observers
 * are kept.
 */
public class ActivityManagerEx {
    private static final List<UserSwitchObserverEx> OBSERVERS = new ArrayList<>();

    private static boolean sProcessForeground;

    private ActivityManagerEx() {
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    /**
     * Bundle with the top task's activity under "activityInfo", or null when there is none.
     */
    public static Bundle getTopActivity() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return null;
        }
        ActivityManager am = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        ComponentName top = tasks.get(0).topActivity;
        ActivityInfo info;
        try {
            info = app.getPackageManager().getActivityInfo(top, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new ActivityInfo();
            info.packageName = top.getPackageName();
            info.name = top.getClassName();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("activityInfo", info);
        return bundle;
    }

    public static void setProcessForeground(IBinder token, int pid, boolean isForeground)
            throws RemoteException {
        sProcessForeground = isForeground;
    }

    /**
     * Whether the last setProcessForeground asked for the foreground.
     */
    public static boolean isProcessForeground() {
        return sProcessForeground;
    }

    public static void registerUserSwitchObserver(UserSwitchObserverEx observer, String name)
            throws RemoteException {
        synchronized (OBSERVERS) {
            OBSERVERS.add(observer);
        }
    }

    /**
     * The system's side: tells the registered observers that a user switch completed.
     */
    public static void dispatchUserSwitchComplete(int newUserId) {
        List<UserSwitchObserverEx> observers;
        synchronized (OBSERVERS) {
            observers = new ArrayList<>(OBSERVERS);
        }
        for (UserSwitchObserverEx observer : observers) {
            observer.onUserSwitchComplete(newUserId);
        }
    }
}
