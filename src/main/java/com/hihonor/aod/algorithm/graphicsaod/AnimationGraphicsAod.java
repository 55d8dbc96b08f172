package com.hihonor.aod.algorithm.graphicsaod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.hihonor.aod.algorithm.BaseAod;

/**
 * Animated art-style picture: concentric rings in the animation colours. A colour of 0 is taken
 * from the wallpaper; the colours are also handed to the ResourcesOverride so the five named
 * animation colours of the screen show them.
 */
public class AnimationGraphicsAod extends BaseAod {
    private static final float SIZE_SCALE = 0.5f;

    private final ResourcesOverride mResourcesOverride;

    private final int[] mColors;

    /**
     * Constructor.
     *
     * @param context context
     * @param resourcesOverride resources that hand out the animation colours
     * @param colors the animation colours; 0 marks one taken from the wallpaper
     */
    public AnimationGraphicsAod(Context context, ResourcesOverride resourcesOverride, int[] colors) {
        super(context, getSize(context));
        mResourcesOverride = resourcesOverride;
        mColors = colors != null ? colors.clone() : new int[0];
    }

    private static int getSize(Context context) {
        if (context == null) {
            return 1;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(1, (int) (Math.min(dm.widthPixels, dm.heightPixels) * SIZE_SCALE));
    }

    /**
     * Fill every colour that is 0 with the colours matched from the wallpaper, in order.
     *
     * @param bitmap the wallpaper
     */
    public void computeElementsColor(Bitmap bitmap) {
        int k = 0;
        for (int color : mColors) {
            if (color == 0) {
                k++;
            }
        }
        if (k > 0 && bitmap != null) {
            int[] matched = new ColorMatcher().computeColorsMatched(bitmap, k);
            for (int i = 0, j = 0; i < mColors.length; i++) {
                if (mColors[i] == 0) {
                    mColors[i] = matched[j++];
                }
            }
        }
        if (mResourcesOverride != null) {
            mResourcesOverride.setCustomColorValues(mColors);
        }
    }

    /**
     * One frame per entry of seqs. Frame value s shifts the ring colours by s, so a run of
     * increasing values turns the colours through the rings.
     *
     * @param seqs frame values
     * @return the frames
     */
    public Bitmap[] createAodFrames(int[] seqs) {
        if (seqs == null) {
            return new Bitmap[0];
        }
        Bitmap[] frames = new Bitmap[seqs.length];
        for (int i = 0; i < seqs.length; i++) {
            frames[i] = createFrame(seqs[i]);
        }
        return frames;
    }

    @Override
    public Bitmap createAod() {
        return createFrame(0);
    }

    private Bitmap createFrame(int seq) {
        Bitmap bitmap = Bitmap.createBitmap(mAodWidth, mAodWidth, Bitmap.Config.ARGB_8888);
        int count = mColors.length;
        if (count == 0 || mCommonPaint == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(mCommonPaint);
        paint.setStyle(Paint.Style.FILL);
        float center = mAodWidth / 2f;
        for (int ring = 0; ring < count; ring++) {
            paint.setColor(mColors[Math.floorMod(ring + seq, count)]);
            canvas.drawCircle(center, center, center * (count - ring) / count, paint);
        }
        return bitmap;
    }
}
