package com.hihonor.android.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;

/**
 * Stand-in for the vendor's View extensions: the blur is an android RenderEffect.
 */
public class ViewEx {
    private ViewEx() {
    }

    /**
     * Blurs the view with the given radii and saturation; radii of 0 remove the blur.
     */
    public static void setHnBlurParameters(View view, HnBlurParametersEx params) {
        if (params == null || (params.radiusX <= 0f && params.radiusY <= 0f)) {
            view.setRenderEffect(null);
            return;
        }
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(params.saturation);
        RenderEffect blur = RenderEffect.createBlurEffect(params.radiusX, params.radiusY,
                Shader.TileMode.CLAMP);
        view.setRenderEffect(RenderEffect.createChainEffect(
                RenderEffect.createColorFilterEffect(new ColorMatrixColorFilter(saturation)), blur));
    }
}
