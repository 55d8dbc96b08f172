package com.hihonor.aod.algorithm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.aod.utils.HnLog;

/**
 * Character classes and bitmap helpers shared by the signature and art-style algorithms.
 */
public class Utils {
    private static final String TAG = "AlgorithmUtils";

    /**
     * The punctuation that has signature glyphs, in the order of AodTool's glyph tables.
     */
    private static final int[] SIGNATURE_PUNCTUATION_ASCII = new int[]{0x20, 0x21, 0x22, 0x23, 0x24, 0x26, 0x27,
        0x28, 0x29, 0x2c, 0x2d, 0x2e, 0x2f, 0x3a, 0x3b, 0x3f, 0x40
    };

    private static final int TOP = 0;

    private Utils() {
    }

    /**
     * digit 0..9
     *
     * @param ch character code
     * @return true for an ASCII digit
     */
    public static boolean isNumberChar(int ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * English letter a..z or A..Z
     *
     * @param ch character code
     * @return true for an ASCII letter
     */
    public static boolean isEnglishChar(int ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    /**
     * Chinese character of the CJK unified ideographs block
     *
     * @param ch character
     * @return true for a Chinese character
     */
    public static boolean isChineseChar(char ch) {
        return Character.UnicodeBlock.of(ch) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }

    /**
     * Chinese (full-width) punctuation, such as the ideographic comma and full stop, the corner
     * brackets, curly quotes and the full-width forms of ASCII punctuation.
     *
     * @param ch character
     * @return true for Chinese punctuation
     */
    public static boolean isChinesePunctuation(char ch) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            // Only the punctuation of the block; its letters and digits are not accepted.
            return !Character.isLetterOrDigit(ch);
        }
        return block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
            || block == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
            || block == Character.UnicodeBlock.VERTICAL_FORMS;
    }

    /**
     * English punctuation: every printable ASCII character that is neither a letter nor a digit,
     * the space included, and the line separators that split the lines of the input.
     *
     * @param ch character
     * @return true for English punctuation
     */
    public static boolean isEnglishPunctuation(char ch) {
        return (ch >= 0x20 && ch <= 0x7e && !isEnglishChar(ch) && !isNumberChar(ch)) || isLineSeparatorChar(ch);
    }

    /**
     * Extended ASCII (Latin-1 supplement) 0x80..0xff
     *
     * @param ch character
     * @return true for an extended ASCII character
     */
    public static boolean isExtendAsciiChar(char ch) {
        return ch >= 0x80 && ch <= 0xff;
    }

    /**
     * Whether the text holds at least one Chinese character
     *
     * @param str text
     * @return true if a Chinese character is found
     */
    public static boolean hasChineseChar(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (isChineseChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The punctuation that the signature styles have glyphs for, and the line separators.
     *
     * @param ch character
     * @return true if it can be drawn by a signature style
     */
    public static boolean isSignatureAodPunctuation(char ch) {
        for (int ascii : SIGNATURE_PUNCTUATION_ASCII) {
            if (ch == ascii) {
                return true;
            }
        }
        return isLineSeparatorChar(ch);
    }

    private static boolean isLineSeparatorChar(char ch) {
        return ch == '\n' || ch == '\r';
    }

    /**
     * Decode a drawable resource into a new mutable ARGB_8888 bitmap. Vector and shape drawables
     * are drawn at their intrinsic size.
     *
     * @param context context
     * @param resId drawable resource id
     * @return the bitmap, or null if the id is 0 or can't be drawn
     */
    public static Bitmap getBitmapFromResId(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        Drawable drawable;
        try {
            drawable = context.getResources().getDrawable(resId, null);
        } catch (Resources.NotFoundException e) {
            HnLog.w(TAG, "getBitmapFromResId NotFoundException resId=" + resId);
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // A copy, so that recolouring never touches the bitmap the resources cache holds.
            return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Recolour a mutable bitmap in place: every pixel takes the colour and keeps its alpha.
     *
     * @param bitmap mutable bitmap
     * @param color colour
     */
    public static void changeBitmapColor(Bitmap bitmap, int color) {
        new Canvas(bitmap).drawColor(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Paint a mutable bitmap in place with the shader, keeping every pixel's alpha.
     *
     * @param bitmap mutable bitmap
     * @param shader the gradient
     */
    public static void gradientBitmap(Bitmap bitmap, Shader shader) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        new Canvas(bitmap).drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
    }

    /**
     * Scale the bitmap, keeping its aspect ratio, so that it just fits maxWidth x maxHeight: one
     * side equals its limit and the other stays within it. Example: 200 x 100 into 500 x 100
     * gives 200 x 100 scaled by 1.0; into 500 x 400 it gives 500 x 250.
     *
     * @param bitmap bitmap
     * @param maxWidth max width
     * @param maxHeight max height
     * @return the fitted bitmap; the input itself when it is null or a limit is not positive
     */
    public static Bitmap matchMaxSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.min(maxWidth, Math.round(bitmap.getWidth() * scale)));
        int height = Math.max(1, Math.min(maxHeight, Math.round(bitmap.getHeight() * scale)));
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Scale both sides by the same factor.
     *
     * @param bitmap bitmap
     * @param scale factor
     * @return a new bitmap, at least 1 x 1
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return scaleBitmap(bitmap, scale, scale);
    }

    /**
     * Scale the height only.
     *
     * @param bitmap bitmap
     * @param scale factor
     * @return a new bitmap
     */
    public static Bitmap scaleBitmapVertical(Bitmap bitmap, float scale) {
        return scaleBitmap(bitmap, 1.0f, scale);
    }

    /**
     * Scale the width only.
     *
     * @param bitmap bitmap
     * @param scale factor
     * @return a new bitmap
     */
    public static Bitmap scaleBitmapHorizontal(Bitmap bitmap, float scale) {
        return scaleBitmap(bitmap, scale, 1.0f);
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scaleX));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scaleY));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bounds of the pixels that are not fully transparent.
     *
     * @param bitmap bitmap
     * @return the bounds, right and bottom exclusive; an empty rect if nothing is opaque
     */
    public static Rect computeOpaqueRect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                if ((pixels[row + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return new Rect();
        }
        return new Rect(left, top, right + 1, bottom + 1);
    }

    /**
     * Warp a line of text onto an arc of a circle of the given radius centred on the line. Each
     * column x lies d(x) = radius - sqrt(radius^2 - (x - w/2)^2) from the arc's apex. For the top
     * arc (arcPos 0) the column is squeezed into rows d(x)..h, so the top edge follows the circle
     * and the bottom edge stays flat; for the bottom arc (arcPos 1) it goes to rows 0..h-d(x).
     * The middle column is unchanged. dst must be a mutable bitmap of src's size.
     *
     * @param src source bitmap
     * @param dst destination bitmap of the same size
     * @param radius radius of the circle in pixels
     * @param arcPos 0 top arc, 1 bottom arc
     */
    public static void nCircleBitmap(Bitmap src, Bitmap dst, int radius, int arcPos) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] srcPixels = new int[width * height];
        int[] dstPixels = new int[width * height];
        src.getPixels(srcPixels, 0, width, 0, 0, width, height);
        float center = width / 2f;
        for (int x = 0; x < width; x++) {
            float dx = x + 0.5f - center;
            float under = (float) radius * radius - dx * dx;
            float sag = under > 0 ? radius - (float) Math.sqrt(under) : radius;
            int columnHeight = (int) (height - sag);
            if (columnHeight <= 0) {
                continue;
            }
            int start = arcPos == TOP ? height - columnHeight : 0;
            float step = (float) height / columnHeight;
            for (int y = 0; y < columnHeight; y++) {
                int srcY = Math.min(height - 1, (int) ((y + 0.5f) * step));
                dstPixels[(start + y) * width + x] = srcPixels[srcY * width + x];
            }
        }
        dst.setPixels(dstPixels, 0, width, 0, 0, width, height);
    }
}
