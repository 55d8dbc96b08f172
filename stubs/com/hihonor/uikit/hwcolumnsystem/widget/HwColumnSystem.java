package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the widget kit's HwColumnSystem: the responsive column grid over the screen
 * width (Material layout grid: under 600 dp 4 columns with 16 dp margins and gutters, under
 * 840 dp 8 columns, else 12, both with 24 dp margins and gutters).
 */
public class HwColumnSystem {
    private final int mColumnCount;

    private final float mGutter;

    private final float mColumnWidth;

    /**
     * @param context context whose display width the grid spans
     * @param columnType the kit's column type; the stand-in has the one grid above
     */
    public HwColumnSystem(Context context, int columnType) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        float spacingDp = widthDp < 600 ? 16 : 24;
        mColumnCount = widthDp < 600 ? 4 : (widthDp < 840 ? 8 : 12);
        mGutter = spacingDp * metrics.density;
        float margin = spacingDp * metrics.density;
        mColumnWidth = (metrics.widthPixels - 2 * margin - (mColumnCount - 1) * mGutter) / mColumnCount;
    }

    /**
     * Width spanned by some columns and the gutters between them.
     *
     * @param count number of columns, at most the grid's
     * @return width in px
     */
    public float getColumnWidth(int count) {
        int columns = Math.max(1, Math.min(count, mColumnCount));
        return columns * mColumnWidth + (columns - 1) * mGutter;
    }

    /**
     * @return gutter between two columns, in px
     */
    public int getGutter() {
        return Math.round(mGutter);
    }
}
