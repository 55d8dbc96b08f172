package com.hihonor.aod.artsignatures.ui;

import android.content.Context;
import android.graphics.Rect;

import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;

import java.io.File;

/**
 * Art signature sizes kept in dp and turned into pixels either at the default density or at the
 * given context's actual density.
 */
public class ArtSignatureConstValues {
    private static final String TAG = ArtSignatureConstValues.class.getSimpleName();

    // half
    public static final int HALF = 2;

    // default value
    public static final int DEFAULT_VALUE = -1;

    /**
     * Base width in dp. getWidth and getScale widen it by half of the left safe inset.
     */
    private static final int WIDTH = 312;

    private static final int HEIGHT = 356;

    private ArtSignatureConstValues() {
    }

    /**
     * Obtain the width of art signature by screenContext.If the context is null, using the default density.
     *
     * @param screenContext context
     * @return art signature width
     */
    public static int getWidth(Context screenContext) {
        Rect safeInset = DisplayUtil.getDisplaySafeInsets();
        int widthAdjust = 0;
        if (safeInset.left != 0) {
            // Left inset divided by NEW_DENSITY, then halved and cut to an int. With a density of
            // 3, a 60 px inset adds 10 dp.
            widthAdjust = (int) (safeInset.left / MultiDpiUtil.NEW_DENSITY / HALF);
        }
        int defaultWidth = WIDTH;
        defaultWidth += widthAdjust;
        // A null context falls back to dp2Px at the default density, not the screen's actual
        // density.
        if (screenContext != null) {
            return MultiDpiUtil.dp2ActualPx(screenContext, defaultWidth);
        } else {
            return MultiDpiUtil.dp2Px(defaultWidth);
        }
    }

    /**
     * Get the height of the clock by screenContext. If the context is null, using the default density.
     *
     * @param screenContext context
     * @return art signature height
     */
    public static int getHeight(Context screenContext) {
        // Unlike the width, the height takes no safe-inset adjustment.
        if (screenContext == null) {
            return MultiDpiUtil.dp2Px(HEIGHT);
        }
        return MultiDpiUtil.dp2ActualPx(screenContext, HEIGHT);
    }

    /**
     * scale from px to actual px
     *
     * @param screenContext context
     * @return actual scale
     */
    public static float getScale(Context screenContext) {
        if (screenContext == null) {
            screenContext = GlobalContext.getContext();
        }
        Rect safeInset = DisplayUtil.getDisplaySafeInsets();
        int widthAdjust = 0;
        if (safeInset.left != 0) {
            widthAdjust = (int) (safeInset.left / MultiDpiUtil.NEW_DENSITY / HALF);
        }
        // Checked after the GlobalContext fallback. Only when both are null does the result become
        // 1, meaning no scaling.
        if (screenContext == null) {
            HnLog.i(TAG, "getScale failed context = null !");
            return 1;
        }
        int stableDp = WIDTH;
        stableDp += widthAdjust;

        int actualPx = MultiDpiUtil.dp2ActualPx(screenContext, stableDp);
        // Default-density px over actual px for the same dp width. For example, 936 px over 780 px
        // gives 1.2.
        return (float) MultiDpiUtil.dp2Px(stableDp) * 1.0f / (float) actualPx;
    }

    /**
     * Get font file
     *
     * @return font file
     */
    public static File getFontFile() {
        File fontFile = new File("/system/fonts/HONORSansVFNormal.ttf");
        if (fontFile.exists()) {
            return fontFile;
        }
        // Returned even if this file is also absent, so callers may get a path that does not
        // exist.
        fontFile = new File("/system/fonts/HONORSansDisplayGBK.ttf");
        return fontFile;
    }

    /**
     * Check whether the font file exists or not.
     *
     * @return boolean
     */
    public static boolean isVariationFont() {
        // The path is read from shared preferences and defaults to the variable font.
        // Multi-process mode lets a write from another process be seen.
        String frontSystemPath = GlobalContext.getContext().getSharedPreferences("frontPath",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getString("front",
                "/system/fonts/HONORSansVFNormal.ttf");
        File def = new File(frontSystemPath);
        File cu = new File(frontSystemPath);
        // A missing font file gives false. Otherwise the result depends only on the China-version
        // check.
        if (!def.exists() || !cu.exists()) {
            return false;
        }
        return CommonUtils.isChinaVersion();
    }

}
