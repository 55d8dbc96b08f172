package com.hihonor.aod.algorithm.graphicsaod;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Picks maxNum colors from a bitmap: groups hue sections into sets, then adds, drops or reorders
 * sets so exactly maxNum colors come out.
 */
public class ColorMatcher {
    private static final String TAG = "ColorMatcher";

    // 用于控制差值的阈值 0度到360度，方向360角
    private static final int FLAT_ANGLE = 180;

    // 用于角度计算，方向360角
    private static final int CIRCLE_ANGLE = 360;

    /**
     * 最大的通道像素值
     */
    private static final int MAX_CHANNEL = 255;

    /**
     * 最大的明度值
     */
    private static final float MAX_LUM = 100.0F;

    /**
     * 灰色最小数量
     */
    private static final int GARY_NUM_THR = 300;

    /**
     * Rate of picked pixels above which a color set counts as large (8%).
     */
    private static final float BIG_RATE_THR = 0.08F;

    /**
     * Low brightness threshold (15)
     */
    private static final float LOW_LUMINANCE_THR_15 = 15.0F;

    /**
     * Low brightness threshold (10)
     * The brightness of a single pure color in a palette cannot be less than 10,
     * otherwise it will be invisible.
     */
    private static final float LOW_LUMINANCE_THR_10 = 10.0F;

    /**
     * 用于计算综合特征值的调节参数
     */
    private static final float C_SCALE = 1f / 3;

    /**
     * Lightness step, on the Lab 0..100 scale, between colors derived from one section.
     */
    private static final float DELTA_LUM = 20.0F;

    /**
     * Lower bound for the brightest-channel ratio in increaseLum.
     */
    private static final float COLOR_SCALE = 0.7f;

    /**
     * exponential value
     */
    private static final float NUM_EXPONENT = 0.7f;

    /**
     * rate for keeping priority
     */
    private static final float KEEP_ORDER_RATE = 0.2F;

    ColorMatcher() {
    }

    /**
     * Compute colors matched to the specified number
     */
    int[] computeColorsMatched(Bitmap cropedBitmap, int maxNum) {
        ColorPicker picker = new ColorPicker();
        picker.process(cropedBitmap);

        List<ColorPicker.Section> mergedSections = picker.mergedSections;

        List<SectionSet> sectionSets = divideSections(mergedSections);

        // 小于maxNum, 做一次推算颜色
        if (mergedSections.size() < maxNum) {
            // Existing sections are counted here, not sets; the shortfall is spread over the sets.
            int lessNum = maxNum - mergedSections.size();
            createSectionIfNotEnough(sectionSets, lessNum);
        } else if (sectionSets.size() > maxNum) {
            // Gray sets are pruned first; reordering runs only if there are still more sets than
            // colors.
            removeGraySectionSet(maxNum, sectionSets);
            if (sectionSets.size() > maxNum) {
                sectionSets = reSortSectionSets(sectionSets, maxNum);
            }
            // 用数目相同的时候，不用做任何操作
        } else {
            HnLog.i(TAG, "computeColorsMatched do nothing");
        }

        int[] colorArr = new int[maxNum];
        List<ColorPicker.Section> refSections = getRefSections(sectionSets, maxNum);
        for (int i = 0; i < maxNum; i++) {
            ColorPicker.Section section = refSections.get(i);
            colorArr[i] = section.rgb;
            // Sections darker than L 10 keep their a and b but are lifted to L 10, so no color is
            // too dark to see.
            if (section.getL() < LOW_LUMINANCE_THR_10) {
                float[] lab = ColorPicker.rgbToLab(section.rgb);
                colorArr[i] = ColorPicker.labToRgb(LOW_LUMINANCE_THR_10, lab[1], lab[2]);
            }
        }
        increaseLum(colorArr);
        return colorArr;
    }

    /**
     * If the number of cluster sets is greater than the number requested by the user,
     * try to remove some grayish color sets
     *
     * @param maxNum specify the number of colors to extract
     * @param sets divided sets
     */
    private void removeGraySectionSet(int maxNum, List<SectionSet> sets) {
        // j marks a large gray set, removed only at the end and only if at least maxNum big
        // non-gray sets were counted.
        int j = -1;
        int highSatNum = 0;
        int bigNum = 0;
        // Example: 10000 picked pixels give a limit of 800.
        int setBigNum = (int) (ColorPicker.getPixelsPickedNum() * BIG_RATE_THR);
        for (int i = 0; i < sets.size(); ++i) {
            SectionSet set = sets.get(i);
            if (set.isGray()) {
                // Check if the grayish color set is qualified for large sample statistics
                if (set.getNum() >= GARY_NUM_THR && highSatNum < maxNum) {
                    j = i;
                    continue;
                }
                // A gray set that fails the size test is removed at once and the scan stops, so
                // sets after it are not counted.
                sets.remove(i);
                break;
            }

            // The set's first section is the one sortSections ranked highest.
            if (set.getSections().get(0).getL() > LOW_LUMINANCE_THR_15) {
                // The color type, based on luminance, is not grayish color
                ++highSatNum;
                // Count the large non-gray sets
                if (set.getNum() > setBigNum) {
                    ++bigNum;
                }
            } else {
                HnLog.i(TAG, "removeGraySectionSet do nothing");
            }
        }
        if (j != -1 && bigNum >= maxNum) {
            sets.remove(j);
        }
    }

    /**
     * The sections are divided into different sets according to the boundaries of different color types
     * <br/>On the hue ring, different sections may belong to the same color type.
     * This function is lumped together, that is, different sets are divided.
     *
     * @param mergedSections divided sections
     * @return set list
     */
    private List<SectionSet> divideSections(List<ColorPicker.Section> mergedSections) {
        List<SectionSet> sections = new ArrayList<>();
        int num = mergedSections.size();
        // Each section joins the first set whose addSection accepts it, so input order decides
        // membership.
        for (int i = 0; i < num; ++i) {
            ColorPicker.Section section = mergedSections.get(i);
            int size = sections.size();
            boolean add = false;
            for (int j = 0; j < size; ++j) {
                add = sections.get(j).addSection(section);
                if (add) {
                    break;
                }
            }

            if (!add) {
                sections.add(new SectionSet(section));
            }
        }

        for (int i = 0; i < sections.size(); ++i) {
            sortSections(sections.get(i));
        }

        // Sort the sets by pixel count, largest first
        sections.sort(new Comparator<SectionSet>() {
            @Override
            public int compare(SectionSet set0, SectionSet set1) {
                if (set0 != null && set1 != null) {
                    return set1.getNum() - set0.getNum();
                }
                return 0;
            }
        });
        return sections;
    }

    /**
     * 对颜色分区集合进行排序
     *
     * @param sections 颜色分区集合
     */
    private void sortSections(SectionSet sections) {
        sections.getSections().sort(new Comparator<ColorPicker.Section>() {
            @Override
            public int compare(ColorPicker.Section section0, ColorPicker.Section section1) {
                if (section0 != null && section1 != null) {
                    // If either count is at most 1 and the counts differ, raw count alone decides
                    // the order.
                    if ((section1.num <= 1 || section0.num <= 1) && section1.num != section0.num) {
                        return section1.num - section0.num;
                    }
                    return compareNotOnlyNum(section0, section1);
                }
                return 0;
            }

            private int compareNotOnlyNum(ColorPicker.Section section0, ColorPicker.Section section1) {
                float s0;
                float s1;
                // Score is chroma times count^0.7, with chroma cut to a third when L <= 15.
                // Example: C 30 and count 100 give about 753, or about 251 at L 12. If either
                // section is gray, both are scored by count alone.
                if (section0.colorType != ColorType.GRAY && section1.colorType != ColorType.GRAY) {
                    float c1 = section0.getL() > LOW_LUMINANCE_THR_15 ? (float) section0.getC() :
                            C_SCALE * (float) section0.getC();
                    s0 = (float) ((double) c1 * Math.pow(section0.num, NUM_EXPONENT));
                    float c2 = section1.getL() > LOW_LUMINANCE_THR_15 ? section1.getC() :
                            C_SCALE * section1.getC();
                    s1 = (float) ((double) c2 * Math.pow(section1.num, NUM_EXPONENT));
                } else {
                    s0 = section0.getL() > LOW_LUMINANCE_THR_15 ? (float) section0.num :
                            C_SCALE * (float) section0.num;
                    s1 = section1.getL() > LOW_LUMINANCE_THR_15 ? (float) section1.num :
                            C_SCALE * (float) section1.num;
                }
                // The difference is truncated to int, so scores less than 1 apart compare equal.
                return (int) (s1 - s0);
            }
        });
    }

    /**
     * Use matting algorithm to supplement the general situation with insufficient color blocks
     *
     * @param sectionSets the color sort
     * @param maxNum specify the number of colors to extract
     */
    private void createSectionIfNotEnough(List<SectionSet> sectionSets, int maxNum) {
        // Here maxNum is the number of missing colors. It is split evenly, and the first sets get
        // one extra each. Example: 5 over 3 sets gives 2, 2 and 1. At least one set is required.
        int minNum = maxNum / sectionSets.size();
        int remainder = maxNum % sectionSets.size();

        for (int i = 0; i < sectionSets.size(); i++) {
            int num = minNum + (i < remainder ? 1 : 0);
            // Extras go to the leading sets, so once a share is 0, all later shares are 0 too.
            if (num == 0) {
                return;
            }

            SectionSet set = sectionSets.get(i);
            createSectionInSectionSet(set, num);
        }
    }

    /**
     * Apply matting algorithm to create sections
     */
    private void createSectionInSectionSet(SectionSet sectionSet, int num) {
        List<ColorPicker.Section> sections = sectionSet.getSections();
        // 取出排序后的第一个块
        ColorPicker.Section section = sections.get(0);
        float[] lab = ColorPicker.rgbToLab(section.rgb);
        // 计算差值
        float diff = Math.max(lab[0], MAX_LUM - lab[0]);
        // 计算终结系数
        int remainder = (int) (diff / DELTA_LUM);

        int addedNum = 0;
        // Example: L 30 gives diff 70 and 3 steps, which yield L 50, 10, 70 and 90; L -10 and -30
        // are skipped.
        for (int factor = 1; factor <= remainder; factor++) {
            // 一旦亮度加上差值小于100，则可以生成一个颜色
            float luminance = lab[0] + factor * DELTA_LUM;
            if (luminance < MAX_LUM) {
                createOneSection(sectionSet, luminance, lab);
                // 每次调用减少待生成的数量
                if (++addedNum >= num) {
                    return;
                }
            }
            // 一旦亮度减去差值大于0，则可以生成一个颜色
            luminance = lab[0] - factor * DELTA_LUM;
            if (luminance > 0) {
                createOneSection(sectionSet, luminance, lab);
                // 每次调用减少待生成的数量
                if (++addedNum >= num) {
                    return;
                }
            }
        }

        // 当生成数量不足时，则使用第一个颜色填充
        for (int i = 0; i < num - addedNum; i++) {
            // The same section object is added again, not a copy.
            sectionSet.getSections().add(section);
        }
    }

    private void createOneSection(SectionSet sectionSet, float luminance, float[] lab) {
        // a and b come from the reference section, so only lightness changes.
        int resRgb = ColorPicker.labToRgb(luminance, lab[1], lab[2]);
        ColorPicker.Section section = new ColorPicker.Section(0, 1, resRgb);
        sectionSet.getSections().add(section);
    }

    /**
     * Reorder the color sets
     *
     * @param sections color sets
     * @param maxNum specify the number of colors to extract
     * @return reorder color sets
     */
    private List<SectionSet> reSortSectionSets(List<SectionSet> sections, int maxNum) {
        List<SectionSet> dropped = new ArrayList<>();
        List<SectionSet> preferred = new ArrayList<>();
        SectionSet main = null;
        boolean hasGray = false;
        // preferred gets every set above 20% of picked pixels, plus main. main is the first
        // non-gray set, which is also the largest because sets arrive sorted by count.
        for (int i = 0; i < sections.size(); ++i) {
            SectionSet set = sections.get(i);
            if (set.isGray()) {
                hasGray = true;
            }
            if (set.getNum() > KEEP_ORDER_RATE * ColorPicker.getPixelsPickedNum() ||
                    (main == null && !set.isGray())) {
                if (main == null && !set.isGray()) {
                    main = set;
                }
                preferred.add(set);
            } else {
                dropped.add(set);
            }
        }

        // Reorders only when preferred is short and there is more than one dropped set to choose
        // from; otherwise the input order is kept.
        if (preferred.size() < maxNum && dropped.size() > 1 && main != null) {
            // Not enough colors selected
            SectionSet finalNoGrayMainSectionSet = main;
            dropped.sort(new Comparator<SectionSet>() {
                @Override
                public int compare(SectionSet section0, SectionSet section1) {
                    if (section0 != null && section1 != null) {
                        // Weight is count times hue distance to main, so large sets of distant hue
                        // come first.
                        return getWeight(section1) - getWeight(section0);
                    }
                    return 0;
                }

                private int getWeight(SectionSet sectionSet) {
                    return sectionSet.getNum() * getHueDistance(sectionSet.getH(),
                            finalNoGrayMainSectionSet.getH());
                }
            });

            // hasGray covers any gray set in the input, not only those in preferred.
            if (preferred.size() == 1 || (preferred.size() == 2 && hasGray)) {
                preferred.add(dropped.remove(0));
            }
            // Every dropped set gets appended, so the result holds all sets, only reordered.
            reSortSectionSetsAfterTwo(dropped, preferred);
            return preferred;
        } else {
            return sections;
        }
    }

    private void reSortSectionSetsAfterTwo(List<SectionSet> dropped, List<SectionSet> preferred) {
        for (int num = dropped.size(); num > 0; num--) {
            // Float.MIN_VALUE is the smallest positive float, so a zero weight never wins. If all
            // weights are 0, the first remaining set is taken.
            float maxWeight = Float.MIN_VALUE;
            int targetIndex = 0;
            for (int i = 0; i < dropped.size(); ++i) {
                float temp = computeHueDisGeometricMean(preferred, dropped.get(i)) *
                        dropped.get(i).getNum();
                if (temp > maxWeight) {
                    maxWeight = temp;
                    targetIndex = i;
                }
            }
            preferred.add(dropped.remove(targetIndex));
        }
    }

    private float computeHueDisGeometricMean(List<SectionSet> preferred, SectionSet set) {
        // Calculate the geometric mean of hue difference between set and preferred
        float result = 1.0f;
        int count = 0;
        for (int i = 0; i < preferred.size(); ++i) {
            SectionSet item = preferred.get(i);
            if (item.isGray()) {
                continue;
            }

            // A zero distance to any non-gray preferred set makes the mean 0. Example: distances
            // 90 and 40 give sqrt(3600) = 60.
            result *= getHueDistance(item.getH(), set.getH());
            ++count;
        }

        // If preferred has no non-gray set, every candidate weighs 0.
        if (count == 0) {
            return 0.0f;
        }

        return (float) Math.pow(result, 1.0f / count);
    }

    private static int getHueDistance(int h1, int h2) {
        // Circular distance, 0..180 for hues in 0..360. Example: 350 and 10 give 20.
        int d = Math.abs(h1 - h2);
        if (d > FLAT_ANGLE) {
            d = CIRCLE_ANGLE - d;
        }
        return d;
    }

    /**
     * get the reference sections
     *
     * @param sectionSets sorted set
     * @param maxNum specify the number of colors to extract
     * @return ref sections
     */
    private List<ColorPicker.Section> getRefSections(List<SectionSet> sectionSets, int maxNum) {
        List<ColorPicker.Section> refSections = new ArrayList<>();
        if (sectionSets == null) {
            return refSections;
        }
        int sectionNum = 0;
        for (SectionSet set : sectionSets) {
            int size = set.getSections().size();
            if (sectionNum < size) {
                sectionNum = size;
            }
        }
        int index = 0;
        // Round-robin: the first section of every set, then the second of each, and so on until
        // maxNum are taken. Sets shorter than row i are skipped.
        while (index < maxNum) {
            for (int i = 0; i < sectionNum && index < maxNum; i++) {
                for (int j = 0; j < sectionSets.size() && index < maxNum; j++) {
                    addRefSection(sectionSets.get(j).getSections(), refSections, i);
                    index = refSections.size();
                }
            }
        }

        return refSections;
    }

    private void addRefSection(List<ColorPicker.Section> sectionList,
                               List<ColorPicker.Section> refSections, int i) {
        if (i >= sectionList.size()) {
            return;
        }
        refSections.add(sectionList.get(i));
    }

    /**
     * Post-processing of extracted colors, appropriate brightness increase, color filling
     */
    private void increaseLum(int[] colorArr) {
        for (int i = 0; i < colorArr.length; i++) {
            int r = Color.red(colorArr[i]);
            int g = Color.green(colorArr[i]);
            int b = Color.blue(colorArr[i]);
            // Hue ratios are kept. A brightest channel at or above 0.7 * 255 is pushed to 255, and
            // darker colors are scaled by 1/0.7. Example: (200,100,50) becomes (255,127,63), and
            // (70,35,0) becomes (100,50,0).
            float maxChannel = Math.max(Math.max(Math.max(r, g), b) / (float) MAX_CHANNEL, COLOR_SCALE);
            colorArr[i] = Color.rgb((int) (r / maxChannel), (int) (g / maxChannel), (int) (b / maxChannel));
        }
    }

}
