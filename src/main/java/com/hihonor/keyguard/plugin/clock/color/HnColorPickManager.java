/*
 * Decides how clock and lock-screen text should be colored over a wallpaper bitmap. Callers go
 * through getCurrentPairColor or computeBitmapColor. These build rectangles for the named areas
 * (full picture, top mask, bottom mask, no-pick), scaled from display width to bitmap width, and
 * then pick a PairColor for each area into a PickColorMap. A pair comes either straight from
 * HwColorPicker or from the lightness rules in computeColorType. setViewColor and filterDrawable
 * then apply a chosen PairColor to an HwTextView, an HwImageView or a Drawable. The static
 * sKeyguardColorPick, if set, is read on each lookup and can force default colors or drop text
 * colors.
 */
package com.hihonor.keyguard.plugin.clock.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.view.View;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.graphics.RectEx;
import com.hihonor.android.hwcolorpicker.HwColorPicker;
import com.hihonor.keyguard.plugin.clock.R;
import com.hihonor.keyguard.plugin.clock.util.ConfigUtils;
import com.hihonor.keyguard.plugin.clock.util.SysCommonUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Optional;

/**
 * Static-only holder; the private constructor prevents instances.
 */
public class HnColorPickManager {

    /**
     * Result codes of computeColorType, 0 to 4. The PURE_COLOR variants are returned only when the
     * picker reports a single merged color.
     */
    public static final int WHITE_FONT_WITH_MASK = 0;

    public static final int WHITE_FONT_NO_MASK = 1;

    public static final int WHITE_FONT_NO_MASK_PURE_COLOR = 2;

    public static final int BLACK_FONT_NO_MASK = 3;

    public static final int BLACK_FONT_NO_MASK_PURE_COLOR = 4;

    /**
     * Default fraction of the text size used as the shadow blur radius in setViewColor; 48 px text
     * gives 24 px before px2dp conversion.
     */
    public static final float SHADOW_RADIUS_RATIO = 0.5f;

    public static final float SHADOW_COLOR_ALPHA_CLOCK = 0.15f;

    public static final float SHADOW_RADIUS_RATIO_CLOCK = 2 / 5f;

    public static final int DEFAULT_WHITE_COLOR = 0xF2FFFFFF;

    public static final int DEFAULT_BLACK_COLOR = 0xCC000000;

    public static final int DEFAULT_MASK_COLOR = 0x66000000;

    public static final int[] DEFAULT_GRADIENT_COLORS_TOP = {0x4D000000, 0x00FFFFFF};

    /**
     * Fallback display size used by getMaskRect when no usable Size is given; it drives the mask
     * heights, e.g. a maximum of 2880 * 2 / 5 = 1152 rows.
     */
    public static final int DEFAULT_SCREEN_WIDTH = 1440;

    public static final int DEFAULT_SCREEN_HEIGHT = 2880;

    private static final String TAG = "HnCpMgr";

    /**
     * Passed as maskHeight so that getMaskRect replaces it with its computed default or maximum
     * height.
     */
    private static final int RECT_INVALID = -1;

    /**
     * Divisor that turns merged pixel counts from HwColorPicker into shares; 125 pixels gives 125
     * / 625 = 0.2.
     */
    private static final float SAMPLE_SIZE = 625;

    public static final boolean DEBUG = true;

    /**
     * Keys of both the rectangle maps and the color maps; generateRectMap and generate switch on
     * them, and PickColorMap.get falls back to the default pair for any key not stored.
     */
    public static final int RECT_NOT_NEED_COLOR_PICK = 0;

    public static final int RECT_FULL_PIC_AREA = 1;

    public static final int RECT_BOTTOM_MASK_AREA = 2;

    public static final int RECT_TOP_MASK_AREA = 3;

    /**
     * Lightness thresholds compared against the first component of PicParser.rgbToLab: above
     * LAB_WHITE counts as light, below LAB_BLACK as dark, and the band between them as mid-tone.
     */
    private static final float LAB_WHITE = 70f;

    private static final float LAB_BLACK = 45f;

    private static final float LAB_HIGH_WHITE = 80f;

    /**
     * Horizontal inset, in display pixels before scaling, cut from both sides of the top mask
     * rectangle.
     */
    private static final int ADJ_TOP_MARGIN = 120;

    /**
     * Share thresholds for computeColorType: two light colors together (0.90), a dominant main
     * color (0.60), a second color too small to matter (0.05), and the minimum total of three
     * colors (0.85).
     */
    private static final float RATIO_FOR_WHITE_COLOR = 0.90f;

    private static final float RATIO_FOR_MAIN_COLOR = 0.60f;

    private static final float RATIO_FOR_REVERSE_COLOR = 0.05f;

    private static final float RATIO_FOR_UNKONW_COLOR = 0.15f;

    private static final float RATIO_FOR_ALL_COLOR = 0.85f;

    /**
     * Fallback pair with the default white foreground and the mask background, state -1; every use
     * below takes a clone, so callers can change their copy freely.
     */
    public static final PairColor DEFAULT_COLOR_PAIR = new PairColor(DEFAULT_WHITE_COLOR,
        DEFAULT_MASK_COLOR, 0, -1);

    /**
     * Same foreground as the default pair but with a zero background color.
     */
    public static final PairColor TRANSPARENT_COLOR_PAIR = new PairColor(
        DEFAULT_WHITE_COLOR, 0, 0, -1);

    public static final PairColor BLACK_COLOR_PAIR = new PairColor(
        DEFAULT_BLACK_COLOR, 0, 0, -1);

    /**
     * Empty map returned when no bitmap can be read; every lookup yields a fresh default-pair
     * clone, whatever the key.
     */
    public static final PickColorMap DEFAULT_COLOR_MAP = new PickColorMap() {

        /**
         * <pre>(non-Javadoc)
         * @see android.util.SparseArray#get(int)
         * </pre>
         *
         * @param key key
         * @return pair color
         */
        @Override
        public PairColor get(int key) {
            return DEFAULT_COLOR_PAIR.clone();
        }
    };

    /**
     * Optional hook consulted on every PickColorMap.get and updatePairColor; while it is null,
     * picking and text colors are allowed.
     */
    private static IKeyguardColorPick sKeyguardColorPick;

    private HnColorPickManager() {
    }

    /**
     * setKeyguardColorPick
     *
     * @param keyguardColorPick IKeyguardColorPick
     */
    public static void setKeyguardColorPick(IKeyguardColorPick keyguardColorPick) {
        // Replaces the process-wide hook for all later lookups; null lifts its restrictions.
        HnColorPickManager.sKeyguardColorPick = keyguardColorPick;
    }

    /**
     * Sets the view color.
     *
     * @param view  TextView
     * @param color color
     */
    public static void setViewColor(View view, int color) {
        if (view == null) {
            return;
        }

        // A zero color is taken as nothing picked and leaves the view untouched, so fully
        // transparent black can't be applied through this overload.
        if (color == 0) {
            return;
        }
        // The two checks are independent; a view of neither type is left as is.
        if (view instanceof HwTextView) {
            ((HwTextView) view).setTextColor(color);
        }
        if (view instanceof HwImageView) {
            ((HwImageView) view).setColorFilter(color);
        }

    }

    /**
     * Sets the view color.
     *
     * @param context  Context
     * @param view     TextView
     * @param pairColor color
     */
    public static void setViewColor(Context context, View view, PairColor pairColor) {
        // -1 keeps the picked text color's own alpha.
        setViewColor(context, view, pairColor, -1);
    }

    /**
     * Sets the view color.
     *
     * @param context   Context
     * @param view      TextView
     * @param pairColor color
     * @param tvColorAlpha tvColorAlpha
     */
    public static void setViewColor(Context context, View view, PairColor pairColor, float tvColorAlpha) {
        // Uses the half-text-size shadow radius, and -1f keeps the shadow color's own alpha.
        setViewColor(context, view, pairColor, tvColorAlpha, SHADOW_RADIUS_RATIO, -1f);
    }

    /**
     * Sets the view color.
     *
     * @param context   Context
     * @param view      TextView
     * @param pairColor color
     * @param tvColorAlpha tvColorAlpha
     * @param shadowRadiusRatio shadowRadiusRatio
     * @param shadowAlpha shadowAlpha
     */
    public static void setViewColor(Context context, View view, PairColor pairColor, float tvColorAlpha,
        float shadowRadiusRatio, float shadowAlpha) {
        // A null view or pair is only logged; nothing is changed.
        if (view == null || pairColor == null) {
            Log.w(TAG, "block:view:" + view + ",pairColor:" + pairColor);
            return;
        }
        // A pair carrying a TextColor takes precedence; otherwise only its foreground color is
        // applied through the int overload, which ignores 0.
        TextColor textColor = pairColor.getTextColor();
        if (textColor != null) {
            if (view instanceof HwTextView) {
                int color = textColor.getTextColor();
                Log.i(TAG, "color pick setViewColor" + Integer.toHexString(color));
                // -1 is the sentinel for keeping the color's alpha; any other value is passed to
                // changeColorAlpha.
                if (tvColorAlpha != -1) {
                    color = SysCommonUtils.changeColorAlpha(color, tvColorAlpha);
                }
                HwTextView tv = (HwTextView) view;
                tv.setTextColor(color);
                // Radius stays 0 unless the TextColor has a positive shadow radius; then it is the
                // text size times the ratio, passed through px2dp, e.g. 60 px text at 0.5 gives 30
                // px before conversion. A zero radius makes setShadowLayer clear the shadow.
                float radius = 0f;
                if (textColor.getShadowRadius() > 0) {
                    radius = SysCommonUtils.px2dp(context, tv.getTextSize() * shadowRadiusRatio);
                }
                int shadowColor = textColor.getShadowColor();
                if (shadowAlpha != -1f) {
                    shadowColor = SysCommonUtils.changeColorAlpha(shadowColor, shadowAlpha);
                }
                tv.setShadowLayer(radius, textColor.getShadowDx(),
                    textColor.getShadowDy(), shadowColor);
            }
            // Image views get only the text color as a color filter; the alpha and shadow
            // arguments don't apply to them.
            if (view instanceof HwImageView) {
                int color = textColor.getTextColor();
                ((HwImageView) view).setColorFilter(color);
            }
        } else {
            setViewColor(view, pairColor.getFgColor());
        }

    }


    /**
     * getSuggestColor
     *
     * @param pairColor    pairColor
     * @param defaultColor 获取 defaultColor
     * @return suggested color
     */
    public static int getSuggestColor(PairColor pairColor, int defaultColor) {
        // defaultColor is returned only for a null pair; otherwise the TextColor's color is
        // preferred over the foreground, even when the foreground is 0.
        if (pairColor == null) {
            return defaultColor;
        }
        int pickColor = defaultColor;
        if (pairColor.getTextColor() != null) {
            pickColor = pairColor.getTextColor().getTextColor();
        } else {
            pickColor = pairColor.getFgColor();
        }
        return pickColor;
    }


    /**
     * SparseArray keyed by the RECT_* constants. Its get never returns null: a missing key, or a
     * hook that forbids picking, yields a fresh default-pair clone, while a stored pair is
     * returned as the same instance.
     */
    public static class PickColorMap extends SparseArray<PairColor> {

        /**
         * <pre>(non-Javadoc)
         * @see java.lang.Object#toString()
         * </pre>
         *
         * @return toString
         */
        @Override
        public String toString() {
            // Debug text listing each key and pair, used in the generate log.
            StringBuilder sb = new StringBuilder(64).append("ColorMap:");
            final int S = this.size();
            for (int i = 0; i < S; ++i) {
                sb.append(" K<").append(this.keyAt(i)).append("> V<")
                    .append(this.valueAt(i)).append(">;");
            }
            return sb.toString();
        }

        /**
         * <pre>(non-Javadoc)
         * @see android.util.SparseArray#get(int)
         * </pre>
         *
         * @param key key
         * @return color
         */
        @Override
        public PairColor get(int key) {
            // Checked before the stored value, so disabling picking overrides pairs that were
            // already computed.
            if (sKeyguardColorPick != null && !sKeyguardColorPick.isColorPickAllowed()) {
                return DEFAULT_COLOR_PAIR.clone();
            }
            PairColor color = super.get(key);
            if (color == null) {
                color = DEFAULT_COLOR_PAIR.clone();
            }
            return color;
        }

        /**
         * Entry point behind computeBitmapColor. Area -1 builds rectangles for all four keys, and
         * any other value builds only that key's rectangle; colors are then picked and the elapsed
         * time is logged.
         */
        private static PickColorMap generate(
            Context context, Bitmap bitmap, String tag, int area, Size size) {
            // A null or recycled bitmap yields the shared default map, not a new one.
            if (bitmap == null || bitmap.isRecycled()) {
                Log.w(TAG, "generateColorMap bmp is null or recycled");
                return DEFAULT_COLOR_MAP;
            }

            long consume = System.currentTimeMillis();
            PickColorMap colorMap = generate(
                area == -1 ? generateRectMap(
                    context, bitmap.getWidth(), bitmap.getHeight(), size)
                    : generateRectMap(
                        context, bitmap.getWidth(), bitmap.getHeight(), area, size), bitmap, tag);
            Log.i(TAG, new StringBuilder(128)
                .append("generate ColorMap <").append(tag).append("> consume:")
                .append(System.currentTimeMillis() - consume).append(" ,area:" + area)
                .append(colorMap.toString()).toString());
            return colorMap;
        }

        /**
         * Tries the pure-color shortcut first; if that returns null, each rectangle is handled
         * according to its key.
         */
        private static PickColorMap generate(
            SparseArray<Rect> rectMap, Bitmap bitmap,
            String tag) {
            PickColorMap colorMap = handlePureColorBitmap(rectMap, bitmap, tag);
            if (colorMap != null) {
                return colorMap;
            } else {
                colorMap = new PickColorMap();
            }
            final int S = rectMap.size();
            for (int i = 0; i < S; i++) {
                int key = rectMap.keyAt(i);
                Rect rect = rectMap.get(key);

                switch (key) {
                    // Runs the whole bitmap through HwColorPicker; the stored rectangle is not
                    // used.
                    case RECT_FULL_PIC_AREA:
                        colorMap.put(key, new PairColor(
                            HwColorPicker.processBitmap(bitmap)));
                        break;
                    // Top mask: the base pair comes from computeColorType on the cropped area, and
                    // a text color is then added. An empty rectangle, e.g. one whose top edge is
                    // at or below its bottom edge, stores nothing, so get returns the default
                    // pair.
                    case RECT_TOP_MASK_AREA:
                        if (!rect.isEmpty()) {
                            Bitmap subBitmap = PicParser.getColorPickerAreaBitmap(bitmap, rect);
                            PairColor pairColor = getSimpleColorPair(subBitmap, tag);
                            pairColor = updatePairColor(pairColor, subBitmap);
                            colorMap.put(key, pairColor);
                        }
                        break;
                    case RECT_NOT_NEED_COLOR_PICK:
                        colorMap.put(key, TRANSPARENT_COLOR_PAIR.clone());
                        break;
                    // Bottom mask and any other key: HwColorPicker runs on that region of the full
                    // bitmap.
                    default:
                        if (!rect.isEmpty()) {
                            colorMap.put(key, new PairColor(
                                HwColorPicker.processBitmap(bitmap, rect)));
                        }
                        break;
                }
            }
            return colorMap;
        }

        /**
         * Changes and returns the given pair. The hook can force the text color to null, which
         * makes setViewColor and getSuggestColor fall back to the foreground color.
         */
        private static PairColor updatePairColor(PairColor pairColor, Bitmap subBitmap) {
            if (pairColor == null || subBitmap == null) {
                Log.w(TAG, "block:updatePairColor is null");
                return pairColor;
            }
            if (sKeyguardColorPick != null && !sKeyguardColorPick.isTypeColorPickAllowed()) {
                pairColor.setTextColor(null);
            } else {
                pairColor.setTextColor(BitmapResolver.getTextColor(subBitmap));
            }
            return pairColor;
        }

        /**
         * Classifies an area cropped by PicParser. Only WHITE_FONT_NO_MASK_PURE_COLOR produces a
         * map; any other type returns null, so generate picks per rectangle.
         */
        private static PickColorMap handlePureColorBitmap(
            SparseArray<Rect> rectMap, Bitmap bitmap, String tag) {
            Bitmap subBitmap = PicParser.getColorPickerAreaBitmap(bitmap);
            int type = HnColorPickManager.computeColorType(subBitmap, tag);
            PairColor pairColor = TRANSPARENT_COLOR_PAIR.clone();
            if (type == BLACK_FONT_NO_MASK_PURE_COLOR) {
                pairColor = BLACK_COLOR_PAIR.clone();
            }
            if (type != WHITE_FONT_NO_MASK_PURE_COLOR) {
                return null;
            }
            // In this path pairColor is the transparent clone, and that one instance is stored
            // under the full, top and other keys. The text color that updatePairColor sets for the
            // top mask is therefore seen through each of those keys.
            PickColorMap colorMap = new PickColorMap();
            final int size = rectMap.size();
            for (int i = 0; i < size; i++) {
                int key = rectMap.keyAt(i);
                switch (key) {
                    case RECT_FULL_PIC_AREA:
                        colorMap.put(key, pairColor);
                        break;
                    case RECT_TOP_MASK_AREA:
                        colorMap.put(key, updatePairColor(pairColor, PicParser.getColorPickerAreaBitmap(bitmap, rectMap.get(key))));
                        break;
                    case RECT_NOT_NEED_COLOR_PICK:
                        colorMap.put(key, TRANSPARENT_COLOR_PAIR.clone());
                        break;
                    default:
                        colorMap.put(key, pairColor);
                        break;
                }
            }
            return colorMap;
        }

        /**
         * Maps computeColorType to a base pair: white-text types give the transparent pair,
         * black-text types the black pair, and WHITE_FONT_WITH_MASK the default pair with its mask
         * background.
         */
        private static PairColor getSimpleColorPair(Bitmap bitmap, String tag) {
            int type = HnColorPickManager.computeColorType(bitmap, tag);
            PairColor color;
            Log.w(TAG, "RECT_TOP_MASK_AREA " + tag + " TYPE: " + type);
            if (type == WHITE_FONT_NO_MASK || type == WHITE_FONT_NO_MASK_PURE_COLOR) {
                color = TRANSPARENT_COLOR_PAIR.clone();
            } else if (type == BLACK_FONT_NO_MASK || type == BLACK_FONT_NO_MASK_PURE_COLOR) {
                color = BLACK_COLOR_PAIR.clone();
            } else {
                color = DEFAULT_COLOR_PAIR.clone();
            }
            // A new pair copying the four ints; it has no TextColor until updatePairColor sets
            // one.
            color = new PairColor(
                color.fgColor, color.bgColor, color.shadowColor, color.picState);
            return color;
        }

        /**
         * All-areas layout: the full bitmap, an empty no-pick rectangle, and top and bottom masks
         * clamped to the bitmap.
         */
        private static SparseArray<Rect> generateRectMap(Context context,
            int bitmapWidth, int bitmapHeight, Size size) {
            SparseArray<Rect> rectMap = new SparseArray<>();
            rectMap.put(RECT_FULL_PIC_AREA, getFullRect(bitmapWidth, bitmapHeight));
            rectMap.put(RECT_NOT_NEED_COLOR_PICK, new Rect());

            rectMap.put(RECT_TOP_MASK_AREA, checkValidation(getMaskRect(
                context, bitmapWidth, bitmapHeight, false, RECT_INVALID, size),
                bitmapWidth, bitmapHeight));
            rectMap.put(RECT_BOTTOM_MASK_AREA, checkValidation(getMaskRect(
                context, bitmapWidth, bitmapHeight, true, RECT_INVALID, size),
                bitmapWidth, bitmapHeight));
            return rectMap;
        }

        /**
         * Single-area layout; an unknown area is logged and leaves the map empty, so later lookups
         * get the default pair.
         */
        private static SparseArray<Rect> generateRectMap(
            Context context, int bitmapWidth, int bitmapHeight, int area, Size size) {
            SparseArray<Rect> rectMap = new SparseArray<>();
            switch (area) {
                case RECT_NOT_NEED_COLOR_PICK:
                    rectMap.put(RECT_NOT_NEED_COLOR_PICK, new Rect());
                    break;
                case RECT_FULL_PIC_AREA:
                    rectMap.put(RECT_FULL_PIC_AREA, getFullRect(bitmapWidth, bitmapHeight));
                    break;
                case RECT_TOP_MASK_AREA:
                    rectMap.put(RECT_TOP_MASK_AREA, checkValidation(getMaskRect(
                        context, bitmapWidth, bitmapHeight, false, RECT_INVALID, size),
                        bitmapWidth, bitmapHeight));
                    break;
                case RECT_BOTTOM_MASK_AREA:
                    rectMap.put(RECT_BOTTOM_MASK_AREA, checkValidation(getMaskRect(
                        context, bitmapWidth, bitmapHeight, true, RECT_INVALID, size),
                        bitmapWidth, bitmapHeight));
                    break;
                default:
                    Log.w(TAG, "area not found:" + area);
                    break;
            }
            return rectMap;
        }
    }

    /**
     * Builds a mask rectangle in display coordinates and then scales it by bitmap width over
     * display width, so it lines up with the bitmap's pixels.
     */
    private static Rect getMaskRect(Context context, int bitmapWidth, int bitmapHeight,
                                    boolean isBottom, int maskHeight, Size size) {
        Point displaySize;
        // A null Size, or one with a non-positive side, falls back to 1440x2880.
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            displaySize = new Point(size.getWidth(), size.getHeight());
        } else {
            displaySize = new Point(HnColorPickManager.DEFAULT_SCREEN_WIDTH,
                HnColorPickManager.DEFAULT_SCREEN_HEIGHT);
        }
        boolean isTablet = ConfigUtils.isTablet();
        // Default max height is 2/5th of the screen. Default min is 2/7.
        Point tempPoint = new Point();
        // Non-tablets are laid out in portrait: x becomes the shorter side and y the longer, so
        // 2400x1080 is treated as 1080x2400. Tablets keep the display's own orientation.
        tempPoint.x = (isTablet || displaySize.x < displaySize.y) ? displaySize.x : displaySize.y;
        tempPoint.y = (isTablet || displaySize.x <= displaySize.y) ? displaySize.y : displaySize.x;
        // With height 2400 and integer division, the maximum is 2400 * 2 / 5 = 960 and the default
        // is 2400 / 7 * 2 = 342 * 2 = 684.
        int maxMaskHeight = tempPoint.y * 2 / 5;
        int defaultMaskHeight = tempPoint.y / 7 * 2;
        // When the given height equals the vertical fold height, the top mask uses the taller
        // maximum. getVerticalFoldHeight returns 0 off fold devices, so there a Size with height 0
        // also matches.
        if (size != null && size.getHeight() == getVerticalFoldHeight()) {
            defaultMaskHeight = maxMaskHeight;
        }
        // Out-of-range heights, including RECT_INVALID, become the maximum for the bottom mask and
        // the default for the top mask.
        if (maskHeight > maxMaskHeight || maskHeight < 0) {
            maskHeight = isBottom ? maxMaskHeight : defaultMaskHeight;
        }
        Rect maskRect;
        // Bitmap width over display width, e.g. 720 / 1440 = 0.5, for both rects.
        float widthScale = getWidthScale(bitmapWidth, displaySize.x);
        // Bottom mask spans the full width and the last maskHeight rows; with height 2400 and a
        // 960 maximum, it covers rows 1440 to 2400 before scaling.
        if (isBottom) {
            maskRect = new Rect(0, tempPoint.y - maskHeight,
                tempPoint.x, tempPoint.y);
        } else {
            int lockIconMarginTopInMagazine = context.getResources()
                .getDimensionPixelSize(R.dimen.higher_status_bar_lockicon_margin_top_magazine);
            int statusBarHeight = SysCommonUtils.getStatusBarHeight(context);
            // Top mask is inset by ADJ_TOP_MARGIN on both sides and runs from below the status bar
            // and lock-icon margin down to row maskHeight. If that offset reaches maskHeight, the
            // rectangle is empty.
            maskRect = new Rect(ADJ_TOP_MARGIN,
                statusBarHeight + lockIconMarginTopInMagazine, tempPoint.x - ADJ_TOP_MARGIN, maskHeight);

            if (DEBUG) {
                Log.i(TAG, "getMaskRect statusBar=" + statusBarHeight + ",marginTop=" + lockIconMarginTopInMagazine
                    + ",tempX=" + tempPoint.x + ",maskHeight=" + maskHeight + ",scale=" + widthScale);
            }
        }
        // One width-based factor is applied to the whole rectangle, vertical edges included.
        RectEx.scale(maskRect, widthScale);
        return maskRect;
    }

    /**
     * Parses the first comma-separated value of the vertical fold config as an integer, so
     * "1800,900" gives 1800. It returns 0 on non-fold devices, for an empty config, for a config
     * without a comma, or when the first value is not numeric.
     */
    private static int getVerticalFoldHeight() {
        if (!HwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
            return 0;
        }
        String ext = ConfigUtils.getVerticalFoldExtValue();
        if (TextUtils.isEmpty(ext)) {
            return 0;
        }
        String h = "";
        if (ext.contains(",")) {
            String[] size = ext.split(",");
            try {
                h = size[0];
                return Integer.parseInt(h);
            } catch (NumberFormatException e) {
                Log.e(TAG, "NumberFormatException: " + e);
            }
        }
        return 0;
    }


    private static Rect getFullRect(int bitmapWidth, int bitmapHeight) {
        return new Rect(0, 0, bitmapWidth, bitmapHeight);
    }

    /**
     * Clamps each edge on its own: left and top to at least 0, right and bottom to at most the
     * bitmap size. Edges are not reordered, so an inverted rectangle stays empty.
     */
    private static Rect checkValidation(Rect rect, int bitmapWidth, int bitmapHeight) {
        //检验越界
        Rect curRect = new Rect();
        curRect.left = rect.left < 0 ? 0 : rect.left;
        curRect.top = rect.top < 0 ? 0 : rect.top;
        curRect.right = rect.right > bitmapWidth ? bitmapWidth : rect.right;
        curRect.bottom = rect.bottom > bitmapHeight ? bitmapHeight : rect.bottom;
        return curRect;
    }

    /**
     * getCurrentPairColor
     *
     * @param context context
     * @param area    info
     * @param bmp     bitmap
     * @return color
     */
    public static PairColor getCurrentPairColor(Context context, int area, Bitmap bmp) {
        // Picks all areas and then returns the requested one.
        return getCurrentPairColor(context, area, bmp, false);
    }

    /**
     * getCurrentPairColor
     *
     * @param context       context
     * @param area          area
     * @param bmp           bmp
     * @param userSourceArea userSourceArea
     * @return color
     */
    public static PairColor getCurrentPairColor(Context context, int area, Bitmap bmp, boolean userSourceArea) {
        // Uses the screen size for the current fold display mode, so mask heights follow what is
        // shown.
        return getCurrentPairColor(context, area, bmp, userSourceArea, SysCommonUtils.getScreenSize(context,
                HwFoldScreenManagerEx.getDisplayMode()));
    }

    /**
     * getCurrentPairColor
     *
     * @param context       context
     * @param area          area
     * @param bmp           bmp
     * @param userSourceArea userSourceArea
     * @param size          size
     * @return color
     */
    public static PairColor getCurrentPairColor(Context context, int area, Bitmap bmp, boolean userSourceArea,
                                                Size size) {
        // The transparent pair is returned without any picking for a missing context or bitmap,
        // and in extreme power saving mode.
        PairColor resultPair = TRANSPARENT_COLOR_PAIR.clone();
        if (context == null || bmp == null || ConfigUtils.isExtremePowerSavingMode()) {
            Log.w(TAG, "Invalid parameter context:" + context + ",bitmap:" + bmp);
            return resultPair;
        }
        // userSourceArea builds only the requested area; otherwise all four are computed and the
        // requested one is looked up.
        PickColorMap colorMap = computeBitmapColor(context, bmp, "PK:getCurrentPairColor",
                userSourceArea ? area : -1, size);
        return colorMap != null ? colorMap.get(area) : resultPair;
    }

    /**
     * getColor
     *
     * @param context context
     * @param area    area
     * @param bmp     bmp
     * @return color
     */
    public static int getColor(Context context, int area, Bitmap bmp) {
        // Picks only the requested area and reduces the pair to one int through getSuggestColor.
        // The pair here is never null, so the result is its text color or foreground color.
        return getSuggestColor(getCurrentPairColor(context, area, bmp, true), Color.WHITE);
    }

    /**
     * computeBitmapColor
     *
     * @param context context
     * @param bitmap  bitmap
     * @param tag     tag
     * @param area    area
     * @param size    size
     * @return pick color map
     */
    public static PickColorMap computeBitmapColor(Context context, Bitmap bitmap, String tag, int area, Size size) {
        // The returned map may be the shared DEFAULT_COLOR_MAP, which is reused across calls.
        return PickColorMap.generate(context, bitmap, tag, area, size);
    }

    public interface Callback {
        /**
         * Called with the picked color pair.
         *
         * @param color the processed color pair
         */
        void onResult(PairColor color);
    }

    /**
     * computeColorType
     *
     * @param bitmap bitmap
     * @param tag    tag
     * @return color type
     */
    public static int computeColorType(Bitmap bitmap, String tag) {
        //1、先获取主色
        HwColorPicker.PickedColor processColor = HwColorPicker.processBitmap(bitmap, HwColorPicker.ClientType.Extend);
        // The extended mode yields up to three merged colors with pixel counts. A count of 0 marks
        // a color as absent, and the branches below rely on that.
        int pixels1 = processColor.get(HwColorPicker.ResultType.MergedNum1);
        int pixels2 = processColor.get(HwColorPicker.ResultType.MergedNum2);
        int pixels3 = processColor.get(HwColorPicker.ResultType.MergedNum3);
        int color1 = processColor.get(HwColorPicker.ResultType.MergedRgb1);
        int color2 = processColor.get(HwColorPicker.ResultType.MergedRgb2);
        int color3 = processColor.get(HwColorPicker.ResultType.MergedRgb3);

        Log.w(TAG, "computeColorType " + tag + " " + pixels1 + " "
            + Integer.toHexString(color1) + "; "
            + pixels2 + " " + Integer.toHexString(color2) + "; "
            + pixels3 + " " + Integer.toHexString(color3));

        //2、根据给出的主色情况，返回判断结果
        //2.1如果主色1的亮度处于45~70之间，则不处理，使用默认白色
        float lab1 = PicParser.rgbToLab(color1)[0];
        // lab1 strictly between 45 and 70 is mid-tone and gives white text with a mask before any
        // share is checked.
        float percent1 = pixels1 / SAMPLE_SIZE;
        if (lab1 < LAB_WHITE && lab1 > LAB_BLACK) {
            return WHITE_FONT_WITH_MASK;
        }

        //2.2如果只能获取到一个主色，则直接判断这种颜色的亮度，来确定是否要翻转
        if (pixels2 == 0) {
            Log.w(TAG, "LAB light " + tag + " light " + lab1);
            return lab1 > LAB_BLACK ? BLACK_FONT_NO_MASK_PURE_COLOR : WHITE_FONT_NO_MASK_PURE_COLOR;
        }

        //2.3如果有主色1和主色2，综合判断亮度和两者的比例分配
        float lab2 = PicParser.rgbToLab(color2)[0];
        float percent2 = pixels2 / SAMPLE_SIZE;
        // Two colors: if the second covers less than 5 percent, e.g. 20 / 625 = 0.032, only lab1
        // decides. Otherwise a light main color keeps black text unless the second is at most 45;
        // e.g. lab1 85 with lab2 30 gives WHITE_FONT_WITH_MASK. A dark main color keeps white text
        // without a mask unless the second is at least 70.
        if (pixels3 == 0) {
            Log.w(TAG, "LAB light " + lab1 + " " + lab2);
            if (percent2 < RATIO_FOR_REVERSE_COLOR) {
                return lab1 > LAB_WHITE ? BLACK_FONT_NO_MASK : WHITE_FONT_NO_MASK;
            }
            if (lab1 > LAB_WHITE) {
                if (lab2 > LAB_WHITE || percent2 < RATIO_FOR_REVERSE_COLOR) {
                    return BLACK_FONT_NO_MASK;
                }
                return lab2 > LAB_BLACK ? BLACK_FONT_NO_MASK : WHITE_FONT_WITH_MASK;
            }
            if (lab1 < LAB_BLACK) {
                if (lab2 < LAB_BLACK || percent2 < RATIO_FOR_REVERSE_COLOR) {
                    return WHITE_FONT_NO_MASK;
                }
                return lab2 < LAB_WHITE ? WHITE_FONT_NO_MASK : WHITE_FONT_WITH_MASK;
            }
            // Reached only when lab1 is exactly 45 or 70, because the mid band returned earlier.
            return WHITE_FONT_WITH_MASK;
        }

        //2.4 如果有三个主色，且这三个主色的综合占比达到0.85，则判断亮度，如果亮度离的很近，则不做处理
        float lab3 = PicParser.rgbToLab(color3)[0];
        float percent3 = pixels3 / SAMPLE_SIZE;
        // Three colors: if their shares sum to less than 0.85, the picture is too varied and keeps
        // the mask; e.g. 300, 150 and 50 pixels give 0.48 + 0.24 + 0.08 = 0.80.
        boolean isColorTypeNotInRange = percent1 + percent2 + percent3 < RATIO_FOR_ALL_COLOR;
        Log.w(TAG, "LAB light " + lab1 + " " + lab2 + " " + lab3);
        if (isColorTypeNotInRange) {
            return WHITE_FONT_WITH_MASK;
        }
        // A light main color gives black text by any of three rules; e.g. shares 0.7, 0.1, 0.1
        // with lightness 85, 60, 50 pass the second rule, since 0.7 > 0.6 and both others are
        // above 45.
        if (lab1 > LAB_WHITE) {
            //1、当三个都是白色，计算主色偏黑
            if (lab2 > LAB_WHITE && lab3 > LAB_WHITE) {
                return BLACK_FONT_NO_MASK;
            }
            //2、不是所有都是白色但主色为白色且占比很大，判断主色为黑色
            if (percent1 > RATIO_FOR_MAIN_COLOR && (lab2 > LAB_BLACK) && (lab3 > LAB_BLACK)) {
                return BLACK_FONT_NO_MASK;
            }
            //3、色彩足够多但是都是白色，注意前面已经做过了亮度不相近的过滤，所以这里加判断亮度较高
            if (lab1 > LAB_HIGH_WHITE && lab2 > LAB_HIGH_WHITE
                && (percent1 + percent2) > RATIO_FOR_WHITE_COLOR) {
                return BLACK_FONT_NO_MASK;
            }

        }
        // A dark main color mirrors the first two rules for white text; there is no counterpart to
        // the third, high-lightness rule.
        if (lab1 < LAB_BLACK) {
            //1、当三个都是黑色，计算主色偏白
            if (lab2 < LAB_BLACK && lab3 < LAB_BLACK) {
                return WHITE_FONT_NO_MASK;
            }
            //2、不是所有都是黑色但主色为黑色且占比很大，判断主色为白色
            if (percent1 > RATIO_FOR_MAIN_COLOR && (lab2 < LAB_WHITE) && (lab3 < LAB_WHITE)) {
                return WHITE_FONT_NO_MASK;
            }
        }
        // Every remaining mix, including lab1 exactly 45 or 70, keeps white text with a mask.
        return WHITE_FONT_WITH_MASK;
    }

    /**
     * Tints src in place and returns that same object wrapped; both arguments are dereferenced, so
     * neither may be null. SRC_IN keeps the drawable's alpha and replaces its color with the
     * suggested one: the text color if present, otherwise the foreground.
     */
    public static Optional<Drawable> filterDrawable(Drawable src,
                                                    PairColor pairColor) {
        src.setBounds(0, 0, src.getMinimumWidth(), src.getMinimumHeight());
        int color = getSuggestColor(pairColor, pairColor.getFgColor());
        src.setColorFilter(new PorterDuffColorFilter(color,
            PorterDuff.Mode.SRC_IN));
        return Optional.of(src);
    }

    /**
     * get Width Scale
     *
     * @param bitmapWidth bitmap width
     * @param displayWidth display width
     * @return float of scale
     */
    public static float getWidthScale(float bitmapWidth, int displayWidth) {
        // Float division, e.g. 1080 / 1440 = 0.75; a zero displayWidth yields infinity or NaN
        // rather than an exception.
        return bitmapWidth / displayWidth;
    }

    /**
     * Color result for one area: foreground, background, shadow, picker state, and an optional
     * TextColor that setViewColor and getSuggestColor prefer over the foreground when it is set.
     */
    public static class PairColor {
        private TextColor textColor;
        private int fgColor;
        private int bgColor;
        private int shadowColor;
        /**
         * State taken from HwColorPicker, or -1 in the constant pairs; the value 2 marks a complex
         * background.
         */
        private int picState;

        /**
         * Constructor function.
         *
         * @param fgColor     foreground color
         * @param bgColor     background color
         * @param shadowColor shadow color
         */
        public PairColor(int fgColor, int bgColor, int shadowColor) {
            // State defaults to 0.
            this(fgColor, bgColor, shadowColor, 0);
        }

        /**
         * The picker's widget color becomes the foreground and its domain color the background.
         */
        public PairColor(HwColorPicker.PickedColor pickedColor) {
            this(pickedColor.getWidgetColor(), pickedColor.getDomainColor(),
                pickedColor.getShadowColor(), pickedColor.getState());
        }

        public PairColor(int fgColor, int bgColor, int shadowColor, int picState) {
            this.fgColor = fgColor;
            this.bgColor = bgColor;
            this.shadowColor = shadowColor;
            this.picState = picState;
        }

        public TextColor getTextColor() {
            return textColor;
        }

        public void setTextColor(TextColor textColor) {
            this.textColor = textColor;
        }

        public void setFgColor(int fgColor) {
            this.fgColor = fgColor;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public void setPickState(int state) {
            this.picState = state;
        }

        public boolean isComplexBg() {
            return this.picState == 2;
        }

        public int getFgColor() {
            return fgColor;
        }

        public int getBgColor() {
            return bgColor;
        }

        public int getShadowColor() {
            return shadowColor;
        }

        public int getPickState() {
            return picState;
        }

        /**
         * <pre>(non-Javadoc)
         * @see java.lang.Object#toString()
         * </pre>
         *
         * @return toString
         */
        @Override
        public String toString() {
            // Leaves out textColor and picState.
            return "fg:" + Integer.toHexString(fgColor)
                + ", bg:" + Integer.toHexString(bgColor)
                + ", shadow:" + Integer.toHexString(shadowColor);
        }

        /**
         * clone
         *
         * @return PairColor
         */
        @Override
        public PairColor clone() {
            // Copies only the four ints; the TextColor is not carried over, so a clone starts
            // without one.
            return new PairColor(fgColor, bgColor, shadowColor, picState);
        }
    }
}
