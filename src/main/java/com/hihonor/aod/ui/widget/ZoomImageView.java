/*
 * Shows an image behind a black mask that leaves an elliptical crop window open, and lets the user
 * drag, pinch-zoom and, for image type 2, rotate it through the single matrix mScaleMatrix. On the
 * first layout after a new image, onGlobalLayout either fits the image so it covers the crop area
 * or reapplies the matrix saved in DataManager. Each touch-driven change writes the matrix to the
 * view and to DataManager, saves a fresh crop bitmap and notifies the OnScaleListener. When a
 * gesture ends, checkBoarder animates the image back over the crop edges, and a scale animation
 * enlarges it whenever its smaller side is narrower than the crop; each animator's end can start
 * the other's check. While either animator runs, dispatchTouchEvent rejects new gestures.
 */
package com.hihonor.aod.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.GifUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ShapeUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.livePhoto.LivePhotoUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * Image view
 * 
 */
public class ZoomImageView extends GifImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ZoomImageView";

    private static final boolean DEBUG = true;

    /**
     * Largest zoom allowed for image type 2, as a multiple of the fit scale mInitScale.
     */
    private static final int MAGNIFICATION_STATIC = 5;

    /**
     * Largest zoom allowed for every other image type, as a multiple of mInitScale.
     */
    private static final int MAGNIFICATION_DYNAMICS = 3;

    /**
     * A Matrix holds a 3x3 grid, so getValues needs nine floats.
     */
    private static final int MATRIX_ARRAY_LENGTH = 9;

    /**
     * Degrees two fingers must turn from where the pinch began before a ZOOM gesture becomes a
     * ROTATE gesture.
     */
    private static final float TOUCH_THRESHOLD = 15;

    /**
     * Longest press, in milliseconds, that still counts as a tap for image type 2.
     */
    private static final int INTERVAL_TIME_STATIC = 150;

    private static final int INTERVAL_TIME_DYNAMICS = 200;

    /**
     * Pointer indexes of the first two fingers. distance and mid read only these two pointers, so
     * any extra fingers are ignored.
     */
    private static final int INDEX_0 = 0;

    private static final int INDEX_1 = 1;

    /**
     * Mask alpha while dragging. translationToBoarder ramps it from 127 up to 254 as the image
     * slides back.
     */
    private static final int BASE_MASK_ALPHA = 127;

    /**
     * Stays 0 until setImageType is called, and while it is 0 no press is short enough to count as
     * a click.
     */
    private int mIntervalTime;

    /**
     * Smaller scaled side of the image, as last measured by checkSideLength during a pinch. It is
     * 0 until then, and handleTouchEvent uses it on pointer up.
     */
    private int mDiameter;

    /**
     * Corner radius used when getCropBitmap rounds the crop.
     */
    private int mAngleRadius;

    /**
     * True while the next onGlobalLayout should place the image; it is cleared after the placement
     * so later layout passes leave the matrix alone.
     */
    private boolean mIsOneLoad = true;

    /**
     * Set once a pinch has applied a scale step, and reset whenever a new image is set.
     */
    private boolean mIsUseScale;

    /**
     * Raw screen Y below which touches are ignored. A value of 0 or less turns the check off.
     */
    private int mThresholdY;

    private int mCropWidth;

    private int mCropHeight;

    /**
     * Top of the crop window in view coordinates. It already includes the status bar and action
     * bar heights.
     */
    private int mCropTop;

    private OnScaleListener mOnScaleListener;

    /**
     * Current gesture phase. DRAG moves the image, ZOOM scales it, and ROTATE only turns it until
     * the second finger lifts.
     */
    private MODE mMODE = MODE.NONE;

    /**
     * OPAQUE draws a solid black mask plus the feathered border; TRANSLUCENT draws the mask at
     * mMaskAlpha without a border.
     */
    private MASKMODE mMaskMode = MASKMODE.OPAQUE;

    private long mDownStartTime;

    /**
     * Pointer position at the last processed event. It is updated on every drag move, so each move
     * translates only by the new delta.
     */
    private PointF mStartPoint = new PointF();

    /**
     * Pivot for pinch scaling and rotation. It stays null until the first two-finger touch, and
     * onScaleOverThreshold does nothing while it is null.
     */
    private PointF mMidPoint;

    /**
     * Finger distance at the start of the pinch. The zoom ratio is the current distance divided by
     * this value.
     */
    private float mStartDis;

    private float mOldRotation = 0f;

    /**
     * Zoom ratio already applied in this pinch; it starts at 1 so the first step posts only the
     * change.
     */
    private float mOldScale = 0f;

    private float mRotation = 0f;

    private boolean mIsTouchEnable = true;

    /**
     * Decided on ACTION_DOWN for the whole gesture. Once it is false, every later event of that
     * gesture is refused until the next down.
     */
    private boolean mIsTouchInterest = true;

    private int mMaskAlpha = BASE_MASK_ALPHA;

    /**
     * Type 2 enables rotation, the _STATIC zoom and tap limits, and the frame source chosen in
     * getCropBitmaps.
     */
    private int mImageType = 2;

    /**
     * Extra margin by which the feather bitmap extends past the crop rectangle on each side.
     */
    private float mFeatureSafeInset;

    private ValueAnimator mScaleAnimator;

    private ValueAnimator mTransAnimator;

    private Matrix mScaleMatrix;

    /**
     * Scale that makes the image cover the crop area, computed by calcScale.
     */
    private float mInitScale;

    private float mMaxScale;

    /**
     * Smallest side length, in pixels, that a pinch-out may shrink the image to.
     */
    private int mMinScaleSize;

    /**
     * Created lazily on the first opaque draw and reused after that.
     */
    private Bitmap mBoarderShader;

    private enum MODE {
        NONE, DRAG, ZOOM, ROTATE
    }

    private enum MASKMODE {
        OPAQUE, TRANSLUCENT
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indexes 0 to 3 are read as corner radius, crop height, crop top and crop
        // width. Each defaults to 0 when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.ZoomImageView);
        mAngleRadius = (int)typedArray.getDimension(0, 0);
        // The status bar height must be known before mCropTop adds it, so it is measured here if
        // it has not been set yet.
        if (UiUtils.getStatusBarHeight() <= 0) {
            UiUtils.initStatusBarHeight(context);
        }
        mCropTop = (int)typedArray.getDimension(2, 0)
                + UiUtils.getStatusBarHeight() + UiUtils.getActionBarHeight();
        mCropWidth = (int)typedArray.getDimension(3, 0);
        mCropHeight = (int)typedArray.getDimension(1, 0);
        typedArray.recycle();
        mFeatureSafeInset = getResources().getDimension(
                R.dimen.feather_safe_inset);
        // MATRIX scale type is required so that setImageMatrix positions the drawable, instead of
        // a built-in fit mode.
        setScaleType(ImageView.ScaleType.MATRIX);
        mScaleMatrix = new Matrix();
        mMinScaleSize = (int)getResources().getDimension(R.dimen.scale_size_threshold);
    }

    public void setTouchEnable(boolean touchEnable) {
        mIsTouchEnable = touchEnable;
    }

    /**
     * Type 2 gets the 150 ms tap window and the _STATIC zoom limit; any other value gets 200 ms
     * and the _DYNAMICS limit. Call this before the image is laid out, because calcScale reads
     * mImageType.
     */
    public void setImageType(int type) {
        mImageType = type;
        if (type == 2) {
            mIntervalTime = INTERVAL_TIME_STATIC;
        } else {
            mIntervalTime = INTERVAL_TIME_DYNAMICS;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout callbacks are where the first placement happens, so the listener lives exactly as
        // long as the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is masked or feathered until a drawable exists.
        if (getDrawable() == null) {
            return;
        }
        // draw boarder shader when the mask is opaque
        if (mMaskMode == MASKMODE.OPAQUE) {
            drawFeathering(canvas);
        }
        // draw the outer view
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mMaskMode == MASKMODE.OPAQUE) {
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(Color.BLACK);
            paint.setAlpha(mMaskAlpha);
        }
        paint.setStyle(Paint.Style.FILL);
        // The oval mask itself ignores mMaskMode; only the paint alpha differs between the two
        // modes.
        drawOvalMask(canvas, paint, getWidth(), getHeight());
    }

    /**
     * Fills everything outside the crop ellipse using two shapes, a left half and a right half,
     * which meet at the vertical centre line.
     */
    private void drawOvalMask(Canvas canvas, Paint paint, float viewWidth,
                              float viewHeight) {
        int viewId = getWidth();
        // The crop rectangle is centred horizontally. For example, view width 1080 and crop width
        // 800 give left 140, centre 540 and right 940.
        float viewLeft = (viewId - mCropWidth) * 1.0f / 2;
        float viewO = viewLeft + mCropWidth * 1.0f / 2;
        float viewTop = mCropTop;
        float viewRight = viewLeft + mCropWidth;
        float viewBottom = mCropTop + mCropHeight;
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(viewO, 0);
        path.lineTo(viewO, viewTop);
        // Android angles run clockwise from three o'clock, so this starts at the top of the
        // ellipse (270) and sweeps -180, counter-clockwise, down its left side to the bottom. The
        // filled shape is the left part of the view outside the ellipse.
        path.arcTo(viewLeft, viewTop, viewRight, viewBottom, 270, -180, false);
        path.lineTo(viewO, viewBottom);
        path.lineTo(viewO, viewHeight);
        path.lineTo(0, viewHeight);
        path.close();
        canvas.drawPath(path, paint);
        Path pathRight = new Path();
        pathRight.moveTo(viewWidth, 0);
        pathRight.lineTo(viewO, 0);
        pathRight.lineTo(viewO, viewTop);
        // A sweep of +180 follows the right side of the ellipse, mirroring the left shape.
        pathRight.arcTo(viewLeft, viewTop, viewRight, viewBottom, 270, 180,
            false);
        pathRight.lineTo(viewO, viewBottom);
        pathRight.lineTo(viewO, viewHeight);
        pathRight.lineTo(viewWidth, viewHeight);
        pathRight.close();
        canvas.drawPath(pathRight, paint);
    }

    /**
     * Stretches the feather bitmap over the crop rectangle grown by mFeatureSafeInset on all four
     * sides.
     */
    private void drawFeathering(Canvas canvas) {
        if (mBoarderShader == null) {
            mBoarderShader = ShapeUtils.getBoarderShader(getContext());
        }
        int viewId = getWidth();
        float viewLeft = (viewId - mCropWidth) * 1.0f / 2;
        float viewTop = mCropTop;
        float viewBottom = mCropTop + mCropHeight;
        Rect srcRect = new Rect(0, 0, mBoarderShader.getWidth(),
            mBoarderShader.getHeight());
        Rect desRect = new Rect((int)(viewLeft - mFeatureSafeInset),
            (int)(viewTop - mFeatureSafeInset),
            (int)(viewLeft + mCropWidth + mFeatureSafeInset),
            (int)(viewBottom + mFeatureSafeInset));
        canvas.drawBitmap(mBoarderShader, srcRect, desRect, null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mIsOneLoad = true;
        mIsUseScale = false;
        // A bitmap always starts from a fresh fit, so the saved matrix is cleared.
        // setImageDrawable keeps the saved matrix, and the next layout reapplies it.
        DataManager.getInstance(getContext()).setMatrix(null);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mIsOneLoad = true;
        mIsUseScale = false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void onGlobalLayout() {
        HnLog.i(TAG, "onGlobalLayout " + mIsOneLoad + ", this " + this + ", mImageType " + mImageType);
        // Layout runs many times, but an image is placed only once, unless setIsOneLoad(true) asks
        // for it again.
        if (!mIsOneLoad) {
            return;
        }
        int cropW = mCropWidth;
        int cropH = mCropHeight;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int drawableW = drawable.getIntrinsicWidth();
        int drawableH = drawable.getIntrinsicHeight();
        // This also sets mInitScale and mMaxScale, which the placement below depends on.
        boolean isHeightOverWidth = calcScale(cropW, cropH, drawableW, drawableH);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Centres the unscaled drawable horizontally. A drawable 800 wide in a view 1080 wide
        // moves right by 140.
        float transX = viewWidth * 1.0f / 2 - drawableW * 1.0f / 2;
        // When the width decides the scale, the image is taller than the crop, so it is shifted up
        // to centre it. For crop 400x600 and drawable 800x1600, the scale is 0.5, the scaled
        // height is 800, and transY is (600-800)/2 = -100.
        float transY = isHeightOverWidth ? ((mCropHeight * 1.0f - drawableH
                * mInitScale) / 2) : 0;
        float offsetY = mCropTop + transY;
        DataManager manager = DataManager.getInstance(getContext());
        Matrix lastSetMatrix = manager.getMatrix();
        HnLog.i(TAG, "onGlobalLayout matrix " + lastSetMatrix
            + ", drawableWidth " + drawableW + ", drawableHeight "
            + drawableH + ", viewWidth" + viewWidth + ", viewHeight " + viewHeight
            + ", mCropTop " + mCropTop + ", mCropWidth " + mCropWidth
            + ", mCropHeight " + mCropHeight + ", mInitScale " + mInitScale);
        if (lastSetMatrix != null) {
            // reuse the saved matrix, enlarged to cover the crop area if needed
            preHandleMatrix(drawable, viewWidth, lastSetMatrix);
        } else {
            // The image is translated first and then scaled about the view's centre X and offsetY,
            // so it stays horizontally centred and its top stays at offsetY. With left 140 and
            // scale 0.667 about 540, the left edge lands near 273.
            mScaleMatrix = new Matrix();
            mScaleMatrix.postTranslate(transX, offsetY);
            mScaleMatrix.postScale(mInitScale, mInitScale, viewWidth / 2.0f,
                offsetY);
        }
        setImageMatrix(mScaleMatrix);
        manager.setMatrix(mScaleMatrix);
        checkBoarder();
        // Cleared only after a drawable was placed, so a layout that runs with no drawable still
        // retries later.
        mIsOneLoad = false;
    }

    /**
     * Adopts the saved matrix and enlarges it about the crop centre whenever the image's smaller
     * side is narrower than the crop. For example, a diameter of 600 with a crop width of 800
     * posts a scale of 1.333.
     */
    private void preHandleMatrix(Drawable drawable, int viewWidth,
            Matrix lastSetMatrix) {
        mScaleMatrix = lastSetMatrix;
        double diameter = getDiameter(drawable, mScaleMatrix);
        if (diameter < mCropWidth) {
            float viewX = viewWidth * 1.0f / 2;
            float viewY = mCropTop + mCropHeight / 2;
            mScaleMatrix.postScale((float)(mCropWidth / diameter),
                (float)(mCropWidth / diameter), viewX, viewY);
        }
    }

    /**
     * Returns the smaller side of the scaled image, with any rotation taken out, rounded to a
     * whole number. Without a drawable or a matrix it returns mCropWidth, so callers see no need
     * to enlarge.
     */
    private double getDiameter(Drawable drawable, Matrix matrix) {
        if (drawable == null || matrix == null) {
            return mCropWidth;
        } else {
            float[] values = new float[MATRIX_ARRAY_LENGTH];
            matrix.getValues(values);
            Rect drawableBounds = drawable.getBounds();
            // For a matrix that only scales by s and rotates by angle a, MSCALE_X is s*cos(a), so
            // deltaX is width*s*cos(a). deltaY, the mapped height minus height*s*cos(a), is
            // width*s*sin(a), when the bounds equal the minimum size.
            float r = Math.abs(values[Matrix.MSCALE_X]);
            float deltaX = drawableBounds.width() * r;
            RectF matrixRectF = new RectF(0f, 0f, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            matrix.mapRect(matrixRectF);
            float scaledHeight = drawableBounds.height() * Math.abs(values[4]);
            float deltaY = matrixRectF.height() - scaledHeight;
            double angle = deltaY / deltaX;
            // atan of deltaY/deltaX gives a back, and dividing by cos(a) yields the sides width*s
            // and height*s. For a width of 100, a height of 200, s = 2 and no rotation, the result
            // is min(200, 400) = 200.
            double deltaXAfter = deltaX / Math.cos(Math.atan(angle));
            double deltaYAfter = scaledHeight / Math.cos(Math.atan(angle));
            double diameter = deltaXAfter < deltaYAfter ? deltaXAfter
                    : deltaYAfter;
            HnLog.i(TAG, "getDiameter deltaX " + deltaX + ", deltaY "
                + deltaY + ", drawableBounds " + drawableBounds
                + ",matrixRectF" + matrixRectF + ", diameter " + diameter
                + ", mCropWidth " + mCropWidth);
            return Math.round(diameter);
        }
    }

    /**
     * Picks the fit scale that makes the image cover the whole crop area. It returns true when the
     * width decides the scale, meaning the scaled image is taller than the crop.
     */
    private boolean calcScale(int cropW, int cropH, int drawableW, int drawableH) {
        boolean isHeightOverWidth = false;
        // Only the width exceeds the crop, so the image is scaled by the height ratio.
        if (drawableW > cropW && drawableH <= cropH) {
            mInitScale = cropH * 1.0f / drawableH;
        }
        // Only the height exceeds the crop, so the image is scaled by the width ratio, and the
        // height overflows.
        if (drawableW <= cropW && drawableH > cropH) {
            mInitScale = cropW * 1.0f / drawableW;
            isHeightOverWidth = true;
        }
        // When both sides are on the same side of the crop, the larger ratio is used so both sides
        // cover it. For crop 400x600 and drawable 800x900, the ratios are 0.5 and 0.667, so the
        // scale is 0.667. Equal ratios pick the height ratio and return false.
        if ((drawableW <= cropW && drawableH <= cropH)
                || (drawableW >= cropW && drawableH >= cropH)) {
            float scaleW = cropW * 1.0f / drawableW;
            float scaleH = cropH * 1.0f / drawableH;
            mInitScale = scaleW > scaleH ? scaleW : scaleH;
            isHeightOverWidth = scaleW > scaleH;
        }
        // For example, a fit scale of 0.667 allows zooming up to 3.33 for type 2, or 2.0 for other
        // types.
        if (mImageType == 2) {
            mMaxScale = mInitScale * MAGNIFICATION_STATIC;
        } else {
            mMaxScale = mInitScale * MAGNIFICATION_DYNAMICS;
        }
        return isHeightOverWidth;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Interest is decided once per gesture, on the down event. A gesture that starts while
        // either animator runs is dropped as a whole, so touches cannot fight an animation.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if ((mTransAnimator == null) || !mTransAnimator.isRunning()) {
                if ((mScaleAnimator == null) || !mScaleAnimator.isRunning()) {
                    mIsTouchInterest = true;
                } else {
                    mIsTouchInterest = false;
                }
            } else {
                mIsTouchInterest = false;
            }
        }
        if (!mIsTouchInterest) {
            if (DEBUG) {
                HnLog.i(TAG, "dispatchTouchEvent touch is not interested");
            }
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        if (event == null) {
            return false;
        }
        // event type
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        if (DEBUG) {
            HnLog.i(TAG, "onTouchEvent actionMasked " + actionMasked
                + ", mIsTouchEnable " + mIsTouchEnable);
        }
        if (mIsTouchEnable) {
            // getRawY is in screen coordinates, so mThresholdY must be a screen Y too. A gesture
            // reaching below it is abandoned, and the image is pulled back inside the border.
            boolean isOverThreshold = mThresholdY > 0
                    && event.getRawY() > mThresholdY;
            if (isOverThreshold) {
                if (DEBUG) {
                    HnLog.i(TAG, "onTouchEvent touch in bottom panel");
                }
                mIsTouchInterest = false;
                // when touch event begins at the bottom panel, ignore it
                checkBoarder();
                return false;
            }
            // Each event goes through the same sequence: update the matrix, apply it, store it,
            // save the crop, then notify the listener.
            handleTouchEvent(event, actionMasked);
            setImageMatrix(mScaleMatrix);
            DataManager.getInstance(getContext()).setMatrix(mScaleMatrix);
            // save crop image
            saveCropBitmap();
            if (mOnScaleListener != null) {
                mOnScaleListener.onScale();
            }
            return true;
        }
        // click detector
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownStartTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long times = System.currentTimeMillis();
                HnLog.i(TAG, "time " + (times - mDownStartTime));
                if (times - mDownStartTime < mIntervalTime) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void handleTouchEvent(MotionEvent event, int actionMasked) {
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                mDownStartTime = System.currentTimeMillis();
                mMODE = MODE.DRAG;
                mStartPoint.set(event.getX(), event.getY());
                postInvalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // distance, mid and rotation read pointer index 1, so at least two pointers must
                // be present.
                if (event.getPointerCount() < INDEX_1 + 1) {
                    HnLog.i(TAG, "Action pointer down pointer counts error.");
                    return;
                }
                mMODE = MODE.ZOOM;
                if (mImageType == 2) {
                    // The baseline angle is recorded only for type 2, because only that type can
                    // rotate.
                    mOldRotation = rotation(event);
                }
                mOldScale = 1.0f;
                mStartDis = distance(event);
                // The midpoint is refreshed at the start of every pinch and used as the pivot.
                mMidPoint = mid(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mMaskMode = MASKMODE.OPAQUE;
                if (DEBUG) {
                    HnLog.i(TAG, "scale to fit oval when pointer up mDiameter "
                        + mDiameter + ", mMidPoint " + mMidPoint);
                }
                // If the last pinch left the smaller side narrower than the crop, it is scaled
                // back up about the last pinch centre. A diameter of 600 with a crop width of 800
                // asks for a factor of 1.333.
                if (mDiameter < mCropWidth && mDiameter != 0 && mMidPoint != null) {
                    onScaleOverThreshold(mCropWidth * 1.0f / mDiameter);
                }
                mMODE = MODE.NONE;
                break;
            case MotionEvent.ACTION_UP:
                long times = System.currentTimeMillis();
                HnLog.i(TAG, "time " + (times - mDownStartTime));
                if (times - mDownStartTime < mIntervalTime) {
                    performClick();
                }
                // After every lift, the image is pulled back inside the crop border.
                checkBoarder();
                invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the slide that brings the image back over the crop edges. It does nothing while a
     * scale animation runs, because that animation's end calls this method again.
     */
    private void checkBoarder() {
        // return when a animation is running
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            HnLog.i(TAG, "checkBoarder return as scale now");
            return;
        }
        // cancel the running animator
        if (mTransAnimator != null && mTransAnimator.isRunning()) {
            HnLog.i(TAG, "checkBoarder cancel previous animation");
            mTransAnimator.cancel();
        }
        RectF matrixRectF = getMatrixRectF();
        HnLog.i(TAG, "checkBoarder matrixRectF " + matrixRectF);
        if (matrixRectF == null) {
            return;
        }
        float[] transXY = calculateTranslation(matrixRectF);
        translationToBoarder(transXY[0], transXY[1]);
    }

    /**
     * Returns the {x, y} shift that moves an image edge onto the crop border it has left open.
     * Later checks overwrite earlier ones, so when the image is narrower than the crop on both
     * sides, the left edge wins.
     */
    private float[] calculateTranslation(RectF matrixRectF) {
        int viewWidth = getWidth();
        float boarderLeft = (viewWidth - mCropWidth) * 1.0f / 2;
        float boarderRight = boarderLeft + mCropWidth;
        float boarderTop = mCropTop;
        float boarderBottom = mCropTop + mCropHeight;
        // rectF is over the boarder
        float transX = 0;
        float transY = 0;
        // For example, with a crop from 140 to 940 and an image from 300 to 1000, only the left
        // check fires, giving transX = -160. The image then spans 140 to 840, and the right edge
        // is left for the scale check that runs when the slide ends.
        if (matrixRectF.right < boarderRight) {
            transX = boarderRight - matrixRectF.right;
            if (matrixRectF.bottom < boarderBottom) {
                transY = boarderBottom - matrixRectF.bottom;
            }
            if (matrixRectF.top > boarderTop) {
                transY = -(matrixRectF.top - boarderTop);
            }
        }
        if (matrixRectF.left > boarderLeft) {
            transX = -(matrixRectF.left - boarderLeft);
            if (matrixRectF.bottom < boarderBottom) {
                transY = boarderBottom - matrixRectF.bottom;
            }
            if (matrixRectF.top > boarderTop) {
                transY = -(matrixRectF.top - boarderTop);
            }
        }
        if (matrixRectF.bottom < boarderBottom) {
            transY = boarderBottom - matrixRectF.bottom;
            if (matrixRectF.right < boarderRight) {
                transX = boarderRight - matrixRectF.right;
            }
            if (matrixRectF.left > boarderLeft) {
                transX = -(matrixRectF.left - boarderLeft);
            }
        }
        if (matrixRectF.top > boarderTop) {
            transY = -(matrixRectF.top - boarderTop);
            if (matrixRectF.right < boarderRight) {
                transX = boarderRight - matrixRectF.right;
            }
            if (matrixRectF.left > boarderLeft) {
                transX = -(matrixRectF.left - boarderLeft);
            }
        }
        return new float[] { transX, transY };
    }

    /**
     * Slides the image by (x, y) over 300 ms. After the slide it checks the size again, because a
     * slide alone cannot cover a crop that is wider than the image.
     */
    private void translationToBoarder(float x, float y) {
        // animate the image back inside the crop area
        mTransAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        mTransAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float mLastX = 0;

            float mLastY = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float fraction = animation.getAnimatedFraction();
                // Only the change since the last frame is posted, using whole pixels. The total
                // movement therefore ends at the truncated offsets, for example 40 for x = 40.7.
                float nowX = fraction * x;
                float nowY = fraction * y;
                int nX = (int)nowX;
                int nY = (int)nowY;
                // add the value and set it for animation
                mScaleMatrix.postTranslate(nX - mLastX, nY - mLastY);
                mLastX = nX;
                mLastY = nY;
                // change the mask color
                mMaskAlpha = (int)(BASE_MASK_ALPHA + BASE_MASK_ALPHA * fraction);
                setImageMatrix(mScaleMatrix);
                DataManager.getInstance(getContext()).setMatrix(mScaleMatrix);
                // The last frame may not land exactly on 1, so anything within 0.01 counts as
                // finished. The mask then becomes opaque, and the crop is saved once.
                if (Math.abs(1.0f - fraction) < 0.01) {
                    // when animation finishes, save the crop image
                    mMaskMode = MASKMODE.OPAQUE;
                    invalidate();
                    saveCropBitmap();
                    if (mOnScaleListener != null) {
                        mOnScaleListener.onScale();
                    }
                }
            }
        });
        mTransAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnScaleListener != null) {
                    mOnScaleListener.notifyTransAnimRunning(false);
                }
                // This also runs after cancel(). If the smaller side is still under the crop
                // width, a scale animation starts, and its end calls checkBoarder again.
                double diameter = getDiameter(getDrawable(), mScaleMatrix);
                if (diameter < mCropWidth) {
                    if (DEBUG) {
                        HnLog.i(TAG, "check again when trans finish " + diameter
                            + "->" + mCropWidth);
                    }
                    onScaleOverThreshold((float)(mCropWidth / diameter));
                }
            }

        });
        mTransAnimator.start();
        if (mOnScaleListener != null) {
            mOnScaleListener.notifyTransAnimRunning(true);
        }
    }

    private void handleMove(MotionEvent event) {
        float lastX = event.getX() - mStartPoint.x;
        float lastY = event.getY() - mStartPoint.y;
        HnLog.w(TAG, "onTouchEvent dx " + lastX + ", dy " + lastY);
        // Any move larger than one pixel turns the mask translucent at base alpha until the
        // gesture settles.
        if (Math.abs(lastX) > 1 || Math.abs(lastY) > 1) {
            mMaskMode = MASKMODE.TRANSLUCENT;
            mMaskAlpha = BASE_MASK_ALPHA;
        }
        if (mMODE == MODE.DRAG) {
            onTranslationImage(lastX, lastY);
            // The start point moves with the finger, so the next move posts only its own delta.
            mStartPoint.x = event.getX();
            mStartPoint.y = event.getY();
        } else if (mMODE == MODE.ZOOM) {
            if (mImageType == 2) {
                mRotation = rotation(event) - mOldRotation;
                // Once the fingers have turned more than 15 degrees, the gesture becomes ROTATE
                // and stays that way until a finger lifts. From then on it rotates without
                // scaling.
                if (Math.abs(mRotation) > TOUCH_THRESHOLD) {
                    mMODE = MODE.ROTATE;
                    mOldRotation = rotation(event);
                    return;
                }
            }
            float newDis = distance(event);
            // Pinches whose fingers are 15 px apart or less are ignored.
            if (newDis > 15f) {
                float scale = newDis / mStartDis; // get scale
                if (!isScaleOverThreshold(scale)) {
                    mIsUseScale = true;
                    // The factor posted is 1 plus the ratio change since the last step. A ratio
                    // that moves from 1.0 to 1.1 posts 1.1, and a move from 1.1 to 1.2 posts 1.1
                    // again.
                    mScaleMatrix.postScale(scale - mOldScale + 1.0f, scale
                        - mOldScale + 1.0f, mMidPoint.x, mMidPoint.y);
                    mOldScale = scale;
                }
            }
        } else if (mMODE == MODE.ROTATE) {
            // Each move rotates only by the angle change since the previous move, about the pinch
            // centre.
            mRotation = rotation(event) - mOldRotation;
            mOldRotation = rotation(event);
            mScaleMatrix.postRotate(mRotation, mMidPoint.x, mMidPoint.y);
        } else {
            HnLog.w(TAG, "no mode match");
        }
    }

    /**
     * if scaling is over threshold
     * 
     * @param scale temple scale
     * @return true when over
     */
    private boolean isScaleOverThreshold(float scale) {
        if (DEBUG) {
            HnLog.i(TAG, "isScaleOverThreshold scale " + scale
                + ", mOldScale " + mOldScale);
        }
        // When shrinking, the step is refused once the smaller side, or the width or height of the
        // mapped bounds, is at or below mMinScaleSize.
        if (scale - mOldScale < 0) {
            RectF matrixRectF = getMatrixRectF();
            if (matrixRectF == null) {
                return false;
            } else {
                return checkSideLength()
                        || (int)matrixRectF.width() <= mMinScaleSize
                        || (int)matrixRectF.height() <= mMinScaleSize;
            }
        } else if (scale - mOldScale > 0) {
            // This call only refreshes mDiameter; its result is not used here. The growth limit is
            // judged on the matrix before the step is applied.
            checkSideLength();
            float[] values = new float[MATRIX_ARRAY_LENGTH];
            mScaleMatrix.getValues(values);
            // hypot removes any rotation, so scaleX is the true zoom. With scale 2 and a 30 degree
            // turn, the values 1.732 and 1 give 2.
            float scaleX = (float)Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
            float scaleY = (float)Math.hypot(values[Matrix.MSCALE_Y], values[Matrix.MSKEW_X]);
            return scaleX > mMaxScale || scaleY > mMaxScale;
        }
        return false;
    }

    /**
     * check scale range
     * 
     * @return true when the diameter is not bigger than the minimum size
     */
    private boolean checkSideLength() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        if (mScaleMatrix == null) {
            return false;
        }
        float[] values = new float[MATRIX_ARRAY_LENGTH];
        mScaleMatrix.getValues(values);
        if (Math.abs(values[Matrix.MSCALE_X]) < 0.0001f) {
            return false;
        }
        // get Drawable displayed size
        Rect drawableBounds = drawable.getBounds();
        float r = Math.abs(values[Matrix.MSCALE_X]);
        float deltaX = drawableBounds.width() * r;

        RectF matrixRectF = getMatrixRectF();
        if (matrixRectF == null) {
            return false;
        }
        // This uses the same rotation-removing geometry as getDiameter, but it reads the current
        // image matrix and truncates instead of rounding.
        float scaledHeight = drawableBounds.height() * Math.abs(values[4]);
        float deltaY = matrixRectF.height() - scaledHeight;
        double angle = deltaY / deltaX;
        int diameterX = (int)(deltaX / Math.cos(Math.atan(angle)));
        int diameterY = (int)(scaledHeight / Math.cos(Math.atan(angle)));
        HnLog.i(TAG, "checkSideLength deltaX " + deltaX + ", deltaY "
            + deltaY + ", drawableBounds " + drawableBounds
            + ", matrixRectF" + matrixRectF + ", diameterX " + diameterX
            + ", diameterY " + diameterY + ", mMinScaleSize "
            + mMinScaleSize + ", scale " + values[0]);
        int diameter = diameterX < diameterY ? diameterX : diameterY;
        // Kept so that pointer up can decide whether to enlarge the image back to the crop width.
        mDiameter = diameter;
        return diameter <= mMinScaleSize;
    }

    /**
     * Stores the current crop, with black filled around it by BitmapUtils, in DataManager. Nothing
     * is stored when the view or the crop has no size.
     */
    private void saveCropBitmap() {
        Bitmap bitmap = getCropBitmap();
        if (bitmap != null) {
            bitmap = BitmapUtils.fillBlackAround(bitmap);
            if (bitmap != null) {
                DataManager.getInstance(getContext()).setUserSetBitmap(bitmap);
            }
        }
    }

    public boolean getIsUseScale() {
        return mIsUseScale;
    }

    /**
     * Returns null until the view and the crop both have a positive size.
     */
    public Bitmap getCropBitmap() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || mCropWidth <= 0
                || mCropHeight <= 0) {
            return null;
        }

        Bitmap viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
            Bitmap.Config.ARGB_8888);
        Canvas viewCanvas = new Canvas(viewBitmap);
        // draw renders the view as it appears, mask and feathering included, and then only the
        // crop rectangle is copied out.
        draw(viewCanvas);

        Bitmap cropBitmap = Bitmap.createBitmap(mCropWidth, mCropHeight,
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int left = (int)((viewWidth - mCropWidth) * 1.0f / 2);
        int top = mCropTop;
        int right = left + mCropWidth;
        int bottom = top + mCropHeight;
        Rect src = new Rect(left, top, right, bottom);
        Rect dst = new Rect(0, 0, mCropWidth, mCropHeight);
        canvas.drawBitmap(viewBitmap, src, dst, paint);
        // DST_IN keeps the copied pixels only where the rounded rectangle is drawn, so the corners
        // outside mAngleRadius become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRoundRect(0, 0, mCropWidth, mCropHeight, mAngleRadius,
            mAngleRadius, paint);
        return cropBitmap;
    }

    /**
     * Returns one cropped bitmap per animation frame. Each frame is placed the same way as the
     * current image and covered with the border shader.
     */
    public Bitmap[] getCropBitmaps() {
        Drawable drawable = getDrawable();
        // Drawables that are not an AnimationDrawable give an empty array, and a zero view or crop
        // size gives null.
        if (!(drawable instanceof AnimationDrawable)) {
            return new Bitmap[0];
        }
        int count = ((AnimationDrawable)drawable).getNumberOfFrames();
        Bitmap[] croppedFrames = new Bitmap[count];
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || mCropWidth <= 0
                || mCropHeight <= 0) {
            return null;
        }

        int left = (int)((viewWidth - mCropWidth) * 1.0f / 2);
        int top = mCropTop;
        int right = left + mCropWidth;
        int bottom = top + mCropHeight;
        Bitmap[] frames = new Bitmap[count];
        // Frames are taken from GifUtils for type 1 and from LivePhotoUtils for type 3. For any
        // other type, the array keeps its null entries.
        if (mImageType == 1) {
            frames = GifUtils.getGifFrames();
        } else if (mImageType == 3) {
            frames = LivePhotoUtils.getLivePhotoFrames();
        } else {
            HnLog.d(TAG, "no thing");
        }
        for (int i = 0; i < count; i++) {
            Bitmap frame = frames[i];
            Bitmap viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                Bitmap.Config.RGB_565);
            Canvas viewCanvas = new Canvas(viewBitmap);
            // Each frame is stretched into the axis-aligned bounds of the mapped drawable. RGB_565
            // has no alpha, so the areas not covered stay black.
            viewCanvas.drawBitmap(frame, null, getMatrixRectF(), paint);
            Bitmap cropBitmap = Bitmap.createBitmap(mCropWidth, mCropHeight,
                Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(cropBitmap);
            Rect src = new Rect(left, top, right, bottom);
            Rect dst = new Rect(0, 0, mCropWidth, mCropHeight);
            canvas.drawBitmap(viewBitmap, src, dst, paint);
            // The border is built again for each frame, filled black around, and stretched over
            // the whole crop.
            Bitmap border = BitmapUtils.fillBlackAround(ShapeUtils
                    .getBoarderShader(GlobalContext.getContext()));
            canvas.drawBitmap(border, new Rect(0, 0, border.getWidth(),
                border.getHeight()), new Rect(0, 0, mCropWidth, mCropHeight),
                paint);
            croppedFrames[i] = cropBitmap;
        }
        return croppedFrames;
    }

    public void setThresholdY(int y) {
        mThresholdY = y;
    }

    /**
     * newWidth is used as a multiplier on the current scale, and the image is animated to that
     * scale about the last pinch centre.
     */
    private void onScaleOverThreshold(float newWidth) {
        if (mMidPoint == null) {
            return;
        }
        float newScale = newWidth;
        float scaleX = getScale();
        scaleAnimation(scaleX, scaleX * newScale, mMidPoint.x, mMidPoint.y);
    }

    /**
     * Drag moves are applied and stored immediately, not animated.
     */
    private void onTranslationImage(float lastX, float lastY) {
        if (getDrawable() == null) {
            return;
        }
        mScaleMatrix.postTranslate(lastX, lastY);
        setImageMatrix(mScaleMatrix);
        DataManager.getInstance(getContext()).setMatrix(mScaleMatrix);
    }

    /**
     * Animates the absolute scale value. Each frame divides it by the current scale to get a
     * relative factor; for example, a current 1.0 and an animated 1.1 post 1.1. A request made
     * while one is running is ignored. The end triggers checkBoarder.
     */
    private void scaleAnimation(float preScale, float afterScale,
            final float x, final float y) {
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            return;
        }
        // This static ofFloat comes from ValueAnimator, so the animator has no target and only
        // drives the update listener below. AccelerateInterpolator starts slowly and speeds up
        // toward the end.
        mScaleAnimator = ObjectAnimator.ofFloat(preScale, afterScale).setDuration(300);
        mScaleAnimator.setInterpolator(new AccelerateInterpolator());
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    HnLog.i(TAG, "onAnimationUpdate: animation is null!!!");
                    return;
                }
                Object value = animation.getAnimatedValue();
                if (value == null) {
                    return;
                }
                float currentValue = (float)value;
                float newScale = currentValue / getScale();
                // The pivot stays fixed at (x, y) for the whole animation.
                mScaleMatrix.postScale(newScale, newScale, x, y);
                setImageMatrix(mScaleMatrix);
                DataManager.getInstance(getContext()).setMatrix(mScaleMatrix);
            }
        });
        mScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkBoarder();
            }
        });
        mScaleAnimator.start();
    }

    /**
     * Maps the drawable's minimum size through the matrix the view currently displays. This gives
     * axis-aligned bounds in view coordinates, or null when there is no drawable.
     */
    private RectF getMatrixRectF() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF matrixRectF = new RectF(0, 0, d.getMinimumWidth(),
                d.getMinimumHeight());
        getImageMatrix().mapRect(matrixRectF);
        return matrixRectF;
    }

    /**
     * Returns the zoom with any rotation removed, as the length of the matrix's first column.
     */
    private float getScale() {
        float[] values = new float[MATRIX_ARRAY_LENGTH];
        mScaleMatrix.getValues(values);
        return (float)Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Reports that the image can still move when it extends at least 1 px past the view edge on
     * the asked side.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        final RectF matrixRectF = getMatrixRectF();
        if (matrixRectF == null || matrixRectF.isEmpty()) {
            return false;
        }
        if (direction > 0) {
            // scroll left when the right edge of image is ahead of the ViewPort
            return matrixRectF.right >= getWidth() + 1;
        } else {
            // scroll right when the left edge of image is ahead of the ViewPort
            return matrixRectF.left <= -1;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        final RectF matrixRectF = getMatrixRectF();
        if (matrixRectF == null || matrixRectF.isEmpty()) {
            return false;
        }
        if (direction > 0) {
            // scroll up when the bottom edge of image is ahead of the ViewPort
            return matrixRectF.bottom >= getHeight() + 1;
        } else {
            // scroll down when the top edge of image is ahead of the ViewPort
            return matrixRectF.top <= -1;
        }
    }

    public void setOnScaleListener(OnScaleListener listener) {
        mOnScaleListener = listener;
    }

    /**
     * get distance between two touch points
     * 
     * @param event motion event
     * @return the distance between two points
     */
    private static float distance(MotionEvent event) {
        float x = event.getX(INDEX_1) - event.getX(INDEX_0);
        float y = event.getY(INDEX_1) - event.getY(INDEX_0);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * the middle point of two fingers
     * 
     * @param event motion event
     * @return pointF of middle point
     */
    private static PointF mid(MotionEvent event) {
        float x = (event.getX(INDEX_1) + event.getX(INDEX_0)) / 2;
        float y = (event.getY(INDEX_1) + event.getY(INDEX_0)) / 2;
        return new PointF(x, y);
    }

    /**
     * Returns the angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180.
     */
    private float rotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }

    /**
     * Scales the bitmap to the crop size through BitmapUtils, or returns null when no source is
     * given.
     */
    public Bitmap getFirstFrameOfGif(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            HnLog.w(TAG, "getFirstFrameOfGif no bitmap");
            return null;
        }
        return BitmapUtils.getScaleBitmap(srcBitmap, mCropWidth, mCropHeight);
    }

    public Bitmap getScaledBitmap(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            HnLog.w(TAG, "getScaledBitmap src invalid");
        }
        return BitmapUtils.getScaleBitmap(srcBitmap, mCropWidth, mCropHeight);
    }

    /**
     * Passing true makes the next layout pass place the image again.
     */
    public void setIsOneLoad(boolean isOneLoad) {
        mIsOneLoad = isOneLoad;
    }

    /**
     * notifyTransAnimRunning reports true when a slide starts and false when it ends. onScale
     * follows each touch-driven matrix change and the end of each slide.
     */
    public interface OnScaleListener {
        void notifyTransAnimRunning(boolean running);

        void onScale();
    }
}
