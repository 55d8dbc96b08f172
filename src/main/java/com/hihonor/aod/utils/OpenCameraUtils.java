/*
 * Launches the system camera or a gallery picker for a result, and remembers where the camera was
 * told to save the photo. openCamera checks storage and creates, then deletes, a temporary file in
 * the app's pictures directory. It then inserts an empty MediaStore image row and passes that
 * row's URI as the capture output. The URI is kept in a static field so that getCurrentPhotoUri
 * can return it once the result arrives. openAlbum sends a pick intent to a preferred gallery
 * package, and launch failures are reported with a toast or a log instead of an exception.
 */
package com.hihonor.aod.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.hihonor.aod.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * open system camera util for picture.
 */
public class OpenCameraUtils {
    /**
     * Values callers can pass as requestCode; the platform hands the code back with the activity
     * result so the two launches can be told apart.
     */
    public static final int REQUEST_SYSTEM_CAMERA_PIC = 112;

    public static final int REQUEST_SYSTEM_ALBUM_PIC = 114;

    private static final String TAG = "CameraAndAlbumUtils";

    /**
     * Shared by all callers and overwritten each time openCamera reaches its launch step, so only
     * the latest capture URI is kept.
     */
    private static Uri sCurrentPhotoUri;

    private OpenCameraUtils() {
    }

    /**
     * open camera
     *
     * @param activity    activity
     * @param requestCode requestCode
     */
    public static void openCamera(Activity activity, int requestCode) {
        if (activity == null) {
            HnLog.w(TAG, "activity is null");
            return;
        }
        // The full-storage check comes first, so no file or MediaStore row is created when there
        // is no room.
        if (FileUtils.isStorageFull(activity)) {
            Toast.makeText(activity, activity.getText(R.string.aod_toast_full_storage), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            PackageManager packageManager = activity.getPackageManager();
            // When no app handles image capture, resolveActivity returns null; nothing is launched
            // and no toast is shown.
            if (packageManager != null && takePictureIntent.resolveActivity(packageManager) != null) {
                File tmpFile = null;
                try {
                    tmpFile = createImageFile(activity);
                } catch (IOException exception) {
                    HnLog.i(TAG, "openCamera createImageFile error");
                }
                // Continue only if the File was successfully created
                if (tmpFile != null) {
                    // The temp file is not passed to the camera, because the output target is the
                    // MediaStore URI below; the file is deleted once it has been created, and a
                    // failed delete is only logged.
                    if (!tmpFile.delete()) {
                        HnLog.i(TAG, "openCamera delete tmpFile failed");
                    }
                    // Inserting empty ContentValues creates a new image row and returns its URI,
                    // which becomes the camera's output target.
                    sCurrentPhotoUri = createImageUri(activity);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sCurrentPhotoUri);
                    activity.startActivityForResult(takePictureIntent, requestCode);
                }
            }
        } catch (android.content.ActivityNotFoundException exception) {
            Toast.makeText(activity, activity.getText(R.string.aod_toast_start_camere_fail), Toast.LENGTH_LONG)
                    .show();
        } catch (IllegalArgumentException exception) {
            HnLog.i(TAG, "maybe Failed to find configured root that contains");
        }
    }

    private static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is JPEG_ plus a timestamp to the second; createTempFile adds a unique part
        // before .jpg, so two calls within the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */);
    }

    private static Uri createImageUri(Context context) {
        String external_image_state = Environment.getExternalStorageState();
        // Uses the external images URI when shared storage is mounted, and the internal one
        // otherwise.
        if (external_image_state.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    new ContentValues());
        }
    }

    /**
     * Opens an image picker restricted to one gallery package, the first package when it is
     * installed and the second otherwise; a null activity returns without any message.
     */
    public static void openAlbum(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            if (PackageSupport.isPackageInstalled(activity, "com.hihonor.photos")) {
                intent.setPackage("com.hihonor.photos");
            } else {
                intent.setPackage("com.android.gallery3d");
            }

            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            HnLog.e(TAG, "No Activity found to handle ACTION_PICK intent");
            Toast.makeText(activity, activity.getText(R.string.aod_toast_start_gallery_fail), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * get current photo uri
     *
     * @return photo uri
     */
    public static Uri getCurrentPhotoUri() {
        // Null until openCamera has reached its launch step once in this process.
        return sCurrentPhotoUri;
    }
}
