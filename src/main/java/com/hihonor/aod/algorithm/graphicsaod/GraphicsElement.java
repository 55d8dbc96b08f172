package com.hihonor.aod.algorithm.graphicsaod;

/**
 * One shape of an art-style picture: its drawable, its drawing order and the colour it is
 * painted with. A colour of 0 asks for a colour taken from the wallpaper; colorIndex then picks
 * which of the matched colours it gets.
 */
public class GraphicsElement {
    private final int mResId;

    private final int mIndex;

    private final int mColorIndex;

    private int mColor;

    private int mUpLayerColor;

    /**
     * Constructor.
     *
     * @param resId drawable of the shape, drawn over the whole picture
     * @param index drawing order, lower first
     * @param colorIndex index into the colours matched from the wallpaper
     */
    public GraphicsElement(int resId, int index, int colorIndex) {
        mResId = resId;
        mIndex = index;
        mColorIndex = colorIndex;
    }

    int getResId() {
        return mResId;
    }

    int getIndex() {
        return mIndex;
    }

    public int getColorIndex() {
        return mColorIndex;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    int getUpLayerColor() {
        return mUpLayerColor;
    }

    /**
     * Colour of the upper layer of a shape drawn as a layer list; 0 leaves that layer as drawn.
     *
     * @param upLayerColor colour
     */
    public void setUpLayerColor(int upLayerColor) {
        mUpLayerColor = upLayerColor;
    }
}
