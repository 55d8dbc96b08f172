/*
 * Provides layout helpers for the art signature picture. These size the picture from display
 * dimensions and theme settings, round the corners of views and bitmaps, compose a background from
 * a saved bitmap and detect Tibetan text. Item positions and dynamic image sizes are collected
 * through addTopLeft and addImageSize, and each starts a new batch when isFirst is true.
 * setSignaturePictureInfo later flattens both lists into comma-separated strings in a Bundle.
 * These three methods synchronize on the class, so filling a batch and exporting one cannot
 * interleave. Height budgets start from a dimension resource and subtract paddings that depend on
 * the theme's date and battery flags.
 */
package com.hihonor.aod.artsignatures.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.LocalCalendar;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.SerializeUtil;

import java.util.LinkedList;

public class ArtSignatureImageUtils {
    /**
     *  alignment step for the art signature picture height
     */
    private static final int BASIC_NUMBER = 8;

    /**
     * Number of date text lines when MultiDpiUtil.isDual is false; otherwise LINES_OF_DUAL is
     * used.
     */
    private static final int LINES_OF_SINGLE = 1;

    private static final int LINES_OF_DUAL = 2;

    /**
     * Float approximations of π/2 and π, used by calculateAngle to move atan results into the
     * correct half-plane.
     */
    private static final float MATH_HALF_PI = 1.5707964F;

    private static final float MATH_PI = 3.1415927F;

    /**
     *  list of topLefts of items in art signature picture
     */
    private static LinkedList<PointF> topLefts = new LinkedList<>();

    private static final String TAG = "ArtSignatureImageUtils";

    private static final String BITMAP_FILE_NAME = "personality_bitmap";

    private static final String BITMAP_DIR = "bitmap";

    /**
     * Inclusive bounds of the Unicode Tibetan block, U+0F00 to U+0FFF.
     */
    private static final int CODE_START_TIBETAN = 0xF00;

    private static final int CODE_END_TIBETAN = 0xFFF;

    /**
     * Multiplier on the edit safe padding when neither date nor battery is shown.
     */
    private static final int SAFE_PADDING_PARAM = 5;

    /**
     * Fallback distance in dp, converted to pixels when getDistance has no resources or theme.
     */
    private static final int MAX_DISTANCE = 32;

    /**
     * Per-item image sizes from addImageSize; setSignaturePictureInfo exports only their y values,
     * as dynamic_pic_height.
     */
    private static LinkedList<PointF> sDynamicImageSize = new LinkedList<>();

    private ArtSignatureImageUtils() {
    }

    /**
     * Passing isFirst as true clears earlier positions, so each batch must start with it; points
     * keep insertion order, which is the order exported by setSignaturePictureInfo.
     */
    public static synchronized void addTopLeft(boolean isFirst, PointF pointF) {
        if (isFirst) {
            topLefts.clear();
        }
        HnLog.i(TAG, pointF.toString());
        topLefts.add(pointF);
    }

    public static synchronized void addImageSize(boolean isFirst, PointF pointF) {
        if (isFirst) {
            sDynamicImageSize.clear();
        }
        HnLog.i(TAG, pointF.toString());
        sDynamicImageSize.add(pointF);
    }

    /**
     * Screen y grows downward, so offsetY is taken as B minus A to measure the angle upward; the
     * result is in radians.
     */
    public static float calculateAngle(float pointAX, float pointAY, float pointBX, float pointBY) {
        return calculateAngle(pointAX - pointBX, pointBY - pointAY);
    }

    /**
     * atan alone covers only right-hand directions, so results for negative offsetX are shifted by
     * π. For example, offsets (-1, 1) give atan(-1) = -π/4, which becomes 3π/4, and offsets (-1,
     * -1) give π/4, which becomes -3π/4. A zero offsetX returns ±π/2 by the sign of offsetY, with
     * zero counted as positive.
     */
    private static float calculateAngle(float offsetX, float offsetY) {
        float result;
        if (offsetX == 0) {
            if (offsetY >= 0) {
                result = MATH_HALF_PI;
            } else {
                result = -MATH_HALF_PI;
            }
        } else {
            result = (float) Math.atan(offsetY / offsetX);
        }
        if (result >= 0 && offsetX < 0) {
            result -= MATH_PI;
        } else if (result < 0 && offsetX < 0) {
            result += MATH_PI;
        } else {
            HnLog.i(TAG, "do nothing");
        }
        return result;
    }

    /**
     * Adds the left safe inset, converted from product-standard to actual pixels, to the
     * art_signature_width dimension, then aligns the sum with MultiDpiUtil.getAlignWidth.
     */
    public static int getMaxImageWidth() {
        Resources resources = GlobalContext.getContext().getResources();
        if (resources == null) {
            return 0;
        }
        Rect rect = DisplayUtil.getDisplaySafeInsets();
        int paddingLeft = MultiDpiUtil.productStandardPxToActualPx(GlobalContext.getContext(),
                rect.left);
        return MultiDpiUtil.getAlignWidth((int) resources.getDimension(R.dimen.art_signature_width)
                + paddingLeft);
    }

    /**
     * Runs the art_signature_width dimension through the same theme-dependent deductions as
     * getHeight before aligning it.
     */
    public static int getMaxImageWidth(AodPreferenceManager.HnThemeInfo themeInfo) {
        Resources resources = GlobalContext.getContext().getResources();
        if (resources == null) {
            return 0;
        }
        return MultiDpiUtil.getAlignWidth((int) getHeight(themeInfo,
                resources.getDimension(R.dimen.art_signature_width)));
    }

    /**
     * The cast applies to getHeight's result before the integer division, so the height is rounded
     * down to a multiple of 8: 203.7 becomes 203, then 203 / 8 = 25 and 25 × 8 = 200.
     */
    public static int getMaxImageHeight(AodPreferenceManager.HnThemeInfo themeInfo) {
        Resources resources = GlobalContext.getContext().getResources();
        if (resources == null) {
            return 0;
        }
        return (int) getHeight(themeInfo,
                resources.getDimension(R.dimen.art_signature_height)) / BASIC_NUMBER * BASIC_NUMBER;
    }

    /**
     * Subtracts from defaultHeight the space taken by text around the picture. Date only:
     * getDistance, the date lines, then either the lunar height and margin or one safe padding.
     * Battery only: getDistance, the notification padding, one small-text height and one safe
     * padding. Neither: five safe paddings and no getDistance. Both, or a null themeInfo: the
     * date-only deductions plus the notification padding and one small-text height. Example, with
     * default 400, distance 40, text 20, single line, padding 8 and no lunar: date only gives 400
     * - 40 - 20 - 8 = 332.
     */
    private static float getHeight(AodPreferenceManager.HnThemeInfo themeInfo, float defaultHeight) {
        Resources resources = GlobalContext.getContext().getResources();
        if (resources == null) {
            return 0;
        }
        boolean isDual = MultiDpiUtil.isDual(GlobalContext.getContext());
        int textLines = LINES_OF_SINGLE;
        boolean isOpen = LocalCalendar.isLocalCalenderOn(GlobalContext.getContext());
        boolean chineseLunarCalendar = LocalCalendar.isChineseLunarCalendar(
                GlobalContext.getContext());
        // Lunar text space is reserved only when isDual is false, the local calendar is on and the
        // Chinese lunar calendar is not selected.
        boolean isSingleNeedLunar = !isDual && isOpen && !chineseLunarCalendar;
        if (themeInfo != null && (!themeInfo.isShowDate() || !themeInfo.isShowBattery())) {
            //show date only
            if (themeInfo.isShowDate() && !themeInfo.isShowBattery()) {
                float distance = defaultHeight - getDistance(themeInfo);
                float textHeight = resources.getDimension(R.dimen.art_signature_small_height);
                if (MultiDpiUtil.isDual(GlobalContext.getContext())) {
                    textLines = LINES_OF_DUAL;
                }
                distance = distance - textLines * textHeight;
                if (isSingleNeedLunar) {
                    distance = distance - resources.getDimension(R.dimen.lunar_text_height);
                    distance = distance - resources.getDimension(R.dimen.lunar_text_margin_top);
                } else {
                    distance = distance - resources.getDimension(
                            R.dimen.art_signature_edit_safe_padding);
                }
                return distance;
            }
            //show battery only
            if (!themeInfo.isShowDate() && themeInfo.isShowBattery()) {
                float distance = defaultHeight - getDistance(themeInfo)
                        - resources.getDimension(R.dimen.art_signature_notification_padding_top)
                        - resources.getDimension(R.dimen.art_signature_small_height);
                return distance - resources.getDimension(
                        R.dimen.art_signature_edit_safe_padding);
            }
            return defaultHeight - resources.getDimension(
                    R.dimen.art_signature_edit_safe_padding) * SAFE_PADDING_PARAM;
        }

        //show date and battery
        float distance = defaultHeight - getDistance(themeInfo);
        float textHeight = resources.getDimension(R.dimen.art_signature_small_height);
        if (MultiDpiUtil.isDual(GlobalContext.getContext())) {
            textLines = LINES_OF_DUAL;
        }
        distance = distance - textLines * textHeight
                - resources.getDimension(R.dimen.art_signature_notification_padding_top)
                - resources.getDimension(R.dimen.art_signature_small_height);
        if (isSingleNeedLunar) {
            distance = distance - resources.getDimension(R.dimen.lunar_text_height);
            distance = distance - resources.getDimension(R.dimen.lunar_text_margin_top);
        } else {
            distance = distance - resources.getDimension(
                    R.dimen.art_signature_edit_safe_padding);
        }
        return distance;
    }

    /**
     * Writes the item count and the comma-joined x values, y values and image heights under fixed
     * keys, and ignores a null Bundle. Positions (10.7, 20.2) and (30, 40) give date_left "10,30"
     * and date_top "20,40", because each float is truncated by an int cast.
     */
    public static synchronized void setSignaturePictureInfo(Bundle extra) {
        if (extra == null) {
            return;
        }
        extra.putInt("bitmap_length", getSize());
        String topLefts = getLefts();
        extra.putString("date_left", topLefts);
        String size = getTops();
        extra.putString("date_top", size);
        String dynamicImageSize = getDynamicParameters(true);
        extra.putString("dynamic_pic_height", dynamicImageSize);
    }

    /**
     * isHeight selects y values when true and x values otherwise; an empty list yields an empty
     * string.
     */
    private static String getDynamicParameters(boolean isHeight) {
        StringBuilder dynamicParameters = new StringBuilder();
        for (int i = 0; i < sDynamicImageSize.size(); i++) {
            if (i != 0) {
                dynamicParameters.append(",");
            }
            if (isHeight) {
                dynamicParameters.append((int) sDynamicImageSize.get(i).y);
            } else {
                dynamicParameters.append((int) sDynamicImageSize.get(i).x);
            }
        }
        return dynamicParameters.toString();
    }

    private static int getSize() {
        return topLefts.size();
    }

    private static String getLefts() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < topLefts.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append((int) topLefts.get(i).x);
        }
        return builder.toString();
    }

    private static String getTops() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < topLefts.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append((int) topLefts.get(i).y);
        }
        return builder.toString();
    }

    /**
     * The provider computes the outline each time it is asked, so the rounded rectangle follows
     * the view's current size; setClipToOutline makes that outline clip the view's content.
     */
    public static void setRadius(final View view) {
        if (view == null) {
            HnLog.w(TAG, "view is null");
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Resources resources = GlobalContext.getContext().getResources();
                if (resources == null || view == null || outline == null) {
                    HnLog.w(TAG, "some object is null" + (resources == null)
                            + (view == null) + (outline == null));
                    return;
                }
                float radius = resources.getDimension(R.dimen.list_item_corner_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so only
     * pixels inside the mask remain, which gives a same-sized ARGB_8888 copy with transparent
     * corners. A null input is returned as is, and so is the original when resources are
     * unavailable.
     */
    public static Bitmap toRoundRect(Bitmap bitmap) {
        if (bitmap == null) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        canvas.save();

        Resources res = GlobalContext.getContext().getResources();
        if (res == null) {
            return bitmap;
        }
        float roundPx = res.getDimension(R.dimen.list_item_corner_radius);
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Type 105 picks art_signature_date_padding_top_m, types 106 and 110 pick
     * art_signature_date_padding_top_l, and any other type picks art_signature_date_padding_top_s.
     * A hidden date subtracts the notification padding, and hiding both date and battery makes the
     * distance 0.
     */
    public static float getDistance(AodPreferenceManager.HnThemeInfo themeInfo) {
        Resources resources = GlobalContext.getContext().getResources();
        if (resources == null || themeInfo == null) {
            HnLog.w(TAG, "resources is null:" + (resources == null) + "info is null:"
                    + (themeInfo == null));
            return MultiDpiUtil.dp2ActualPx(GlobalContext.getContext(), MAX_DISTANCE);
        }
        float distance;
        switch (themeInfo.getType()) {
            case 105:
                final float sizeMapping105 =  resources
                        .getDimension(R.dimen.art_signature_date_padding_top_m);
                distance = sizeMapping105;
                break;
            case 106:
            case 110:
                final float sizeMapping106 = resources
                        .getDimension(R.dimen.art_signature_date_padding_top_l);
                distance = sizeMapping106;
                break;
            default:
                final float sizeMapping =  resources
                        .getDimension(R.dimen.art_signature_date_padding_top_s);
                distance = sizeMapping;
                break;
        }
        if (!themeInfo.isShowDate()) {
            distance = distance - resources
                    .getDimension(R.dimen.art_signature_notification_padding_top);
        }
        if (!themeInfo.isShowDate() && !themeInfo.isShowBattery()) {
            distance = 0;
        }
        return distance;
    }

    /**
     * Returns null for a null context or a non-positive size, and an empty fileName falls back to
     * the default bitmap name. The saved bitmap is drawn centred on a new RGB_565 bitmap, with
     * each offset passed through getAlignWidth. For example, a 1000-wide bitmap on a 1080-wide
     * canvas starts at 40 before alignment, and a larger one gets negative offsets and is cropped.
     * If decoding fails, the drawable holds the new bitmap with nothing drawn on it.
     */
    public static Drawable getUserCustomBg(Context context, int width, int height,
            String fileName) {
        if (context == null || width <= 0 || height <= 0) {
            return null;
        }
        String bitmapFileName = BITMAP_FILE_NAME;
        if (!TextUtils.isEmpty(fileName)) {
            bitmapFileName = fileName;
        }
        Bitmap oldBitmap = BitmapFactory.decodeFile(
                SerializeUtil.getDataFilePath(context, BITMAP_DIR, bitmapFileName));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        if (oldBitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(oldBitmap, MultiDpiUtil.getAlignWidth(
                    (width - oldBitmap.getWidth()) / 2),
                    MultiDpiUtil.getAlignWidth((height - oldBitmap.getHeight()) / 2),
                    null);
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * Whether the string contains a character of the Tibetan block
     *
     * @param str string
     * @return true if Tibetan
     */
    public static boolean isTibetan(String str) {
        // Checks each UTF-16 char, so one Tibetan character anywhere is enough; null or empty
        // input gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char ch : chars) {
            if (isTibetan(ch)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isTibetan(char ch) {
        return ch >= CODE_START_TIBETAN && ch <= CODE_END_TIBETAN;
    }
}
