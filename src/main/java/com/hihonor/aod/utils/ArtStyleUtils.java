/*
 * Draws camera colors as pie wedges into a square bitmap, turns drawable resources into bitmaps,
 * and stores camera color arrays in app-private files as one comma-separated line that can be read
 * back as ints. The public saveCameraColorDataToFile joins the ints and passes the text to its
 * private overload, which writes the file. getCameraColorDataFromFile reads the first line through
 * getColorDataFromFile and parses it. The class holds no mutable state; its constants are names
 * for colors, camera resources and clock styles.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.hihonor.aod.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * The type art style utils
 */
public class ArtStyleUtils {
    private static final String TAG = "ArtStyleUtils";

    public static final String ART_COLOR_0 = "art_color_0";

    public static final String ART_COLOR_1 = "art_color_1";

    public static final String ART_COLOR_2 = "art_color_2";

    public static final String ART_COLOR_3 = "art_color_3";

    public static final String ART_COLOR_4 = "art_color_4";

    public static final String ART_COLOR_5 = "art_color_5";

    public static final String CAMERA_NAME = "art_camera";

    public static final String CAMERA_COLOR_NAME = "art_camera_color";

    public static final String CAMERA_COLOR_DATA_MONDRIAN = "art_camera_color_data_mondrian";

    public static final String CAMERA_COLOR_DATA_MEMPHIS = "art_camera_color_data_memphis";

    public static final String CAMERA_COLOR_IMAGE_MODRIAN = "art_camera_color_modrian";

    public static final String CAMERA_COLOR_IMAGE_MEMPHIS = "art_camera_color_memphis";

    public static final String ART_STYLE_CLOCK_ONE = "artStyleMondrianClockOne";

    public static final String ART_STYLE_CLOCK_TWO = "artStyleMondrianClockTwo";

    public static final String ART_STYLE_CLOCK_THREE = "artStyleMondrianClockThree";

    public static final String ART_STYLE_CLOCK_MEMPHIS_ONE = "artStyleMemphisClockOne";

    public static final String ART_STYLE_CLOCK_MEMPHIS_TWO = "artStyleMemphisClockTwo";

    public static final String ART_STYLE_CLOCK_MEMPHIS_THREE = "artStyleMemphisClockThree";

    public static final String ART_STYLE_CLOCK_CIR_TRI_TWO = "artStyleMalpositionClockTwo";

    public static final String ART_STYLE_CLOCK_CIR_TRI_THREE = "artStyleMalpositionClockThree";

    public static final String ART_STYLE_CLOCK_TRI_ANI_ONE = "artStyleMalpositionClockOne";

    public static final String STRING_DUAL = "_dual";

    public static final String RES_TYPE_NAME = "drawable";

    public static final String AOD_PACKAGE_NAME = "com.hihonor.aod";

    private static final float SWEEP_ANGLE = 120.0f;

    private static final int INVALID_VALUE = -1;

    private static final int MAX_DATA = 128;

    private static final int EXPECTED_BUFFER_DATA = 1024;

    /**
     * Private so the class is used only through its static members.
     */
    private ArtStyleUtils() {
    }


    /**
     * get camera color bitmap
     *
     * @param context context
     * @param style   art style
     * @return bitmap
     */
    public static Bitmap getCameraColorBitmap(Context context, String style) {
        // A null context or an empty style yields null before any work is done.
        if (context == null || TextUtils.isEmpty(style)) {
            return null;
        }
        DataManager dataManager = DataManager.getInstance(context);
        final int[] cameraColors = dataManager.getCameraColors(style);
        int width = (int) context.getResources().getDimension(R.dimen.art_colors_height);
        Bitmap canvasBitmap = Bitmap.createBitmap(width,
                width, Bitmap.Config.ARGB_8888);
        // Tags the bitmap with the source density from MultiDpiUtil, so when it is drawn it is
        // scaled from that density and not from the device's.
        canvasBitmap.setDensity(MultiDpiUtil.SRC_DENSITY);
        if (cameraColors == null) {
            return null;
        }

        // startAngle grows by 120 before each wedge is drawn, so the first wedge starts at 150
        // degrees, the next at 270 and the third at 390, which is the same as 30. Three colors
        // fill the circle, and any later colors overlap earlier wedges.
        float startAngle = 30.0f;
        int circleSum = 1;

        int startPos = 0;
        // Only the exact style "artStyleMondrianClock" skips color 0. For example, with four
        // colors it draws indices 1 to 3, at 150, 270 and 390 degrees.
        if ("artStyleMondrianClock".equals(style)) {
            startPos = 1;
        }
        //map context to image
        Canvas canvas = new Canvas(canvasBitmap);
        for (int i = startPos; i < cameraColors.length; i++) {
            Paint paint = new Paint();
            paint.setColor(cameraColors[i]);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(3.0f);
            //Arc range
            RectF oval = new RectF(0, 0, width,
                    width);
            startAngle += SWEEP_ANGLE * circleSum;
            //draw arc
            canvas.drawArc(oval, startAngle, SWEEP_ANGLE, true, paint);
        }
        return canvasBitmap;
    }


    /**
     * Returns a Bitmap representing the thumbnail of the specified Bitmap Drawable.
     *
     * @param drawableId resource id of the drawable to create the thumbnail from
     * @param context    context
     * @return the thumbnail for the specified Bitmap Drawable
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        // -1 marks "no resource" and returns null instead of trying to look it up.
        if (drawableId == INVALID_VALUE) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own backing bitmap, not a copy, so callers should not recycle
            // or change it.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Only bitmap and vector drawables are handled. Any other type, for example a shape or
        // layer drawable, throws.
        if (!(drawable instanceof VectorDrawable)) {
            throw new IllegalArgumentException("unsupported drawable type");
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // A drawable renders only inside its bounds, so the bounds must cover the whole bitmap,
        // which is sized to the intrinsic width and height. Without this the vector would draw
        // nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * save camera colors.
     *
     * @param context   context
     * @param colorData colorData
     * @param fileName  fileName
     */
    public static void saveCameraColorDataToFile(Context context, int[] colorData, String fileName) {
        // Null or empty input is logged and ignored, and no file is written.
        if (context == null || colorData == null || colorData.length == 0
                || fileName == null || fileName.isEmpty()) {
            HnLog.i(TAG, "saveCameraColorDataToFile colorData or fileName is null");
            return;
        }
        int count = colorData.length;
        StringBuffer sb = new StringBuffer();
        // The last element is appended without a trailing comma. For example, [-16777216, 255]
        // becomes "-16777216,255", which is the format the reader splits on. Negative ARGB ints
        // keep their minus sign.
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                sb.append(colorData[i]);
                break;
            }
            sb.append(colorData[i]);
            sb.append(",");
        }
        String sbStr = sb.toString();
        HnLog.i(TAG, "save camera colors to file =" + sbStr);
        if (sbStr != null) {
            saveCameraColorDataToFile(context, sbStr, fileName);
        }
    }

    private static void saveCameraColorDataToFile(Context context, String colorData, String fileName) {
        FileOutputStream fileOutputStream = null;
        BufferedWriter bufferedWriter = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name, so each save overwrites
            // the previous colors completely. No newline is written, so the reader gets the whole
            // text as its single line.
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream,
                    "UTF-8"));
            bufferedWriter.write(colorData);
        } catch (IOException e) {
            // Write failures are only logged, and the caller is not told the save failed.
            HnLog.i(TAG, "Can't save camera color");
        } finally {
            try {
                // The writer is closed first so its buffered text is flushed into the stream. The
                // stream close after it is a fallback for when the writer was never created.
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e) {
                HnLog.i(TAG, "bufferedWriter colse error");
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    HnLog.w(TAG, "close fileOutputStream IOException");
                }
            }
        }
    }

    /**
     * get camera colors. form  filename
     *
     * @param context  context
     * @param fileName fileName
     * @return String
     */
    public static int[] getCameraColorDataFromFile(Context context, String fileName) {
        if (context == null || fileName == null || fileName.isEmpty()) {
            return new int[0];
        }
        // A missing or unreadable file comes back as "", which gives an empty result.
        String value = getColorDataFromFile(context, fileName);
        if (TextUtils.isEmpty(value)) {
            return new int[0];
        }
        // Each comma-separated token becomes one element, in order.
        String[] colorStrings = value.split(",");
        int[] colors = new int[colorStrings.length];
        try {
            for (int i = 0; i < colorStrings.length; i++) {
                colors[i] = Integer.parseInt(colorStrings[i]);
                HnLog.i(TAG, "getCameraColorDataFromFile colors " + colors[i] + ",i=" + i);
            }
        } catch (NumberFormatException e) {
            HnLog.i(TAG, "getCameraColorDataFromFile occur NumberFormatException ");
        }
        return colors;
    }

    private static String getColorDataFromFile(Context context, String fileName) {
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        // The initial capacity of 1024 characters avoids regrowing the builder for typical color
        // lines.
        StringBuilder stringBuilder = new StringBuilder(EXPECTED_BUFFER_DATA);
        try {
            fileInputStream = context.openFileInput(fileName);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(fileInputStream, "UTF-8"));
            int byteData;
            // Reads one character at a time and stops at the first newline or at end of file, so
            // only the first line is returned.
            while ((byteData = bufferedReader.read()) != -1) {
                char myChar = (char) byteData;
                if (myChar == '\n') {
                    break;
                }
                stringBuilder.append(myChar);
            }
        } catch (FileNotFoundException e) {
            HnLog.e(TAG, "getColorDataFromFile, file not found");
            return "";
        } catch (IOException e) {
            HnLog.i(TAG, "getColorDataFromFile exception");
            return "";
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                HnLog.i(TAG, "bufferedReader colse error");
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    HnLog.w(TAG, "close fileOutputStream IOException");
                }
            }
        }
        return stringBuilder.toString();
    }
}
