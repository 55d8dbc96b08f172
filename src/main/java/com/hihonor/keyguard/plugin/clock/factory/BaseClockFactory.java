/*
 * Abstract base for clock style factories. It keeps a ClockStyleModel recording the current font,
 * weight, color and blur choice, and applies those choices to views through abstract hooks that
 * subclasses implement. Colors come either as a fixed int or as a wallpaper-picked PairColor, and
 * setColorAndBlur dispatches on the runtime type before updating icons and text blur. The
 * constructor inflates a mask view and computes a density scale that inflateView later uses to
 * build layouts at adjusted density. The save methods serialize the model on a GlobalTask
 * background task and can then bind a notify service and run a callback.
 */
package com.hihonor.keyguard.plugin.clock.factory;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;

import com.hihonor.keyguard.plugin.clock.ClockManagerImpl;
import com.hihonor.keyguard.plugin.clock.R;
import com.hihonor.keyguard.plugin.clock.color.HnColorPickManager;
import com.hihonor.keyguard.plugin.clock.common.ClockFileHelper;
import com.hihonor.keyguard.plugin.clock.common.GlobalTask;
import com.hihonor.keyguard.plugin.clock.model.ClockStyleModel;
import com.hihonor.keyguard.plugin.clock.model.FontConfiguration;
import com.hihonor.keyguard.plugin.clock.service.NotifyClockStyleChange;
import com.hihonor.keyguard.plugin.clock.util.ConfigUtils;
import com.hihonor.keyguard.plugin.clock.util.SysCommonUtils;
import com.hihonor.keyguard.plugin.clock.view.mask.MaskViewContainer;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Abstract base class of clock style factory
 */
public abstract class BaseClockFactory implements IClockFactory {
    private static final String TAG = "BaseClockFactory";

    protected Context mContext;

    /**
     * Stays null until inflateView runs, then holds the density-adjusted context from the latest
     * inflation.
     */
    protected Context mConfigurationContext;

    /**
     * In-memory style that the update and set methods change and the saveClockStyle overloads
     * persist. setThemeOrCustomFont and initClockStyle apply a style to views without writing it
     * here.
     */
    private ClockStyleModel mStyleModel;

    /**
     * Null when no context was given, so every use is null-checked.
     */
    private MaskViewContainer mMaskViewContainer;

    private final String INIT_DPI = "init_dpi";

    private final float INITIAL_FONT_SCALE = 1.0f;

    /**
     * Density multiplier used by createContext. It stays 1.0 unless initDpi finds a ratio strictly
     * between 0 and 1.
     */
    private float mScale = INITIAL_FONT_SCALE;

    public BaseClockFactory(Context context) {
        mContext = context;
        mStyleModel = new ClockStyleModel();
        // Filled with defaults so a save before any change still writes a complete model.
        mStyleModel.setDefault();

        if (mContext != null) {
            mMaskViewContainer = (MaskViewContainer) View.inflate(mContext,
                    R.layout.view_mask, null);
        }

        // Must run here, before any subclass calls inflateView, because createContext reads
        // mScale.
        initDpi();
    }

    /**
     * Set theme or custom fonts for the text
     *
     * @param styleModel clock style bean
     */
    public void setThemeOrCustomFont(ClockStyleModel styleModel) {
        if (styleModel != null) {
            // Theme fonts are resolved by name, product fonts use the stored path directly, and
            // any other flag is treated as a system font that also gets a weight.
            if ("theme_fonts".equals(styleModel.getPathFlag())) {
                setFont(new Typeface.Builder(
                        ClockFileHelper.getThemeFontPathByFontName(styleModel.getFont())).build());
                Log.i(TAG, "set theme fonts");
            } else if ("product_fonts".equals(styleModel.getPathFlag())) {
                setFont(new Typeface.Builder(styleModel.getPath()).build());
            } else {
                setFont(new Typeface.Builder(
                        ClockFileHelper.getFontPath(styleModel.getFont())).build());
                Log.i(TAG, "set system fonts");
                // Called first with null and then with the weight string. A stored thickness of 0
                // or less becomes "'wght' 600" through getThickness.
                setThickness(null);
                setThickness(getThickness(styleModel.getThickness()));
            }
        }
    }

    /**
     * Initialize all clock styles and update the UI
     *
     * @param wallpaper the target wallpaper
     */
    @Override
    public void initClockStyle(Bitmap wallpaper) {
        // The stored style arrives through a callback, and all view work is posted to the UI
        // handler. A default color means picking from the wallpaper; otherwise the stored hex
        // string is parsed and applied with alpha 0.82.
        ClockManagerImpl.queryClockStyle(style -> GlobalTask.getUIHandler().post(() -> {
            setThemeOrCustomFont(style);
            if (ClockFileHelper.isDefaultColor(style.getColor())) {
                setColorAndBlur(
                        HnColorPickManager.getCurrentPairColor(mContext, 3,
                                wallpaper, true));
            } else {
                // Color.parseColor throws IllegalArgumentException if the stored string is not a
                // valid color.
                setTextColor(Color.parseColor(style.getColor()), style.isSupportBlur(),
                        0.82f);
                updateIconColorAndBlur(Color.parseColor(style.getColor()), style.isSupportBlur());
                blurText(style.isSupportBlur());
                clearShadow();
            }
        }));
    }

    /**
     * Initialize all clock styles and update the UI
     *
     * @param color the color of the target
     */
    @Override
    public void initClockStyle(int color) {
        ClockManagerImpl.queryClockStyle(style -> GlobalTask.getUIHandler().post(() -> {
            setThemeOrCustomFont(style);
            // The caller's color wins over the stored one, and it is applied with alpha 0.72
            // rather than the 0.82 used elsewhere.
            setTextColor(color, style.isSupportBlur(),
                    0.72f);
            updateIconColorAndBlur(color, style.isSupportBlur());
            blurText(style.isSupportBlur());
            clearShadow();
        }));
    }

    /**
     * Update the view color of the clock style
     *
     * @param color the target color
     */
    @Override
    public void updateColorWithoutBlur(int color) {
        if (mMaskViewContainer != null) {
            // The mask animator starts with false and -1, unlike the PairColor path, which passes
            // true and the previous background color.
            mMaskViewContainer.startMaskAnimator(false, -1);
        }
        setTextColor(color, false, 0f);
        updateIconColorAndBlur(color, false);
        blurText(false);
        clearShadow();

        // The model records the color as a string with blur off, so the next save keeps this
        // choice.
        mStyleModel.setColor(SysCommonUtils.convertColorToString(color));
        mStyleModel.setSupportBlur(false);
    }

    /**
     * Update the view color and blur radius of the clock style
     *
     * @param fgColor original changing color
     */
    @Override
    public void updateColorAndBlur(Object fgColor) {
        if (mMaskViewContainer != null) {
            mMaskViewContainer.startMaskAnimator(false, -1);
        }
        setColorAndBlur(fgColor);
        // Only an Integer color is written into the model. Any other type is applied to the views
        // but leaves the stored color unchanged.
        if (fgColor instanceof Integer) {
            mStyleModel.setColor(SysCommonUtils.convertColorToString((Integer) fgColor));
            mStyleModel.setSupportBlur(true);
        }
    }

    /**
     * Update the view color and blur radius of the clock style
     *
     * @param wallpaper wallpaper for choosing color
     */
    @Override
    public void updateColorAndBlur(Bitmap wallpaper) {
        // Because getDefaultColor returns a PairColor, overload resolution picks the PairColor
        // overload, not the Object one.
        updateColorAndBlur(getDefaultColor(wallpaper));
    }

    /**
     * Get default color
     *
     * @param wallpaper wallpaper for choosing color
     * @return PairColor
     */
    @Override
    public HnColorPickManager.PairColor getDefaultColor(Bitmap wallpaper) {
        return HnColorPickManager.getCurrentPairColor(mContext,
                3, wallpaper, true);
    }

    @Override
    public HnColorPickManager.PairColor getDefaultColor(Bitmap wallpaper, int width, int height) {
        // Same pick as the overload above, with the target size passed as an android.util.Size.
        return HnColorPickManager.getCurrentPairColor(mContext,
                3, wallpaper, true, new Size(width, height));
    }

    /**
     * Update the view color of the clock style
     *
     * @param pairColor color for setting
     */
    @Override
    public void updateColorAndBlur(HnColorPickManager.PairColor pairColor) {
        setColorAndBlur(pairColor);

        if (mMaskViewContainer != null) {
            // Read before doColorPick so the animator receives the background color in place
            // before the new pick.
            int colorFrom = mMaskViewContainer.getBgColor();
            mMaskViewContainer.doColorPick(pairColor);
            mMaskViewContainer.startMaskAnimator(true, colorFrom);
        }

        // Stores a marker string instead of a concrete color.
        mStyleModel.setColor("default_color_picker");
        mStyleModel.setSupportBlur(true);
    }

    /**
     * Set the font of the clock style
     *
     * @param fontConfiguration target font
     */
    @Override
    public void setTypeface(FontConfiguration fontConfiguration) {
        // Returns early when the factory reports itself unavailable or no configuration is given;
        // the model is not touched.
        if (isUnavailable() || fontConfiguration == null) {
            return;
        }
        mStyleModel.setFont(fontConfiguration.getFontName());
        mStyleModel.setPathFlag(fontConfiguration.getPathFlag());
        mStyleModel.setPath(fontConfiguration.getPath());

        // The model is updated even when the typeface is null; the views change only when a
        // typeface exists.
        Typeface typeface = fontConfiguration.getTypeface();
        if (typeface != null) {
            setFont(typeface);
        }
    }

    /**
     * Set the font thickness of the clock style
     *
     * @param fontVariationSettings the format string of the thickness of font
     */
    @Override
    public void setFontVariationSettings(String fontVariationSettings) {
        // Only the weight is kept, and the prefix is expected at the start. For example, "'wght'
        // 500" is cut from character 7 onward to "500" and stored as 500. A non-integer remainder
        // makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(fontVariationSettings)
                && fontVariationSettings.contains("'wght' ")) {
            String thickness =
                    fontVariationSettings.substring("'wght' ".length())
                            .trim();
            mStyleModel.setThickness(Integer.valueOf(thickness));
        }
    }

    /**
     * Save all clock style
     */
    @Override
    public void saveClockStyle() {
        if (mStyleModel == null) {
            Log.w(TAG, "mStyleModel is null");
            return;
        }
        // The model is serialized when the background task runs, so it reflects any changes made
        // after this call. No completion callback is passed.
        GlobalTask.execute(() -> ClockFileHelper.writeClockStyle(mStyleModel.toJsonObject(), null));
    }

    /**
     * Save all clock style and notify clock change
     *
     * @param isNotify check whether or not clock should be notified
     */
    @Override
    public void saveClockStyle(boolean isNotify, Runnable callback) {
        if (mStyleModel == null) {
            Log.w(TAG, "mStyleModel is null");
            return;
        }
        // updateClockStyle runs only as the completion passed to the write.
        GlobalTask.execute(() -> ClockFileHelper.writeClockStyle(mStyleModel.toJsonObject(),
                () -> updateClockStyle(isNotify, callback)));
    }

    /**
     * Save all clock style and notify clock change
     *
     * @param isOutScreen check whether or not there is out style
     * @param isNotify    check whether or not clock should be notified
     */
    @Override
    public void saveClockStyle(boolean isOutScreen, boolean isNotify, Runnable callback) {
        if (mStyleModel == null) {
            Log.w(TAG, "mStyleModel is null");
            return;
        }

        // The flag chooses which stored style is written; both branches finish with the same
        // completion.
        if (isOutScreen) {
            GlobalTask.execute(
                    () -> ClockFileHelper.writeOutScreenClockStyle(mStyleModel.toJsonObject(),
                            () -> updateClockStyle(isNotify, callback)));

        } else {
            GlobalTask.execute(() -> ClockFileHelper.writeClockStyle(mStyleModel.toJsonObject(),
                    () -> updateClockStyle(isNotify, callback)));
        }
    }

    /**
     * Runs after a save completes. It binds the style-change notify service first when asked, then
     * runs the caller's callback if one was given.
     */
    private void updateClockStyle(boolean isNotify, Runnable callback) {
        if (isNotify) {
            new NotifyClockStyleChange().bindService(mContext);
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public View getMaskView() {
        return mMaskViewContainer;
    }

    @Override
    public int getMaskViewHeight() {
        // With no context there are no resources to read, so 0 is returned.
        if (mContext == null) {
            Log.w(TAG, "mContext is null.");
            return 0;
        }
        return mContext.getResources()
                .getDimensionPixelSize(R.dimen.kg_statusbar_mask_height_for_clock);
    }

    /**
     * Set the view color and blur radius of the clock style
     *
     * @param fgColor original changing color
     */
    protected void setColorAndBlur(Object fgColor) {
        // A PairColor goes to setViewPickColor. An Integer is applied as text color with blur at
        // alpha 0.82, and its shadow is cleared. Null or any other type is only logged, yet icons
        // and text blur below are still updated with the same object.
        if (fgColor instanceof HnColorPickManager.PairColor) {
            setViewPickColor((HnColorPickManager.PairColor) fgColor);
        } else if (fgColor instanceof Integer) {
            setTextColor((Integer) fgColor, true, 0.82f);
            clearShadow();
        } else {
            Log.w(TAG, "setColorAndBlur:" + (fgColor == null ? "null" : fgColor.toString()));
        }

        updateIconColorAndBlur(fgColor, true);
        blurText(true);
    }

    /**
     * Does nothing by default; subclasses can override it to recolor icons.
     */
    protected void updateIconColorAndBlur(Object fgColor, boolean isSupportBlur) {
    }

    abstract void setFont(Typeface typeface);

    abstract void setTextColor(int color, boolean isSupportBlur, float alpha);

    abstract void setViewPickColor(HnColorPickManager.PairColor pairColor);

    abstract void setThickness(String thickness);

    abstract void blurText(boolean isSupportBlur);

    abstract void clearShadow();

    abstract boolean isUnavailable();

    protected String getThickness(int thickness) {
        // A non-positive weight falls back to 600. For example, 0 becomes "'wght' 600" and 400
        // becomes "'wght' 400".
        int argThickness = (thickness <= 0) ? 600 : thickness;
        return "'wght' " + argThickness;
    }

    protected void clearShadowOfText(HwTextView textView) {
        if (textView == null) {
            Log.w(TAG, "clearShadow: view is null");
            return;
        }
        // Zero radius and offsets with a transparent color remove any shadow layer.
        textView.setShadowLayer(0f, 0f, 0f, 0);
    }

    protected View inflateView(int id) {
        if (mContext == null) {
            return null;
        }
        // A fresh context is built on each inflation and kept for later use by subclasses.
        mConfigurationContext = createContext();
        return View.inflate(mConfigurationContext, id, null);
    }

    private Context createContext() {
        Configuration config  = new Configuration(mContext.getResources().getConfiguration());
        int defaultDensity = SysCommonUtils.getPhysicalDensityDpi();
        // The "init_dpi" secure setting overrides the physical density. For example, 480 with
        // mScale 0.75 gives densityDpi 360.
        int density = Settings.Secure.getInt(mContext.getContentResolver(), INIT_DPI, defaultDensity);
        config.densityDpi = (int) (density * mScale);
        return mContext.createConfigurationContext(config);
    }

    private void initDpi() {
        int initDpi = ConfigUtils.getDisplayModeDensity(ConfigUtils.getPhysicalDensity(0));
        int realDpi = ConfigUtils.getRealDensity(initDpi);
        // For example, initDpi 640 and realDpi 480 give 0.75, which is kept. A ratio of 1 or more,
        // or the Infinity or NaN produced when initDpi is 0, fails the check and leaves 1.0.
        float scale = (1.0f * realDpi) / initDpi;
        if (scale > 0 && scale < 1) {
            mScale = scale;
        }
    }
}
