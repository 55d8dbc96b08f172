/*
 * Shows the clock styles of one category in a horizontal list, a full-size preview of the selected
 * style, and switches for showing the date and the battery or notifications. onCreate reads the
 * category and style name from the intent and picks a layout by category. setupViews then loads
 * the items, marks one as selected, builds the preview into mRootLayout and binds the switches.
 * Picking another item runs update: the preview fades out, SwitchTaskThread.run rebuilds it, and
 * the new preview fades in. Tapping the preview toggles full screen, and confirming serializes,
 * reports and persists the style before finishing. Static members keep battery-stage animation
 * indexes for other code.
 */
package com.hihonor.aod.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.aod.AodSpecialStyleTipsController;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.monitor.weather.WeatherClockHelper;
import com.hihonor.aod.screendisplay.utils.ScreenUtil;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.ui.widget.ICustomWidget;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.BrandPresetThemeUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.CoverCfg;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.FrameAnimation;
import com.hihonor.aod.utils.FrameAnimationListener;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SwitchTimeStyleActivity extends BasePreferenceActivity implements View.OnClickListener {
    /**
     * True only when the CoverCfg product check fails and CommonUtils.isLioTasNrProduct() holds.
     * It is computed once in the static initializer and is used by TYPE_COUNT and
     * isOnlineStyleItem.
     */
    public static final boolean IS_5G_PRODUCT;

    /**
     * Set to 12 when the CoverCfg product check or IS_5G_PRODUCT holds, otherwise 11.
     * isOnlineStyleItem compares item types against it.
     */
    public static final int TYPE_COUNT;

    public static final int TYPE_NUMBER_RANGE = 100;
    public static final int NUMBER_11 = 11;
    public static final int NUMBER_12 = 12;

    public static final int FADING_OUT_DURATION = 200;

    static final boolean DEBUG = false;
    private static final int OFF_SET_X = 4;
    private static final int FADING_IN_DURATION = 300;
    private static final int VISIBLE_ITEMS = 3; // number of item widths the selected item is offset by

    private static final int ANALOG_SECOND_HAND_UPDATE = 1000;

    private static final String TAG = "SwitchTimeStyleActivity";

    /**
     * Duration in milliseconds shared by the toolbar, tips icon and content fades that enter and
     * leave full-screen mode.
     */
    protected static final Long FULLSCREEN_ANIM_DURATION = 500L;

    private static final String KEY_SHOW_DATE_PREFERENCE = "show_date_preference";
    private static final String KEY_SHOW_NOTIFICATION_PREFERENCE = "show_notification_preference";

    private static final String PROPERTY_ALPHA = "alpha";

    /**
     * Frame indexes, grouped below into one array per battery stage. setAnimIndexByBatteryLevel
     * picks an array and setNextAnimIndex walks within it.
     */
    public static final int BATTERY_LEVEL_LOW_INDEX_NUM1 = 0;
    public static final int BATTERY_LEVEL_LOW_INDEX_NUM2 = 1;
    public static final int BATTERY_LEVEL_MEDIUM_INDEX_NUM1 = 2;
    public static final int BATTERY_LEVEL_MEDIUM_INDEX_NUM2 = 3;
    public static final int BATTERY_LEVEL_HIGH_INDEX_NUM1 = 4;
    public static final int BATTERY_LEVEL_HIGH_INDEX_NUM2 = 5;
    public static final int BATTERY_LEVEL_TRANS_INDEX_NUM1 = 6;
    public static final int BATTERY_LEVEL_CHARGE_INDEX_NUM1 = 7;
    public static final int BATTERY_LEVEL_CHARGE_INDEX_NUM2 = 8;
    /**
     * Modulus applied by setAnimIndex, so any index it stores from non-negative input falls
     * between 0 and 2.
     */
    public static final int FORREST_ANIM_INDEX = 3;
    public static final String ONLINE_CLOCK = "onlineEntry";
    /**
     * Theme type that gets special handling: updateTipView shows the style explanation for it, and
     * updateBackgroundMaskView hides the background mask.
     */
    public static final int DEFAULT_STYLE = 20;

    public static final int[] BATTERY_LOW_RES = {
            BATTERY_LEVEL_LOW_INDEX_NUM1,
            BATTERY_LEVEL_LOW_INDEX_NUM2};
    public static final int[] BATTERY_MEDIUM_RES = {
            BATTERY_LEVEL_MEDIUM_INDEX_NUM1,
            BATTERY_LEVEL_MEDIUM_INDEX_NUM2};
    public static final int[] BATTERY_HIGH_RES = {
            BATTERY_LEVEL_HIGH_INDEX_NUM1,
            BATTERY_LEVEL_HIGH_INDEX_NUM2};
    public static final int[] BATTERY_TRANS_RES = {
            BATTERY_LEVEL_TRANS_INDEX_NUM1};
    public static final int[] BATTERY_CHARGE_RES = {
            BATTERY_LEVEL_CHARGE_INDEX_NUM1,
            BATTERY_LEVEL_CHARGE_INDEX_NUM2};

    /**
     * Style name of the theme that was applied when the screen was created, set by
     * updateChosenStyleName. It serves as the old style in the report and decides in
     * setChosenThemeInfo whether anything must be persisted. Because it is static, every instance
     * of this activity shares it.
     */
    static String sItemStyleName = "digitclock";

    /**
     * Volatile, so a value written by setAnimationRunning on one thread is seen by
     * updateAnimationBg on another. While it is true, updateAnimationBg starts no new animation.
     */
    private static volatile boolean sIsAnimationRunning = false;
    /**
     * Current frame index, written by setAnimIndex, setAnimIndexByBatteryLevel, setNextAnimIndex
     * and setFaceDetectAnimIndex.
     */
    private static int sAnimIndex = 0;
    /**
     * Index array of the current battery stage. It stays null until setAnimIndexByBatteryLevel
     * sees a known stage. setNextAnimIndex and setFaceDetectAnimIndex dereference it without a
     * check, so that call must come first.
     */
    private static int[] sCurAnimIndexArray = null;

    static {
        IS_5G_PRODUCT = !CoverCfg.isPorscheProduct() && CommonUtils.isLioTasNrProduct();
        TYPE_COUNT = CoverCfg.isPorscheProduct() || IS_5G_PRODUCT ? 12 : 11;
    }

    HwButton mApplyButton;
    protected RelativeLayout mContentView;
    protected SwitchPreference mShowDatePreference;
    protected HwTextView mStyleTitle;
    protected HwRecyclerView mRecyclerView;
    protected SwitchTimeStyleAdapter mRecycleViewAdpter;
    protected ViewGroup mChangeImgContainer;
    protected InfoChangeAnimationHelper mInfoChangeAnimHelper;
    protected PreViewSwitchTask mPreviewSwitchTask;
    protected SwitchTimeStyleAdapter.ThemePreview mPreviewHolder;
    protected View mLayoutRoot;
    /**
     * Style category taken from the intent extra Style_Category, defaulting to 5. It selects the
     * layout, title, data set, tips placement and tip rules.
     */
    protected int mStyleCategory = 5;
    /**
     * Name of the applied style. It is set only when updateInfoConfirmed finds that style among
     * this category's items and stays null otherwise.
     */
    protected String mConfirmedStyleName;
    /**
     * False from a switch change until the info-change animation view has been laid out again.
     * onResume resets it to true.
     */
    protected boolean mIsBaseViewSteady = true;

    private SwitchPreference mShowNotificationPreference;
    private InfoView mCurrentStyleView;
    private HwImageView mTipImageView;
    private ViewGroup mGlobalClickLayer;
    private HwImageView mConfirmImage;
    private HwImageView mCloseImage;
    private ViewGroup mPreview;
    private FrameLayout mRootLayout;
    private Timer mTimer;
    private List<AdapterItemInfo> mDatas;
    private AodSpecialStyleTipsController mAodSpecialStyleTipsController;
    private HwToolbar mToolbar;
    private View mBackgroundMask;
    /**
     * Shared by the confirm image and the apply button. Taps are ignored while ScreenUtil reports
     * screen state 1, which the log treats as screen off. Otherwise the listener serializes the
     * preview's extra settings, reports and records the selected item, and finishes. Only an item
     * that is selected and not yet confirmed goes through setMainChosenThemeInfo first.
     */
    View.OnClickListener mConfirmImageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ScreenUtil.getScreenState() == 1) {
                HnLog.w(TAG, "handleApplyTheme not effect as screen is off");
                return;
            }
            HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
            HnLog.i(TAG, "mConfirmImageOnClickListener getStyleName:" + hnThemeInfo.getStyleName()
                    + ", isShowDate:" + hnThemeInfo.isShowDate()
                    + "isShowBattery:" + hnThemeInfo.isShowBattery());
            // Runs before the null check below, so the preview's extras are written even when the
            // adapter has no selected item.
            serializeExtraInfo(hnThemeInfo, true);
            AdapterItemInfo adapterItemInfo = mRecycleViewAdpter.getSelectedAdapterItemInfo();
            if (adapterItemInfo == null) {
                return;
            }

            // big data report
            doBigDataReport(adapterItemInfo);

            // An already confirmed item needs no persisting, and an unselected item is not the
            // previewed style, so both cases just close the screen.
            if (adapterItemInfo.getIsConfirmed() || !adapterItemInfo.getIsSelected()) {
                finish();
                return;
            }
            setMainChosenThemeInfo(adapterItemInfo);
            // Redraws every list item so the confirmed marks set above are shown before the
            // activity closes.
            mRecycleViewAdpter.notifyDataSetChanged();
            finish();
        }
    };

    View.OnClickListener mCloseImageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Anchors the tips bubble to the tapped icon, shows it, and records that it was shown.
     */
    View.OnClickListener mTipsImageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mAodSpecialStyleTipsController.setBubbleAnchorView(
                    view);
            mAodSpecialStyleTipsController.toShowPupupWindow();
            mAodSpecialStyleTipsController.setShowPopRecord(
                    true);
        }
    };

    /**
     * Makes an accessibility click toggle the tips popup instead of performing a normal click. A
     * showing popup is dismissed and its shown record cleared; otherwise the popup is anchored to
     * the host view and shown. Every other action falls through to the default handling, and a
     * null host is rejected.
     */
    View.AccessibilityDelegate mAccessibilityListener = new View.AccessibilityDelegate() {
        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (host == null) {
                return false;
            }
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                if (mAodSpecialStyleTipsController.getPopShowing()) {
                    mAodSpecialStyleTipsController.setClickDismiss(true);
                    mAodSpecialStyleTipsController.setShowPopRecord(false);
                    mAodSpecialStyleTipsController.dismissPopupWindow();
                } else {
                    mAodSpecialStyleTipsController.setClickDismiss(false);
                    mAodSpecialStyleTipsController.setShowPopRecord(true);
                    mAodSpecialStyleTipsController.setBubbleAnchorView(
                            host);
                    mAodSpecialStyleTipsController.toShowPupupWindow();
                }
                return true;
            }
            return super.performAccessibilityAction(host, action, args);
        }
    };

    /**
     * Style to preselect, taken from the intent extra style_name. reDirectAdapterItemInfo falls
     * back to the first item when no item has this name.
     */
    private String mStyleName = "personalityPictureClock";

    /**
     * Theme of the current preview. The seconds-tick handler, the full-screen tips logic and the
     * analog-clock animation all read it.
     */
    private HnThemeInfo mThemeInfo;

    /**
     * Dual-clock setting captured in onCreate. onResume recreates the activity when the setting
     * has changed since then.
     */
    private boolean mIsDualClock = false;

    private FrameAnimation.IAnimationListener mAnimationListener = new FrameAnimationListener();

    /**
     * True while the content panel is hidden. contentViewFadingAnim sets it as soon as a fade
     * starts, not when the fade ends.
     */
    private boolean mIsFullScreenState = false;

    /**
     * Count of running fades for each view. A fade-out hides its view only when the count falls
     * back to zero, so a fade-in started before the fade-out ends leaves the view visible.
     * Example: hide starts (1), show starts (2), hide ends (1, view kept), show ends (0).
     */
    private int mToolBarRunningAnimCount = 0;
    private int mTipsImageViewRunningAnimCount = 0;
    private int mContentRunningAnimCount = 0;
    private View mCustomActionBar;
    private HwImageView mPorscheLogo;
    private HwTextView mTipView;

    /**
     * Created with the no-argument constructor during construction on the main thread, so messages
     * sent from the Timer thread are handled there. Message 1 arrives once per second when the
     * theme shows seconds and redraws the preview with mThemeInfo. Other messages only reach the
     * default handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                BitmapTransManager.updateViews(getApplicationContext(),
                        mPreview, mThemeInfo, false,
                        false, false);
            }
            super.handleMessage(message);
        }
    };

    /**
     * Handles the date switch. A non-Boolean value is rejected by returning false, which keeps the
     * switch unchanged. Otherwise the preview theme's show-date flag follows the switch, and its
     * extra record is created on first use. The preview, the selected list item and the subclass
     * hook are then refreshed, and returning true lets the preference store the new value.
     */
    private Preference.OnPreferenceChangeListener
            mOnDatePreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object object) {
                    if (!(object instanceof Boolean)) {
                        return false;
                    }
                    mIsBaseViewSteady = false;
                    boolean checkValue = (boolean) object;

                    HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
                    String styleName = hnThemeInfo.getStyleName();
                    HnLog.i(TAG, "mOnDatePreferenceChangeListener: styleName:"
                            + styleName + " " + checkValue);
                    ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
                    if (themeInfoExtra == null) {
                        themeInfoExtra = new ThemeInfoExtra(hnThemeInfo);
                        hnThemeInfo.setInfoExtra(themeInfoExtra);
                    }
                    themeInfoExtra.setStyleName(styleName);
                    if (checkValue) {
                        hnThemeInfo.setShowDate(true);
                    } else {
                        hnThemeInfo.setShowDate(false);
                    }
                    // The two named styles skip the info-change animation, so mIsBaseViewSteady
                    // stays false for them until onResume.
                    if (!"chinaFishClock".equals(hnThemeInfo.getStyleName())
                            && !"chinaButterflyClock".equals(hnThemeInfo.getStyleName())) {
                        startInfoChangeAnimation(hnThemeInfo, true);
                    }
                    // The preview is redrawn directly here whether or not the animation ran.
                    BitmapTransManager.updateViews(SwitchTimeStyleActivity.this,
                            mPreviewHolder.getView(), hnThemeInfo, false,
                            false, false);
                    notifyListItemRefresh("notify_pref_changed");
                    onDateOrNotificationChanged();
                    return true;
                }
            };
    /**
     * Follows the same flow as the date switch, but drives the show-battery flag. It passes false
     * to startInfoChangeAnimation to mark a battery or notification change.
     */
    private Preference.OnPreferenceChangeListener
            mOnNotificationPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object object) {
                    if (!(object instanceof Boolean)) {
                        return false;
                    }
                    mIsBaseViewSteady = false;
                    boolean checkValue = (boolean) object;

                    HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
                    String styleName = hnThemeInfo.getStyleName();
                    HnLog.i(TAG, "mOnNotificationPreferenceChangeListener: styleName:"
                            + styleName + " " + checkValue);
                    ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
                    if (themeInfoExtra == null) {
                        themeInfoExtra = new ThemeInfoExtra(hnThemeInfo);
                        hnThemeInfo.setInfoExtra(themeInfoExtra);
                    }
                    themeInfoExtra.setStyleName(styleName);
                    if (checkValue) {
                        hnThemeInfo.setShowBattery(true);
                    } else {
                        hnThemeInfo.setShowBattery(false);
                    }
                    if (!"chinaFishClock".equals(hnThemeInfo.getStyleName())
                            && !"chinaButterflyClock".equals(
                            hnThemeInfo.getStyleName())) {
                        startInfoChangeAnimation(hnThemeInfo, false);
                    }
                    BitmapTransManager.updateViews(SwitchTimeStyleActivity.this,
                            mPreviewHolder.getView(), hnThemeInfo, false,
                            false, false);
                    notifyListItemRefresh("notify_pref_changed");
                    onDateOrNotificationChanged();
                    return true;
                }
            };

    /**
     * Time, charging and weather changes all rebuild the preview and refresh the list through
     * onDataChanged. The callback is registered in onResume and removed in onDestroy.
     */
    private ThemeDataMonitor.Callback mCallback = new ThemeDataMonitor.Callback() {
        @Override
        public void onTimeChange() {
            onDataChanged();
        }

        @Override
        public void onChargeChanged() {
            onDataChanged();
        }

        @Override
        public void onWeatherInfoChange(LocationInfo locationInfo) {
            onDataChanged();
        }
    };

    /**
     * The function of setting the width of the control, such as recyclerview
     */
    public void setUpViewColumnsWidth(View view, int numColumns) {
        // On foldable full screens and tablets the view spans numColumns grid columns, as computed
        // by DisplayUtil; vertical inward-folding devices are excluded. On other devices it fills
        // its parent. The view must already have layout params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!ScreenParaUtils.isVerticalInwardFoldDevice()
                && (ScreenParaUtils.isFoldableFullScreen() || CoverCfg.isTablet())) {
            params.width = DisplayUtil.getColumnWidth(this, numColumns);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(params);
    }

    /**
     * Sends event 210 with the old style (sItemStyleName), the new style, and the two flags as 1
     * or 0. Example: switching from digitclock to a style with the date shown and the battery
     * hidden sends OldStyleType digitclock, ShowDate 1, ShowBattery 0. Items without a theme send
     * and store nothing.
     */
    private void doBigDataReport(AdapterItemInfo adapterItemInfo) {
        if (adapterItemInfo.getHnThemeInfo() != null) {
            String newStyleName = adapterItemInfo.getHnThemeInfo().getStyleName();
            AodPreferenceManager.setAodNameToSharedAndDB(
                    getContentResolver(), getApplicationContext(), newStyleName);
            boolean isDateShow =
                    adapterItemInfo.getHnThemeInfo().isShowDate();
            boolean isBatteryShow =
                    adapterItemInfo.getHnThemeInfo().isShowBattery();
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("OldStyleType", sItemStyleName);
            params.put("NewStyleType", newStyleName);
            if (isDateShow) {
                params.put("ShowDate", "1");
            } else {
                params.put("ShowDate", "0");
            }
            if (isBatteryShow) {
                params.put("ShowBattery", "1");
            } else {
                params.put("ShowBattery", "0");
            }
            BigDataReporter.report(getApplicationContext(),
                    210, params);
        }
    }

    /**
     * Marks the given item as confirmed and every other item as unconfirmed, persisting the given
     * one through setChosenThemeInfo. The theme lock from AodThemeManager is requested, but the
     * loop runs even when the lock is not granted. The finally block releases the lock only when
     * it was granted, including when the loop throws.
     */
    private void setMainChosenThemeInfo(AdapterItemInfo adapterItemInfo) {
        AodThemeManager themeManager = AodThemeManager.getInstance(this);
        HnLog.e(TAG, "handleApplyTheme try to get theme lock...");
        boolean get = themeManager.lockRes();
        HnLog.w(TAG, "handleApplyTheme get theme lock:\t" + get);
        try {
            List<AdapterItemInfo> datas = mRecycleViewAdpter.getItemInfoList();
            for (AdapterItemInfo itemInfo : datas) {
                if (itemInfo.equals(adapterItemInfo)) {
                    itemInfo.setIsConfirmed(true);
                    setChosenThemeInfo(itemInfo, adapterItemInfo);
                } else {
                    itemInfo.setIsConfirmed(false);
                }
            }
        } finally {
            if (get) {
                HnLog.e(TAG, "handleApplyTheme theme lock released");
                themeManager.releaseRes();
            }
        }
    }

    /**
     * Plays the overlay animation for a date or battery switch change. Preparation repeats on
     * every call, but the mask, overlay and style name are set only when no animation is already
     * running, so a second toggle during an animation reuses its overlay. The style name passed
     * here is mStyleName from the intent. The animation type comes from which switch changed and
     * from both current flags; when the helper has no view for that type, nothing starts.
     */
    protected void startInfoChangeAnimation(HnThemeInfo hnThemeInfo, boolean isDateChange) {
        if (hnThemeInfo == null) {
            HnLog.i(TAG, "startInfoChangeAnimation hnThemeInfo is null");
            return;
        }
        InfoChangeAnimationHelper.AnimationType animationType;
        mInfoChangeAnimHelper.startPrepareAnimation();
        if (!mInfoChangeAnimHelper.isAnimating()) {
            mInfoChangeAnimHelper.updateAnimMask(mToolbar, mContentView);
            mInfoChangeAnimHelper.prepareOverlay(true);
            mInfoChangeAnimHelper.setStyleName(mStyleName);
        }
        animationType = InfoChangeAnimationHelper.getAnimationType(
                isDateChange, hnThemeInfo.isShowDate(), hnThemeInfo.isShowBattery());
        View animationView = mInfoChangeAnimHelper.getMainAnimationView(animationType);
        if (animationView == null) {
            return;
        }
        // The start waits for the next layout pass of the animation view, so it runs against
        // laid-out sizes. The listener removes itself so that it fires only once.
        animationView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // wait for layout before starting the animation
                        mIsBaseViewSteady = true;
                        mInfoChangeAnimHelper.startAnimation(hnThemeInfo.getStyleName());
                        animationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Finds one list position for the action and refreshes it with the action as payload, so the
     * adapter can rebind only part of the item. notify_pref_changed targets the selected item, and
     * notify_user_custom_bg targets the first personalityPictureClock item. Any other action, or
     * no match, leaves the position at -1 and only logs.
     */
    protected void notifyListItemRefresh(String action) {
        List<AdapterItemInfo> datas = mRecycleViewAdpter.getItemInfoList();
        int position = -1;
        if ("notify_pref_changed".equals(action)) {
            position = datas.indexOf(mRecycleViewAdpter.getSelectedAdapterItemInfo());
        }
        if ("notify_user_custom_bg".equals(action)) {
            for (AdapterItemInfo adapterItemInfo : datas) {
                if (!"personalityPictureClock".equals(
                        adapterItemInfo.getHnThemeInfo().getStyleName())) {
                    continue;
                }
                position = datas.indexOf(adapterItemInfo);
                break;
            }
        }
        if (position < 0) {
            HnLog.i(TAG, "notifyListItemRefresh invalid index " + position);
            return;
        }
        mRecycleViewAdpter.notifyItemChanged(position, action);
    }

    /**
     * Variant for art_style_notify_user_custom_bg that refreshes the first item whose style name
     * equals the given theme's. Other actions, a null theme or no match refresh nothing.
     */
    protected void notifyListItemRefresh(String action, HnThemeInfo hnThemeInfo) {
        if (hnThemeInfo == null) {
            return;
        }
        List<AdapterItemInfo> datas = mRecycleViewAdpter.getItemInfoList();
        int position = -1;
        String styleName = hnThemeInfo.getStyleName();

        if ("art_style_notify_user_custom_bg".equals(action)) {
            for (AdapterItemInfo adapterItemInfo : datas) {
                HnThemeInfo hnThemeInfo1 = adapterItemInfo.getHnThemeInfo();
                HnLog.i(TAG, "notifyListItemRefresh hnThemeInfo.getStyleName() "
                        + hnThemeInfo.getStyleName());
                if (styleName.equals(hnThemeInfo1.getStyleName())) {
                    position = datas.indexOf(adapterItemInfo);
                    break;
                }
            }
        }
        if (position < 0) {
            HnLog.i(TAG, "notifyListItemRefresh two param invalid index " + position);
            return;
        }
        mRecycleViewAdpter.notifyItemChanged(position, action);
    }

    /**
     * Persists the chosen theme only when its name differs from sItemStyleName. Confirming the
     * style that was already applied therefore writes nothing, and neither does a null
     * sItemStyleName. The caller passes two equal items: the name is read from the first and the
     * written theme from the second.
     */
    private void setChosenThemeInfo(AdapterItemInfo itemInfo, AdapterItemInfo adapterItemInfo) {
        if (itemInfo == null || adapterItemInfo == null || itemInfo.getHnThemeInfo() == null) {
            return;
        }
        String newStyleName = itemInfo.getHnThemeInfo().getStyleName();
        if (sItemStyleName != null && !sItemStyleName.equals(newStyleName)) {
            ThemeParserUtils.setChosenThemeInfo(adapterItemInfo.getHnThemeInfo());
            AodPreferenceManager.getInstance(SwitchTimeStyleActivity.this)
                    .setSharePreferences(adapterItemInfo.getHnThemeInfo(), SwitchTimeStyleActivity.this, false);
            BitmapUtils.setSettingsEntryImage(SwitchTimeStyleActivity.this, adapterItemInfo.getHnThemeInfo());
        }
    }

    /**
     * After a size or orientation change, recomputes the content width for six grid columns and
     * refreshes the dual-clock preview and its size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HnLog.i(TAG, "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
        setUpViewColumnsWidth(mContentView, GRID_NUM.GRID_NUM_SIX);
        updatePreview();
        UiUtils.updateDualClockSize(this, mPreview, mThemeInfo);
    }

    /**
     * The order of steps matters. The tips controller must exist before setupViews uses it, and
     * the extras must be read before getLayoutResId picks the layout by category. The preference
     * XML must be loaded before initPreference looks up its switches. setupViews may finish the
     * activity when the category has no items, and the remaining steps are then skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAodSpecialStyleTipsController = new AodSpecialStyleTipsController(this);
        mIsDualClock = LocationManager.getInstance(this).isDualClock();
        initSideMode();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mStyleCategory = bundle.getInt("Style_Category", 5);
                mStyleName = bundle.getString("style_name", "personalityPictureClock");
            }
        }
        // Runs before setContentView, so the toolbar and the preview theme are still null. Only
        // the window flags and padding for normal mode take effect.
        initWindowFlags(false);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.switch_time_style_background));
        setContentView(getLayoutResId());
        addPreferencesFromResource(R.xml.switch_time_style_fragment);
        setupViews();
        if (isFinishing()) {
            return;
        }
        updateChosenStyleName();
        initActionBar();
        if (getWindow().getDecorView() instanceof ViewGroup) {
            // The info-change overlays are built on the decor view. If the decor view is not a
            // ViewGroup, the helper stays null.
            mInfoChangeAnimHelper = new InfoChangeAnimationHelper((ViewGroup) getWindow().getDecorView());
        }
        setUpViewColumnsWidth(mContentView, GRID_NUM.GRID_NUM_SIX);
    }

    /**
     * Uses the layout's toolbar as the action bar, titled by category, and its navigation icon
     * acts like the back key. Layouts without a toolbar leave mToolbar null, and the full-screen
     * fades then skip it.
     */
    private void initActionBar() {
        mToolbar = findViewById(R.id.hw_toolbar);
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle(getTitleByCategory(mStyleCategory));
        mToolbar.setNavigationIcon(R.drawable.icsvg_public_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setActionBar(mToolbar);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * With mPreview null, the next updateWithoutAnim creates a fresh preview view instead of
     * reusing the current one.
     */
    protected void setPreViewToNull() {
        mPreview = null;
    }

    /**
     * Reads the currently applied theme into sItemStyleName once per creation.
     */
    private void updateChosenStyleName() {
        HnThemeInfo chosenHnThemeInfo = ThemeParserUtils.getChosenThemeInfo(this);
        sItemStyleName = chosenHnThemeInfo.getStyleName();
    }

    /**
     * Every touch-down first dismisses the tips popup if it is showing and records that a click
     * closed it. The event is then dispatched normally, so the touch still reaches the views. A
     * null event is swallowed and returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            HnLog.i(TAG, "dispatchTouchEvent ev = null! return false!");
            return false;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // click anywhere else other than the popup page and dismiss it
            if (mAodSpecialStyleTipsController.getPopShowing()) {
                mAodSpecialStyleTipsController.setClickDismiss(true);
                mAodSpecialStyleTipsController.dismissPopupWindow();
            } else {
                mAodSpecialStyleTipsController.setClickDismiss(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The DisplayUtil side modes are applied only when the screen is not in landscape.
     */
    private void initSideMode() {
        if (DisplayUtil.isLandScreen(this)) {
            return;
        }
        DisplayUtil.setActionSideMode(this);
        DisplayUtil.setDisplaySideMode(this);
    }

    /**
     * Switches between the full-screen preview (isHide true) and normal mode. Hiding takes one of
     * three paths: a foldable-product path that lays out under the status bar but keeps it, a
     * notch path with sticky immersive mode hiding both bars, or a default path that sets
     * FLAG_FULLSCREEN and pads the decor view by the status bar height. Every path then makes the
     * status bar transparent and fades out the toolbar, plus the tips icon for styles that show
     * it. Showing restores the layout flags, clears FLAG_FULLSCREEN and fades them back in.
     */
    private void initWindowFlags(boolean isHide) {
        if (isHide) {
            if (CommonUtils.isTetProduct() && ScreenParaUtils.isFullFoldableScreen()) {
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // Without the notch property, the top padding is reset to 0 so the content
                    // starts at the top of the window.
                    if (!UiUtils.IS_NOTCH_PROP) {
                        decorView.setPadding(decorView.getPaddingLeft(), 0,
                                decorView.getPaddingRight(), decorView.getPaddingBottom());
                    }
                }
                WindowManager.LayoutParams siliconLayoutParams = getWindow().getAttributes();
                siliconLayoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // FLAG_FULLSCREEN is cleared on this path, so the status bar stays visible while
                // the app draws under it.
                siliconLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                siliconLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                getWindow().setAttributes(siliconLayoutParams);
            } else if (UiUtils.IS_NOTCH_PROP) {
                // immersive full screen that also hides the navigation bar
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                WindowManager.LayoutParams notchLayoutParams = getWindow().getAttributes();
                notchLayoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                notchLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                getWindow().setAttributes(notchLayoutParams);
            } else {
                View decorView = getWindow().getDecorView();
                if (decorView != null && !UiUtils.IS_NOTCH_PROP) {
                    decorView.setPadding(decorView.getPaddingLeft(),
                            ScreenUtil.getStatusBarHeight(this), decorView.getPaddingRight(),
                            decorView.getPaddingBottom());
                }
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                getWindow().setAttributes(layoutParams);
            }
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            hideActionBar();
            if (isShowTipsImageView(mThemeInfo)) {
                hideTipsImageView();
            }
        } else {
            // leave full screen and show the bars again
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                if (!UiUtils.IS_NOTCH_PROP) {
                    decorView.setPadding(decorView.getPaddingLeft(), 0,
                            decorView.getPaddingRight(), decorView.getPaddingBottom());
                }
            }
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            getWindow().setAttributes(layoutParams);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            showActionBar();
            // During the first call from onCreate, mThemeInfo is still null, so the tips icon is
            // left untouched.
            if (isShowTipsImageView(mThemeInfo)) {
                showTipsImageView();
            }
        }
    }

    /**
     * Re-enables and shows the tips icon, fading alpha from its current value to 1 so an
     * interrupted fade-out continues smoothly. The shared counter lets a concurrent fade-out leave
     * the icon visible.
     */
    private void showTipsImageView() {
        if (mTipImageView == null) {
            return;
        }
        mTipImageView.setEnabled(true);
        mTipImageView.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mTipImageView, PROPERTY_ALPHA,
                mTipImageView.getAlpha(),
                1f);
        fadeIn.setDuration(FULLSCREEN_ANIM_DURATION);
        fadeIn.setInterpolator(new FastOutSlowInInterpolator());
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTipsImageViewRunningAnimCount++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTipsImageViewRunningAnimCount--;
            }
        });
        fadeIn.start();
    }

    /**
     * Disables the icon at once so taps are ignored during the fade. Alpha then fades to 0, and
     * the icon is hidden only when no other tips-icon fade is still counted as running.
     */
    private void hideTipsImageView() {
        if (mTipImageView == null) {
            return;
        }
        mTipImageView.setEnabled(false);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mTipImageView, PROPERTY_ALPHA,
                mTipImageView.getAlpha(), 0f);
        fadeOut.setDuration(FULLSCREEN_ANIM_DURATION);
        fadeOut.setInterpolator(new FastOutSlowInInterpolator());
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTipsImageViewRunningAnimCount++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTipsImageViewRunningAnimCount--;
                if (mTipsImageViewRunningAnimCount == 0) {
                    mTipImageView.setVisibility(View.INVISIBLE);
                }
            }
        });
        fadeOut.start();
    }

    /**
     * Toolbar counterpart of hideTipsImageView. INVISIBLE keeps the toolbar's space in the layout.
     */
    private void hideActionBar() {
        if (mToolbar == null) {
            return;
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mToolbar, PROPERTY_ALPHA, mToolbar.getAlpha(),
                0f);
        fadeOut.setDuration(FULLSCREEN_ANIM_DURATION);
        fadeOut.setInterpolator(new FastOutSlowInInterpolator());
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mToolBarRunningAnimCount++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mToolBarRunningAnimCount--;
                if (mToolBarRunningAnimCount == 0) {
                    mToolbar.setVisibility(View.INVISIBLE);
                }
            }
        });
        fadeOut.start();
    }

    /**
     * Makes the toolbar visible before fading it in, because a finished fade-out left it
     * INVISIBLE.
     */
    private void showActionBar() {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mToolbar, PROPERTY_ALPHA, mToolbar.getAlpha(),
                1f);
        fadeIn.setDuration(FULLSCREEN_ANIM_DURATION);
        fadeIn.setInterpolator(new FastOutSlowInInterpolator());
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mToolBarRunningAnimCount++;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mToolBarRunningAnimCount--;
            }
        });
        fadeIn.start();
    }

    /**
     * Builds the initial screen. The adapter must exist before initAdapter hands it data, and the
     * preferences must be bound before updateSwitchPreferenceState runs. An empty category makes
     * reDirectAdapterItemInfo return null and closes the activity. The selected theme's flags are
     * reloaded through UiUtils before the preview is built. The preview goes in at index 0 of
     * mRootLayout so it is drawn beneath the other children, and taps on mRootLayout toggle full
     * screen.
     */
    private void setupViews() {
        WeatherClockHelper.setContext(this);
        LocationInfo cityInfo = LocationManager.getInstance(
                this).getLocationInfo();
        mRecycleViewAdpter = new SwitchTimeStyleAdapter(this);
        initAdapter(cityInfo);
        initPreference();
        AdapterItemInfo selectedInfo = reDirectAdapterItemInfo();
        if (selectedInfo == null) {
            HnLog.i(TAG,
                    "reDirectAdapterItemInfo return maybe is null");
            finish();
            return;
        }
        HnThemeInfo tempThemeInfo = selectedInfo.getHnThemeInfo();
        mThemeInfo = tempThemeInfo;
        tempThemeInfo.setShowDate(
                UiUtils.isShowDateAndTime(tempThemeInfo));
        tempThemeInfo.setShowBattery(
                UiUtils.isShowBatteryAndNotification(tempThemeInfo));
        initRootLayout();
        mContentView = findViewById(R.id.content);
        mChangeImgContainer = findViewById(R.id.change_img_container);
        mStyleTitle = findViewById(R.id.introduction_text);
        if (mChangeImgContainer != null) {
            mChangeImgContainer.setVisibility(View.GONE);
        }
        mPreview = UiUtils.createThemeView(
                this,
                mRootLayout,
                false,
                tempThemeInfo,
                false,
                false,
                true,
                false);
        BitmapTransManager.updateViews(
                this, this.mPreview, tempThemeInfo, false,
                true, true);
        UiUtils.updateDualClockSize(this, mPreview, tempThemeInfo);
        mRootLayout.addView(mPreview, 0);
        mPreviewHolder = new SwitchTimeStyleAdapter.ThemePreview(mPreview, tempThemeInfo);
        mRootLayout.setOnClickListener(this);
        initViews(selectedInfo);
        updateInfoConfirmed();
        updateBackgroundMaskView(tempThemeInfo.getType());
        updateSwitchPreferenceState(tempThemeInfo);
        updateTipsImageView(tempThemeInfo);
        // Each preview gets a fresh Timer. When the theme shows seconds, a tick is posted at once
        // and then every 1000 ms to mHandler, which redraws on the main thread.
        updateTimer();
        if (tempThemeInfo.getShowSecond()) {
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 0, 1000);
        }
        // Must run only once per view setup, because it adds the safe insets to the current
        // margins and a second call would add them again.
        setViewSides();
    }

    /**
     * On devices without the notch property, the root view fits system windows, and
     * switch_layout's top margin is reduced by the status bar height to offset that. Example: a
     * top margin of 0 with an 80 px status bar becomes -80 px. On notch devices mLayoutRoot stays
     * null and the margins are unchanged.
     */
    private void initRootLayout() {
        if (!UiUtils.IS_NOTCH_PROP) {
            mLayoutRoot = (View) findViewById(R.id.ll_root);
            if (mLayoutRoot != null) {
                mLayoutRoot.setFitsSystemWindows(true);
            }
        }
        mRootLayout = findViewById(R.id.switch_layout);
        if (mLayoutRoot != null && mRootLayout != null) {
            ViewGroup.LayoutParams rootLayoutParams = mRootLayout.getLayoutParams();
            if (rootLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginRootLayoutParams = (ViewGroup.MarginLayoutParams) rootLayoutParams;
                marginRootLayoutParams.setMargins(marginRootLayoutParams.leftMargin,
                        marginRootLayoutParams.topMargin - UiUtils.getStatusBarHeight(),
                        marginRootLayoutParams.rightMargin,
                        marginRootLayoutParams.bottomMargin);
                mRootLayout.setLayoutParams(marginRootLayoutParams);
            }
        }
    }

    /**
     * Refreshes the tips for a theme in three steps: dismiss any open popup, then load the theme's
     * tips text, then show or hide the icon. When shown, the bubble pops after the next layout so
     * it anchors to a laid-out icon. When hidden, INVISIBLE keeps the icon's space.
     */
    private void updateTipsImageView(HnThemeInfo hnThemeInfo) {
        if (hnThemeInfo == null || mTipImageView == null) {
            return;
        }
        mAodSpecialStyleTipsController.dismissPopupWindow(); // step1: dismiss
        mAodSpecialStyleTipsController.setShowTipsTitle(hnThemeInfo); // step2:load tips content
        if (isShowTipsImageView(hnThemeInfo)) {
            mTipImageView.setVisibility(View.VISIBLE);
            mAodSpecialStyleTipsController.setClickDismiss(false);
            // step3
            mTipImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // wait for layout before showing the popup window
                    mAodSpecialStyleTipsController.showPupupWindow();
                    mTipImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            mTipImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Category 1 shows the tips icon for every style; other categories show it only for the four
     * named styles. A null theme never shows it.
     */
    private boolean isShowTipsImageView(HnThemeInfo tempThemeInfo) {
        if (tempThemeInfo == null) {
            return false;
        }
        if (mStyleCategory == 1) {
            return true;
        }
        return TextUtils.equals("colorDigitalClock", tempThemeInfo.getStyleName())
                || TextUtils.equals("moonlightForestClock", tempThemeInfo.getStyleName())
                || TextUtils.equals("dynamicSignature", tempThemeInfo.getStyleName())
                || TextUtils.equals("bearOnIceClock", tempThemeInfo.getStyleName());
    }

    /**
     * Shifts the title by the left safe inset, and the apply container by the left and right
     * insets. The standard pixel values are converted with MultiDpiUtil and added to the existing
     * margins.
     */
    private void setViewSides() {
        Rect insets = DisplayUtil.getDisplaySafeInsets();
        if (mStyleTitle != null) {
            ViewGroup.LayoutParams params = mStyleTitle.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
                rlParams.setMarginStart(rlParams.getMarginStart()
                        + MultiDpiUtil.productStandardPxToActualPx(this, insets.left));
                mStyleTitle.setLayoutParams(rlParams);
            }
        }
        View view = findViewById(R.id.apply_style_container);
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
                rlParams.setMarginStart(rlParams.getMarginStart()
                        + MultiDpiUtil.productStandardPxToActualPx(this, insets.left));
                rlParams.setMarginEnd(rlParams.getMarginEnd()
                        + MultiDpiUtil.productStandardPxToActualPx(this, insets.right));
                view.setLayoutParams(rlParams);
            }
        }
    }


    /**
     * Binds the list, buttons and click layers. The list scrolls horizontally with stable ids and
     * no overscroll. The adapter is attached in a posted task that runs after the current
     * main-loop message, and the list is then scrolled to the selection. The confirm image and the
     * apply button share one listener, but when the disabled_change_style preference is true the
     * apply button goes to ThemeParserUtils.disabledChangeStyle instead. The global click layer
     * toggles full screen, like the preview does.
     */
    private void initViews(AdapterItemInfo selectedInfo) {
        mTipView = findViewById(R.id.tip_tv);
        mPorscheLogo = findViewById(R.id.porsche_logo);
        mRecyclerView = findViewById(R.id.style_list);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecycleViewAdpter.setHasStableIds(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.post(() -> {
            mRecyclerView.setAdapter(mRecycleViewAdpter);
            // scroll select to first
            scrollSelectToFirst(selectedInfo, layoutManager);
        });
        mConfirmImage = findViewById(R.id.confirm_time_style_image);
        mCloseImage = findViewById(R.id.close_time_style_image);
        if (mConfirmImage != null) {
            mConfirmImage.setOnClickListener(mConfirmImageOnClickListener);
        }
        if (mCloseImage != null) {
            mCloseImage.setOnClickListener(mCloseImageOnClickListener);
        }
        mApplyButton = findViewById(R.id.apply_style);
        Context context = getApplicationContext();
        boolean disabledChangeStyle = AodPreferenceManager.getBooleanPreferences(
                context, "com.hihonor.aod.ecota", "disabled_change_style",
                false);
        if (mApplyButton != null) {
            if (disabledChangeStyle) {
                ThemeParserUtils.disabledChangeStyle(context, mApplyButton);
            } else {
                mApplyButton.setOnClickListener(mConfirmImageOnClickListener);
            }
        }

        mGlobalClickLayer = findViewById(R.id.global_click_layer);
        if (mGlobalClickLayer != null) {
            mGlobalClickLayer.setOnClickListener(this);
        }
        initTipsImageView();
    }

    /**
     * Places the tips icon beside the action bar according to category. Each placement adds 4 dp
     * plus the right safe inset to the end margin and sets the height to the action bar height.
     * Categories 1 and 3 to 5 also push the icon and the custom action bar down by the status bar
     * height. That height is zeroed when mLayoutRoot exists, because that root already fits system
     * windows. Category 2 keeps its top margin, and other categories stay as laid out.
     */
    private void initTipsImageView() {
        mTipImageView = findViewById(R.id.aod_special_style_tips);
        if (mTipImageView == null) {
            return;
        }
        mCustomActionBar = findViewById(R.id.aod_custom_actionbar);
        mTipImageView.setAccessibilityDelegate(mAccessibilityListener);
        mTipImageView.setOnClickListener(mTipsImageOnClickListener);
        ViewGroup.LayoutParams params = mTipImageView.getLayoutParams();
        ViewGroup.LayoutParams actionBarLayoutParams = null;
        if (mCustomActionBar != null) {
            actionBarLayoutParams = mCustomActionBar.getLayoutParams();
        }
        int statusHeight = UiUtils.getStatusBarHeight(this);
        int actionBarHeight = UiUtils.getActionBarHeight(this);
        int margin = MultiDpiUtil.dp2Px(OFF_SET_X);
        Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
        switch (mStyleCategory) {
            case 1:
                if (params instanceof FrameLayout.LayoutParams) {
                    if (!UiUtils.IS_NOTCH_PROP && mLayoutRoot != null) {
                        statusHeight = 0;
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                    layoutParams.setMarginEnd(layoutParams.getMarginEnd() + margin
                            + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.right));
                    layoutParams.setMargins(0, statusHeight, 0, 0);
                    layoutParams.height = actionBarHeight;
                    mTipImageView.setLayoutParams(layoutParams);
                    if (actionBarLayoutParams instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams actionBarParams =
                                (FrameLayout.LayoutParams) actionBarLayoutParams;
                        actionBarParams.setMargins(0, statusHeight, 0, 0);
                        mCustomActionBar.setLayoutParams(actionBarParams);
                    }
                }
                break;
            case 2:
                if (params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
                    layoutParams.setMarginEnd(layoutParams.getMarginEnd() + margin
                            + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.right));
                    layoutParams.height = actionBarHeight;
                    mTipImageView.setLayoutParams(layoutParams);
                }
                break;
            case 3:
            case 4:
            case 5:
                if (params instanceof RelativeLayout.LayoutParams) {
                    if (!UiUtils.IS_NOTCH_PROP && mLayoutRoot != null) {
                        statusHeight = 0;
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    layoutParams.setMarginEnd(layoutParams.getMarginEnd() + margin
                            + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.right));
                    layoutParams.setMargins(0, statusHeight, 0, 0);
                    layoutParams.height = actionBarHeight;
                    mTipImageView.setLayoutParams(layoutParams);
                    if (actionBarLayoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams actionBarParams =
                                (RelativeLayout.LayoutParams) actionBarLayoutParams;
                        actionBarParams.setMargins(0, statusHeight, 0, 0);
                        mCustomActionBar.setLayoutParams(actionBarParams);
                    }
                }
                break;
            default:
                HnLog.d(TAG,
                        "no thing");
                break;
        }
    }

    /**
     * Scrolls the selection into view, then offsets it from the start of the list by three item
     * widths plus margins. Example: a 100 px item with a 10 px margin gives an offset of 330 px.
     * selectedInfo comes from mDatas, so its index is found.
     */
    private void scrollSelectToFirst(AdapterItemInfo adapterItemInfo, LinearLayoutManager layoutManager) {
        if (mDatas == null || mRecyclerView == null) {
            return;
        }
        int selectIndex = mDatas.indexOf(adapterItemInfo);
        mRecyclerView.scrollToPosition(selectIndex);
        layoutManager.scrollToPositionWithOffset(selectIndex, (getResources().getDimensionPixelSize(R.dimen.rv_item_width)
                + getResources().getDimensionPixelSize(R.dimen.rv_item_margin)) * VISIBLE_ITEMS);
    }

    /**
     * Acts only when CommonUtils.isTnyProduct() holds. DEFAULT_STYLE gets the style explanation.
     * Other types get the background tip when isTipViewShown allows it, and the tip is hidden
     * otherwise.
     */
    private void updateTipView(int type) {
        if (mTipView == null) {
            return;
        }

        if (!CommonUtils.isTnyProduct()) {
            return;
        }

        if (type == DEFAULT_STYLE) {
            mTipView.setVisibility(View.VISIBLE);
            mTipView.setText(R.string.style_explain);
        } else {
            if (isTipViewShown(type)) {
                mTipView.setVisibility(View.VISIBLE);
                mTipView.setText(R.string.digital_bg_style_tip);
            } else {
                mTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks every item whose style name equals the applied theme's as confirmed, and every other
     * item as unconfirmed.
     */
    private void updateInfoConfirmed() {
        List<AdapterItemInfo> datas = mRecycleViewAdpter.getItemInfoList();
        HnThemeInfo chosenHnThemeInfo = ThemeParserUtils.getChosenThemeInfo(this);
        String styleNameConfirmed = chosenHnThemeInfo.getStyleName();
        for (AdapterItemInfo aInfo : datas) {
            HnThemeInfo hnThemeInfo = aInfo.getHnThemeInfo();
            String styleName = hnThemeInfo.getStyleName();
            if (styleNameConfirmed.equals(styleName)) {
                aInfo.setIsConfirmed(true);
                mConfirmedStyleName = styleNameConfirmed;
            } else {
                aInfo.setIsConfirmed(false);
            }
        }
    }

    /**
     * Loads the items for mStyleCategory from the DataManager singleton and hands them to the
     * adapter.
     */
    private void initAdapter(LocationInfo weatherCity) {
        DataManager dataManager = DataManager.getInstance(this);
        mDatas = dataManager.getDatasByCategory(mStyleCategory);
        checkDataValidaty();
        mRecycleViewAdpter.setData(mDatas);
    }

    /**
     * An empty result triggers one re-initialisation of DataManager and a second lookup. If that
     * is also empty, the list stays empty and setupViews finishes the activity.
     */
    private void checkDataValidaty() {
        if (!mDatas.isEmpty()) {
            return;
        }
        DataManager dataManager = DataManager.getInstance(this);
        dataManager.initDatas();
        mDatas = dataManager.getDatasByCategory(mStyleCategory);
    }

    /**
     * Types listed by BrandPresetThemeUtils.getNotOnlineStyles() are never online; otherwise the
     * threshold depends on the product. With IS_5G_PRODUCT (TYPE_COUNT 12), types 12 and above are
     * online. When only the CoverCfg check holds (TYPE_COUNT 12), types 13 and above are online.
     * Otherwise (TYPE_COUNT 11), types 12 and above are online.
     */
    public static boolean isOnlineStyleItem(int type) {
        if (BrandPresetThemeUtils.getNotOnlineStyles().contains(type)) {
            return false;
        }
        return IS_5G_PRODUCT ? (type >= TYPE_COUNT) : (type > TYPE_COUNT);
    }

    /**
     * Switches the preview to another item. beforeAnimation runs first, then the current preview
     * fades out; when that fade ends, SwitchTaskThread.run builds the new preview and fades it in.
     * The switches and tips update at once from the new theme. The last call replaces
     * mPreviewSwitchTask with a fresh task that is not started, while the fade-out already running
     * still runs its own task. A null item does nothing.
     */
    public void update(AdapterItemInfo adapterItemInfo) {
        if (adapterItemInfo == null) {
            return;
        }

        SwitchTaskThread taskThread = new SwitchTaskThread(adapterItemInfo);
        beforeAnimation(adapterItemInfo.getHnThemeInfo());
        executePreViewSwitchTask(taskThread);
        updateSwitchPreferenceState(adapterItemInfo.getHnThemeInfo());
        updateTipsImageView(adapterItemInfo.getHnThemeInfo());
        preViewSwitchTaskInit(taskThread);
    }

    /**
     * Only the dual-clock layout is redrawn. invalidate schedules a new draw of mRootLayout.
     */
    protected void updatePreview() {
        // only the dual clock preview needs to be redrawn
        if (!mIsDualClock) {
            return;
        }
        mRootLayout.invalidate();
    }

    /**
     * Builds a task whose fade-out targets the current preview and starts it. The runnable runs
     * when the fade-out ends.
     */
    protected void executePreViewSwitchTask(Runnable runnable) {
        preViewSwitchTaskInit(runnable);
        mPreviewSwitchTask.startTask();
    }

    /**
     * Builds both fades against whatever mPreviewHolder holds at this moment. It must therefore be
     * called after the holder points at the view to animate.
     */
    protected void preViewSwitchTaskInit(Runnable runnable) {
        AnimatorSet fadingInAnimation = createInfoViewFadingInAnimation();
        AnimatorSet fadingOutAnimation = createInfoViewFadingOutAnimation();
        mPreviewSwitchTask = new PreViewSwitchTask(runnable, fadingInAnimation, fadingOutAnimation);
    }

    /**
     * Starts the preview's own animation when the screen mode changes. This happens only when
     * reconstruction is supported, the theme is animatable, and no animation is marked as running.
     * personalityPictureClock runs the user-background hook for image types 3 and 1. Other styles
     * use the AP path when it is supported, and otherwise the preview is rebuilt.
     */
    public void updateAnimationBg(HnThemeInfo hnThemeInfo) {
        if (hnThemeInfo == null) {
            return;
        }
        HnLog.i(TAG, "updateAnimationBg sIsAnimationRunning " + sIsAnimationRunning);
        if (CommonUtils.isSupportReconstruction() && hnThemeInfo.getAnimationable()
                && !sIsAnimationRunning) {
            if ("personalityPictureClock".equals(hnThemeInfo.getStyleName())) {
                int type = hnThemeInfo.getInfoExtra().getImageType();
                if (type == 3 || type == 1) {
                    runUserCustomBgAnimation(hnThemeInfo, true);
                }
            } else if (ApSolutionUtil.isSupportApSolution()) {
                updateApAnimation(hnThemeInfo);
            } else {
                resetPreview(hnThemeInfo);
            }
        }
    }

    /**
     * Rebuilds the preview when none exists. Otherwise, a current theme of type 1000 animates its
     * analog clock widgets, and any other type runs a frame animation on the preview's background
     * image using the shared frame listener.
     */
    private void updateApAnimation(HnThemeInfo hnThemeInfo) {
        if (mPreviewHolder.getView() == null) {
            resetPreview(hnThemeInfo);
        } else {
            if (mThemeInfo.getType() == 1000) {
                onPlayAnalogClockAnimation(mPreview, hnThemeInfo, mAnimationListener);
            } else {
                AnimationUtils.runAnimation(this,
                        hnThemeInfo,
                        mPreview.findViewById(R.id.background_theme_image),
                        mAnimationListener,
                        true);
            }
        }
    }

    /**
     * Looks up both analog clock ids in mPreview. Each found view that implements ICustomWidget
     * gets a new ConfigManager as its tag, the listener, and a content update with mThemeInfo.
     */
    private void onPlayAnalogClockAnimation(ViewGroup hostView, HnThemeInfo hnThemeInfo,
            FrameAnimation.IAnimationListener animationListener) {
        if (hnThemeInfo == null || hostView == null) {
            HnLog.w(TAG, "onPlayAnalogClockAnimation get null params");
            return;
        }
        int[] analogClockViewIds = {R.id.current_analog_clock, R.id.home_analog_clock};
        int animationClockViewId;
        // only has two clock widget format now
        for (int index = 0; index < 2; index++) {
            animationClockViewId = analogClockViewIds[index];
            View clockView = mPreview.findViewById(animationClockViewId);
            if (clockView instanceof ICustomWidget) {
                clockView.setTag(new ConfigManager(this));
                ICustomWidget iCustomWidget = (ICustomWidget) clockView;
                iCustomWidget.setAnimationListener(animationListener);
                iCustomWidget.updateContent(this, mThemeInfo,
                        true, false,
                        true, true);
            }
        }
    }

    /**
     * Replaces the preview with a newly created view for the given theme, inserted at index 0, and
     * points mPreviewHolder at it. The dual-clock size is computed from mThemeInfo.
     */
    private void resetPreview(HnThemeInfo tempThemeInfo) {
        mRootLayout.removeView(mPreviewHolder.getView());
        mPreview = UiUtils.createThemeView(
                this,
                mRootLayout,
                false,
                tempThemeInfo,
                false,
                false,
                true,
                false);
        BitmapTransManager.updateViews(
                this, this.mPreview, tempThemeInfo, false,
                true, true);
        UiUtils.updateDualClockSize(this, mPreview, mThemeInfo);
        mRootLayout.addView(mPreview, 0);
        mPreviewHolder = new SwitchTimeStyleAdapter.ThemePreview(mPreview, tempThemeInfo);
    }

    /**
     * These static accessors let animation code outside this activity mark an animation as
     * running, so that updateAnimationBg does not start another.
     */
    public static void setAnimationRunning(boolean isRunning) {
        sIsAnimationRunning = isRunning;
    }

    public static boolean isAnimationRunning() {
        return sIsAnimationRunning;
    }

    /**
     * Stores the index modulo FORREST_ANIM_INDEX. Example: 4 becomes 1 and 3 becomes 0. A negative
     * index keeps Java's negative remainder, so -1 stays -1.
     */
    public static void setAnimIndex(int index) {
        sAnimIndex = index;
        sAnimIndex %= FORREST_ANIM_INDEX;
    }

    /**
     * Picks the index array for the BatteryController stage (0 low, 1 medium, 2 high, 3 charge, 4
     * trans) and starts at its first entry. Example: stage 1 selects {2, 3} and sets the index to
     * 2. An unknown stage keeps the previous array, and the method returns without change when
     * there is none.
     */
    public static void setAnimIndexByBatteryLevel() {
        int level = BatteryController.getBatteryStage();
        switch (level) {
            case 0:
                sCurAnimIndexArray = BATTERY_LOW_RES;
                break;
            case 1:
                sCurAnimIndexArray = BATTERY_MEDIUM_RES;
                break;
            case 2:
                sCurAnimIndexArray = BATTERY_HIGH_RES;
                break;
            case 3:
                sCurAnimIndexArray = BATTERY_CHARGE_RES;
                break;
            case 4:
                sCurAnimIndexArray = BATTERY_TRANS_RES;
                break;
            default:
                break;
        }
        if (sCurAnimIndexArray == null) {
            return;
        }
        sAnimIndex = sCurAnimIndexArray[0];
        HnLog.i(TAG, "current battery stage:" + level +
                ", sAnimIndex:" + sAnimIndex);
    }

    /**
     * Advances to the next index in the stage's array, wrapping at the end. Example: with {2, 3},
     * index 2 gives position 1, so 3; index 3 gives (1 + 1) % 2 = 0, so 2. In face AOD mode,
     * position 1 is skipped: index 2 then gives (0 + 2) % 2 = 0, so 2 again. A one-entry array
     * always returns its entry. Stage 3 always takes position 1, and an unknown stage takes
     * position 0. sCurAnimIndexArray must already be set.
     */
    public static void setNextAnimIndex(int curIndex, Context context) {
        int firstIndex = sCurAnimIndexArray[0];
        int nextArrayID = 0;
        int level = BatteryController.getBatteryStage();
        switch (level) {
            case 0:
            case 1:
            case 2:
            case 4:
                nextArrayID = (curIndex - firstIndex + 1) % sCurAnimIndexArray.length;
                // skip the second entry while in face AOD mode
                if (nextArrayID == 1 && CommonUtils.isInFaceAODMode(context)) {
                    nextArrayID = (curIndex - firstIndex + 2) % sCurAnimIndexArray.length;
                }
                break;
            case 3:
                nextArrayID = 1;
                break;
            default:
                break;
        }
        sAnimIndex = sCurAnimIndexArray[nextArrayID];
        HnLog.i(TAG, "curIndex:" + curIndex + ", nextIndex:" + sAnimIndex
                + ",nextArrayID:" + nextArrayID);
    }

    /**
     * Returns the second entry of the current array, or its only entry when it has one. Example:
     * low {0, 1} gives 1, and trans {6} gives 6.
     */
    public static int setFaceDetectAnimIndex() {
        if (sCurAnimIndexArray.length == 1) {
            sAnimIndex = sCurAnimIndexArray[0];
        } else {
            sAnimIndex = sCurAnimIndexArray[1];
        }
        return sAnimIndex;
    }

    /**
     * True when the index lies between the first and last entries of the current array, inclusive.
     * Example: with {2, 3}, 3 is true and 4 is false. Returns false before any stage is set.
     */
    public static boolean isIndexFitCurrentStage(int index) {
        if (sCurAnimIndexArray == null) {
            return false;
        }
        int arrLength = sCurAnimIndexArray.length;
        return arrLength > 0 && index >= sCurAnimIndexArray[0] && index <= sCurAnimIndexArray[arrLength - 1];
    }

    public static int getAnimIndex() {
        return sAnimIndex;
    }

    /**
     * Fade-in over 300 ms using the interpolator from R.anim.fading_in_interpolator. The preview
     * held at this moment goes from alpha 0 to 1, together with the change-image container when
     * the layout has one.
     */
    private AnimatorSet createInfoViewFadingInAnimation() {
        Interpolator fadingInInterpolator =
                android.view.animation.AnimationUtils.loadInterpolator(this, R.anim.fading_in_interpolator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(fadingInInterpolator);
        animatorSet.setDuration(FADING_IN_DURATION);
        ObjectAnimator previewFadingInAnimator = ObjectAnimator.ofFloat(mPreviewHolder.getView(),
                PROPERTY_ALPHA, 0f, 1f);
        ObjectAnimator buttonFadingInAnimator = createButtonFadingAnimation(true);
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(previewFadingInAnimator);
        if (buttonFadingInAnimator != null) {
            animatorList.add(buttonFadingInAnimator);
        }
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * Returns null when the layout has no change-image container, and callers then animate the
     * preview alone.
     */
    private ObjectAnimator createButtonFadingAnimation(boolean isFadingIn) {
        if (mChangeImgContainer == null) {
            return null;
        }
        ObjectAnimator buttonFadingAnimator;
        if (isFadingIn) {
            buttonFadingAnimator = ObjectAnimator.ofFloat(mChangeImgContainer,
                    PROPERTY_ALPHA, 0f, 1f);
        } else {
            buttonFadingAnimator = ObjectAnimator.ofFloat(mChangeImgContainer,
                    PROPERTY_ALPHA, 1f, 0f);
        }
        return buttonFadingAnimator;
    }

    /**
     * Mirror of the fade-in, over 200 ms, taking the current preview and container from alpha 1 to
     * 0. PreViewSwitchTask attaches its listener to this set, so the end of this fade triggers the
     * preview switch.
     */
    private AnimatorSet createInfoViewFadingOutAnimation() {
        Interpolator fadingOutInterpolator =
                android.view.animation.AnimationUtils.loadInterpolator(this, R.anim.fading_out_interpolator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(fadingOutInterpolator);
        animatorSet.setDuration(FADING_OUT_DURATION);
        ObjectAnimator previewFadingInAnimator = ObjectAnimator.ofFloat(mPreviewHolder.getView(),
                PROPERTY_ALPHA, 1f, 0f);
        ObjectAnimator buttonFadingOutAnimator = createButtonFadingAnimation(false);
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(previewFadingInAnimator);
        if (buttonFadingOutAnimator != null) {
            animatorList.add(buttonFadingOutAnimator);
        }
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * DEFAULT_STYLE hides the preview's background mask while keeping its space; every other type
     * shows it. Previews without a mask are left alone.
     */
    private void updateBackgroundMaskView(int type) {
        View parentView = mPreviewHolder.getView();
        if (parentView == null) {
            return;
        }
        mBackgroundMask = parentView.findViewById(R.id.background_mask);
        if (mBackgroundMask != null) {
            if (type == DEFAULT_STYLE) {
                mBackgroundMask.setVisibility(View.INVISIBLE);
            } else {
                mBackgroundMask.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the current preview in place after time, charge or weather changes. It removes the
     * preview, redraws it for its theme, re-adds it at index 0 and wraps it in a new holder, then
     * refreshes the whole list. It returns early until setupViews has created the holder and the
     * root.
     */
    protected void onDataChanged() {
        if (mPreviewHolder == null || mRootLayout == null) {
            return;
        }
        ViewGroup preview = mPreviewHolder.getView();
        if (preview != null) {
            mRootLayout.removeView(preview);
            HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
            BitmapTransManager.updateViews(
                    this, preview, hnThemeInfo, false,
                    false, false);
            UiUtils.updateDualClockSize(this, mPreview, hnThemeInfo);
            mRootLayout.addView(preview, 0);
            mPreviewHolder = new SwitchTimeStyleAdapter.ThemePreview(preview, hnThemeInfo);
        }
        mRecycleViewAdpter.notifyDataSetChanged();
    }

    /**
     * Re-syncs the screen each time it returns to the foreground. A changed dual-clock setting
     * recreates the activity and skips the rest. Otherwise the preview theme's flags are reloaded
     * through UiUtils, the preview is redrawn without animation, and the switches follow the
     * selected item. If the content is hidden, the full-screen flags are reapplied. Finally, the
     * data-monitor callback is registered and the monitor is started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsBaseViewSteady = true;
        HnLog.i(TAG, "onResume");
        boolean isCurrentDualClock = LocationManager.getInstance(this).isDualClock();
        if (mIsDualClock != isCurrentDualClock) {
            recreate();
            return;
        }
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        hnThemeInfo.setShowDate(UiUtils.isShowDateAndTime(hnThemeInfo));
        hnThemeInfo.setShowBattery(UiUtils.isShowBatteryAndNotification(hnThemeInfo));
        updateWithoutAnim(hnThemeInfo);
        updateSwitchPreferenceState();
        if (mContentView.getVisibility() == View.GONE) {
            initWindowFlags(true);
        }
        updateTipView(hnThemeInfo.getType());
        ThemeDataMonitor.getInstance(this).registerCallback(mCallback);
        ThemeDataMonitor.getInstance(this).onStart();
    }

    /**
     * Removes the data callback, cancels the seconds timer, and recomputes every item's date and
     * battery flags through UiUtils, as setupViews and onResume do for the preview.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeDataMonitor.getInstance(this).unRegisterCallback(mCallback);
        destroyTimer();
        clearHnThemeInfo();
    }

    private void clearHnThemeInfo() {
        for (AdapterItemInfo itemInfo : mDatas) {
            HnThemeInfo hnThemeInfo = itemInfo.getHnThemeInfo();
            hnThemeInfo.setShowDate(UiUtils.isShowDateAndTime(hnThemeInfo));
            hnThemeInfo.setShowBattery(UiUtils.isShowBatteryAndNotification(hnThemeInfo));
        }
    }

    private void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Cancels any previous Timer, which stops its pending ticks, before creating a new one.
     * Callers schedule ticks only for themes that show seconds.
     */
    private void updateTimer() {
        destroyTimer();
        mTimer = new Timer();
    }

    /**
     * Treats taps on the preview root and the global click layer as a full-screen toggle; HwButton
     * views are ignored. Entering full screen fades the content out and hides the logo, bars and
     * tips, and leaving reverses it. Either way, updateAnimationBg may start the preview's
     * animation.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof HwButton) {
            return;
        }
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        if (!mIsFullScreenState) {
            contentViewFadingAnim(mContentView, false);
            UiUtils.showOrHidePorscheLogo(this, mPorscheLogo, true,
                    FADING_OUT_DURATION, hnThemeInfo);
            // change to full screen
            initWindowFlags(true);
            updateAnimationBg(hnThemeInfo);
        } else {
            // change to not full screen
            UiUtils.showOrHidePorscheLogo(this, mPorscheLogo, false,
                    FADING_OUT_DURATION, hnThemeInfo);
            contentViewFadingAnim(mContentView, true);
            initWindowFlags(false);
            updateAnimationBg(hnThemeInfo);
        }
    }

    /**
     * Fades and slides the content panel, starting from the current values so a reversed fade
     * continues smoothly over 500 ms. Hiding goes to alpha 0 and down by
     * content_view_translationY; showing goes back to alpha 1 and translation 0. The full-screen
     * flag and the view's tag (true when hiding) change at once. The panel becomes GONE only when
     * a fade-out ends with no other content fade running, and onResume checks that state to
     * reapply the full-screen flags.
     */
    private void contentViewFadingAnim(View view, boolean isFadingIn) {
        mIsFullScreenState = !isFadingIn;
        if (isFadingIn) {
            view.setVisibility(View.VISIBLE);
        }
        view.setTag(!isFadingIn);
        float currentAlpha = view.getAlpha();
        ObjectAnimator alphaAnim;
        if (isFadingIn) {
            alphaAnim = ObjectAnimator.ofFloat(view, PROPERTY_ALPHA, currentAlpha, 1f);
        } else {
            alphaAnim = ObjectAnimator.ofFloat(view, PROPERTY_ALPHA, currentAlpha, 0f);
        }
        float pixelY = getResources().getDimension(R.dimen.content_view_translationY);
        float currentTransY = view.getTranslationY();
        ObjectAnimator transAnim;
        if (isFadingIn) {
            transAnim = ObjectAnimator.ofFloat(view, "translationY", currentTransY, 0f);
        } else {
            transAnim = ObjectAnimator.ofFloat(view, "translationY", currentTransY, pixelY);
        }
        alphaAnim.setInterpolator(new FastOutSlowInInterpolator());
        transAnim.setInterpolator(new FastOutSlowInInterpolator());
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(FULLSCREEN_ANIM_DURATION);
        animSet.playTogether(alphaAnim, transAnim);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                mContentRunningAnimCount++;
                animationStart(isFadingIn);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mContentRunningAnimCount--;
                if (!isFadingIn && mContentRunningAnimCount == 0) {
                    view.setVisibility(View.GONE);
                }
                onContentViewFadingAnimationEnd(isFadingIn);
            }
        });
        animSet.start();
        onContentViewFadingAnimationStart(isFadingIn);
    }

    /**
     * update calls this before the fade-out starts, passing the theme being switched to.
     */
    protected void beforeAnimation(HnThemeInfo hnThemeInfo) {
        // elementary implementation, subclass overrides it.
        // Called before the preview switches to the new style
    }

    /**
     * SwitchTaskThread.run calls this after the new preview, mask and tip are in place and before
     * the fade-in starts.
     */
    protected void afterAnimation() {
        // elementary implementation, subclass overrides it.
        // Called after the preview of the new style has been created
    }

    /**
     * Builds and shows the new preview. PreViewSwitchTask calls its run method directly when the
     * fade-out ends, so the work executes inside that animation callback rather than on a thread
     * of its own.
     */
    private class SwitchTaskThread extends Thread {
        private AdapterItemInfo info;

        public SwitchTaskThread(AdapterItemInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            // Each switch restarts the frame index at 0.
            setAnimIndex(0);
            mRootLayout.removeView(mPreviewHolder.getView());
            HnThemeInfo tempThemeInfo = info.getHnThemeInfo();
            mThemeInfo = tempThemeInfo;
            mPreview = UiUtils.createThemeView(
                    SwitchTimeStyleActivity.this,
                    mRootLayout,
                    false,
                    tempThemeInfo,
                    false,
                    false,
                    true,
                    false);
            BitmapTransManager.updateViews(
                    SwitchTimeStyleActivity.this,
                    mPreview,
                    tempThemeInfo,
                    false,
                    true, true);
            UiUtils.updateDualClockSize(SwitchTimeStyleActivity.this, mPreview, tempThemeInfo);
            // Cancels the previous preview's seconds ticks before scheduling new ones.
            updateTimer();
            if (tempThemeInfo.getShowSecond()) {
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
            }
            mRootLayout.addView(mPreview, 0);
            mPreviewHolder = new SwitchTimeStyleAdapter.ThemePreview(mPreview, tempThemeInfo);
            updateBackgroundMaskView(info.getHnThemeInfo().getType());
            updateTipView(tempThemeInfo.getType());
            afterAnimation();
            // New fades are built only now, after mPreviewHolder points at the new preview, so the
            // fade-in animates the new view. Only the entrance is started, so it never triggers
            // this task's own runnable.
            preViewSwitchTaskInit(this::run);
            mPreviewSwitchTask.startEntrance();
        }
    }

    /**
     * No fragment may be loaded into this activity.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return false;
    }

    /**
     * Empty hook, called right after a content fade has been started.
     */
    protected void onContentViewFadingAnimationStart(boolean isFadingIn) {
    }

    protected void onContentViewFadingAnimationEnd(boolean isFadingIn) {
    }

    /**
     * Empty hook, run after either switch has updated the preview and the list item.
     */
    protected void onDateOrNotificationChanged() {
    }

    /**
     * Empty hook, called from the content fade's start callback with the fade direction.
     */
    protected void animationStart(boolean isFadingIn) {

    }

    /**
     * Writes the theme's extra settings through SerializeUtil. For personalityPictureClock, the
     * gif and live-photo paths are replaced with save paths only when already set, and the normal
     * picture path always is; serializeMatrixInfo then lets a subclass add its data. deSerialize
     * runs before the flags are copied. The adapter is told about the record, which is then stored
     * under the style name and written out. A null theme is only logged.
     */
    protected void serializeExtraInfo(HnThemeInfo hnThemeInfo, boolean isOperation) {
        if (hnThemeInfo == null) {
            HnLog.i(TAG, "serializeExtraInfo hnThemeInfo is null");
            return;
        }
        String styleName = hnThemeInfo.getStyleName();
        ThemeInfoExtra themeInfoExtra = hnThemeInfo.getInfoExtra();
        if (themeInfoExtra == null) {
            themeInfoExtra = new ThemeInfoExtra(hnThemeInfo);
            hnThemeInfo.setInfoExtra(themeInfoExtra);
        }
        // special custom process
        if ("personalityPictureClock".equals(styleName)) {
            if (!TextUtils.isEmpty(themeInfoExtra.getGifPath())) {
                themeInfoExtra.setGifPath(SerializeUtil.getGifSavePath(this));
            }
            if (!TextUtils.isEmpty(themeInfoExtra.getLivePhotoPath())) {
                themeInfoExtra.setLivePhotoPath(SerializeUtil.getLivePhotoSavePath(this));
            }
            themeInfoExtra.setNormalPicPath(SerializeUtil.getNormalPicSavePath(this));
            serializeMatrixInfo(themeInfoExtra);
        }
        SerializeUtil.deSerialize(isOperation, true);
        themeInfoExtra.setShowDateAndTime(hnThemeInfo.isShowDate());
        themeInfoExtra.setShowBatteryAndNotification(hnThemeInfo.isShowBattery());
        themeInfoExtra.setShapeIndex(3);
        mRecycleViewAdpter.notifyDataRefresh(themeInfoExtra);
        SerializeUtil.addItem(styleName, themeInfoExtra);
        SerializeUtil.serialize();
    }

    /**
     * Uses the adapter's selected item and falls back to reDirectAdapterItemInfo, which also
     * re-marks the selection from mStyleName.
     */
    private void updateSwitchPreferenceState() {
        AdapterItemInfo adapterItemInfo = mRecycleViewAdpter.getSelectedAdapterItemInfo();
        if (adapterItemInfo == null) {
            adapterItemInfo = reDirectAdapterItemInfo();
            if (adapterItemInfo == null) {
                HnLog.i(TAG,
                        "reDirectAdapterItemInfo return maybe is null");
                return;
            }
        }
        HnThemeInfo hnThemeInfo = adapterItemInfo.getHnThemeInfo();
        if (hnThemeInfo == null) {
            return;
        }
        updateSwitchPreferenceState(hnThemeInfo);
    }

    /**
     * For the listed theme types, the date switch is titled preview_item_tile_show_date; all other
     * types get preview_item_show_date_and_time. Both switches then show the theme's current
     * flags. Setting the checked state here does not go through the change listeners.
     */
    protected void updateSwitchPreferenceState(HnThemeInfo themeInfo) {
        if (themeInfo == null) {
            HnLog.w(TAG, "themeInfo is null");
            return;
        }
        int type = themeInfo.getType();
        if (type == 11 ||
                type == 13 ||
                type == 18 ||
                type == 1000 ||
                type == 102 ||
                type == 1021 ||
                type == 103 ||
                type == 200 ||
                type == 20 ||
                type == 10 ||
                type == 101) {
            mShowDatePreference.setTitle(getResources().getString(R.string.preview_item_tile_show_date));
        } else {
            mShowDatePreference.setTitle(getResources().getString(R.string.preview_item_show_date_and_time));
        }
        boolean isDateOrTimeShown = themeInfo.isShowDate();
        boolean isBatteryOrNotificationShown = themeInfo.isShowBattery();
        mShowDatePreference.setChecked(isDateOrTimeShown);
        mShowNotificationPreference.setChecked(isBatteryOrNotificationShown);
    }

    /**
     * Both switches are looked up before removeAll empties the screen, then re-added so they are
     * its only entries, date first. Both keys must exist in switch_time_style_fragment.
     */
    private void initPreference() {
        ListView listView = findViewById(android.R.id.list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mShowDatePreference = (SwitchPreference) findPreference(KEY_SHOW_DATE_PREFERENCE);
        mShowNotificationPreference = (SwitchPreference) findPreference(
                KEY_SHOW_NOTIFICATION_PREFERENCE);
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().removeAll();
            getPreferenceScreen().addPreference(mShowDatePreference);
            getPreferenceScreen().addPreference(mShowNotificationPreference);
        }
        mShowDatePreference.setOnPreferenceChangeListener(mOnDatePreferenceChangeListener);
        mShowNotificationPreference.setOnPreferenceChangeListener(mOnNotificationPreferenceChangeListener);
    }

    private boolean checkStyleCategory(HnThemeInfo hnThemeInfo) {
        for (AdapterItemInfo adapterItemInfo : mDatas) {
            HnThemeInfo hnThemeInfo1 = adapterItemInfo.getHnThemeInfo();
            String styleName = hnThemeInfo1.getStyleName();
            if (hnThemeInfo.getStyleName().equals(styleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks each item whose style name equals mStyleName as selected and every other item as
     * unselected. If several match, all stay selected and the last one is returned. If none match,
     * the first item is selected and returned. A null or empty list returns null.
     */
    private AdapterItemInfo reDirectAdapterItemInfo() {
        AdapterItemInfo defalutAdapterItemInfo = null;
        if (mDatas == null || mDatas.isEmpty()) {
            return null;
        }
        for (AdapterItemInfo aInfo : mDatas) {
            if (aInfo.getHnThemeInfo()
                    .getStyleName()
                    .equals(mStyleName)) {
                aInfo.setIsSelected(true);
                defalutAdapterItemInfo = aInfo;
            } else {
                aInfo.setIsSelected(false);
            }
        }
        if (defalutAdapterItemInfo == null) {
            defalutAdapterItemInfo = mDatas.get(0);
        }
        defalutAdapterItemInfo.setIsSelected(true);
        return defalutAdapterItemInfo;
    }

    /**
     * Category 1 uses the art style layout, 2 the art signature layout, and 7 the digit clock
     * layout. Categories 3 to 5 and every other value, 6 included, use the personality picture
     * layout.
     */
    private int getLayoutResId() {
        int layoutResId;
        switch (mStyleCategory) {
            case 1:
                layoutResId = R.layout.switch_time_style_art_style_layout;
                break;
            case 2:
                layoutResId = R.layout.switch_time_style_art_signature_layout;
                break;
            case 3:
            case 4:
            case 5:
                layoutResId = R.layout.switch_time_style_personality_picture_layout;
                break;
            case 7:
                layoutResId = R.layout.switch_time_style_digit_clock_layout;
                break;
            default:
                layoutResId = R.layout.switch_time_style_personality_picture_layout;
                break;
        }
        HnLog.i(TAG, "getLayoutResId with " + mStyleCategory);

        return layoutResId;
    }

    /**
     * Refreshes the preview for a theme without fades, reusing mPreview unless setPreViewToNull
     * cleared it. The preview is re-inserted at index 0 with a new holder and mask state.
     */
    protected void updateWithoutAnim(HnThemeInfo themeInfo) {
        if (themeInfo == null) {
            HnLog.i(TAG, "updateWithoutAnim themeInfo is null");
            return;
        }
        mRootLayout.removeView(mPreviewHolder.getView());
        if (mPreview == null) {
            mPreview = UiUtils.createThemeView(this,
                    mRootLayout, false, themeInfo, false, false, false, false);
        }
        BitmapTransManager.updateViews(this,
                mPreview, themeInfo, false,
                false, false);
        UiUtils.updateDualClockSize(this, mPreview, themeInfo);
        mRootLayout.addView(mPreview, 0);
        mPreviewHolder = new SwitchTimeStyleAdapter.ThemePreview(mPreview, themeInfo);
        updateBackgroundMaskView(themeInfo.getType());
        updatePreview();
    }

    public void onBottomClick(View view) {
        // no thing to do;
    }

    /**
     * Empty hook that updateAnimationBg calls for personalityPictureClock with image type 3 or 1.
     */
    protected void runUserCustomBgAnimation(HnThemeInfo hnThemeInfo, boolean isUserChanged) {

    }

    /**
     * Empty hook that serializeExtraInfo calls for personalityPictureClock after the picture paths
     * are set.
     */
    protected void serializeMatrixInfo(ThemeInfoExtra themeInfoExtra) {
    }

    /**
     * Requires fingerprint to be enabled for the current user. Category 7 then accepts styles with
     * a background or those UiUtils.isChinaBirdStyle accepts, 5 accepts styles with a background,
     * 4 accepts the isChinaBirdStyle styles, 1 accepts any style, and other categories accept
     * none.
     */
    private boolean isTipViewShown(int styleType) {
        if (!AodStateManager.getInstance(this).isFingerpritEnabled(OsUtils.getCurrentUser())) {
            return false;
        }
        switch (mStyleCategory) {
            case 7:
                return UiUtils.isStyleHasBackground(styleType) || UiUtils.isChinaBirdStyle(styleType);
            case 5:
                return UiUtils.isStyleHasBackground(styleType);
            case 4:
                return UiUtils.isChinaBirdStyle(styleType);
            case 1:
                return true;
            default: {
                return false;
            }
        }
    }

    /**
     * Maps a stored style type to an adapter item type. Examples: 12, 13 and 18 all map to 17,
     * 1000 maps to 14, and any unlisted type maps to 1.
     */
    public static int getAdapterItemTypeBySpType(int spStyleType) {
        switch (spStyleType) {
            case 10:
                return 15;
            case 11:
                return 16;
            case 12:
            case 13:
            case 18:
                return 17;
            case 14:
                return 32;
            case 101:
                return 30;
            case 1000:
                return 14;
            default:
                return 1;
        }
    }

    /**
     * Category 1 and unknown categories fall back to the art style title.
     */
    private int getTitleByCategory(int category) {
        int titleResId;
        switch (category) {
            case 7:
                titleResId = R.string.online_style_title;
                break;
            case 4:
                titleResId = R.string.list_title_digit_clock;
                break;
            case 3:
                titleResId = R.string.list_title_analog_clock;
                break;
            case 2:
                titleResId = R.string.list_title_art_signature;
                break;
            case 6:
                titleResId = R.string.list_title_synchronous_watch_dial;
                break;
            case 5:
                titleResId = R.string.list_title_personality_picture;
                break;
            default:
                titleResId = R.string.list_title_art_style;
                break;
        }
        return titleResId;
    }

    /**
     * Column counts for setUpViewColumnsWidth; the activity itself uses six.
     */
    protected interface GRID_NUM {
        int GRID_NUM_SIX = 6;
        int GRID_NUM_Three = 3;
        int GRID_NUM_TWO = 2;
    }

    /**
     * Couples a preview switch to two fades. startTask plays the exit fade, whose end runs the
     * task, and startEntrance plays the enter fade, which has no listener. The task runs at most
     * once per instance. Android also reports a cancelled animator as ended, so cancelling the
     * exit fade still runs the task.
     */
    protected static class PreViewSwitchTask extends AnimatorListenerAdapter {
        private Runnable mTask;
        private AnimatorSet mEnterAnimator;
        private AnimatorSet mExitAnimator;
        private boolean mTaskExecuted = false;

        public PreViewSwitchTask(Runnable task, AnimatorSet enterAnimator, AnimatorSet exitAnimator) {
            mTask = task;
            mEnterAnimator = enterAnimator;
            mExitAnimator = exitAnimator;
            exitAnimator.addListener(this);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            executeTask();
        }

        public void startTask() {
            // start exit animation
            mExitAnimator.start();
        }

        public void startEntrance() {
            mEnterAnimator.start();
        }

        private void executeTask() {
            if (!mTaskExecuted) {
                mTask.run();
            }
            mTaskExecuted = true;
        }
    }
}
