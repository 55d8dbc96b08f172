/*
 * Draws a theme preview image inside a rounded rectangle over a black rounded background. Each
 * onDraw reads the chosen theme info and the shared introduction bitmap, then calls
 * createBitmapShader. That method scales the bitmap by a factor picked from the theme type and
 * centers it on a canvas of mViewWidth by mViewHeight, which becomes the BitmapShader painted
 * through mPaint. The target size is computed once in the constructor and replaced by the measured
 * size on full foldable screens. AODSettingsActivity.getIsNeedReduceSize decides whether the image
 * rectangle fills the view or is inset by 5% per side.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;

public class IntroductionView extends ImageView {
    private static final String TAG = "IntroductionView";

    /**
     * Divisor used to center a bitmap.
     */
    private static final int NUM_CONST_2 = 2;

    /**
     * Preview size adjust as standard.
     */
    private static final float PREVIEW_PERCENT = 0.90f;

    /**
     * images who should be reduced to adapter high
     */
    private static final float PREVIEW_PERCENT_80 = 0.80f;
    /**
     * Scale factors returned by getScaleByStyleName; a factor of 1 keeps the source bitmap's size.
     */
    private static final float PREVIEW_PERCENT_90 = 0.90f;
    private static final float PREVIEW_PERCENT_85 = 0.85f;
    private static final float PREVIEW_PERCENT_100 = 1f;

    /**
     * Padding adjust as same as preview.
     */
    private static final float PADDING_PERCENT = 0.10f;
    /**
     * Receives mBitmapShader in onDraw; anti-aliasing and bitmap filtering are enabled once in the
     * constructor.
     */
    private Paint mPaint = new Paint();
    /**
     * Corner radius shared by the background and the image rounded rectangles.
     */
    private int mRadius;
    /**
     * Rebuilt on every createBitmapShader call. While null, onDraw draws nothing at all.
     */
    private BitmapShader mBitmapShader;
    /**
     * Reused across draws and reset at the start of each onDraw.
     */
    private RectF mRoundRect = new RectF();
    /**
     * Canvas size used by reCropBitmap and by the recycled-bitmap fallback.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * @brief constructor of introductionview
     * @param context context
     */
    public IntroductionView(Context context) {
        this(context, null);
    }

    /**
     * @brief constructor of introductionview
     * @param context context
     * @param attrs attrs
     */
    public IntroductionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @brief constructor of introductionview
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public IntroductionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Computes the target canvas size: the width comes from the screen, the height from a fixed
     * dimension resource.
     */
    public IntroductionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr,
                defStyleRes);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mRadius = (int)context.getResources().getDimension(R.dimen.introduction_view_radius);
        final Resources resources = getResources();
        TypedValue outValue = new TypedValue();
        // Horizontal margins resolved from framework theme attributes
        getContext().getTheme().resolveAttribute(33620168, outValue, true);
        final int mLeft = (int)resources.getDimension(outValue.resourceId);

        getContext().getTheme().resolveAttribute(33620170, outValue, true);

        final int mRight = (int)resources.getDimension(outValue.resourceId);

        final Point screenSize = UiUtils.getScreenSize(getContext());
        final Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
        // Screen width minus both theme margins and both display safe insets. For example, 1080 -
        // 24 - 24 - 0 - 0 gives 1032.
        mViewWidth = screenSize.x - mLeft - mRight
                - MultiDpiUtil.productStandardPxToActualPx(getContext(), safeInsets.left)
                - MultiDpiUtil.productStandardPxToActualPx(getContext(), safeInsets.right);
        mViewHeight = (int)context.getResources().getDimension(R.dimen.introduction_height);
        mPaint.setColor(getResources().getColor(R.color.switch_time_style_background));
        HnLog.e(TAG, "IntroductionView mViewWidth:" + mViewWidth +" mViewHeight:" + mViewHeight);
    }

    /**
     * @brief createBitmapShader
     * @param bm Bitmap
     * @param info style info
     */
    public void createBitmapShader(Bitmap bm, final HnThemeInfo info) {
        // Returns before the reset below, so a null bitmap or info leaves the previous shader in
        // place.
        if (bm == null || info == null) {
            HnLog.e(TAG, "createBitmapShader error: bm is null");
            return;
        }

        // On full foldable screens the measured size is used instead, which relies on the view
        // having been measured; that holds when called from onDraw.
        if (ScreenParaUtils.isFullFoldableScreen()) {
            mViewWidth = getMeasuredWidth();
            mViewHeight = getMeasuredHeight();
        }

        // Cleared here so that, if the fallback drawable is missing, the shader stays null and
        // onDraw skips drawing.
        mBitmapShader = null;
        HnLog.w(TAG, "createBitmapShader w =" + bm.getWidth() + " h=" + bm.getHeight() +
                " mViewWidth:" + mViewWidth + " mViewHeight:" + mViewHeight);
        final float sacle = getScaleByStyleName(info);
        // A recycled bitmap can't be drawn, so the fallback renders the introduction drawable into
        // a square bitmap instead.
        if(!bm.isRecycled()) {
            final Bitmap mNewBitmap = reCropBitmap(bm, sacle);
            mBitmapShader = new BitmapShader(mNewBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.introduction);
            if (drawable != null) {
                // The fallback square's side is mViewHeight; it is then scaled and centered like a
                // normal bitmap.
                final Bitmap bitmap = Bitmap.createBitmap(mViewHeight, mViewHeight, Bitmap.Config.RGB_565);
                Canvas canvas1 = new Canvas(bitmap);
                drawable.setBounds(0, 0, mViewHeight, mViewHeight);
                drawable.draw(canvas1);
                final Bitmap mNewBitmap = reCropBitmap(bitmap, sacle);
                mBitmapShader = new BitmapShader(mNewBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
        }
    }

    /**
     * Picks the scale from the theme type, the dual flag and whether date and time are shown;
     * unknown types keep 0.90. For example, type 1000 on a non-dual device with date and time
     * hidden gives 0.80.
     */
    private float getScaleByStyleName(final HnThemeInfo themeInfo) {
        float scale = PREVIEW_PERCENT_90;
        final int type = themeInfo.getType();
        // Treated as shown when the theme carries no extra info.
        boolean isShowDateAndTime = true;

        final ThemeInfoExtra infoExtra = themeInfo.getInfoExtra();
        if (infoExtra != null) {
            isShowDateAndTime = infoExtra.isShowDateAndTime();
        }
        final boolean isDual = MultiDpiUtil.isDual(getContext());
        switch (type) {
            case 10:
            case 20:
            case 200:
                scale = isDual ? PREVIEW_PERCENT_90 : PREVIEW_PERCENT_80;
                break;
            case 1000:
                if(isDual){
                    if (isShowDateAndTime) {
                        scale = PREVIEW_PERCENT_100;
                    } else {
                        scale = PREVIEW_PERCENT_90;
                    }
                } else {
                    if (isShowDateAndTime) {
                        scale = PREVIEW_PERCENT_90;
                    } else {
                        scale = PREVIEW_PERCENT_80;
                    }
                }
                break;
            case 101:
                // Type 101 ignores the dual flag.
                scale = isShowDateAndTime ? PREVIEW_PERCENT_100 : PREVIEW_PERCENT_90;
                break;
            case 102:
            case 103:
            case 1021:
                if (isDual) {
                    scale = PREVIEW_PERCENT_90;
                } else {
                    scale = PREVIEW_PERCENT_85;
                }
                break;
            default:
                break;
        }
        return scale;
    }
    /**
     * @brief Crop bitmap to preview picture, almost focus on the center position.
     * @param inputBitmap Origin bitmap
     * @return Transformed bitmap
     */
    public Bitmap reCropBitmap(Bitmap inputBitmap, float scale) {
        if (inputBitmap == null) {
            return inputBitmap;
        }
        Bitmap scaleBm = getScaleBitmap(inputBitmap, scale);
        int left = (mViewWidth - scaleBm.getWidth()) / NUM_CONST_2;
        int top = (mViewHeight - scaleBm.getHeight()) / NUM_CONST_2;
        Bitmap outputBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(scaleBm, left, top, null);
        return outputBitmap;
    }

    /**
     * Centers the unscaled bitmap on a canvas of the view's measured size; larger bitmaps get
     * negative offsets and are cropped evenly.
     */
    private Bitmap reCropBitmapEx(Bitmap inputBitmap) {
        if (inputBitmap == null) {
            return inputBitmap;
        }
        final int mixWidth = getMeasuredWidth();
        final int mixHeight = getMeasuredHeight();
        final int left = (mixWidth - inputBitmap.getWidth()) / NUM_CONST_2;
        final int top = (mixHeight - inputBitmap.getHeight()) / NUM_CONST_2;
        HnLog.i(TAG, "BitmapShader reCropBitmap mViewWidth:" + mViewWidth
                + " mViewHeight:" + mViewHeight + " mixWidth:" + mixWidth +" mixHeight:"+ mixHeight
                + " bitmap width:" + inputBitmap.getWidth() + " height:" + inputBitmap.getHeight()
                + " left:" + left + " top:" + top);
        final Bitmap outputBitmap = Bitmap.createBitmap(mixWidth, mixHeight, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(inputBitmap, left, top, null);
        return outputBitmap;
    }

    /**
     * Applies a uniform scale through a matrix, with filtering enabled for smoother resampling.
     */
    private static Bitmap getScaleBitmap(Bitmap originBitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(),
                originBitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(canvas == null) {
            return;
        }
        boolean isNeedReduceSize = AODSettingsActivity.getIsNeedReduceSize();

        // Reduced mode keeps 90% of each dimension, inset 5% per side. For example, a width of
        // 1000 gives left 50 and right 950.
        if(isNeedReduceSize) {
            float padding_left = getMeasuredWidth() * PADDING_PERCENT / 2;
            float padding_right = padding_left + getMeasuredWidth() * PREVIEW_PERCENT;
            float padding_top = getMeasuredHeight() * PADDING_PERCENT / 2;
            float padding_bottom = padding_top + getMeasuredHeight() * PREVIEW_PERCENT;
            mRoundRect.set(padding_left, padding_top, padding_right, padding_bottom);
        } else {
            mRoundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        final HnThemeInfo info = ThemeParserUtils.getChosenThemeInfo(getContext());
        final Bitmap introductionBitmap = UiUtils.getIntroductionBitmap();
        // The shader is rebuilt on every draw, so it follows the currently chosen theme and
        // bitmap.
        createBitmapShader(introductionBitmap, info);
        // Returns before the black background is drawn, so the view shows nothing when no shader
        // exists.
        if (mBitmapShader == null) {
            return;
        }
        mPaint.setShader(mBitmapShader);

        canvas.save();

        final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.BLACK);
        RectF rectBg = new RectF(0,0, getMeasuredWidth(), getMeasuredHeight());
        // The black background covers the full view first, so in reduced mode the 5% border shows
        // black. The shader has no local matrix, so it samples the bitmap at canvas coordinates,
        // and CLAMP extends edge pixels beyond the bitmap.
        canvas.drawRoundRect(rectBg, mRadius, mRadius, bgPaint);
        canvas.drawRoundRect(mRoundRect, mRadius, mRadius, mPaint);

        canvas.restore();
        HnLog.w(TAG, "onDraw imageview mBitmapShader =" + mBitmapShader);
    }
}
