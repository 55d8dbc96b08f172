/*
 * Layout that shows home and current location labels, each with an optional icon. Child views are
 * found lazily on the first updateContent. Each update caches a copy of LocationManager's location
 * info before the label and icon steps read it. Labels show location names only when dual clock is
 * active and the user is unlocked, and otherwise fall back to generic strings. Text and icons take
 * location-based colors only when the color-full attribute is set.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Location view showing home and current location labels
 *
 */
public class DualLocationView extends LinearLayout implements ICustomWidget {
    private static final String TAG = "LocationView";

    protected HwTextView mHomeLabel;
    protected HwTextView mCurrentLabel;
    private HwImageView mHomeIcon;
    private HwImageView mCurrentIcon;

    protected LocationInfo mLocationInfo;

    /**
     * Read from attribute index 0; when true, labels and icons are colored from the cached
     * location info.
     */
    protected boolean mIsColorFull = false; // color as the theme config.
    /**
     * Attribute index 1; false hides both icons and skips loading their drawables.
     */
    private boolean mIsShowIcon = true;

    /**
     * The context-only constructor skips initAttrs, leaving color-full off and icons shown.
     */
    public DualLocationView(Context context) {
        super(context);
    }

    public DualLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public DualLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public DualLocationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DualLocationView);
        mIsColorFull = typedArray.getBoolean(0, false);
        mIsShowIcon = typedArray.getBoolean(1, true);
        typedArray.recycle();
    }

    private void initView() {
        mHomeLabel = findViewById(R.id.home_location_view);
        if (mHomeLabel != null) {
            mHomeLabel.setHorizontallyScrolling(false);
        }
        mCurrentLabel = findViewById(R.id.current_location_view);
        if (mCurrentLabel != null) {
            mCurrentLabel.setHorizontallyScrolling(false);
        }

        mHomeIcon = findViewById(R.id.ic_home_location);
        mCurrentIcon = findViewById(R.id.ic_current_location);
    }

    private boolean isViewInitialized() {
        // Only the home label is checked, so a layout without it repeats initView on every update.
        return mHomeLabel != null;
    }

    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo themeInfo, boolean isPreview,
                                 boolean isTextSizeUpdated, boolean isUpdateTextColor, boolean isSubPanel) {
        if (context == null || themeInfo == null) {
            HnLog.e(TAG, "updateContent() --> get null params");
            return false;
        }
        if (!isViewInitialized()) {
            initView();
        }
        // Location info is fetched again on each update.
        updateViews(context, LocationManager.getInstance(context).getLocationInfo(), themeInfo);
        return true;
    }

    protected void updateViews(
            Context context, LocationInfo locationInfo, AodPreferenceManager.HnThemeInfo themeInfo) {
        // The cache is refreshed first because the label and icon steps both read mLocationInfo.
        updateLocationCache(locationInfo);
        updateLocationLabel(context, themeInfo);
        updateLocationIcon(context, themeInfo);
    }

    private void updateLocationCache(LocationInfo locationInfo) {
        if (locationInfo != null) {
            // The result of copy() is cached. A null info clears the cache, so both labels fall
            // back to their default strings and no coloring happens.
            mLocationInfo = locationInfo.copy();
        } else {
            mLocationInfo = null;
        }
    }

    protected void updateLocationLabel(Context context, AodPreferenceManager.HnThemeInfo themeInfo) {
        if (context == null || themeInfo == null) {
            HnLog.e(TAG, "updateLocationLabel() --> get null params");
            return;
        }
        if (mIsColorFull && mLocationInfo != null) {
            TimeUtils.setTextViewColor(context, mHomeLabel, mLocationInfo, themeInfo);
            TimeUtils.setTextViewColor(context, mCurrentLabel, mLocationInfo, themeInfo);
        }

        String currentLabelStr = getCurrentLabel(context);
        String homeLabelStr = getHomeLabel(context);
        if (mHomeLabel != null) {
            mHomeLabel.setText(homeLabelStr);
        }
        if (mCurrentLabel != null) {
            mCurrentLabel.setText(currentLabelStr);
        }
    }

    protected String getHomeLabel(Context context) {
        if (context == null) {
            HnLog.e(TAG, "getHomeLabel() --> get null params");
            return "";
        }
        String locationLabel = "";
        // All four conditions must hold; e.g. while the user is locked, the label is the generic
        // home string even if a home location is cached.
        if (mLocationInfo != null
                && !mLocationInfo.isShowOneClock()
                && ClockHelper.isDualClockEnabled(context)
                && OsUtils.isUserUnlocked(context)) {
            locationLabel = mLocationInfo.getHomeLocation();
        }
        // An empty location name also falls back to the generic string.
        return TextUtils.isEmpty(locationLabel) ? context.getString(R.string.home_location)
                : locationLabel;
    }

    protected String getCurrentLabel(Context context) {
        if (context == null) {
            HnLog.e(TAG, "getCurrentLabel() --> get null params");
            return "";
        }
        String locationLabel = "";
        // Same rule as getHomeLabel; an empty current location also yields the generic string.
        if (mLocationInfo != null
                && !mLocationInfo.isShowOneClock()
                && ClockHelper.isDualClockEnabled(context)
                && OsUtils.isUserUnlocked(context)) {
            locationLabel = mLocationInfo.getCurrentLocation();
        }
        return TextUtils.isEmpty(locationLabel) ? context.getString(R.string.current_location)
                : locationLabel;
    }

    private void updateLocationIcon(Context context, AodPreferenceManager.HnThemeInfo themeInfo) {
        if (context == null || themeInfo == null) {
            HnLog.e(TAG, "updateLocationIcon() --> get null params");
            return;
        }
        // If either icon is missing, neither icon's visibility or drawable is changed.
        if (mHomeIcon == null || mCurrentIcon == null) {
            HnLog.e(TAG, "updateLocationIcon() --> mHomeIcon or mCurrentIcon is null");
            return;
        }
        int isShowIcon = mIsShowIcon ? View.VISIBLE : View.GONE;

        mHomeIcon.setVisibility(isShowIcon);
        mCurrentIcon.setVisibility(isShowIcon);
        if (!mIsShowIcon) {
            return;
        }

        // Drawables load at MultiDpiUtil.SRC_DENSITY, not the display density, and are set again
        // on every update before any tint.
        Drawable homeIconDrawable = context.getResources().getDrawableForDensity(
                R.drawable.ic_home_location, MultiDpiUtil.SRC_DENSITY, null);
        Drawable currentIconDrawable = context.getResources().getDrawableForDensity(
                R.drawable.ic_current_location, MultiDpiUtil.SRC_DENSITY,
                null);
        mHomeIcon.setImageDrawable(homeIconDrawable);
        mCurrentIcon.setImageDrawable(currentIconDrawable);

        // Tinting needs the cached location info, so it is skipped when the cache is null, even in
        // color-full mode.
        if (mIsColorFull && mLocationInfo != null) {
            TimeUtils.tintImageViewColor(context, mHomeIcon, mLocationInfo, themeInfo);
            TimeUtils.tintImageViewColor(context, mCurrentIcon, mLocationInfo, themeInfo);
        }
    }
}
