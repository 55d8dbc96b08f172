/*
 * Builds the art-style clock images by choosing three things for a style name and a color name: a
 * list of drawable shape ids, one color per shape and one index slot per shape. These go to
 * AodTool.createGraphicsAod. getColorBitmap and getDefaultBitmap split on the "_dual" marker in
 * the style name, fall back to the Mondrian layout one tables when a name matches no case, and
 * both end in getGraphicsFromColors. getGraphicsAodFromPicture works the other way: it draws the
 * style over a supplied bitmap, reads back each element's color and saves those colors through
 * DataManager under a style key. The art_camera_color branches of the color lookups read those
 * saved colors, and when none are present they load them from a file via ArtStyleUtils and save
 * them again. getDefaultAnimationDrawable turns a bitmap into animation frames through
 * AnimationGraphicsAod.
 */
package com.hihonor.aod.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.hihonor.aod.R;
import com.hihonor.aod.algorithm.AodTool;
import com.hihonor.aod.algorithm.graphicsaod.AnimationGraphicsAod;
import com.hihonor.aod.algorithm.graphicsaod.GraphicsElement;
import com.hihonor.aod.algorithm.graphicsaod.ResourcesOverride;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取算法里面对应的图片信息
 *
 */
public class GetColorBitmapFormAlgorithm {
    /**
     * Only its presence anywhere in the style name matters, because contains() is used, so both
     * "x_dual" and "x_dual_y" take the dual path.
     */
    private static final String STRING_DUAL = "_dual";
    /**
     * Fill color of the first shape of a Mondrian style in getGraphicsAodFromPicture, and the
     * upper-layer color of its other shapes.
     */
    private static final int DEFAULT_COLOR = Color.WHITE;
    /**
     * Upper-layer color set on every shape of a non-Mondrian style in getGraphicsAodFromPicture.
     */
    private static final int DEFAULT_COLOR_MEMPHIS = 0xdbffffff;

    private static final String TAG = "GetColorBitmapFormAlgorithm";
    /**
     * Share of the real display width used as the image width in getGraphicsFromColors; for a
     * 1440-pixel-wide display the width is (int)(1440 * 0.75) = 1080.
     */
    private static final float ART_PATTERN_SCALE = 0.75f;

    /**
     * Shape drawables for Mondrian layout one, single variant. Position i pairs with colors[i] and
     * colorIndexs[i], so the listed order (here shape00, 01, 03, 02) decides which color each
     * shape takes. Every Mondrian id table holds four ids.
     */
    private static final int[] ARTSTYLECLOCK_GRAPHIC_SVG_IDS_ONES =
            {R.drawable.aod_mondrian_layout01_shape00, R.drawable.aod_mondrian_layout01_shape01,
                    R.drawable.aod_mondrian_layout01_shape03, R.drawable.aod_mondrian_layout01_shape02};

    private static final int[] ARTSTYLECLOCK_GRAPHIC_SVG_IDS_TWOS =
            {R.drawable.aod_mondrian_layout02_shape00, R.drawable.aod_mondrian_layout02_shape01,
                    R.drawable.aod_mondrian_layout02_shape02, R.drawable.aod_mondrian_layout02_shape03};

    private static final int[] ARTSTYLECLOCK_GRAPHIC_SVG_IDS_THREES =
            {R.drawable.aod_mondrian_layout03_shape00, R.drawable.aod_mondrian_layout03_shape01,
                    R.drawable.aod_mondrian_layout03_shape02, R.drawable.aod_mondrian_layout03_shape03,};

    /**
     * Dual-variant Mondrian shape tables, chosen when the style name contains _dual; they keep the
     * four-id length that the four-entry Mondrian color and index tables rely on.
     */
    private static final int[] ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_ONES =
            {R.drawable.aod_mondrian_layout01_dual_shape00, R.drawable.aod_mondrian_layout01_dual_shape01,
                    R.drawable.aod_mondrian_layout01_dual_shape02,
                    R.drawable.aod_mondrian_layout01_dual_shape03,};

    private static final int[] ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_TWOS =
            {R.drawable.aod_mondrian_layout02_dual_shape00, R.drawable.aod_mondrian_layout02_dual_shape01,
                    R.drawable.aod_mondrian_layout02_dual_shape02,
                    R.drawable.aod_mondrian_layout02_dual_shape03,};

    private static final int[] ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_THREES =
            {R.drawable.aod_mondrian_layout03_dual_shape00, R.drawable.aod_mondrian_layout03_dual_shape01,
                    R.drawable.aod_mondrian_layout03_dual_shape02,
                    R.drawable.aod_mondrian_layout03_dual_shape03};

    /**
     * Memphis shape tables hold three ids, matching the three-entry Memphis color and index
     * tables. The shape numbers are listed out of order (02, 03, 01 here), so the first color
     * lands on shape02.
     */
    private static final int[] ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_ONES =
            {R.drawable.aod_memphis_layout01_single_shape02, R.drawable.aod_memphis_layout01_single_shape03,
                    R.drawable.aod_memphis_layout01_single_shape01};

    private static final int[] ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_TWOS =
            {R.drawable.aod_memphis_layout02_single_shape03, R.drawable.aod_memphis_layout02_single_shape01,
                    R.drawable.aod_memphis_layout02_single_shape02};

    private static final int[] ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_THREES =
            {R.drawable.aod_memphis_layout03_single_shape03, R.drawable.aod_memphis_layout03_single_shape02,
                    R.drawable.aod_memphis_layout03_single_shape01};

    /**
     * Dual Memphis tables follow the same three-id order as their single counterparts, so a color
     * set fits both variants of a layout.
     */
    private static final int[] ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_ONES =
            {R.drawable.aod_memphis_layout01_dual_shape02, R.drawable.aod_memphis_layout01_dual_shape03,
                    R.drawable.aod_memphis_layout01_dual_shape01,};

    private static final int[] ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_TWOS =
            {R.drawable.aod_memphis_layout02_dual_shape03, R.drawable.aod_memphis_layout02_dual_shape01,
                    R.drawable.aod_memphis_layout02_dual_shape02,};

    private static final int[] ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_THREES =
            {R.drawable.aod_memphis_layout03_dual_shape03, R.drawable.aod_memphis_layout03_dual_shape02,
                    R.drawable.aod_memphis_layout03_dual_shape01};

    /**
     * Mondrian color sets for art_color_0 to art_color_5, four colors each, one per Mondrian
     * shape; all six share the same first entry.
     */
    private static final int[] GRAPHIC_SVG_IDS_COLORS_ZEROS =
            {0xffffffff, 0xfffb5256, 0xff3e5daa, 0xfffbc118};

    private static final int[] GRAPHIC_SVG_IDS_COLORS_ONES =
            {0xffffffff, 0xff7298d9, 0xff156132, 0xff112c49};

    private static final int[] GRAPHIC_SVG_IDS_COLORS_TWOS =
            {0xffffffff, 0xffe2a5ad, 0xffe5665d, 0xffffc9a3};

    private static final int[] GRAPHIC_SVG_IDS_COLORS_THREES =
            {0xffffffff, 0xffe8cdba, 0xff798e9c, 0xffb7c5b4};

    private static final int[] GRAPHIC_SVG_IDS_COLORS_FOURS =
            {0xffffffff, 0xffbfb3ce, 0xff38375c, 0xff9f9de4};

    private static final int[] GRAPHIC_SVG_IDS_COLORS_FIVES =
            {0xffffffff, 0xffb3b3b3, 0xff737373, 0xff404040};

    /**
     * Index slot passed as the third GraphicsElement argument for every Mondrian style: the first
     * shape gets -1 and the rest get 0, 1 and 2. It must be at least as long as the id table,
     * because colorIndexs[i] is read for every shape.
     */
    private static final int[] GRAPHIC_SVG_MODRIAN_COLOR_INDEX = {-1, 0, 1, 2};

    /**
     * Each group holds the same three colors as entries 1 to 3 of the Mondrian set with the same
     * suffix.
     */
    private static final int[] GRAPHIC_MEMPHIS_SVG_IDS_COLORS_ZEROS = {0xff3e5daa, 0xfffbc118, 0xfffb5256};
    private static final int[] GRAPHIC_MEMPHIS_SVG_IDS_COLORS_ONES = {0xff7298d9, 0xff156132, 0xff112c49};
    private static final int[] GRAPHIC_MEMPHIS_SVG_IDS_COLORS_TWOS = {0xffe2a5ad, 0xffe5665d, 0xffffc9a3};
    private static final int[] GRAPHIC_MEMPHIS_SVG_IDS_COLORS_THREES = {0xffe8cdba, 0xff798e9c, 0xffb7c5b4};
    private static final int[] GRAPHIC_MEMPHIS_SVG_IDS_COLORS_FOURS = {0xffbfb3ce, 0xff38375c, 0xff9f9de4};
    private static final int[] GRAPHIC_MEMPHIS_SVG_IDS_COLORS_FIVES = {0xffb3b3b3, 0xff737373, 0xff404040};

    /**
     * Fallback Mondrian set used when a color name matches no case, and the fixed set used by
     * getDefaultBitmap for Mondrian styles; it differs from the art_color_0 set only in its first
     * entry.
     */
    private static final int[] GRAPHIC_SVG_IDS_DEFAULT_COLORS = {0xfff2f2f2, 0xfffb5256, 0xff3e5daa, 0xfffbc118};

    //color1
    private static final int[] GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_1 = {0xff3e5daa, 0xfffbc118, 0xfffb5256};
    /**
     * Memphis layout one colors for art_color_0 to art_color_5, three per set. COLORS_1_1 equals
     * the default set, so an unknown color name and art_color_0 give the same result.
     */
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_1_1 = {0xff3e5daa, 0xfffbc118, 0xfffb5256};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_1_2 = {0xff156132, 0xff112c49, 0xff7298d9};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_1_3 = {0xffe5665d, 0xffffc9a3, 0xffe2a5ad};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_1_4 = {0xff798e9c, 0xffb7c5b4, 0xffe8cdba};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_1_5 = {0xff38375c, 0xff9f9de4, 0xffbfb3ce};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_1_6 = {0xff737373, 0xff404040, 0xffb3b3b3};
    /**
     * Index slots for the three Memphis layout one shapes: shape 0 gets 1, shape 1 gets 2 and
     * shape 2 gets 0.
     */
    private static final int[] GRAPHIC_SVG_MEMPHIS_ONE_COLOR_INDEX = {1, 2, 0};

    //color2
    private static final int[] GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_2 = {0xfffbc118, 0xfffb5256, 0xff3e5daa};
    /**
     * Each layout two set is the matching layout one set rotated left by one, so {a, b, c} becomes
     * {b, c, a}. For example, COLORS_1_2 {0xff156132, 0xff112c49, 0xff7298d9} gives COLORS_2_2
     * {0xff112c49, 0xff7298d9, 0xff156132}.
     */
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_2_1 = {0xfffbc118, 0xfffb5256, 0xff3e5daa};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_2_2 = {0xff112c49, 0xff7298d9, 0xff156132};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_2_3 = {0xffffc9a3, 0xffe2a5ad, 0xffe5665d};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_2_4 = {0xffb7c5b4, 0xffe8cdba, 0xff798e9c};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_2_5 = {0xff9f9de4, 0xffbfb3ce, 0xff38375c};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_2_6 = {0xff404040, 0xffb3b3b3, 0xff737373};
    /**
     * Index slots for Memphis layout two, by shape position: 2, 0, 1.
     */
    private static final int[] GRAPHIC_SVG_MEMPHIS_TWO_COLOR_INDEX = {2, 0, 1};

    //color3
    private static final int[] GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_3 = {0xfffbc118, 0xff3e5daa, 0xfffb5256};
    /**
     * Each layout three set is the layout one set with its first two entries swapped, so {a, b, c}
     * becomes {b, a, c}.
     */
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_3_1 = {0xfffbc118, 0xff3e5daa, 0xfffb5256};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_3_2 = {0xff112c49, 0xff156132, 0xff7298d9};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_3_3 = {0xffffc9a3, 0xffe5665d, 0xffe2a5ad};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_3_4 = {0xffb7c5b4, 0xff798e9c, 0xffe8cdba};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_3_5 = {0xff9f9de4, 0xff38375c, 0xffbfb3ce};
    private static final int[] GRAPHIC_SVG_MEMPHIS_COLORS_3_6 = {0xff404040, 0xff737373, 0xffb3b3b3};
    /**
     * Index slots for Memphis layout three, by shape position: 2, 1, 0.
     */
    private static final int[] GRAPHIC_SVG_MEMPHIS_THREE_COLOR_INDEX = {2, 1, 0};

    /**
     * Private constructor, since the class only offers static methods.
     */
    private GetColorBitmapFormAlgorithm() {
    }

    /**
     * 从渲染算法库里获取对应样式和颜色的图片
     *
     * @param context  context
     * @param styleName  styleName
     * @param colorName  colorName
     * @return  bitmap
     */
    public static Bitmap getColorBitmap(Context context, String styleName, String colorName) {
        // A null style name returns null before any lookup. colorName is later used in a String
        // switch, so a null colorName throws NullPointerException there.
        HnLog.i(TAG, "getColorBitmap styleName=" + styleName + ",colorName =" + colorName);
        if (styleName == null) {
            return null;
        }
        /**
         * _dual 只是这个类型的标志位而已
         */
        if (styleName.contains(STRING_DUAL)) {
            // Dual styles use the _DUAL id tables; every other name goes to the single tables.
            return getDualColorBitmap(context, styleName, colorName);
        } else {
            return getSingleColorBitmap(context, styleName, colorName);
        }

    }

    /**
     *  获取有两个图片组成的桌面
     * @param context context
     * @param styleName styleName
     * @param colorName colorName
     * @return Bitmap Bitmap
     */
    private static Bitmap getDualColorBitmap(Context context, String styleName, String colorName) {
        // The defaults cover any style name that no case matches: Mondrian dual layout one ids,
        // Mondrian colors and Mondrian index slots. The default colors are computed before the
        // switch, so getArtStyleClockColor runs for every style, Memphis ones included, and for
        // art_camera_color it may read and save the Mondrian camera colors.
        int[] scrid;
        int[] colors;
        int[] colorIndexs;
        //获取对应的色彩信息
        scrid = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_ONES;
        colors = getArtStyleClockColor(context, colorName);
        colorIndexs = GRAPHIC_SVG_MODRIAN_COLOR_INDEX;
        // Memphis cases replace all three arrays together, so a three-id table always meets a
        // three-entry color set and index table; Mondrian cases keep the default index table.
        switch (styleName) {
            case "artStyleMondrianClockOne_dual":
                scrid = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_ONES;
                colors = getArtStyleClockColor(context, colorName);
                break;
            case "artStyleMondrianClockTwo_dual":
                scrid = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_TWOS;
                colors = getArtStyleClockColor(context, colorName);
                break;
            case "artStyleMondrianClockThree_dual":
                scrid = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_THREES;
                colors = getArtStyleClockColor(context, colorName);
                break;
            case "artStyleMemphisClockOne_dual":
                scrid = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_ONES;
                colors = getArtStyleMemphisClockOneColors(context, colorName);
                colorIndexs = GRAPHIC_SVG_MEMPHIS_ONE_COLOR_INDEX;
                break;
            case "artStyleMemphisClockTwo_dual":
                scrid = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_TWOS;
                colors = getArtStyleMemphisClockTwoColors(context, colorName);
                colorIndexs = GRAPHIC_SVG_MEMPHIS_TWO_COLOR_INDEX;
                break;
            case "artStyleMemphisClockThree_dual":
                scrid = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_THREES;
                colors = getArtStyleMemphisClockThreeColors(context, colorName);
                colorIndexs = GRAPHIC_SVG_MEMPHIS_THREE_COLOR_INDEX;
                break;
            default:
                break;
        }
        // Returns null when the chosen color set is null, empty or shorter than the id table, for
        // example saved camera colors with two entries against four Mondrian shapes.
        return getGraphicsFromColors(context, scrid, colors, colorIndexs);
    }

    /**
     *  获取由单个图片组成的桌面
     * @param context context
     * @param styleName styleName
     * @param colorName colorName
     * @return Bitmap Bitmap
     */
    private static Bitmap getSingleColorBitmap(Context context, String styleName, String colorName) {
        // Uses the same fallback scheme as getDualColorBitmap, but with the single-variant id
        // tables and the style names without _dual.
        int[] scrid;
        int[] colors;
        int[] colorIndexs;
        scrid = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_ONES;
        colors = getArtStyleClockColor(context, colorName);
        colorIndexs = GRAPHIC_SVG_MODRIAN_COLOR_INDEX;
        switch (styleName) {
            case "artStyleMondrianClockOne":
                scrid = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_ONES;
                colors = getArtStyleClockColor(context, colorName);
                break;
            case "artStyleMondrianClockTwo":
                scrid = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_TWOS;
                colors = getArtStyleClockColor(context, colorName);
                break;
            case "artStyleMondrianClockThree":
                scrid = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_THREES;
                colors = getArtStyleClockColor(context, colorName);
                break;
            case "artStyleMemphisClockOne":
                scrid = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_ONES;
                colors = getArtStyleMemphisClockOneColors(context, colorName);
                colorIndexs = GRAPHIC_SVG_MEMPHIS_ONE_COLOR_INDEX;
                break;
            case "artStyleMemphisClockTwo":
                scrid = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_TWOS;
                colors = getArtStyleMemphisClockTwoColors(context, colorName);
                colorIndexs = GRAPHIC_SVG_MEMPHIS_TWO_COLOR_INDEX;
                break;
            case "artStyleMemphisClockThree":
                scrid = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_THREES;
                colors = getArtStyleMemphisClockThreeColors(context, colorName);
                colorIndexs = GRAPHIC_SVG_MEMPHIS_THREE_COLOR_INDEX;
                break;
            default:
                break;
        }
        return getGraphicsFromColors(context, scrid, colors, colorIndexs);
    }

    /**
     * memphis第1种桌面的各种色彩
     *
     * @param context   context
     * @param colorName colorName
     * @return 一组色彩信息
     */
    private static int[] getArtStyleMemphisClockOneColors(Context context, String colorName) {
        // For fixed color names it returns one of the static arrays itself; any name not listed
        // gives the layout one default set.
        int[] colors;
        colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_1;
        switch (colorName) {
            case "art_color_0":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_1_1;
                break;
            case "art_color_1":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_1_2;
                break;
            case "art_color_2":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_1_3;
                break;
            case "art_color_3":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_1_4;
                break;
            case "art_color_4":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_1_5;
                break;
            case "art_color_5":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_1_6;
                break;
            case "art_camera_color":
                // art_camera_color first reads colors saved under this style key. Only when none
                // are there does it load them from a file and save them back, so later calls take
                // the saved copy.
                DataManager dataManager = DataManager.getInstance(context);
                // The key matches the one getGraphicsAodFromPicture saves under for Memphis layout
                // one.
                colors = dataManager.getCameraColors("artStyleMemphisClockOne");
                if (colors == null || colors.length <= 0) {
                    HnLog.i(TAG, "alex getArtStyleMemphisClockOneColors");
                    colors = ArtStyleUtils.getCameraColorDataFromFile(context,
                            "artStyleMemphisClockOne");
                    // Stores the loaded colors with their count, so the next call finds them in
                    // DataManager.
                    dataManager.setCameraExtractColors(colors.length, colors, "artStyleMemphisClockOne");
                }
                break;
            default:
                break;
        }
        return colors;
    }

    /**
     * memphis第2种桌面的各种色彩
     *
     * @param context   context
     * @param colorName colorName
     * @return 一组色彩信息
     */
    private static int[] getArtStyleMemphisClockTwoColors(Context context, String colorName) {
        // Same lookup as for layout one, using the layout two sets and the artStyleMemphisClockTwo
        // key.
        int[] colors;
        colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_2;
        switch (colorName) {
            case "art_color_0":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_2_1;
                break;
            case "art_color_1":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_2_2;
                break;
            case "art_color_2":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_2_3;
                break;
            case "art_color_3":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_2_4;
                break;
            case "art_color_4":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_2_5;
                break;
            case "art_color_5":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_2_6;
                break;
            case "art_camera_color":
                DataManager dataManager = DataManager.getInstance(context);
                colors = dataManager.getCameraColors("artStyleMemphisClockTwo");
                if (colors == null || colors.length <= 0) {
                    colors = ArtStyleUtils.getCameraColorDataFromFile(context,
                            "artStyleMemphisClockTwo");
                    dataManager.setCameraExtractColors(colors.length, colors, "artStyleMemphisClockTwo");
                }
                break;
            default:
                break;
        }
        return colors;
    }

    /**
     * memphis第3种桌面的各种色彩
     *
     * @param context   context
     * @param colorName colorName
     * @return 一组色彩信息
     */
    private static int[] getArtStyleMemphisClockThreeColors(Context context, String colorName) {
        // Same lookup using the layout three sets. getGraphicsAodFromPicture saves layout three
        // colors under this key and also under artStyleMemphisClock.
        int[] colors;
        colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_3;
        switch (colorName) {
            case "art_color_0":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_3_1;
                break;
            case "art_color_1":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_3_2;
                break;
            case "art_color_2":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_3_3;
                break;
            case "art_color_3":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_3_4;
                break;
            case "art_color_4":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_3_5;
                break;
            case "art_color_5":
                colors = GRAPHIC_SVG_MEMPHIS_COLORS_3_6;
                break;
            case "art_camera_color":
                DataManager dataManager = DataManager.getInstance(context);
                colors = dataManager.getCameraColors("artStyleMemphisClockThree");
                if (colors == null || colors.length <= 0) {
                    colors = ArtStyleUtils.getCameraColorDataFromFile(context,
                            "artStyleMemphisClockThree");
                    dataManager.setCameraExtractColors(colors.length, colors, "artStyleMemphisClockThree");
                }
                break;
            default:
                break;
        }
        return colors;
    }

    /**
     * Mondrian color lookup shared by all three Mondrian layouts and both variants. One key,
     * artStyleMondrianClock, holds the camera colors for all of them, so colors taken for one
     * layout also apply to the others.
     */
    private static int[] getArtStyleClockColor(Context context, String colorName) {
        int[] colors;
        colors = GRAPHIC_SVG_IDS_DEFAULT_COLORS;
        switch (colorName) {
            case "art_color_0":
                colors = GRAPHIC_SVG_IDS_COLORS_ZEROS;
                break;
            case "art_color_1":
                colors = GRAPHIC_SVG_IDS_COLORS_ONES;
                break;
            case "art_color_2":
                colors = GRAPHIC_SVG_IDS_COLORS_TWOS;
                break;
            case "art_color_3":
                colors = GRAPHIC_SVG_IDS_COLORS_THREES;
                break;
            case "art_color_4":
                colors = GRAPHIC_SVG_IDS_COLORS_FOURS;
                break;
            case "art_color_5":
                colors = GRAPHIC_SVG_IDS_COLORS_FIVES;
                break;
            case "art_camera_color":
                DataManager dataManager = DataManager.getInstance(context);
                colors = dataManager.getCameraColors("artStyleMondrianClock");
                if (colors == null || colors.length <= 0) {
                    // The fallback file name differs from the DataManager key; the loaded colors
                    // are saved under artStyleMondrianClock.
                    colors = ArtStyleUtils.getCameraColorDataFromFile(context,
                            "art_camera_color_data_mondrian");
                    dataManager.setCameraExtractColors(colors.length, colors, "artStyleMondrianClock");
                }
                break;
            default:
                break;
        }
        return colors;
    }

    /**
     * Draws a style with its fixed default colors and takes no color name, so saved camera colors
     * never apply. It uses the same _dual split as getColorBitmap, and a null name returns null.
     */
    public static Bitmap getDefaultBitmap(Context context, String picture) {
        HnLog.i(TAG, "getDefaultBitmap styleName=" + picture);
        if (picture == null) {
            return null;
        }
        /**
         * _dual 只是这个类型的标志位而已
         */
        if (picture.contains(STRING_DUAL)) {
            return getDualDefaultBitmap(context, picture);
        } else {
            return getSingleDefaultBitmap(context, picture);
        }
    }

    /**
     * Unlike getDualColorBitmap, this also accepts the short names artStyleMondrianClock_dual and
     * artStyleMemphisClock_dual, which map to layout one. Unknown names give Mondrian layout one
     * with the Mondrian default colors.
     */
    private static Bitmap getDualDefaultBitmap(Context context, String picture) {
        int[] scrid;
        int[] colors;
        int[] colorIndexs;
        //获取对应的色彩信息
        scrid = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_ONES;
        colors = GRAPHIC_SVG_IDS_DEFAULT_COLORS;
        colorIndexs = GRAPHIC_SVG_MODRIAN_COLOR_INDEX;

        switch (picture) {
            case "artStyleMondrianClockTwo_dual":
                scrid = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_TWOS;
                break;
            case "artStyleMondrianClockThree_dual":
                scrid = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_THREES;
                break;
            case "artStyleMondrianClockOne_dual":
            case "artStyleMondrianClock_dual":
                scrid = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_ONES;
                break;
            case "artStyleMemphisClockOne_dual":
            case "artStyleMemphisClock_dual":
                scrid = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_ONES;
                colorIndexs = GRAPHIC_SVG_MEMPHIS_ONE_COLOR_INDEX;
                colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_1;
                break;
            case "artStyleMemphisClockTwo_dual":
                scrid = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_TWOS;
                colorIndexs = GRAPHIC_SVG_MEMPHIS_TWO_COLOR_INDEX;
                colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_2;
                break;
            case "artStyleMemphisClockThree_dual":
                scrid = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_THREES;
                colorIndexs = GRAPHIC_SVG_MEMPHIS_THREE_COLOR_INDEX;
                colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_3;
                break;
            default:
                break;
        }
        return getGraphicsFromColors(context, scrid, colors, colorIndexs);
    }

    /**
     * Single-variant counterpart of getDualDefaultBitmap; artStyleMondrianClock and
     * artStyleMemphisClock map to layout one.
     */
    private static Bitmap getSingleDefaultBitmap(Context context, String picture) {
        int[] scrid;
        int[] colors;
        int[] colorIndexs;
        //获取对应的色彩信息
        scrid = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_ONES;
        colors = GRAPHIC_SVG_IDS_DEFAULT_COLORS;
        colorIndexs = GRAPHIC_SVG_MODRIAN_COLOR_INDEX;
        switch (picture) {
            case "artStyleMondrianClockOne":
            case "artStyleMondrianClock":
                scrid = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_ONES;
                break;
            case "artStyleMondrianClockTwo":
                scrid = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_TWOS;
                break;
            case "artStyleMondrianClockThree":
                scrid = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_THREES;
                break;
            case "artStyleMemphisClockOne":
            case "artStyleMemphisClock":
                scrid = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_ONES;
                colorIndexs = GRAPHIC_SVG_MEMPHIS_ONE_COLOR_INDEX;
                colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_1;
                break;
            case "artStyleMemphisClockTwo":
                scrid = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_TWOS;
                colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_2;
                colorIndexs = GRAPHIC_SVG_MEMPHIS_TWO_COLOR_INDEX;
                break;
            case "artStyleMemphisClockThree":
                scrid = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_THREES;
                colors = GRAPHIC_SVG_MEMPHIS_DEFAULT_COLORS_3;
                colorIndexs = GRAPHIC_SVG_MEMPHIS_THREE_COLOR_INDEX;
                break;
            default:
                break;
        }
        return getGraphicsFromColors(context, scrid, colors, colorIndexs);
    }

    /**
     * Pairs scrid[i], its position i, colorIndexs[i] and colors[i] into one GraphicsElement per
     * shape, in table order. Colors beyond the shape count are ignored, so a five-color camera set
     * on four Mondrian shapes uses its first four; colorIndexs must be at least as long as scrid.
     */
    private static Bitmap getGraphicsFromColors(Context context, int[] scrid, int[] colors, int[] colorIndexs) {
        // No colors means nothing to draw. This happens when a camera-color lookup yields null or
        // an empty array.
        if (colors == null || colors.length == 0) {
            HnLog.i(TAG, "getGraphicsFromColors colors is null");
            return null;
        }
        if (colors.length < scrid.length) {
            HnLog.i(TAG, "getGraphicsFromColors colors is error");
            return null;
        }
        List<GraphicsElement> list = new ArrayList<>();
        for (int i = 0; i < scrid.length; i++) {
            // The color is not a constructor argument; it is set on the element right after
            // construction.
            GraphicsElement elemt = new GraphicsElement(scrid[i], i, colorIndexs[i]);
            elemt.setColor(colors[i]);     //设置对应的颜色
            list.add(elemt);
        }
        // If no default display is found, the metrics keep a zero width, so a width of 0 is passed
        // on.
        DisplayMetrics dm = getDisplayRealMetrics(context);
        // The cast truncates: a 1081-pixel width gives (int)810.75 = 810.
        int aodWidth = (int) (dm.widthPixels * ART_PATTERN_SCALE);
        HnLog.i(TAG, "aodWidth=" + aodWidth);
        // No source bitmap is passed here, unlike in getGraphicsAodFromPicture.
        return AodTool.createGraphicsAod(context, aodWidth, list, null);
    }

    /**
     * Reads the full real size of the default display through DisplayManager; when that display is
     * null, the metrics are returned as constructed.
     */
    private static DisplayMetrics getDisplayRealMetrics(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display mDefaultDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        DisplayMetrics dm = new DisplayMetrics();
        if (mDefaultDisplay != null) {
            mDefaultDisplay.getRealMetrics(dm);
        }
        return dm;
    }

    /**
     * Builds an animation by having AnimationGraphicsAod take colors from the bitmap and render
     * frames, each shown for 50 ms.
     */
    public static AnimationDrawable getDefaultAnimationDrawable(Context context,
                                                                ResourcesOverride resourcesOverride, Bitmap bitmap) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Any null argument yields an empty AnimationDrawable rather than null, so callers always
        // get an object back.
        if (context == null || resourcesOverride == null || bitmap == null) {
            return animationDrawable;
        }
        final int GRAPHS_FRAMES_SIZE = 10;

        // New int arrays start at zero, so masks and the five remask colors are all zero, and the
        // loop fills seqs with ten zeros.
        int[] masks = new int[GRAPHS_FRAMES_SIZE];
        int[] remaskColors = new int[5];
        int[] seqs = new int[GRAPHS_FRAMES_SIZE];
        for (int i = 0; i < GRAPHS_FRAMES_SIZE; i++) {
            seqs[i] = masks[i];
        }
        AnimationGraphicsAod graphicsAod = new AnimationGraphicsAod(context, resourcesOverride, remaskColors);
        // The bitmap reaches AnimationGraphicsAod only through computeElementsColor, which runs
        // before the frames are made from seqs.
        graphicsAod.computeElementsColor(bitmap);
        Bitmap[] frames = graphicsAod.createAodFrames(seqs);
        // One frame is added per returned bitmap, so the frame count comes from createAodFrames
        // rather than from the ten-entry seqs.
        for (int i = 0; i < frames.length; i++) {
            Drawable curFrame = new BitmapDrawable(context.getResources(), frames[i]);
            animationDrawable.addFrame(curFrame, 50);
        }
        return animationDrawable;
    }

    /**
     * 根据图片提取颜色并生成对应样式的图片，同时保存提取到的颜色
     *
     * @param context  context
     * @param bitmap   bitmap
     * @param styleSeq styleSeq
     * @return 对应的图片
     */
    public static Bitmap getGraphicsAodFromPicture(Context context, Bitmap bitmap, String styleSeq) {
        // context and styleSeq must be non-null or null is returned; bitmap is not checked and
        // goes straight to AodTool.createGraphicsAod.
        if (context == null || styleSeq == null) {
            HnLog.i(TAG, "getGraphicsAod styleName or context is null");
            return null;
        }
        int[] scrids;
        // Ids and index slots come from two separate lookups. For every known style their lengths
        // match (four for Mondrian, three for Memphis), and an unknown name gives the Mondrian
        // layout one ids with the Mondrian slots.
        scrids = getGraphicSvgIds(styleSeq);
        int[] colorIndexs;
        colorIndexs = getSvgColorIndexs(styleSeq);
        // Mondrian is detected by substring, so both variants and all three Mondrian layouts
        // count.
        boolean isMondrian = false;
        if (styleSeq.contains("artStyleMondrianClock")) {
            isMondrian = true;
        }
        ArrayList<GraphicsElement> list = new ArrayList<>();
        for (int i = 0; i < scrids.length; i++) {
            GraphicsElement elemt = new GraphicsElement(scrids[i], i, colorIndexs[i]);
            // For Mondrian, the first shape gets a fixed fill color and the others a fixed
            // upper-layer color. Every non-Mondrian shape gets only DEFAULT_COLOR_MEMPHIS as its
            // upper-layer color.
            if (isMondrian) {
                if (i == 0) {
                    elemt.setColor(DEFAULT_COLOR);     //设置对应的颜色
                } else {
                    elemt.setUpLayerColor(DEFAULT_COLOR);
                }
            } else {
                elemt.setUpLayerColor(DEFAULT_COLOR_MEMPHIS);
            }
            list.add(elemt);
        }
        DisplayMetrics dm = getDisplayRealMetrics(context);
        // Width 0 is passed and the caller's bitmap is supplied, the reverse of
        // getGraphicsFromColors, which passes a scaled width and no bitmap.
        Bitmap resultBitmap = AodTool.createGraphicsAod(context, 0, list, bitmap);
        int[] colors;
        // After the image is made, each element's color is read back in shape order; these are the
        // values saved below.
        int colorCount = scrids.length;
        colors = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            colors[i] = list.get(i).getColor();
        }
        //把这些颜色存起来
        DataManager dataManager = DataManager.getInstance(context);
        // The save keys match the ones the art_camera_color lookups read. All Mondrian styles
        // share artStyleMondrianClock, Memphis layouts one and two use their own keys, and layout
        // three is saved under both artStyleMemphisClock and artStyleMemphisClockThree. The checks
        // run in this order, so artStyleMemphisClockOne_dual takes the layout one branch.
        if (isMondrian) {
            dataManager.setCameraExtractColors(colorCount, colors, "artStyleMondrianClock");
        } else if (styleSeq.contains("artStyleMemphisClockOne")) {
            dataManager.setCameraExtractColors(colorCount, colors, "artStyleMemphisClockOne");
        } else if (styleSeq.contains("artStyleMemphisClockTwo")) {
            dataManager.setCameraExtractColors(colorCount, colors, "artStyleMemphisClockTwo");
        } else if (styleSeq.contains("artStyleMemphisClockThree")) {
            dataManager.setCameraExtractColors(colorCount, colors, "artStyleMemphisClock");
            dataManager.setCameraExtractColors(colorCount, colors, "artStyleMemphisClockThree");
        } else {
            HnLog.i(TAG, "getGraphicsAodFromPicture do nothing");
        }
        return resultBitmap;
    }

    /**
     * 获取样式对应的图形资源id
     *
     * @param styleSeq styleSeq
     * @return 对应的图形资源id
     */
    private static int[] getGraphicSvgIds(String styleSeq) {
        // Maps every known single and dual style name to its id table. Any other name, including
        // the short artStyleMondrianClock and artStyleMemphisClock, falls back to Mondrian single
        // layout one.
        int[] scrids;

        scrids = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_ONES;
        switch (styleSeq) {
            case "artStyleMondrianClockOne":
                scrids = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_ONES;
                break;
            case "artStyleMondrianClockTwo":
                scrids = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_TWOS;
                break;
            case "artStyleMondrianClockThree":
                scrids = ARTSTYLECLOCK_GRAPHIC_SVG_IDS_THREES;
                break;
            case "artStyleMondrianClockTwo_dual":
                scrids = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_TWOS;
                break;
            case "artStyleMondrianClockOne_dual":
                scrids = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_ONES;
                break;
            case "artStyleMondrianClockThree_dual":
                scrids = ARTSTYLECLOCK_GRAPHIC_DOUBLE_SVG_IDS_THREES;
                break;
            case "artStyleMemphisClockOne":
                scrids = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_ONES;
                break;
            case "artStyleMemphisClockTwo":
                scrids = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_TWOS;
                break;
            case "artStyleMemphisClockThree":
                scrids = ARTSTYLECLOCK_MEMPHIS_SINGLE_SVG_IDS_THREES;
                break;
            case "artStyleMemphisClockOne_dual":
                scrids = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_ONES;
                break;
            case "artStyleMemphisClockTwo_dual":
                scrids = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_TWOS;
                break;
            case "artStyleMemphisClockThree_dual":
                scrids = ARTSTYLECLOCK_MEMPHIS_DOUBLE_SVG_IDS_THREES;
                break;
            default:
                break;
        }
        return scrids;
    }

    /**
     * 获取样式对应的颜色索引
     *
     * @param styleSeq styleSeq
     * @return 对应的颜色的放置位置
     */
    private static int[] getSvgColorIndexs(String styleSeq) {
        // Mondrian names keep the default slots, and each Memphis layout shares one slot table
        // between its single and dual names. Unknown names get the four Mondrian slots, which
        // match the four-id fallback of getGraphicSvgIds.
        int[] colorIndexs;
        colorIndexs = GRAPHIC_SVG_MODRIAN_COLOR_INDEX;
        switch (styleSeq) {
            case "artStyleMondrianClockOne":
            case "artStyleMondrianClockTwo":
            case "artStyleMondrianClockThree":
            case "artStyleMondrianClockTwo_dual":
            case "artStyleMondrianClockOne_dual":
            case "artStyleMondrianClockThree_dual":
                colorIndexs = GRAPHIC_SVG_MODRIAN_COLOR_INDEX;
                break;
            case "artStyleMemphisClockOne":
            case "artStyleMemphisClockOne_dual":
                colorIndexs = GRAPHIC_SVG_MEMPHIS_ONE_COLOR_INDEX;
                break;
            case "artStyleMemphisClockTwo":
            case "artStyleMemphisClockTwo_dual":
                colorIndexs = GRAPHIC_SVG_MEMPHIS_TWO_COLOR_INDEX;
                break;
            case "artStyleMemphisClockThree":
            case "artStyleMemphisClockThree_dual":
                colorIndexs = GRAPHIC_SVG_MEMPHIS_THREE_COLOR_INDEX;
                break;
            default:
                break;
        }
        return colorIndexs;
    }

}
