/*
 * Builds a circular signature bitmap from one or more lines of character resources. When a single
 * line has more than eight entries, the constructor may break it into two or three lines at break
 * points from the superclass `segment`, and only then converts the resources to character bitmaps.
 * `createAod` joins each line's character bitmaps and derives a circle diameter from line heights
 * and padding. It narrows lines that are too wide, then composes the circle one of two ways. With
 * one or two lines, the lines are drawn over a scaled background resource. With three or more,
 * lines are arc-warped and corner flowers are added at double size, then the image is blurred and
 * halved. The result is tinted with one color or a diagonal gradient and fitted to the maximum
 * size.
 */
package com.hihonor.aod.algorithm.graphicsaod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Size;

import com.hihonor.aod.algorithm.Utils;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形签名模板，支持一行签名或者多行签名
 */
public class CircleSignatureAod extends SignatureAod {
    private static final String TAG = CircleSignatureAod.class.getSimpleName();
    private static final int DIVIDE_THR = 8;
    /**
     * Width limits as fractions of the diameter, indexed by line in a three-line layout. The top
     * and bottom lines get 0.75; `addFlowers` uses the spare quarter of the width as room for the
     * flowers.
     */
    private static final float[] EDGE_LINE_WIDTH_SCALE = {0.75f, 1f, 0.75f};
    private static final float ARC_RADIUS_SCALE = 0.5f;
    /**
     * Compared with `ARC_RADIUS_SCALE`, this much larger radius bends the middle line far less
     * than the top and bottom lines.
     */
    private static final float MIDDLE_ARC_RADIUS_SCALE = 2.1f;
    /**
     * The three-line layout is drawn at this factor, then blurred and scaled back by its inverse.
     */
    private static final float ZOOM_IN_SCALE = 2.0f;
    private static final float BLUR_RADIUS = 3.0f;
    private static final int TOP = 0;
    private static final int BOTTOM = 1;
    /**
     * A line at or below this fraction of a longer line is treated as too short and merged into a
     * neighbour by `reSegment`.
     */
    private static final float SHORTEST_THR = 0.5f;
    private static final float FLOWER_MAX_WIDTH_SCALE = 0.9f;
    private static final float MIDDLE_BITMAP_SCALE = 1.3f;
    /**
     * The left flower's x offset is 1.1 of its width left of the edge line's box, leaving a gap of
     * a tenth of its width. The right flower starts a tenth of its width past the box, so both
     * gaps match.
     */
    private static final float FLOWER_X_BIG_FACTOR = 1.1f;
    private static final float FLOWER_X_SMALL_FACTOR = 0.1f;

    private int mBackgroundDecorationResId;
    /**
     * Read in left/right pairs: entries 0 and 1 decorate the top line, entries 2 and 3 the bottom
     * line.
     */
    private int[] mCornerDecorationResIds;
    /**
     * One entry gives a flat tint; two or more give a gradient.
     */
    private int[] mColors;

    public CircleSignatureAod(SignatureAodParameters parameters, Context context, Size maxSize,
                              int actualMaxHeight, List<int[]> allCharAscii) {
        super(context, maxSize, actualMaxHeight, allCharAscii);
        // With null parameters construction stops here, leaving lines, colors, decorations and
        // character bitmaps unset.
        if (parameters == null) {
            return;
        }
        // Line division must come before `convertCharResIdsToCharBitmaps` so that the bitmaps
        // follow the final line layout.
        mAllCharResId = divideLine(parameters.getAllCharResId());
        mColors = parameters.getColors();
        mLineSpacingScale = parameters.getLineSpacingScale();
        mBackgroundDecorationResId = parameters.getBackgroundDecorationResId();
        mCornerDecorationResIds = parameters.getCornerDecorationResIds();
        convertCharResIdsToCharBitmaps();
    }

    /**
     * 单行签名且文字超过8个时，按分段结果自动分多行
     */
    private List<int[]> divideLine(List<int[]> originAllCharResId) {
        // Lines supplied by the caller are kept exactly as given.
        if (originAllCharResId.size() > 1) {
            return originAllCharResId;
        }

        int[] asciis = originAllCharResId.get(0);
        if (asciis.length <= DIVIDE_THR) {
            return originAllCharResId;
        }

        // A single length from the superclass segmentation means no break point was found.
        List<Integer> lineLens = segment(TOP);
        if (lineLens.size() == 1) {
            return originAllCharResId;
        }

        List<Integer> reLineLens = reSegment(lineLens);

        // The lengths are consumed in order from the one resource-id array, so their sum must not
        // exceed its length.
        List<int[]> dividedAllResId = new ArrayList<>();
        int index = 0;
        for (int len : reLineLens) {
            int[] lineResId = new int[len];
            for (int i = 0; i < len; i++) {
                lineResId[i] = asciis[index++];
            }
            dividedAllResId.add(lineResId);
        }
        return dividedAllResId;
    }

    /**
     * 判断是否需要做进一步调整分段
     *
     * @param lineLens 原分段值
     * @return 调整后分段值
     */
    private List<Integer> reSegment(List<Integer> lineLens) {
        int[] asciis = mAllCharAscii.get(0);
        List<Integer> lens = new ArrayList<>();
        // Up to three segments are used as they are; four or more are regrouped into exactly three
        // lines.
        if (lineLens.size() <= 3) {
            lens.addAll(lineLens);
        } else {
            reComputeSegmentLens(asciis, lineLens, Float.MAX_VALUE, lens);
        }

        if (lens.size() == 3) {
            // A middle line no longer than half the longer outer line is merged into the shorter
            // outer neighbour. For example, [6,2,5]: 2 <= 3 and 6 > 5, so the middle joins the
            // last line, giving [6,7].
            if (lens.get(1) <= Math.max(lens.get(0), lens.get(2)) * SHORTEST_THR) {
                if (lens.get(0) > lens.get(2)) {
                    mergeTwoSegment(lens, 1, 2);
                } else {
                    mergeTwoSegment(lens, 0, 1);
                }
            } else if (Math.max(lens.get(1), lens.get(2)) <= lens.get(0) * SHORTEST_THR) {
                mergeTwoSegment(lens, 1, 2);
            } else if (Math.max(lens.get(0), lens.get(1)) <= lens.get(2) * SHORTEST_THR) {
                mergeTwoSegment(lens, 0, 1);
            }
        }

        return lens;
    }

    /**
     * 重新分为三段，目的使分后的段的方差最小
     */
    private void reComputeSegmentLens(int[] asciis, List<Integer> lineLens, float var,
                                      List<Integer> lens) {
        int[] result = new int[3];
        int[] lens1 = {0, 0, 0};
        int length = lineLens.size();
        // `i` ends the first group and `j` ends the second; the loop bounds leave at least one
        // segment in each group. Example: segments [3,3,2,4], total 12, mean 4. Splits [3,3,6],
        // [3,5,4] and [6,2,4] score 6, 2 and 8, so [3,5,4] wins.
        for (int i = 0; i < length - 2; i++) {
            lens1[0] += lineLens.get(i);
            lens1[1] = 0;
            for (int j = i + 1; j < length - 1; j++) {
                lens1[1] += lineLens.get(j);
                lens1[2] = asciis.length - lens1[0] - lens1[1];
                float var1 = computeVar(lens1, asciis.length / 3f);
                // The strict comparison keeps the earliest split when scores tie.
                if (var1 < var) {
                    var = var1;
                    // The array is cloned because `lens1` keeps changing on later iterations.
                    result = lens1.clone();
                }
            }
        }
        // The result stays {0,0,0} only if no split was tried, which needs fewer than three
        // segments; `reSegment` calls this only with four or more.
        lens.add(result[0]);
        lens.add(result[1]);
        lens.add(result[2]);
    }

    /**
     * 计算方差
     *
     * @param array 值
     * @param mean  均值
     * @return 方差
     */
    private float computeVar(int[] array, float mean) {
        // Sums squared deviations without dividing by the count. Since exactly three values are
        // always compared, candidates rank the same as by true variance.
        float var = 0;
        for (int value : array) {
            var += (value - mean) * (value - mean);
        }
        return var;
    }

    /**
     * Expects `index2` to be `index1 + 1`; the list becomes one entry shorter.
     */
    private void mergeTwoSegment(List<Integer> lineLens, int index1, int index2) {
        lineLens.set(index1, lineLens.get(index1) + lineLens.get(index2));
        lineLens.remove(index2);
    }

    @Override
    public Bitmap createAod() {
        // Returns null when character resource parsing did not succeed.
        if (!mParseResState) {
            return null;
        }
        int bmpSize = mAllCharResId.size();
        Bitmap[] bitmaps = new Bitmap[bmpSize];
        for (int index = 0; index < mAllCharResId.size(); index++) {
            bitmaps[index] = createOneLineBitmap(index);
        }

        adjustMiddleBitmapHeight(bitmaps);
        // Padding is based on the first line, which `adjustMiddleBitmapHeight` leaves unchanged.
        int padding = (int) (mLineSpacingScale * bitmaps[0].getHeight());

        int diameter = computeDiameter(bitmaps, padding);

        adjustBitmapsWidth(bitmaps, diameter);

        Bitmap bitmap;
        if (bmpSize == 1 || bmpSize == 2) {
            bitmap = createCircleBitmapByResource(bitmaps, padding, diameter);
        } else {
            bitmap = createCircleBitmapByTransform(bitmaps, padding, diameter);
        }

        if (mColors.length > 1) {
            // The gradient runs from the top-right corner to the bottom-left corner and repeats
            // beyond that span.
            LinearGradient shader = new LinearGradient(bitmap.getWidth(), 0, 0,
                    bitmap.getHeight(), mColors, null, Shader.TileMode.REPEAT);
            Utils.gradientBitmap(bitmap, shader);
        } else {
            Utils.changeBitmapColor(bitmap, mColors[0]);
        }
        return Utils.matchMaxSize(bitmap, mMaxSize.getWidth(), mActualMaxHeight);
    }

    // 三行签名时将中间行纵向拉伸
    private void adjustMiddleBitmapHeight(Bitmap[] bitmaps) {
        if (bitmaps.length != 3) {
            return;
        }

        // The stretch happens before `computeDiameter`, so the taller middle line counts toward
        // the diameter.
        bitmaps[1] = Utils.scaleBitmapVertical(bitmaps[1], MIDDLE_BITMAP_SCALE);
    }

    private int computeDiameter(Bitmap[] bitmaps, int padding) {
        int res = 0;
        // Example, one line of height 100 with padding 20: (100 + 40) × 2 = 280. Two lines add a
        // third padding before doubling. Three lines use the plain sum of heights plus two
        // paddings, undoubled.
        if (bitmaps.length == 1) {
            res = bitmaps[0].getHeight() + padding * 2;
            res *= 2;
        } else if (bitmaps.length == 2) {
            res = bitmaps[0].getHeight() + bitmaps[1].getHeight() + padding * 3;
            res *= 2;
        } else {
            for (Bitmap bitmap : bitmaps) {
                res += bitmap.getHeight();
            }
            res += padding * 2;
        }
        return res;
    }

    // 对各行图片进行适当缩放，使其适合圆的大小
    private void adjustBitmapsWidth(Bitmap[] bitmaps, int diameter) {
        for (int index = 0; index < bitmaps.length; index++) {
            int maxWidth = diameter;
            if (bitmaps.length == 3 && (index == 0 || index == bitmaps.length - 1)) {
                maxWidth = (int) (diameter * EDGE_LINE_WIDTH_SCALE[index]);
            }

            // Lines are only ever shrunk, and only horizontally, so heights used for the diameter
            // stay valid. Example: diameter 400 and top line width 500 give a limit of 300 and a
            // ratio of 0.6.
            if (bitmaps[index].getWidth() > maxWidth) {
                float ratio = (float) maxWidth / (float) bitmaps[index].getWidth();
                bitmaps[index] = Utils.scaleBitmapHorizontal(bitmaps[index], ratio);
            }
        }
    }

    private Bitmap createCircleBitmapByResource(Bitmap[] bitmaps, int padding, int diameter) {
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Bitmap source = Utils.getBitmapFromResId(mContext, mBackgroundDecorationResId);
        // The background is scaled uniformly so its height equals the diameter, and it is drawn
        // from the left edge.
        Bitmap background = Utils.scaleBitmap(source, (float) diameter / (float) source.getHeight());
        canvas.drawBitmap(background, 0, 0, mCommonPaint);

        // The first line starts a quarter of the background height plus one padding down. Each
        // line is centred horizontally and the next is placed one padding below it.
        int top = background.getHeight() / 4 + padding;
        for (Bitmap value : bitmaps) {
            canvas.drawBitmap(value, (diameter - value.getWidth()) / 2, top, mCommonPaint);
            top += value.getHeight() + padding;
        }

        // Caps the width at 3.3 first-line heights plus two paddings. Example, two 100-high lines
        // with padding 20: diameter 520 and cap 370, so the image shrinks by about 0.71.
        float maxHeight = bitmaps[0].getHeight() * 3.3f + 2 * padding;
        if (bitmap.getWidth() > maxHeight) {
            float ratio = maxHeight / bitmap.getWidth();
            bitmap = Utils.scaleBitmap(bitmap, ratio);
        }
        return bitmap;
    }

    private Bitmap createCircleBitmapByTransform(Bitmap[] bitmaps, int padding, int diameter) {
        // The lines are enlarged by the same factor as the canvas so that warping and blurring
        // work at the higher resolution.
        int len = (int) (diameter * ZOOM_IN_SCALE);
        Bitmap bitmap = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int top = 0;

        for (int index = 0; index < bitmaps.length; index++) {
            bitmaps[index] = Utils.scaleBitmap(bitmaps[index], ZOOM_IN_SCALE);
        }

        // The top and bottom lines bend with a radius of half the canvas side.
        bitmaps[0] = arcBitmap(bitmaps[0], (int) (len * ARC_RADIUS_SCALE), TOP);
        bitmaps[2] = arcBitmap(bitmaps[2], (int) (len * ARC_RADIUS_SCALE), BOTTOM);
        bitmaps[1] = arcMiddleLineBitmap(bitmaps[1], (int) (len * MIDDLE_ARC_RADIUS_SCALE));

        // Compound assignment truncates the doubled padding back to an int.
        padding *= ZOOM_IN_SCALE;
        for (int index = 0; index < bitmaps.length; index++) {
            int width = bitmaps[index].getWidth();
            int left = (len - width) / 2;
            canvas.drawBitmap(bitmaps[index], left, top, mCommonPaint);

            top += bitmaps[index].getHeight() + padding;
            // `top` has already advanced here, but `addFlowers` computes its own y from the line
            // and canvas heights.
            if (index == 0 || index == bitmaps.length - 1) {
                addFlowers(index, bitmaps[index], canvas, mCommonPaint, padding);
            }
        }

        // Blurring at double size and then halving softens the jagged edges left by warping.
        bitmap = gaussBlur(bitmap);
        bitmap = Utils.scaleBitmap(bitmap, 1 / ZOOM_IN_SCALE);
        return bitmap;
    }

    private Bitmap arcMiddleLineBitmap(Bitmap bitmap, int radius) {
        // Integer halving drops the last row of an odd-height line, because the lower half is
        // drawn directly under the upper half.
        Bitmap top = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight() / 2);
        Bitmap bottom = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2,
                bitmap.getWidth(), bitmap.getHeight() / 2);

        // The two halves are bent in opposite senses with the same large radius and rejoined at
        // their original positions.
        top = arcBitmap(top, radius, TOP);
        bottom = arcBitmap(bottom, radius, BOTTOM);

        Bitmap destBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(top, 0, 0, mCommonPaint);
        canvas.drawBitmap(bottom, 0, top.getHeight(), mCommonPaint);
        return destBitmap;
    }

    // 一行的字符串生成整体Bitmap
    private Bitmap createOneLineBitmap(int lineIdx) {
        // `dstLeft` holds running sums of character widths. The line height is taken from the
        // first character, so characters are expected to share one height.
        Bitmap[] src = mAllCharBitmap.get(lineIdx);
        int[] dstLeft = new int[src.length];
        int width = 0;
        int height = 0;
        for (int index = 0; index < src.length; index++) {
            dstLeft[index] = width;
            width += src[index].getWidth();
            if (index == 0) {
                height = src[index].getHeight();
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int index = 0; index < src.length; index++) {
            canvas.drawBitmap(src[index], dstLeft[index], 0, mCommonPaint);
        }
        // Crops to the opaque bounds; if nothing is opaque, the uncropped bitmap is returned.
        Rect rect = Utils.computeOpaqueRect(bitmap);
        if (rect.width() > 0 && rect.height() > 0) {
            bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        }
        return bitmap;
    }

    // 调用native方法对图片做弧形扭曲
    private Bitmap arcBitmap(Bitmap src, int radius, int arcPosition) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // The native routine fills a new bitmap of the source size; `arcPosition` selects `TOP` or
        // `BOTTOM` bending.
        Utils.nCircleBitmap(src, bitmap, radius, arcPosition);
        return bitmap;
    }

    private Bitmap gaussBlur(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap);
        RenderScript rs = RenderScript.create(mContext);
        // If RenderScript or the element type is unavailable, the unblurred input is returned.
        if (rs == null) {
            return bitmap;
        }

        // `U8_4` matches the four 8-bit channels of ARGB_8888, as `ScriptIntrinsicBlur` requires
        // for bitmap allocations.
        Element element = Element.U8_4(rs);
        if (element == null) {
            rs.destroy();
            return bitmap;
        }

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, element);
        Allocation inAllocation = Allocation.createFromBitmap(rs, bitmap);
        Allocation outAllocation = Allocation.createFromBitmap(rs, output);

        // A 3-pixel radius at double size acts like about 1.5 pixels after the image is halved.
        blur.setRadius(BLUR_RADIUS);
        blur.setInput(inAllocation);
        blur.forEach(outAllocation);

        // The result is copied back into `output` before all RenderScript objects are released.
        outAllocation.copyTo(output);
        inAllocation.destroy();
        outAllocation.destroy();
        blur.destroy();
        rs.destroy();

        return output;
    }

    private void addFlowers(int index, Bitmap bitmap, Canvas canvas, Paint commonPaint,
                            int padding) {
        // The flower box is 0.9 of the side gap beside the edge line's box. For a canvas 800 wide:
        // 800 × 0.9 × 0.25 / 2 = 90. Height is limited to half the line height.
        float flowerMaxWidth = canvas.getWidth() * FLOWER_MAX_WIDTH_SCALE * (1 - EDGE_LINE_WIDTH_SCALE[index]) / 2;
        float flowerMaxHeight = bitmap.getHeight() / 2f;
        // Needs ids at `index` and `index + 1`: the top line needs at least two entries and the
        // bottom line (index 2) needs four; otherwise no flowers are drawn.
        if (mCornerDecorationResIds.length < index + 2) {
            return;
        }
        if (index == 0) {
            // If a flower fails to load, the rest of that pair is skipped.
            Bitmap flowerBitmap = getFlowerBitmap(flowerMaxWidth, flowerMaxHeight, mCornerDecorationResIds[index]);
            if (flowerBitmap == null) {
                return;
            }
            // 花朵底部与首行底部对齐，再下移一个行间距
            canvas.drawBitmap(flowerBitmap, canvas.getWidth() / 2 - (int) (canvas.getWidth() * EDGE_LINE_WIDTH_SCALE[index] / 2)
                            - (int) (flowerBitmap.getWidth() * FLOWER_X_BIG_FACTOR), bitmap.getHeight() - flowerBitmap.getHeight() + padding,
                    commonPaint);
            flowerBitmap = getFlowerBitmap(flowerMaxWidth, flowerMaxHeight, mCornerDecorationResIds[index + 1]);
            if (flowerBitmap == null) {
                return;
            }
            // Example: canvas 800 wide, so the edge line box spans 100 to 700. A 90-wide left
            // flower goes at 400 − 300 − 99 = 1, and the right flower at 700 + 9 = 709.
            canvas.drawBitmap(flowerBitmap, canvas.getWidth() / 2 + (int) (canvas.getWidth() * EDGE_LINE_WIDTH_SCALE[index] / 2)
                            + (int) (flowerBitmap.getWidth() * FLOWER_X_SMALL_FACTOR), bitmap.getHeight() - flowerBitmap.getHeight() + padding,
                    commonPaint);
        } else {
            // 末行花朵的Y坐标：画布高度减去末行高度和一个行间距
            int whiteSpceDiff = canvas.getHeight() - bitmap.getHeight() - padding;

            // 左侧花朵放在行左边缘的外侧
            Bitmap flowerBitmap = getFlowerBitmap(flowerMaxWidth, flowerMaxHeight, mCornerDecorationResIds[index]);
            // The y value places the flower's top one padding above the bottom line's top,
            // measured up from the canvas bottom.
            if (flowerBitmap == null) {
                return;
            }
            canvas.drawBitmap(flowerBitmap, canvas.getWidth() / 2 - (int) (canvas.getWidth() * EDGE_LINE_WIDTH_SCALE[index] / 2)
                            - (int) (flowerBitmap.getWidth() * FLOWER_X_BIG_FACTOR),
                    whiteSpceDiff, commonPaint);
            // 右侧花朵放在行右边缘的外侧
            flowerBitmap = getFlowerBitmap(flowerMaxWidth, flowerMaxHeight, mCornerDecorationResIds[index + 1]);
            if (flowerBitmap == null) {
                return;
            }
            canvas.drawBitmap(flowerBitmap, canvas.getWidth() / 2 + (int) (canvas.getWidth() * EDGE_LINE_WIDTH_SCALE[index] / 2)
                            + (int) (flowerBitmap.getWidth() * FLOWER_X_SMALL_FACTOR), whiteSpceDiff,
                    commonPaint);
        }
    }

    private Bitmap getFlowerBitmap(float flowerMaxWidth, float flowerMaxHeight, int resId) {
        Bitmap flowerBmp = Utils.getBitmapFromResId(mContext, resId);
        if (flowerBmp == null) {
            HnLog.e(TAG, "getFlowerBitmap flowerBmp is null mContext=" + mContext + ",resId=" + resId);
            return null;
        }
        // Uniform scale fitting the box while keeping aspect ratio; small flowers are enlarged.
        // Example: 180×120 into 90×50 gives min(0.5, 0.417), so 75×50.
        float scale = Math.min(flowerMaxWidth / flowerBmp.getWidth(), flowerMaxHeight / flowerBmp.getHeight());
        return Utils.scaleBitmap(flowerBmp, scale); // 对花朵图片进行压缩到合适的尺寸
    }
}
