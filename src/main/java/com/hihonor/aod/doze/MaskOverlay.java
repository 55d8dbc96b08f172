/*
 * Manages a hidden color layer over a given screen area, built through reflection on the platform
 * SurfaceControl, Surface and Transaction classes. The constructor looks up the show, hide and
 * setOpaque transaction methods, builds the layer, wraps it in a Surface and hides it. A
 * reflection failure is logged and leaves later fields null; show and hide detect that and log
 * instead of throwing. One Transaction instance is shared by all calls and applied after each
 * change, and destroy removes the layer, releases the Surface and closes that transaction.
 */
package com.hihonor.aod.doze;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Trace;
import android.view.Surface;
import android.view.SurfaceControl;

import com.hihonor.aod.utils.HnLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MaskOverlay {
    private static final String TAG = MaskOverlay.class.getSimpleName();
    /**
     * Z order value given to setLayer for this layer; larger values stack above smaller ones.
     */
    private static final int MASK_LAYER = 0x7FFFF001;

    private Class<?> mSurfaceControlClazz;
    private Class<?> mSurfaceControlTransactionClazz;
    private SurfaceControl.Transaction mTransaction;
    private Method mShowMethod;
    private Method mHideMethod;
    private Method mSetOpaqueMethod;
    /**
     * Kept as Object because it is created and used only through reflection; mSurface is filled
     * only after mSurfaceControl exists.
     */
    private Object mSurfaceControl;
    private Object mSurface;

    public MaskOverlay(Point afterBlurPoint, Point fromServicePoint) {
        try {
            mSurfaceControlClazz = Class.forName("android.view.SurfaceControl");
            mSurfaceControlTransactionClazz = Class.forName("android.view.SurfaceControl$Transaction");
            mTransaction = new SurfaceControl.Transaction();
            mShowMethod = mSurfaceControlTransactionClazz.getMethod("show", mSurfaceControlClazz);
            mHideMethod = mSurfaceControlTransactionClazz.getMethod("hide", mSurfaceControlClazz);
            mSetOpaqueMethod = mSurfaceControlTransactionClazz.getMethod("setOpaque",
                    mSurfaceControlClazz, boolean.class);

            // Order matters: prepareSurface copies from mSurfaceControl, which
            // prepareSurfaceControl sets, and hide needs both the control and the hide method.
            prepareSurfaceControl(afterBlurPoint, fromServicePoint);
            prepareSurface();
            hide();
        } catch (ReflectiveOperationException e) {
            HnLog.e(TAG, "Get SurfaceControl failed", e);
        }
    }

    private void prepareSurface() throws ReflectiveOperationException {
        Class<?> surfaceClz = Class.forName("android.view.Surface");
        mSurface = surfaceClz.newInstance();
        // copyFrom is looked up with the runtime class of the built control and binds this Surface
        // to that layer.
        Method copyFromMethod = surfaceClz.getMethod("copyFrom", mSurfaceControl.getClass());
        copyFromMethod.invoke(mSurface, mSurfaceControl);
        HnLog.d(TAG, "Create Surface success");
    }

    private void prepareSurfaceControl(Point afterBlurPoint, Point fromServicePoint) throws ReflectiveOperationException {
        Class<?> surfaceSessionClz = Class.forName("android.view.SurfaceSession");
        Class<?> builderClz = Class.forName("android.view.SurfaceControl$Builder");
        Constructor<?> builderConstructor = builderClz.getConstructor(surfaceSessionClz);
        Object surfaceSession = surfaceSessionClz.newInstance();
        Object builder = builderConstructor.newInstance(surfaceSession);

        Method setNameMethod = builderClz.getMethod("setName", String.class);
        setNameMethod.invoke(builder, "AOD Mask Overlay");
        Method setBufferSizeMethod = builderClz.getMethod("setBufferSize", int.class, int.class);
        // The buffer size is the difference of the two points; afterBlurPoint (0, 100) and
        // fromServicePoint (1080, 2400) give 1080 x 2300, later placed at (0, 100).
        setBufferSizeMethod.invoke(builder, fromServicePoint.x - afterBlurPoint.x,
                fromServicePoint.y - afterBlurPoint.y);

        Field hiddenField = mSurfaceControlClazz.getField("HIDDEN");
        Method setFlagsMethod = builderClz.getMethod("setFlags", int.class);
        // HIDDEN is a static field, read with a null receiver; the layer starts invisible until
        // show runs.
        setFlagsMethod.invoke(builder, hiddenField.get(null));

        Method setFormatMethod = builderClz.getMethod("setFormat", int.class);
        int pixelFormatRGBA_8888 = 1;
        // 1 is the RGBA_8888 pixel format value, as the local name records.
        setFormatMethod.invoke(builder, pixelFormatRGBA_8888);

        Method setColorLayerMethod = builderClz.getMethod("setColorLayer");
        setColorLayerMethod.invoke(builder);

        Method buildMethod = builderClz.getMethod("build");
        mSurfaceControl = buildMethod.invoke(builder);

        Method setPositionMethod = mTransaction.getClass()
                .getMethod("setPosition", mSurfaceControlClazz, float.class, float.class);
        // Position and layer go into the shared transaction and take effect only on the apply
        // below.
        setPositionMethod.invoke(mTransaction, mSurfaceControl, afterBlurPoint.x, afterBlurPoint.y);
        Method setLayerMethod = mTransaction.getClass()
                .getMethod("setLayer", mSurfaceControlClazz, int.class);
        setLayerMethod.invoke(mTransaction, mSurfaceControl, MASK_LAYER);
        mTransaction.apply();
        HnLog.d(TAG, "Create SurfaceControl success from " + afterBlurPoint + " to " + fromServicePoint);
    }

    private void draw(int color) {
        if (mSurface == null) {
            HnLog.e(TAG, "Surface not created");
            return;
        }

        Trace.beginSection("drawAODMaskOverlay_" + color);
        try {
            // Only pure black marks the layer opaque; any other color, translucent ones included,
            // leaves it non-opaque.
            if (color == Color.BLACK) {
                mSetOpaqueMethod.invoke(mTransaction, mSurfaceControl, true);
            } else {
                mSetOpaqueMethod.invoke(mTransaction, mSurfaceControl, false);
            }
            mTransaction.apply();

            Method lockCanvasMethod = mSurface.getClass().getMethod("lockCanvas", Rect.class);
            // A null dirty rectangle locks the whole surface.
            Canvas canvas = (Canvas) lockCanvasMethod.invoke(mSurface, (Rect) null);
            Paint paint = new Paint(color);
            // CLEAR mode sets every covered pixel to transparent, whatever color the paint holds.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Path mOverlayPath = new Path();
            mOverlayPath.addRect(0, 0, canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
            canvas.drawPath(mOverlayPath, paint);

            Method unlockCanvasAndPostMethod = mSurface.getClass().getMethod("unlockCanvasAndPost", Canvas.class);
            // Each successful lockCanvas must be paired with unlockCanvasAndPost to release the
            // buffer and queue the frame.
            unlockCanvasAndPostMethod.invoke(mSurface, canvas);
            HnLog.i(TAG, "Draw Mask overlay success and color is " + color);
        } catch (ReflectiveOperationException e) {
            HnLog.e(TAG, "Draw Mask overlay failed", e);
        }
        Trace.endSection();
    }

    public void show() {
        if (mSurfaceControl == null || mShowMethod == null) {
            HnLog.e(TAG, "Show mask overlay failed");
            return;
        }
        HnLog.i(TAG, "Show mask overlay");
        // add trace section
        Trace.beginSection("showAODMaskOverlay_" + System.currentTimeMillis());
        try {
            // RuntimeException is caught as well, so platform errors from invoke or apply are
            // logged rather than thrown, and finally closes the trace section either way.
            mShowMethod.invoke(mTransaction, mSurfaceControl);
            mTransaction.apply();
            HnLog.i(TAG, "Show mask success");
        } catch (ReflectiveOperationException | RuntimeException e) {
            HnLog.e(TAG, "Show mask overlay failed", e);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Routes to show or hide, so their null guards apply here too.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    public void hide() {
        if (mSurfaceControl == null || mHideMethod == null) {
            HnLog.e(TAG, "Hide mask overlay failed");
            return;
        }
        HnLog.i(TAG, "Hide mask overlay");
        Trace.beginSection("hideAODMaskOverlay_" + System.currentTimeMillis());
        try {
            mHideMethod.invoke(mTransaction, mSurfaceControl);
            mTransaction.apply();
            HnLog.i(TAG, "Hide mask success");
        } catch (ReflectiveOperationException | RuntimeException e) {
            HnLog.e(TAG, "Hide mask overlay failed", e);
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Destroy mask surface control.
     */
    public void destroy() {
        // The layer is removed before the Surface is released; the instanceof check skips the
        // release when no Surface was created.
        removeSurfaceControl();
        if (mSurface instanceof Surface) {
            ((Surface) mSurface).release();
            mSurface = null;
        }
        mTransaction.close();
    }

    private void removeSurfaceControl() {
        if (mSurfaceControl == null) {
            return;
        }
        try {
            // remove is looked up by its declared signature taking SurfaceControl, invoked on the
            // shared transaction, then applied to take the layer off screen.
            mTransaction.getClass().getDeclaredMethod("remove",
                    SurfaceControl.class).invoke(mTransaction, mSurfaceControl);
            mTransaction.apply();
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, "InvocationTargetException " + e.getMessage());
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "NoSuchMethodException " + e.getMessage());
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, "IllegalAccessException " + e.getMessage());
        }
    }
}
