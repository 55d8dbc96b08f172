/*
 * Renders one clock glyph, either a digit or the time-separator colon, into its own ARGB bitmap
 * for the always-on display. getDrawnNum takes the cell size and text size from dimension
 * resources through three switch helpers keyed on the theme type and the isRtl flag. It then picks
 * a typeface from the theme's animation, background and theme-manager name, and centres the glyph
 * in the cell. The class holds no state, and each call builds a new bitmap, paint and canvas.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.hihonor.aod.R;
import com.hihonor.aod.doze.ApSolutionUtil;

import java.text.NumberFormat;

/**
 * DrawNumUtils
 *
 */
public class DrawNumUtils {
    private static final String TAG = "DrawNumUtils";
    /**
     * Glyph index that is drawn as the colon instead of the number 10; any other index is drawn as
     * its formatted number.
     */
    private static final int INDEX_OF_COLON = 10;
    private static final int DIVISOR_TWENTY = 20;
    /**
     * Halving divisor for the centring arithmetic; each operand is halved separately with integer
     * division, so odd sizes lose up to one pixel.
     */
    private static final int DIVISOR = 2;


    private DrawNumUtils() {}

    /**
     * getDrawnNum
     *
     * @param context     context
     * @param hnThemeInfo hnThemeInfo
     * @param isRtl       isRtl
     * @param index       index
     * @return Bitmap
     */
    public static Bitmap getDrawnNum(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isRtl,
                                     int index) {
        // Either null argument yields null instead of a bitmap, so callers must handle a null
        // result.
        if (context == null || hnThemeInfo == null) {
            HnLog.e(TAG, "getDrawnNum() --> get null params");
            return null;
        }
        int numWidth = getNumWidth(context, hnThemeInfo.getType(), isRtl);
        int numHeight = getNumHeight(context, hnThemeInfo.getType(), isRtl);
        // NumberFormat uses the default locale, so digits may come out in that locale's numeral
        // script.
        String num = NumberFormat.getInstance().format(index);
        // The colon keeps the digit cell height but takes its own width and its text from
        // DateUtil, replacing the formatted "10".
        if (index == INDEX_OF_COLON) {
            numWidth = getColonWidth(context, isRtl);
            num = DateUtil.getTimeFormatColon(context);
        }
        int fontSize = getFontSize(context, hnThemeInfo.getType(), isRtl);
        HnLog.i(TAG, "getDrawnNum(), width:" + numWidth + ", height:" + numHeight + ", fontSize:"
                + fontSize);

        // Bitmap.createBitmap rejects a zero or negative width or height, so every dimension
        // resource reached here must resolve to at least one pixel.
        Bitmap bm = Bitmap.createBitmap(numWidth, numHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(hnThemeInfo.getFontColor());
        paint.setTextSize(fontSize);
        String animationRes = hnThemeInfo.getAnimationRes();
        String bgRes = hnThemeInfo.getBgRes();
        String aodStyleMsg = AodPreferenceManager.getAodNameFromThemeMgr(context);
        boolean isTensionStyle = "TENSION".equals(animationRes);
        final boolean isAstronautPorscheTheme = "PORSCHE DESIGN HONOR Magic6 RSR".equals(aodStyleMsg)
                || "pattern_clock_background_PORSCHEDESIGN".equals(bgRes);
        // Each product check is paired with its own theme match; when both flags are true, the
        // first branch below wins.
        final boolean isVersionPorsche = ApSolutionUtil.isVerPorscheProduct() && isTensionStyle;
        final boolean isBvlsPorsche = ApSolutionUtil.isBvlPorscheProduct() && isAstronautPorscheTheme;
        HnLog.i(TAG, "aod theme style = " + animationRes
                + "aod clock theme = " + bgRes
                + "aod bg style = " + aodStyleMsg);
        // tension porsche and astronaut porsche use their own font styles
        if (isVersionPorsche) {
            // The two special typefaces differ only in the last argument passed to
            // Typefaces.getAstronautAodStyleFont.
            paint.setTypeface(
                    Typefaces.getAstronautAodStyleFont(context,
                            400,
                            0)
            );
        } else if (isBvlsPorsche) {
            paint.setTypeface(
                    Typefaces.getAstronautAodStyleFont(context,
                            400,
                            1)
            );
        } else {
            // Every other theme uses the font family named in the magic_text_font_family_light
            // string resource, in normal style.
            paint.setTypeface(Typeface.create(
                    context.getResources().getString(R.string.magic_text_font_family_light),
                    Typeface.NORMAL));
        }

        int textWidth = (int) paint.measureText(num);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centres the text horizontally: a cell 100 px wide holding text 40 px wide gives offsetX
        // = 50 - 20 = 30.
        int offsetX = (numWidth / DIVISOR - textWidth / DIVISOR);
        // Places the baseline so the glyph box from top to bottom is centred vertically; top is
        // negative and bottom positive, so height 120, top -60 and bottom 16 give 60 - (-44 / 2) =
        // 82.
        int offsetY = (numHeight / DIVISOR - (fontMetricsInt.bottom + fontMetricsInt.top) / DIVISOR);
        // Only under the default typeface, the colon baseline ignores the cell height and comes
        // from the font's ascent-to-descent span plus half its bottom.
        if (index == INDEX_OF_COLON && !isVersionPorsche && !isBvlsPorsche) {
            // For example, ascent -52, descent 14 and bottom 16 give 66 / 2 + 16 / 2 = 41.
            int colonHeightMoveUpwards = fontMetricsInt.descent - fontMetricsInt.ascent;
            offsetY = colonHeightMoveUpwards / DIVISOR + fontMetricsInt.bottom / DIVISOR;
        }
        cv.drawText(num, offsetX, offsetY, paint);
        return bm;
    }

    /**
     * Width of the colon cell; isRtl true selects the dual_ dimension and false the single_ one,
     * and the float pixel size is truncated to int.
     */
    private static int getColonWidth(Context context, boolean isRtl) {
        return (int) (isRtl ? context.getResources().getDimension(R.dimen.dual_numble_colon_width)
                : context.getResources().getDimension(R.dimen.single_numble_colon_width));
    }

    /**
     * Cell width in pixels for a theme type; isRtl chooses between the dual and single dimensions
     * in every case, and unlisted types fall to the vertical2 pair.
     */
    private static int getNumWidth(Context context, int type, boolean isRtl) {
        switch (type) {
            case 11:
            case 13:
            case 18:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.dual_numble_width)
                        : context.getResources().getDimension(R.dimen.single_numble_width));
            case 104:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical4_dual_num_width)
                        : context.getResources().getDimension(R.dimen.vertical4_single_num_width));
            // Type 1021 uses a smaller dual width but the same single width as the default case.
            case 1021:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical2_dual_num_width_small)
                        : context.getResources().getDimension(R.dimen.vertical2_single_num_width));
            default:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical2_dual_num_width)
                        : context.getResources().getDimension(R.dimen.vertical2_single_num_width));
        }
    }

    /**
     * Cell height in pixels, using the same type groups and isRtl choice as getNumWidth.
     */
    private static int getNumHeight(Context context, int type, boolean isRtl) {
        switch (type) {
            case 11:
            case 13:
            case 18:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.dual_numble_height)
                        : context.getResources().getDimension
                        (R.dimen.single_numble_height));
            case 104:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical4_dual_num_height)
                        : context.getResources().getDimension(
                        R.dimen.vertical4_single_num_height));
            case 1021:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical2_dual_num_height_small)
                        : context.getResources().getDimension(
                        R.dimen.vertical2_single_num_height));
            default:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical2_dual_num_height)
                        : context.getResources().getDimension(
                        R.dimen.vertical2_single_num_height));
        }
    }

    /**
     * Text size in pixels for the glyph, keyed on the same type groups; it relates to the cell
     * only through the centring offsets, so a font larger than the cell is clipped rather than
     * shrunk.
     */
    private static int getFontSize(Context context, int type, boolean isRtl) {
        switch (type) {
            case 11:
            case 13:
            case 18:
                // For types 11, 13 and 18, the dual size reuses vertical2_dual_num_font_small, the
                // same resource as type 1021.
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical2_dual_num_font_small)
                        : context.getResources().getDimension(R.dimen.single_time_view_textSize));
            case 104:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical4_dual_num_font)
                        : context.getResources().getDimension(R.dimen.vertical4_single_num_font));
            case 1021:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical2_dual_num_font_small)
                        : context.getResources().getDimension(R.dimen.vertical2_single_num_font));
            default:
                return (int) (isRtl ? context.getResources().getDimension(
                        R.dimen.vertical2_dual_num_font)
                        : context.getResources().getDimension(R.dimen.vertical2_single_num_font));
        }
    }
}
