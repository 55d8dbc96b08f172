/*
 * Crops bitmaps to a region of interest and converts colors between packed ints, RGB arrays and
 * CIE L*a*b*. It also maps a Lab triple to one of three caller-supplied color values. The two
 * shorter getColorPickerAreaBitmap overloads only validate their input and turn it into the
 * offset-and-size form, which does the bounds checks and the copy. rgbToLab(int) unpacks its
 * argument with rgbIntToArray and runs the sRGB to XYZ to Lab chain; labToRgb runs that chain
 * backward and clamps with the local min and max. All methods are static and share no mutable
 * state.
 */
package com.hihonor.keyguard.plugin.clock.color;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

/**
 * 图片解析类，通过图片解析，最终输出图片中的像素信息
 *
 */
public class PicParser {
    private static final String TAG = "PicParser";

    private static final int DEFAULT_W = 25;

    private static final int DEFAULT_H = 25;

    private static final int COLOR_MAX_VALUE = 255;

    private long mTimeMark = 0;

    /**
     * 获取图片平均颜色所需的位图集合范围
     *
     * @param bitmap 待检测的位图。
     * @return 位图范围中的位图集合。
     */
    public static Bitmap getColorPickerAreaBitmap(Bitmap bitmap) {
        // A null bitmap is logged and yields null; otherwise the whole bitmap is copied, because
        // offset 0,0 with the full width and height passes the bounds checks of the five-argument
        // overload.
        if (bitmap == null) {
            Log.e(TAG, "error, bitmap is null");
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return getColorPickerAreaBitmap(bitmap, 0, 0, width, height);
    }

    /**
     * 获取矩形范围内的位图
     *
     * @param bitmap 待检查的原始位图。
     * @param rect   定义原始位图中感兴趣区域的矩形。
     * @return 位图。
     */
    public static Bitmap getColorPickerAreaBitmap(Bitmap bitmap, Rect rect) {
        if (bitmap == null || rect == null) {
            Log.e(TAG, "error, bitmap or rect is null");
            return null;
        }
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        // The Rect edges become an offset plus a size: Rect(10, 5, 40, 25) gives offset 10,5 with
        // w 30 and h 20. An inverted Rect gives a non-positive size, which the next overload
        // rejects with null.
        return getColorPickerAreaBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * 根据指定的参数从原始bitmap中提取一部分，并返回提取部分的bitmap
     *
     * @param rawBitmap 原始bitmap
     * @param offsetX   在原始bitmap中的起始偏移x坐标
     * @param offsetY   在原始bitmap中的起始偏移y坐标
     * @param w         要提取的bitmap的宽度
     * @param h         要提取的bitmap的高度
     * @return 提取的bitmap
     */
    public static Bitmap getColorPickerAreaBitmap(Bitmap rawBitmap, int offsetX, int offsetY, int w,
                                                  int h) {
        // 参数合法性检查
        if (rawBitmap == null) {
            return null;
        }
        // An offset equal to the width or height passes this check but fails below, because any
        // positive w or h then overruns the bitmap.
        if (offsetX < 0 || offsetY < 0 || offsetX > rawBitmap.getWidth() || offsetY > rawBitmap.getHeight()) {
            return null;
        }
        // The region must lie fully inside the source: on a 100-pixel-wide bitmap, offsetX 90 with
        // w 10 is accepted, while w 11 returns null.
        if (w <= 0 || w + offsetX > rawBitmap.getWidth()) {
            return null;
        }
        if (h <= 0 || h + offsetY > rawBitmap.getHeight()) {
            return null;
        }
        // 创建一个新的bitmap，宽度为w，高度为h，ARGB_8888格式
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A non-null result is a new bitmap owned by the caller; src and dst have the same size,
        // so drawBitmap copies pixels without scaling.
        Canvas canvas = new Canvas(bitmap);
        // 设置原始bitmap中要提取部分的矩形区域
        Rect src = new Rect(offsetX, offsetY, w + offsetX, h + offsetY);
        // 设置目标bitmap中的矩形区域
        Rect dst = new Rect(0, 0, w, h);
        Log.i(TAG, "getColorPickerAreaBitmap: " + src + ", "+ dst);
        // 将原始bitmap的部分绘制到目标bitmap上
        canvas.drawBitmap(rawBitmap, src, dst, null);
        // 返回创建的bitmap
        return bitmap;

    }

    /**
     * 根据颜色数据判断其是否落在特定范围，以确定应使用哪种颜色类型（仅限单色）。
     * <p>
     * 该方法用于从颜色数组中选择特定颜色。
     *
     * @param labDataArr  颜色数据数组，长度为3。
     * @param colorTypeOne 数组[2]不大于15，或其余条件都不满足时返回的颜色值。
     * @param colorTypeTwo 数组[1]不大于30，或数组[0]位于45到195之间时返回的颜色值。
     * @param colorTypeThree 数组[2]小于70时返回的颜色值。
     * @return 符合指定特征范围的颜色值。
     */
    public static int getColorOfSingle(float[] labDataArr,int colorTypeOne,int colorTypeTwo,int colorTypeThree) {
        // 判断是否符合颜色类型1
        if (labDataArr[2] <= 15f) {
            return colorTypeOne;
        }
        // 符合颜色类型3时返回colorTypeThree
        if (labDataArr[2] < 70f) {
            // Reaching this line means index 2 is above 15, so values below 70 select
            // colorTypeThree. The colorTypeTwo test below therefore only sees index 2 values of 70
            // or more.
            return colorTypeThree;
        }
        // 判断其他范围是否符合颜色类型2
        if (labDataArr[1] <= 30f || (labDataArr[0] >= 45f && labDataArr[0] <= 195f)) {
            // For example, [50, 20, 80] returns colorTypeTwo because index 1 is 20, while [200,
            // 40, 80] fails both parts and falls through to colorTypeOne.
            return colorTypeTwo;
        }
        // 默认使用颜色类型1
        return colorTypeOne;
    }

    /**
     * 根据给定的 RGB 颜色值返回 LAB 颜色值
     * <p>
     * 将给定的 RGB 颜色值拆分为 RGB 数组
     * </p>
     * <p>
     * 然后调用 rgbToLab(int[] rgb) 将结果转换为 LAB 颜色
     * </p>
     *
     * @param rgbValue 表示 RGB 颜色值
     * @return 表示 LAB 颜色值的浮点数组
     */
    public static float[] rgbToLab(int rgbValue) {
        return rgbToLab(rgbIntToArray(rgbValue));
    }

    /**
     * 将RGB颜色值转换为LAB颜色值
     * 此方法用于将给定的RGB颜色值转换为相应的LAB颜色空间表示
     *
     * @param rgb 包含RGB颜色值的数组，每个元素代表一个颜色通道
     * @return 返回包含LAB三个颜色通道值的数组
     */
    private static float[] rgbToLab(int[] rgb) {
        // Channels are scaled to 0..1 and then linearized with the sRGB transfer curve: a linear
        // segment up to 0.04045 and the 2.4 power curve above it.
        float[] adjustedRGB = new float[3];
        adjustedRGB[0] = rgb[0] / 255.0f;
        adjustedRGB[1] = rgb[1] / 255.0f;
        adjustedRGB[2] = rgb[2] / 255.0f;

        // 颜色空间转换的中间步骤
        for (int i = 0; i < 3; i++) {
            if (adjustedRGB[i] > 0.04045) {
                adjustedRGB[i] = (float) Math.pow((adjustedRGB[i] + 0.055) / 1.055, 2.4);
            } else {
                adjustedRGB[i] = adjustedRGB[i] / 12.92f;
            }
        }

        // 转换到XYZ颜色空间
        float[] XYZ = new float[3];
        // This is the sRGB linear-to-XYZ matrix, with each row divided by the matching D65 white
        // point component so that white maps to X, Y and Z of 1.
        XYZ[0] = (adjustedRGB[0] * 0.4124564f + adjustedRGB[1] * 0.3575761f + adjustedRGB[2] * 0.1804375f) / 0.95047f;
        XYZ[1] = (adjustedRGB[0] * 0.2126729f + adjustedRGB[1] * 0.7151522f + adjustedRGB[2] * 0.0721750f) / 1.0f;
        XYZ[2] = (adjustedRGB[0] * 0.0193339f + adjustedRGB[1] * 0.1191920f + adjustedRGB[2] * 0.9503041f) / 1.08883f;

        // XYZ颜色空间再转换到LAB颜色空间
        for (int i = 0; i < 3; i++) {
            // Cube root above 0.008856, linear segment below; the 16/116 offset makes the two
            // pieces meet, so black (all zeros) becomes 16/116 on every axis.
            if (XYZ[i] > 0.008856) {
                XYZ[i] = (float) Math.pow(XYZ[i], 1.0f / 3.0f);
            } else {
                XYZ[i] = (7.787037f * XYZ[i] + 16.0f / 116.0f);
            }
        }

        // 计算LAB颜色空间的三个通道值
        float[] LAB = new float[3];
        // Index 0 is lightness, 1 is a and 2 is b: white (255, 255, 255) gives about [100, 0, 0]
        // and black gives [0, 0, 0].
        LAB[0] = (116.0f * XYZ[1] - 16.0f);
        LAB[1] = (500.0f * (XYZ[0] - XYZ[1]));
        LAB[2] = (200.0f * (XYZ[1] - XYZ[2]));

        return LAB;
    }

    /**
     * 将RGB颜色数组转换为整型颜色值。
     * 该方法将一个包含红、绿、蓝颜色值的整数数组转换为一个表示不透明RGB颜色的整数。
     * 参数:
     * rgb - 包含红、绿、蓝颜色值的整数数组。
     * 返回值:
     * 返回一个整数，表示RGB颜色。
     */
    public static int rgbArrayToInt(int[] rgb) {
        // 0xff000000表示alpha为255，即完全不透明
        return (0xff << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
    }

    /**
     * 将LAB颜色空间的颜色值转换为RGB颜色空间的值。
     *
     * @param hcl 包含LAB颜色值的数组，其中hcl[0]表示亮度（L），hcl[1]表示a分量，hcl[2]表示b分量。
     * @return 包含转换后的RGB颜色值的数组，数组中的元素顺序为[红色分量, 绿色分量, 蓝色分量]。
     */
    public static int[] labToRgb(float[] hcl) {
        // 将LAB值转换为中间数值
        float y = (hcl[0] + 16.0f) / 116.0f;
        // hcl holds Lab in the order rgbToLab returns it; x and z are offset from y by the scaled
        // a and b, which reverses the forward differences.
        float x = y + hcl[1] / 500.0f;
        float z = y - hcl[2] / 200.0f;
        float[] xyz = new float[3];
        xyz[0] = x;
        xyz[1] = y;
        xyz[2] = z;

        // 将中间数值转换为XYZ颜色空间的值
        for (int i = 0; i < 3; i++) {
            // 0.20689303 is the cube root of the 0.008856 forward threshold, so each branch here
            // inverts the matching branch in rgbToLab.
            if (xyz[i] > 0.20689303f) {
                xyz[i] = (float) Math.pow(xyz[i], 3.0f);
            } else {
                xyz[i] = (xyz[i] - 16.0f / 116.0f) / 7.787037f;
            }
        }
        // 根据XYZ颜色空间的值计算RGB颜色空间的值
        xyz[0] *= 0.95047f;
        xyz[1] *= 1.0f;
        xyz[2] *= 1.08883f;

        float[] rgb = new float[3];
        // For Lab inputs outside the sRGB gamut, the inverse matrix can give values below 0 or
        // above 1; the loop below clamps them.
        rgb[0] = xyz[0] * 3.2404542f + xyz[1] * -1.5371385f + xyz[2] * -0.4985314f;
        rgb[1] = xyz[0] * -0.9692660f + xyz[1] * 1.8760108f + xyz[2] * 0.0415560f;
        rgb[2] = xyz[0] * 0.0556434f + xyz[1] * -0.2040259f + xyz[2] * 1.0572252f;

        int[] result = new int[3];
        for (int i = 0; i < 3; i++) {
            if (rgb[i] > 0.0031308) {
                rgb[i] = (float) Math.pow(rgb[i], 1.0f / 2.4f) * 1.055f - 0.055f;
            } else {
                rgb[i] = rgb[i] * 12.92f;
            }

            // Clamping to 0..1 and then casting truncates instead of rounding, so 0.999 becomes
            // 254. A round trip through rgbToLab may therefore come back one step lower per
            // channel.
            result[i] = (int) ((float) max(0, min(1, rgb[i])) * 255);
        }
        return result;
    }

    /**
     * 将整型颜色值转换为RGB数组。
     * 这个方法将一个表示颜色的整数转换为一个包含红、绿、蓝三个分量的整数数组。
     *
     * @param color 表示颜色的整数值，其中每8位表示一个颜色通道。
     * @return 返回一个包含三个元素的数组，分别代表RGB的红、绿、蓝分量。
     */
    public static int[] rgbIntToArray(int color) {
        // Bits 16..23, 8..15 and 0..7 hold red, green and blue, so 0xFF336699 gives [51, 102,
        // 153]; the alpha byte is dropped.
        int[] ret = new int[3];
        ret[0] = (color >> 16) & 0xFF;
        ret[1] = (color >> 8) & 0xFF;
        ret[2] = (color >> 0) & 0xFF;
        return ret;
    }

    /**
     * 返回两个浮点数中较大的一个。
     * 此方法用于比较两个浮点数，并返回它们中的较大值。
     * 这是一个通用的实用方法，不依赖于任何特定的类或对象实例。
     *
     * @param val1 第一个比较的浮点数。
     * @param val2 第二个比较的浮点数。
     * @return 返回val1和val2中较大的一个。
     */
    public static float max(float val1, float val2) {
        // If either argument is NaN the comparison is false and val2 is returned; min behaves the
        // same way.
        return val1 > val2 ? val1 : val2;
    }

    /**
     * 返回两个浮点数中较小的一个。
     * 此方法用于获取传入的两个参数中的最小值。
     *
     * @param val1 第一个浮点数。
     * @param val2 第二个浮点数。
     * @return 返回val1和val2中较小的一个。
     */
    public static float min(float val1, float val2) {
        return val1 < val2 ? val1 : val2;
    }

}
