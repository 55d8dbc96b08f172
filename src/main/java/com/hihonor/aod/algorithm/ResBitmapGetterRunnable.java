/*
 * Callable that loads a bitmap for a resource id, writes it as a PNG file when a path was given,
 * and returns the id paired with the bitmap, so it can be submitted to an executor.
 */
package com.hihonor.aod.algorithm;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.aod.utils.HnLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public class ResBitmapGetterRunnable implements Callable<ResIdAndBitmap> {
    private static final String TAG = "ResBitmapGetterRunnable";

    private Context mContext;

    private int mResId;

    private String mBitmapStoragePath;

    /**
     * Without a path nothing is written to disk.
     */
    public ResBitmapGetterRunnable(Context context, int resId) {
        mContext = context;
        mResId = resId;
    }

    public ResBitmapGetterRunnable(Context context, int resId, String path) {
        mContext = context;
        mResId = resId;
        mBitmapStoragePath = path;
    }

    @Override
    public ResIdAndBitmap call() {
        Bitmap data = Utils.getBitmapFromResId(mContext, mResId);
        // A null bitmap is still returned in the result, and is never saved.
        if (data != null && mBitmapStoragePath != null) {
            saveBitmap(data);
        }
        return new ResIdAndBitmap(mResId, data);
    }

    private void saveBitmap(Bitmap bitmap) {
        File file = new File(mBitmapStoragePath);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
        } catch (FileNotFoundException ex) {
            HnLog.w(TAG, "saveBitmap FileNotFoundException");
        } catch (IOException ex) {
            HnLog.w(TAG, "saveBitmap IOException");
        } finally {
            // Null when the stream could not be opened, so there is nothing to close.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    HnLog.w(TAG, "close inputStream IOException");
                }
            }
        }
    }
}
