package com.hihonor.aod.algorithm.graphicsaod;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.hihonor.aod.algorithm.BaseAod;
import com.hihonor.aod.utils.HnLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Art-style picture made of shapes drawn over each other. Every shape's drawable covers the
 * whole picture, so all are drawn to the same bounds, in the order of their index.
 */
public class GraphicsAod extends BaseAod {
    private static final String TAG = "GraphicsAod";

    List<GraphicsElement> mGraphicsElements;

    /**
     * Constructor.
     *
     * @param context context
     * @param width width of the picture; 0 keeps the first shape's own width
     * @param graphicsElements the shapes
     */
    public GraphicsAod(Context context, int width, List<GraphicsElement> graphicsElements) {
        super(context, width);
        mGraphicsElements = graphicsElements != null ? graphicsElements : new ArrayList<>();
    }

    /**
     * Without a wallpaper the shapes keep the colours set on them; a shape whose colour is 0 is
     * drawn in its drawable's own colours.
     *
     * @param maxSizeBitmap the wallpaper, unused here
     */
    public void computeElementsColor(Bitmap maxSizeBitmap) {
        HnLog.i(TAG, "computeElementsColor keeps the preset colours");
    }

    @Override
    public Bitmap createAod() {
        if (mContext == null || mGraphicsElements.isEmpty()) {
            return null;
        }
        List<GraphicsElement> elements = new ArrayList<>(mGraphicsElements);
        elements.sort(Comparator.comparingInt(GraphicsElement::getIndex));
        Drawable first = getDrawable(elements.get(0).getResId());
        if (first == null || first.getIntrinsicWidth() <= 0 || first.getIntrinsicHeight() <= 0) {
            HnLog.w(TAG, "createAod: the first shape has no size");
            return null;
        }
        int width = mAodWidth > 0 ? mAodWidth : first.getIntrinsicWidth();
        int height = Math.max(1, Math.round((float) first.getIntrinsicHeight() * width / first.getIntrinsicWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (GraphicsElement element : elements) {
            Drawable drawable = getDrawable(element.getResId());
            if (drawable == null) {
                continue;
            }
            applyColors(drawable, element);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * A layer list with an upper-layer colour paints its top layer in that colour and the layers
     * below in the element colour; any other drawable is painted wholly in the element colour.
     */
    private void applyColors(Drawable drawable, GraphicsElement element) {
        int color = element.getColor();
        int upLayerColor = element.getUpLayerColor();
        if (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 1
            && upLayerColor != 0) {
            LayerDrawable layers = (LayerDrawable) drawable;
            int top = layers.getNumberOfLayers() - 1;
            layers.getDrawable(top).setColorFilter(new PorterDuffColorFilter(upLayerColor, PorterDuff.Mode.SRC_IN));
            if (color != 0) {
                for (int i = 0; i < top; i++) {
                    layers.getDrawable(i).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                }
            }
        } else if (color != 0) {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    private Drawable getDrawable(int resId) {
        try {
            Drawable drawable = mContext.getResources().getDrawable(resId, null);
            return drawable == null ? null : drawable.mutate();
        } catch (Resources.NotFoundException e) {
            HnLog.w(TAG, "getDrawable NotFoundException resId=" + resId);
            return null;
        }
    }
}
