package com.hihonor.android.hwcolorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's colour picker. It samples a 25 x 25 grid (625 pixels) of the bitmap
 * or of an area of it, merges the samples into colour groups (4 bits per channel) and reports
 * the three largest groups, the dominant dark and light colours, and a widget (text) colour and
 * shadow colour that read on the picture.
 */
public class HwColorPicker {
    private static final int GRID = 25;

    private static final float LIGHT_LUMINANCE = 0.5f;

    private static final float SIMPLE_SHARE = 0.85f;

    /** Picture states. */
    public static final int STATE_DARK = 0;

    public static final int STATE_LIGHT = 1;

    public static final int STATE_COMPLEX = 2;

    private HwColorPicker() {
    }

    /**
     * The values a PickedColor holds.
     */
    public enum ResultType {
        Domain, DomainDarkC, DomainLight, Widget, Shadow, State,
        MergedRgb1, MergedRgb2, MergedRgb3, MergedNum1, MergedNum2, MergedNum3
    }

    /**
     * The kind of caller; every kind gets the same analysis here.
     */
    public enum ClientType {
        Default, Extend
    }

    /**
     * The colours picked from one picture.
     */
    public static class PickedColor {
        private final Map<ResultType, Integer> mValues = new EnumMap<>(ResultType.class);

        PickedColor() {
            for (ResultType type : ResultType.values()) {
                mValues.put(type, 0);
            }
        }

        public int get(ResultType type) {
            return mValues.get(type);
        }

        void set(ResultType type, int value) {
            mValues.put(type, value);
        }

        public int getDomainColor() {
            return get(ResultType.Domain);
        }

        public int getWidgetColor() {
            return get(ResultType.Widget);
        }

        public int getShadowColor() {
            return get(ResultType.Shadow);
        }

        /**
         * STATE_DARK, STATE_LIGHT, or STATE_COMPLEX when the three largest groups cover less than
         * 85% of the picture.
         */
        public int getState() {
            return get(ResultType.State);
        }
    }

    public static boolean isEnable() {
        return true;
    }

    public static PickedColor processBitmap(Bitmap bitmap) {
        return processBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    }

    public static PickedColor processBitmap(Bitmap bitmap, ClientType clientType) {
        return processBitmap(bitmap);
    }

    public static PickedColor processBitmap(Bitmap bitmap, Rect area) {
        Rect rect = new Rect(area);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return new PickedColor();
        }
        Map<Integer, Group> groups = new HashMap<>();
        for (int row = 0; row < GRID; row++) {
            int y = rect.top + (2 * row + 1) * rect.height() / (2 * GRID);
            for (int col = 0; col < GRID; col++) {
                int x = rect.left + (2 * col + 1) * rect.width() / (2 * GRID);
                int pixel = bitmap.getPixel(x, y);
                int key = ((Color.red(pixel) >> 4) << 8) | ((Color.green(pixel) >> 4) << 4)
                        | (Color.blue(pixel) >> 4);
                Group group = groups.get(key);
                if (group == null) {
                    group = new Group();
                    groups.put(key, group);
                }
                group.add(pixel);
            }
        }
        List<Group> sorted = new ArrayList<>(groups.values());
        Collections.sort(sorted, (a, b) -> Integer.compare(b.mCount, a.mCount));
        return describe(sorted);
    }

    private static PickedColor describe(List<Group> sorted) {
        PickedColor picked = new PickedColor();
        ResultType[] rgbs = {ResultType.MergedRgb1, ResultType.MergedRgb2, ResultType.MergedRgb3};
        ResultType[] nums = {ResultType.MergedNum1, ResultType.MergedNum2, ResultType.MergedNum3};
        int topCount = 0;
        for (int i = 0; i < rgbs.length && i < sorted.size(); i++) {
            picked.set(rgbs[i], sorted.get(i).color());
            picked.set(nums[i], sorted.get(i).mCount);
            topCount += sorted.get(i).mCount;
        }
        int domain = sorted.get(0).color();
        picked.set(ResultType.Domain, domain);
        picked.set(ResultType.DomainDarkC, domain);
        picked.set(ResultType.DomainLight, domain);
        for (int i = sorted.size() - 1; i >= 0; i--) {
            int color = sorted.get(i).color();
            picked.set(Color.luminance(color) < LIGHT_LUMINANCE
                    ? ResultType.DomainDarkC : ResultType.DomainLight, color);
        }
        boolean isLight = Color.luminance(domain) >= LIGHT_LUMINANCE;
        picked.set(ResultType.Widget, isLight ? Color.BLACK : Color.WHITE);
        picked.set(ResultType.Shadow, isLight ? 0x33FFFFFF : 0x33000000);
        int state = isLight ? STATE_LIGHT : STATE_DARK;
        if (topCount < SIMPLE_SHARE * GRID * GRID) {
            state = STATE_COMPLEX;
        }
        picked.set(ResultType.State, state);
        return picked;
    }

    /**
     * Samples of one colour group and their sums for the mean colour.
     */
    private static final class Group {
        private int mCount;

        private long mRed;

        private long mGreen;

        private long mBlue;

        void add(int pixel) {
            mCount++;
            mRed += Color.red(pixel);
            mGreen += Color.green(pixel);
            mBlue += Color.blue(pixel);
        }

        int color() {
            return Color.rgb((int) (mRed / mCount), (int) (mGreen / mCount),
                    (int) (mBlue / mCount));
        }
    }
}
