/*
 * Builds and drives a lockscreen dual clock that shows a home and a current time, date and
 * location side by side. getDualClockFactory must run first: it inflates the container for layout
 * id 1, caches its six text views in fields, and sizes them for either a column-based large-screen
 * layout or a full-width layout. After that, refreshClock fills the texts from the location info
 * held by WeatherHelper. The color, blur, shadow, font and thickness methods apply their treatment
 * to views fetched from the container. Most methods first check isUnavailable, so calls made
 * before a successful setup return early, doing nothing or giving null or an empty string.
 */
package com.hihonor.keyguard.plugin.clock.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.widget.columnsystem.HwColumnSystem;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.keyguard.plugin.clock.R;
import com.hihonor.keyguard.plugin.clock.blur.ViewBlur;
import com.hihonor.keyguard.plugin.clock.color.HnColorPickManager;
import com.hihonor.keyguard.plugin.clock.util.ClockViewUtils;
import com.hihonor.keyguard.plugin.clock.util.ConfigUtils;
import com.hihonor.keyguard.plugin.clock.util.SysCommonUtils;
import com.hihonor.keyguard.plugin.clock.util.TimeDateUtils;
import com.hihonor.keyguard.plugin.clock.view.DualClockViewContainer;
import com.hihonor.keyguard.plugin.clock.weather.WeatherHelper;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * DualClockFactory
 *
 */
public class DualClockFactory extends BaseClockFactory implements IDualClockFactory {

    private static final String TAG = "DualClockFactory";

    /**
     * Clock view padding
     */
    private static final int CLOCK_VIEW_PADDING = 2;
    /**
     * The only layout id that inflates a view in getDualClockFactory and gets a nonzero Y position
     * from getPositionY.
     */
    public static final int FIRST_LAYER = 1;
    private static final int FOLD_SCREEN_SMALLEST_SCREEN_WIDTH = 480;

    // 6栏
    private static final int COLUMN_COUNT_SIX = 6;

    /**
     * Text views cached from the container by getDualClockFactory; any may be null, so the two
     * resize methods check each one before use.
     */
    private HwTextView mViewLocationHome;
    private HwTextView mViewLocationCur;
    private HwTextView mViewTimeHome;
    private HwTextView mViewTimeCur;
    private HwTextView mViewDateHome;
    private HwTextView mViewDateCur;
    /**
     * Null until getDualClockFactory inflates successfully; isUnavailable is decided solely by
     * whether this is null.
     */
    private DualClockViewContainer mRootView;

    /**
     * Private, so instances come only from getInstance.
     */
    private DualClockFactory(Context context) {
        super(context);
    }

    /**
     * 获取工厂对象
     *
     * @param context context
     * @return DualClockFactory
     */
    public static DualClockFactory getInstance(Context context) {
        // A null context is only logged, not rejected; the factory is still built with it.
        if (context == null) {
            Log.w(TAG, "new factory instance context is null");
        }
        // Each call returns a new, separate factory with no container yet.
        return new DualClockFactory(context);
    }

    public IDualClockFactory getDualClockFactory(int layoutId, boolean isSmallScreen) {
        // Any other id only logs, so mRootView keeps whatever it already held; on a fresh factory
        // that is null and the method returns null.
        if (layoutId == FIRST_LAYER) {
            mRootView = (DualClockViewContainer)inflateView(R.layout.view_clock_normal_dual);
        } else {
            Log.w(TAG, "layoutId is not available." + layoutId);
        }
        if (mRootView == null) {
            Log.w(TAG, "DualClockViewContainer is null.");
            return null;
        }
        // Runs before the getters below so that they return the views prepared for this layout id.
        mRootView.initView(layoutId);
        mViewLocationHome = mRootView.getViewLocationHome();
        mViewLocationCur = mRootView.getViewLocationCur();
        mViewTimeHome = mRootView.getViewTimeHome();
        mViewTimeCur = mRootView.getViewTimeCur();
        mViewDateHome = mRootView.getViewDateHome();
        mViewDateCur = mRootView.getViewDateCur();
        // Tablets always get the large-screen layout; foldables get it only when isSmallScreen is
        // true; every other device gets the full-width layout.
        if (ConfigUtils.isTablet() || (ConfigUtils.isFold() && isSmallScreen)) {
            setLargeScreenRootView();
            Log.i(TAG, "setLargeScreenScreenRootView");
        } else {
            setRootView();
            Log.i(TAG, "setRootView");
        }
        // Returns this factory itself, now ready for refreshClock and the styling calls.
        return this;
    }

    /**
     * 大屏样式图
     */
    public void setLargeScreenRootView() {
        // The root width becomes the width of six columns from the column system; the gutter is
        // then split between the two clock halves.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext, 0);
        int columnWidth = (int) hwColumnSystem.getColumnWidth(COLUMN_COUNT_SIX);
        int gutter = hwColumnSystem.getGutter();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(params);
        LinearLayout clockCurrent = mRootView.getClockCurrent();
        // Half the gutter goes on the outer side of each half, e.g. a gutter of 24 px gives the
        // current clock 12 px left padding and the home clock 12 px right padding.
        clockCurrent.setPadding(gutter / 2, 0, 0, 0);
        LinearLayout clockHome = mRootView.getClockHome();
        clockHome.setPadding(0, 0, gutter / 2, 0);
        // Sizes are read as pixels and set with COMPLEX_UNIT_PX, so the dimension value is applied
        // as-is rather than being scaled again as sp.
        if (mViewLocationHome != null) {
            mViewLocationHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_status_description_font_size_large_screen));
        }
        if (mViewLocationCur != null) {
            mViewLocationCur.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_status_description_font_size_large_screen));
        }
        if (mViewTimeHome != null) {
            mViewTimeHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_dualclock_textsize_large_screen));
        }
        if (mViewTimeCur != null) {
            mViewTimeCur.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_dualclock_textsize_large_screen));
        }
        if (mViewDateHome != null) {
            mViewDateHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_status_date_font_size_dual_clock_large_screen));
        }
        if (mViewDateCur != null) {
            mViewDateCur.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_status_date_font_size_dual_clock_large_screen));
        }
    }

    /**
     * 普通样式图
     */
    public void setRootView() {
        // Full parent width; the paddings below are reset to zero so a container styled earlier by
        // setLargeScreenRootView loses its gutter padding.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(params);
        mRootView.getClockCurrent().setPadding(0, 0, 0, 0);
        mRootView.getClockHome().setPadding(0, 0, 0, 0);
        // Same six views as the large-screen path, with the normal-size dimensions.
        if (mViewLocationHome != null) {
            mViewLocationHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_status_description_font_size));
        }
        if (mViewLocationCur != null) {
            mViewLocationCur.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_status_description_font_size));
        }
        if (mViewTimeHome != null) {
            mViewTimeHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_dualclock_textsize));
        }
        if (mViewTimeCur != null) {
            mViewTimeCur.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_dualclock_textsize));
        }
        if (mViewDateHome != null) {
            mViewDateHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_status_date_font_size_dual_clock));
        }
        if (mViewDateCur != null) {
            mViewDateCur.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext
                    .getResources().getDimensionPixelSize(R.dimen
                            .top_status_date_font_size_dual_clock));
        }
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * The flag does not change the result; the layout choice was already made in
     * getDualClockFactory.
     */
    @Override
    public View getRootView(boolean isLargeScreen) {
        return mRootView;
    }

    @Override
    public void refreshClock() {
        if (isUnavailable()) {
            return;
        }
        // Without location info nothing is updated and all texts keep their previous values.
        final LocationInfo locationInfo = WeatherHelper.getInstance().getLocationInfo(mContext);
        if (locationInfo == null) {
            return;
        }

        // 刷新家时间和日期
        TimeZone homeTimeZone = locationInfo.getHomeTimeZone();
        // A missing home time zone leaves the home time and date unchanged, while the current
        // time, date and both locations are still refreshed.
        if (homeTimeZone != null) {
            Calendar calendarHome = Calendar.getInstance(homeTimeZone);
            mRootView.updateTimeHome(TimeDateUtils.getTime(mContext, calendarHome, true));
            mRootView.updateDateHome(TimeDateUtils.getDateDual(mContext, calendarHome));
        }

        // 刷新当前时间和日期
        Calendar calendar = Calendar.getInstance();
        // This calendar uses the device's default time zone, unlike the home calendar above.
        mRootView.updateTimeCur(TimeDateUtils.getTime(mContext, calendar, true));
        mRootView.updateDateCur(TimeDateUtils.getDateDual(mContext, calendar));

        // 刷新位置
        if (!TextUtils.isEmpty(locationInfo.getCurrentLocation())
                && TextUtils.equals(TimeZone.getDefault().getID(),
                locationInfo.getCurrentDBTimeZone())) {
            // Reached only when the stored current location is non-empty and its stored time-zone
            // id equals the device's default id. For example, a stored "Asia/Shanghai" while the
            // device reports "Europe/Paris" falls to the generic current-location string instead.
            mRootView.updateLocationCur(locationInfo.getCurrentLocation());
        } else {
            mRootView.updateLocationCur(mContext.getString(R.string.kg_clock_current_location));
        }
        // The home location is written unconditionally, whatever value the location info returns.
        mRootView.updateLocationHome(locationInfo.getHomeLocation());
    }

    @Override
    public CharSequence getContentTime() {
        // Otherwise returns the current-time text, which is whatever refreshClock last wrote.
        if (isUnavailable()) {
            return "";
        }
        return mRootView.getViewTimeCur().getText();
    }

    @Override
    public int getPositionY(int layoutId) {
        // Returns 0 when the configuration context is missing or the layout id is not 1; for
        // example, id 2 is logged and gives 0.
        if (mConfigurationContext == null) {
            return 0;
        }
        if (layoutId == FIRST_LAYER) {
            return mConfigurationContext.getResources().
                    getDimensionPixelSize(R.dimen.dual_clock_location_margin_top);
        }
        Log.w(TAG, "getPositionY layoutId:" + layoutId);
        return 0;
    }

    /**
     * 获取Y坐标
     *
     * @param isSmallScreen 是否小屏
     * @param layoutId layoutId
     * @return Y坐标
     */
    @Override
    public int getPositionY(boolean isSmallScreen, int layoutId) {
        // isSmallScreen is ignored; only the layout id decides the result.
        return getPositionY(layoutId);
    }

    @Override
    public int getPositionX(int layoutId) {
        // The X position is 0 for every layout id.
        return 0;
    }

    @Override
    public void setFontVariationSettings(String settings) {
        if (isUnavailable()) {
            return;
        }
        // The base class handles the settings first; setThickness then applies them only to the
        // two time views.
        super.setFontVariationSettings(settings);
        setThickness(settings);
    }

    @Override
    public HwTextView getViewLocationHome() {
        // Each getter reads from the container rather than the cached fields and returns null
        // while no container exists.
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewLocationHome();
    }

    @Override
    public HwTextView getViewLocationCur() {
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewLocationCur();
    }

    @Override
    public HwTextView getViewTimeHome() {
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewTimeHome();
    }

    @Override
    public HwTextView getViewTimeCur() {
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewTimeCur();
    }

    @Override
    public HwTextView getViewDateHome() {
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewDateHome();
    }

    @Override
    public HwTextView getViewDateCur() {
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewDateCur();
    }

    @Override
    boolean isUnavailable() {
        // Logs a warning on every call that finds no container.
        if (mRootView == null) {
            Log.w(TAG, "dual clock container is null");
            return true;
        }
        return false;
    }

    @Override
    void setTextColor(int color, boolean isShowAll, float alpha) {
        if (isUnavailable()) {
            return;
        }
        // Alpha is folded into the color only when isShowAll is true; otherwise the color is used
        // unchanged. All six views end up with one shared color.
        if (isShowAll) {
            color = SysCommonUtils.changeColorAlpha(color, alpha);
        }
        mRootView.getViewLocationHome().setTextColor(color);
        mRootView.getViewLocationCur().setTextColor(color);
        mRootView.getViewTimeHome().setTextColor(color);
        mRootView.getViewTimeCur().setTextColor(color);
        mRootView.getViewDateHome().setTextColor(color);
        mRootView.getViewDateCur().setTextColor(color);
    }

    @Override
    void blurText(boolean needBlur) {
        if (isUnavailable()) {
            return;
        }
        // Blur is added to or cleared from all six text views together, so both branches must keep
        // the same view list.
        if (needBlur) {
            ViewBlur.blurText(mRootView.getViewLocationHome());
            ViewBlur.blurText(mRootView.getViewLocationCur());
            ViewBlur.blurText(mRootView.getViewTimeHome());
            ViewBlur.blurText(mRootView.getViewTimeCur());
            ViewBlur.blurText(mRootView.getViewDateHome());
            ViewBlur.blurText(mRootView.getViewDateCur());
        } else {
            ViewBlur.clearBlurText(mRootView.getViewLocationHome());
            ViewBlur.clearBlurText(mRootView.getViewLocationCur());
            ViewBlur.clearBlurText(mRootView.getViewTimeHome());
            ViewBlur.clearBlurText(mRootView.getViewTimeCur());
            ViewBlur.clearBlurText(mRootView.getViewDateHome());
            ViewBlur.clearBlurText(mRootView.getViewDateCur());
        }
    }

    @Override
    void setViewPickColor(HnColorPickManager.PairColor hnColorPairFromBg) {
        if (isUnavailable()) {
            return;
        }
        // The four location and date views share a single factor, while the two time views get a
        // separate three-value parameter set.
        HnColorPickManager.setViewColor(mContext, mRootView.getViewLocationHome(),
                hnColorPairFromBg, 0.82F);
        HnColorPickManager.setViewColor(mContext, mRootView.getViewLocationCur(),
                hnColorPairFromBg, 0.82F);
        HnColorPickManager.setViewColor(mContext, mRootView.getViewTimeHome(), hnColorPairFromBg,
                0.72F, 0.4F, 0.15F);
        HnColorPickManager.setViewColor(mContext, mRootView.getViewTimeCur(), hnColorPairFromBg,
                0.72F, 0.4F, 0.15F);
        HnColorPickManager.setViewColor(mContext, mRootView.getViewDateHome(), hnColorPairFromBg,
                0.82F);
        HnColorPickManager.setViewColor(mContext, mRootView.getViewDateCur(), hnColorPairFromBg,
                0.82F);
    }

    @Override
    void clearShadow() {
        if (isUnavailable()) {
            return;
        }
        // Removes text shadows from all six views through the base-class helper.
        clearShadowOfText(mRootView.getViewLocationHome());
        clearShadowOfText(mRootView.getViewLocationCur());
        clearShadowOfText(mRootView.getViewTimeHome());
        clearShadowOfText(mRootView.getViewTimeCur());
        clearShadowOfText(mRootView.getViewDateHome());
        clearShadowOfText(mRootView.getViewDateCur());
    }

    @Override
    protected void updateIconColorAndBlur(Object object, boolean needBlur) {
        // The color is resolved in order: for a PairColor, its text color if present, else its
        // foreground color; an Integer is used directly; any other object, including null, leaves
        // white.
        int color = Color.WHITE;
        if (object instanceof HnColorPickManager.PairColor) {
            color = ((HnColorPickManager.PairColor) object).getTextColor() == null
                    ? ((HnColorPickManager.PairColor) object).getFgColor()
                    : ((HnColorPickManager.PairColor) object).getTextColor().getTextColor();
        } else if (object instanceof Integer) {
            color = (int) object;
        }
        // Both location icons get the same color and blur state.
        updateDrawable(mRootView.getImgLocationCur(), getCurIconId(), color, needBlur);
        updateDrawable(mRootView.getImgLocationHome(), getHomeIconId(), color, needBlur);
    }

    private void updateDrawable(HwImageView view, int res, int color, boolean needBlur) {
        // Skips quietly, apart from a log, when there is no context or the image view is missing.
        if (mContext == null || view == null) {
            Log.w(TAG, "updateDrawable: view is null");
            return;
        }
        // The cast expects the resource to be an HnIconVectorDrawable.
        HnIconVectorDrawable drawable = (HnIconVectorDrawable) mContext.getResources()
                .getDrawable(res);
        if (drawable == null) {
            Log.w(TAG, "updateDrawable: drawable is null");
            return;
        }
        // Bounds are set to the drawable's minimum size, and auto-mirroring flips the icon in
        // right-to-left layouts.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable.setAutoMirrored(true);
        // Only layer 1 is recolored, and its alpha comes from the blur state.
        drawable.setLayerColor(color, 1);
        drawable.setLayerAlpha(ViewBlur.getDualLocationDrawableAlpha(needBlur), 1);
        view.setImageDrawable(drawable);
    }

    private int getHomeIconId() {
        // Tablets use a separate home-location drawable.
        return ConfigUtils.isTablet() ? R.drawable.kg_ic_home_location_new_magazine : R.drawable.kg_ic_home_location;
    }

    private int getCurIconId() {
        // Tablets use a separate current-location drawable.
        return ConfigUtils.isTablet() ? R.drawable.kg_ic_current_location_new_magazine : R.drawable.kg_ic_current_location;
    }

    @Override
    void setFont(Typeface typeface) {
        if (isUnavailable()) {
            return;
        }
        // Only the two time views take the typeface; location and date views keep theirs.
        mRootView.getViewTimeHome().setTypeface(typeface);
        mRootView.getViewTimeCur().setTypeface(typeface);
    }

    @Override
    void setThickness(String fontVariationSettings) {
        if (isUnavailable()) {
            return;
        }
        // Like setFont, thickness reaches only the two time views.
        ClockViewUtils.setThickness(mRootView.getViewTimeHome(), fontVariationSettings);
        ClockViewUtils.setThickness(mRootView.getViewTimeCur(), fontVariationSettings);
    }
}
