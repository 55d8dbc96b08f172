/*
 * Shows a place name with a home or current-location icon and reports where it sits on screen. XML
 * attributes fix the type, tinting and icon visibility; updateContent then stores the theme, finds
 * the children on first use, takes the location from LocationManager and fills label and icon. On
 * each layout, when the view's tag is a ConfigManager, the on-screen rectangle is handed to it
 * together with whether this is the home view. Icon size and label text size come from
 * updateViewsLayoutParams, which runs once the children and a theme are known and again on
 * configuration changes.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 定位view
 *
 */
public class LocationView extends LinearLayout implements ICustomWidget {
    private static final String TAG = LocationView.class.getSimpleName();

    /**
     * Type values read from attribute index 1: the label picks the current city only for 1, while
     * the icon and the home flag given to ConfigManager pick home only for 0.
     */
    private static final int LOCATION_TYPE_CURRENT = 1;

    private static final int DEFAULT_LOCATION_TYPE = LOCATION_TYPE_CURRENT;

    private static final int LOCATION_TYPE_HOME = 0;

    /**
     * Seed for the position array; getLocationOnScreen overwrites both entries.
     */
    private static final int INVALID_CLOCK_VALUE = -100;

    /**
     * Location last given to updateViews, or null when LocationManager had none; getLocationLabel
     * and tinting read it.
     */
    protected LocationInfo mLocationInfo;

    protected HwTextView mLocationLabel;

    protected int mLocationType = DEFAULT_LOCATION_TYPE;

    private HwImageView mLocationIcon;

    protected boolean mIsColorFull = false;

    private boolean mIsPreview;

    /**
     * Stays null until updateContent runs, and updateViewsLayoutParams does nothing while it is
     * null.
     */
    private AodPreferenceManager.HnThemeInfo mThemeInfo;

    private boolean mIsShowIcon = true;

    /**
     * Skips initAttrs, so the type stays current, tinting off and the icon shown.
     */
    public LocationView(Context context) {
        super(context);
    }

    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a ConfigManager tag gets the rectangle; with any other tag or none, layout reports
        // nothing.
        Object tag = getTag();
        if (tag instanceof ConfigManager) {
            Rect locationRect = calcLocationTrimRect();
            HnLog.i(TAG, "onLayout() changed: " + changed + ", l: " + left
                    + ", t: " + top + ", r: " + right + ", b: " + bottom + "locationRect:" + locationRect);
            ((ConfigManager) tag).setLocationTrimRect(locationRect, mLocationType == LOCATION_TYPE_HOME);
        }
    }

    /**
     * Needs the inflated children, so it runs lazily from the first content update rather than a
     * constructor; the sizing call at its end works only if the theme is already stored.
     */
    private void initView() {
        mLocationLabel = findViewById(R.id.location_name);
        mLocationLabel.setHorizontallyScrolling(false);
        mLocationIcon = findViewById(R.id.location_icon);
        updateViewsLayoutParams();
    }

    private boolean isViewInitialized() {
        if (mLocationLabel != null) {
            return true;
        } else {
            return false;
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LocationView);
        // styleable indices: 0 = color full, 1 = location type, 2 = show icon
        mLocationType = typedArray.getInt(1, DEFAULT_LOCATION_TYPE);
        mIsColorFull = typedArray.getBoolean(0, false);
        mIsShowIcon = typedArray.getBoolean(2, true);
        HnLog.i(TAG, "initAttrs() locationType: " + mLocationType
                + ", is color full: " + mIsColorFull + ", show icon: " + mIsShowIcon);
        typedArray.recycle();
    }

    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isPreview,
                                 boolean showBattery, boolean displayAgainFlag, boolean isVirtualClock) {
        // Both fields are set before the null check, and the theme must be stored before initView
        // so that the sizing inside it can proceed.
        mIsPreview = isPreview;
        mThemeInfo = hnThemeInfo;
        if (context == null) {
            return false;
        }
        if (!isViewInitialized()) {
            initView();
        }
        updateViews(context, LocationManager.getInstance(context).getLocationInfo(), hnThemeInfo);
        return true;
    }

    private void updateViews(Context context, LocationInfo info, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        if (context == null) {
            return;
        }
        // The cache is refreshed first because the label and tint below read mLocationInfo.
        updateLocationCache(info);

        if (!isViewInitialized()) {
            initView();
        }

        updateLocationLabel(context, hnThemeInfo);
        updateLocationIcon(context, hnThemeInfo);
    }

    protected void updateLocationLabel(final Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        // Tint is applied only for colour-full views with location data; otherwise the text keeps
        // its current colour.
        if (mIsColorFull && mLocationInfo != null) {
            TimeUtils.setTextViewColor(context, mLocationLabel, mLocationInfo, hnThemeInfo);
        }
        String label = getLocationLabel(context);
        mLocationLabel.setText(label);
    }

    private void updateLocationIcon(final Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        // Visibility is set before the early return, so a hidden icon is GONE and takes no space.
        mLocationIcon.setVisibility(mIsShowIcon ? VISIBLE : GONE);
        if (!mIsShowIcon) {
            return;
        }

        int iconRes = mLocationType == LOCATION_TYPE_HOME ? R.drawable.ic_home_location
                : R.drawable.ic_current_location;
        // The drawable is loaded for MultiDpiUtil.SRC_DENSITY instead of the device density.
        Drawable drawable = context.getResources().getDrawableForDensity(iconRes, MultiDpiUtil.SRC_DENSITY, null);
        mLocationIcon.setImageDrawable(drawable);
        if (mIsColorFull && mLocationInfo != null) {
            TimeUtils.tintImageViewColor(context, mLocationIcon, mLocationInfo, hnThemeInfo);
        }
    }

    private void updateLocationCache(LocationInfo info) {
        if (info != null) {
            mLocationInfo = info.copy();
        } else {
            mLocationInfo = null;
        }
    }

    protected String getLocationLabel(Context context) {
        if (context == null) {
            return "";
        }
        String label = "";
        // A city name is used only when data exists, isShowOneClock() is false, dual clock is
        // enabled and the user is unlocked; for example type 1 with all four true shows the
        // current city, and an empty name or any failed condition falls back to the generic
        // current or home string.
        if (mLocationInfo != null && !mLocationInfo.isShowOneClock()
                && ClockHelper.isDualClockEnabled(context) && OsUtils.isUserUnlocked(context)) {
            if (mLocationType == LOCATION_TYPE_CURRENT) {
                label = mLocationInfo.getCurrentLocation();
            } else {
                label = mLocationInfo.getHomeLocation();
            }
        }
        if (TextUtils.isEmpty(label)) {
            label = context.getString(mLocationType == LOCATION_TYPE_CURRENT
                    ? R.string.current_location : R.string.home_location);
        }
        return label;
    }

    /**
     * Example: a view at screen x 40, y 300 sized 200 by 60 gives Rect(40, 300, 240, 360).
     */
    private Rect calcLocationTrimRect() {
        int[] location = new int[]{
                INVALID_CLOCK_VALUE,
                INVALID_CLOCK_VALUE
        };
        getLocationOnScreen(location);
        int right = location[0] + getWidth();
        int bottom = location[1] + getHeight();
        return new Rect(location[0], location[1], right, bottom);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes icon and label, since the chosen dimensions can differ with the new
        // configuration.
        updateViewsLayoutParams();
    }

    private void updateViewsLayoutParams() {
        // Returns early until both children are found and a theme is stored.
        if (mLocationLabel == null || mLocationIcon == null || mThemeInfo == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mLocationIcon.getLayoutParams();
        // Four cases: the outward-fold sub screen with dual clock uses the _sub dimensions,
        // anything else the plain ones; within each, when the theme calls for updated text size
        // the icon becomes a fixed square and the label uses the full-screen size, otherwise the
        // icon wraps its content and the label uses the dual-clock size.
        if (ScreenParaUtils.isOutwardFoldSub()
                && LocationManager.getInstance(getContext()).isDualClock()) {
            if (UiUtils.isUpdateInfoTextSize(getContext(), mThemeInfo.getType())) {
                layoutParams.width = layoutParams.height = getContext().getResources()
                        .getDimensionPixelSize(R.dimen.location_icon_width_sub);
                mLocationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources()
                        .getDimensionPixelSize(R.dimen.location_label_text_full_screen_size_sub));
            } else {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                mLocationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dual_clock_home_location_view_text_size_sub));
            }
        } else {
            if (UiUtils.isUpdateInfoTextSize(getContext(), mThemeInfo.getType())) {
                layoutParams.width = layoutParams.height = getContext().getResources()
                        .getDimensionPixelSize(R.dimen.location_icon_width);
                mLocationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources()
                        .getDimensionPixelSize(R.dimen.location_label_text_full_screen_size));
            } else {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                mLocationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dual_clock_home_location_view_text_size));
            }
        }
        // Reassigning the params is what makes the changed width and height take effect.
        mLocationIcon.setLayoutParams(layoutParams);
    }
}
