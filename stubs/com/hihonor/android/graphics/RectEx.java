package com.hihonor.android.graphics;

import android.graphics.Rect;

/**
 * Stand-in for the vendor's Rect helper: forwards to the hidden Rect.scale.
 */
public class RectEx {
    private RectEx() {
    }

    public static void scale(Rect rect, float scale) {
        rect.scale(scale);
    }
}
