package com.hihonor.android.view;

/**
 * Stand-in for the vendor's blur parameters of a view; ViewEx applies them.
 */
public class HnBlurParametersEx {
    /**
     * What the blur applies to.
     */
    public enum BlurMode {
        TextBlur
    }

    public BlurMode blurMode;

    /** Blur radii in pixels; 0 turns the blur off. */
    public float radiusX;

    public float radiusY;

    /** Colour saturation of the blurred result; 1 keeps the colours. */
    public float saturation = 1f;
}
