/*
 * Gives the AOD code access, through reflection, to platform and vendor services that it reaches
 * only by class and method name. These include the power and display binder services,
 * FingerprintManagerEx, the HwAodManager classes, PowerKit, SurfaceControl and
 * HwFoldScreenManagerEx. Each method loads its class, looks up one method or field, invokes it and
 * logs the outcome. Nothing is cached, so the whole lookup repeats on every call. Most failures
 * are caught and logged, after which the returning methods hand back a fallback such as -1, 0,
 * false, a default radius, an empty list or a fresh FileDescriptor. The methods share only
 * constants, no mutable state, and need no call order.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.MemoryFile;
import android.text.TextUtils;

import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

import hihonor.android.aod.AodVolumeInfo;

import java.io.FileDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ReflectUtil
 *
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";
    /**
     * Fallback radius that getFingerprintLogoRadius returns when the service call fails or keeps
     * reporting a non-positive radius.
     */
    private static final int FP_CYCLE_DEF = 88;
    /**
     * Spot radius that getFingerprintSpotRadius forces when the upper-cased board name contains
     * "ANA" or "FRO", replacing whatever the service reported.
     */
    private static final int ANA_FP_RADIUS = 104;
    /**
     * Bundle key under which setBackScreenAodExit passes this app's package name.
     */
    private static final String KEY_PACKAGE_NAME = "packagename";
    private static final int INVALID_TYPE = -1; // Invalid type.
    /**
     * Caller name handed to PowerKit in applyForResourceUse.
     */
    private static final String APP_NAME = "HnAOD";
    /**
     * Duration argument for applyForResourceUse; it is boxed as an Integer and Method.invoke
     * widens it to the long parameter that the looked-up method declares.
     */
    private static final int RESOURCE_APPLY_TIME = 65000;
    /**
     * Resource-type argument for applyForResourceUse, passed unchanged.
     */
    private static final int RES_TYPE_ALL = 65535;

    /**
     * Reads the AOD state that the power service reports for the given top app. The binder from
     * ServiceManager.getService("power") is wrapped by IPowerManager.Stub.asInterface, and
     * getAodState is looked up on the proxy's runtime class, so it must be public there. Any
     * failure leaves -1. For example, a null return makes the (Integer) unboxing throw a
     * NullPointerException, which the last catch logs before -1 is returned.
     */
    public static int getAodState(String currentTopApp) {
        int result = -1;
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", new Class[]{String.class});
            Object powerService = getService.invoke(null, new Object[]{"power"});
            Class<?> powerManagerStub = Class.forName("android.os.IPowerManager$Stub");
            Method asInterface = powerManagerStub.getMethod("asInterface", new Class[]{IBinder.class});
            Object powerManager = asInterface.invoke(null, new Object[]{powerService});
            Method getAodState = powerManager.getClass().getMethod("getAodState",
                new Class[]{String.class});
            result = (Integer) getAodState.invoke(powerManager, new Object[]{currentTopApp});
            HnLog.i(TAG, "getAodState call succeed!" + result);
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (Exception e) {
            HnLog.e(TAG, e.toString(), e);
        }
        return result;
    }
    /**
     * setDozeOverrideFromAod
     *
     * @param displayState int displayState
     * @param brightness int brightness
     * @param token IBinder token
     */
    public static void setDozeOverrideFromAod(int displayState, int brightness, IBinder token) {
        // Hands the display state, brightness and token to the power service's
        // setDozeOverrideFromAod through the same getService, asInterface and runtime-class lookup
        // chain as getAodState. Failures are only logged, so a caller cannot tell whether the
        // override took effect.
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", new Class[]{String.class});
            Object powerService = getService.invoke(null, new Object[]{"power"});
            Class<?> powerManagerStub = Class.forName("android.os.IPowerManager$Stub");
            Method asInterface = powerManagerStub.getMethod("asInterface", new Class[]{IBinder.class});
            Object powerManager = asInterface.invoke(null, new Object[]{powerService});
            Method setDozeOverrideFromAod = powerManager.getClass().getMethod("setDozeOverrideFromAod",
                new Class[]{int.class, int.class, IBinder.class});
            // The two ints are boxed here and unboxed by Method.invoke to match the int parameters
            // found by getMethod.
            setDozeOverrideFromAod.invoke(powerManager, new Object[]{displayState, brightness, token});
            HnLog.i(TAG, "setDozeOverrideFromAod call succeed!");
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (Exception e) {
            HnLog.e(TAG, e.toString(), e);
        }
    }
    /**
     * setHihonorColorFadeEnable
     *
     * @param isEnable boolean isEnable
     */
    public static void setHihonorColorFadeEnable(boolean isEnable) {
        // Despite the power-style variable names, this targets the "display" service and
        // IDisplayManager.Stub, then calls setHihonorColorFadeEnable(boolean) on that proxy. A
        // failure anywhere in the chain is logged, and the flag is not applied.
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", new Class[]{String.class});
            Object powerService = getService.invoke(null, new Object[]{"display"});
            Class<?> powerManagerStub = Class.forName("android.hardware.display.IDisplayManager$Stub");
            Method asInterface = powerManagerStub.getMethod("asInterface", new Class[]{IBinder.class});
            Object powerManager = asInterface.invoke(null, new Object[]{powerService});
            Method setHihonorColorFadeEnable = powerManager.getClass().getMethod("setHihonorColorFadeEnable", new Class[]{boolean.class});
            setHihonorColorFadeEnable.invoke(powerManager, new Object[]{isEnable});
            HnLog.i(TAG, "setHihonorColorFadeEnable call succeed!");
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (Exception e) {
            HnLog.e(TAG, e.toString(), e);
        }
    }

    /**
     * hw Brightness SetData
     *
     * @param millisecond Millisecond.
     */
    public static void setHwBrightnessData(int millisecond) {
        // Sends a timing value to the power service's generic hwBrightnessSetData(String, Bundle)
        // entry point: the command string selects the handler and the Bundle carries the value
        // under "Millisecond". For example, setHwBrightnessData(300) sends that command with a
        // Bundle holding Millisecond=300. The value is not range-checked here, and failures are
        // only logged.
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", new Class[]{String.class});
            Object powerService = getService.invoke(null, new Object[]{"power"});
            Class<?> powerManagerStub = Class.forName("android.os.IPowerManager$Stub");
            Method asInterface = powerManagerStub.getMethod("asInterface", new Class[]{IBinder.class});
            Object powerManager = asInterface.invoke(null, new Object[]{powerService});
            Method hwBrightnessSetData = powerManager.getClass().getMethod("hwBrightnessSetData",
                    new Class[]{String.class, Bundle.class});
            Bundle bundle = new Bundle();
            bundle.putInt("Millisecond", millisecond);
            hwBrightnessSetData.invoke(powerManager,
                    new Object[]{"SuperWallpaperAnimationTime", bundle});
            HnLog.i(TAG, "setHwBrightnessData call successed" + " millisecond: " + millisecond);
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (Exception e) {
            HnLog.e(TAG, e.toString(), e);
        }
    }

    /**
     * getFileDescriptor
     *
     * @param memoryFile MemoryFile
     * @return fileDescriptor
     */
    public static FileDescriptor getFileDescriptor(MemoryFile memoryFile) {
        // Fetches the descriptor behind a MemoryFile by calling its getFileDescriptor through
        // reflection. getDeclaredMethod also finds a non-public method, but without setAccessible
        // a non-public one ends in IllegalAccessException. Only the four reflective exceptions are
        // caught, so other runtime exceptions reach the caller.
        try {
            Class<?> memoryFileClass = Class.forName("android.os.MemoryFile");
            Method getFileDescriptor = memoryFileClass.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fileDescriptor = new FileDescriptor();
            // The method is invoked once for the type check and again for the value kept. If the
            // first result is null or of another type, the new FileDescriptor made above is
            // returned instead.
            if (getFileDescriptor.invoke(memoryFile) instanceof FileDescriptor) {
                fileDescriptor = (FileDescriptor) getFileDescriptor.invoke(memoryFile);
            }
            HnLog.d(TAG, "getFileDescriptor successed");
            return fileDescriptor;
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.toString(), e);
        }
        // Fallback for a failed lookup or call: a fresh FileDescriptor attached to no file, which
        // a caller can recognise because its valid() returns false.
        return new FileDescriptor();
    }

    /**
     * getEnrolledFingerprintsForDoubleFp
     *
     * @param fingerprintManager FingerprintManager
     * @param userId userId
     * @param fpId fpId
     * @return List
     */
    public static List getEnrolledFingerprintsForDoubleFp(FingerprintManagerEx fingerprintManager, int userId, int fpId) {
        // Calls the (int, int) overload of getEnrolledFingerprints on the given manager with
        // userId and fpId, and returns its raw List. As in getFileDescriptor, the call runs twice,
        // once for the instanceof check and once for the value, and a non-List or null result
        // leaves an empty ArrayList. Only the four reflective exceptions are caught; after one of
        // them a new empty ArrayList is returned.
        try {
            Class<?> memoryFileClass = Class.forName("com.hihonor.android.hardware.fingerprint.FingerprintManagerEx");
            Method getEnrolledFingerprints = memoryFileClass.getDeclaredMethod("getEnrolledFingerprints", new Class[]{Integer.TYPE, Integer.TYPE});
            List fingerprints = new ArrayList();
            if (getEnrolledFingerprints.invoke(fingerprintManager, new Object[]{userId, fpId}) instanceof List) {
                fingerprints = (List) getEnrolledFingerprints.invoke(fingerprintManager, new Object[]{userId, fpId});
            }
            HnLog.i(TAG, "getEnrolledFingerprintsForDoubleFp successed");
            return fingerprints;
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.toString(), e);
        }
        return new ArrayList();
    }

    /**
     * set UD Aod alpmstate
     * @param state UD Aod alpmstate
     */
    public static void setAodAlpmState(int state) {
        // Passes the given ALPM state to the power service's setAodAlpmState(int) through the same
        // lookup chain as getAodState; success and failure are only logged.
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", new Class[]{String.class});
            Object powerService = getService.invoke(null, new Object[]{"power"});
            Class<?> powerManagerStub = Class.forName("android.os.IPowerManager$Stub");
            Method asInterface = powerManagerStub.getMethod("asInterface", new Class[]{IBinder.class});
            Object powerManager = asInterface.invoke(null, new Object[]{powerService});
            Method setAodAlpmState = powerManager.getClass().getMethod(
                    "setAodAlpmState", new Class[]{int.class});
            setAodAlpmState.invoke(powerManager, new Object[]{state});
            HnLog.i(TAG, "setAodAlpmState call successed");
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.toString(), e);
        } catch (Exception e) {
            HnLog.e(TAG, e.toString(), e);
        }
    }

    /**
     * get UD Fingerprint View spot Radius
     * @return UD Fingerprint View spot Radius
     */
    public static int getFingerprintSpotRadius() {
        int defaultRadius = 95;
        // The board property is read before the try, with "" passed as its default; an empty value
        // skips the board override below.
        String productBoard = SystemPropertiesEx.get("ro.product.board","");
        try {
            Class<?> fingerprintManagerExClass = Class.forName(
                "com.hihonor.android.hardware.fingerprint.FingerprintManagerEx");
            Method getHighLightspotRadius = fingerprintManagerExClass.getMethod(
                    "getHighLightspotRadius", new Class[]{});
            // getHighLightspotRadius is static, so null is passed as the receiver. A null result
            // makes the (Integer) unboxing throw, which lands in the last catch and gives 95.
            defaultRadius = (Integer) getHighLightspotRadius.invoke(null,
                    new Object[]{});
            // A non-positive radius triggers exactly one immediate retry; a second non-positive
            // value falls back to 95 below.
            if (defaultRadius <= 0) {
                HnLog.i(TAG, "getHighLightspotRadius call failed once, radius:"
                        + defaultRadius);
                defaultRadius = (Integer) getHighLightspotRadius.invoke(null,
                        new Object[]{});
            }
            //final check, make sure radius can not be 0 and negative for safety
            if (defaultRadius <= 0) {
                HnLog.i(TAG, "getHighLightspotRadius call failed again, radius:"
                        + defaultRadius);
                defaultRadius = 95;
            }
            HnLog.i(TAG,"getHighLightspotRadius call succeed, radius:" + defaultRadius);
            // The board override runs after the service value is settled and replaces it. For a
            // board property "fro1", the upper-cased "FRO1" contains "FRO", so 104 is returned
            // whatever the service reported. Upper-casing with Locale.US keeps the match
            // independent of the device language. The override only applies on this success path;
            // if reflection fails, 95 is returned even on such boards.
            if (!TextUtils.isEmpty(productBoard)) {
                String upperProductBoard = productBoard.toUpperCase(Locale.US);
                if (upperProductBoard.contains("ANA") || upperProductBoard.contains("FRO")) {
                    defaultRadius = ANA_FP_RADIUS;
                }
            }
            return defaultRadius;
        } catch (ClassNotFoundException e1) {
            HnLog.e(TAG, "ClassNotFoundException error.");
        } catch (NoSuchMethodException e2) {
            HnLog.e(TAG, "NoSuchMethodException error.");
        } catch (IllegalAccessException e3) {
            HnLog.e(TAG, "IllegalAccessException error.");
        } catch (InvocationTargetException e4) {
            HnLog.e(TAG, "InvocationTargetException error.");
        } catch (Exception e5) {
            HnLog.e(TAG, "Exception error.");
        }
        return 95;
    }

    /**
     * get ud logo radius of fp
     * @return spot radius
     */
    public static int getFingerprintLogoRadius() {
        // Uses the same two-attempt pattern as getFingerprintSpotRadius, but with
        // getFingerLogoRadius, fallback FP_CYCLE_DEF and no board override. For example, if both
        // calls return 0, the method logs twice and returns 88; a reflective failure also returns
        // 88.
        int defaultRadius = FP_CYCLE_DEF;
        try {
            Class<?> fingerprintManagerExClass = Class.forName(
                    "com.hihonor.android.hardware.fingerprint.FingerprintManagerEx");
            Method getFingerLogoRadius = fingerprintManagerExClass.getMethod(
                    "getFingerLogoRadius", new Class[]{});
            defaultRadius = (Integer) getFingerLogoRadius.invoke(null,
                    new Object[]{});
            if (defaultRadius <= 0) {
                HnLog.i(TAG, "getFingerLogoRadius call failed once, radius:" + defaultRadius);
                defaultRadius = (Integer) getFingerLogoRadius.invoke(null,
                        new Object[]{});
            }
            // make sure radius can not be negative for safety
            if (defaultRadius <= 0) {
                HnLog.i(TAG, "getFingerprintLogoRadius call failed again, radius:" + defaultRadius);
                defaultRadius = FP_CYCLE_DEF;
            }
            return defaultRadius;
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, "ClassNotFoundException error.");
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "NoSuchMethodException error.");
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, "IllegalAccessException error.");
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, "InvocationTargetException error.");
        } catch (Exception e) {
            HnLog.e(TAG, "Exception error.");
        }
        return FP_CYCLE_DEF;
    }

    /**
     * getDisplayHeightOrWidth
     *
     * @param isHeight isHeight
     * @return int
     */
    public static int getDisplayHeightOrWidth(boolean isHeight) {
        // Reads the pixel height or width of the built-in display from SurfaceControl.
        // getBuiltInDisplay(0) supplies the token and getDisplayConfigs(token) returns an array of
        // PhysicalDisplayInfo; only element 0 is used, and its public "height" or "width" field is
        // read with getInt. Despite its name, the local height also holds the width when isHeight
        // is false. Any failure, or a null or empty config array, returns 0, so 0 marks an unknown
        // size.
        int height = 0;
        try {
            Class<?> surfaceControlExClass = Class.forName("android.view.SurfaceControl");
            Class<?> physicalDisplayInfoExClass = Class.forName("android.view.SurfaceControl$PhysicalDisplayInfo");
            Method getSurfaceControlExMethod = surfaceControlExClass.getDeclaredMethod("getBuiltInDisplay", Integer.TYPE);
            IBinder builtInDisplayToken = null;
            // The static getBuiltInDisplay is called twice, once for the type check and once for
            // the value. If the result is not an IBinder, the token stays null and is still passed
            // to getDisplayConfigs.
            if (getSurfaceControlExMethod.invoke(null, new Object[]{0}) instanceof IBinder) {
                builtInDisplayToken = (IBinder) getSurfaceControlExMethod.invoke(null, new Object[]{0});
            }
            Method getDisplayConfigsMethod = surfaceControlExClass.getDeclaredMethod("getDisplayConfigs",
                    new Class[]{IBinder.class});
            Object configs = getDisplayConfigsMethod.invoke(null, new Object[]{builtInDisplayToken});
            // A null result and a non-array result both skip the field read and fall through to
            // the failure log and 0.
            if ((configs != null) && configs.getClass().isArray() && 0 != Array.getLength(configs)) {
                Object config = Array.get(configs, 0);
                String displayPropName = isHeight ? "height" : "width";
                Field field = physicalDisplayInfoExClass.getField(displayPropName);
                height = field.getInt(config);
                HnLog.w(TAG, "getDisplayHeightOrWidth call succeed, height:" + height + ",isHeight:" + isHeight);
                return height;
            }
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            HnLog.e(TAG, e.getMessage());
        }
        HnLog.w(TAG, "getDisplayHeightOrWidth call failed, height:" + height + ",isHeight:" + isHeight);
        return height;
    }

    /**
     * Get AOD service status
     *
     * @return aod status, -1 if it could not be read
     */
    public static int getAodServiceStatus() {
        // Queries the static HwAodManagerEx.getAodStatus(). The value stays -1 when the class or
        // method is absent, when the call throws, or when a null result fails the Integer
        // unboxing.
        int aodStatus = -1;
        try {
            Class<?> hwAodManagerExClass = Class.forName("com.hihonor.android.aod.HwAodManagerEx");
            Method hihonorAodManagerExMethod = hwAodManagerExClass.getMethod("getAodStatus");
            aodStatus = (Integer) hihonorAodManagerExMethod.invoke(null);
            HnLog.i(TAG, "getAodServiceStatus call succeed, aodStatus:" + aodStatus);
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            HnLog.e(TAG, e.getMessage());
        }
        return aodStatus;
    }

    /**
     * updateAodVolumeInfo
     * @param info aodvolumeinfo
     */
    public static void updateAodVolumeInfo(AodVolumeInfo info) {
        // Pushes the given volume info to the static
        // HwAodManagerEx.updateAodVolumeInfo(AodVolumeInfo). The method is found with
        // getDeclaredMethod, so it must be declared on that class itself, not inherited.
        try {
            Class<?> aodManagerExClass = Class.forName("com.hihonor.android.aod.HwAodManagerEx");
            Method updateAodVolumeInfoMethod = aodManagerExClass.getDeclaredMethod(
                    "updateAodVolumeInfo", new Class[]{AodVolumeInfo.class});
            // Because info has the static type AodVolumeInfo rather than Object[], Java wraps it
            // in a one-element argument array. A null info is therefore passed on as a null
            // argument rather than read as an empty argument list.
            updateAodVolumeInfoMethod.invoke(null, info);
            HnLog.i(TAG, "call updateAodVolumeInfo succeed");
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            HnLog.e(TAG, "updateAodVolumeInfo exception.");
        }
    }

    /**
     * pauseAodWithScreenState
     * @param state state
     */
    public static void pauseAodWithScreenState(int state) {
        // Reaches the HwAodManager singleton by calling the static getInstance() with a null
        // receiver, then invokes pauseAodWithScreenState(int) on that instance. If getInstance
        // returns null, Method.invoke throws for the instance call, the last catch logs it, and
        // nothing is paused.
        HnLog.i(TAG, "pauseAodWithScreenState enter, screenState:" + state);
        try {
            Class<?> hwAodManagerClass = Class.forName("hihonor.android.aod.HwAodManager");
            Method getInstanceMethod = hwAodManagerClass.getDeclaredMethod("getInstance");
            Object hwAodManagerInstance = getInstanceMethod.invoke(null);
            Method pauseAodWithScreenStateMethod = hwAodManagerClass.getDeclaredMethod(
                    "pauseAodWithScreenState", new Class[]{int.class});
            pauseAodWithScreenStateMethod.invoke(hwAodManagerInstance, state);
            HnLog.i(TAG, "call pauseAodWithScreenState succeed");
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            HnLog.e(TAG, "pauseAodWithScreenState exception.");
        }
    }

    /**
     * applyAlarmExemption
     * @param context context
     * @param actions actions
     * @return boolean
     */
    public static boolean applyAlarmExemption(Context context, List<String> actions) {
        // Asks PowerKit, through its getInstance() singleton, to exempt the given alarm actions
        // via applyForAlarmExemption(Context, List). The (boolean) cast unboxes the returned
        // Object, so a null result throws and is logged like any other failure. A false return
        // therefore means either a refusal or a failed call; only the log line tells them apart.
        boolean retVal = false;
        try {
            Class<?> powerKitClass = Class.forName("com.hihonor.android.pgmng.plug.PowerKit");
            Method powerKitInstanceMethod = powerKitClass.getDeclaredMethod("getInstance");
            Object powerKitInstance = powerKitInstanceMethod.invoke(null);
            Method applyAlarmExemptionMethod = powerKitClass.getDeclaredMethod("applyForAlarmExemption",
                    new Class[]{Context.class, List.class});
            retVal = (boolean) applyAlarmExemptionMethod.invoke(powerKitInstance, context, actions);
            HnLog.i(TAG, "call applyAlarmExemption succeed, actions:" + actions + ", return:" + retVal);
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            HnLog.e(TAG, "applyAlarmExemption exception.");
        }
        return retVal;
    }

    /**
     * applyForResourceUse
     * @param context context
     */
    public static void applyForResourceUse(Context context) {
        // Requests resource use from PowerKit for this app. The package name comes from the
        // context, and RES_TYPE_ALL, RESOURCE_APPLY_TIME and APP_NAME are the fixed other
        // arguments. The returned boolean is only logged, not returned, so callers cannot react to
        // a refusal. A null context makes getPackageName throw inside the try, which the last
        // catch logs.
        try {
            Class<?> powerKitClass = Class.forName("com.hihonor.android.pgmng.plug.PowerKit");
            Method powerKitInstanceMethod = powerKitClass.getDeclaredMethod("getInstance");
            Object powerKitInstance = powerKitInstanceMethod.invoke(null);
            Method applyForRusMethod = powerKitClass.getDeclaredMethod("applyForResourceUse",
                    new Class[]{Context.class, String.class, int.class, long.class, String.class});
            boolean retVal = (boolean) applyForRusMethod.invoke(powerKitInstance, context, context.getPackageName(),
                    RES_TYPE_ALL, RESOURCE_APPLY_TIME, APP_NAME);
            HnLog.i(TAG, "call applyForResourceUse succeed, return: " + retVal);
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            HnLog.e(TAG, "applyAlarmExemption exception.");
        }
    }

    /**
     * unapplyAlarmExemption
     * @param context context
     * @param actions actions
     * @return boolean
     */
    public static boolean unapplyAlarmExemption(Context context, List<String> actions) {
        // Withdraws an alarm exemption for the given actions through PowerKit's
        // unapplyForAlarmExemption(Context, List), mirroring applyAlarmExemption.
        boolean retVal = false;
        try {
            Class<?> powerKitClass = Class.forName("com.hihonor.android.pgmng.plug.PowerKit");
            Method powerKitInstanceMethod = powerKitClass.getDeclaredMethod("getInstance");
            Object powerKitInstance = powerKitInstanceMethod.invoke(null);
            Method unapplyAlarmExemptionMethod = powerKitClass.getDeclaredMethod("unapplyForAlarmExemption",
                    new Class[]{Context.class, List.class});
            Object tempRet = unapplyAlarmExemptionMethod.invoke(powerKitInstance, context, actions);
            // Unlike applyAlarmExemption, the result is type-checked before unboxing, so a null or
            // non-Boolean result leaves false without an exception.
            if (tempRet instanceof Boolean) {
                retVal = (Boolean) tempRet;
            }
            HnLog.i(TAG, "call unapplyAlarmExemption succeed, actions:" + actions + ", return:" + retVal);
        } catch (ClassNotFoundException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, e.getMessage());
        } catch (Exception e) {
            HnLog.e(TAG, "unapplyAlarmExemption exception.");
        }
        return retVal;
    }

    /**
     * getFingerprintSpotPosition
     * @return spotPosition
     */
    public static int[] getFingerprintSpotPosition() {
        // Default used when the call fails or returns something other than an int[]. Any int[] is
        // adopted as is, whatever its length, so callers cannot rely on four entries.
        int[] spotPosition = new int[] {0, 0, 0, 0};
        try {
            Class<?> fingerprintManagerExClass = Class.forName(
                    "com.hihonor.android.hardware.fingerprint.FingerprintManagerEx");
            // Despite the variable name, the method looked up is the static getSpotPosition,
            // invoked with a null receiver.
            Method getHighLightspotRadius = fingerprintManagerExClass.getMethod(
                    "getSpotPosition", new Class[]{});
            Object spotPos = getHighLightspotRadius.invoke(null, new Object[]{});
            if (spotPos instanceof int[]) {
                spotPosition = (int[]) spotPos;
            }
        } catch (ClassNotFoundException e1) {
            HnLog.e(TAG, "ClassNotFoundException error.");
        } catch (NoSuchMethodException e2) {
            HnLog.e(TAG, "NoSuchMethodException error.");
        } catch (IllegalAccessException e3) {
            HnLog.e(TAG, "IllegalAccessException error.");
        } catch (InvocationTargetException e4) {
            HnLog.e(TAG, "InvocationTargetException error.");
        } catch (Exception e5) {
            HnLog.e(TAG, "Exception error.");
        }
        return spotPosition;
    }

    /**
     * Sets the power mode of the internal display through static methods of the class named in
     * phyAddress. getInternalDisplayToken() supplies the display token, then
     * setDisplayPowerMode(IBinder, int) receives it together with mode. If the token is not an
     * IBinder, for example null, the mode is not applied and only a message is logged.
     */
    public static void setDisplayPowerMode(int mode) {
        final String phyAddress = "com.hihonor.screenrecorder.activities.SurfaceControlEx";
        final String getDisplayTokenMethod = "getInternalDisplayToken";
        final String setPowerModeMethod = "setDisplayPowerMode";
        try {
            HnLog.i(TAG, "Set screen state on");
            Class<?> phyClass = Class.forName(phyAddress);
            // get physical display token
            Method getPhysicalDisplayTokenMethod = phyClass.getMethod(getDisplayTokenMethod);
            Object displayToken = getPhysicalDisplayTokenMethod.invoke(null);
            Method setDisplayPowerModeMethod = phyClass.getMethod(setPowerModeMethod,
                    IBinder.class, int.class);
            if (displayToken instanceof IBinder) {
                setDisplayPowerModeMethod.invoke(null, (IBinder) displayToken, mode);
            } else {
                HnLog.i(TAG, "invoke getPhysicalDisplayTokenMethod not return IBinder!");
            }
        } catch (ReflectiveOperationException e) {
            HnLog.e(TAG, "setDisplayPowerMode windowless failed");
        } catch (Exception e) {
            HnLog.e(TAG, "setDisplayPowerMode windowless failed");
        }
    }

    public static void setBackScreenAodExit() {
        // The Bundle is filled before the try, so an exception while reading the package name from
        // GlobalContext is not caught here and reaches the caller.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PACKAGE_NAME, GlobalContext.getContext().getPackageName());
        // args is already an Object[], so invoke uses it directly as the argument list holding the
        // one Bundle rather than wrapping it again.
        Object[] args = new Object[] {bundle};
        try {
            HnLog.i(TAG, "Set back screen aod exit. + " + GlobalContext.getContext().getPackageName());
            Class<?> SettingManagerExClass = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method setUnityPackageMode = SettingManagerExClass.getMethod("setUnityPackageMode", Bundle.class);
            // The Class object is passed as the receiver. Method.invoke ignores the receiver for a
            // static method; for an instance method it throws IllegalArgumentException, which the
            // last catch logs.
            setUnityPackageMode.invoke(SettingManagerExClass, args);
        } catch (final ClassNotFoundException e1) {
            HnLog.e(TAG, "HwFoldScreenManagerEx NotFoundException error.");
        } catch (final NoSuchMethodException e2) {
            HnLog.e(TAG, "setUnityPackageMode MethodException error.");
        } catch (final IllegalAccessException e3) {
            HnLog.e(TAG, "setBackScreenAodExit IllegalAccessException error.");
        } catch (final InvocationTargetException e4) {
            HnLog.e(TAG, "setBackScreenAodExit InvocationTargetException error.");
        } catch (final Exception e5) {
            HnLog.e(TAG, "setBackScreenAodExit Exception error.");
        }
    }
}
