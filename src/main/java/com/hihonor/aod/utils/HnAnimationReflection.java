/*
 * Loads an AnimUtil class from the system framework directory at construction time and keeps a
 * reflective handle to its overrideTransition(int) method, plus an instance built with the
 * caller's Context. Setup runs in a fixed order: load the class, find the method, then find the
 * Context constructor and instantiate. Any failed step logs and stops, leaving the later fields
 * null. overrideTransition then forwards a transit code to that instance, and silently does
 * nothing when setup did not complete.
 */
package com.hihonor.aod.utils;

import android.content.Context;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes the system AnimUtil transition overrides through reflection.
 */
public class HnAnimationReflection {
    /**
     * Transit codes 1 to 4 are forwarded unchanged as the int argument of the reflected
     * overrideTransition; this class does not check the value.
     */
    public static final int TRANSIT_ACTIVITY_OPEN = 1;

    public static final int TRANSIT_ACTIVITY_CLOSE = 2;

    public static final int TRANSIT_TASK_OPEN = 3;

    public static final int TRANSIT_TASK_CLOSE = 4;

    private static final String JAR_PAHT = "/system/framework/";

    private static final String TAG = "HnAnimationReflection";

    private static final String CLASS_NAME = "com.hihonor.hwanimation.AnimUtil";

    /**
     * Both fields stay null unless every setup step succeeds; overrideTransition checks both
     * before invoking.
     */
    private Object mAnimUtilObject = null;

    private Method mOverrideTransitionMethod = null;

    /**
     * constructor method
     *
     * @param context config
     */
    public HnAnimationReflection(Context context) {
        initAnimUtilObjectAndMethods(context);
    }

    /**
     * override transition method
     *
     * @param transit transition
     */
    public void overrideTransition(int transit) {
        if (mOverrideTransitionMethod != null && mAnimUtilObject != null) {
            try {
                // Reflection failures and exceptions thrown inside the target method are logged
                // and swallowed, so a failed transition never reaches the caller.
                mOverrideTransitionMethod.invoke(mAnimUtilObject, transit);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                HnLog.e(TAG, "overrideTransition exception");
            }
        }
    }

    private void initAnimUtilObjectAndMethods(Context context) {
        // The loader searches the framework directory and delegates to the app's own class loader
        // as its parent, so a class already visible to the app resolves there first.
        PathClassLoader pathClassLoader = new PathClassLoader(JAR_PAHT, context.getClassLoader());

        Class<?> clazzAnimUtil = null;
        try {
            clazzAnimUtil = pathClassLoader.loadClass(CLASS_NAME);
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, "initAnimUtilObjectAndMethods ClassNotFoundException");
        }

        if (clazzAnimUtil == null) {
            HnLog.i(TAG, "initAnimUtilObjectAndMethods : cann't construct of AniUtil class object");
            return;
        }

        /**
         * get the overrideTransition method defined in AnimUtil
         */
        Class<Integer>[] parameter = new Class[]{int.class,};
        try {
            mOverrideTransitionMethod = clazzAnimUtil.getDeclaredMethod("overrideTransition", parameter);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "initAnimUtilObjectAndMethods NoSuchMethodException");
        }

        if (mOverrideTransitionMethod == null) {
            HnLog.i(TAG, "initAnimUtilObjectAndMethods : cann't get the method of overrideTransiton defined in" +
                    " AnimUtil");
            return;
        }
        // Only reached when the method lookup succeeded, so an instance is never built without a
        // method to call on it.
        getConstructor(context, clazzAnimUtil);
    }

    private void getConstructor(Context context, Class<?> clazzAnimUtil) {
        Class<Context>[] constructParam = new Class[]{Context.class,};
        Constructor<?> constructor = null;
        try {
            // getConstructor finds only a public constructor that takes exactly one Context.
            constructor = clazzAnimUtil.getConstructor(constructParam);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "initAnimUtilObjectAndMethods NoSuchMethodException");
        }

        if (constructor == null) {
            HnLog.i(TAG, "initAnimUtilObjectAndMethods : cann't get constructor method of AnimUtil");
            return;
        }

        Object[] receiveParam = new Object[]{context};
        try {
            mAnimUtilObject = constructor.newInstance(receiveParam);
        } catch (IllegalArgumentException | InstantiationException | IllegalAccessException |
                         InvocationTargetException e) {
            HnLog.e(TAG, "initAnimUtilObjectAndMethods exception");
        }
    }
}
