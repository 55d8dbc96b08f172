package com.hihonor.aod.algorithm.graphicsaod;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour sections of one colour type. Its first section, once sorted, stands for the set.
 */
class SectionSet {
    private final ColorType mColorType;

    private final List<ColorPicker.Section> mSections = new ArrayList<>();

    SectionSet(ColorPicker.Section section) {
        mColorType = section.colorType;
        mSections.add(section);
    }

    /**
     * Add the section if it has the set's colour type.
     *
     * @param section section
     * @return true if added
     */
    boolean addSection(ColorPicker.Section section) {
        if (section.colorType != mColorType) {
            return false;
        }
        mSections.add(section);
        return true;
    }

    List<ColorPicker.Section> getSections() {
        return mSections;
    }

    /**
     * Pixel count of all sections.
     *
     * @return count
     */
    int getNum() {
        int num = 0;
        for (ColorPicker.Section section : mSections) {
            num += section.num;
        }
        return num;
    }

    /**
     * White and gray sets are grayish.
     *
     * @return true for a neutral set
     */
    boolean isGray() {
        return mColorType == ColorType.GRAY || mColorType == ColorType.WHITE;
    }

    int getH() {
        return mSections.get(0).getH();
    }
}
