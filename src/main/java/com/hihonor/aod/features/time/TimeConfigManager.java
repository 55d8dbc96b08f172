/*
 * Turns the clock's images into the raw pixel bytes of a shared destination buffer. That buffer
 * has two layers: a base layer copied from a given bitmap, followed by a digit layer. The digit
 * layer is built by inflating a digit layout on the virtual display's context and filling its ten
 * image views with theme drawables. The layout is then measured at the virtual screen size, each
 * digit is rendered into its own bitmap, and the digits are stacked vertically. fillNormalBaseArea
 * must run before fillNumArea, because it records the base bitmap's size. fillNumArea uses that
 * size to find where the digit bytes start.
 */
package com.hihonor.aod.features.time;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.VirtualDisplay;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aod.AodDisplayManager;
import com.hihonor.aod.R;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Config相关的方法，包含显示的数字等信息的转换
 */
public class TimeConfigManager {
    private static final boolean DEBUG = false;
    private static final String TAG = TimeConfigManager.class.getSimpleName();
    /**
     * Views for digits 0 through 9; a digit's position in this array is the index passed when
     * looking up its drawable.
     */
    private static final int[] SINGLE_CLOCK_NUMBER_ARRAY_IDS = {R.id.image_0, R.id.image_1,
            R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5, R.id.image_6, R.id.image_7,
            R.id.image_8, R.id.image_9};
    private static final int PIX_DEPTH_FOR_RGB565 = 2;
    private static final int FOLD_ROTATED_DEGREE = -90;
    /**
     * mClockNumberSize holds the laid-out size of the digit-0 view, and every digit bitmap is
     * rendered at this size. mBaseViewSize holds the last base bitmap's size, which sets the
     * offset of the digit layer.
     */
    private Context mContext;
    private Point mClockNumberSize = new Point();
    private Point mBaseViewSize = new Point();

    public TimeConfigManager(Context context) {
        mContext = context;
    }

    // 提供转换后的数据
    public void fillNormalBaseArea(byte[] dest, boolean needConvertRgb, Bitmap srcBitmap) {
        if ((dest == null) || (dest.length == 0)) {
            HnLog.e(TAG, " fillNormalBaseArea() get null destination array.");
            return;
        }
        transBitmapToByteArray(dest, needConvertRgb, srcBitmap);
    }

    /**
     * Copies the bitmap's pixels, records its size, and then recycles it, so the caller must not
     * use the bitmap afterwards. A null or already recycled bitmap leaves both dest and the
     * recorded size unchanged.
     */
    private void transBitmapToByteArray(byte[] dest, boolean needConvertRgb, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }

        int bitmapByteSize = bitmap.getByteCount();

        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmapByteSize);
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] underlayByteArray = byteBuffer.array();

        // 记录 baseBitmap 的宽高
        updateBaseViewInfo(bitmap);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // RGB565 的颜色值是 16 bits（2 bytes）颜色格式，而 ARGB 的颜色格式值是 32 bits（4 bytes）
        // 所以 RGB565 类型位图对应字节数是 ARGB 类型的一半
        int baseBitmapSize = mBaseViewSize.x * mBaseViewSize.y * PIX_DEPTH_FOR_RGB565;

        HnLog.i(TAG, " fillNormalBaseArea() baseViewWidth: " + mBaseViewSize.x
                + ", baseViewHeight: " + mBaseViewSize.y + ", baseBitmapSize: " + baseBitmapSize
                + ", dest.length: " + dest.length);
        // baseBitmapSize 按理肯定要小于等于 dest.length，但为了避免越界造成闪退，这里判断一下。
        if (baseBitmapSize > dest.length) {
            // The copied length is clamped to the smallest of the base size, the dest length, and
            // the source length. For a 100x50 base, the base size is 100*50*2 = 10000 bytes.
            baseBitmapSize = dest.length;
        }
        if (needConvertRgb) {
            // The conversion halves the byte count. For example, a 100x50 ARGB_8888 bitmap has
            // 20000 bytes and gives 10000 bytes of RGB565.
            byte[] rgb565ByteArray = new byte[bitmapByteSize / 2];
            BitmapUtils.convertRgb(underlayByteArray, bitmapByteSize, rgb565ByteArray);

            // rgb565ByteArray 按理肯定要小于 baseBitmapSize，但为了避免越界造成闪退，这里判断一下。
            if (baseBitmapSize > rgb565ByteArray.length) {
                baseBitmapSize = rgb565ByteArray.length;
            }
            for (int index = 0; index < baseBitmapSize; ++index) {
                dest[index] = rgb565ByteArray[index];
            }
        } else {
            // Without conversion, the bytes are copied as they are, so the byte count per pixel
            // stays whatever the bitmap already uses.
            if (baseBitmapSize > underlayByteArray.length) {
                baseBitmapSize = underlayByteArray.length;
            }
            for (int index = 0; index < baseBitmapSize; ++index) {
                dest[index] = underlayByteArray[index];
            }
        }
    }

    // 记录 baseBitmap 的宽高，用于计算数字图层的起始位置。
    private void updateBaseViewInfo(Bitmap underlayBitmap) {
        mBaseViewSize.x = underlayBitmap.getWidth();
        mBaseViewSize.y = underlayBitmap.getHeight();
    }

    // 提供转换后的数据
    public void fillNumArea(byte[] dest, boolean needConvertRgbFormat, ConfigManager configManager) {
        // The digit bitmap is built, copied into a buffer, and then recycled, so it lives only for
        // the length of this call.
        Bitmap numberBitmap = genClockNumberBitmap(configManager);
        if (numberBitmap == null) {
            HnLog.w(TAG, " fillNormalNumArea() getCurrentClockView return null.");
            return;
        }

        int bitmapByteSize = numberBitmap.getByteCount();
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmapByteSize);
        numberBitmap.copyPixelsToBuffer(byteBuffer);
        if (!numberBitmap.isRecycled()) {
            numberBitmap.recycle();
        }
        byte[] underlayByteArray = byteBuffer.array();

        if (needConvertRgbFormat) {
            byte[] rgb565ByteArray = new byte[bitmapByteSize / 2];
            BitmapUtils.convertRgb(underlayByteArray, bitmapByteSize, rgb565ByteArray);
            fillNumArea(dest, rgb565ByteArray);
        } else {
            fillNumArea(dest, underlayByteArray);
        }
    }

    /**
     * Writes every source byte starting at the end of the base layer. For a 100x50 base, the first
     * digit byte goes to dest[10000]. Nothing limits the writes to dest.length here, so dest must
     * hold the base layer plus the whole digit layer. If the base layer has not been recorded yet,
     * the offset is 0.
     */
    private void fillNumArea(byte[] dest, byte[] rgb565ByteArray) {
        // baseBitmapSize 是基础layer所占空间，数字layer需要从基础layer所占空间之后开始填充。
        int baseBitmapSize = mBaseViewSize.y * mBaseViewSize.x * PIX_DEPTH_FOR_RGB565;
        for (int index = 0; index < rgb565ByteArray.length; index++) {
            dest[baseBitmapSize + index] = rgb565ByteArray[index];
        }
    }

    /**
     * The order matters: the drawables are set first, then the view is laid out, and only then is
     * the digit size read. Before layout, the views report a width and height of 0.
     */
    private Bitmap genClockNumberBitmap(ConfigManager configManager) {
        Context virtualContext = AodDisplayManager.getInstance(mContext).getVirtualContext();
        ViewGroup singleNumView =
                (ViewGroup) LayoutInflater.from(virtualContext).inflate(R.layout.clocknum_view, null);
        if (singleNumView == null) {
            HnLog.w(TAG, " genClockNumberBitmap() get null singleNumView.");
            return null;
        }
        LocationInfo currentInfo = LocationManager.getInstance(mContext).getLocationInfo();

        // 获取时钟数字图层的 view，并填充所需的数据
        updateClockViewData(virtualContext, singleNumView, configManager);
        layoutView(singleNumView);
        updateNumSize(singleNumView, mClockNumberSize);
        int bgColor = getBackgroundColor(virtualContext, currentInfo);
        HnLog.i(TAG, " genClockNumberBitmap() bgColor: " + Integer.toHexString(bgColor).toUpperCase(Locale.ENGLISH));
        if (bgColor == Color.TRANSPARENT) {
            // With a transparent color, the layout's own background alpha is set to 0, so it does
            // not show behind the digits.
            singleNumView.getBackground().setAlpha(0);
        }
        return loadBitmapFromView(singleNumView, bgColor);
    }

    private int getBackgroundColor(Context context, LocationInfo currentInfo) {
        AodPreferenceManager.HnThemeInfo currentTheme = ThemeParserUtils.getChosenThemeInfo(context);
        int currentThemeType = currentTheme.getType();
        boolean isStyleHasBackground = UiUtils.isStyleHasBackground(currentThemeType);
        boolean isOnlineNoBackgroundStyle = UiUtils.isOnlineNoBackgroundStyle(currentTheme);
        boolean isChinaBirdOnlineTheme =
                UiUtils.isChinaBirdStyle(currentThemeType);
        // The type value 20 is compared as it stands; that type alone is enough to choose a
        // transparent background.
        boolean showTransparentBackground = currentThemeType == 20;
        // White is returned only when none of the four conditions holds; any one of them gives a
        // transparent background.
        if (!showTransparentBackground
                && !isStyleHasBackground
                && !isOnlineNoBackgroundStyle && !isChinaBirdOnlineTheme) {
            return Color.WHITE;
        } else {
            return Color.TRANSPARENT;
        }
    }

    private void updateNumSize(ViewGroup viewRef, Point numSize) {
        HwImageView sampleView = viewRef.findViewById(SINGLE_CLOCK_NUMBER_ARRAY_IDS[0]);
        // If the digit-0 view is missing, the size from the previous build is kept.
        if (sampleView != null) {
            numSize.x = sampleView.getWidth();
            numSize.y = sampleView.getHeight();
        }
    }

    /**
     * Stacks the digit bitmaps top to bottom in digit order, skipping any digit whose view is
     * missing. The result is as wide as the widest digit and as tall as all digits together; for
     * example, ten 40x60 digits give a 40x600 bitmap. At least one digit bitmap is needed, because
     * getAsInt() throws on an empty stream. Each source bitmap is recycled once it has been drawn.
     */
    private Bitmap loadBitmapFromView(View v, int backgroundColor) {
        List<Bitmap> numbers = loadAllNumberImages(v, backgroundColor);
        Bitmap finalBitmap = Bitmap.createBitmap(
                numbers.stream().mapToInt(Bitmap::getWidth).max().getAsInt(),
                numbers.stream().mapToInt(Bitmap::getHeight).sum(),
                Bitmap.Config.ARGB_8888);
        Canvas clockNumTmpCanvas = new Canvas(finalBitmap);
        int startX = 0;
        int start = 0;
        for (Bitmap bitmap : numbers) {
            clockNumTmpCanvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(startX, start, bitmap.getWidth(), bitmap.getHeight() + start),
                    null);
            start += bitmap.getHeight();
            bitmap.recycle();
        }
        return finalBitmap;
    }

    /**
     * Every digit is drawn onto a canvas of the digit-0 size, filled first with the background
     * color. On full foldable screens, each bitmap is then rotated by -90 degrees before it is
     * added.
     */
    private List<Bitmap> loadAllNumberImages(View outView, int backgroundColor) {
        int width = mClockNumberSize.x;
        int height = mClockNumberSize.y;
        List<Bitmap> numbers = new ArrayList<>(SINGLE_CLOCK_NUMBER_ARRAY_IDS.length);
        for (int numberResId : SINGLE_CLOCK_NUMBER_ARRAY_IDS) {
            View v = outView.findViewById(numberResId);
            if (v != null) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                canvas.drawColor(backgroundColor);
                // The digit view is laid out to the shared width but keeps its own height before
                // it is drawn.
                v.layout(0, 0, width, v.getHeight());
                v.draw(canvas);
                if (ScreenParaUtils.isFullFoldableScreen()) {
                    bitmap = BitmapUtils.getTheRotatedBitmap(bitmap, FOLD_ROTATED_DEGREE);
                }
                numbers.add(bitmap);
            }
        }
        return numbers;
    }

    private void updateClockViewData(Context context, ViewGroup viewGroup, ConfigManager configManager) {
        for (int index = 0; index < SINGLE_CLOCK_NUMBER_ARRAY_IDS.length; index++) {
            Drawable drawable = getNumDrawable(context, index, configManager);
            if (drawable == null) {
                continue;
            }
            HwImageView img = viewGroup.findViewById(SINGLE_CLOCK_NUMBER_ARRAY_IDS[index]);
            // A bitmap drawable is scaled to the size of the second digital-clock rect. For
            // example, a rect with left 10, right 50, top 0 and bottom 60 gives a 40x60 image.
            // Other drawables keep their intrinsic size.
            if (drawable instanceof BitmapDrawable) {
                int imgWidth;
                int imgHeight;
                Rect[] digitalClockRect = configManager.getDigitalClockRect();
                imgWidth = digitalClockRect[1].right - digitalClockRect[1].left;
                imgHeight = digitalClockRect[1].bottom - digitalClockRect[1].top;
                Bitmap realThemeRes = ((BitmapDrawable) drawable).getBitmap();
                if (realThemeRes != null) {
                    Bitmap dstTmp = Bitmap.createScaledBitmap(realThemeRes, imgWidth, imgHeight, true);
                    if (dstTmp == null) {
                        HnLog.w(TAG, " timeRect bitmap is null and dstWidth " + imgWidth
                                + "dstHeight " + imgHeight);
                        // This returns, rather than continues, so the digits after this index keep
                        // the images from the layout.
                        return;
                    }
                    int realHeight = dstTmp.getHeight();
                    setViewSize(img, dstTmp.getWidth(), realHeight);
                    img.setImageBitmap(dstTmp);
                }
            } else {
                int realHeight = drawable.getIntrinsicHeight();
                setViewSize(img, drawable.getIntrinsicWidth(), realHeight);
                img.setImageDrawable(drawable);
            }
            if (index == 0) {
                HnLog.i(TAG, " updateClockViewData() width = " + img.getWidth() + " height = " + img.getHeight());
            }
        }
    }

    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams numParams = view.getLayoutParams();
        numParams.height = height;
        numParams.width = width;
        view.setLayoutParams(numParams);
    }

    /**
     * The dual-clock flag from the location cache and the chosen theme take part in the lookup of
     * the drawable for this digit index.
     */
    private Drawable getNumDrawable(Context context, int index, ConfigManager configManager) {
        return com.hihonor.aod.ui.widget.TimeUtils.getNumDrawable(context, index,
                LocationManager.getInstance(context).isDualClock(),
                ThemeParserUtils.getChosenThemeInfo(context),
                configManager);
    }

    // 按虚拟屏幕尺寸测量并布局 view
    private void layoutView(View view) {
        VirtualDisplay virtualDisplay = AodDisplayManager.getInstance(mContext).getVirtualDisplay();
        DisplayMetrics pmDm = new DisplayMetrics();
        virtualDisplay.getDisplay().getMetrics(pmDm);

        int screenWidth = pmDm.widthPixels;
        int screenHeight = pmDm.heightPixels;
        HnLog.i(TAG, " layoutView() screenWidth = " + screenWidth + " screenHeight = " + screenHeight);

        if (view != null) {
            // The view is first laid out at the full virtual screen size. It is then measured with
            // an exact width and a height capped at the screen height, and laid out again at the
            // measured size.
            view.layout(0, 0, screenWidth, screenHeight);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth,
                    View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(screenHeight,
                    View.MeasureSpec.AT_MOST);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }
}
