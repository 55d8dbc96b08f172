/*
 * Wraps runtime permission checks for the camera and external storage. The two check methods
 * request whatever is missing with a caller-supplied request code and return true only when a
 * request went out. handleRequestResult takes the arrays later delivered to the activity and calls
 * a granted handler, looking only at the first permission and the first result.
 */
package com.hihonor.aod.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";
    /**
     * Request code values callers can pass as requestCode to the check methods.
     */
    public static final int REQUEST_CHECK_CAMERA_PERMISSION = 109;
    public static final int REQUEST_CHECK_EXTERNAL_PERMISSION = 110;

    private PermissionUtils() {
    }

    /**
     * check camera permission, requesting it when missing
     *
     * @param requestCode int
     * @return true if permissions were requested
     */
    public static boolean checkCameraPermission(Activity activity, int requestCode) {
        // A null activity requests nothing and returns false, the same result as when everything
        // is already granted.
        if (activity == null) {
            return false;
        }
        HnLog.i(TAG, "checkCameraPermission");
        boolean isRequested = false;
        int camera = activity.checkSelfPermission(Manifest.permission.CAMERA);
        int write = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions are requested together when either is missing. If both are
        // already granted, nothing is requested and false is returned.
        if (camera != PackageManager.PERMISSION_GRANTED
                || write != PackageManager.PERMISSION_GRANTED) {
            isRequested = true;
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
        return isRequested;
    }

    /**
     * Same pattern as the camera check, for write storage only: true means a request was issued,
     * false means it is already granted or there is no activity.
     */
    public static boolean checkAlbumPermission(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        HnLog.i(TAG, "checkAlbumPermission");
        int write = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (write != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * handleRequestResult
     *
     * @param permissions  String[]
     * @param grantResults int[]
     */
    public static void handleRequestResult(final Activity activity, final String[] permissions,
            final int[] grantResults, final OnPermissionGrantedHandler onPermissionGrantedHandler) {
        // Activity overload; passes a null negative-click handler.
        handleRequestResult(activity, permissions, grantResults, onPermissionGrantedHandler, null);
    }

    public static void handleRequestResult(final Context context, final String[] permissions, final int[] grantResults,
            final OnPermissionGrantedHandler onPermissionGrantedHandler, final NegativeOnClick onClick) {
        boolean isNeedUserPermission = false;
        if (permissions != null && permissions.length > 0) {
            isNeedUserPermission = true;
        }

        boolean isUserResponsePermission = false;
        if (grantResults != null && grantResults.length > 0) {
            isUserResponsePermission = true;
        }

        // The handler runs only with a non-null context, non-empty permissions and non-empty grant
        // results; a denial makes no call here.
        if (context != null && isNeedUserPermission && isUserResponsePermission) {
            // Only index 0 is checked, so after the two-permission camera request a granted camera
            // with denied storage still calls the handler, with permissions[0].
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (onPermissionGrantedHandler != null) {
                    onPermissionGrantedHandler.onPermissionGranted(permissions[0]);
                }
            }
        }
    }

    /**
     * interface to response permission granted
     */
    public interface OnPermissionGrantedHandler {
        /**
         * onPermissionGranted
         *
         * @param permission String
         */
        void onPermissionGranted(String permission);
    }
    public interface NegativeOnClick {
        void onNegativeOnClick();
    }

}
