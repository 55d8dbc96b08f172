/*
 * Settings screen for the always-on display, built either as a colour layout (style lists,
 * wallpaper previews, a full-screen versus local mode choice) or as a plain black-and-white
 * preference list, depending on CommonUtils.IS_COLOR_AOD_ENABLE. onCreate first records which
 * screen is being edited in the secure int aod_screen_identify, then builds views and preferences;
 * onResume re-reads stored state, redraws previews and re-derives preference visibility through
 * updateSwitchStatus and updatePrefVisibility. Preview bitmaps are decoded, masked and rendered on
 * the mPreviewHandler background thread and posted back to their views. Preference listeners and
 * the TimePickerDialog callback persist switches and schedule times through AODPreferenceManager,
 * report events through BigDataReporter and arm or cancel ScheduledAlarmMonitor alarms. Many
 * branches read aod_screen_identify, where value 2 selects the Out* start and end getters and the
 * external-screen title.
 */
package com.hihonor.aod.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.aod.AODNotificationClient;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.artsignatures.utils.NluApiServiceManager;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.doze.TpControlHelper;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.monitor.ScheduledAlarmMonitor;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.theme.layers.AodLayerConst;
import com.hihonor.aod.ui.widget.BatteryView;
import com.hihonor.aod.ui.widget.HnProhibitedScrollRecycleView;
import com.hihonor.aod.ui.widget.PhotoBrowseProgressBar;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.CoverCfg;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnAnimationReflection;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.SwingConfig;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.wallpaper.PreviewWallpaperFactory;
import com.hihonor.keyguard.plugin.clock.ClockManagerImpl;
import com.hihonor.keyguard.plugin.clock.factory.IClockFactory;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwtimepicker.widget.HwTimePicker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own TimePickerDialog.OnTimeSetListener: onPreferenceTreeClick opens one
 * dialog for either the start or the end time and records which in isStartTimeClicked, and
 * onTimeSet reads that flag to decide which stored time the picked value replaces.
 */
public class AODSettingsActivity extends BasePreferenceActivity implements TimePickerDialog.OnTimeSetListener {
    /**
     * Launch action that checkAction maps to screen 2, setting both mEnterSettingSrc and
     * aod_screen_identify to 2; any other non-empty action, an empty one or none yields 1. Only
     * consulted on vertical inward-fold devices.
     */
    private static final String ACTION_STANDOFF_OUTSIDE_SCREEN = "com.android.settings.action.EXTRA_APP_SETTINGS";

    /**
     * Preference keys must match keys in the preference XML added by initColorAod or
     * initBlackWhiteAod; findPreference returns null for a key the loaded XML lacks.
     */
    private static final String AOD_BACK_SWITCH = "aod_back_switch";

    /**
     * Used twice: as the secure-settings key for the current display mode of screens other than 2
     * (read with -2 as the never-set default in the global switch listener) and as the key of the
     * colour-mode display-mode preference.
     */
    private static final String AOD_DISPLAY_MODE = "aod_display_mode";

    private static final String AOD_DIVIDER = "aod_divider";

    private static final String AOD_END_TIME = "aod_end_time";

    private static final String AOD_INTRODUCTION_OLD_KEY = "aod_introduction_old";

    private static final String AOD_PERIOD_TIMER_SCHEDULED_SWITCH = "aod_period_timer_scheduled_switch";

    private static final String AOD_SCHEDULED_SWITCH = "aod_scheduled_switch";

    private static final String AOD_SCHEDULED_SWITCH_DIVIDER = "aod_scheduled_switch_divider";

    /**
     * Secure-settings key holding the screen this session edits: written 0 in onCreate on devices
     * that are not vertical inward-fold, 1 or 2 by checkAction, and 1 or 2 again by the tab radio
     * group. Most reads default to 0; initActionBarTitle's defaults to 2.
     */
    private static final String AOD_SCREEN_IDENTIFY = "aod_screen_identify";

    /**
     * Secure-settings key for the notice switch; initViews treats a stored -1, the read default,
     * as never set and opens the switch.
     */
    private static final String AOD_SHOW_NOTICE_SWITCH = "aod_show_notice_switch";

    private static final String AOD_START_TIME = "aod_start_time";

    private static final String AOD_SUPPLEMENTARY_DIVIDER = "aod_supplementary_divider";

    private static final String AOD_SUPPLEMENTARY_NOTE = "aod_supplementary_note_category";

    /**
     * Alpha (0 to 255) of the paint that copies each wallpaper preview onto a blank ARGB bitmap;
     * 133/255 is about 52 percent opacity over transparent pixels, so the preview is dimmed
     * against whatever lies behind its view.
     */
    private static final int BLACK_MASK_LEVEL = 133;

    /**
     * Opacity handed to the blur pattern's mask colour in initActionBar.
     */
    private static final float BLUR_ALPHA = 0.5f;

    private static final float BMP_SCALE_SCOPE = 0.2f;

    /**
     * Card positions passed by reflection to Preference.setCardType in updatePrefCardType: a
     * switch standing alone uses CARD_SINGLE, a group of two or three uses TOP, then MIDDLE, then
     * BOTTOM.
     */
    private static final int CARD_BOTTOM = 3;

    private static final int CARD_MIDDLE = 2;

    private static final int CARD_SINGLE = 0;

    private static final int CARD_TOP = 1;

    private static final String COLON = ":";

    /**
     * Top margin in dp given to the style list when full-screen AOD is supported; converted with
     * dpToPixel, so 8 dp at density 2.75 becomes 22 px.
     */
    private static final int DEFUALT_STYLE_LIST_MARGIN = 8;

    /**
     * Delay before the reveal runnables run; updatePrefVisibility posts them to the UI handler
     * instead of showing the sections at once.
     */
    private static final int DELAY_50MS = 50;

    /**
     * Passed as the desktop_wallpaper_path extra of the SET_WALLPAPER intent built in
     * getWallPaperIntent.
     */
    public static final String DESKTOP_WALLPAPER_PATH = "/data/themes/0/wallpaper/home_wallpaper_0.jpg";

    /**
     * Width factor between the two screens of a horizontal-float device: a preview for the other
     * screen halves or doubles mPointFull.x, e.g. 2200 px becomes 1100 for the outer preview while
     * the inner screen is current.
     */
    private static final int DEVIDE_RATIO = 2;

    private static final String DISPLAY_MODE_LIST = "display_mode_list";

    private static final int DISPLAY_TYPE_DEFAULT = -1;

    private static final int FLAG_HN_CANCEL_SPLIT = 8;

    /**
     * Tab positions in mTabSelectSettingsList; they match the order in which initVerticalFoldViews
     * adds its two AodSettingsVertFoldInfo entries, screen 1 first and screen 2 second.
     */
    private static final int FULL_SCREEN_SELECT_POSITION = 1;

    /**
     * Fallback widths in dp for the horizontal-float previews, used by getScale while the preview
     * views still report width 0 before layout.
     */
    private static final int HORIZONTAL_FLOAT_INNER_WIDTH = 182;

    private static final int HORIZONTAL_FLOAT_OUTER_WIDTH = 91;

    private static final int MAIN_SCREEN_SELECT_POSITION = 0;

    /**
     * Fallback width in dp for the normal preview while mFullImageView has no width yet; 100 dp at
     * density 3 is 300 px.
     */
    private static final int NORMAL_DEVICE_WIDTH = 100;

    private static final int NOTE_VIEW_PADDING_LEFT = 24;

    /**
     * Package and activity names for the explicit intent in skipOldWallPaperActivity;
     * CommonUtils.isChinaArea picks which pair is used.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private static final String SETTINGS_PACKAGE_OVERSEA = "com.hihonor.android.thememanager";

    /**
     * Method name looked up on Preference by reflection; if the runtime Preference has no
     * setCardType(int), setupCardType only logs.
     */
    private static final String SET_CARD_TYPE_KEY = "setCardType";

    private static final String SET_WALLPAPER_ACTIVITY_CHINA =
            "com.android.settings.thememanager.wallpaper.WallPaperSetActivity";

    private static final String SET_WALLPAPER_ACTIVITY_OVERSEA =
            "com.hihonor.android.thememanager.wallpaper.WallPaperSetActivity";

    /**
     * Private SharedPreferences file and boolean key holding the notification switch; the key
     * reads as true when absent.
     */
    private static final String SWITCH_NOTIFICATION_STATUS_KEY_FOR_PERFERENCES = "NotificationStatus";

    private static final String SWITCH_NOTIFICATION_STATUS_VALUE_FOR_PERFERENCES = "notification_status";

    private static final String TAG = "AODSettingsActivity";

    private static final String THEME_ACTIVITY_NAME =
            "com.android.settings.thememanager.theme.external.ExtThemePreviewActivity";

    private static final String THEME_MANAGER_ACTION = "com.hihonor.android.intent.action.THEMESETTINGS";

    /**
     * Divisor for the introduction height: a third of the real screen height, plus a margin.
     */
    private static final int THREE_OF_SCREEN = 3;

    /**
     * Key of the black-and-white screen's timer category, which holds the all-day and scheduled
     * switches and the start and end time rows.
     */
    private static final String TIMER_SWITCH = "scheduled";

    /**
     * Lock-screen wallpaper path used both as the SET_WALLPAPER intent's data URI and as its
     * lockscreen_wallpaper_path extra.
     */
    public static final String UNLOCK_WALLPAPER_DIR = "/data/themes/0/wallpaper/unlock_wallpaper_0.jpg";

    /**
     * Initial value of the source extra on the wallpaper intent; no code in this class assigns
     * mWallpaperSource afterwards.
     */
    private static final String WALLPAPER_SOURCE_LOCKSCREEN = "settings_lockscreen";

    private static final String WAYS_DISPLAY_AWAKE_MODE = "ways_display_awake_mode";

    /**
     * Read once when the class loads. True selects the display-mode model (getActivityDisplayMode
     * with 0, 1 or 2 and a display type); false selects the older timer-switch model, where timer
     * state 1 is all-day and 0 is scheduled.
     */
    private static final boolean IS_SUPPORT_INTELLIGENT_DISPLAY = SwingConfig.isSupportStyle();

    private static boolean sIsNeedReduceSize = false;

    /**
     * Minimum milliseconds between two horizontal-float full preview rebuilds, checked in
     * refreshHFloatFullModeViews.
     */
    private static final Long REFRESH_FULL_PREVIEW_MIN_TIME = 300L;

    private Preference mAODAlldayTimeSwitchDivider;

    private SwitchPreference mAODAlldayTimerSwitchPref;

    private SwitchPreference mAODBackSwitchPref;

    private Preference mAODDisplayModePref;

    private Preference mAODDivider;

    private Preference mAODEndTimePref;

    private SwitchPreference mAODGlobalSwitchPref;

    /**
     * Created in onCreate; listeners and refresh methods read and write persisted switch state,
     * times and display modes through it.
     */
    private AODPreferenceManager mAODPreferenceManager;

    private SwitchPreference mAODScheduledTimerSwitchPref;

    private Preference mAODStartTimePref;

    private PreferenceCategory mAODTimerPreferenceCate;

    private HwRecyclerView mAnalogClockList;

    private StyleBaseAdapter mAnalogClockListAdapter;

    private HwTextView mAnalogTitle;

    private AodAwakeController mAodAwakeController;

    private PreferenceCategory mAodDisplayModeList;

    private HwTextView mAodModeTextView;

    /**
     * Tab adapter and host for vertical inward-fold devices, created in initVerticalFoldViews and
     * replaced on each new intent.
     */
    private AodSettingsVertFoldAdapter mAodSettingsVertFoldAdapter;

    private AodSettingsVertFoldHost mAodSettingsVertFoldHost;

    private Preference mAodSupplementary;

    private Preference mAodSupplementaryDivider;

    private HnRadioGroup mAodTapRadioGroup;

    private HwRecyclerView mArtSignatureList;

    private StyleBaseAdapter mArtSignatureListAdapter;

    private HwTextView mArtSignatureTitle;

    private HwRecyclerView mArtStyleList;

    private StyleBaseAdapter mArtStyleListAdapter;

    private HwTextView mArtStyleTitle;

    private BatteryView mBatteryView;

    private HwRadioButton mButtonFullScreenRadio;

    private HwRadioButton mButtonLocalScreenRadio;

    private HwSwitch mButtonNotificationView;

    private HwSwitch mButtonTapOrSlideTurnOnScreen;

    private IClockFactory mClockFactory;

    private Context mContext;

    private DataManager mDataManager;

    private HwTextView mDemoVersionView;

    private HwRecyclerView mDigitClockList;

    private StyleBaseAdapter mDigitClockListAdapter;

    private HwTextView mDigitTitle;

    private Preference mDisplayModePref;

    /**
     * Entry screen from checkAction, 2 for the standoff action and otherwise 1;
     * initVerticalFoldViews selects the first tab from it.
     */
    private int mEnterSettingSrc;

    private HnTableLayout mFloatDisplayModeContainer;

    private View mFloatDisplayModeDivider;

    private HwTextView mFloatDisplayModeTv;

    private PhotoBrowseProgressBar mFloatFullInnerProgressBar;

    private PhotoBrowseProgressBar mFloatFullOuterProgressBar;

    private LinearLayout mFloatFullPreviewContainer;

    private BatteryView mFloatFullScreenModeInnerBatteryView;

    private HwImageView mFloatFullScreenModeInnerImg;

    private BatteryView mFloatFullScreenModeOuterBatteryView;

    private HwImageView mFloatFullScreenModeOuterImg;

    /**
     * Masked horizontal-float previews; while one is null, setHFloatFullPreview shows its spinner.
     */
    private Bitmap mFloatFullScreenPreviewBitmap;

    private HwRadioButton mFloatFullSelectBtn;

    private IClockFactory mFloatInnerClockFactory;

    private FrameLayout mFloatInnerKeyGuardRootView;

    private View mFloatInnerLockView;

    private FrameLayout mFloatLocalOuterImgContainer;

    private LinearLayout mFloatLocalPreviewContainer;

    private HwImageView mFloatLocalScreenModeInnerIcon;

    private HwImageView mFloatLocalScreenModeOuterIcon;

    private HwRadioButton mFloatLocalSelectBtn;

    private Bitmap mFloatMainScreenPreviewBitmap;

    private LinearLayout mFloatModeChoseContainer;

    private IClockFactory mFloatOuterClockFactory;

    private FrameLayout mFloatOuterKeyGuardRootView;

    private View mFloatOuterLockView;

    private HwImageView mFullImageView;

    private PhotoBrowseProgressBar mFullPreviewLoadingProgressBar;

    private HwRadioButton mFullScreenBtn;

    private View mImageFullViewBorder;

    private View mImageLocalViewBorder;

    private HwButton mInnerSetWallBtn;

    private Preference mIntroductionOldPref;

    private FrameLayout mKeyGuardRootView;

    private HwImageView mLocalImageView;

    private LinearLayout mLocalPreviewContainer;

    private HwImageView mLocalPreviewImageView;

    private View mLockView;

    /**
     * Display size used as the crop target for wallpaper previews and as the reference width for
     * clock scaling; filled by initScreenSize.
     */
    private Point mPointFull;

    private LinearLayout mModeListContent;

    private NluApiServiceManager.NluApiServiceListener mNluApiServiceListener;

    private HnListCardLayout mNoticeView;

    private HwRecyclerView mOnlineThemeList;

    private StyleBaseAdapter mOnlineThemeListAdapter;

    private HwTextView mOnlineThemeTitle;

    private HwButton mOuterSetWallBtn;

    private HwRecyclerView mPersonalityPictureList;

    private StyleBaseAdapter mPersonalityPictureListAdapter;

    private HwTextView mPersonalityTitle;

    /**
     * Handler on mPreviewLoader's looper; stays null in black-and-white mode.
     */
    private Handler mPreviewHandler;

    private Bitmap mPreviewLockCropBitmap;

    private HwButton mSetWallpaperBtn;

    private HwTextView mSpecialNoteView;

    private LinearLayout mStyleListContent;

    private HwRadioButton mSubScreenBtn;

    private LinearLayout mSubScreenPreview;

    private HnProhibitedScrollRecycleView mTabSelectSettingsList;

    private HnListCardLayout mTapOrSlideSwtichView;

    private LinearLayout normalModeChoseContainer;

    private String mWallpaperSource = WALLPAPER_SOURCE_LOCKSCREEN;

    /**
     * Display mode type from SwingConfig, -1 until read; the global switch listener writes it as
     * the display type.
     */
    protected int mDisplayModeType = -1;

    /**
     * Time of the last horizontal-float full preview rebuild, compared against
     * REFRESH_FULL_PREVIEW_MIN_TIME.
     */
    private long mRefreshFullPreviewTime = 0L;

    /**
     * Handles the main AOD switch. Opening stores state 1 for the current screen id, works out the
     * display mode, copies the last chosen style name into secure settings, may seed display type
     * and timer state, reports the change and binds the notification client; closing stores 0,
     * zeroes the display type, cancels the scheduled alarm and unbinds. Both paths then refresh
     * visibility and card grouping. Returning true lets the SwitchPreference take the new checked
     * value.
     */
    private Preference.OnPreferenceChangeListener mGlobalSwitchPreferenceListener =
            new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object obj) {
                    boolean isSwitchOpen = ((Boolean) obj).booleanValue();
                    if (isSwitchOpen) {
                        AODSettingsActivity.this.mAODPreferenceManager.setGlobalSwitchState(1,
                                OsUtils.getSecurityInt(AODSettingsActivity.this.mContext,
                                        AODSettingsActivity.AOD_SCREEN_IDENTIFY, 0));
                        int displayMode;
                        // Screen 2 keeps its own mode under aod_display_mode_out. Other screens
                        // may first have the mode reset to 0 by resetDisplayModeWhenAodSwitchOpen
                        // and then read aod_display_mode, so the value read already reflects that
                        // reset. -2 comes back when the key was never written.
                        if (OsUtils.getSecurityInt(AODSettingsActivity.this.mContext, AODSettingsActivity.AOD_SCREEN_IDENTIFY, 0)
                                == 2) {
                            displayMode = OsUtils.getSecurityInt(AODSettingsActivity.this.mContext,
                                    "aod_display_mode_out", -2);
                        } else {
                            AODSettingsActivity.this.resetDisplayModeWhenAodSwitchOpen();
                            displayMode = OsUtils.getSecurityInt(AODSettingsActivity.this.mContext,
                                    AODSettingsActivity.AOD_DISPLAY_MODE, -2);
                        }
                        HnLog.i(AODSettingsActivity.TAG, "OnPreferenceChangeListener displayMode=" + displayMode);
                        // The style last applied, taken from the theme preferences, is written to
                        // secure settings under style_name; an absent value is written as an empty
                        // string.
                        String lastThemeName = AodPreferenceManager.getInstance(AODSettingsActivity.this.mContext)
                                .getThemeSharePreferences(AODSettingsActivity.this.mContext)
                                .getString("style_name",
                                        "");
                        Settings.Secure.putString(AODSettingsActivity.this.mContext.getContentResolver(),
                                "style_name", lastThemeName);
                        // Display type is written only with intelligent display support. When the
                        // screen's activity display mode is 0 it is set to mDisplayModeType; when
                        // the stored mode was never set (-2) the timer switch is set to 1 and the
                        // mode to 0 first, seeding defaults on the first open.
                        if (AODSettingsActivity.this.mAODPreferenceManager.getActivityDisplayMode(OsUtils
                                .getSecurityInt(AODSettingsActivity.this.mContext, AODSettingsActivity.AOD_SCREEN_IDENTIFY,
                                        0)) == 0) {
                            if (AODSettingsActivity.IS_SUPPORT_INTELLIGENT_DISPLAY) {
                                AODSettingsActivity.this.mAODPreferenceManager.setDisplayType(AODSettingsActivity.this.mDisplayModeType);
                            }
                        } else if (displayMode == -2) {
                            if (AODSettingsActivity.IS_SUPPORT_INTELLIGENT_DISPLAY) {
                                AODSettingsActivity.this.mAODPreferenceManager.setTimerSwitchState(1);
                                AODSettingsActivity.this.mAODPreferenceManager.setDisplayMode(0);
                                AODSettingsActivity.this.mAODPreferenceManager.setDisplayType(AODSettingsActivity.this.mDisplayModeType);
                            }
                        } else {
                            HnLog.i(AODSettingsActivity.TAG, "do nothing");
                        }
                        // In colour mode the display-mode preference's summary shows the mode,
                        // which may have been changed above.
                        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
                            AODSettingsActivity.this.updateDisplayModeSummary();
                        }
                        // Event 100 carries AODEnable as 1 here and as 0 in the close branch.
                        ArrayMap<String, String> valueMap = new ArrayMap<>();
                        valueMap.put("AODEnable", "1");
                        BigDataReporter.report(AODSettingsActivity.this.mContext, 100, valueMap);
                        AODNotificationClient.getInstance(AODSettingsActivity.this.mContext).bindService();
                    } else {
                        AODSettingsActivity.this.mAODPreferenceManager.setGlobalSwitchState(0,
                                OsUtils.getSecurityInt(AODSettingsActivity.this.mContext,
                                        AODSettingsActivity.AOD_SCREEN_IDENTIFY, 0));
                        AODSettingsActivity.this.mAODPreferenceManager.setDisplayType(0);
                        ArrayMap<String, String> valueMap2 = new ArrayMap<>();
                        valueMap2.put("AODEnable", "0");
                        BigDataReporter.report(AODSettingsActivity.this.mContext, 100, valueMap2);
                        // Cancels the scheduled alarm that setStartAlarm and setEndAlarm arm
                        // elsewhere in this class.
                        ScheduledAlarmMonitor.getInstance(AODSettingsActivity.this.mContext).cancelAlarm();
                        AODNotificationClient.getInstance(AODSettingsActivity.this.mContext).unbindService();
                    }
                    // The new value is passed in rather than read from mAODGlobalSwitchPref,
                    // because a SwitchPreference calls this listener before it changes its own
                    // checked state.
                    AODSettingsActivity.this.updatePrefVisibility(isSwitchOpen);
                    AODSettingsActivity.this.updatePrefCardType(isSwitchOpen);
                    // The changed flag is raised on the first toggle only and is never cleared
                    // here.
                    if (AODSettingsActivity.this.mAODPreferenceManager.getGlobalSwitchChangedFlag() == 0) {
                        AODSettingsActivity.this.mAODPreferenceManager.setGlobalSwitchChanged(1);
                    }
                    return true;
                }
            };

    /**
     * Outward-fold back-screen switch: stores 1 or 0 and reports event 220 with turn_on set to the
     * same value. mBackSwitchObserver keeps this preference in step when the setting changes
     * elsewhere.
     */
    private Preference.OnPreferenceChangeListener mBackSwitchPreferenceListener =
            new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object obj) {
                    ArrayMap<String, String> valueMap = new ArrayMap<>();
                    if (((Boolean) obj).booleanValue()) {
                        AODSettingsActivity.this.mAODPreferenceManager.setBackSwitchState(1);
                        valueMap.put("turn_on", String.valueOf(1));
                    } else {
                        AODSettingsActivity.this.mAODPreferenceManager.setBackSwitchState(0);
                        valueMap.put("turn_on", String.valueOf(0));
                    }
                    BigDataReporter.report(AODSettingsActivity.this.mContext, 220, valueMap);
                    return true;
                }
            };

    /**
     * Scheduled switch of the black-and-white screen, inverse to the timer state: checking it
     * closes the timer (state 0, start and end alarms armed), unchecking opens it (state 1, alarm
     * cancelled). updateScheduledSwitchState then re-derives both switches and the time rows from
     * the stored state.
     */
    private Preference.OnPreferenceChangeListener mScheduledTimeSwitchPreferenceListener =
            new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object obj) {
                    if (((Boolean) obj).booleanValue()) {
                        AODSettingsActivity.this.aodTimerSwitchClose();
                    } else {
                        AODSettingsActivity.this.aodTimerSwitchOpen(false);
                    }
                    AODSettingsActivity.this.updateScheduledSwitchState();
                    return true;
                }
            };

    /**
     * All-day switch, the counterpart of the scheduled one: checked sets timer state 1, unchecked
     * sets 0. A value that is not a Boolean changes nothing but still returns true.
     */
    private Preference.OnPreferenceChangeListener mAlldayTimerSwitchPreferenceListener =
            new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object obj) {
                    if (obj instanceof Boolean) {
                        if (((Boolean) obj).booleanValue()) {
                            AODSettingsActivity.this.aodTimerSwitchOpen(false);
                        } else {
                            AODSettingsActivity.this.aodTimerSwitchClose();
                        }
                        AODSettingsActivity.this.updateScheduledSwitchState();
                    }
                    return true;
                }
            };

    /**
     * ThemeDataMonitor callback registered in onResume and removed in onPause. A time change
     * refreshes location data before refreshLists redraws the lists and clock previews; weather
     * and charge changes are ignored.
     */
    private ThemeDataMonitor.Callback mCallback = new ThemeDataMonitor.Callback() {
        public void onTimeChange() {
            LocationManager.getInstance(AODSettingsActivity.this).refresh();
            AODSettingsActivity.this.refreshLists();
        }

        public void onWeatherInfoChange(LocationInfo locationInfo) {
        }

        public void onChargeChanged() {
        }
    };

    /**
     * Delayed reveal tasks posted on the UI handler by updatePrefVisibility after DELAY_50MS; this
     * one is used when full-screen AOD is unsupported and reveals only the style list.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (AODSettingsActivity.this.mStyleListContent != null) {
                AODSettingsActivity.this.mStyleListContent.setVisibility(0);
            }
        }
    };

    /**
     * Local-mode reveal: shows the style list together with the local preview's selection border.
     */
    private Runnable mStyleListContentRunnable = new Runnable() {
        @Override
        public void run() {
            if (AODSettingsActivity.this.mStyleListContent != null) {
                AODSettingsActivity.this.mStyleListContent.setVisibility(0);
            }
            if (AODSettingsActivity.this.mImageLocalViewBorder != null) {
                AODSettingsActivity.this.mImageLocalViewBorder.setVisibility(0);
            }
        }
    };

    /**
     * Reveals the full-screen versus local mode chooser whenever full-screen AOD is supported and
     * the switch opens.
     */
    private Runnable mModeListContentRunnable = new Runnable() {
        @Override
        public void run() {
            if (AODSettingsActivity.this.mModeListContent != null) {
                AODSettingsActivity.this.mModeListContent.setVisibility(0);
            }
        }
    };

    /**
     * Full-mode reveal: the notice switch, the tap-or-slide switch and the special note.
     */
    private Runnable mNoticeViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (AODSettingsActivity.this.mNoticeView != null) {
                AODSettingsActivity.this.mNoticeView.setVisibility(0);
            }
            if (AODSettingsActivity.this.mTapOrSlideSwtichView != null) {
                AODSettingsActivity.this.mTapOrSlideSwtichView.setVisibility(0);
            }
            if (AODSettingsActivity.this.mSpecialNoteView != null) {
                AODSettingsActivity.this.mSpecialNoteView.setVisibility(0);
            }
        }
    };

    /**
     * Set by onPreferenceTreeClick before the dialog opens; true means the picked time replaces
     * the start, false the end.
     */
    private boolean isStartTimeClicked = true;

    /**
     * Screen density cached by initializeScreenSize; -1 marks it unread, and any value at or below
     * 0 makes checkPixelDensity read it again.
     */
    private float pixelDensity = -1.0f;

    /**
     * Background thread for decoding and rendering previews; started only in initColorAod and quit
     * in onDestroy.
     */
    private final HandlerThread mPreviewLoader = new HandlerThread("Preview Loader");

    /**
     * Dual-clock state captured in initColorAod; battery margins depend on it, and onResume
     * recreates the activity when it no longer matches LocationManager.
     */
    private boolean mIsDualClock = false;

    /**
     * Last opened time picker, kept so onDestroy can dismiss it.
     */
    private TimePickerDialog mTimePickerDialog = null;

    /**
     * Set once the horizontal-float full or local previews have been built, so mode switches build
     * each only the first time; refreshLists rebuilds them regardless.
     */
    private boolean mFloatFullLoaded = false;

    private boolean mFloatLocalLoaded = false;

    /**
     * Observer for the aod_back_switch secure setting, registered in onCreate and unregistered in
     * onDestroy on outward-fold products only. Its Handler is created while the activity is
     * constructed on the main thread, so onChange runs there and may update the preference.
     */
    private ContentObserver mBackSwitchObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateBackSwitchStatus();
        }
    };

    /**
     * Static accessor for sIsNeedReduceSize, which starts false.
     */
    public static boolean getIsNeedReduceSize() {
        return sIsNeedReduceSize;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        HnLog.i("AODSettingsActivity", "onCreate");
        Intent intent = getIntent();
        if (ScreenParaUtils.isFoldableScreen() && intent != null) {
            IntentExEx.addHwFlags(getIntent(), 8);
        }
        mContext = getApplicationContext();
        // Only vertical inward-fold devices tell two screens apart, taking 1 or 2 from the launch
        // action; every other device stores 0.
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            checkAction(intent);
        } else {
            OsUtils.putSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0);
        }
        // Must precede super.onCreate, which is where PreferenceActivity reads the fragment extra
        // that this removes.
        filterOutDangerousExtras();
        super.onCreate(bundle);
        getListView().setBackgroundColor(getResources().getColor(R.color.magic_color_bg_dark));
        // Records the current density as MultiDpiUtil's default; onDestroy resets it to 0.
        MultiDpiUtil.setDefaultDensityDpi(getResources().getDisplayMetrics().densityDpi);
        if (CoverCfg.isTablet()) {
            setRequestedOrientation(-1);
        } else {
            setRequestedOrientation(1);
        }
        AodPreferenceManager.HnThemeInfo themeInfo =
                ThemeParserUtils.getEcotaOrChosenThemeInfo(mContext);
        // Created before any view or listener setup that reads or writes switch state.
        mAODPreferenceManager = new AODPreferenceManager(mContext);
        mDataManager = DataManager.getInstance(this);
        // Data must be loaded before initColorAod, whose initData reads each style category from
        // mDataManager.
        mDataManager.initDatas();
        // Fills mPointFull, which the preview crops, clock scaling and the vertical-fold host rely
        // on.
        initScreenSize();
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            initColorAod(themeInfo);
        } else {
            initBlackWhiteAod();
        }
        initPreference();
        // Keeps mAODBackSwitchPref in step with changes to aod_back_switch made outside this
        // screen.
        if (ScreenParaUtils.isOutwardFoldProduct()) {
            getContentResolver()
                    .registerContentObserver(Settings.Secure.getUriFor("aod_back_switch"), true, mBackSwitchObserver);
        }
        initActionBar();
        initSideMode();
        // themeInfo is the same snapshot taken before initColorAod.
        AodThemeManager.getInstance(this).otaForShape(themeInfo);
        UiUtils.initStatusBarHeight(this);
        // These views come from the colour layout, so this branch expects vertical inward-fold
        // devices to run colour AOD; initVerticalFoldViews then shows the tab list in their place.
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            mStyleListContent.setVisibility(View.GONE);
            mModeListContent.setVisibility(View.GONE);
            mSpecialNoteView.setVisibility(View.GONE);
            mTapOrSlideSwtichView.setVisibility(View.GONE);
            mNoticeView.setVisibility(View.GONE);
            initVerticalFoldViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            checkAction(intent);
            initVerticalFoldViews();
        }
    }

    /**
     * Colour-mode setup: starts the preview thread and creates mPreviewHandler on it before
     * setupViews, because initAdapter creates no adapters while the handler is null. The content
     * view is set before the preference XML is added so both the style layout and its preference
     * list exist. The NLU listener refreshes the art-signature list when the service reports and
     * is removed in onDestroy.
     */
    private void initColorAod(AodPreferenceManager.HnThemeInfo hnThemeInfo) {
        mIsDualClock = LocationManager.getInstance(this).isDualClock();
        mPreviewLoader.start();
        mPreviewHandler = new Handler(mPreviewLoader.getLooper());
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            // Only devices with intelligent display read a display mode type; others keep -1.
            mDisplayModeType = SwingConfig.getDisplayModeType();
        }
        setContentView(R.layout.activity_style_list);
        addPreferencesFromResource(R.xml.aod_settings_fragment);
        setupViews();
        // Runs when NluApiServiceManager notifies: cached art-signature bitmaps are dropped and
        // the list is told to rebind, through the UI handler in both branches.
        mNluApiServiceListener = () -> {
            if (mArtSignatureListAdapter != null) {
                ArtSignatureManager.getInstance().cleanBitmaps(110);
                // RecyclerView rejects change notifications while it is computing a layout, so in
                // that case the notify is deferred one step further through the view's own message
                // queue.
                if (mArtSignatureList != null && mArtSignatureList.isComputingLayout()) {
                    GlobalContext.getUIHandler().post(() -> {
                        mArtSignatureList.post(() -> {
                            if (mArtSignatureListAdapter != null) {
                                mArtSignatureListAdapter.notifyDataSetChanged();
                            }
                        });
                    });
                } else {
                    GlobalContext.getUIHandler().post(() -> {
                        if (mArtSignatureListAdapter != null) {
                            mArtSignatureListAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // hnThemeInfo is the theme captured in onCreate; when its style is
                // dynamicSignature the settings entry image is rebuilt too.
                if ("dynamicSignature".equals(hnThemeInfo.getStyleName())) {
                    updateSettingsEntryImage();
                }
            }
        };
        NluApiServiceManager.getInstance().addListener(mNluApiServiceListener);
        mAODPreferenceManager.suitForBlaLonSwitchOta();
        mAODPreferenceManager.suitForOverSeaPdLayaOta();
    }

    /**
     * Decodes the image at path and cuts a centred region shaped like the container. Aspect ratios
     * are rounded to one decimal; if they differ by at most 0.2 the whole image is returned. An
     * image at least as large as the container in both dimensions gets an exact container-sized
     * window, e.g. 3000x3000 for 1080x2560 gives offsets 960 and 220. Otherwise the crop keeps the
     * full height (image ratio at least 1) or the full width and applies the container ratio,
     * clamped to the image.
     */
    private Bitmap cropBitmapCenterWithSize(String path, int containerWidth, int containerHeight) {
        Bitmap bmp = null;
        try {
            long time = System.currentTimeMillis();
            bmp = BitmapFactory.decodeFile(path);
            long boundDiff = System.currentTimeMillis() - time;
            // Slow decodes, one second or more, are logged but the result is still used.
            if (boundDiff >= 1000) {
                HnLog.e(TAG, "cropBitmapCenterWithSize bitmap decode cost long time " + boundDiff + "ms");
            }
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            float scaleX = getAspectRatio(containerWidth, containerHeight);
            float scaleY = getAspectRatio(bmpWidth, bmpHeight);
            // Example: a 1080x2340 image for a 1080x2560 container rounds to 0.5 and 0.4, a
            // difference of 0.1, so the uncropped image is returned.
            if (Math.abs(scaleX - scaleY) <= 0.2f) {
                HnLog.i(TAG, "img aspect ratio same with container return img!");
                return bmp;
            }
            int croppedWidth;
            int croppedHeight;
            // Worked case for the else branch: a 1920x1080 image for 1080x2560 has ratios 1.8 and
            // 0.4; its height 1080 is below 2560 and 1.8 is at least 1, so the crop is round(1080
            // * 0.4) = 432 wide and 1080 high, taken from x offset (1920 - 432) / 2 = 744.
            if (bmpWidth >= containerWidth && bmpHeight >= containerHeight) {
                croppedWidth = containerWidth;
                croppedHeight = containerHeight;
            } else {
                if (scaleY >= 1) {
                    croppedWidth = Math.round(bmpHeight * scaleX);
                    croppedHeight = bmpHeight;
                } else {
                    croppedHeight = Math.round(bmpWidth / scaleX);
                    croppedWidth = bmpWidth;
                }
                // Clamping keeps the crop inside the image when the container ratio asks for more
                // width or height than the image has.
                croppedWidth = Math.min(croppedWidth, bmpWidth);
                croppedHeight = Math.min(croppedHeight, bmpHeight);
            }
            // Integer halving centres the crop; an odd remainder leaves the extra pixel on the
            // right or bottom.
            int xOffset = (bmpWidth - croppedWidth) / 2;
            int yOffset = (bmpHeight - croppedHeight) / 2;
            HnLog.i(TAG, "cropBitmapCenterWithSize,containerWidth=" + containerWidth + ",containerWidth="
                    + containerHeight + ",bmpWidth=" + bmpWidth + ",bmpHeight=" + bmpHeight + ",croppedWidth=" +
                    croppedWidth + ",croppedHeight=" + croppedHeight);
            return Bitmap.createBitmap(bmp, xOffset, yOffset, croppedWidth, croppedHeight);
        } catch (SecurityException
                | NullPointerException
                | IllegalArgumentException e) {
            // decodeFile returns null for a file it cannot read; the getWidth call then throws
            // NullPointerException, which lands here, so the method returns null and callers must
            // check for it. An exception after a successful decode returns the uncropped bitmap.
            HnLog.e(TAG, "getPreviewWallpaper decodeFile Failed: " + e.getMessage());
            return bmp;
        }
    }

    /**
     * Width-to-height ratio rounded to one decimal: 1080/2560 = 0.421875, times 10 rounds to 4,
     * giving 0.4; 1920/1080 = 1.78 gives 1.8.
     */
    private float getAspectRatio(int width, int height) {
        float aspectRadio = (float) width / height;
        aspectRadio = Math.round(aspectRadio * 10) / 10.0f;
        return aspectRadio;
    }

    /**
     * Converts dp to whole pixels with the cached density, e.g. 24 dp at density 2.75 is
     * round(66.0) = 66 px.
     */
    public int dpToPixel(int dip) {
        checkPixelDensity();
        return Math.round(pixelDensity * dip);
    }

    /**
     * Re-reads the density whenever it is not positive; a context without a window service leaves
     * the density at 0, so dpToPixel returns 0 and the next call tries again.
     */
    private void checkPixelDensity() {
        if (pixelDensity <= 0.0F) {
            initializeScreenSize(this.getApplicationContext());
            HnLog.d(TAG, "sPixelDensity error, update sPixelDensity:" + pixelDensity);
        }
    }

    /**
     * Reads the default display's real metrics, including areas under system bars, and caches
     * their density in pixelDensity as a side effect; a fresh DisplayMetrics has density 0 when no
     * window manager is found.
     */
    public DisplayMetrics initializeScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context != null) {
            Object windowService = context.getSystemService("window");
            if (windowService instanceof WindowManager) {
                Display display = ((WindowManager) windowService).getDefaultDisplay();
                display.getRealMetrics(displayMetrics);
            }
        }

        this.pixelDensity = displayMetrics.density;
        return displayMetrics;
    }

    /**
     * Fills and returns the same point with the default display's real size; a null activity or
     * point is returned untouched.
     */
    public static Point getDefaultDisplaySize(Activity activity, Point point) {
        if (activity != null && point != null) {
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(point);
        }

        return point;
    }

    /**
     * First stores the window's real display size, then overwrites it with the physical width and
     * height of the display mode obtained from DisplayManager. If that display is missing or its
     * mode throws IllegalStateException, a fixed 1080x2560 is used instead.
     */
    private void initScreenSize() {
        mPointFull = new Point();
        mPointFull = getDefaultDisplaySize(this, mPointFull);
        DisplayManager displayManager = (DisplayManager) getSystemService("display");
        Display mDisplay;
        if (ScreenParaUtils.isFoldableScreen()) {
            mDisplay = displayManager.getDisplay(ScreenParaUtils.isFoldableScreen() ? 0 : 1);
        } else {
            mDisplay = displayManager.getDisplay(ScreenParaUtils.isFoldableScreen() ? 1 : 0);
        }

        if (mDisplay != null) {
            try {
                mPointFull.set(mDisplay.getMode().getPhysicalWidth(), mDisplay.getMode().getPhysicalHeight());
                HnLog.i(TAG, "mMainSize.x=" + mPointFull.x + " mMainSize.y=" + mPointFull.y);
            } catch (IllegalStateException e) {
                HnLog.w(TAG, "Display get mode IllegalStateException");
                setDefaultSize();
            }
        } else {
            setDefaultSize();
        }
    }

    /**
     * Fallback used by initScreenSize; mPointFull must already exist.
     */
    private void setDefaultSize() {
        int[] screenSize = {1080, 2560};
        mPointFull.set(screenSize[0], screenSize[1]);
    }

    /**
     * Builds the full-screen preview on the loader thread: the wallpaper is cropped to the display
     * size, drawn onto a blank bitmap at BLACK_MASK_LEVEL alpha and handed to mFullImageView on
     * the UI thread. The spinner shows only while the view has no image, so later refreshes keep
     * the old picture until the new one arrives.
     */
    private void setFullAodPreview() {

        if (mFullImageView.getDrawable() == null) {
            mFullPreviewLoadingProgressBar.setVisibility(View.VISIBLE);
        }
        mPreviewHandler.post(() -> {
            Bitmap bitmap =
                    cropBitmapCenterWithSize(
                            PreviewWallpaperFactory.getPreviewWallPaperPath(
                                    mContext, PreviewWallpaperFactory.PreviewWallpaperType.UNIVERSAL_WALLPAPER),
                            mPointFull.x,
                            mPointFull.y);
            // A failed decode leaves the view's previous image in place.
            if (bitmap == null) {
                HnLog.w(TAG, "setFullLocalPreview failed bitmap = null!");
                return;
            }
            // Drawing with the paint's alpha copies the wallpaper at 133/255 opacity onto
            // transparent pixels, which dims it against whatever lies behind the view.
            Bitmap blackBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvasw = new Canvas(blackBitmap);
            Paint paint = new Paint();
            paint.setColor(0xff000000);
            paint.setAlpha(BLACK_MASK_LEVEL);
            mCanvasw.drawBitmap(bitmap, 0, 0, paint);
            // View calls go through post so they run on the UI thread; the rounded outline is
            // applied just before the image.
            mFullImageView.post(() -> {
                initRadius();
                mFullPreviewLoadingProgressBar.setVisibility(View.GONE);
                mFullImageView.setImageBitmap(blackBitmap);
            });
        });
    }

    /**
     * Horizontal-float full mode only: shows each spinner only while its cached preview is null,
     * then builds the outer and inner previews one after the other on the loader thread.
     */
    private void setHFloatFullPreview() {
        if (!CommonUtils.isFullScreenAodEnable()) {
            return;
        }
        if (mFloatMainScreenPreviewBitmap == null) {
            mFloatFullOuterProgressBar.setVisibility(View.VISIBLE);
        }
        if (mFloatFullScreenPreviewBitmap == null) {
            mFloatFullInnerProgressBar.setVisibility(View.VISIBLE);
        }
        mPreviewHandler.post(() -> {
            setHFloatMainScreenPreview();
            setHFloatFullScreenPreview();
        });
    }

    /**
     * Outer-screen preview. mPointFull holds the current screen's size, so when the current screen
     * is not the foldable main screen the width is halved, e.g. 2200 to 1100, before cropping. The
     * masked bitmap is cached in mFloatMainScreenPreviewBitmap, which also keeps
     * setHFloatFullPreview from showing the spinner again.
     */
    private void setHFloatMainScreenPreview() {
        String previewWallPaperPath = PreviewWallpaperFactory.getPreviewWallPaperPath(
                mContext, PreviewWallpaperFactory.PreviewWallpaperType.HORIZONTAL_FLOAT_OUTER_SCREEN_WALLPAPER);
        int customWidth = mPointFull.x;
        int customHeight = mPointFull.y;
        if (!ScreenParaUtils.isFoldableMainScreen()) {
            customWidth /= DEVIDE_RATIO;
            HnLog.i(TAG, "setHFloatMainScreenPreview current screen is inner " + "resizeWidth=" + customWidth);
        }
        Bitmap bitmap = cropBitmapCenterWithSize(previewWallPaperPath, customWidth, customHeight);
        if (bitmap == null) {
            HnLog.w(TAG, "setHFloatMainScreenPreview  crop failed!!");
            return;
        }
        Bitmap blackBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvasw = new Canvas(blackBitmap);
        Paint paint = new Paint();
        paint.setColor(0xff000000);
        paint.setAlpha(BLACK_MASK_LEVEL);
        mCanvasw.drawBitmap(bitmap, 0, 0, paint);
        mFloatMainScreenPreviewBitmap = blackBitmap;
        mFloatFullScreenModeOuterImg.post(() -> {
            initHFloatOuterRadius();
            mFloatFullScreenModeOuterImg.setImageBitmap(mFloatMainScreenPreviewBitmap);
            mFloatFullOuterProgressBar.setVisibility(View.GONE);
            HnLog.i(TAG, "setHFloatMainScreenPreview set img success!");
        });


    }

    /**
     * Inner-screen preview, the mirror of the outer one: the width is doubled while the foldable
     * main screen is current, e.g. 1100 to 2200, and the result is cached in
     * mFloatFullScreenPreviewBitmap.
     */
    private void setHFloatFullScreenPreview() {
        String previewWallPaperPath = PreviewWallpaperFactory.getPreviewWallPaperPath(
                mContext, PreviewWallpaperFactory.PreviewWallpaperType.HORIZONTAL_FLOAT_INNER_SCREEN_WALLPAPER);
        int customWidth = mPointFull.x;
        int customHeight = mPointFull.y;
        if (ScreenParaUtils.isFoldableMainScreen()) {
            customWidth *= DEVIDE_RATIO;
            HnLog.i(TAG, "setHFloatFullScreenPreview current screen is outer");
        }
        Bitmap bitmap = cropBitmapCenterWithSize(previewWallPaperPath, customWidth, customHeight);
        if (bitmap == null) {
            HnLog.w(TAG, "setHFloatFullScreenPreview  crop failed!!");
            return;
        }
        Bitmap blackBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvasw = new Canvas(blackBitmap);
        Paint paint = new Paint();
        paint.setColor(0xff000000);
        paint.setAlpha(BLACK_MASK_LEVEL);
        mCanvasw.drawBitmap(bitmap, 0, 0, paint);
        mFloatFullScreenPreviewBitmap = blackBitmap;
        mFloatFullScreenModeInnerImg.post(() -> {
            initHFloatInnerRadius();
            mFloatFullScreenModeInnerImg.setImageBitmap(mFloatFullScreenPreviewBitmap);
            mFloatFullInnerProgressBar.setVisibility(View.GONE);
            HnLog.i(TAG, "setHFloatFullScreenPreview set img success!");
        });
    }

    /**
     * Clips the inner preview to a rounded rectangle; the outline provider reads the view's size
     * each time the outline is computed, so it follows later layout changes.
     */
    private void initHFloatInnerRadius() {
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_mediums);
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
        mFloatFullScreenModeInnerImg.setOutlineProvider(viewOutlineProvider);
        mFloatFullScreenModeInnerImg.setClipToOutline(true);
    }

    /**
     * Same rounded clipping for the outer preview, with the medium corner radius.
     */
    private void initHFloatOuterRadius() {
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_mediums);
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
        mFloatFullScreenModeOuterImg.setOutlineProvider(viewOutlineProvider);
        mFloatFullScreenModeOuterImg.setClipToOutline(true);
    }


    /**
     * Rounded clipping for the normal full-screen preview, with the large corner radius.
     */
    private void initRadius() {
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_large);
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        };
        mFullImageView.setOutlineProvider(viewOutlineProvider);
        mFullImageView.setClipToOutline(true);
    }

    /**
     * Builds the outer-screen clock for the horizontal-float preview. The clock is laid out at the
     * outer screen's width (halved while the inner screen is current), measured, then scaled by
     * getScale. Scaling shrinks the view about its centre, moving its top down by realHeight * (1
     * - scale) / 2, so that is subtracted from the scaled position: posY 300, scale 0.25 and
     * height 400 give 75 - 150 = -75, which draws the top at 75.
     */
    private View getHFloatOuterLockView() {
        mFloatOuterClockFactory = ClockManagerImpl.getClockFactory(mContext, 1);
        if (mFloatOuterClockFactory == null) {
            return null;
        }
        mFloatOuterClockFactory.initClockStyle(-1);
        mFloatOuterClockFactory.refreshClock();
        mFloatOuterLockView = mFloatOuterClockFactory.getRootView();
        int posY = mFloatOuterClockFactory.getPositionY(1);
        posY += UiUtils.getStatusBarHeight(mContext);
        int customWidth = mPointFull.x;
        if (!ScreenParaUtils.isFoldableMainScreen()) {
            customWidth = customWidth / DEVIDE_RATIO;
        }
        FrameLayout.LayoutParams layoutParam =
                new FrameLayout.LayoutParams(customWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFloatOuterLockView.setLayoutParams(layoutParam);
        float scale = getScale();
        HnLog.i(TAG, "getHFloatOuterLockView scale = " + scale);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mFloatOuterLockView.measure(width, height);
        int realHeight = mFloatOuterLockView.getMeasuredHeight();
        layoutParam.topMargin = (int) (posY * scale) - (int) (realHeight * (1 - scale) / 2);
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        mFloatOuterLockView.setLayoutParams(layoutParam);
        mFloatOuterLockView.setScaleX(scale);
        mFloatOuterLockView.setScaleY(scale);
        return mFloatOuterLockView;
    }

    /**
     * Inner-screen counterpart of getHFloatOuterLockView; the width is doubled while the main
     * screen is current, and the same centre-scaling correction sets the top margin.
     */
    private View getHFloatInnerLockView() {
        mFloatInnerClockFactory = ClockManagerImpl.getClockFactory(mContext, 1);
        if (mFloatInnerClockFactory == null) {
            return null;
        }
        mFloatInnerClockFactory.initClockStyle(-1);
        mFloatInnerClockFactory.refreshClock();
        mFloatInnerLockView = mFloatInnerClockFactory.getRootView();
        int posY = mFloatInnerClockFactory.getPositionY(1);
        posY += UiUtils.getStatusBarHeight(mContext);
        int customWidth = mPointFull.x;
        if (ScreenParaUtils.isFoldableMainScreen()) {
            customWidth = customWidth * DEVIDE_RATIO;
        }
        FrameLayout.LayoutParams layoutParam =
                new FrameLayout.LayoutParams(customWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFloatInnerLockView.setLayoutParams(layoutParam);
        float scale = getScale();
        HnLog.i(TAG, "getHFloatInnerLockView scale = " + scale);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mFloatInnerLockView.measure(width, height);
        int realHeight = mFloatInnerLockView.getMeasuredHeight();
        layoutParam.topMargin = (int) (posY * scale) - (int) (realHeight * (1 - scale) / 2);
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        mFloatInnerLockView.setLayoutParams(layoutParam);
        mFloatInnerLockView.setScaleX(scale);
        mFloatInnerLockView.setScaleY(scale);
        return mFloatInnerLockView;
    }

    /**
     * Clock for the normal full-screen preview, laid out at the full display width and scaled to
     * the preview the same way. The factory and view are kept so setDateTimeLocationInfo later
     * refreshes this clock instead of adding another.
     */
    private View getClockView() {
        mClockFactory = ClockManagerImpl.getClockFactory(mContext, 1);
        if (mClockFactory == null) {
            return null;
        }
        mClockFactory.initClockStyle(-1);
        mClockFactory.refreshClock();
        mLockView = mClockFactory.getRootView();
        int posY = mClockFactory.getPositionY(1);
        posY += UiUtils.getStatusBarHeight(mContext);
        FrameLayout.LayoutParams layoutParam =
                new FrameLayout.LayoutParams(mPointFull.x, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLockView.setLayoutParams(layoutParam);
        float scale = getScale();
        HnLog.i(TAG, "scale = " + scale);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLockView.measure(width, height);
        int realHeight = mLockView.getMeasuredHeight();
        layoutParam.topMargin = (int) (posY * scale) - (int) (realHeight * (1 - scale) / 2);
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        mLockView.setLayoutParams(layoutParam);
        mLockView.setScaleX(scale);
        mLockView.setScaleY(scale);
        return mLockView;
    }

    /**
     * Ratio of preview width to display width, e.g. a 300 px preview on a 1080 px display gives
     * about 0.278. On horizontal-float devices the inner or outer preview is measured according to
     * the last display mode, where 1 picks the inner one.
     */
    private float getScale() {
        int width;
        int customWidth = mPointFull.x;
        if (ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
            int currentDisplayMode = AodStateManager.getInstance(this).getLastDisplayMode();
            if (currentDisplayMode == 1) {
                width = getHorizontalFloatInnerWidth();
            } else {
                width = getHorizontalFloatOuterWidth();
            }
        } else {
            width = getNormalViewWidth();
        }
        return (float) width / (float) customWidth;
    }

    /**
     * A view reports width 0 until it has been laid out, so the dp fallback is used until then.
     */
    private int getNormalViewWidth() {
        int defaultValue = dpToPixel(NORMAL_DEVICE_WIDTH);
        int keyguardWidth = mFullImageView.getWidth();
        return keyguardWidth > 0 ? keyguardWidth : defaultValue;
    }

    private int getHorizontalFloatOuterWidth() {
        int defaultValue = dpToPixel(HORIZONTAL_FLOAT_OUTER_WIDTH);
        int keyguardWidth = mFloatLocalOuterImgContainer.getWidth();
        return keyguardWidth > 0 ? keyguardWidth : defaultValue;
    }

    private int getHorizontalFloatInnerWidth() {
        int defaultValue = dpToPixel(HORIZONTAL_FLOAT_INNER_WIDTH);
        int keyguardWidth = mFloatFullScreenModeInnerImg.getWidth();
        return keyguardWidth > 0 ? keyguardWidth : defaultValue;
    }

    /**
     * Attaches the clock to the preview root. setDateTimeLocationInfo only calls this while no
     * clock exists, so the root receives one clock view.
     */
    private void setWallPager() {
        mLockView = getClockView();
        if (mKeyGuardRootView != null && mLockView != null) {
            HnLog.i(TAG, "mViewClock != null && view != null");
            mKeyGuardRootView.addView(mLockView);
        } else {
            HnLog.i(TAG, "mLockView = null or view = null");
        }
    }

    private void setHFloatOuterWallPager() {
        mFloatOuterLockView = getHFloatOuterLockView();
        if (mFloatOuterKeyGuardRootView != null && mFloatOuterLockView != null) {
            HnLog.i(TAG, "setmFloatWallPager outer mViewClock != null && view != null");
            mFloatOuterKeyGuardRootView.addView(mFloatOuterLockView);
        } else {
            HnLog.i(TAG, "setHFloatWallPager outer mLockView = null or view = null");
        }
    }

    private void setHFloatInnerWallPager() {
        mFloatInnerLockView = getHFloatInnerLockView();
        if (mFloatInnerKeyGuardRootView != null && mFloatInnerLockView != null) {
            mFloatInnerKeyGuardRootView.addView(mFloatInnerLockView);
            HnLog.i(TAG, "setHFloatWallPager inner mViewClock != null && view != null");
        } else {
            HnLog.i(TAG, "setHFloatWallPager inner mLockView = null or view = null");
        }
    }

    /**
     * Updates the existing clock's text in place; does nothing before getClockView has created a
     * factory.
     */
    private void refreshWallPager() {
        HnLog.i(TAG, "refreshWallPagerDate");
        if (mClockFactory != null) {
            mClockFactory.refreshClock();
        }
    }

    private void hFloatRefreshOuterWallPager() {
        HnLog.i(TAG, "refreshWallPagerDate");
        if (mFloatOuterClockFactory != null) {
            mFloatOuterClockFactory.refreshClock();
        }
    }

    private void hFloatRefreshInnerWallPager() {
        HnLog.i(TAG, "refreshWallPagerDate");
        if (mFloatInnerClockFactory != null) {
            mFloatInnerClockFactory.refreshClock();
        }
    }

    /**
     * Full mode only: refreshes or creates both horizontal-float clocks and positions both battery
     * views.
     */
    private void setHFloatDateTimeLocationInfo() {
        if (!CommonUtils.isFullScreenAodEnable()) {
            return;
        }
        setHFloatOuterDateTimeLocationInfo();
        setHFloatInnerDateTimeLocationInfo();
    }

    /**
     * Creates the outer clock on first use and refreshes it afterwards, then sets the battery
     * view's top margin. The margin is written into the existing LayoutParams without a new
     * setLayoutParams call, so it applies at the view's next layout pass.
     */
    private void setHFloatOuterDateTimeLocationInfo() {
        if (mFloatOuterClockFactory != null && mFloatOuterLockView != null) {
            hFloatRefreshOuterWallPager();
        } else {
            setHFloatOuterWallPager();
        }
        if (mFloatFullScreenModeOuterBatteryView == null) {
            HnLog.i(TAG, "hFloatFullScreenModeOuterBatteryView is null");
            return;
        }
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mFloatFullScreenModeOuterBatteryView.getLayoutParams();
        int marginPixel = getHFloatBatteryMarginPixel();
        layoutParams.topMargin = marginPixel;
    }

    private void setHFloatInnerDateTimeLocationInfo() {
        if (mFloatInnerClockFactory != null && mFloatInnerLockView != null) {
            hFloatRefreshInnerWallPager();
        } else {
            setHFloatInnerWallPager();
        }
        if (mFloatFullScreenModeInnerBatteryView == null) {
            HnLog.i(TAG, "setHFloatInnerDateTimeLocationInfo is null");
            return;
        }
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mFloatFullScreenModeInnerBatteryView.getLayoutParams();
        int marginPixel = getHFloatBatteryMarginPixel();
        layoutParams.topMargin = marginPixel;
    }

    /**
     * Battery margin in dp from integer resources, chosen by dual clock first and by large text
     * second, then converted with dpToPixel.
     */
    private int getHFloatBatteryMarginPixel() {
        int marginDp;
        if (!mIsDualClock) {
            boolean isBigText = CommonUtils.isSupportBigText(mContext);
            HnLog.i(TAG, "getHFloatBatteryMargin is big text:" + isBigText);
            if (isBigText) {
                marginDp = mContext.getResources().getInteger(R.integer.h_float_bigtext_battery_margin);
            } else {
                marginDp = mContext.getResources().getInteger(R.integer.h_float_default_single_clock_battery_margin);
            }
        } else {
            marginDp = mContext.getResources().getInteger(R.integer.h_float_dual_clock_battery_margin);
        }
        HnLog.i(TAG, "getHFloatBatteryMargin marginDp:" + marginDp);
        return dpToPixel(marginDp);
    }

    /**
     * Normal-preview counterpart: create or refresh the clock, then set mBatteryView's top margin.
     */
    private void setDateTimeLocationInfo() {
        if (mClockFactory != null && mLockView != null) {
            refreshWallPager();
        } else {
            setWallPager();
        }
        if (mBatteryView == null) {
            HnLog.i(TAG, "mBatteryView is null");
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBatteryView.getLayoutParams();
        int marginPixel = getDefaultBatteryMarginPixel();
        layoutParams.topMargin = marginPixel;
    }

    /**
     * Same choice as getHFloatBatteryMarginPixel, drawn from the normal preview's dual-clock,
     * large-text or single-clock resource.
     */
    private int getDefaultBatteryMarginPixel() {
        int marginDp;
        if (!mIsDualClock) {
            boolean isBigText = CommonUtils.isSupportBigText(mContext);
            HnLog.i(TAG, "is big text:" + isBigText);
            if (isBigText) {
                marginDp = mContext.getResources().getInteger(R.integer.default_bigtext_clock_battery_margin);
            } else {
                marginDp = mContext.getResources().getInteger(R.integer.default_single_clock_battery_margin);
            }
        } else {
            marginDp = mContext.getResources().getInteger(R.integer.default_dual_clock_battery_margin);
        }
        HnLog.i(TAG, "getDefaultBatteryMarginPixel marginDp:" + marginDp);
        return dpToPixel(marginDp);
    }

    /**
     * Horizontal-float local mode only. Renders the chosen theme into an offscreen view group,
     * converts it into a screen-sized bitmap and shows that bitmap in both the outer and inner
     * local icons. Runs on the calling thread, unlike setLocalAodPreview.
     */
    private void setHFloatLocalStylePreview() {
        if (CommonUtils.isFullScreenAodEnable()) {
            return;
        }
        AodPreferenceManager.HnThemeInfo chosenStyle = ThemeParserUtils.getChosenThemeInfo(this);
        ViewGroup mPreView =
                UiUtils.createThemeView(mContext, null, false, chosenStyle, true, false, false, true);
        if (mPreView == null) {
            HnLog.e(TAG, "setSettingsEntryImage err preView is null.");
            return;
        }
        BitmapTransManager.updateViews(mContext, mPreView, chosenStyle, false, false, true);
        Point screenSize = UiUtils.getScreenSize(mContext);
        Bitmap bitmapPreview =
                UiUtils.createPreviewBitmapFromView(mContext, mPreView, chosenStyle, screenSize, false, true, true);
        if (bitmapPreview == null) {
            HnLog.e(TAG, "setSettingsEntryImage err bitmap is null.");
            return;
        }
        int width = bitmapPreview.getWidth();
        int height = bitmapPreview.getHeight();
        int maxIconSize = Math.max(width, height);
        Bitmap iconBitmap = Bitmap.createBitmap(maxIconSize, maxIconSize, Bitmap.Config.ARGB_8888);
        if (iconBitmap == null) {
            HnLog.e(TAG, "setSettingsEntryImage err bitmapIcon is null.");
            recycleBitmap(bitmapPreview);
            return;
        }
        int centerX = (maxIconSize - width) / 2;
        int centerY = (maxIconSize - height) / 2;
        Canvas canvas = new Canvas(iconBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmapPreview, centerX, centerY, null);
        mFloatLocalScreenModeOuterIcon.setImageBitmap(bitmapPreview);
        mFloatLocalScreenModeInnerIcon.setImageBitmap(bitmapPreview);
    }

    /**
     * Renders the chosen theme to a bitmap on the loader thread and posts it to
     * mLocalPreviewImageView; a null view or bitmap stops early and leaves the previous preview.
     */
    private void setLocalAodPreview() {
        mPreviewHandler.post(() -> {
            AodPreferenceManager.HnThemeInfo chosenStyle = ThemeParserUtils.getChosenThemeInfo(this);
            ViewGroup mPreView =
                    UiUtils.createThemeView(mContext,
                            null,
                            false,
                            chosenStyle,
                            true,
                            false,
                            false,
                            true);
            if (mPreView == null) {
                HnLog.e(TAG, "setSettingsEntryImage err preView is null.");
                return;
            }
            BitmapTransManager.updateViews(mContext, mPreView, chosenStyle, false, false, true);
            Point screenSize = UiUtils.getScreenSize(mContext);
            Bitmap bitmapPreview =
                    UiUtils.createPreviewBitmapFromView(mContext,
                            mPreView,
                            chosenStyle,
                            screenSize,
                            false,
                            true,
                            true);
            if (bitmapPreview == null) {
                HnLog.e(TAG, "setSettingsEntryImage err bitmap is null.");
                return;
            }
            int width = bitmapPreview.getWidth();
            int height = bitmapPreview.getHeight();
            int maxIconSize = Math.max(width, height);
            Bitmap iconBitmap = Bitmap.createBitmap(maxIconSize, maxIconSize, Bitmap.Config.ARGB_8888);
            int centerX = (maxIconSize - width) / 2;
            int centerY = (maxIconSize - height) / 2;
            Canvas canvas = new Canvas(iconBitmap);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmapPreview, centerX, centerY, null);
            mLocalPreviewImageView.post(() -> {
                mLocalPreviewImageView.setImageBitmap(bitmapPreview);

            });
        });


    }

    /**
     * Recycles only a bitmap that exists and has not been recycled yet.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Black-and-white setup. Stored preferences are adjusted for data clone first, then the
     * display type is set: 0 while AOD is off or the display mode is not 0, otherwise the type
     * from SwingConfig; without intelligent display it is forced to 0. The plain preference XML is
     * added last; no content view is set, so PreferenceActivity's own list layout is used.
     */
    private void initBlackWhiteAod() {
        getListView().setDivider(null);
        mAODPreferenceManager.updatePrefForDataClone();
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            mDisplayModeType = SwingConfig.getDisplayModeType();
            if (mAODPreferenceManager.getGlobalSwitchState() == 0) {
                mAODPreferenceManager.setDisplayType(0);
            } else if (mAODPreferenceManager.getDisplayMode() != 0) {
                mAODPreferenceManager.setDisplayType(0);
            } else {
                mAODPreferenceManager.setDisplayType(mDisplayModeType);
            }
        } else {
            HnLog.i(TAG, "msc.aod.support_display_style not config or config error.");
            configNotShowTap();
        }
        addPreferencesFromResource(R.xml.aod_settings_fragment_bw);
    }

    /**
     * Installs the toolbar as the action bar. Colour mode finds it in its own layout;
     * black-and-white inflates a custom layout and inserts it as the first child of the parent of
     * the platform button_bar view, and when that view is absent the toolbar stays null. Landscape
     * skips the safe-inset padding and the blur setup.
     */
    private void initActionBar() {
        HwToolbar toolbar = null;
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            toolbar = findViewById(R.id.hw_toolbar);
        } else {
            View customActionBarLayout = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_layout, null,
                    false);
            int buttonBarId = getResources().getIdentifier("button_bar", "id", "android");
            View buttonBar = findViewById(buttonBarId);
            if (null != buttonBar && buttonBar.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) buttonBar.getParent();
                parent.addView(customActionBarLayout, 0);

                toolbar = customActionBarLayout.findViewById(R.id.hw_toolbar);
            }
        }
        setActionBar(toolbar);

        initActionBarTitle();
        if (DisplayUtil.isLandScreen(this)) {
            return;
        }
        // Left and right safe insets, converted to actual pixels, are added to the toolbar's
        // existing horizontal padding.
        Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
        if (toolbar != null) {
            toolbar.setPadding(toolbar.getPaddingLeft() +
                    MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.left), 0,
                    toolbar.getPaddingRight() + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.right), 0);
        }
        // The black-and-white screen is the plain preference list: it has none of the colour
        // layout's root, scroll view and blur pattern below.
        if (!CommonUtils.IS_COLOR_AOD_ENABLE) {
            return;
        }
        // Lets the layout extend behind the status and navigation bars; the blur pattern below
        // supplies the backgrounds.
        findViewById(R.id.style_list_root).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Binds the top and bottom blur to the style list's scroll position, with the dark
        // background colour as both the blur mask and the unblurred background.
        HnBlurBasePattern blurBasePattern = (HnBlurBasePattern) findViewById(R.id.hn_blur_pattern);
        HnPatternHelper.bindScrollView((ScrollView) findViewById(R.id.style_list_scroll_view), blurBasePattern);
        blurBasePattern.setBlurType(105);
        blurBasePattern.setBlurMaskColor(getResources().getColor(R.color.magic_color_bg_dark));
        blurBasePattern.setTopOriginalBackground(
                new ColorDrawable(getResources().getColor(R.color.magic_color_bg_dark)));
        blurBasePattern.setBottomOriginalBackground(
                new ColorDrawable(getResources().getColor(R.color.magic_color_bg_dark)));
        blurBasePattern.setMaskColorAlpha(BLUR_ALPHA);
        // While the top blur is active the toolbar is made transparent so the blur shows through;
        // the original background captured here is restored when it turns off.
        if (toolbar != null) {
            final Drawable drawable = toolbar.getBackground();
            blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
                @Override
                public void topBlurEnabled() {
                    findViewById(R.id.hw_toolbar).setBackground(new ColorDrawable(0));
                }

                @Override
                public void topBlurDisabled() {
                    findViewById(R.id.hw_toolbar).setBackground(drawable);
                }

                @Override
                public void bottomBlurEnabled() {
                }

                @Override
                public void bottomBlurDisabled() {
                }
            });
        }
    }

    /**
     * Shows or hides sections after the switch state changes. Colour mode adds or removes
     * preferences and sets section visibility by device kind (vertical inward fold, full-screen
     * capable, or neither) and by the stored full-screen or local mode; black-and-white mode
     * delegates to updateScheduledSwitchState.
     */
    private void updatePrefVisibility(boolean isOpen) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            if (isOpen) {
                if (preferenceScreen != null) {
                    // The display-mode entry appears only with timer-mode support outside
                    // horizontal-float devices, which show the mode in their own row instead.
                    if (CommonUtils.isSupportAodTimerMode() && mAODDisplayModePref != null
                            && !ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
                        preferenceScreen.addPreference(mAODDisplayModePref);
                    } else {
                        preferenceScreen.removePreference(mAODDisplayModePref);
                    }
                    preferenceScreen.addPreference(mAodSupplementaryDivider);
                    if (ScreenParaUtils.isOutwardFoldProduct()) {
                        preferenceScreen.addPreference(mAODBackSwitchPref);
                    }
                }

                // Vertical inward fold: screen 2 with full-screen support shows the sub-screen
                // views; otherwise the inner-screen views are shown and the supplementary divider
                // is removed.
                if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                    if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD && OsUtils.getSecurityInt(
                            mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                        mAodSettingsVertFoldHost.setSubScreenViewsVisible(true);
                    } else {
                        mAodSettingsVertFoldHost.setInnerScreenViewsVisible(true);
                        if (preferenceScreen != null && mAodSupplementaryDivider != null) {
                            preferenceScreen.removePreference(mAodSupplementaryDivider);
                        }
                    }
                } else if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD) {
                    // Full-screen capable devices always reveal the mode chooser, then either the
                    // full-mode sections (style list hidden, wallpaper button shown) or the
                    // local-mode ones (style list revealed, full-mode extras hidden).
                    GlobalContext.getUIHandler().postDelayed(mModeListContentRunnable, DELAY_50MS);
                    if (CommonUtils.isFullScreenAodEnable()) {
                        if (mStyleListContent != null) {
                            mStyleListContent.setVisibility(View.GONE);
                        }
                        GlobalContext.getUIHandler().postDelayed(mNoticeViewRunnable, DELAY_50MS);
                        if (mImageLocalViewBorder != null) {
                            mImageLocalViewBorder.setVisibility(View.INVISIBLE);
                        }
                        if (mImageFullViewBorder != null) {
                            mImageFullViewBorder.setVisibility(View.VISIBLE);
                        }
                        if (mSetWallpaperBtn != null) {
                            mSetWallpaperBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        GlobalContext.getUIHandler().postDelayed(mStyleListContentRunnable, DELAY_50MS);
                        mSpecialNoteView.setVisibility(View.GONE);
                        if (mNoticeView != null) {
                            mNoticeView.setVisibility(View.GONE);
                        }
                        if (mTapOrSlideSwtichView != null) {
                            mTapOrSlideSwtichView.setVisibility(View.GONE);
                        }
                        if (mSetWallpaperBtn != null) {
                            mSetWallpaperBtn.setVisibility(View.GONE);
                        }
                        if (mImageFullViewBorder != null) {
                            mImageFullViewBorder.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Without full-screen support only the style list is revealed.
                    GlobalContext.getUIHandler().postDelayed(mRunnable, DELAY_50MS);
                }
            } else {
                // Closing removes the same preferences and hides the style list; on full-screen
                // capable devices the extra sections and the vertical-fold views of the current
                // screen are hidden too.
                if (preferenceScreen != null) {
                    preferenceScreen.removePreference(mAODDisplayModePref);
                    preferenceScreen.removePreference(mAodSupplementaryDivider);
                    if (ScreenParaUtils.isOutwardFoldProduct()) {
                        preferenceScreen.removePreference(mAODBackSwitchPref);
                    }
                }
                mStyleListContent.setVisibility(View.GONE);
                if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD) {
                    if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                        if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                            mAodSettingsVertFoldHost.setSubScreenViewsVisible(false);
                        } else {
                            mAodSettingsVertFoldHost.setInnerScreenViewsVisible(false);
                        }
                    }
                    if (mNoticeView != null) {
                        mNoticeView.setVisibility(View.GONE);
                    }
                    if (mTapOrSlideSwtichView != null) {
                        mTapOrSlideSwtichView.setVisibility(View.GONE);
                    }
                    if (mSetWallpaperBtn != null) {
                        mSetWallpaperBtn.setVisibility(View.GONE);
                    }
                    if (mSpecialNoteView != null) {
                        mSpecialNoteView.setVisibility(View.GONE);
                    }
                    if (mModeListContent != null) {
                        mModeListContent.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Black-and-white mode shows or hides its time rows from the timer state alone.
            updateScheduledSwitchState();
        }
    }

    /**
     * Chooses the title from the screen id, where 2 shows the external-screen title. The read
     * default here is 2, unlike most reads, so an unset key also gives the external title.
     */
    private void initActionBarTitle() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 2) == 2) {
                actionBar.setTitle(R.string.external_screen_aod_settings_title);
            } else {
                actionBar.setTitle(R.string.aod_settings_title_new);
            }

        }
    }

    /**
     * Opening the timer means timer state 1, and the scheduled alarm is cancelled. Event 101 is
     * reported only when isShouldReport is false, which is what both switch listeners pass.
     */
    protected void aodTimerSwitchOpen(boolean isShouldReport) {
        mAODPreferenceManager.setTimerSwitchState(1);
        if (!isShouldReport) {
            ArrayMap<String, String> valueMap = new ArrayMap<>();
            valueMap.put("TapMode", "1");
            BigDataReporter.report(mContext, 101, valueMap);
        }
        ScheduledAlarmMonitor.getInstance(mContext).cancelAlarm();
    }

    /**
     * Closing the timer means timer state 0, the scheduled mode: reports event 101 with TapMode 0,
     * reports the current screen's schedule as hour:minute without padding (7:05 becomes 7:5) as
     * event 102, then arms both alarms.
     */
    protected void aodTimerSwitchClose() {
        ArrayMap<String, String> valueMap = new ArrayMap<>();
        valueMap.put("TapMode", "0");
        BigDataReporter.report(mContext, 101, valueMap);
        mAODPreferenceManager.setTimerSwitchState(0);
        ArrayMap<String, String> scheduledData = new ArrayMap<>();
        if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
            scheduledData.put("Start",
                    mAODPreferenceManager.getOutStartHour() + COLON + mAODPreferenceManager.getOutStartMinute());
            scheduledData.put("end",
                    mAODPreferenceManager.getOutEndHour() + COLON + mAODPreferenceManager.getOutEndMinute());
        } else {
            scheduledData.put("Start",
                    mAODPreferenceManager.getStartHour() + COLON + mAODPreferenceManager.getStartMinute());
            scheduledData.put("end",
                    mAODPreferenceManager.getEndHour() + COLON + mAODPreferenceManager.getEndMinute());
        }
        BigDataReporter.report(mContext, 102, scheduledData);
        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
    }

    /**
     * Stores full-screen state 1; str is a source tag passed through unchanged, "init" or "click"
     * in this class.
     */
    protected void aodFullScreenDisplayMode(String str) {
        mAODPreferenceManager.setFullScreenAODState(1, str);
    }

    /**
     * Stores full-screen state 0 with the same kind of source tag.
     */
    protected void aodLocalScreenDisplayMode(String str) {
        mAODPreferenceManager.setFullScreenAODState(0, str);
    }

    /**
     * Notice state 0 or 1, written by the notice switch listener and, for 1, by initViews when the
     * setting was never stored.
     */
    protected void aodNoticeSwitchClose() {
        mAODPreferenceManager.setShowNoticeSwitchState(0);
    }

    protected void aodNoticeSwitchOpen() {
        mAODPreferenceManager.setShowNoticeSwitchState(1);
    }

    /**
     * Both tap-or-slide methods persist the state and also apply it to the touch panel through
     * TpControlHelper, keeping the two in step.
     */
    private void tapOrSlideTurnOnScreenClose() {
        mAODPreferenceManager.setStateOfTapOrSlideTurnOnScreen(0);
        TpControlHelper.enableTpTapOrSlideTurnOnScreen(false);
    }

    private void tapOrSlideTurnOnScreenOpen() {
        mAODPreferenceManager.setStateOfTapOrSlideTurnOnScreen(1);
        TpControlHelper.enableTpTapOrSlideTurnOnScreen(true);
    }

    /**
     * Maps the launch action to a screen: ACTION_STANDOFF_OUTSIDE_SCREEN gives 2, anything else,
     * including an empty or missing action, gives 1. The result goes into mEnterSettingSrc, which
     * picks the first tab, and into aod_screen_identify.
     */
    private void checkAction(Intent intent) {
        boolean isStandOff = false;
        if (intent != null) {
            String action = intent.getAction();
            HnLog.i(TAG, "intent action is " + action);
            if (action != null && !action.equals("")) {
                isStandOff = action.equals(ACTION_STANDOFF_OUTSIDE_SCREEN);
            }
        }
        mEnterSettingSrc = isStandOff ? 2 : 1;
        OsUtils.putSecurityInt(mContext, AOD_SCREEN_IDENTIFY, isStandOff ? 2 : 1);
    }

    /**
     * Builds the colour layout in a fixed order: find views, switch to the horizontal-float layout
     * where needed, create adapters (which needs mPreviewHandler), fill them per category, then
     * attach them. The more-styles and user-download sections show only where CommonUtils reports
     * support, and then get safe-inset margins.
     */
    private void setupViews() {
        HnLog.i(TAG, "setupViews");
        initViews();
        if (ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
            initHorizontalFloatViews();
        }
        initAdapter();
        initData();
        bindAdapter();
        boolean showMoreStyle = CommonUtils.isSupportOnlineAod(this);
        View moreStyleContainer = findViewById(R.id.more_style_container);
        if (false == showMoreStyle) {
            moreStyleContainer.setVisibility(View.GONE);
        } else {
            moreStyleContainer.setVisibility(View.VISIBLE);
            setSafeInsectsAll(moreStyleContainer);
        }
        boolean showUserDownload = CommonUtils.isSupportLocalAod(this);
        View defaultDownloadContainer = findViewById(R.id.user_download_container);
        if (false == showUserDownload) {
            defaultDownloadContainer.setVisibility(View.GONE);
        } else {
            defaultDownloadContainer.setVisibility(View.VISIBLE);
            setSafeInsectsAll(defaultDownloadContainer);
        }
    }

    /**
     * Finds the colour-layout views and sets their initial state. Full-screen capable devices get
     * the mode chooser wired up; others hide every full-screen section. Only screen id 0 gets
     * horizontal layout managers and inset titles for the style lists.
     */
    private void initViews() {
        mStyleListContent = findViewById(R.id.seyle_list_content);
        mArtStyleList = findViewById(R.id.recycler_view_art_style);
        mArtSignatureList = findViewById(R.id.recycler_view_art_signature);
        mAnalogClockList = findViewById(R.id.recycler_view_analog_clock);
        mDigitClockList = findViewById(R.id.recycler_view_digit_clock);
        mPersonalityPictureList = findViewById(R.id.recycler_view_personality_picture);
        mOnlineThemeList = findViewById(R.id.recycler_view_online_theme);
        mArtStyleTitle = findViewById(R.id.style_list_art_style_title);
        mArtSignatureTitle = findViewById(R.id.style_list_art_signature_title);
        mAnalogTitle = findViewById(R.id.style_list_analog_title);
        mDigitTitle = findViewById(R.id.style_list_digit_title);
        mPersonalityTitle = findViewById(R.id.style_list_personality_title);
        mOnlineThemeTitle = findViewById(R.id.style_list_online_theme_title);
        mBatteryView = findViewById(R.id.full_screen_battery_view_container);
        mModeListContent = findViewById(R.id.list_hide);
        mNoticeView = findViewById(R.id.display_notice);
        mTapOrSlideSwtichView = findViewById(R.id.tap_or_slide_switch_view);
        mKeyGuardRootView = findViewById(R.id.root_keygurd_preview);
        mSetWallpaperBtn = findViewById(R.id.normal_full_select_wall);
        mFullPreviewLoadingProgressBar = findViewById(R.id.full_preview_loading_progress_bar);
        mSpecialNoteView = findViewById(R.id.special_note);
        mLocalPreviewImageView = findViewById(R.id.local_preview_change);
        mButtonFullScreenRadio = findViewById(R.id.full_radioButton);
        mButtonLocalScreenRadio = findViewById(R.id.local_radioButton);
        mButtonNotificationView = findViewById(R.id.switch_widget_notice);
        mButtonTapOrSlideTurnOnScreen = findViewById(R.id.switch_widget_tap_or_slide);
        mFullImageView = findViewById(R.id.full_preview);
        mLocalImageView = findViewById(R.id.local_preview);
        mImageFullViewBorder = findViewById(R.id.full_image_border);
        mImageLocalViewBorder = findViewById(R.id.local_image_border);
        mLocalPreviewContainer = findViewById(R.id.local_preview_container);
        mAodModeTextView = findViewById(R.id.aod_mode_text_view);
        mDemoVersionView = findViewById(R.id.demoVersion_note);

        // Saving is disabled on both radio buttons so restored instance state cannot override the
        // checked state set below from stored settings.
        mButtonFullScreenRadio.setSaveEnabled(false);
        mButtonLocalScreenRadio.setSaveEnabled(false);
        mSetWallpaperBtn.setBlurGrade(107);
        mSetWallpaperBtn.setViewBlurEnable(true);
        if (!CommonUtils.isDemoVersion()) {
            mDemoVersionView.setVisibility(View.GONE);
        }
        if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mStyleListContent.getLayoutParams();
            int topMarginValue = dpToPixel(DEFUALT_STYLE_LIST_MARGIN);
            lp.topMargin = topMarginValue;
            // A never-initialised full-screen state is written first so the isFullScreenAodEnable
            // read below sees a stored value.
            if (CommonUtils.isFullScreenAodStateNotInit()) {
                aodFullScreenDisplayMode("init");
            }
            if (OsUtils.getSecurityInt(mContext, AOD_SHOW_NOTICE_SWITCH, -1) == -1) {
                aodNoticeSwitchOpen();
            }
            // Radio buttons, borders and the wallpaper button mirror the stored mode: the selected
            // mode's border is visible and the other's invisible.
            if (CommonUtils.isFullScreenAodEnable()) {
                mButtonFullScreenRadio.setChecked(true);
                mSetWallpaperBtn.setVisibility(View.VISIBLE);
                mButtonLocalScreenRadio.setChecked(false);
                mImageFullViewBorder.setVisibility(View.VISIBLE);
                mImageLocalViewBorder.setVisibility(View.INVISIBLE);
            } else {
                mButtonFullScreenRadio.setChecked(false);
                mSetWallpaperBtn.setVisibility(View.GONE);
                mButtonLocalScreenRadio.setChecked(true);
                mImageFullViewBorder.setVisibility(View.INVISIBLE);
                mImageLocalViewBorder.setVisibility(View.VISIBLE);
            }
            // The notification switch is read from private SharedPreferences, defaulting to true,
            // while the notice state itself lives in mAODPreferenceManager; the listener below
            // writes both.
            SharedPreferences settings = getSharedPreferences(
                    SWITCH_NOTIFICATION_STATUS_KEY_FOR_PERFERENCES, Context.MODE_PRIVATE);
            boolean isNoticeOpened = settings.getBoolean(SWITCH_NOTIFICATION_STATUS_VALUE_FOR_PERFERENCES, true);
            mButtonNotificationView.setChecked(isNoticeOpened);
            int switchState = mAODPreferenceManager.getStateOfTapOrSlideTurnOnScreen();
            mButtonTapOrSlideTurnOnScreen.setChecked(switchState == 1 ? true : false);

            mButtonFullScreenRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a radio button normally leaves it checked; the else branch selects
                    // the other mode if it is not.
                    if (mButtonFullScreenRadio.isChecked()) {
                        onFullScreenSelected();
                    } else {
                        onLocalScreenSelected();
                    }
                }
            });
            mButtonLocalScreenRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonLocalScreenRadio.isChecked()) {
                        onLocalScreenSelected();
                    } else {
                        onFullScreenSelected();
                    }
                }
            });

            mFullImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a preview selects its mode only while its border is hidden, that is,
                    // when that mode is not already selected.
                    if (mImageFullViewBorder.getVisibility() != View.VISIBLE) {
                        onFullScreenSelected();
                    }
                }
            });

            mLocalImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageLocalViewBorder.getVisibility() != View.VISIBLE) {
                        onLocalScreenSelected();
                    }
                }
            });

            mButtonNotificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSwitchOpenTemp = mButtonNotificationView.isChecked();
                    SharedPreferences settings = getSharedPreferences(
                            SWITCH_NOTIFICATION_STATUS_KEY_FOR_PERFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(SWITCH_NOTIFICATION_STATUS_VALUE_FOR_PERFERENCES, isSwitchOpenTemp);
                    editor.apply();
                    if (isSwitchOpenTemp) {
                        aodNoticeSwitchOpen();
                    } else {
                        aodNoticeSwitchClose();
                    }
                }
            });

            mButtonTapOrSlideTurnOnScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mButtonTapOrSlideTurnOnScreen.isChecked()) {
                        tapOrSlideTurnOnScreenOpen();
                    } else {
                        tapOrSlideTurnOnScreenClose();
                    }
                }
            });

            // Non-foldable devices use the SET_WALLPAPER intent; foldable ones open the explicit
            // wallpaper activity.
            mSetWallpaperBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HnLog.i(TAG, "click set wallpaper");
                    if (!ScreenParaUtils.isFoldableScreen()) {
                        skipNewWallPaperActivity();
                    } else {
                        skipOldWallPaperActivity();
                    }
                }
            });
        }

        // Without full-screen support the mode chooser and all its extra sections stay hidden.
        if (!AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD) {
            mModeListContent.setVisibility(View.GONE);
            mNoticeView.setVisibility(View.GONE);
            mTapOrSlideSwtichView.setVisibility(View.GONE);
            mSetWallpaperBtn.setVisibility(View.GONE);
            mSpecialNoteView.setVisibility(View.GONE);
        }

        // Style lists become horizontal rows with safe-inset titles only for screen id 0.
        if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 0) {
            mArtStyleList.setVisibility(View.VISIBLE);
            mArtSignatureList.setVisibility(View.VISIBLE);
            mAnalogClockList.setVisibility(View.VISIBLE);
            mDigitClockList.setVisibility(View.VISIBLE);
            mPersonalityPictureList.setVisibility(View.VISIBLE);
            mOnlineThemeList.setVisibility(View.VISIBLE);

            setAttrs(mArtStyleList);
            setAttrs(mArtSignatureList);
            setAttrs(mAnalogClockList);
            setAttrs(mDigitClockList);
            setAttrs(mPersonalityPictureList);
            setAttrs(mOnlineThemeList);

            setSafeInsects(mArtStyleTitle);
            setSafeInsects(mArtSignatureTitle);
            setSafeInsects(mAnalogTitle);
            setSafeInsects(mDigitTitle);
            setSafeInsects(mPersonalityTitle);
            setSafeInsects(mOnlineThemeTitle);
        }
        final ScrollView rootLayout = findViewById(R.id.style_list_scroll_view);
        rootLayout.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        HwButton moreStyleBtn = findViewById(R.id.more_style);
        HwButton localStyleBtn = findViewById(R.id.user_download_style);
        // When the ecota preference disables style changes, both buttons are disabled through
        // ThemeParserUtils and get no click handlers.
        if (AodPreferenceManager.getBooleanPreferences(mContext, "com.hihonor.aod.ecota",
                "disabled_change_style", false)) {
            ThemeParserUtils.disabledChangeStyle(mContext, moreStyleBtn);
            ThemeParserUtils.disabledChangeStyle(mContext, localStyleBtn);
        } else {
            moreStyleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreStyleClick();
                }
            });
            localStyleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadStyleClick();
                }
            });
        }
        // High-contrast text forces white text on both buttons.
        if (DisplayUtil.isHighTextContrast(this)) {
            localStyleBtn.setTextColor(Color.WHITE);
            moreStyleBtn.setTextColor(Color.WHITE);
        }
    }

    /**
     * Builds the two-tab settings for vertical inward-fold devices: a horizontal tab list with
     * entries for screens 1 and 2, backed by a fresh AodSettingsVertFoldHost (any earlier host is
     * destroyed first), plus a radio group that switches screens. Selecting a screen rewrites
     * aod_screen_identify and refreshes the title, section visibility, card grouping and switch
     * from that screen's stored state.
     */
    private void initVerticalFoldViews() {
        mTabSelectSettingsList = findViewById(R.id.recycler_tab_content);
        mAodTapRadioGroup = findViewById(R.id.rg_aod_tap);
        mFullScreenBtn = findViewById(R.id.rbt_tap_inner);
        mSubScreenBtn = findViewById(R.id.rbt_tap_outer);

        mTabSelectSettingsList.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.tap_switch_layout);
        view.setVisibility(View.VISIBLE);

        List<AodSettingsVertFoldInfo> arrayList = new ArrayList<>();
        arrayList.add(new AodSettingsVertFoldInfo(1, true));
        arrayList.add(new AodSettingsVertFoldInfo(2, false));
        mAodSettingsVertFoldAdapter = new AodSettingsVertFoldAdapter(this);
        mAodSettingsVertFoldAdapter.setSettingsInfo(arrayList);

        if (mAodSettingsVertFoldHost != null) {
            mAodSettingsVertFoldHost.doDestroy();
        }
        mAodSettingsVertFoldHost = new AodSettingsVertFoldHost(this);
        mAodSettingsVertFoldHost.onCreate();
        if (mPointFull != null) {
            mAodSettingsVertFoldHost.setMainSize(mPointFull);
        }
        mAodSettingsVertFoldAdapter.setSettingsInitListen(mAodSettingsVertFoldHost);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTabSelectSettingsList.setLayoutManager(layoutManager);
        mTabSelectSettingsList.setAdapter(mAodSettingsVertFoldAdapter);

        // Returns early while mAODGlobalSwitchPref has not been found, because each branch below
        // updates it.
        mAodTapRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (mAODGlobalSwitchPref == null) {
                    return;
                }
                if (i == mFullScreenBtn.getId()) {
                    OsUtils.putSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 1);
                    mTabSelectSettingsList.scrollToPosition(MAIN_SCREEN_SELECT_POSITION);
                    mAODGlobalSwitchPref.setTitle(mContext.getResources().getString(R.string.aod_settings_title_new));
                    // Screen 1 reads as open for global states 1 and 3, screen 2 for states 2 and
                    // 3.
                    updatePrefVisibility(isLocalAodOpen());
                    updatePrefCardType(isLocalAodOpen());
                    mAODGlobalSwitchPref.setChecked(isLocalAodOpen());
                } else if (i == mSubScreenBtn.getId()) {
                    OsUtils.putSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 2);
                    mTabSelectSettingsList.scrollToPosition(FULL_SCREEN_SELECT_POSITION);
                    mAODGlobalSwitchPref.setTitle(
                            mContext.getResources().getString(R.string.external_screen_aod_settings_title));
                    updatePrefVisibility(isFullAodOpen());
                    updatePrefCardType(isFullAodOpen());
                    mAODGlobalSwitchPref.setChecked(isFullAodOpen());
                }
                updateDisplayModeSummary();
                initActionBarTitle();
            }
        });

        // Checking a button here fires the listener above; onCreate calls this after
        // initPreference, so the switch exists and the selected screen's state is applied at once.
        if (mEnterSettingSrc == 2) {
            mSubScreenBtn.setChecked(true);
            mTabSelectSettingsList.scrollToPosition(FULL_SCREEN_SELECT_POSITION);
        } else {
            mFullScreenBtn.setChecked(true);
            mTabSelectSettingsList.scrollToPosition(MAIN_SCREEN_SELECT_POSITION);
            // The main-screen tab drops the supplementary divider, as updatePrefVisibility does
            // for the inner screen.
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (preferenceScreen != null && mAodSupplementaryDivider != null) {
                preferenceScreen.removePreference(mAodSupplementaryDivider);
            }
        }
    }

    /**
     * Swaps the normal mode chooser for the horizontal-float one, which shows outer and inner
     * previews for each mode. The full or local container is shown from the stored mode; the
     * shared wallpaper button is hidden in favour of one button per screen, and both open the
     * SET_WALLPAPER intent.
     */
    private void initHorizontalFloatViews() {
        normalModeChoseContainer = findViewById(R.id.mode_choose);
        mFloatModeChoseContainer = findViewById(R.id.horizontal_float_mode_choose);
        mFloatFullPreviewContainer = findViewById(R.id.horizontal_float_full_preview_container);
        mFloatLocalPreviewContainer = findViewById(R.id.horizontal_float_local_preview_container);
        mFloatFullSelectBtn = findViewById(R.id.horizontal_float_full_radioButton);
        mFloatLocalSelectBtn = findViewById(R.id.horizontal_float_local_radioButton);
        mFloatOuterKeyGuardRootView = findViewById(R.id.outer_root_keyguard_preview);
        mFloatFullScreenModeOuterImg = findViewById(R.id.outer_full_preview);
        mFloatFullScreenModeOuterBatteryView = findViewById(R.id.outer_full_screen_battery_view_container);
        mFloatInnerKeyGuardRootView = findViewById(R.id.inner_root_keyguard_preview);
        mFloatFullScreenModeInnerImg = findViewById(R.id.inner_full_preview);
        mFloatFullScreenModeInnerBatteryView = findViewById(R.id.inner_full_screen_battery_view_container);
        mFloatLocalScreenModeOuterIcon = findViewById(R.id.outer_local_preview_change);
        mFloatLocalScreenModeInnerIcon = findViewById(R.id.inner_local_preview_change);
        mFloatDisplayModeDivider = findViewById(R.id.horizontal_float_mode_divider_view);
        mFloatDisplayModeContainer = findViewById(R.id.horizontal_float_mode_container);
        mFloatDisplayModeTv = findViewById(R.id.horizontal_float_local_mode_tv);
        mFloatLocalOuterImgContainer = findViewById(R.id.horizontal_float_local_outer_container);
        mOuterSetWallBtn = findViewById(R.id.outer_full_select_wall);
        mInnerSetWallBtn = findViewById(R.id.inner_full_select_wall);
        mFloatFullOuterProgressBar = findViewById(R.id.outer_full_loading_progress_bar);
        mFloatFullInnerProgressBar = findViewById(R.id.inner_full_loading_progress_bar);

        mOuterSetWallBtn.setBlurGrade(107);
        mInnerSetWallBtn.setBlurGrade(107);
        mOuterSetWallBtn.setViewBlurEnable(true);
        mInnerSetWallBtn.setViewBlurEnable(true);

        mFloatFullSelectBtn.setSaveEnabled(false);
        mFloatLocalSelectBtn.setSaveEnabled(false);
        // Where the display mode cannot be set, the special note uses the tap-only text.
        if (!ApSolutionUtil.supportSetDisplayMode()) {
            mSpecialNoteView.setText(R.string.special_note_for_tap_only);
        }

        if (normalModeChoseContainer.getVisibility() != View.GONE) {
            normalModeChoseContainer.setVisibility(View.GONE);
        }
        if (mFloatModeChoseContainer.getVisibility() != View.VISIBLE) {
            mFloatModeChoseContainer.setVisibility(View.VISIBLE);
        }

        if (CommonUtils.isFullScreenAodEnable()) {
            initHorizontalFloatDisplayInfo(true);
            mFloatFullSelectBtn.setChecked(true);
            mFloatLocalSelectBtn.setChecked(false);
            mFloatFullPreviewContainer.setVisibility(View.VISIBLE);
            mFloatLocalPreviewContainer.setVisibility(View.INVISIBLE);
        } else {
            initHorizontalFloatDisplayInfo(false);
            mFloatFullSelectBtn.setChecked(false);
            mFloatLocalSelectBtn.setChecked(true);
            mFloatFullPreviewContainer.setVisibility(View.INVISIBLE);
            mFloatLocalPreviewContainer.setVisibility(View.VISIBLE);
        }

        mSetWallpaperBtn.setVisibility(View.GONE);
        mFloatFullSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatFullSelectBtn.isChecked()) {
                    onHFloatDeviceFullScreenSelected();
                }
            }
        });

        mFloatLocalSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFloatFullSelectBtn.isChecked()) {
                    onHFloatDeviceLocalScreenSelected();
                }
            }
        });

        // The mode row opens DisplayModeActivity.
        mFloatDisplayModeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDisplayModeActivity();
            }
        });

        mOuterSetWallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HnLog.i(TAG, "click set wallpaper");
                skipNewWallPaperActivity();
            }
        });

        mInnerSetWallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HnLog.i(TAG, "click set wallpaper");
                skipNewWallPaperActivity();
            }
        });
    }

    /**
     * Hides the display-mode row when full mode is selected on a device that cannot set the
     * display mode; otherwise shows it with empty text.
     */
    private void initHorizontalFloatDisplayInfo(boolean isFullSelected) {
        if (isFullSelected && !ApSolutionUtil.supportSetDisplayMode()) {
            mFloatDisplayModeDivider.setVisibility(View.GONE);
            mFloatDisplayModeContainer.setVisibility(View.GONE);
        } else {
            mFloatDisplayModeDivider.setVisibility(View.VISIBLE);
            mFloatDisplayModeContainer.setVisibility(View.VISIBLE);
            mFloatDisplayModeTv.setText("");
        }
    }

    /**
     * Applies full-screen mode: updates radios and borders, forces tap display on devices that
     * cannot set a display mode, stores full-screen state 1, hides the style list and shows the
     * full-mode sections. The summary is refreshed only when
     * resetDisplayModeWhenFullScreenSelected reports a reset.
     */
    private void onFullScreenSelected() {
        mButtonFullScreenRadio.setChecked(true);
        mButtonLocalScreenRadio.setChecked(false);
        completeEllieConfiguration();
        mImageFullViewBorder.setVisibility(View.VISIBLE);
        mImageLocalViewBorder.setVisibility(View.INVISIBLE);
        aodFullScreenDisplayMode("click");
        mStyleListContent.setVisibility(View.GONE);
        mNoticeView.setVisibility(View.VISIBLE);
        mTapOrSlideSwtichView.setVisibility(View.VISIBLE);
        mSetWallpaperBtn.setVisibility(View.VISIBLE);
        mSpecialNoteView.setVisibility(View.VISIBLE);
        if (resetDisplayModeWhenFullScreenSelected(false)) {
            updateDisplayModeSummary();
        }
        HnLog.i(TAG, "onFullScreenSelected");
    }

    /**
     * On devices that cannot set a display mode, sets display mode and temp display mode to 0 and
     * writes the matching intelligent or tap summary at once.
     */
    private void completeEllieConfiguration() {
        if (!ApSolutionUtil.supportSetDisplayMode()) {
            mAODPreferenceManager.setDisplayMode(0);
            mAODPreferenceManager.setTempDisplayMode(0);
            if (CommonUtils.isSupportFaceAOD(mContext) || CommonUtils.isSupportEyesAOD(mContext)) {
                mAODDisplayModePref.setSummary(getString(R.string.aod_ways_display_awake_intelligent));
            } else {
                mAODDisplayModePref.setSummary(getString(R.string.ways_display_awake_tap));
            }
        }
    }

    /**
     * Applies local mode, the inverse of onFullScreenSelected: stores full-screen state 0 and
     * shows the style list.
     */
    private void onLocalScreenSelected() {
        mButtonFullScreenRadio.setChecked(false);
        mButtonLocalScreenRadio.setChecked(true);
        mImageFullViewBorder.setVisibility(View.INVISIBLE);
        mImageLocalViewBorder.setVisibility(View.VISIBLE);
        mStyleListContent.setVisibility(View.VISIBLE);
        aodLocalScreenDisplayMode("click");
        mNoticeView.setVisibility(View.GONE);
        mTapOrSlideSwtichView.setVisibility(View.GONE);
        mSetWallpaperBtn.setVisibility(View.GONE);
        mSpecialNoteView.setVisibility(View.GONE);
        HnLog.i(TAG, "onLocalScreenSelected");
    }

    /**
     * Horizontal-float full mode: builds the previews the first time only, then updates the mode
     * row when tap display was forced.
     */
    private void onHFloatDeviceFullScreenSelected() {
        mFloatFullSelectBtn.setChecked(true);
        mFloatLocalSelectBtn.setChecked(false);
        mFloatFullPreviewContainer.setVisibility(View.VISIBLE);
        mFloatLocalPreviewContainer.setVisibility(View.INVISIBLE);
        aodFullScreenDisplayMode("click");
        mStyleListContent.setVisibility(View.GONE);
        mNoticeView.setVisibility(View.VISIBLE);
        mTapOrSlideSwtichView.setVisibility(View.VISIBLE);
        mSpecialNoteView.setVisibility(View.VISIBLE);
        if (!mFloatFullLoaded) {
            refreshHFloatFullModeViews();
        }
        if (resetDisplayModeWhenFullScreenSelected(true)) {
            updateHorizontalFloatDisplayModeSummary();
        }
        HnLog.i(TAG, "onHFloatDeviceFullScreenSelected");
    }

    /**
     * Horizontal-float local mode: builds the local previews the first time and refreshes the mode
     * row on each call.
     */
    private void onHFloatDeviceLocalScreenSelected() {
        mFloatFullSelectBtn.setChecked(false);
        mFloatLocalSelectBtn.setChecked(true);
        mFloatLocalPreviewContainer.setVisibility(View.VISIBLE);

        mFloatFullPreviewContainer.setVisibility(View.INVISIBLE);
        mStyleListContent.setVisibility(View.VISIBLE);
        aodLocalScreenDisplayMode("click");
        mNoticeView.setVisibility(View.GONE);
        mTapOrSlideSwtichView.setVisibility(View.GONE);
        mSpecialNoteView.setVisibility(View.GONE);
        if (!mFloatLocalLoaded) {
            refreshHFloatLocalModeViews();
        }
        updateHorizontalFloatDisplayModeSummary();
        HnLog.i(TAG, "onHFloatDeviceLocalScreenSelected");
    }

    /**
     * Builds the SET_WALLPAPER intent with both wallpaper paths and types. The lock-screen type
     * comes from Settings.System, falling back to static_wallpaper when unset or empty; the
     * desktop type comes from getWallpaperType. Returns null when mContext is null or no activity
     * resolves the intent.
     */
    private Intent getWallPaperIntent() {
        if (mContext == null) {
            return null;
        }
        String fileurl = Settings.System.getString(mContext.getContentResolver(), "lockscreen_wallpaper_type");
        if (fileurl == null || fileurl.isEmpty()) {
            fileurl = "static_wallpaper";
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SET_WALLPAPER");
        intent.setDataAndType(Uri.parse(UNLOCK_WALLPAPER_DIR), "image/*");
        intent.putExtra("source", mWallpaperSource);
        intent.putExtra("lockscreen_wallpaper_path", UNLOCK_WALLPAPER_DIR);
        intent.putExtra("desktop_wallpaper_path", DESKTOP_WALLPAPER_PATH);

        String desktopWallpaperType = getWallpaperType(mContext);
        intent.putExtra("lockscreen_wallpaper_type", fileurl);
        intent.putExtra("desktop_wallpaper_type", desktopWallpaperType);
        if (hasIntentActivityByIntent(mContext.getPackageManager(), intent)) {
            return intent;
        } else {
            return null;
        }
    }

    public static boolean hasIntentActivityByIntent(PackageManager packageManager, Intent intent) {
        return hasIntentActivity(packageManager, intent);
    }

    public static boolean hasIntentActivity(PackageManager packageManager, Intent intent) {
        return checkIntentActivity(packageManager, intent);
    }

    /**
     * True when at least one activity resolves the intent; null arguments or an empty result give
     * false.
     */
    public static boolean checkIntentActivity(PackageManager packageManager, Intent intent) {
        if (packageManager == null || intent == null) {
            return false;
        }
        List<ResolveInfo> resolveinfos = packageManager.queryIntentActivities(intent, 0);
        if (resolveinfos == null || resolveinfos.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Classifies the current desktop wallpaper: no live wallpaper info means static; a live one is
     * matched on its service name, first against the dynamic-wallpaper marker, then the preset
     * package, and otherwise counts as third-party.
     */
    private String getWallpaperType(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        if (wm == null) {
            return "static_wallpaper";
        }
        WallpaperInfo wkWallpaper = wm.getWallpaperInfo();
        if (wkWallpaper == null) {
            return "static_wallpaper";
        }
        String packageName = wkWallpaper.getServiceName();
        if (packageName.contains(".zookingsoft")) {
            return "hw_dynamic_wallpaper";
        }
        if (packageName.contains("com.hihonor.wallpaper")) {
            return "preset_dynamic_wallpaper";
        }
        return "third_dynamic_wallpaper";
    }

    /**
     * Opens the wallpaper picker with show_picker set; a null intent from getWallPaperIntent means
     * nothing resolves, and nothing is started. The activity is started from the application
     * context with an added launch flag.
     */
    private void skipNewWallPaperActivity() {
        Intent intent = getWallPaperIntent();
        if (intent != null) {
            intent.putExtra("show_picker", true);
            intent.addFlags(268435456);
            if (mContext != null) {
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Picks the explicit activity by region and starts it from the application context with the
     * same launch flag, without a resolve check.
     */
    private void skipOldWallPaperActivity() {
        Intent intent = new Intent();
        boolean isChina = CommonUtils.isChinaArea();
        if (isChina) {
            intent.setComponent(new ComponentName(SETTINGS_PACKAGE, SET_WALLPAPER_ACTIVITY_CHINA));
        } else {
            intent.setComponent(new ComponentName(SETTINGS_PACKAGE_OVERSEA, SET_WALLPAPER_ACTIVITY_OVERSEA));
        }
        intent.addFlags(268435456);
        mContext.startActivity(intent);
    }

    /**
     * Opens the online style selection with transition 1 and reports event 212 with EnterView 3;
     * downloadStyleClick does the same for local styles with EnterView 2.
     */
    private void moreStyleClick() {
        CommonUtils.startThemeAodSelectionActivity(this);
        new HnAnimationReflection(this).overrideTransition(1);
        ArrayMap<String, String> valueMap = new ArrayMap<>();
        valueMap.put("EnterView", "3");
        BigDataReporter.report(getApplicationContext(), 212, valueMap);
    }

    private void downloadStyleClick() {
        CommonUtils.startLocalAodActivity(this);
        new HnAnimationReflection(this).overrideTransition(1);
        ArrayMap<String, String> valueMap = new ArrayMap<>();
        valueMap.put("EnterView", "2");
        BigDataReporter.report(getApplicationContext(), 212, valueMap);
    }

    /**
     * One adapter per style category, all sharing the loader handler for rendering thumbnails;
     * without that handler, as in black-and-white mode, none is created.
     */
    private void initAdapter() {
        if (mPreviewHandler == null) {
            return;
        }
        mArtStyleListAdapter = new StyleBaseAdapter(this, mPreviewHandler);
        mArtSignatureListAdapter = new StyleBaseAdapter(this, mPreviewHandler);
        mAnalogClockListAdapter = new StyleBaseAdapter(this, mPreviewHandler);
        mDigitClockListAdapter = new StyleBaseAdapter(this, mPreviewHandler);
        mPersonalityPictureListAdapter = new StyleBaseAdapter(this, mPreviewHandler);
        mOnlineThemeListAdapter = new StyleBaseAdapter(this, mPreviewHandler);

        mArtStyleListAdapter.setHasStableIds(true);
        mArtSignatureListAdapter.setHasStableIds(true);
        mAnalogClockListAdapter.setHasStableIds(true);
        mDigitClockListAdapter.setHasStableIds(true);
        mPersonalityPictureListAdapter.setHasStableIds(true);
        mOnlineThemeListAdapter.setHasStableIds(true);
    }

    /**
     * Fills each adapter from its DataManager category (1 to 5, then 7) and hides a category's
     * title and list when it has no items.
     */
    private void initData() {
        List<AdapterItemInfo> itemInfoList = mDataManager.getDatasByCategory(1);
        mArtStyleListAdapter.setDatas(itemInfoList, 1);
        if (itemInfoList.isEmpty()) {
            mArtStyleTitle.setVisibility(View.GONE);
            mArtStyleList.setVisibility(View.GONE);
        }

        itemInfoList = mDataManager.getDatasByCategory(2);
        mArtSignatureListAdapter.setDatas(itemInfoList, 2);
        if (itemInfoList.isEmpty()) {
            mArtSignatureTitle.setVisibility(View.GONE);
            mArtSignatureList.setVisibility(View.GONE);
        }

        itemInfoList = mDataManager.getDatasByCategory(3);
        mAnalogClockListAdapter.setDatas(itemInfoList, 3);
        if (itemInfoList.isEmpty()) {
            mAnalogTitle.setVisibility(View.GONE);
            mAnalogClockList.setVisibility(View.GONE);
        }

        itemInfoList = mDataManager.getDatasByCategory(4);
        mDigitClockListAdapter.setDatas(itemInfoList, 4);
        if (itemInfoList.isEmpty()) {
            mDigitTitle.setVisibility(View.GONE);
            mDigitClockList.setVisibility(View.GONE);
        }

        itemInfoList = mDataManager.getDatasByCategory(5);
        mPersonalityPictureListAdapter.setDatas(itemInfoList, 5);
        if (itemInfoList.isEmpty()) {
            mPersonalityTitle.setVisibility(View.GONE);
            mPersonalityPictureList.setVisibility(View.GONE);
        }

        itemInfoList = mDataManager.getDatasByCategory(7);
        mOnlineThemeListAdapter.setDatas(itemInfoList, 7);
        if (itemInfoList.isEmpty()) {
            mOnlineThemeTitle.setVisibility(View.GONE);
            mOnlineThemeList.setVisibility(View.GONE);
        }
    }

    private void bindAdapter() {
        mArtStyleList.setAdapter(mArtStyleListAdapter);
        mArtSignatureList.setAdapter(mArtSignatureListAdapter);
        mAnalogClockList.setAdapter(mAnalogClockListAdapter);
        mDigitClockList.setAdapter(mDigitClockListAdapter);
        mPersonalityPictureList.setAdapter(mPersonalityPictureListAdapter);
        mOnlineThemeList.setAdapter(mOnlineThemeListAdapter);
    }

    /**
     * Adds the left and right safe insets to the start and end margins. The margins grow on every
     * call, so calling it twice on one view adds the inset twice; views without LinearLayout
     * params are left alone.
     */
    private void setSafeInsectsAll(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParam = view.getLayoutParams();
        if (!(layoutParam instanceof LinearLayout.LayoutParams)) {
            return;
        }
        Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
        LinearLayout.LayoutParams linParam = (LinearLayout.LayoutParams) layoutParam;
        linParam.setMarginStart(linParam.getMarginStart()
                + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.left));
        linParam.setMarginEnd(linParam.getMarginEnd()
                + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.right));
        view.setLayoutParams(linParam);
    }

    private void configNotShowTap() {
        mAODPreferenceManager.setDisplayType(0);
    }

    /**
     * Typed findPreference: returns null when the key is missing or the preference is of another
     * type, since isInstance(null) is false.
     */
    @SuppressWarnings("unchecked")
    private <T extends Preference> T findPreferenceEx(String key, Class<T> clazz) {
        Preference preference = findPreference(key);
        if (clazz.isInstance(preference)) {
            return (T) clazz.cast(preference);
        } else {
            return null;
        }
    }

    /**
     * Black-and-white mode ignores the requested theme and applies a fixed resource id instead.
     */
    @Override
    public void setTheme(int resId) {
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            super.setTheme(resId);
        } else {
            super.setTheme(33947657);
        }
    }

    /**
     * Calls setCardType(int) on the preference by reflection; any failure is logged and the
     * preference keeps its previous card type.
     */
    private void setupCardType(Preference preference, int cardType) {
        try {
            Method method = Preference.class.getMethod(SET_CARD_TYPE_KEY, int.class);
            method.invoke(preference, cardType);
        } catch (InvocationTargetException e) {
            HnLog.e(TAG, "setup card Type error: InvocationTargetException");
        } catch (IllegalAccessException e) {
            HnLog.e(TAG, "setup card Type error: IllegalAccessException");
        } catch (NoSuchMethodException e) {
            HnLog.e(TAG, "setup card Type error: NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "setup card Type error: IllegalArgumentException");
        }
    }

    /**
     * Finds preferences and attaches listeners. The global and back switches are used without null
     * checks, so both keys must exist in either XML. The back switch is removed on products that
     * are not outward-fold. Colour mode keeps the display-mode entry, opening DisplayModeActivity,
     * only with timer-mode support outside horizontal-float; without timer mode the switch summary
     * shows the percentage text. Black-and-white mode looks up the timer category, its two
     * switches and the time rows.
     */
    private void initPreference() {
        mAODGlobalSwitchPref = findPreferenceEx("aod_switch",
                SwitchPreference.class);
        mAODGlobalSwitchPref.setOnPreferenceChangeListener(mGlobalSwitchPreferenceListener);

        mAODBackSwitchPref = findPreferenceEx(AOD_BACK_SWITCH,
                SwitchPreference.class);
        mAODBackSwitchPref.setOnPreferenceChangeListener(mBackSwitchPreferenceListener);
        mAODGlobalSwitchPref.setTitle(mContext.getResources().getString(R.string.aod_settings_title_new));
        if (!ScreenParaUtils.isOutwardFoldProduct()) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (preferenceScreen != null) {
                preferenceScreen.removePreference(mAODBackSwitchPref);
            }
        }
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            mAODDisplayModePref = findPreference(AOD_DISPLAY_MODE);
            if (CommonUtils.isSupportAodTimerMode()) {
                if (ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
                    PreferenceScreen preferenceScreen = getPreferenceScreen();
                    if (preferenceScreen != null) {
                        preferenceScreen.removePreference(mAODDisplayModePref);
                    }
                } else {
                    mAODDisplayModePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            startDisplayModeActivity();
                            return false;
                        }
                    });
                }
            } else {
                mAODGlobalSwitchPref.setSummary(getString(R.string.aod_description_no_timer_without_period,
                        getPercentString()));
                PreferenceScreen preferenceScreen = getPreferenceScreen();
                if (preferenceScreen != null) {
                    preferenceScreen.removePreference(mAODDisplayModePref);
                }
            }
            mAodSupplementaryDivider = findPreference(AOD_SUPPLEMENTARY_DIVIDER);
        } else {
            mAODStartTimePref = findPreference(AOD_START_TIME);
            mAODEndTimePref = findPreference(AOD_END_TIME);
            mAODDivider = findPreference(AOD_DIVIDER);
            mAodSupplementaryDivider = findPreference(AOD_SUPPLEMENTARY_DIVIDER);
            mAodSupplementary = findPreference(AOD_SUPPLEMENTARY_NOTE);
            mAODTimerPreferenceCate = findPreferenceEx(TIMER_SWITCH,
                    PreferenceCategory.class);
            mAODScheduledTimerSwitchPref =
                    findPreferenceEx(AOD_PERIOD_TIMER_SCHEDULED_SWITCH,
                            SwitchPreference.class);
            mAODScheduledTimerSwitchPref.setOnPreferenceChangeListener(mScheduledTimeSwitchPreferenceListener);
            mAODAlldayTimerSwitchPref =
                    findPreferenceEx(AOD_SCHEDULED_SWITCH,
                            SwitchPreference.class);
            mAODAlldayTimeSwitchDivider = findPreference(AOD_SCHEDULED_SWITCH_DIVIDER);
            mAODAlldayTimerSwitchPref.setOnPreferenceChangeListener(mAlldayTimerSwitchPreferenceListener);
            mAodDisplayModeList = findPreferenceEx(DISPLAY_MODE_LIST,
                    PreferenceCategory.class);
            mIntroductionOldPref = findPreference(AOD_INTRODUCTION_OLD_KEY);

            // Without intelligent display the timer category gets an upper-case title and its own
            // layout, and the awake-mode entry is removed.
            if (!IS_SUPPORT_INTELLIGENT_DISPLAY) {
                String itemTitle = mContext.getResources().getString(R.string.ways_display_awake_title);
                mAODTimerPreferenceCate.setTitle(itemTitle.toUpperCase(Locale.getDefault()));
                mAODTimerPreferenceCate.setLayoutResource(R.layout.pref_category_scheduled_title);
                mDisplayModePref = findPreference(WAYS_DISPLAY_AWAKE_MODE);
                mAodDisplayModeList.removePreference(mDisplayModePref);
            }
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (preferenceScreen != null && CommonUtils.IS_COLOR_AOD_ENABLE) {
                preferenceScreen.removePreference(mIntroductionOldPref);
            }
            initPowerConsumptionDesPreference();
        }
    }

    /**
     * Sets the supplementary note's summary to the charge-mode text with the localised percentage.
     */
    private void initPowerConsumptionDesPreference() {
        if (mAodSupplementary != null) {
            mAodSupplementary.setSummary(getPowerConsumptionDes());
        }
    }

    private String getPowerConsumptionDes() {
        return mContext.getResources().getString(R.string.aod_supplementary_note_summary_charge_mode,
                getPercentString());
    }

    /**
     * Builds a localised "10%": the digits 1 and 0 are formatted one at a time so locales with
     * their own digits show them, an optional space comes from a resource, then the locale's
     * percent sign, giving e.g. "10%" or "10 %".
     */
    private String getPercentString() {
        StringBuilder sb = new StringBuilder();
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        sb.append(nf.format(1L));
        sb.append(nf.format(0L));
        if (hasSpace()) {
            sb.append(" ");
        }
        sb.append(DecimalFormatSymbols.getInstance(Locale.getDefault()).getPercent());
        return sb.toString();
    }

    private boolean hasSpace() {
        return getResources().getBoolean(R.bool.shwo_space_between_num_percentage);
    }

    /**
     * Removes the :android:show_fragment extra before super.onCreate, where PreferenceActivity
     * reads it to pick a fragment. Unparcelling the extras can throw; any exception is logged and
     * the launch goes on.
     */
    private void filterOutDangerousExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                intent.removeExtra(":android:show_fragment");
            } catch (BadParcelableException bpe) {
                HnLog.e(TAG, "removeExtra BadParcelableException");
            } catch (Exception e) {
                HnLog.e(TAG, "removeExtra Exception");
            }
        }
    }

    /**
     * Applies the display side mode only in portrait.
     */
    private void initSideMode() {
        if (DisplayUtil.isLandScreen(this)) {
            return;
        }
        DisplayUtil.setDisplaySideMode(this);
    }

    /**
     * Rejects every fragment name, so PreferenceActivity attaches no fragment named through the
     * intent.
     */
    @Override
    protected boolean isValidFragment(String s) {
        return false;
    }

    /**
     * Groups the switch preferences into cards. With AOD open outside horizontal-float and another
     * card below, the global switch is the top card; on outward-fold products the back switch is
     * the middle card when the display-mode entry follows it, otherwise the bottom one. Outward
     * fold without timer mode, for example, gives top then bottom. Closed or horizontal-float
     * leaves the global switch alone in a single card.
     */
    private void updatePrefCardType(boolean isOpen) {
        HnLog.i(TAG, "updatePrefCardType isOpened:" + isOpen + ", supportAodTimerMode:"
                + CommonUtils.isSupportAodTimerMode());
        if (isOpen && !ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
            if (CommonUtils.isSupportAodTimerMode() || ScreenParaUtils.isOutwardFoldProduct()) {
                setupCardType(mAODGlobalSwitchPref, CARD_TOP);
            } else {
                setupCardType(mAODGlobalSwitchPref, CARD_SINGLE);
            }
            if (ScreenParaUtils.isOutwardFoldProduct()) {
                if (CommonUtils.isSupportAodTimerMode()) {
                    setupCardType(mAODBackSwitchPref, CARD_MIDDLE);
                } else {
                    setupCardType(mAODBackSwitchPref, CARD_BOTTOM);
                }
            }
        } else {
            setupCardType(mAODGlobalSwitchPref, CARD_SINGLE);
        }
    }

    /**
     * Sets the black-and-white end-time summary for the current screen. Both calendars share
     * today's date, so an end earlier than the start, e.g. 22:00 to 6:00, is shown with the
     * next-day format.
     */
    private void updateSummary() {
        Calendar startCalender = Calendar.getInstance();
        Calendar endCalender = Calendar.getInstance();
        if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
            startCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getOutStartHour());
            startCalender.set(Calendar.MINUTE, mAODPreferenceManager.getOutStartMinute());
            endCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getOutEndHour());
            endCalender.set(Calendar.MINUTE, mAODPreferenceManager.getOutEndMinute());
        } else {
            startCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getStartHour());
            startCalender.set(Calendar.MINUTE, mAODPreferenceManager.getStartMinute());
            endCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getEndHour());
            endCalender.set(Calendar.MINUTE, mAODPreferenceManager.getEndMinute());
        }
        String endTime = DateFormat.getTimeFormat(mContext).format(endCalender.getTime());
        if (startCalender.getTimeInMillis() > endCalender.getTimeInMillis()) {
            endTime = mContext.getResources()
                    .getString(R.string.next_day_summary_format,
                            DateFormat.getTimeFormat(mContext).format(endCalender.getTime()));
        }
        mAODEndTimePref.setSummary(endTime);
    }

    /**
     * Shows what belongs to an open switch. On full-screen capable devices other than vertical
     * inward fold, with full mode on, setDozeAfterScreenOff gets false here and true in the close
     * path.
     */
    private void updateSwitchStatusGlobalSwitchOpen() {
        PreferenceScreen ps = getPreferenceScreen();
        mAODGlobalSwitchPref.setChecked(true);
        if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD && CommonUtils.isFullScreenAodEnable()
                && !ScreenParaUtils.isVerticalInwardFoldDevice()) {
            DisplayUtil.setDozeAfterScreenOff(mContext, false);
        }
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            updatePrefVisibility(true);
        } else {
            if (ps == null) {
                HnLog.i(TAG, "updateSwitchStatusGlobalSwitchOpen failed preferenceScreen == null!");
                return;
            }
            ps.addPreference(mAODTimerPreferenceCate);
            ps.addPreference(mAODDivider);
            if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
                ps.addPreference(mAodDisplayModeList);
            }
            ps.addPreference(mAodSupplementaryDivider);
            ps.addPreference(mAodSupplementary);
        }
    }

    /**
     * Counterpart of the open path; colour mode also disables the switch for a non-owner user
     * (current user not 0) or a demo build.
     */
    private void updateSwitchStatusGlobalSwitchClose() {
        boolean isDemoVersion = CommonUtils.isDemoVersion();
        PreferenceScreen ps = getPreferenceScreen();
        mAODGlobalSwitchPref.setChecked(false);
        if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD && CommonUtils.isFullScreenAodEnable()
                && !ScreenParaUtils.isVerticalInwardFoldDevice()) {
            DisplayUtil.setDozeAfterScreenOff(mContext, true);
        }
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            if (OsUtils.getCurrentUser() != 0 || isDemoVersion) {
                mAODGlobalSwitchPref.setEnabled(false);
            }
            updatePrefVisibility(false);
        } else {
            if (ps == null) {
                HnLog.i(TAG, "updateSwitchStatusGlobalSwitchClose failed preferenceScreen == null!");
                return;
            }
            ps.removePreference(mAODTimerPreferenceCate);
            ps.removePreference(mAODDivider);
            if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
                ps.removePreference(mAodDisplayModeList);
            }
            ps.removePreference(mAodSupplementaryDivider);
            ps.removePreference(mAodSupplementary);
        }
    }

    /**
     * Re-derives the switch from stored state. Vertical inward fold checks the current screen's
     * open state, with demo builds counting screen 1 as closed; other devices require global state
     * exactly 1 and a non-demo build. Card grouping then follows the resulting checked state.
     */
    private void updateSwitchStatus() {
        PreferenceScreen ps = getPreferenceScreen();
        if (ps == null || mAODGlobalSwitchPref == null) {
            HnLog.i(TAG, "updateSwitchStatus preferenceScreen or mAODGlobalSwitchPref is null");
            return;
        }
        boolean isDemoVersion = CommonUtils.isDemoVersion();
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 1) {
                if (isLocalAodOpen() && !isDemoVersion) {
                    updateSwitchStatusGlobalSwitchOpen();
                } else {
                    updateSwitchStatusGlobalSwitchClose();
                }
            } else if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                if (isFullAodOpen()) {
                    updateSwitchStatusGlobalSwitchOpen();
                } else {
                    updateSwitchStatusGlobalSwitchClose();
                    HnLog.i(TAG, "updateSwitchStatusGlobalSwitchClose");
                }
            }
        } else {
            if (mAODPreferenceManager.getGlobalSwitchState() == 1 && !isDemoVersion) {
                updateSwitchStatusGlobalSwitchOpen();
            } else {
                updateSwitchStatusGlobalSwitchClose();
            }
        }
        updatePrefCardType(mAODGlobalSwitchPref.isChecked());
    }

    /**
     * Mirrors the stored back-switch state into the preference; called from onResume and from
     * mBackSwitchObserver.
     */
    private void updateBackSwitchStatus() {
        PreferenceScreen ps = getPreferenceScreen();
        if (ps == null || mAODBackSwitchPref == null) {
            HnLog.i(TAG, "updateSwitchStatus preferenceScreen or mAODBackSwitchPref is null");
            return;
        }
        if (mAODPreferenceManager.getBackSwitchState() == 1) {
            mAODBackSwitchPref.setChecked(true);
        } else {
            mAODBackSwitchPref.setChecked(false);
        }
    }

    /**
     * Black-and-white timer rows. With intelligent display the two switches are removed and the
     * time rows follow the activity display mode: 0 or 2 hides them, 1 shows them. Without it the
     * switches mirror timer state (1 all-day, anything else scheduled) and the rows show only in
     * scheduled mode. When rows are shown and AOD counts as open (isLocalAodOpen on vertical
     * inward fold, global state 1 elsewhere), start and end alarms are armed.
     */
    protected void updateScheduledSwitchState() {
        if (mAODAlldayTimerSwitchPref == null
                || mAODTimerPreferenceCate == null
                || mAODScheduledTimerSwitchPref == null
                || mAODAlldayTimeSwitchDivider == null) {
            HnLog.i(TAG, "updateScheduledSwitchState preference is null");
            return;
        }
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            mAODTimerPreferenceCate.removePreference(mAODAlldayTimerSwitchPref);
            mAODTimerPreferenceCate.removePreference(mAODAlldayTimeSwitchDivider);
            mAODTimerPreferenceCate.removePreference(mAODScheduledTimerSwitchPref);
        } else {
            mAODAlldayTimerSwitchPref.setChecked(
                    mAODPreferenceManager.getTimerSwitchState() == 1 ? true : false);
            mAODScheduledTimerSwitchPref.setChecked(
                    mAODPreferenceManager.getTimerSwitchState() != 1 ? true : false);
        }
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            int displayMode = mAODPreferenceManager.getActivityDisplayMode(OsUtils.getSecurityInt(mContext,
                    AOD_SCREEN_IDENTIFY, 0));
            if (displayMode == 2 || displayMode == 0) {
                mAODTimerPreferenceCate.removePreference(mAODStartTimePref);
                mAODTimerPreferenceCate.removePreference(mAODEndTimePref);
            } else {
                mAODTimerPreferenceCate.addPreference(mAODStartTimePref);
                mAODTimerPreferenceCate.addPreference(mAODEndTimePref);
                if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                    if (isLocalAodOpen()) {
                        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
                        HnLog.i(TAG, "scheduled mode ,we need to set StartAlarm and EndAlarm");
                    }
                } else {
                    if (mAODPreferenceManager.getGlobalSwitchState() == 1) {
                        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
                        HnLog.i(TAG, "scheduled mode ,we need to set StartAlarm and EndAlarm");
                    }
                }
            }
        } else {
            if (mAODPreferenceManager.getTimerSwitchState() == 1) {
                mAODTimerPreferenceCate.removePreference(mAODStartTimePref);
                mAODTimerPreferenceCate.removePreference(mAODEndTimePref);
            } else {
                mAODTimerPreferenceCate.addPreference(mAODStartTimePref);
                mAODTimerPreferenceCate.addPreference(mAODEndTimePref);
                if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                    if (isLocalAodOpen()) {
                        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
                        HnLog.i(TAG, "global switch is open and timerswitch is closed,"
                                + "we need to set StartAlarm and EndAlarm");
                    }
                } else {
                    if (mAODPreferenceManager.getGlobalSwitchState() == 1) {
                        ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
                        ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
                        HnLog.i(TAG, "global switch is open and timerswitch is closed,"
                                + "we need to set StartAlarm and EndAlarm");
                    }
                }
            }
        }
    }

    /**
     * The up button finishes, which also plays the closing transition in finish().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item != null) && (item.getItemId() == android.R.id.home)) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes everything from stored state on each return. Colour mode rebuilds summaries and
     * previews, recreates the activity when the dual-clock setting changed (battery margins depend
     * on mIsDualClock), and starts theme monitoring until onPause. Black-and-white mode creates a
     * new awake controller with intelligent display, updates summaries and rows, and re-arms the
     * alarms. The switch state and, on outward fold, the back switch are re-read last.
     */
    @Override
    public void onResume() {
        super.onResume();
        HnLog.i(TAG, "onResume, " + getAodSettingsConfig().toString());
        LocationManager.getInstance(this).refresh();

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen == null) {
            HnLog.i(TAG, "onResume preferenceScreen is null");
            return;
        }
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            updateDisplayModeSummary();
            updateSettingsEntryImage();
            if (mIsDualClock != LocationManager.getInstance(this).isDualClock()) {
                recreate();
                return;
            }
            checkOnlineThemeItem();
            clearHnThemeInfo();
            refreshLists();
            ThemeDataMonitor.getInstance(this).registerCallback(mCallback);
            ThemeDataMonitor.getInstance(this).onStart();
        } else {
            if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
                mAodAwakeController = new AodAwakeController(this, preferenceScreen,
                        mAODPreferenceManager);
                mAodAwakeController.onResume();
            }
            updateSummary();
            updateIntroductionOldView();
            updateScheduledSwitchState();
            ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
            ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
        }
        updateSwitchStatus();
        if (ScreenParaUtils.isOutwardFoldProduct()) {
            updateBackSwitchStatus();
        }
    }

    /**
     * Rebuilds the settings entry image for the chosen theme on the shared executor, off the UI
     * thread.
     */
    private void updateSettingsEntryImage() {
        final AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(this);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                BitmapUtils.setSettingsEntryImage(AODSettingsActivity.this, themeInfo);
                return null;
            }
        }.executeOnExecutor(GlobalContext.getExecutorService());
    }

    /**
     * Unless the chosen style is onlineClock, the applied online item is dropped and its list
     * hidden.
     */
    private void checkOnlineThemeItem() {
        String lastStyle = ThemeParserUtils.getStyleNameChosen(this);
        if (!"onlineClock".equals(lastStyle)) {
            mDataManager.removeOnlineApplyItem();
            mOnlineThemeTitle.setVisibility(View.GONE);
            mOnlineThemeList.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds all six style lists and, on full-screen capable devices, redraws the previews:
     * horizontal-float ones through refreshHFloatViews, otherwise the clock, local and full
     * previews and the battery view, plus the tab list and restored display mode on vertical
     * inward fold.
     */
    private void refreshLists() {
        HnLog.i(TAG, "refreshList");
        mArtStyleListAdapter.notifyDataSetChanged();
        mArtSignatureListAdapter.notifyDataSetChanged();
        mAnalogClockListAdapter.notifyDataSetChanged();
        mDigitClockListAdapter.notifyDataSetChanged();
        mPersonalityPictureListAdapter.notifyDataSetChanged();
        mOnlineThemeListAdapter.notifyDataSetChanged();
        if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD) {
            if (ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
                refreshHFloatViews();
            } else {
                setDateTimeLocationInfo();
                setLocalAodPreview();
                setFullAodPreview();
                mBatteryView.updateBatteryViews(mContext);
                if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
                    mAodSettingsVertFoldAdapter.notifyDataSetChanged();
                    changeDisplayMode();
                }
            }
        }
    }

    /**
     * Refreshes only the mode currently stored, then restores the per-screen display mode.
     */
    private void refreshHFloatViews() {
        if (CommonUtils.isFullScreenAodEnable()) {
            refreshHFloatFullModeViews();
            refreshOuterTextSize();
        } else {
            refreshHFloatLocalModeViews();
        }
        changeDisplayMode();
    }

    /**
     * Keeps the inner wallpaper button's text no larger than the outer one's: outer 14 and inner
     * 16 set the inner to 14.
     */
    private void refreshOuterTextSize() {
        float outerTextSize = mOuterSetWallBtn.getTextSize();
        float innerTextSize = mInnerSetWallBtn.getTextSize();
        if (outerTextSize < innerTextSize) {
            mInnerSetWallBtn.setAutoTextSize(0, outerTextSize);
        }
    }

    /**
     * Previews are rebuilt at most once per 300 ms: after a rebuild at 1000 ms, a call at 1200 ms
     * skips it and one at 1300 ms rebuilds. Clocks and batteries refresh on every call, and the
     * loaded flag is set either way.
     */
    private void refreshHFloatFullModeViews() {
        HnLog.i(TAG, "refreshHFloatFullModeViews");
        setHFloatDateTimeLocationInfo();
        long now = System.currentTimeMillis();
        if (now - mRefreshFullPreviewTime >= REFRESH_FULL_PREVIEW_MIN_TIME) {
            mRefreshFullPreviewTime = now;
            setHFloatFullPreview();
        } else {
            HnLog.i(TAG, "refreshHFloatFullModeViews setHFloatFullPreview too fast!");
        }
        mFloatFullScreenModeOuterBatteryView.updateBatteryViews(mContext);
        mFloatFullScreenModeInnerBatteryView.updateBatteryViews(mContext);
        mFloatFullLoaded = true;
    }

    private void refreshHFloatLocalModeViews() {
        HnLog.i(TAG, "refreshHFloatLocalModeViews");
        setHFloatLocalStylePreview();
        mFloatLocalLoaded = true;
    }

    /**
     * Vertical inward fold only: copies the last display mode stored for the current screen into
     * the shared display mode, then refreshes the summary when that screen's AOD is open.
     */
    private void changeDisplayMode() {
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 1) {
                int lastDisplayModeLocal = mAODPreferenceManager.getLastLocalAodDisplayMode();
                mAODPreferenceManager.setDisplayMode(lastDisplayModeLocal);
                if (isLocalAodOpen()) {
                    mAODDisplayModePref = findPreference(AOD_DISPLAY_MODE);
                    updateDisplayModeSummary();
                }
            } else if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                int lastDisplayModeFull = mAODPreferenceManager.getLastFullAodDisplayMode();
                mAODPreferenceManager.setDisplayMode(lastDisplayModeFull);
                if (isFullAodOpen()) {
                    mAODDisplayModePref = findPreference(AOD_DISPLAY_MODE);
                    updateDisplayModeSummary();
                }
            }
        }
    }

    /**
     * Reloads serialized theme data, then recomputes each item's date and battery flags through
     * UiUtils.
     */
    private void clearHnThemeInfo() {
        List<AdapterItemInfo> list = mDataManager.getAllDatas();
        if (list == null) {
            return;
        }
        SerializeUtil.deSerialize(false, true);
        for (AdapterItemInfo current : list) {
            AodPreferenceManager.HnThemeInfo info = current.getHnThemeInfo();
            info.setShowDate(UiUtils.isShowDateAndTime(info));
            info.setShowBattery(UiUtils.isShowBatteryAndNotification(info));
        }
    }

    /**
     * Timer-mode devices only; horizontal-float devices show the mode in their own row, others in
     * the display-mode preference's summary.
     */
    private void updateDisplayModeSummary() {
        if (!CommonUtils.isSupportAodTimerMode()) {
            HnLog.d(TAG, "Unsupport aod timer display mode");
            return;
        }
        if (ApSolutionUtil.shouldUseHorizontalFloatStyle()) {
            updateHorizontalFloatDisplayModeSummary();
        } else {
            updateNormalDisplayModeSummary();
        }
    }

    /**
     * Full mode shows the row with empty text only when the display mode can be set; local mode
     * always shows it with the current summary.
     */
    private void updateHorizontalFloatDisplayModeSummary() {
        if (CommonUtils.isFullScreenAodEnable()) {
            if (ApSolutionUtil.supportSetDisplayMode()) {
                mFloatDisplayModeDivider.setVisibility(View.VISIBLE);
                mFloatDisplayModeContainer.setVisibility(View.VISIBLE);
                mFloatDisplayModeTv.setText("");
            } else {
                mFloatDisplayModeDivider.setVisibility(View.GONE);
                mFloatDisplayModeContainer.setVisibility(View.GONE);
            }
        } else {
            mFloatDisplayModeDivider.setVisibility(View.VISIBLE);
            mFloatDisplayModeContainer.setVisibility(View.VISIBLE);
            setHorizontalFloatDisplayModeSummary();
        }
    }

    /**
     * With intelligent display, mode 0 shows the intelligent or tap text depending on face or eye
     * support, 2 shows all-day and 1 the schedule. Without it, timer state 0 shows the schedule
     * and 1 all-day. Other values leave the text unchanged.
     */
    private void setHorizontalFloatDisplayModeSummary() {
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            int displayMode = mAODPreferenceManager.getActivityDisplayMode(OsUtils.getSecurityInt(mContext,
                    AOD_SCREEN_IDENTIFY, 0));
            if (displayMode == 0) {
                if (CommonUtils.isSupportFaceAOD(mContext) || CommonUtils.isSupportEyesAOD(mContext)) {
                    mFloatDisplayModeTv.setText(R.string.aod_ways_display_awake_intelligent);
                } else {
                    mFloatDisplayModeTv.setText(R.string.ways_display_awake_tap);
                }
            } else if (displayMode == 2) {
                mFloatDisplayModeTv.setText(R.string.aod_all_day_display);
            } else if (displayMode == 1) {
                setHFloatScheduledSummary();
            } else {
                HnLog.d(TAG, "no thing");
            }
        } else {
            int state = mAODPreferenceManager.getTimerSwitchState();
            if (state == 0) {
                setHFloatScheduledSummary();
            } else if (state == 1) {
                mFloatDisplayModeTv.setText(R.string.aod_all_day_display);
            } else {
                HnLog.d(TAG, "no thing");
            }
        }
    }

    /**
     * Same mapping as the horizontal-float row, written to the preference summary; the short texts
     * use the one-line layout, while setScheduledSummary switches to the two-line one.
     */
    private void updateNormalDisplayModeSummary() {
        if (IS_SUPPORT_INTELLIGENT_DISPLAY) {
            int displayMode = mAODPreferenceManager.getActivityDisplayMode(OsUtils.getSecurityInt(mContext,
                    AOD_SCREEN_IDENTIFY, 0));
            if (displayMode == 0) {
                mAODDisplayModePref.setLayoutResource(R.layout.preference_layout);
                if (CommonUtils.isSupportFaceAOD(mContext) || CommonUtils.isSupportEyesAOD(mContext)) {
                    mAODDisplayModePref.setSummary(getString(R.string.aod_ways_display_awake_intelligent));
                } else {
                    mAODDisplayModePref.setSummary(getString(R.string.ways_display_awake_tap));
                }
            } else if (displayMode == 2) {
                mAODDisplayModePref.setLayoutResource(R.layout.preference_layout);
                mAODDisplayModePref.setSummary(getString(R.string.aod_all_day_display));
            } else if (displayMode == 1) {
                setScheduledSummary();
            } else {
                HnLog.d(TAG, "no thing");
            }
        } else {
            int state = mAODPreferenceManager.getTimerSwitchState();
            if (state == 0) {
                setScheduledSummary();
            } else if (state == 1) {
                mAODDisplayModePref.setLayoutResource(R.layout.preference_layout);
                mAODDisplayModePref.setSummary(getString(R.string.aod_all_day_display));
            } else {
                HnLog.d(TAG, "no thing");
            }
        }
    }

    /**
     * Formats start and end in the user's 12 or 24 hour format into the schedule text; an end
     * earlier than the start, e.g. 23:00 to 7:00, uses the next-day format for the end.
     */
    private void setHFloatScheduledSummary() {
        Calendar startCalender = Calendar.getInstance();
        Calendar endCalender = Calendar.getInstance();
        if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
            startCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getOutStartHour());
            startCalender.set(Calendar.MINUTE, mAODPreferenceManager.getOutStartMinute());
            endCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getOutEndHour());
            endCalender.set(Calendar.MINUTE, mAODPreferenceManager.getOutEndMinute());
        } else {
            startCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getStartHour());
            startCalender.set(Calendar.MINUTE, mAODPreferenceManager.getStartMinute());
            endCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getEndHour());
            endCalender.set(Calendar.MINUTE, mAODPreferenceManager.getEndMinute());
        }
        String endTime = DateFormat.getTimeFormat(mContext).format(endCalender.getTime());
        if (startCalender.getTimeInMillis() > endCalender.getTimeInMillis()) {
            endTime = mContext.getResources()
                    .getString(R.string.next_day_summary_format,
                            DateFormat.getTimeFormat(mContext).format(endCalender.getTime()));
        }
        String startTime = DateFormat.getTimeFormat(mContext).format(startCalender.getTime());
        mFloatDisplayModeTv.setText(getString(R.string.aod_scheduled_summary, startTime, endTime));
    }

    /**
     * Preference version of setHFloatScheduledSummary, also switching the preference to the
     * two-line layout so the range fits.
     */
    private void setScheduledSummary() {
        Calendar startCalender = Calendar.getInstance();
        Calendar endCalender = Calendar.getInstance();
        if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
            startCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getOutStartHour());
            startCalender.set(Calendar.MINUTE, mAODPreferenceManager.getOutStartMinute());
            endCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getOutEndHour());
            endCalender.set(Calendar.MINUTE, mAODPreferenceManager.getOutEndMinute());
        } else {
            startCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getStartHour());
            startCalender.set(Calendar.MINUTE, mAODPreferenceManager.getStartMinute());
            endCalender.set(Calendar.HOUR_OF_DAY, mAODPreferenceManager.getEndHour());
            endCalender.set(Calendar.MINUTE, mAODPreferenceManager.getEndMinute());
        }
        String endTime = DateFormat.getTimeFormat(mContext).format(endCalender.getTime());
        if (startCalender.getTimeInMillis() > endCalender.getTimeInMillis()) {
            endTime = mContext.getResources().getString(R.string.next_day_summary_format,
                    DateFormat.getTimeFormat(mContext).format(endCalender.getTime()));
        }
        String startTime = DateFormat.getTimeFormat(mContext).format(startCalender.getTime());
        mAODDisplayModePref.setLayoutResource(R.layout.preference_layout_two_lines);
        mAODDisplayModePref.setSummary(getString(R.string.aod_scheduled_summary, startTime, endTime));
    }

    /**
     * Plays closing transition 2 after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        new HnAnimationReflection(this).overrideTransition(2);
    }

    /**
     * Snapshot of the SwingConfig flags, logged in onResume.
     */
    private StringBuilder getAodSettingsConfig() {
        StringBuilder configInfo = new StringBuilder();
        configInfo.append("SwingConfig, isSupportNudge:").append(SwingConfig.isSupportNudge())
                .append(" isSupportTap:").append(SwingConfig.isSupportTap())
                .append(" isSupportGlance:").append(SwingConfig.isSupportGlance())
                .append(" isSupportStyle:").append(SwingConfig.isSupportStyle())
                .append(" sAodDisplayTime:").append(SwingConfig.getNudgeDisplayTime())
                .append(" sFpDisplayTime:").append(SwingConfig.getFpDisplayTime())
                .append(" sGlanceProtectTime:")
                .append(SwingConfig.getGlanceProtectTime())
                .append(" sDisplayModeType:").append(SwingConfig.getDisplayModeType());
        return configInfo;
    }

    /**
     * Sizes the introduction preference to a third of the real screen height plus a margin: 2400
     * px with a 48 px margin gives 848. Without metrics the height is the margin alone.
     */
    private void updateIntroductionOldView() {
        IntroductionOldPreference iop = (IntroductionOldPreference) findPreference(AOD_INTRODUCTION_OLD_KEY);
        if (iop != null) {
            if (mContext == null) {
                HnLog.w(TAG, " context is null");
                return;
            }
            DisplayMetrics dm = UiUtils.getDisplayRealMetrics(mContext);
            int screenHeight = 0;
            if (dm != null) {
                screenHeight = dm.heightPixels;
            }
            int margin = getResources().getDimensionPixelSize(R.dimen.introduction_marginbottom_old);
            iop.setHeight(screenHeight / THREE_OF_SCREEN + margin);
        }
    }

    /**
     * Releases what onCreate and onResume set up: the loader thread and its queued work in colour
     * mode, the alarm monitor registration and awake controller in black-and-white mode, then the
     * picker, the NLU listener, the back-switch observer, the density default and the
     * vertical-fold host.
     */
    @Override
    public void onDestroy() {
        HnLog.i(TAG, "onDestroy");
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            mPreviewLoader.quit();
            if (mPreviewHandler != null) {
                mPreviewHandler.removeCallbacksAndMessages(null);
            }
            GlobalContext.getBackgroundHandler().removeCallbacks(mStyleListContentRunnable);
        } else {
            ScheduledAlarmMonitor.getInstance(mContext).unregister();
            if (IS_SUPPORT_INTELLIGENT_DISPLAY && mAodAwakeController != null) {
                mAodAwakeController.onDestroy();
            }
        }
        if (mTimePickerDialog != null) {
            mTimePickerDialog.dismiss();
        }
        NluApiServiceManager.getInstance().removeListener(mNluApiServiceListener);
        if (ScreenParaUtils.isOutwardFoldProduct()) {
            getContentResolver().unregisterContentObserver(mBackSwitchObserver);
        }
        MultiDpiUtil.setDefaultDensityDpi(0);

        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            mAodSettingsVertFoldHost.doDestroy();
        }
        super.onDestroy();
    }

    /**
     * Stops the theme monitoring started in onResume, in colour mode only.
     */
    @Override
    public void onPause() {
        HnLog.i(TAG, "onPause");
        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            ThemeDataMonitor.getInstance(mContext).unRegisterCallback(mCallback);
            ThemeDataMonitor.getInstance(mContext).onStop();
        }
        super.onPause();
    }

    /**
     * Opens a time picker for the start or end row with the current screen's stored time (the Out*
     * values for screen 2). Other preferences return false without a dialog, while the two time
     * rows still reach the base handling.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preferenceScreen == null || preference == null) {
            HnLog.i(TAG, "onPreferenceTreeClick error: param is null");
            return false;
        }
        int startHour;
        int startMinute;
        int endHour;
        int endMinute;
        if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
            startHour = mAODPreferenceManager.getOutStartHour();
            endHour = mAODPreferenceManager.getOutEndHour();
            startMinute = mAODPreferenceManager.getOutStartMinute();
            endMinute = mAODPreferenceManager.getOutEndMinute();
        } else {
            startHour = mAODPreferenceManager.getStartHour();
            endHour = mAODPreferenceManager.getEndHour();
            startMinute = mAODPreferenceManager.getStartMinute();
            endMinute = mAODPreferenceManager.getEndMinute();
        }
        if (AOD_START_TIME.equals(preference.getKey())) {
            isStartTimeClicked = true;
            mTimePickerDialog = new TimePickerDialog(this,
                    this,
                    startHour,
                    startMinute,
                    DateFormat.is24HourFormat(getBaseContext()));
        } else if (AOD_END_TIME.equals(preference.getKey())) {
            isStartTimeClicked = false;
            mTimePickerDialog = new TimePickerDialog(this,
                    this,
                    endHour,
                    endMinute,
                    DateFormat.is24HourFormat(getApplication()));
        } else {
            HnLog.i(TAG, "do nothing");
            return false;
        }
        if (mTimePickerDialog != null) {
            mTimePickerDialog.setTitle(preference.getTitle());
            mTimePickerDialog.show();
            HwTimePicker timePicker = null;
            // The picker is looked up by the platform id name "timePicker" after show(), once the
            // dialog's views exist. An id of 0, or a picker that is no HwTimePicker, skips the
            // padding.
            int id = getResources().getIdentifier("timePicker", "id", "android");
            if (id > 0 && mTimePickerDialog.findViewById(id) instanceof HwTimePicker) {
                timePicker = (HwTimePicker) mTimePickerDialog.findViewById(id);
            }
            if (timePicker != null) {
                int dimen = getResources().getDimensionPixelSize(R.dimen.timePicker_padding_left_and_right);
                timePicker.setPadding(dimen, timePicker.getPaddingTop(), dimen, timePicker.getPaddingBottom());
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Opens DisplayModeActivity; a missing activity is logged instead of thrown.
     */
    private void startDisplayModeActivity() {
        Intent intent = new Intent(this, DisplayModeActivity.class);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HnLog.e(TAG, "DisplayModeActivity not found");
        }
    }

    /**
     * Adds only the left safe inset, to the start margin; repeated calls add it again.
     */
    private void setSafeInsects(View root) {
        if (root == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParam = root.getLayoutParams();
        if (!(layoutParam instanceof LinearLayout.LayoutParams)) {
            return;
        }
        Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
        LinearLayout.LayoutParams linParam = (LinearLayout.LayoutParams) layoutParam;
        linParam.setMarginStart(linParam.getMarginStart()
                + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.left));
        root.setLayoutParams(linParam);
    }

    /**
     * Makes a style row horizontal, non-nested and fixed-size, without overscroll.
     */
    private void setAttrs(HwRecyclerView view) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            view.setNestedScrollingEnabled(false);
            view.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            view.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Stores the picked time for the current screen. A start equal to the stored end, or an end
     * equal to the stored start, is refused with a toast and nothing changes. After storing, only
     * the alarm for the changed end of the range is re-armed, the change is reported (event 203
     * for start, 204 for end) and the summary updated.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (isStartTimeClicked) {
            boolean isOuter = OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2;
            int endHour = isOuter ? mAODPreferenceManager.getOutEndHour() : mAODPreferenceManager.getEndHour();
            int endMinute = isOuter ? mAODPreferenceManager.getOutEndMinute() : mAODPreferenceManager.getEndMinute();
            if (hourOfDay == endHour && minute == endMinute) {
                Toast.makeText(this,
                        getResources().getText(R.string.aod_scheduled_toast),
                        Toast.LENGTH_LONG).show();
                return;
            }
            ArrayMap<String, String> valueMap = new ArrayMap<String, String>();
            if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                mAODPreferenceManager.setOutStartHour(hourOfDay);
                mAODPreferenceManager.setOutStartMinute(minute);
                valueMap.put("Start",
                        mAODPreferenceManager.getOutStartHour() + COLON
                                + mAODPreferenceManager.getOutStartMinute());
            } else {
                mAODPreferenceManager.setStartHour(hourOfDay);
                mAODPreferenceManager.setStartMinute(minute);
                valueMap.put("Start",
                        mAODPreferenceManager.getStartHour() + COLON + mAODPreferenceManager.getStartMinute());
            }
            // Armed once the new start is stored, so the alarm uses it.
            ScheduledAlarmMonitor.getInstance(mContext).setStartAlarm();
            BigDataReporter.report(mContext, 203, valueMap);
        } else {
            ArrayMap<String, String> valueMap = new ArrayMap<String, String>();
            if (OsUtils.getSecurityInt(mContext, AOD_SCREEN_IDENTIFY, 0) == 2) {
                if (hourOfDay == mAODPreferenceManager.getOutStartHour()
                        && minute == mAODPreferenceManager.getOutStartMinute()) {
                    Toast.makeText(this,
                            getResources().getText(R.string.aod_scheduled_toast),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                mAODPreferenceManager.setOutEndHour(hourOfDay);
                mAODPreferenceManager.setOutEndMinute(minute);
                valueMap.put("End",
                        mAODPreferenceManager.getOutEndHour() + COLON + mAODPreferenceManager.getOutEndMinute());
            } else {
                if (hourOfDay == mAODPreferenceManager.getStartHour()
                        && minute == mAODPreferenceManager.getStartMinute()) {
                    Toast.makeText(this,
                            getResources().getText(R.string.aod_scheduled_toast),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                mAODPreferenceManager.setEndHour(hourOfDay);
                mAODPreferenceManager.setEndMinute(minute);
                valueMap.put("End",
                        mAODPreferenceManager.getEndHour() + COLON + mAODPreferenceManager.getEndMinute());
            }
            // Armed once the new end is stored, so the alarm uses it.
            ScheduledAlarmMonitor.getInstance(mContext).setEndAlarm();
            BigDataReporter.report(mContext, 204, valueMap);
        }
        updateSummary();
    }

    /**
     * Screen 1 counts as open for global switch states 1 and 3.
     */
    private boolean isLocalAodOpen() {
        return (mAODPreferenceManager.getGlobalSwitchState() == 1
                || mAODPreferenceManager.getGlobalSwitchState() == 3);
    }

    /**
     * Screen 2 counts as open for states 2 and 3, so state 3 opens both.
     */
    private boolean isFullAodOpen() {
        return (mAODPreferenceManager.getGlobalSwitchState() == 2
                || mAODPreferenceManager.getGlobalSwitchState() == 3);
    }

    /**
     * When AOD opens in full-screen mode with isOpen7TMode set, the display mode is forced back to
     * 0.
     */
    private void resetDisplayModeWhenAodSwitchOpen() {
        if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD
                && CommonUtils.isFullScreenAodEnable()
                && CommonUtils.isOpen7TMode(mContext)) {
            resetDisplayModeToTapShow();
            HnLog.i(TAG, "reset aod displayMode to TAP_SHOW when aod global switch open!");
        }
    }

    /**
     * Returns true when the reset path ran: always under isOpen7TMode, and on horizontal-float
     * devices that cannot set the display mode; callers then refresh the summary. True comes back
     * even when the mode already was 0.
     */
    private boolean resetDisplayModeWhenFullScreenSelected(boolean isHorizontalFloat) {
        if (CommonUtils.isOpen7TMode(mContext)) {
            resetDisplayModeToTapShow();
            HnLog.i(TAG, "checkDisplayModeWhenFullScreenSelected reset display to tap ,since 7T mode selected!");
            return true;
        }
        if (isHorizontalFloat && !ApSolutionUtil.supportSetDisplayMode()) {
            resetDisplayModeToTapShow();
            HnLog.i(TAG, "checkDisplayModeWhenFullScreenSelected reset display to tap ,since screen is 7T!");
            return true;
        }
        return false;
    }

    /**
     * Writes display mode and temp display mode as 0 through the shared AODPreferenceManager
     * instance, and only when the stored mode differs.
     */
    private void resetDisplayModeToTapShow() {
        if (AODPreferenceManager.getsInstance(mContext).getDisplayMode() != 0) {
            AODPreferenceManager.getsInstance(mContext).setDisplayMode(0);
            AODPreferenceManager.getsInstance(mContext).setTempDisplayMode(0);
        }
    }
}
