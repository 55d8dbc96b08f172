/*
 * Gives a colour to every graphics element whose colour is still 0. It counts those elements, asks
 * ColorMatcher for that many colours taken from the bitmap, then lets each element pick one of
 * them by its colour index. Elements that already have a non-zero colour are left as they are.
 */
package com.hihonor.aod.algorithm.graphicsaod;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class SmartColorGraphicsAod extends GraphicsAod {

    public SmartColorGraphicsAod(Context context, int actualMaxHeight,
            List<GraphicsElement> graphicsElements) {
        super(context, actualMaxHeight, graphicsElements);
    }

    @Override
    public void computeElementsColor(Bitmap maxSizeBitmap) {
        final int n = mGraphicsElements.size();
        int k = 0;
        for (int i = 0; i < n; i++) {
            if (mGraphicsElements.get(i).getColor() == 0) {
                k++;
            }
        }
        int[] colors = new ColorMatcher().computeColorsMatched(maxSizeBitmap, k);
        for (int i = 0; i < n; i++) {
            if (mGraphicsElements.get(i).getColor() == 0) {
                int colorIndex = mGraphicsElements.get(i).getColorIndex();
                colorIndex = (colorIndex < 0) ? 0 : colorIndex;
                // Clamps the index into the returned array; with three colours, an index of 5
                // becomes 2 and an index of -1 becomes 0.
                colorIndex = (colorIndex > colors.length - 1) ? colors.length - 1 : colorIndex;
                mGraphicsElements.get(i).setColor(colors[colorIndex]);
            }
        }
    }
}
