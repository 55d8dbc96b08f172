package com.hihonor.aod.algorithm.graphicsaod;

import android.graphics.Bitmap;
import android.text.Layout;

/**
 * A module of a dynamic layout, or the parent holding the modules, placed by constraints in the
 * manner of a constraint layout. A constraint names the id of a sibling or of the parent; 0 means
 * no constraint. A width or height of 0 and a position of -1 mean not yet computed. Clones are
 * deep, so every task can fill in its own copy of a template.
 */
class AodLayout implements Cloneable {
    /**
     * Id of the parent layout.
     */
    static final int PARENT = 1;

    private final int mId;

    private int mLeftToLeftOf;

    private int mRightToRightOf;

    private int mLeftToRightOf;

    private int mRightToLeftOf;

    private int mTopToTopOf;

    private int mBottomToBottomOf;

    private int mTopToBottomOf;

    private int mBottomToTopOf;

    private int mMarginLeft;

    private int mMarginTop;

    private int mMarginRight;

    private int mMarginBottom;

    private float mPreTextSize;

    private float mTextSizeScale = 1.0f;

    private int mWeight;

    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;

    private int mWidth;

    private int mHeight;

    private int mX = -1;

    private int mY = -1;

    private Bitmap mTextBitmap;

    private AodLayout[] mChildAodLayouts = new AodLayout[0];

    /**
     * A parent layout.
     *
     * @param childAodLayouts its modules
     */
    AodLayout(AodLayout... childAodLayouts) {
        mId = PARENT;
        mChildAodLayouts = childAodLayouts;
    }

    /**
     * A module.
     *
     * @param id id, above PARENT
     * @param preTextSize template text size
     * @param weight font weight
     * @param alignment text alignment
     */
    AodLayout(int id, float preTextSize, int weight, Layout.Alignment alignment) {
        mId = id;
        mPreTextSize = preTextSize;
        mWeight = weight;
        mAlignment = alignment;
    }

    /**
     * Horizontal constraints: left to left of, right to right of, left to right of, right to
     * left of.
     *
     * @return this
     */
    AodLayout horizontal(int leftToLeftOf, int rightToRightOf, int leftToRightOf, int rightToLeftOf) {
        mLeftToLeftOf = leftToLeftOf;
        mRightToRightOf = rightToRightOf;
        mLeftToRightOf = leftToRightOf;
        mRightToLeftOf = rightToLeftOf;
        return this;
    }

    /**
     * Vertical constraints: top to top of, bottom to bottom of, top to bottom of, bottom to top
     * of.
     *
     * @return this
     */
    AodLayout vertical(int topToTopOf, int bottomToBottomOf, int topToBottomOf, int bottomToTopOf) {
        mTopToTopOf = topToTopOf;
        mBottomToBottomOf = bottomToBottomOf;
        mTopToBottomOf = topToBottomOf;
        mBottomToTopOf = bottomToTopOf;
        return this;
    }

    /**
     * Margins left, top, right, bottom.
     *
     * @return this
     */
    AodLayout margins(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
        return this;
    }

    /**
     * The module with the id, or null.
     *
     * @param id id
     * @return module
     */
    AodLayout findChildAodLayoutById(int id) {
        for (AodLayout child : mChildAodLayouts) {
            if (child.mId == id) {
                return child;
            }
        }
        return null;
    }

    /**
     * Take the size of the text bitmap.
     */
    void setBitmapSizeToLayout() {
        mWidth = mTextBitmap.getWidth();
        mHeight = mTextBitmap.getHeight();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AodLayout copy = (AodLayout) super.clone();
        copy.mChildAodLayouts = new AodLayout[mChildAodLayouts.length];
        for (int i = 0; i < mChildAodLayouts.length; i++) {
            copy.mChildAodLayouts[i] = (AodLayout) mChildAodLayouts[i].clone();
        }
        return copy;
    }

    int getId() {
        return mId;
    }

    int getLeftToLeftOf() {
        return mLeftToLeftOf;
    }

    int getRightToRightOf() {
        return mRightToRightOf;
    }

    int getLeftToRightOf() {
        return mLeftToRightOf;
    }

    int getRightToLeftOf() {
        return mRightToLeftOf;
    }

    int getTopToTopOf() {
        return mTopToTopOf;
    }

    int getBottomToBottomOf() {
        return mBottomToBottomOf;
    }

    int getTopToBottomOf() {
        return mTopToBottomOf;
    }

    int getBottomToTopOf() {
        return mBottomToTopOf;
    }

    int getMarginLeft() {
        return mMarginLeft;
    }

    int getMarginTop() {
        return mMarginTop;
    }

    int getMarginRight() {
        return mMarginRight;
    }

    int getMarginBottom() {
        return mMarginBottom;
    }

    float getPreTextSize() {
        return mPreTextSize;
    }

    float getTextSizeScale() {
        return mTextSizeScale;
    }

    void setTextSizeScale(float textSizeScale) {
        mTextSizeScale = textSizeScale;
    }

    int getWeight() {
        return mWeight;
    }

    Layout.Alignment getAlignment() {
        return mAlignment;
    }

    int getWidth() {
        return mWidth;
    }

    void setWidth(int width) {
        mWidth = width;
    }

    int getHeight() {
        return mHeight;
    }

    void setHeight(int height) {
        mHeight = height;
    }

    int getX() {
        return mX;
    }

    void setX(int x) {
        mX = x;
    }

    int getY() {
        return mY;
    }

    void setY(int y) {
        mY = y;
    }

    Bitmap getTextBitmap() {
        return mTextBitmap;
    }

    void setTextBitmap(Bitmap textBitmap) {
        mTextBitmap = textBitmap;
    }

    AodLayout[] getChildAodLayouts() {
        return mChildAodLayouts;
    }
}
