package com.hihonor.aod.algorithm.graphicsaod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.Size;

import com.hihonor.aod.algorithm.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handwriting signature: the glyphs of a line are joined where their ink starts and ends (the
 * inner x ranges), so the letters run together like handwriting. The text takes the gradient of
 * all colours but the last, the last colour is its shadow, and the decoration is drawn under the
 * last line from its baseline.
 */
public class HandWritingSignatureAod extends SignatureAod {
    private static final float[] FULL_X_RANGE = {0f, 1f};

    /**
     * The shadow is offset right and down by this share of the glyph height.
     */
    private static final float SHADOW_OFFSET_SCALE = 0.04f;

    /**
     * A line is cut and ends in an ellipsis when fitting it into the image would make the glyphs
     * lower than this share of the image height.
     */
    private static final float MIN_CHAR_HEIGHT_SCALE = 0.2f;

    /**
     * The decoration is this share of the line height high, and at most as wide as the text.
     */
    private static final float DECORATION_HEIGHT_SCALE = 0.5f;

    private int[] mColors;

    private List<float[][]> mAllCharInnerXrangeScale;

    private float mBaseLineScale;

    private int mDecorationResId;

    private int mEllipsisCharResId;

    private float[] mEllipsisXrangeScale;

    public HandWritingSignatureAod(SignatureAodParameters parameters, Context context, Size maxSize,
                                   int actualMaxHeight, List<int[]> allCharAscii) {
        super(context, maxSize, actualMaxHeight, allCharAscii);
        if (parameters == null) {
            return;
        }
        mAllCharResId = parameters.getAllCharResId();
        mColors = parameters.getColors();
        mLineSpacingScale = parameters.getLineSpacingScale();
        mAllCharInnerXrangeScale = parameters.getAllCharInnerXrangeScale();
        mBaseLineScale = parameters.getBaseLineScale();
        mDecorationResId = parameters.getDecorationResId();
        mEllipsisCharResId = parameters.getEllipsisCharResId();
        mEllipsisXrangeScale = parameters.getEllipsisXrangeScale();
        convertCharResIdsToCharBitmaps();
    }

    @Override
    public Bitmap createAod() {
        // Returns null when the character resources could not be parsed.
        if (!mParseResState || mAllCharBitmap.isEmpty()) {
            return null;
        }
        int lineHeight = mAllCharBitmap.get(0)[0].getHeight();
        int maxLineWidth = (int) (mMaxSize.getWidth() * lineHeight
                / (Math.max(1, mActualMaxHeight) * MIN_CHAR_HEIGHT_SCALE));
        List<Bitmap> lines = new ArrayList<>();
        for (int index = 0; index < mAllCharBitmap.size(); index++) {
            lines.add(createOneLineBitmap(mAllCharBitmap.get(index), mAllCharInnerXrangeScale.get(index),
                    lineHeight, maxLineWidth));
        }

        int lineStep = (int) (lineHeight * (1 + mLineSpacingScale));
        int width = 0;
        for (Bitmap line : lines) {
            width = Math.max(width, line.getWidth());
        }
        int lastLineTop = lineStep * (lines.size() - 1);
        int height = lastLineTop + lineHeight;

        // The decoration starts at the last line's baseline and may reach below the text.
        Bitmap decoration = Utils.getBitmapFromResId(mContext, mDecorationResId);
        int decorationTop = lastLineTop + (int) (lineHeight * mBaseLineScale);
        if (decoration != null) {
            decoration = Utils.scaleBitmap(decoration, Math.min(lineHeight * DECORATION_HEIGHT_SCALE
                    / decoration.getHeight(), (float) width / decoration.getWidth()));
            height = Math.max(height, decorationTop + decoration.getHeight());
        }

        Bitmap text = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(text);
        int top = 0;
        for (Bitmap line : lines) {
            canvas.drawBitmap(line, (width - line.getWidth()) / 2f, top, mCommonPaint);
            top += lineStep;
        }
        if (decoration != null) {
            canvas.drawBitmap(decoration, (width - decoration.getWidth()) / 2f, decorationTop, mCommonPaint);
        }
        return Utils.matchMaxSize(colorWithShadow(text, lineHeight), mMaxSize.getWidth(), mActualMaxHeight);
    }

    /**
     * Every colour but the last makes the gradient, from the top-right to the bottom-left corner;
     * the last is the shadow. A single colour recolours the text and casts no shadow.
     */
    private Bitmap colorWithShadow(Bitmap text, int lineHeight) {
        if (mColors.length < 2) {
            Utils.changeBitmapColor(text, mColors[0]);
            return text;
        }
        int offset = Math.max(1, (int) (lineHeight * SHADOW_OFFSET_SCALE));
        Bitmap shadow = text.copy(Bitmap.Config.ARGB_8888, true);
        Utils.changeBitmapColor(shadow, mColors[mColors.length - 1]);
        int[] textColors = Arrays.copyOf(mColors, mColors.length - 1);
        if (textColors.length > 1) {
            Utils.gradientBitmap(text, new LinearGradient(text.getWidth(), 0, 0, text.getHeight(),
                    textColors, null, Shader.TileMode.REPEAT));
        } else {
            Utils.changeBitmapColor(text, textColors[0]);
        }
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth() + offset, text.getHeight() + offset,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(shadow, offset, offset, mCommonPaint);
        canvas.drawBitmap(text, 0, 0, mCommonPaint);
        return bitmap;
    }

    /**
     * Each glyph is drawn so that its ink starts where the previous glyph's ink ends. A line
     * wider than maxLineWidth loses its last glyphs and ends in the ellipsis.
     */
    private Bitmap createOneLineBitmap(Bitmap[] glyphs, float[][] xRanges, int lineHeight, int maxLineWidth) {
        List<Bitmap> lineGlyphs = new ArrayList<>(Arrays.asList(glyphs));
        List<float[]> lineRanges = new ArrayList<>();
        for (float[] range : xRanges) {
            lineRanges.add(range != null ? range : FULL_X_RANGE);
        }
        if (computeLineWidth(lineGlyphs, lineRanges) > maxLineWidth) {
            Bitmap ellipsis = Utils.getBitmapFromResId(mContext, mEllipsisCharResId);
            if (ellipsis != null) {
                float[] ellipsisRange = mEllipsisXrangeScale != null ? mEllipsisXrangeScale : FULL_X_RANGE;
                lineGlyphs.add(ellipsis);
                lineRanges.add(ellipsisRange);
                while (lineGlyphs.size() > 2 && computeLineWidth(lineGlyphs, lineRanges) > maxLineWidth) {
                    lineGlyphs.remove(lineGlyphs.size() - 2);
                    lineRanges.remove(lineRanges.size() - 2);
                }
            }
        }

        int width = computeLineWidth(lineGlyphs, lineRanges);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), lineHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float pen = lineRanges.get(0)[0] * lineGlyphs.get(0).getWidth();
        for (int index = 0; index < lineGlyphs.size(); index++) {
            Bitmap glyph = lineGlyphs.get(index);
            float[] range = lineRanges.get(index);
            float left = pen - range[0] * glyph.getWidth();
            canvas.drawBitmap(glyph, left, 0, mCommonPaint);
            pen += (range[1] - range[0]) * glyph.getWidth();
        }
        return bitmap;
    }

    private int computeLineWidth(List<Bitmap> glyphs, List<float[]> ranges) {
        float pen = ranges.get(0)[0] * glyphs.get(0).getWidth();
        float right = 0;
        for (int index = 0; index < glyphs.size(); index++) {
            float[] range = ranges.get(index);
            int glyphWidth = glyphs.get(index).getWidth();
            right = Math.max(right, pen + (1 - range[0]) * glyphWidth);
            pen += (range[1] - range[0]) * glyphWidth;
        }
        return (int) Math.ceil(right);
    }
}
