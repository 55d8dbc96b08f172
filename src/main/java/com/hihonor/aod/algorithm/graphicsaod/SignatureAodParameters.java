package com.hihonor.aod.algorithm.graphicsaod;

import java.util.List;

/**
 * Holds the inputs for drawing a signature image and is created through Builder. The getters
 * return the stored lists and arrays themselves, not copies.
 */
public class SignatureAodParameters {

    //Builder variables
    private List<int[]> mAllCharResId;

    private float mLineSpacingScale;

    private int[] mColors;

    private int mBackgroundDecorationResId;

    private int[] mCornerDecorationResIds;

    private List<int[]> mAllStrokeResId;

    private List<int[]> mAllBackgroundResId;

    private List<float[][]> mAllCharInnerXrangeScale;

    private float mBaseLineScale;

    private int mDecorationResId;

    private int mEllipsisCharResId;

    private int mEllipsisStrokeResId;

    private int mEllipsisBackgroundResId;

    private float[] mEllipsisXrangeScale;

    /**
     * Copies references only. Every object built from one builder shares that builder's lists and
     * arrays.
     */
    private SignatureAodParameters(Builder builder) {
        mAllCharResId = builder.mAllCharResId;
        mLineSpacingScale = builder.mLineSpacingScale;
        mColors = builder.mColors;
        mBackgroundDecorationResId = builder.mBackgroundDecorationResId;
        mCornerDecorationResIds = builder.mCornerDecorationResIds;
        mAllStrokeResId = builder.mAllStrokeResId;
        mAllBackgroundResId = builder.mAllBackgroundResId;
        mAllCharInnerXrangeScale = builder.mAllCharInnerXrangeScale;
        mBaseLineScale = builder.mBaseLineScale;
        mDecorationResId = builder.mDecorationResId;
        mEllipsisCharResId = builder.mEllipsisCharResId;
        mEllipsisStrokeResId = builder.mEllipsisStrokeResId;
        mEllipsisBackgroundResId = builder.mEllipsisBackgroundResId;
        mEllipsisXrangeScale = builder.mEllipsisXrangeScale;
    }

    List<int[]> getAllCharResId() {
        return mAllCharResId;
    }

    float getLineSpacingScale() {
        return mLineSpacingScale;
    }

    int[] getColors() {
        return mColors;
    }

    int getBackgroundDecorationResId() {
        return mBackgroundDecorationResId;
    }

    int[] getCornerDecorationResIds() {
        return mCornerDecorationResIds;
    }

    List<int[]> getAllStrokeResId() {
        return mAllStrokeResId;
    }

    List<int[]> getAllBackgroundResId() {
        return mAllBackgroundResId;
    }

    List<float[][]> getAllCharInnerXrangeScale() {
        return mAllCharInnerXrangeScale;
    }

    float getBaseLineScale() {
        return mBaseLineScale;
    }

    int getDecorationResId() {
        return mDecorationResId;
    }

    int getEllipsisCharResId() {
        return mEllipsisCharResId;
    }

    int getEllipsisStrokeResId() {
        return mEllipsisStrokeResId;
    }

    int getEllipsisBackgroundResId() {
        return mEllipsisBackgroundResId;
    }

    float[] getEllipsisXrangeScale() {
        return mEllipsisXrangeScale;
    }

    /**
     * Resource ids that are never set stay 0, and scales stay 0.0f.
     */
    public static class Builder {

        private List<int[]> mAllCharResId;

        private float mLineSpacingScale;

        private int[] mColors;

        private int mBackgroundDecorationResId;

        private int[] mCornerDecorationResIds;

        private List<int[]> mAllStrokeResId;

        private List<int[]> mAllBackgroundResId;

        private List<float[][]> mAllCharInnerXrangeScale;

        private float mBaseLineScale;

        private int mDecorationResId;

        private int mEllipsisCharResId;

        private int mEllipsisStrokeResId;

        private int mEllipsisBackgroundResId;

        private float[] mEllipsisXrangeScale;

        /**
         * builder constructor
         * REQUIRED
         * @param allCharResId All resource ID of the character
         * @param lineSpacingScale the line spacing scale
         * @param colors the colors
         */
        public Builder(List<int[]> allCharResId, float lineSpacingScale, int[] colors) {
            // If either argument is null, all three fields stay unset, including the line spacing
            // scale.
            if (allCharResId == null || colors == null) {
                return;
            }
            // The list is stored by reference, so later changes to the caller's list show up in
            // the built object.
            mAllCharResId = allCharResId;
            mLineSpacingScale = lineSpacingScale;
            // Cloned so that edits the caller makes after this call do not reach the builder.
            mColors = colors.clone();
        }

        /**
         * set backgroud decoration resource ID
         * @param bgDecorationResId resource ID
         * @return builder
         */
        public Builder setBackgroundDecorationResId(int bgDecorationResId) {
            mBackgroundDecorationResId = bgDecorationResId;
            return this;
        }

        /**
         * set all corner decoration resource IDs
         * @param cornerDecorationResIds resource IDs
         * @return builder
         */
        public Builder setCornerDecorationResIds(int[] cornerDecorationResIds) {
            // A null argument keeps any ids set earlier instead of clearing them.
            if (cornerDecorationResIds != null) {
                mCornerDecorationResIds =  cornerDecorationResIds.clone();
            }
            return this;
        }

        /**
         * set all the stroke resource ID
         * @param allStrokeResId all stroke resource ID
         * @return builder
         */
        public Builder setAllStrokeResId(List<int[]> allStrokeResId) {
            // Stored by reference, like the character ids.
            mAllStrokeResId = allStrokeResId;
            return this;
        }

        /**
         * set all the background resource ID
         * @param allBackgroundResId all background resource ID
         * @return builder
         */
        public Builder setAllBackgroundResId(List<int[]> allBackgroundResId) {
            // Stored by reference, like the character ids.
            mAllBackgroundResId = allBackgroundResId;
            return this;
        }

        /**
         * set the inner x range scales of all characters
         * @param allCharInnerXrangeScale inner x range scales
         * @return builder
         */
        public Builder setAllCharInnerXrangeScale(List<float[][]> allCharInnerXrangeScale) {
            // Stored by reference, so the caller must not change the list after building.
            mAllCharInnerXrangeScale = allCharInnerXrangeScale;
            return this;
        }

        /**
         * set the baseline ratio
         * @param baseLineScale the baseline scale
         * @return builder
         */
        public Builder setBaseLineScale(float baseLineScale) {
            mBaseLineScale = baseLineScale;
            return this;
        }

        /**
         * set decoration resource ID
         * @param decorationResId decoration resource ID
         * @return builder
         */
        public Builder setDecorationResId(int decorationResId) {
            mDecorationResId = decorationResId;
            return this;
        }

        /**
         * set the resource ID of ellipsis character
         * @param ellipsisCharResId resource ID
         * @return builder
         */
        public Builder setEllipsisCharResId(int ellipsisCharResId) {
            mEllipsisCharResId = ellipsisCharResId;
            return this;
        }

        /**
         * set the resource ID of ellipsis stroke
         * @param ellipsisStrokeResId resource ID
         * @return builder
         */
        public Builder setEllipsisStrokeResId(int ellipsisStrokeResId) {
            mEllipsisStrokeResId = ellipsisStrokeResId;
            return this;
        }

        /**
         * set the resource ID of ellipsis background
         * @param ellipsisBackgroundResId resource ID
         * @return builder
         */
        public Builder setEllipsisBackgroudResId(int ellipsisBackgroundResId) {
            mEllipsisBackgroundResId = ellipsisBackgroundResId;
            return this;
        }

        /**
         * set the x range scale of the ellipsis
         * @param ellipsisXrangeScale x range scale
         * @return builder
         */
        public Builder setEllipsisXrangeScale(float[] ellipsisXrangeScale) {
            // A null argument keeps any scale set earlier instead of clearing it.
            if (ellipsisXrangeScale != null) {
                mEllipsisXrangeScale = ellipsisXrangeScale.clone();
            }
            return this;
        }

        /**
         * bulid SignatureAodParameters
         * @return SignatureAodParameters
         */
        public SignatureAodParameters build() {
            // Can be called more than once. Each result shares the builder's current lists and
            // arrays.
            return new SignatureAodParameters(this);
        }
    }
}
