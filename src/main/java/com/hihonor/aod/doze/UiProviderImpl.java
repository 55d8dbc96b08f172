/*
 * Supplies the always-on-display UI to the doze layer. onViewCreated works on a clone of the
 * chosen theme, merges serialized extras for theme type 15, records the quick-charge mode, and
 * then builds either a posture-specific standby layout or a themed view, handing the roots back
 * through a three-slot array. Later callbacks (time ticks, notifications, battery changes,
 * animation requests, enter and refresh) look widgets up by id under mBaseParentView or mBaseView
 * and push the cached theme into them, and most return early while those views are null.
 * getProtectorPara and getPorscheProtectorPara compute start, end and step values for moving the
 * display content. Animation state is shared through mIsAnimationRunning, which the listener sets,
 * the face and eyes finished flags, and preReason.
 */
package com.hihonor.aod.doze;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.doze.protector.ProtectorParas;
import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.superwallpaper.WallpaperInfoManager;
import com.hihonor.aod.ui.SwitchTimeStyleActivity;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.ui.widget.ICustomWidget;
import com.hihonor.aod.ui.widget.NotificationGroupView;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.FrameAnimation;
import com.hihonor.aod.utils.FrameAnimationListener;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.PatternClockUtil;
import com.hihonor.aod.utils.ScreenMoveUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SensorHubAodControl;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * get and update ui data provider
 */
public class UiProviderImpl implements IDozeUiProvider, FoldStateListener {
    /**
     * The Aod animation segments three.
     */
    public static final int AOD_ANIMATION_SEGMENTS_THREE = 3;
    private static final String TAG = UiProviderImpl.class.getSimpleName();
    /**
     * Move step used outside the AP no-color branch unless the wallpaper reports three animation
     * segments.
     */
    private static final int AOD_MOVE_STEP = 84;
    /**
     * Move step used instead of 84 when WallpaperInfoManager reports exactly three animation
     * segments.
     */
    private static final int AOD_MOVE_STEP_SUPER_WALLPAPER = 80;
    /**
     * Widget id groups passed to updateViews; each id is looked up under mBaseParentView and
     * updated only if the view implements ICustomWidget, so ids missing from the current layout
     * are skipped.
     */
    private static final int[] NOTIFICATION_WIDGETS = new int[]{R.id.notification_line};
    private static final int[] BATTERY_WIDGETS = new int[]{R.id.battery_view,
        R.id.battery_view_container};
    private static final int[] ANALOG_WIDGETS = new int[]{R.id.current_analog_clock,
        R.id.home_analog_clock};
    private static final int[] DIGITAL_WIDGETS = new int[]{R.id.current_digital_clock,
        R.id.home_digital_clock, R.id.current_date_view, R.id.home_date_view,
        R.id.dual_location_view};
    private static final int[] CALENDAR_WIDGETS = new int[]{R.id.local_date_view};

    /**
     * Minimum gap in milliseconds between plain "refresh" redraws in onTimeTick; reasons 3 and 2
     * bypass it.
     */
    private static final int UPDATE_INTERVAL = 1000;
    /**
     * Sentinel for "never updated": elapsedRealtime minus -1 is elapsedRealtime + 1, which is over
     * 1000 once the device has been up more than a second, so the first refresh is not throttled.
     */
    private static final long INVALID_LAST_VIEW_UPDATE_POINT = -1L;
    /**
     * Upper bound used by maxRectRange when the chosen theme uses the default move range.
     */
    private static final int DEFAULT_MAX_MOVE_RANG = 700;
    private static final int AOD_UPDATE_MSG = 1;
    /**
     * Added to the two-bit top margin to get the end position, e.g. a top margin of 20 gives an
     * end of 152.
     */
    private static final int TWOBIT_TOP_TO_BOTTOM_DISTANCE = 132;

    /**
     * Step used in the AP no-color branch of getProtectorPara for both dual and single layouts.
     */
    private static final int AOD_JM_MOVE_STEP = 6;
    /**
     * baseViews must have exactly three slots: 0 gets the parent view, 1 the themed base view, 2
     * the standby base view.
     */
    private static final int TARGETS_VIEW_LENGTH = 3;
    /**
     * Marks rectPattern as unset; its left of -1 is not above 0, so maxRectRange falls back to
     * moveRect.
     */
    private static final int INVALID_RECT_VALUE = -1;
    /**
     * Fade-in length in milliseconds for onEnterAod and for refreshAod when controlled by NLS.
     */
    private static final int DURATION_SHOW_AOD_LOCK_PANEL = 500;

    private Context mContext;
    private ViewGroup mBaseParentView;
    private ViewGroup mBaseView;
    private HnThemeInfo mThemeInfo;
    /**
     * Time of the last completed plain refresh; written only after the redraw in onTimeTick
     * succeeds.
     */
    private volatile long mLastViewUpdatePoint = INVALID_LAST_VIEW_UPDATE_POINT;
    /**
     * Cleared by onEnterAod and set by refreshAod; exposed through hasAODFinishedDrawn().
     */
    private boolean hasAODFinishedDrawn = false;
    /**
     * Once true, reason 4 no longer starts the background animation; only setFaceAnimationFinished
     * clears it.
     */
    private boolean hasFaceAnimationFinished = false;
    /**
     * Set by AnimationListener on start and end and read by onPlayAnimation so a second animation
     * is not started over a running one.
     */
    private AtomicBoolean mIsAnimationRunning = new AtomicBoolean(false);
    private FrameAnimation.IAnimationListener mAnimationListener = new AnimationListener();
    private boolean hasEyesAnimationFinished = false;
    /**
     * Reason of the previous onPlayAnimation call; it starts at 6, so a reason 5 arriving first is
     * allowed to animate.
     */
    private int preReason = 6;

    /**
     * Wraps the base listener only to track start and end in mIsAnimationRunning before delegating
     * to super.
     */
    private class AnimationListener extends FrameAnimationListener {
        @Override
        public void onAnimationStart() {
            mIsAnimationRunning.set(true);
            super.onAnimationStart();
        }

        @Override
        public void onAnimationEnd(View view) {
            mIsAnimationRunning.set(false);
            super.onAnimationEnd(view);
        }
    }

    /**
     * Instantiates a new Ui provider impl.
     *
     * @param context the context
     */
    public UiProviderImpl(Context context) {
        // Only foldable screens register for fold changes, so onFoldStateChange never fires on
        // other devices.
        mContext = context;
        if (ScreenParaUtils.isFoldableScreen()) {
            AodStateManager.getInstance(mContext).addFoldStateListener(this);
        }
    }

    @Override
    public void onFoldStateChange(int foldState) {
        // Posts instead of resizing directly so the dual clock update always runs on the main
        // looper, whatever thread delivers the fold change.
        mMainHandler.sendEmptyMessage(AOD_UPDATE_MSG);
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before the
     * constructor registers the fold listener.
     */
    private Handler mMainHandler
               = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AOD_UPDATE_MSG) {
                UiUtils.updateDualClockSize(mContext, mBaseParentView, mThemeInfo);
            }
        }
    };

    @Override
    public void onViewCreated(Context context, ViewGroup container, ViewGroup[] baseViews) {
        // Rejects a null container or an array that is not three slots long, leaving the previous
        // views and theme unchanged.
        if (container == null || baseViews == null || baseViews.length != TARGETS_VIEW_LENGTH) {
            HnLog.w(TAG, "onViewCreated() get invalid parameters.");
            return;
        }
        HnThemeInfo themeInfo = ThemeParserUtils.getEcotaOrChosenThemeInfo(mContext);
        // Edits below go to the clone when cloning succeeds; if clone throws, the original object
        // is used and edited directly.
        try {
            final Object clonedObj = themeInfo.clone();
            if (clonedObj instanceof HnThemeInfo) {
                mThemeInfo = (HnThemeInfo) clonedObj;
            }
        } catch (CloneNotSupportedException e) {
            mThemeInfo = themeInfo;
            HnLog.e(TAG, "CloneNotSupportedException");
        }
        Log.i(TAG, " mThemeInfo.getType() : " + mThemeInfo.getType() + ",style_name ="
            + mThemeInfo.getStyleName());
        // For theme type 15, extras are deserialized and the entry keyed by style name is
        // attached; any image type other than 2 forces the theme to be animatable.
        if (mThemeInfo.getType() == 15) {
            SerializeUtil.deSerialize(false,false);
            ThemeInfoExtra themeInfoExtra =
                (ThemeInfoExtra) SerializeUtil.getItemExtras().get(mThemeInfo.getStyleName());
            if (themeInfoExtra != null) {
                mThemeInfo.setInfoExtra(themeInfoExtra);
                if (themeInfoExtra.getImageType() != 2 &&
                    !mThemeInfo.getAnimationable()) {
                    mThemeInfo.setAnimationable(true);
                }
            }
        }
        // Picture index and charge mode are refreshed before the views are built from mThemeInfo.
        ThemeParserUtils.updateShowPicIndex();
        updateChargeMode();
        getBaseView(container, baseViews);
    }

    /**
     * create the base views and fill them into the target array
     * @param container parent of the created views
     * @param baseViews array receiving the parent view and the base views
     */
    private void getBaseView(ViewGroup container, ViewGroup[] baseViews) {
        // Existing views are reused unless this is an outward fold product or the standby switch
        // is on; in those cases the views are rebuilt on each call.
        boolean isNotNeedRefresh = mBaseParentView != null
                && !ScreenParaUtils.isOutwardFoldProduct() && !CommonUtils.isStandbySwitchOn(mContext);
        if(isNotNeedRefresh) {
            return;
        }
        // Standby-posture devices inflate a standby layout chosen by language and posture and
        // return their base view in slot 2 instead of slot 1.
        if (CommonUtils.isStandbyPostureSupport(mContext)) {
            int foldState = CommonUtils.getFoldState(mContext);
            boolean isPcMode = CommonUtils.isPcModeState(mContext);
            // Fold state 1 is the only state treated as tent mode.
            boolean isTentMode = (foldState == 1);
            int standbyId;
            String language = Locale.getDefault().getLanguage();
            // Languages zh, bo and ug get the Chinese layouts; every other language gets the
            // English ones.
            if ("zh".equalsIgnoreCase(language) || "bo".equalsIgnoreCase(language)
                || "ug".equalsIgnoreCase(language)) {
                standbyId = getChineseStandId(isTentMode, isPcMode);
            } else {
                standbyId = getEnglishStandId(isTentMode, isPcMode);
            }
            View standbyView = LayoutInflater.from(mContext)
                .inflate(standbyId, container, false);
            // If the inflated root is not a ViewGroup, mBaseParentView keeps its previous value,
            // which may still be null.
            if (standbyView instanceof ViewGroup) {
                mBaseParentView = (ViewGroup) standbyView;
            }
            baseViews[0] = mBaseParentView;
            if (mBaseParentView != null) {
                mBaseView = (ViewGroup) mBaseParentView.
                    findViewById(com.hihonor.aod.R.id.base_view_area_parent);
            }
            baseViews[1] = null;
            baseViews[2] = mBaseView;
        } else {
            // Themed path: create the view, apply bitmaps, size the dual clocks, then fill slot 1
            // and null slot 2.
            mBaseParentView = UiUtils.createThemeView(mContext, container, false, mThemeInfo,
                false, false, true, false, true, true);
            BitmapTransManager.updateViews(mContext, mBaseParentView, mThemeInfo,
                false, true, true, true);
            UiUtils.updateDualClockSize(mContext, mBaseParentView, mThemeInfo);
            baseViews[0] = mBaseParentView;
            if (mBaseParentView != null) {
                mBaseView = (ViewGroup) mBaseParentView.
                    findViewById(com.hihonor.aod.R.id.base_view_area_parent);
            }
            baseViews[1] = mBaseView;
            baseViews[2] = null;
        }
    }

    /**
     * PC mode takes priority over tent mode, so a PC-mode device in tent posture still gets
     * standby_pc.
     */
    private int getChineseStandId(boolean isTentMode, boolean isPcMode) {
        if (isPcMode) {
            return com.hihonor.aod.R.layout.standby_pc;
        } else if (isTentMode) {
            return com.hihonor.aod.R.layout.standby_tent;
        } else {
            return com.hihonor.aod.R.layout.standby;
        }
    }

    /**
     * Same priority as getChineseStandId: PC mode first, then tent, else the plain English layout.
     */
    private int getEnglishStandId(boolean isTentMode, boolean isPcMode) {
        if (isPcMode) {
            return com.hihonor.aod.R.layout.standby_pc_en;
        } else {
            return isTentMode ? com.hihonor.aod.R.layout.standby_tent_en
                : com.hihonor.aod.R.layout.standby_en;
        }
    }

    /**
     * Only runs while plugged in; registerReceiver with a null receiver just returns the current
     * sticky broadcast, whose quick_charge_status string is stored if present.
     */
    private void updateChargeMode() {
        if (!BatteryController.getInstance(mContext).getBatteryStatus().isPluggedIn()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("hihonor.intent.action.BATTERY_QUICK_CHARGE");
        Intent intent = mContext.registerReceiver(null, filter, Context.RECEIVER_EXPORTED);
        if (intent != null) {
            String mode = intent.getStringExtra("quick_charge_status");
            HnLog.i(TAG, "updateChargeMode = " + mode);
            if (mode != null) {
                CommonUtils.setChargeMode(mode);
            }
        }
    }

    /**
     * In the AP no-color branch a dual layout moves from the two-bit top margin to that margin
     * plus 132, and a single layout from moveRect.left to maxRectRange, both with step 6;
     * otherwise ScreenMoveUtil supplies the parameters and the step is 80 or 84.
     */
    @Override
    public ProtectorParas getProtectorPara(ConfigManager config) {
        boolean isDual = MultiDpiUtil.isDual(mContext);
        // calc the movable region and move rate
        int originalStyle = AodThemeManager.getInstance(mContext).getThemeOrigClockStyle();
        // The y argument is FP_CENTER_Y minus half of FP_IMAGE_HEIGHT.
        Rect moveRect = AnalogClockUtil.getAnalogOffsetRect(isDual, originalStyle, 0,
            SensorHubAodControl.FP_CENTER_Y - SensorHubAodControl.FP_IMAGE_HEIGHT / 2,
            mContext, config);
        Rect rectPattern = new Rect(INVALID_RECT_VALUE, INVALID_RECT_VALUE,
            INVALID_RECT_VALUE, INVALID_RECT_VALUE);
        // Only pattern clock styles get a real background rect; others keep the -1 rect.
        if (isPatternClockStyle(originalStyle)) {
            rectPattern = PatternClockUtil.getBackgroundPositionRect(originalStyle,
                mContext, config);
        }
        // get the max movable value
        int max = maxRectRange(moveRect, rectPattern);
        int min = moveRect.left;
        ProtectorParas paras = new ProtectorParas();
        int rangIndex = ApSolutionUtil.getSetTwoBitRangeIndex(mContext);
        int topMargin = ApSolutionUtil.getTopMarginMoveRangeTwoBit(rangIndex);
        int bottomMargin = TWOBIT_TOP_TO_BOTTOM_DISTANCE + topMargin;
        if (ApSolutionUtil.isApNoColorProduct()) {
            if (isDual) {
                paras.setStart(topMargin);
                paras.setEnd(bottomMargin);
            } else {
                paras.setStart(min);
                paras.setEnd(max);
            }
            paras.setStep(AOD_JM_MOVE_STEP);
        } else {
            // The returned object replaces the freshly created paras, so the start and end values
            // come from ScreenMoveUtil here.
            paras = ScreenMoveUtil.fixAntiBurnMoveResult(
                ThemeParserUtils.getChosenThemeInfo(mContext), mContext, paras, isDual);
            HnLog.i(TAG, "Aod Animation Segments: "
                + WallpaperInfoManager.getAodAnimationSegments(mContext));
            if (WallpaperInfoManager.getAodAnimationSegments(mContext) ==
                AOD_ANIMATION_SEGMENTS_THREE) {
                paras.setStep(AOD_MOVE_STEP_SUPER_WALLPAPER);
            } else {
                paras.setStep(AOD_MOVE_STEP);
            }
        }
        HnLog.i(TAG, "getProtectorPara moveRect:" + moveRect + " rectPattern: " + rectPattern
            + ", " + paras.toString());
        return paras;
    }

    /**
     * With a pattern rect whose left is above 0, max is moveRect.left plus the pattern height,
     * e.g. left 100 with pattern top 300 and bottom 700 gives 500; otherwise moveRect (100, 200,
     * 500, …) gives 100 + 500 - 200 = 400.
     */
    private int maxRectRange(Rect moveRect, Rect rectPattern) {
        int max;
        if (UiUtils.isDefaultMoveRange(ThemeParserUtils.getChosenThemeInfo(mContext))) {
            max = DEFAULT_MAX_MOVE_RANG;
        } else {
            max = rectPattern.left > 0
                ? moveRect.left + rectPattern.bottom - rectPattern.top
                : moveRect.left + moveRect.right - moveRect.top;
        }
        return max;
    }

    /**
     * Start and end come from SensorHubAodControl, and the step follows the same three-segment
     * rule as getProtectorPara.
     */
    @Override
    public ProtectorParas getPorscheProtectorPara() {
        ProtectorParas paras = new ProtectorParas();
        paras.setStart(SensorHubAodControl.getPorscheProtectStart());
        paras.setEnd(SensorHubAodControl.getPorscheProtectEnd());
        if (WallpaperInfoManager.getAodAnimationSegments(mContext) ==
            AOD_ANIMATION_SEGMENTS_THREE) {
            paras.setStep(AOD_MOVE_STEP_SUPER_WALLPAPER);
        } else {
            paras.setStep(AOD_MOVE_STEP);
        }
        return paras;
    }

    @Override
    public void onTimeTick(String action, int reason) {
        if (mBaseParentView == null) {
            HnLog.w(TAG, "onTimeTick get null base parent view.");
            return;
        }

        // Reason 6 goes straight to onPlayAnimation, which only records it and resets the eyes
        // flag.
        if (reason == 6) {
            onPlayAnimation(reason);
        } else {
            // E.g. last refresh at 5000 ms and now 5600 ms gives 600, which is below 1000, so a
            // plain refresh is skipped unless the reason is 3 or 2.
            long updateInterval = SystemClock.elapsedRealtime() - mLastViewUpdatePoint;
            HnLog.i(TAG, "onTimeTick get action: " + action + ", reason: " + reason
                + ", updateInterval: " + updateInterval);
            if ("refresh".equals(action) && (updateInterval > UPDATE_INTERVAL
                || reason == 3 || reason == 2)) {
                // Reads the currently chosen theme instead of the cached mThemeInfo for this
                // redraw.
                HnThemeInfo themInfo  = ThemeParserUtils.getChosenThemeInfo(mContext);
                BitmapTransManager.updateViews(mContext,mBaseParentView,
                    themInfo,false,false,false,true);
                updateNotificationViewVisible();
                mLastViewUpdatePoint = SystemClock.elapsedRealtime();
            } else if ("refresh_with_animation".equals(action)) {
                HnLog.i(TAG, "updateViews DIGITAL_WIDGETS.");
                updateViews(DIGITAL_WIDGETS);
                updateViews(ANALOG_WIDGETS);
                updateViews(CALENDAR_WIDGETS);
                onBatteryChange();
                onPlayAnimation(reason);
            } else {
                HnLog.w(TAG, "onTimeTick get unknown action: " + action
                    + ", or skip refresh.");
            }
        }
    }

    @Override
    public boolean onNewNotification() {
        // Returns false without touching views when the theme hides battery and notifications;
        // true means the notification widgets were updated.
        if (!UiUtils.isShowBatteryAndNotification(mThemeInfo)) {
            HnLog.i(TAG, "onNewNotification no need to update");
            return false;
        }
        updateViews(NOTIFICATION_WIDGETS);
        updateNotificationViewVisible();
        return true;
    }

    @Override
    public void updateNotificationViewVisible() {
        if (mBaseParentView == null) {
            return;
        }
        View view = mBaseParentView.findViewById(R.id.notification_line);
        // Forces the notification group visible on each call; other view types found under the id
        // are left alone.
        if (view instanceof NotificationGroupView) {
            NotificationGroupView layout = (NotificationGroupView)view;
            layout.setNotificationViewsVisible(true);
        }
    }

    @Override
    public void onBatteryChange() {
        if (!UiUtils.isShowBatteryAndNotification(mThemeInfo)) {
            HnLog.i(TAG, "onBatteryChange no need to update");
            return;
        }
        updateViews(BATTERY_WIDGETS);
    }

    @Override
    public void onPlayAnimation(int reason) {
        // Reason 6 only records itself and re-arms the eyes animation so a later reason 5 can run
        // it again.
        if (reason == 6){
            this.preReason = reason;
            hasEyesAnimationFinished = false;
            return;
        }
        boolean canRunAnim = mThemeInfo.getAnimationable();
        // Also blocked while SwitchTimeStyleActivity reports its own animation running.
        boolean isRunningAnim = mIsAnimationRunning.get()
            || SwitchTimeStyleActivity.isAnimationRunning();
        HnLog.i(TAG, "onPlayAnimation mIsAnimationRunning:" + canRunAnim + ", "
            + isRunningAnim + ", " + mIsAnimationRunning.get()+" , reason = "+ reason);
        if (canRunAnim && !isRunningAnim) {
            // Type 1000 animates the analog clock widgets through the listener, and preReason is
            // not updated on this path.
            if (mThemeInfo.getType() == 1000) {
                updateViews(ANALOG_WIDGETS, true, true, mAnimationListener);
                if (MultiDpiUtil.isDual(mContext)) {
                    // On dual layouts the running flag is cleared right after starting, so later
                    // requests are not held back by this animation.
                    mIsAnimationRunning.set(false);
                }
            } else {
                if (mThemeInfo.getType() == 15) {
                    ThemeInfoExtra extra = mThemeInfo.getInfoExtra();
                    // Image type 2 on a type-15 theme never animates; this return also leaves
                    // preReason unchanged.
                    if (extra != null && extra.getImageType() == 2) {
                        HnLog.w(TAG, "onPlayAnimation user custom picture is not animation.");
                        mIsAnimationRunning.set(false);
                        return;
                    }
                }
                View backgroundView = mBaseParentView.findViewById(R.id.background_theme_image);
                // Reason 4 runs at most once until setFaceAnimationFinished(false); the flag is
                // set even when no animation was started.
                if (reason == 4){
                    if (!hasFaceAnimationFinished) {
                        AnimationUtils.runAnimation(mContext, mThemeInfo, backgroundView,
                            mAnimationListener, true, true, reason == 4);
                    }
                    hasFaceAnimationFinished = true;
                }else if (reason == 5){
                    if (preReason == 6 || preReason == 4){
                        if (!hasEyesAnimationFinished) {
                            AnimationUtils.runAnimation(mContext, mThemeInfo, backgroundView,
                                    mAnimationListener, true, true, true);
                        }
                        hasEyesAnimationFinished = true;
                    }
                }else  {
                    // Any other reason animates unless both the face and eyes animations are
                    // marked finished.
                    if (!hasFaceAnimationFinished || !hasEyesAnimationFinished){
                        AnimationUtils.runAnimation(mContext, mThemeInfo, backgroundView,
                                mAnimationListener, true, true, reason == 4);
                    }
                }
                this.preReason = reason;
            }
        }
    }

    @Override
    public void onViewDestroy() {
        // Clears the flag so animations for the next view are not blocked by one that never
        // reported its end.
        mIsAnimationRunning.set(false);
    }

    private void updateViews(int[] viewIds) {
        updateViews(viewIds, false, false, null);
    }

    /**
     * Each widget gets a new ConfigManager as its tag before updating; the one-argument overload
     * passes a null listener and no animation.
     */
    private void updateViews(int[] viewIds, boolean startAnim, boolean fromAnim,
        FrameAnimation.IAnimationListener animationListener) {
        if (mContext == null || mThemeInfo == null || mBaseParentView == null) {
            HnLog.w(TAG, "updateViews get null params");
            return;
        }
        for (int i = 0; i < viewIds.length; i++) {
            int id = viewIds[i];
            View view = mBaseParentView.findViewById(id);
            if (view instanceof ICustomWidget) {
                ConfigManager config = new ConfigManager(mContext);
                view.setTag(config);
                ICustomWidget customWidget = (ICustomWidget)view;
                customWidget.setAnimationListener(
                    animationListener);
                customWidget.updateContent(mContext, mThemeInfo, true, false, startAnim, fromAnim);
            }
        }
    }

    @Override
    public void onEnterAod() {
        if (mBaseView == null) {
            return;
        }
        // Pairs with refreshAod: this hides the background and clears the drawn flag, and
        // refreshAod shows the background and sets the flag again.
        hasAODFinishedDrawn = false;
        HnLog.w(TAG, "onEnterAod, reset hasAODFinishedDrawn as false. hasAODFinishedDrawn = "
                + hasAODFinishedDrawn);
        View backgroundView = mBaseView.findViewById(R.id.background_theme_image);
        if (backgroundView != null) {
            backgroundView.setVisibility(View.INVISIBLE);
            backgroundView.setBackgroundColor(0x00000000);
        }
        View baseView =  mBaseView.findViewById(R.id.base_view_area);
        baseView.setBackgroundColor(Color.TRANSPARENT);
        // Starts fully transparent and fades to opaque over 500 ms.
        baseView.setAlpha(0);
        baseView.setVisibility(View.VISIBLE);
        baseView.animate().alpha(1).setDuration(DURATION_SHOW_AOD_LOCK_PANEL);
    }

    @Override
    public void refreshAod(boolean isControlledByNLS) {
        if (mBaseView == null) {
            return;
        }

        View backgroundView = mBaseView.findViewById(R.id.background_theme_image);
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        View t = mBaseView.findViewById(R.id.base_view_area_parent);
        // Under NLS control the area is painted black and faded in from alpha 0; otherwise it is
        // just made visible.
        if (isControlledByNLS) {
            t.setVisibility(View.INVISIBLE);
            t.setBackgroundColor(Color.BLACK);
            t.setAlpha(0);
            t.setVisibility(View.VISIBLE);
            t.animate().alpha(1).setDuration(DURATION_SHOW_AOD_LOCK_PANEL);
        } else {
            t.setVisibility(View.VISIBLE);
        }
        hasAODFinishedDrawn = true;
        HnLog.w(TAG, "onEnterAod, set hasAODFinishedDrawn as true. hasAODFinishedDrawn = "
                + hasAODFinishedDrawn);
        // The dynamic animation only starts after the drawn flag is set and only for animatable
        // themes.
        if (mThemeInfo.getAnimationable()) {
            runDynAnimation(backgroundView);
        }
    }

    private void runDynAnimation(View backgroundView) {
        HnLog.i(TAG, "Run dyn animation when aod come up.");
        // Resets the animation index to 0 and passes no listener, so mIsAnimationRunning is not
        // changed by this animation.
        SwitchTimeStyleActivity.setAnimIndex(0);
        AnimationUtils.runAnimation(mContext, mThemeInfo, backgroundView, null, true);
    }

    @Override
    public boolean hasAODFinishedDrawn() {
        return hasAODFinishedDrawn;
    }

    @Override
    public void setFaceAnimationFinished(boolean hasFinished)
    {
        hasFaceAnimationFinished = hasFinished;
        HnLog.i(TAG, "setFaceAnimationFinished:" + hasFinished);
    }

    @Override
    public void setEyesAnimationFinished(boolean hasFinished)
    {
        hasEyesAnimationFinished = hasFinished;
    }

    @Override
    public void onStandbyTimeTick(int reason) {
        if (mBaseParentView == null) {
            HnLog.w(TAG, "onStandbyTimeTick get null base parent view.");
            return;
        }
        // Uses the same interval and reason 3 and 2 rules as onTimeTick but only refreshes the
        // timestamp; no views are redrawn here.
        long updateInterval = SystemClock.elapsedRealtime() - mStandbyLastViewUpdatePoint;
        HnLog.i(TAG, "onStandbyTimeTick reason: " + reason + ", updateInterval: "
            + updateInterval);
        if (updateInterval > UPDATE_INTERVAL || reason == 3
            || reason == 2) {
            mStandbyLastViewUpdatePoint = SystemClock.elapsedRealtime();
        }
    }

    /**
     * to judge the style is need to move
     * @param originalStyle original clock style of the theme
     * @return true if the style is a pattern clock style
     */
    private boolean isPatternClockStyle(int originalStyle) {
        // Exactly the three styles 11, 13 and 18 count as pattern clocks.
        boolean isPatternClock = originalStyle == 11
            || originalStyle == 13
            || originalStyle == 18;
        return isPatternClock;
    }

    /**
     * Separate from mLastViewUpdatePoint and starting from the same -1 sentinel, so the standby
     * interval is tracked apart from the AOD one.
     */
    private long mStandbyLastViewUpdatePoint = INVALID_LAST_VIEW_UPDATE_POINT;
}
