package com.hihonor.uikit.hniconvectordrawable.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Stand-in for the widget kit's HnIconVectorDrawable: an icon built of layers, each of which can
 * be tinted and faded on its own. A drawable resource gets one by naming this class as its root
 * tag, with the layers as LayerDrawable {@code <item>}s (index 0 first).
 */
public class HnIconVectorDrawable extends LayerDrawable {
    public HnIconVectorDrawable() {
        super(new Drawable[0]);
    }

    /**
     * Tints one layer.
     *
     * @param color tint colour
     * @param layerIndex index of the layer; an index with no layer is ignored
     */
    public void setLayerColor(int color, int layerIndex) {
        if (layerIndex >= 0 && layerIndex < getNumberOfLayers()) {
            getDrawable(layerIndex).mutate().setTint(color);
        }
    }

    /**
     * Sets one layer's alpha.
     *
     * @param alpha 0 (clear) to 1 (opaque)
     * @param layerIndex index of the layer; an index with no layer is ignored
     */
    public void setLayerAlpha(float alpha, int layerIndex) {
        if (layerIndex >= 0 && layerIndex < getNumberOfLayers()) {
            getDrawable(layerIndex).mutate().setAlpha(Math.round(alpha * 255));
        }
    }

    /**
     * No shared state, so the resource cache never hands out a plain LayerDrawable copy in place
     * of this class.
     */
    @Override
    public ConstantState getConstantState() {
        return null;
    }
}
