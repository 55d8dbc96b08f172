package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Stand-in for the widget kit's HwReflectUtil: calls a method by reflection.
 */
public final class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    /**
     * Calls the method of the class, by name and parameter types, on the object.
     *
     * @param object object to call it on (null for a static method)
     * @param methodName name of the method
     * @param parameterTypes the method's parameter types
     * @param args arguments
     * @param clazz class that declares the method
     * @return what the method returns, or null when it is missing or fails
     */
    public static Object callMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] args,
            Class<?> clazz) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "callMethod " + methodName + " failed: " + e);
            return null;
        }
    }
}
