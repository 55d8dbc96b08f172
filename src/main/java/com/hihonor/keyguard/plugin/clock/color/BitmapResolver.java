/*
 * Turns a wallpaper bitmap into a text colour choice. getTextColor shrinks the bitmap by a factor
 * of 10 when it is large enough, and analyse then copies its pixels into an int array.
 * getSuggestColorInfo derives colour and gray statistics while filling a gray matrix, and four
 * GlcmUtils results over that matrix complete an AnalyseResult. generateTextColorInfo maps the
 * wallpaper type from that result to a TextColor; for type 1 it consults HwColorPicker on the
 * full-size bitmap. Along the way it overwrites the static colour fields, which persist across
 * calls and are shared by every caller.
 */
package com.hihonor.keyguard.plugin.clock.color;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.hihonor.android.hwcolorpicker.HwColorPicker;

import java.util.Optional;

/**
 * 图片分析类，用于解析并生成不同的分析情况
 *
 */
public class BitmapResolver {
    private static final String TAG = "BitmapResolver";

    /**
     * 缩小倍数
     */
    private static final int BITMAP_SCALE_FACTOR = 10;

    /**
     * 饱和度为0.3、明度为0.3
     */
    private static final float LIGHT_VALUE = 0.3f;
    private static final float LIGHT_SATURATION = 0.3f;

    /**
     * 饱和度为0.6、明度为0.2
     */
    private static final float DARK_VALUE = 0.2f;
    private static final float DARK_SATURATION = 0.6f;

    /**
     * 亮度对比度高的阈值
     */
    private static final double PARTIAL_CONTRAST_THRESHOLD = 5.0;

    /**
     * Shared by all calls. sTextColor is rewritten only on the type 1 path with HwColorPicker
     * enabled, and sPartialInvertedColor only for types 1 and 3. Other types leave values from an
     * earlier bitmap in place.
     */
    private static TextColor sTextColor = TextColor.COLOR_TYPE_FOUR;
    private static TextColor sPartialInvertedColor = TextColor.COLOR_TYPE_ONE_PARTIAL;

    /**
     * 分析图片的色彩信息及四个方向的灰度共生矩阵
     *
     * @param bitmap 待分析的图片Bitmap
     * @return 图片分析结果
     */
    public static AnalyseResult analyse(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        int[] pixelsArray = convertBitmapToArrays(bitmap);
        // getSuggestColorInfo fills this as [row][column] and the co-occurrence step then reads
        // it, so the colour pass must run before the GlcmUtils calls.
        int[][] grayMatrix = new int[height][width];
        ColorInfo colorInfo = getSuggestColorInfo(width, height, pixelsArray, grayMatrix);

        // The direction codes go in the order 0, 2, 1, 3, and the results fill the constructor's
        // 0°, 45°, 90° and 135° slots. The constructor then averages all four.
        AnalyseResult.GlcmResult glcmResult0 = GlcmUtils.getGlcm(grayMatrix, 0);
        AnalyseResult.GlcmResult glcmResult45 = GlcmUtils.getGlcm(grayMatrix, 2);
        AnalyseResult.GlcmResult glcmResult90 = GlcmUtils.getGlcm(grayMatrix, 1);
        AnalyseResult.GlcmResult glcmResult135 = GlcmUtils.getGlcm(grayMatrix, 3);

        return new AnalyseResult(colorInfo, glcmResult0, glcmResult45, glcmResult90, glcmResult135);
    }

    /**
     * 获取颜色句柄 .
     *
     * @param background 原始壁纸bitmap且ColorType不为ALPHA_8格式
     * @return 壁纸主色
     */
    public static TextColor getTextColor(Bitmap background) {
        TextColor textColor;
        // A null bitmap, or any exception during analysis, yields an empty Optional, and
        // COLOR_TYPE_FOUR is used instead.
        Optional<AnalyseResult> scaledAnalyseResult = resolveScaledBitmap(background, BITMAP_SCALE_FACTOR);
        if (scaledAnalyseResult.isPresent()) {
            textColor = generateTextColorInfo(scaledAnalyseResult.get(), background);
        } else {
            Log.w(TAG, "no value present");
            textColor = TextColor.COLOR_TYPE_FOUR;
        }
        return textColor;
    }

    /**
     * Bitmap转换pixels
     *
     * @param bitmap bitmap
     * @return bitmap转换pixels之后的数组
     */
    private static int[] convertBitmapToArrays(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // If getPixels throws, the exception is only logged and the array is still returned, with
        // zeros for any pixel not copied, so the analysis runs on those values.
        final int[] pixelsArray = new int[width * height];
        try {
            bitmap.getPixels(pixelsArray, 0, width, 0, 0, width, height);
        } catch (IllegalStateException ex) {
            Log.e("WallpaperResolver", "getColorInfo:: get pixels from scaleBitmap IllegalStateException");
        } catch (IllegalArgumentException iae) {
            Log.e("WallpaperResolver", "getColorInfo:: get pixels from scaleBitmap argumentException");
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            Log.e("WallpaperResolver", "getColorInfo:: get pixels from scaleBitmap arrayIndexOutOfBoundsException");
        } catch (Exception e) {
            Log.e("WallpaperResolver", "getColorInfo:: get pixels from scaleBitmap throw exception");
        }
        return pixelsArray;
    }

    private static ColorInfo getSuggestColorInfo(int width, int height, int[] pixelsArray, int[][] grayMatrix) {
        int windowSize = width * height;
        int index = 0;
        double rSum = 0;
        double gSum = 0;
        double bSum = 0;
        double grayAllSum = 0;
        double avgLuminanceSum = 0;
        // First pass: sums the channels, the gray level and the linear luminance, and stores each
        // gray value in grayMatrix.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = pixelsArray[index];
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                rSum += r;
                gSum += g;
                bSum += b;
                int gray = ColorUtils.rgb2Gray(r, g, b);
                grayAllSum += gray;
                grayMatrix[i][j] = gray;
                avgLuminanceSum += ColorUtils.rgb2Luminance(r, g, b);
                index++;
            }
        }
        // The means must be known before deviations can be measured, which is why the pixels are
        // walked twice.
        double avgR = rSum / windowSize;
        double avgG = gSum / windowSize;
        double avgB = bSum / windowSize;
        double avgGray = grayAllSum / windowSize;
        double avgLuminance = avgLuminanceSum / windowSize;
        // Contrast of white against the mean luminance, between 1 and 21. An all-black image gives
        // 1.05 / 0.05 = 21, and an all-white one gives 1.
        double avgContrast = ColorUtils.avgWhiteContrast(avgLuminance);

        float diffRgbSum = 0f;
        float diffGraySum = 0f;
        float blackPixelCountSum = 0f;
        // 256-bin gray histogram. The rgb2Gray weights sum to 1, so each gray value indexes within
        // 0 to 255.
        double[] grayAll = new double[256];
        index = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = pixelsArray[index];
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                // Squared distance of each pixel from the mean colour, summed over the three
                // channels.
                diffRgbSum += (float) (Math.pow(r - avgR, 2) + Math.pow(g - avgG, 2) + Math.pow(b - avgB, 2));

                int gray = ColorUtils.rgb2Gray(r, g, b);
                if (gray == 0) {
                    blackPixelCountSum++;
                }
                grayAll[gray]++;
                diffGraySum += (float) Math.pow(gray - avgGray, 2);

                index++;
            }
        }

        // Both values are mean squared deviations with no square root taken, truncated to int.
        // Example: gray values 0 and 100 in equal numbers give a mean of 50 and a grayMsd of 2500.
        int colorMsd = (int) (diffRgbSum / windowSize);
        int grayMsd = (int) (diffGraySum / windowSize);
        // Fraction of pixels whose gray is exactly 0, from 0 to 1.
        float edgeRadio = blackPixelCountSum / windowSize;
        // calculateEntropy normalises grayAll in place, so after this call the histogram no longer
        // holds counts.
        double infoEntropy = calculateEntropy(grayAll, windowSize);
        double consistency = calculateGrayConsistency(grayMatrix, windowSize);

        return new ColorInfo(colorMsd, grayMsd, edgeRadio, infoEntropy, consistency, avgContrast, avgGray);
    }

    /**
     * 计算灰度图像一致性
     *
     * @param gray 灰度矩阵
     * @param all  像素点个数
     * @return 一致性
     */
    private static double calculateGrayConsistency(int[][] gray, int all) {
        // gray.length is the row count and gray[0].length the column count, so border rows and
        // columns are skipped. With fewer than three of either, the loops do nothing and the
        // result is 0.
        int width = gray.length;
        int height = gray[0].length;
        double curGray;
        double sum = 0;
        double curSum;
        for (int i = 1; i < width - 1; i++) {
            for (int j = 1; j < height - 1; j++) {
                // 以3*3格式进行采样
                curSum = gray[i - 1][j - 1] + gray[i - 1][j] + gray[i - 1][j + 1] + gray[i][j - 1] + gray[i][j] +
                        gray[i][j + 1] + gray[i + 1][j - 1] + gray[i + 1][j] + gray[i + 1][j + 1];
                // Squared gap between the centre pixel and its 3x3 mean. Example: a centre of 90
                // with eight neighbours of 0 gives a mean of 10 and adds 6400.
                curGray = curSum / 9;
                sum = sum + (gray[i][j] - curGray) * (gray[i][j] - curGray);
            }
        }
        // The divisor counts every pixel, border included, although only interior pixels
        // contribute.
        return sum / all;
    }

    /**
     * 计算灰度图像信息熵
     *
     * @param gray 灰度信息
     * @param all  像素点个数
     * @return 信息熵
     */
    private static double calculateEntropy(double[] gray, int all) {
        int i;
        double pixelRate;
        double result = 0;
        /*
         * 所有像素点处理为(0 ~ 1)
         */
        for (i = 0; i <= 255; i++) {
            gray[i] = gray[i] / all;
        }
        for (i = 0; i <= 255; i++) {
            pixelRate = gray[i];
            if (pixelRate != 0) {
                // Shannon entropy in bits; empty bins are skipped because log of 0 is undefined.
                // It is 0 for a single gray level, 1 for two equally common levels, and 8 when all
                // 256 are equally frequent.
                result = result - pixelRate * (Math.log(pixelRate) / Math.log(2.0));
            }
        }
        return result;
    }

    /**
     * 获取灰度分析结果，如果传入的Bitmap太小就不缩放，否则缩小
     *
     * @param bitmap bitmap
     * @param scale  scale
     * @return 返回图片分析结果
     */
    private static Optional<AnalyseResult> resolveScaledBitmap(Bitmap bitmap, int scale) {
        AnalyseResult analyseResult = null;
        if (bitmap == null) {
            Log.w(TAG, "bitmap is null");
            return Optional.empty();
        }
        Bitmap scaledBitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Both sides must be at least the factor. Example: 1080x2340 becomes 108x234 by integer
        // division, while a 5x500 bitmap is analysed at full size.
        if (scale > 1 && width >= scale && height >= scale) {
            width = width / scale;
            height = height / scale;
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        try {
            analyseResult = analyse(scaledBitmap);
        } catch (Exception e) {
            Log.w(TAG, "resolve bitmap occurs exception");
        }
        return Optional.ofNullable(analyseResult);
    }

    /**
     * 该函数根据图片的分析情况，生成不同的图片分析情况
     *
     * @param analyseResult 图片的分析结果
     * @param bitmap        原始壁纸bitmap且ColorType不为ALPHA_8格式
     * @return 壁纸主色
     */
    private static TextColor generateTextColorInfo(AnalyseResult analyseResult, Bitmap bitmap) {
        TextColor textColor;
        // Types run from 1 to 5. Type 4, and any other unlisted value, falls to COLOR_TYPE_FOUR.
        int type = analyseResult.calculateWallpaperType();
        Log.i(TAG, "type =" + type);
        switch (type) {
            case 1:
                textColor = getTextColorForWallpaperTypeOne(bitmap);
                break;
            case 2:
                textColor = TextColor.COLOR_TYPE_TWO;
                break;
            case 3:
                textColor = TextColor.COLOR_TYPE_THREE;
                sPartialInvertedColor = TextColor.COLOR_TYPE_THREE_PARTIAL;
                break;
            case 5:
                textColor = TextColor.COLOR_TYPE_FIVE;
                break;
            default:
                textColor = TextColor.COLOR_TYPE_FOUR;
        }
        return textColor;
    }

    /**
     * 获取不同类型textview的颜色
     */
    private static TextColor getTextColorForWallpaperTypeOne(Bitmap bitmap) {
        TextColor textColor;
        // With the picker available, the widget colour is returned, and the dark and light domain
        // colours are pushed to fixed HSV targets and stored statically. Otherwise fixed type one
        // constants are used.
        if (HwColorPicker.isEnable()) {
            HwColorPicker.PickedColor pickInfo = HwColorPicker.processBitmap(bitmap);
            int domainDarkColor = adjustColorHsv(pickInfo.get
                    (HwColorPicker.ResultType.DomainDarkC), DARK_SATURATION, DARK_VALUE);
            int domainLightColor = adjustColorHsv(pickInfo.get(HwColorPicker.ResultType.DomainLight),
                    LIGHT_SATURATION, LIGHT_VALUE);
            sTextColor = new TextColor(domainDarkColor);
            textColor = new TextColor(pickInfo.getWidgetColor());
            sPartialInvertedColor = new TextColor(domainLightColor);
        } else {
            textColor = TextColor.COLOR_TYPE_ONE;
            sPartialInvertedColor = TextColor.COLOR_TYPE_ONE_PARTIAL;
        }
        return textColor;
    }


    /**
     * 不同的颜色进行不同的调整工作
     */
    private static int adjustColorHsv(int intColor, float saturation, float value) {
        float[] hsvColor = new float[3];
        Color.colorToHSV(intColor, hsvColor);
        // Hue is kept and value is forced; saturation is forced only when nonzero, so grays stay
        // gray. Example: pure red with the dark targets becomes HSV (0, 0.6, 0.2), about RGB (51,
        // 20, 20), and gray 128 becomes 51.
        if (Float.compare(hsvColor[1], 0) != 0) {
            hsvColor[1] = saturation;
        }
        hsvColor[2] = value;
        return Color.HSVToColor(hsvColor);
    }
}
