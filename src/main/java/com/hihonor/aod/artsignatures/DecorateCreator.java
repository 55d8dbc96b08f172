/*
 * Renders the decorations of one image state onto a single ARGB canvas the size of the art
 * signature, then rounds its corners. Each decoration centre is stored as a fraction of canvas
 * width and height, and its angle in radians. For each one the canvas is moved and rotated, the
 * decoration bitmap is drawn centred, and outside preview an outline box is added with close and
 * rotate-scale icons at opposite corners. Both public methods synchronize on the class, so the
 * sorting flag is read only between whole drawing passes.
 */
package com.hihonor.aod.artsignatures;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ui.ArtSignatureConstValues;
import com.hihonor.aod.artsignatures.utils.ArtSignatureImageUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;

import java.util.List;

/**
 * 装饰物绘制类
 *
 */
public class DecorateCreator {

    /**
     * Degrees per radian (180 / pi); canvas.rotate expects degrees, while holders store radians.
     */
    private static final float RADIAN_TO_DEGREE = 57.29578f;
    private static final float HALF = 0.5f;

    private static final float STROKE_WIDTH = 5f;

    /**
     * Corner radius of the outline box in actual pixels, computed once when the class loads.
     */
    private static final float RADIUS = MultiDpiUtil.dp2ActualPx(GlobalContext.getContext(), 8);

    /**
     * Shared paints are reconfigured on each draw and used only from within the class-synchronized
     * getDecorateBitmap.
     */
    private static Paint sImagePaint = new Paint();

    private static Paint sLinePaint = new Paint();

    private static final String TAG = "DecorateCreator";

    /**
     * True only while getDecorateBitmap walks the decoration list.
     */
    private static boolean sIsSortingDecorateHolderList = false;

    private DecorateCreator() {
    }

    /**
     * 绘制装饰Bitmap
     *
     * @param imageState 图片类型 {@link ArtSignatureManager}
     * @param isPreview 是否是预览状态
     * @return 装饰物bitmap
     */
    public static synchronized Bitmap getDecorateBitmap(int imageState, boolean isPreview) {
        // 绘制画布
        Bitmap bitmap = Bitmap.createBitmap(ArtSignatureConstValues.getWidth(null),
                ArtSignatureConstValues.getHeight(null), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<DecorateHolder> decorateList =
            ArtSignatureManager.getInstance().getDecorate(imageState);
        // 标记正在遍历装饰物列表
        sIsSortingDecorateHolderList = true;
        decorateList.forEach(decorateHolder -> {
            drawDecorateDetail(canvas, decorateHolder, isPreview);
        });
        // Cleared once every decoration has been drawn, before the corners are rounded.
        sIsSortingDecorateHolderList = false;
        // 裁剪为圆角
        return ArtSignatureImageUtils.toRoundRect(bitmap);
    }

    /**
     * 排序装饰物数组
     * @return 是否正在排序
     */
    public static synchronized boolean isIsSortingDecorateHolderList() {
        return sIsSortingDecorateHolderList;
    }

    private static void drawDecorateDetail(Canvas canvas, DecorateHolder decorateHolder,
        boolean isPreview) {
        if (canvas == null || decorateHolder == null) {
            HnLog.w(TAG, "canvas is null" + (canvas == null) + "map is null" +
                (decorateHolder == null));
            return;
        }
        // Each exit path below restores the canvas, so the translate and rotate of one decoration
        // never carry over to the next.
        canvas.save();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // For example, a centre of (0.5, 0.25) on a 1000 x 400 canvas moves the origin to (500,
        // 100).
        canvas.translate(decorateHolder.getCurrentCenter().x * width,
            decorateHolder.getCurrentCenter().y * height);
        // The angle is negated, so a positive stored angle turns the drawing counter-clockwise on
        // screen.
        canvas.rotate(-decorateHolder.getCurrentAngle() * RADIAN_TO_DEGREE);
        float scale = ArtSignatureConstValues.getScale(null);
        float currentScale = decorateHolder.getScale() * scale;
        // Decoration size is holder scale times global scale times the truncated decorate_width.
        // For example, 1.2 x 1.5 x 60 gives 108 px square.
        Bitmap decorate = getBitmap(decorateHolder.getResourceId(), (int)
                (currentScale * (int) GlobalContext.getContext().getResources().
                        getDimension(R.dimen.decorate_width)));
        sImagePaint.setAntiAlias(true);
        if (decorate != null) {
            // The offset uses the holder width and height, not the bitmap size, to centre the
            // decoration on the translated origin.
            canvas.drawBitmap(decorate, -decorateHolder.getWidth() * scale * HALF,
                    -decorateHolder.getHeight() * scale * HALF, sImagePaint);
        }
        if (isPreview) {
            canvas.restore();
            return;
        }
        sLinePaint.setAntiAlias(true);
        sLinePaint.setColor(GlobalContext.getContext()
                .getColor(R.color.color_foreground_38));
        sLinePaint.setStyle(Paint.Style.STROKE);
        sLinePaint.setStrokeWidth(STROKE_WIDTH);
        // The outline corners are symmetric about the origin, so right and bottom are the negated
        // left and top.
        float left = -decorateHolder.getWidth() * scale * HALF;
        float top = -decorateHolder.getHeight() * scale * HALF;
        float right = -left;
        float bottom = -top;
        canvas.drawRoundRect(new RectF(left, top, right, bottom),
                RADIUS, RADIUS, sLinePaint);
        // The icons ignore the holder scale, so they keep the same size however far the decoration
        // is zoomed.
        int iconSize = (int) (scale * (int) GlobalContext.getContext().getResources().
                getDimension(R.dimen.decorate_width));
        // The close icon sits on the top-left corner of the box and the rotate-scale icon on the
        // bottom-right corner.
        onDecorateDraw(canvas, getBitmap(R.drawable.ic_aod_signature_pattern_close,
                iconSize), left, top);
        onDecorateDraw(canvas, getBitmap(R.drawable.ic_aod_signature_pattern_rotate_scale,
                iconSize), right, bottom);
        canvas.restore();
    }

    /**
     * Draws the bitmap centred on the given point rather than with its top-left corner there.
     */
    private static void onDecorateDraw(Canvas mCanvas, Bitmap mBitmap, float mTopX, float mTopY) {
        if (mBitmap == null) {
            return;
        }
        mCanvas.drawBitmap(mBitmap,
                mTopX - (mBitmap.getWidth() * HALF), mTopY - (mBitmap.getHeight() * HALF),
                sImagePaint);
    }

    /**
     * Rasterises the drawable into a square of the given size; Bitmap.createBitmap rejects a size
     * of 0 or less with an IllegalArgumentException.
     */
    private static Bitmap getBitmap(int id, int size) {
        Drawable drawable = GlobalContext.getContext().getDrawable(id);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }
}
