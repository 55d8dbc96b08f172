package com.hihonor.aod.algorithm.graphicsaod;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Clusters the colours of a bitmap in CIE Lab. Sampled pixels fall into hue sections (chromatic
 * pixels by their Lab hue, near-neutral ones by lightness); sections whose mean colours lie close
 * together are then merged.
 */
class ColorPicker {
    /**
     * At most about this many pixels are sampled along each side.
     */
    private static final int MAX_SAMPLE_SIDE = 100;

    private static final int HUE_SECTION_NUM = 24;

    private static final float HUE_SECTION_ANGLE = 360f / HUE_SECTION_NUM;

    private static final int GRAY_SECTION_NUM = 5;

    private static final float MAX_LUM = 100f;

    /**
     * Chroma below which a colour counts as neutral.
     */
    private static final float GRAY_CHROMA_THR = 10f;

    /**
     * Lightness above which a neutral colour counts as white.
     */
    private static final float WHITE_LUM_THR = 90f;

    /**
     * Two sections whose mean colours are closer than this Lab distance are merged.
     */
    private static final float MERGE_DISTANCE_THR = 20f;

    /**
     * Sections holding less than this share of the sampled pixels are dropped.
     */
    private static final float MIN_SECTION_RATE = 0.005f;

    private static final float[] WHITE_XYZ = {0.95047f, 1.0f, 1.08883f};

    private static volatile int sPixelsPickedNum;

    /**
     * The merged sections of the last process call, largest first.
     */
    List<Section> mergedSections = new ArrayList<>();

    /**
     * Number of pixels sampled by the last process call.
     *
     * @return pixel count
     */
    static int getPixelsPickedNum() {
        return sPixelsPickedNum;
    }

    /**
     * Sample the bitmap and fill mergedSections.
     *
     * @param bitmap the picture
     */
    void process(Bitmap bitmap) {
        mergedSections = new ArrayList<>();
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            sPixelsPickedNum = 0;
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, Math.max(width, height) / MAX_SAMPLE_SIDE);
        int sectionNum = HUE_SECTION_NUM + GRAY_SECTION_NUM;
        int[] counts = new int[sectionNum];
        float[][] sums = new float[sectionNum][3];
        int[] row = new int[width];
        int picked = 0;
        for (int y = 0; y < height; y += step) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x += step) {
                float[] lab = rgbToLab(row[x]);
                int index = getSectionIndex(lab);
                counts[index]++;
                sums[index][0] += lab[0];
                sums[index][1] += lab[1];
                sums[index][2] += lab[2];
                picked++;
            }
        }
        sPixelsPickedNum = picked;
        List<float[]> means = new ArrayList<>();
        List<Section> sections = new ArrayList<>();
        for (int i = 0; i < sectionNum; i++) {
            if (counts[i] > 0) {
                float[] mean = {sums[i][0] / counts[i], sums[i][1] / counts[i], sums[i][2] / counts[i]};
                means.add(mean);
                sections.add(new Section(i, counts[i], labToRgb(mean[0], mean[1], mean[2])));
            }
        }
        mergeCloseSections(sections, means);
        int minNum = (int) (picked * MIN_SECTION_RATE);
        for (Section section : sections) {
            if (section.num > minNum || sections.size() == 1) {
                mergedSections.add(section);
            }
        }
        if (mergedSections.isEmpty()) {
            mergedSections.addAll(sections);
        }
        mergedSections.sort((section0, section1) -> section1.num - section0.num);
    }

    private static int getSectionIndex(float[] lab) {
        float chroma = (float) Math.hypot(lab[1], lab[2]);
        if (chroma < GRAY_CHROMA_THR) {
            int grayIndex = (int) (lab[0] / (MAX_LUM / GRAY_SECTION_NUM));
            return HUE_SECTION_NUM + Math.max(0, Math.min(GRAY_SECTION_NUM - 1, grayIndex));
        }
        return Math.min(HUE_SECTION_NUM - 1, (int) (getHue(lab[1], lab[2]) / HUE_SECTION_ANGLE));
    }

    /**
     * Merges the closest pair of sections, weighted by pixel count, until no pair is closer than
     * MERGE_DISTANCE_THR.
     */
    private static void mergeCloseSections(List<Section> sections, List<float[]> means) {
        while (sections.size() > 1) {
            int first = -1;
            int second = -1;
            float minDistance = MERGE_DISTANCE_THR;
            for (int i = 0; i < sections.size(); i++) {
                for (int j = i + 1; j < sections.size(); j++) {
                    float distance = labDistance(means.get(i), means.get(j));
                    if (distance < minDistance) {
                        minDistance = distance;
                        first = i;
                        second = j;
                    }
                }
            }
            if (first == -1) {
                return;
            }
            Section section0 = sections.get(first);
            Section section1 = sections.get(second);
            int num = section0.num + section1.num;
            float[] mean0 = means.get(first);
            float[] mean1 = means.get(second);
            float[] mean = new float[3];
            for (int k = 0; k < mean.length; k++) {
                mean[k] = (mean0[k] * section0.num + mean1[k] * section1.num) / num;
            }
            int index = section0.num >= section1.num ? section0.index : section1.index;
            sections.set(first, new Section(index, num, labToRgb(mean[0], mean[1], mean[2])));
            means.set(first, mean);
            sections.remove(second);
            means.remove(second);
        }
    }

    private static float labDistance(float[] lab0, float[] lab1) {
        float dl = lab0[0] - lab1[0];
        float da = lab0[1] - lab1[1];
        float db = lab0[2] - lab1[2];
        return (float) Math.sqrt(dl * dl + da * da + db * db);
    }

    private static float getHue(float a, float b) {
        float hue = (float) Math.toDegrees(Math.atan2(b, a));
        return hue < 0 ? hue + 360f : hue;
    }

    /**
     * sRGB (D65) to CIE Lab.
     *
     * @param rgb colour
     * @return {L 0..100, a, b}
     */
    static float[] rgbToLab(int rgb) {
        float r = toLinear(Color.red(rgb));
        float g = toLinear(Color.green(rgb));
        float b = toLinear(Color.blue(rgb));
        float x = (0.4124f * r + 0.3576f * g + 0.1805f * b) / WHITE_XYZ[0];
        float y = (0.2126f * r + 0.7152f * g + 0.0722f * b) / WHITE_XYZ[1];
        float z = (0.0193f * r + 0.1192f * g + 0.9505f * b) / WHITE_XYZ[2];
        float fx = labF(x);
        float fy = labF(y);
        float fz = labF(z);
        return new float[]{116f * fy - 16f, 500f * (fx - fy), 200f * (fy - fz)};
    }

    /**
     * CIE Lab to an opaque sRGB colour, each channel clamped to 0..255.
     *
     * @param lum L
     * @param a a
     * @param b b
     * @return colour
     */
    static int labToRgb(float lum, float a, float b) {
        float fy = (lum + 16f) / 116f;
        float fx = fy + a / 500f;
        float fz = fy - b / 200f;
        float x = labFInverse(fx) * WHITE_XYZ[0];
        float y = labFInverse(fy) * WHITE_XYZ[1];
        float z = labFInverse(fz) * WHITE_XYZ[2];
        float r = 3.2406f * x - 1.5372f * y - 0.4986f * z;
        float g = -0.9689f * x + 1.8758f * y + 0.0415f * z;
        float bl = 0.0557f * x - 0.2040f * y + 1.0570f * z;
        return Color.rgb(toChannel(r), toChannel(g), toChannel(bl));
    }

    private static float toLinear(int channel) {
        float c = channel / 255f;
        return c <= 0.04045f ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4f);
    }

    private static int toChannel(float linear) {
        float c = linear <= 0.0031308f ? 12.92f * linear : 1.055f * (float) Math.pow(linear, 1 / 2.4f) - 0.055f;
        return Math.max(0, Math.min(255, Math.round(c * 255f)));
    }

    private static float labF(float t) {
        return t > 0.008856f ? (float) Math.cbrt(t) : 7.787f * t + 16f / 116f;
    }

    private static float labFInverse(float t) {
        return t > 0.206893f ? t * t * t : (t - 16f / 116f) / 7.787f;
    }

    /**
     * One colour cluster: its mean colour and the number of sampled pixels in it.
     */
    static class Section {
        final int index;

        final int num;

        final int rgb;

        final ColorType colorType;

        private final float mLum;

        private final float mChroma;

        private final int mHue;

        /**
         * Constructor.
         *
         * @param index the hue or gray section the cluster started from
         * @param num pixel count
         * @param rgb mean colour
         */
        Section(int index, int num, int rgb) {
            this.index = index;
            this.num = num;
            this.rgb = rgb;
            float[] lab = rgbToLab(rgb);
            mLum = lab[0];
            mChroma = (float) Math.hypot(lab[1], lab[2]);
            mHue = Math.round(getHue(lab[1], lab[2])) % 360;
            colorType = computeColorType(mLum, mChroma, mHue);
        }

        float getL() {
            return mLum;
        }

        float getC() {
            return mChroma;
        }

        int getH() {
            return mHue;
        }

        /**
         * Neutral colours are white or gray; the others are named by their Lab hue angle.
         */
        private static ColorType computeColorType(float lum, float chroma, int hue) {
            if (chroma < GRAY_CHROMA_THR) {
                return lum > WHITE_LUM_THR ? ColorType.WHITE : ColorType.GRAY;
            }
            if (hue < 50 || hue >= 350) {
                return ColorType.RED;
            } else if (hue < 80) {
                return ColorType.ORANGE;
            } else if (hue < 115) {
                return ColorType.YELLOW;
            } else if (hue < 170) {
                return ColorType.GREEN;
            } else if (hue < 240) {
                return ColorType.CYAN;
            } else if (hue < 310) {
                return ColorType.BLUE;
            } else {
                return ColorType.PURPLE;
            }
        }
    }
}
