/*
 * Shows the always-on-display battery indicator. It has a percent label, a border image, a level
 * fill image and a charge-type icon, in a normal set and a separate full-screen set of child
 * views. Children are looked up by initViews, either after inflation or lazily on the first
 * updateContent call. updateContent stores the theme and runs updateViews, which decides
 * visibility, reads the level and plug state from BatteryController and then colors the images.
 * Products without color get a white or composited gray image; others get the theme or signature
 * color. updateBatteryViews fills only the full-screen set and applies no color.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.hihonor.aod.AODNotificationClient;
import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.monitor.BatteryController.BatteryStatus;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.service.HwSystemUiAodBeans;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.AodThemeConst;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.NumberFormat;
import java.util.List;

public class BatteryView extends LinearLayout implements ICustomWidget {
    private static final String TAG = BatteryView.class.getSimpleName();

    /**
     * Density used both to load the gray-battery drawables and as the canvas density when they are
     * composited, so both bitmaps are sized on the same scale.
     */
    private static final int DESIRED_DPI = MultiDpiUtil.SRC_DENSITY;

    /**
     * Value the color lookups return to mean no color; as an int it equals opaque white
     * (0xFFFFFFFF), so a white result also takes the no-tint path in setThemeColorFilter.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Battery level threshold for tinting the unplugged fill: only levels strictly above 20 get
     * the theme color, so a level of 20 or lower keeps the fill drawable's own colors.
     */
    private static final int DEFAULT_STYLE = 20;

    private HwTextView mOutsidePercentView;

    private HwImageView mInsideChargeTypeView;

    private HwImageView mBatteryBorderView;

    private HwImageView mBatteryLevelFillView;

    private HwTextView mOutsidePercentFullView;

    private HwImageView mInsideChargeTypeFullView;

    private HwImageView mBatteryBorderFullView;

    private HwImageView mBatteryLevelFillFullView;

    private HnThemeInfo mThemeInfo;

    /**
     * Percent label size in pixels, read from the layout attributes with the battery_percent_size
     * dimension as fallback; used by updateTextSize for non-full-screen themes.
     */
    private float mPercentSize;

    public BatteryView(Context context) {
        super(context);
    }

    /**
     * The attribute-taking constructors read the percent size from the layout attributes.
     */
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);
    }

    public BatteryView(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttrs(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        HnLog.i(TAG, "onFinishInflate() begin.");
        // Child views exist only once inflation finishes, so the lookup runs here; the text size
        // is not applied yet because mThemeInfo stays null until updateContent.
        super.onFinishInflate();

        // init the views.
        initViews();
    }

    @Override
    public boolean updateContent(Context context, HnThemeInfo themeInfo, boolean showBattery,
            boolean makeInvisible, boolean previewState, boolean isFullScreen) {
        // The theme is stored before the null check, so later updateTextSize calls and
        // configuration changes use it even when this call returns false.
        mThemeInfo = themeInfo;
        if (context == null) {
            return false;
        }

        // init the views.
        if (!isViewInitialized()) {
            // Covers an update that arrives before onFinishInflate has run.
            initViews();
        }

        // update views.
        updateViews(context, themeInfo, makeInvisible, showBattery);
        // Returns true whenever a context was given, whatever visibility updateViews chose.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        HnLog.i(TAG, "onAttachedToWindow() begin.");
        super.onAttachedToWindow();
    }

    /**
     * Looks up both view sets by id; an id missing from the layout leaves its field null. The size
     * set at the end only takes effect once mThemeInfo is known.
     */
    private void initViews() {
        mOutsidePercentView = findViewById(R.id.outside_percent);
        setViewHorizontallyScroll(mOutsidePercentView);

        mInsideChargeTypeView = findViewById(R.id.charge_in_type);
        mBatteryBorderView = findViewById(R.id.battery_border);
        mBatteryLevelFillView = findViewById(R.id.battery_level_fill);

        mOutsidePercentFullView = findViewById(R.id.outside_percent_full_screen);
        setViewHorizontallyScroll(mOutsidePercentFullView);
        mInsideChargeTypeFullView = findViewById(R.id.charge_in_type_full_screen);
        mBatteryBorderFullView = findViewById(R.id.battery_border_full_screen);
        mBatteryLevelFillFullView = findViewById(R.id.battery_level_fill_full_screen);
        updateTextSize();
    }

    private boolean isViewInitialized() {
        // Only the normal percent view is checked, on the basis that every field is filled in the
        // same initViews pass.
        return mOutsidePercentView != null;
    }

    private void setViewHorizontallyScroll(HwTextView textView) {
        if (textView != null) {
            // Turning horizontal scrolling off lets long percent text wrap within the view instead
            // of running past its bounds.
            textView.setHorizontallyScrolling(false);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads index 0 of the BatteryView styleable as a pixel dimension, falling back to the
        // battery_percent_size resource; the array is recycled straight after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);
        mPercentSize = typedArray.getDimension(0,
                getDefaultPercentSize(context));
        typedArray.recycle();
    }

    private float getDefaultPercentSize(Context context) {
        return context.getResources().getDimension(R.dimen.battery_percent_size);
    }

    /**
     * the method to set the percent view visibility.
     *
     * @param shouldVisibility whether percent view can visibility,the value may be boolean
     */
    public void setPercentViewVisibility(boolean shouldVisibility) {
        // Finds the views lazily so the call works before updateContent; if the layout has no
        // percent view the call does nothing.
        if (mOutsidePercentView == null) {
            initViews();
        }

        if (mOutsidePercentView != null) {
            mOutsidePercentView.setVisibility(shouldVisibility ? VISIBLE : GONE);
        }
    }

    private void updateViews(Context context, HnThemeInfo themeInfo, boolean makeInvisible,
            boolean showBattery) {
        boolean shouldShowBattery;
        // With showBattery set, the theme's own flag decides; otherwise the extra info's combined
        // battery-and-notification flag decides, and a theme with no extra info counts as shown.
        if (showBattery) {
            shouldShowBattery = themeInfo.isShowBattery();
        } else {
            ThemeInfoExtra themeInfoExtra = themeInfo.getInfoExtra();
            if (themeInfoExtra != null) {
                shouldShowBattery = themeInfoExtra.isShowBatteryAndNotification();
            } else {
                shouldShowBattery = true;
            }
        }
        HnLog.i(TAG, "updateViews showBattery:" + shouldShowBattery);

        // When hidden, the method returns before touching any child, so the old text and images
        // stay in place.
        if (!shouldShowBattery) {
            setVisibility(GONE);
            return;
        }

        if (makeInvisible) {
            // signature themes keep the view's space, other themes hide it completely.
            setVisibility(AodThemeConst.isAodSignature(themeInfo.getType()) ? INVISIBLE : GONE);
            return;
        }
        setVisibility(VISIBLE);

        // set border drawable resource and make it support mirror.
        mBatteryBorderView.setImageDrawable(
                context.getResources().getDrawable(R.drawable.ic_statusbar_battery));
        UiUtils.setDrawableAutoMirror(mBatteryBorderView);

        // get the information of the battery status.
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        BatteryStatus batteryStatus =
                BatteryController.getInstance(context).getBatteryStatus();
        int batteryLevel = batteryStatus.getBatteryLevel();

        updateTextSize();
        mOutsidePercentView.setText(numberFormat.format(batteryLevel / 100.0));
        // The percent label is hidden only when the AP solution is supported and at least one
        // notification is listed.
        mOutsidePercentView.setVisibility(shouldNotShowPercentView() ? GONE : VISIBLE);

        boolean pluggedIn = batteryStatus.isPluggedIn();
        int chargeTypeIcon = pluggedIn ? VISIBLE : GONE;
        mInsideChargeTypeView.setVisibility(chargeTypeIcon);
        if (chargeTypeIcon == VISIBLE) {
            // set the resource of the charge icons and make it support mirror.
            mInsideChargeTypeView.setImageResource(getChargeIcon());
            UiUtils.setDrawableAutoMirror(mInsideChargeTypeView);
        }

        mBatteryLevelFillView.setVisibility(VISIBLE);
        // The ImageView keeps this level and applies it to whichever drawable is set next, so
        // setting it before the resource still drives the fill; the charging array is used while
        // plugged in.
        mBatteryLevelFillView.setImageLevel(batteryLevel);
        int fillImageResource = pluggedIn ? R.drawable.battery_level_array_charge
                : R.drawable.battery_level_array;
        mBatteryLevelFillView.setImageResource(fillImageResource);
        UiUtils.setDrawableAutoMirror(mBatteryLevelFillView);
        // products without color support get a white/black battery.
        if (ApSolutionUtil.isApNoColorProduct()) {
            setThemeColorWhiteBlackFilter(context, batteryLevel, pluggedIn);
        } else {
            setThemeColorFilter(context, themeInfo, showBattery, batteryLevel, pluggedIn);
        }
    }

    /**
     * Update the full screen battery views.
     *
     * @param context Android context.
     */
    public void updateBatteryViews(Context context) {
        // Uses the full-screen fields directly with no lazy lookup, so it must run after the views
        // were found. Unlike updateViews, it ignores theme flags, always shows the percent label
        // and applies no color filter.
        setVisibility(VISIBLE);

        // set border drawable resource and make it support mirror.
        mBatteryBorderFullView.setImageDrawable(
                context.getResources().getDrawable(R.drawable.ic_statusbar_battery));
        UiUtils.setDrawableAutoMirror(mBatteryBorderFullView);

        // get the information of the battery status.
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        BatteryStatus batteryStatus =
                BatteryController.getInstance(context).getBatteryStatus();
        int batteryLevel = batteryStatus.getBatteryLevel();

        // Same fraction formatting as the normal label: level 80 gives 0.8, shown as "80%".
        mOutsidePercentFullView.setText(numberFormat.format(batteryLevel / 100.0));
        mOutsidePercentFullView.setVisibility(VISIBLE);

        boolean pluggedIn = batteryStatus.isPluggedIn();
        int chargeTypeIcon = pluggedIn ? VISIBLE : GONE;
        mInsideChargeTypeFullView.setVisibility(chargeTypeIcon);
        if (chargeTypeIcon == VISIBLE) {
            // set the resource of the charge icons and make it support mirror.
            mInsideChargeTypeFullView.setImageResource(getChargeIcon());
            UiUtils.setDrawableAutoMirror(mInsideChargeTypeFullView);
        }

        mBatteryLevelFillFullView.setVisibility(VISIBLE);
        mBatteryLevelFillFullView.setImageLevel(batteryLevel);
        int fillImageResource = pluggedIn ? R.drawable.battery_level_array_charge
                : R.drawable.battery_level_array;
        mBatteryLevelFillFullView.setImageResource(fillImageResource);
        UiUtils.setDrawableAutoMirror(mBatteryLevelFillFullView);
    }

    private void setThemeColorWhiteBlackFilter(Context context, int batteryLevel,
            boolean isPluggedIn) {
        // While charging, the fill becomes a composited bitmap that already holds the border and
        // the level, so the separate charge icon is hidden. Otherwise the fill is tinted white,
        // and SRC_ATOP keeps its shape.
        if (isPluggedIn) {
            Bitmap grayBitmap = drawGrayBattery(context, batteryLevel);
            mBatteryLevelFillView.setImageBitmap(grayBitmap);
            mInsideChargeTypeView.setVisibility(GONE);
        } else {
            mBatteryLevelFillView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setThemeColorFilter(Context context, HnThemeInfo themeInfo, boolean showBattery,
            int batteryLevel, boolean isPluggedIn) {
        // Location is only needed by the non-signature color lookup.
        LocationInfo locationInfo = LocationManager.getInstance(context).getLocationInfo();
        int color;
        // Signature themes take their color from the signature manager, which also gets
        // showBattery; other themes use the current theme color for the location.
        if (AodThemeConst.isAodSignature(themeInfo.getType())) {
            ArtSignatureManager manager = ArtSignatureManager.getInstance();
            color = manager.getNotificationColor(themeInfo.getType(), showBattery);
        } else {
            color = UiUtils.getCurrentColorValue(locationInfo, themeInfo);
        }
        // On INVALID_VALUE nothing is recolored, so the previous text color and image filters
        // stay.
        if (color != INVALID_VALUE) {
            mOutsidePercentView.setTextColor(color);
            Drawable imageBorderView = mBatteryBorderView.getDrawable();
            Drawable imageLevelFillView = mBatteryLevelFillView.getDrawable();

            if (imageBorderView != null && imageLevelFillView != null) {
                // mutate gives each drawable its own state, so the filter does not spread to other
                // drawables loaded from the same resource.
                imageBorderView = imageBorderView.mutate();
                imageLevelFillView = imageLevelFillView.mutate();
                imageBorderView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                mBatteryBorderView.setImageDrawable(imageBorderView);

                // Unplugged above DEFAULT_STYLE uses the theme color (level 45 is tinted, level 15
                // is not), and unplugged at or below it keeps the drawable's colors. Plugged in
                // always uses the fixed ARGB constant.
                if (!isPluggedIn) {
                    if (batteryLevel > DEFAULT_STYLE) {
                        imageLevelFillView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        mBatteryLevelFillView.setImageDrawable(imageLevelFillView);
                    }
                } else {
                    imageLevelFillView.setColorFilter(0xff00ff00, PorterDuff.Mode.SRC_ATOP);
                    mBatteryLevelFillView.setImageDrawable(imageLevelFillView);
                }
            }
        }
    }

    /**
     * Picks the icon from the wireless flag and the charge-mode string. Wireless modes "5" and "6"
     * and wired modes "3" and "2" have their own icons; any other value, null included, falls back
     * to the plain icon of that kind.
     */
    private int getChargeIcon() {
        int chargeTypeResId;
        String chargeMode = CommonUtils.getChargeMode();
        if (CommonUtils.isWirelessCharging()) {
            if ("5".equals(chargeMode)) {
                chargeTypeResId = R.drawable.ic_charge_wireless_fast1;
            } else if ("6".equals(chargeMode)) {
                chargeTypeResId = R.drawable.ic_charge_wireless_superquick;
            } else {
                chargeTypeResId = R.drawable.ic_charge_wireless_slow1;
            }
        } else {
            if ("3".equals(chargeMode)) {
                chargeTypeResId = R.drawable.ic_statusbar_battery_supercharge;
            } else if ("2".equals(chargeMode)) {
                chargeTypeResId = R.drawable.ic_statusbar_battery_charge_double;
            } else {
                chargeTypeResId = R.drawable.ic_statusbar_battery_charge;
            }
        }
        return chargeTypeResId;
    }

    private boolean shouldNotShowPercentView() {
        return ApSolutionUtil.isSupportApSolution() && hasNotification();
    }

    private boolean hasNotification() {
        List<HwSystemUiAodBeans> notificationList =
                AODNotificationClient.getInstance(getContext()).getNotificationList();
        // A null list counts the same as an empty one: no notifications.
        return (notificationList != null && notificationList.size() > 0);
    }

    /**
     * Draws the level white through SRC_IN, keeping its alpha. It then draws the border with XOR
     * on the same paint, so the border is white too and pixels where border and level overlap
     * cancel to transparent. Both bitmaps are drawn at the origin, so they must share width and
     * height.
     */
    private static Bitmap getMixedBatteryBitmap(int width, int height,
            Bitmap originBorderBitmap, Bitmap levelBitmap) {
        Bitmap whiteMixBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteMixBitmap);
        // Matches the density used to load the source drawables.
        canvas.setDensity(DESIRED_DPI);
        Paint paint = new Paint();

        paint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(levelBitmap, 0f, 0f, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawBitmap(originBorderBitmap, 0f, 0f, paint);

        return whiteMixBitmap;
    }

    /**
     * Loads the charge-mode border and the charging level array at DESIRED_DPI. The border's
     * intrinsic pixel size is turned into dip and passed through MultiDpiUtil.getFixedLength, and
     * both drawables are rendered at that same size so they line up when mixed.
     */
    private Bitmap drawGrayBattery(Context context, int batteryLevel) {
        Resources resources = context.getResources();
        Drawable borderDrawable =
                resources.getDrawableForDensity(CommonUtils.getChargeModeDrawable(),
                        DESIRED_DPI, null);
        int width =  MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(context,
                borderDrawable.getIntrinsicWidth()));
        int height = MultiDpiUtil.getFixedLength(DisplayUtil.px2dip(context,
                borderDrawable.getIntrinsicHeight()));
        Bitmap borderBitmap = CommonUtils.drawableToBitmap(borderDrawable, width, height);

        Drawable levelDrawable = context.getResources()
                .getDrawableForDensity(R.drawable.battery_level_array_charge,
                        DESIRED_DPI, null);
        // The level must be set before rendering, since the level list picks its image from it.
        levelDrawable.setLevel(batteryLevel);
        Bitmap levelBitmap = CommonUtils.drawableToBitmap(levelDrawable, width, height);

        return getMixedBatteryBitmap(width, height, borderBitmap, levelBitmap);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dimension resources can change with the configuration, so the percent text size is
        // applied again.
        updateTextSize();
    }

    private void updateTextSize() {
        // Does nothing until both the percent view is found and a theme is known.
        if (mOutsidePercentView != null && mThemeInfo != null) {
            // Themes for which UiUtils asks for larger info text use the full-screen label
            // dimension; others use mPercentSize.
            boolean isFullscreen = UiUtils.isUpdateInfoTextSize(getContext(),
                    mThemeInfo.getType());
            if (isFullscreen) {
                mOutsidePercentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.location_label_text_full_screen_size));
            } else {
                mOutsidePercentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mPercentSize);
            }
        }
    }
}
