/*
 * Renders the in-screen fingerprint icon frames for colour AOD in one of two forms. draw copies a
 * vertical strip of FpConfig.FP_IMAGE_COUNT frames into a byte array, and getFpIconByIndex returns
 * a single frame bitmap. Both go through drawFpBitmap, which first calls prepareLayoutParams to
 * refresh the shared size, tint and colour fields from the current theme, clock style and AOD
 * mode. drawFpBitmap then has drawFpImage render each drawable, scale it to the logo size and
 * paint it into its slot. The bitmap is ARGB_8888 when reconstruction is supported and RGB_565
 * otherwise.
 */
package com.hihonor.aod.features.fingerprint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.features.FeaturePainter;
import com.hihonor.aod.features.time.TimeUtils;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.UiUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Draw fp for color aod.
 */
public class ColorFingerprintPainter implements FeaturePainter {
    private static final String TAG = "ColorFingerprintPainter";
    private static final boolean IS_DEBUG = false;
    // Clock styles that are not digital.
    private static final List<Integer> NON_DIGITAL_CLOCKS =
            Arrays.asList(3, 4, 5, 6, 7);
    private static final int DEFAULT_WHITE_COLOR = 0xFFFFFFFF;

    private Context mContext;
    private ColorStateList mColorStateList;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private int mDrawableLogoWidth;
    private int mDrawableLogoHeight;
    private boolean mNeedThint;
    /**
     * Flags passed by the caller. Only bit 0 is read, as the AOD-shown flag that decides the tint
     * and colour.
     */
    private int mAodMode;
    /**
     * When true, frames come from FP_IMAGES, otherwise from FP_GRADATION_IMAGES. It is set by
     * prepareLayoutParams before any frame is drawn.
     */
    private boolean mIsShowPorscheTime;

    /**
     * Constructor.
     *
     * @param context ColorFingerprintPainter context.
     * @param aodMode aod mode flags.
     */
    public ColorFingerprintPainter(Context context, int aodMode) {
        mContext = context;
        mAodMode = aodMode;
    }

    /**
     * Check whether the fp icon needs a tint.
     *
     * @param context Check is need thint context.
     * @return true if a tint is needed.
     */
    public static boolean isNeedThint(Context context) {
        if (context == null) {
            HnLog.e(TAG, "isNeedThint get null context");
            return false;
        }
        // Bit 0 of the current user's AOD mode marks AOD as shown. The result follows the same
        // rule as mNeedThint in prepareLayoutParams: true for any listed non-digital clock, or for
        // clock style 2 when AOD is not shown.
        boolean isShowAod = (AodStateManager.getInstance(context).getAodMode(OsUtils.getCurrentUser())
                & 1) == 1;
        int clockType = AodThemeManager.getInstance(context).getThemeClockStyle();
        return NON_DIGITAL_CLOCKS.contains(clockType)
                || (clockType == 2 && !isShowAod);
    }

    @Override
    public boolean draw(byte[] dest, int offset) {
        if (mContext == null || dest == null || offset < 0) {
            HnLog.e(TAG, "Invalid context, dest or offset");
            return false;
        }

        Bitmap.Config config = CommonUtils.isSupportReconstruction() ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // Builds one strip holding all frames, starting at frame 0. The bitmap is recycled after
        // copying, so the result lives only in dest.
        Bitmap fpBitmap = drawFpBitmap(true, 0, config);
        boolean result = BitmapUtils.fillBitmapToArray(fpBitmap, dest, offset, config);
        fpBitmap.recycle();
        return result;
    }

    private void prepareLayoutParams() {
        mIsShowPorscheTime = TimeUtils.showPorscheTime(mContext, TimeUtils.isPorscheProduct());
        int resId = (mIsShowPorscheTime
                ? FpConfig.FP_IMAGES : FpConfig.FP_GRADATION_IMAGES).get(0);
        // The first frame's intrinsic size, converted to dp and fixed for the display, sets the
        // size every frame is rasterised at before scaling.
        Drawable drawable = mContext.getResources().getDrawableForDensity(resId,
                FpConfig.DESIRED_DPI, null);
        mDrawableWidth = MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(mContext,
                drawable.getIntrinsicWidth()));
        mDrawableHeight = MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(mContext,
                drawable.getIntrinsicHeight()));
        // The logo size is the smaller of FP_LOGO_WIDTH and FP_IMAGE_WIDTH (88 and 208 give 88),
        // so the square logo always fits inside its frame.
        mDrawableLogoWidth = (FpConfig.FP_LOGO_WIDTH > FpConfig.FP_IMAGE_WIDTH)
                ? FpConfig.FP_IMAGE_WIDTH : FpConfig.FP_LOGO_WIDTH;
        mDrawableLogoHeight = mDrawableLogoWidth;
        boolean isShowAod = ((mAodMode & 1) == 1);
        // Non-zero users skip the theme lookup and are treated as clock style 2.
        int clockType = OsUtils.getCurrentUser() == 0
                ? AodThemeManager.getInstance(mContext).getThemeClockStyle()
                : 2;
        buildColorStateList(isShowAod, clockType);
        mNeedThint = NON_DIGITAL_CLOCKS.contains(clockType)
                || (clockType == 2 && !isShowAod);
        HnLog.i(TAG, "needThint: " + mNeedThint
                + ", isShowAod: " + isShowAod + ", clockType: " + clockType);
    }

    private void buildColorStateList(boolean isShowAod, int clockType) {
        // White is the fallback. It stays when AOD is not shown or the clock style is not in the
        // non-digital list.
        mColorStateList = ColorStateList.valueOf(DEFAULT_WHITE_COLOR);
        if (!isShowAod) {
            return;
        }
        if (NON_DIGITAL_CLOCKS.contains(clockType)) {
            int themeFontColor = AodThemeManager.getInstance(mContext).getThemeFontColor();
            // Clock styles 6 and 7 still use white when the theme preference "preseted" is true (a
            // missing value counts as true) and localized numbers are in use.
            boolean canUseWhiteColor = (clockType == 6
                    || clockType == 7)
                    && AodPreferenceManager.getInstance(mContext).getThemeSharePreferences(mContext)
                    .getBoolean("preseted", true)
                    && UiUtils.useLocalizedNum();
            themeFontColor = canUseWhiteColor ? DEFAULT_WHITE_COLOR : themeFontColor;
            mColorStateList = ColorStateList.valueOf(themeFontColor);
        }
    }

    private void drawFpImage(int index, int offsetLeft, int offsetTop,
            Canvas canvas) {
        if (index >= FpConfig.FP_GRADATION_IMAGES.size()) {
            return;
        }
        int intervalImageId = (mIsShowPorscheTime
                ? FpConfig.FP_IMAGES : FpConfig.FP_GRADATION_IMAGES).get(index);
        Drawable drawable = mContext.getResources().getDrawableForDensity(intervalImageId,
                FpConfig.DESIRED_DPI, null);
        // Colour is applied only when a tint is needed, so mColorStateList has no effect
        // otherwise.
        if (mNeedThint) {
            drawable.setTintList(mColorStateList);
        }
        // The drawable is rasterised at the fixed drawable size, then zoomed to the square logo
        // size. A null result is not drawn, which leaves the slot empty.
        Bitmap dpiMatchedBitmap = CommonUtils.zoomBitmap(CommonUtils.drawableToBitmap(
                drawable, mDrawableWidth, mDrawableHeight), mDrawableLogoWidth, mDrawableLogoHeight);
        if (dpiMatchedBitmap != null) {
            canvas.drawBitmap(dpiMatchedBitmap, offsetLeft, offsetTop,
                    new Paint(Paint.ANTI_ALIAS_FLAG));
        }
    }

    @Override
    public Bitmap getFpIconByIndex(int index) {
        if (index < 0 || index > FpConfig.FP_IMAGE_COUNT || mContext == null) {
            HnLog.e(TAG, "getFpIconByIndex get invalid parameter index: "
                    + index + ", mContext: " + mContext);
            return null;
        }

        Bitmap.Config config = CommonUtils.isSupportReconstruction() ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        return drawFpBitmap(false, index, config);
    }

    /**
     * Draw fp.
     *
     * @param isAllNeeded If get single bitmap, false.
     * @param index       If get single bitmap, index.
     * @param config      bitmap config.
     * @return bitmap.
     */
    private Bitmap drawFpBitmap(boolean isAllNeeded, int index, Bitmap.Config config) {
        int count = isAllNeeded ? FpConfig.FP_IMAGE_COUNT : 1;
        int frameWidth = FpConfig.FP_IMAGE_WIDTH;
        int frameHeight = FpConfig.FP_IMAGE_HEIGHT;

        // Resolve drawable sizes and tint.
        prepareLayoutParams();
        
        boolean isSupportApSolution = ApSolutionUtil.isSupportApSolution();
        // Under the AP solution, a single frame is just the logo size and is drawn at 0,0. The
        // full strip keeps the full frame width even then.
        if (isSupportApSolution && !isAllNeeded) {
            frameWidth = mDrawableLogoWidth;
            frameHeight = mDrawableLogoHeight;
        }

        // Prepare bitmap and canvas.
        Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight * count, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDensity(FpConfig.DESIRED_DPI);
        // Otherwise the logo is centred in each frame: a 208 frame with an 88 logo gives (208 -
        // 88) / 2 = 60 pixels from the left and top.
        int left = isSupportApSolution
                ? 0 : (FpConfig.FP_IMAGE_WIDTH - mDrawableLogoWidth) / 2;
        int top = isSupportApSolution
                ? 0 : (FpConfig.FP_IMAGE_HEIGHT - mDrawableLogoHeight) / 2;
        if (isAllNeeded) {
            // Each frame sits FP_IMAGE_HEIGHT below the previous one. With 4 frames of 208 the
            // strip is 832 pixels tall, and frame i starts at i * 208 plus any centring offset.
            for (int i = 0; i < count; i++) {
                drawFpImage(i, left, top, canvas);
                top += FpConfig.FP_IMAGE_HEIGHT;
            }
        } else {
            drawFpImage(index, left, top, canvas);
        }
        return bitmap;
    }
}
