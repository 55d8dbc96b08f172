package com.hihonor.aod.algorithm.graphicsaod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Size;

import com.hihonor.aod.algorithm.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Graffiti signature: every glyph has three layers, the background under it, the glyph itself
 * painted with the gradient of the colours, and the stroke over it. The negative line spacing
 * lets the lines overlap.
 */
public class GraffitiSignatureAod extends SignatureAod {
    /**
     * A line is cut and ends in an ellipsis when fitting it into the image would make the glyphs
     * lower than this share of the image height.
     */
    private static final float MIN_CHAR_HEIGHT_SCALE = 0.2f;

    private int[] mColors;

    private List<Bitmap[]> mAllStrokeBitmap = new ArrayList<>();

    private List<Bitmap[]> mAllBackgroundBitmap = new ArrayList<>();

    private int mEllipsisCharResId;

    private int mEllipsisStrokeResId;

    private int mEllipsisBackgroundResId;

    public GraffitiSignatureAod(SignatureAodParameters parameters, Context context, Size maxSize,
                                int actualMaxHeight, List<int[]> allCharAscii) {
        super(context, maxSize, actualMaxHeight, allCharAscii);
        if (parameters == null) {
            return;
        }
        mAllCharResId = parameters.getAllCharResId();
        mColors = parameters.getColors();
        mLineSpacingScale = parameters.getLineSpacingScale();
        mEllipsisCharResId = parameters.getEllipsisCharResId();
        mEllipsisStrokeResId = parameters.getEllipsisStrokeResId();
        mEllipsisBackgroundResId = parameters.getEllipsisBackgroundResId();
        convertCharResIdsToCharBitmaps();
        if (mParseResState) {
            // A layer that fails to load is left out; the glyphs still make the signature.
            for (int i = 0; i < mAllCharBitmap.size(); i++) {
                mAllStrokeBitmap.add(getBitmapsFromResIds(parameters.getAllStrokeResId().get(i)));
                mAllBackgroundBitmap.add(getBitmapsFromResIds(parameters.getAllBackgroundResId().get(i)));
            }
        }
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
        List<Bitmap[][]> lines = new ArrayList<>();
        int width = 0;
        for (int index = 0; index < mAllCharBitmap.size(); index++) {
            Bitmap[][] layers = fitLine(new Bitmap[][]{mAllBackgroundBitmap.get(index), mAllCharBitmap.get(index),
                mAllStrokeBitmap.get(index)}, maxLineWidth);
            lines.add(layers);
            width = Math.max(width, computeLineWidth(layers[1]));
        }
        int lineStep = Math.max(1, (int) (lineHeight * (1 + mLineSpacingScale)));
        int height = lineStep * (lines.size() - 1) + lineHeight;

        // One bitmap per layer, so the glyphs of every line lie over all backgrounds and under
        // all strokes where the lines overlap.
        Bitmap[] layerBitmaps = new Bitmap[3];
        for (int layer = 0; layer < layerBitmaps.length; layer++) {
            layerBitmaps[layer] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(layerBitmaps[layer]);
            int top = 0;
            for (Bitmap[][] line : lines) {
                drawLineLayer(canvas, line[1], line[layer], (width - computeLineWidth(line[1])) / 2f, top,
                        lineHeight);
                top += lineStep;
            }
        }
        if (mColors.length > 1) {
            Utils.gradientBitmap(layerBitmaps[1], new LinearGradient(width, 0, 0, height, mColors, null,
                    Shader.TileMode.REPEAT));
        } else {
            Utils.changeBitmapColor(layerBitmaps[1], mColors[0]);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Bitmap layerBitmap : layerBitmaps) {
            canvas.drawBitmap(layerBitmap, 0, 0, mCommonPaint);
        }
        return Utils.matchMaxSize(bitmap, mMaxSize.getWidth(), mActualMaxHeight);
    }

    /**
     * A layer bitmap is drawn over the box of its glyph; a missing one is skipped.
     */
    private void drawLineLayer(Canvas canvas, Bitmap[] glyphs, Bitmap[] layer, float left, int top, int lineHeight) {
        float x = left;
        for (int index = 0; index < glyphs.length; index++) {
            if (layer[index] != null) {
                canvas.drawBitmap(layer[index], null,
                        new RectF(x, top, x + glyphs[index].getWidth(), top + lineHeight), mCommonPaint);
            }
            x += glyphs[index].getWidth();
        }
    }

    /**
     * A line wider than maxLineWidth loses its last glyphs in all three layers and ends in the
     * ellipsis.
     */
    private Bitmap[][] fitLine(Bitmap[][] layers, int maxLineWidth) {
        if (computeLineWidth(layers[1]) <= maxLineWidth) {
            return layers;
        }
        Bitmap ellipsis = Utils.getBitmapFromResId(mContext, mEllipsisCharResId);
        if (ellipsis == null) {
            return layers;
        }
        int count = layers[1].length;
        while (count > 1 && computeLineWidth(Arrays.copyOf(layers[1], count)) + ellipsis.getWidth() > maxLineWidth) {
            count--;
        }
        int[] ellipsisResIds = {mEllipsisBackgroundResId, mEllipsisCharResId, mEllipsisStrokeResId};
        Bitmap[][] fitted = new Bitmap[layers.length][];
        for (int layer = 0; layer < layers.length; layer++) {
            fitted[layer] = Arrays.copyOf(layers[layer], count + 1);
            fitted[layer][count] = layer == 1 ? ellipsis : Utils.getBitmapFromResId(mContext, ellipsisResIds[layer]);
        }
        return fitted;
    }

    private int computeLineWidth(Bitmap[] glyphs) {
        int width = 0;
        for (Bitmap glyph : glyphs) {
            width += glyph.getWidth();
        }
        return Math.max(1, width);
    }
}
