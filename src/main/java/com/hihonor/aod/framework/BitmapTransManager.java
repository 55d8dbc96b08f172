/*
 * Renders the chosen AOD theme layout offscreen in cover-screen windows and turns it into a
 * bitmap. addTransViewToWindow inflates the layout into mContainer and waits for one global layout
 * pass. It then snapshots the view, removes it, and hands the bitmap with a DO_ENTER_AOD or
 * DO_REFRESH message to that request's ConfigManager. Requests that arrive while mIsJobDoing is
 * set are retried through the main-thread mHandler after 200 ms, and a 10 s timeout clears the
 * flag. generateContentView instead stacks a spacer above the content in mCurrentContentLayout,
 * saves the snapshot to a file, grants SystemUI read access and calls its provider to enter or
 * exit AOD.
 */
package com.hihonor.aod.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.core.content.FileProvider;

import com.hihonor.aod.AodDisplayManager;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.features.fingerprint.ColorFingerprintPainter;
import com.hihonor.aod.features.fingerprint.FpConfig;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.features.time.TimeUtils;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.ui.widget.ICustomWidget;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.PatternClockUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SensorHubAodControl;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.File;
import java.io.IOException;

/**
 * 异步将View内容绘制到bitmap,在服务端由bitmap重新生成View放到AOD.
 */
public class BitmapTransManager {

    private static final boolean DEBUG = false;

    private static final String TAG = BitmapTransManager.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile BitmapTransManager sInstance;

    private static final String AOD_PACKAGE_NAME = "com.hihonor.aod";

    private static final String SYSTEMUI_PACKAGE_NAME = "com.android.systemui";
    // Activity启动原因
    public static final int START_REASON_REFRESH_AOD = 1;

    public static final int START_REASON_ENTER_AOD = 3;

    /**
     * Rotation applied to every snapshot on full foldable screens, both in snapActivity and in
     * generateContentView.
     */
    public static final int FOLD_ROTATED_DEGREE = -90;

    public static final String SYSTEMUI_INTERACTION = "com.android.systemui.doze.hwaodremote";

    // Activity启动原因字段名
    public static final String START_REASON = "reason";
    // mHandler消息为了接收进入AOD,值为1
    private static final int MSG_ENTER = 1;
    // mHandler消息为了接收进刷新AOD,值为2
    private static final int MSG_REFRESH = 2;

    // mHandler接收超时消息,值为3
    private static final int MSG_TIMEOUT = 3;

    // 任务忙时延迟重试的时间,单位毫秒
    private static final long MSG_WAIT_TIMEOUT_MILLS = 200;

    /**
     * Delay before MSG_TIMEOUT clears mIsJobDoing, in case the layout listener registered by
     * addTransViewToWindow never runs.
     */
    private static final long MAX_LAUTCH_DELAY_TIME = 10000;
    // 封面专属Window类型
    private static final int TYPE_COVER_SCREEN = 2100;

    private static final String AOD_WINDOW_NAME = "AodScreen";

    /**
     * Joins AOD_WINDOW_NAME and mWindowIndex in each window title, giving for example AodScreen_0.
     */
    private static final String WINDOW_NAME_SPLIT = "_";

    // 需要更新内容的控件ID
    private static final int[] WIDGET_RES_IDS = {R.id.current_digital_clock, R.id.home_digital_clock,
            R.id.current_analog_clock, R.id.home_analog_clock, R.id.current_date_view, R.id.home_date_view,
            R.id.current_location_view, R.id.home_location_view, R.id.local_date_view, R.id.battery_view,
            R.id.battery_view_container, R.id.notification_line, R.id.dual_location_view,
            R.id.current_art_signature, R.id.decorate_view};

    /**
     * Holds the window service of the virtual display context, through which both windows are
     * added and relaid out.
     */
    private final WindowManager mWindowManager;
    /**
     * Window that hosts the view snapped by addTransViewToWindow. Its height is the baseline
     * dimension set in the constructor.
     */
    private final ViewGroup mContainer;

    /**
     * View currently attached to mContainer. A non-null value means the previous snapshot's view
     * has not been removed yet; onPostSnapView resets it to null.
     */
    private ViewGroup mContentView;

    /**
     * Full-height vertical window used only by generateContentView. It holds a spacer at index 0
     * followed by the content view.
     */
    private LinearLayout mCurrentContentLayout;

    /**
     * Incremented by each getLayoutParamsWithHeight call. The constructor's two calls title the
     * windows AodScreen_0 and AodScreen_1.
     */
    private int mWindowIndex = 0;

    // 是否正在生成基准View
    private volatile boolean mIsJobDoing = false;

    /**
     * Runs on the main looper, so delayed retries rebuild views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops every queued message, including pending retries and the timeout, when AOD
            // cannot be entered.
            if (!AodStateManager.getInstance(GlobalContext.getContext()).isAODReadyToEnter()) {
                HnLog.i(TAG, "addTransViewToWindow mHandler not ready.");
                this.removeCallbacksAndMessages(null);
                return;
            }
            Context context = AodDisplayManager.getInstance(GlobalContext.getContext()).getVirtualContext();
            switch (msg.what) {
                case MSG_REFRESH:
                    // arg1 and arg2 carry the force and time flags as 1 or 0, as packed by
                    // sendTransViewHandleDelay.
                    addTransViewToWindow(context, false, msg.arg1 == 1, msg.arg2 == 1);
                    break;
                case MSG_ENTER:
                    addTransViewToWindow(context, true, msg.arg1 == 1, msg.arg2 == 1);
                    break;
                case MSG_TIMEOUT:
                    // 超时了丢弃
                    mIsJobDoing = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造函数
     */
    private BitmapTransManager() {
        // Both windows are added as soon as the singleton is created. The container's height comes
        // from the Laya or the standard baseline dimension, and the content window is full height.
        Context context = AodDisplayManager.getInstance(GlobalContext.getContext()).getVirtualContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = getLayoutParamsWithHeight((int) context.getResources()
                .getDimension(AnalogClockUtil.isLayaProduct() ? R.dimen.test_laya_baseline_height : R.dimen.test_baseline_height));

        mContainer = new FrameLayout(context);
        mWindowManager.addView(mContainer, params);
        mCurrentContentLayout = new LinearLayout(context);
        mCurrentContentLayout.setOrientation(LinearLayout.VERTICAL);
        mWindowManager.addView(mCurrentContentLayout, getLayoutParamsWithHeight(WindowManager.LayoutParams.MATCH_PARENT));
    }

    private WindowManager.LayoutParams getLayoutParamsWithHeight(int height) {
        // Builds the cover-screen window params for a given height. The width is the base align
        // width at the top. Full foldable screens instead use the default width, anchored
        // top-start.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(TYPE_COVER_SCREEN);
        params.height = height;
        params.width = ScreenParaUtils.getBaseAlignWidth();
        params.gravity = Gravity.TOP;
        if (ScreenParaUtils.isFullFoldableScreen()) {
            params.width = ScreenParaUtils.getTheDefaultWidth();
            params.gravity = Gravity.TOP | Gravity.START;
        }
        // Uses the current index in the title, then increments it, so each window gets a distinct
        // title.
        params.setTitle(AOD_WINDOW_NAME + WINDOW_NAME_SPLIT + mWindowIndex++);
        params.flags = params.flags | 0x4020b18;
        // 不随传感器旋转
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        return params;
    }

    /**
     * Lazily creates the single instance, and with it both windows, on the first call.
     */
    public static BitmapTransManager getInstance() {
        if (sInstance == null) {
            synchronized (BitmapTransManager.class) {
                if (sInstance == null) {
                    sInstance = new BitmapTransManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * addTransViewToWindow 方法
     *
     * @param context         context
     * @param isEnterAod      isEnterAod
     * @param isForceFresh    isForceFresh
     * @param isRefreshTime   isRefreshTime
     */
    public void addTransViewToWindow(Context context, boolean isEnterAod, boolean isForceFresh, boolean isRefreshTime) {
        // Guard steps come before the busy flag is set, so an early return never leaves
        // mIsJobDoing stuck. A null context makes the request be dropped without any retry.
        HnLog.i(TAG, "addTransViewToWindow begin.");
        if (context == null) {
            HnLog.w(TAG, "addTransViewToWindow fail when context is null.");
            return;
        }
        // When a snapshot is already in progress, the request is not run. It arms the timeout once
        // and is queued again 200 ms later with the same flags.
        if (mIsJobDoing) {
            sendTimeOutMessage();
            sendTransViewHandleDelay(isEnterAod, isForceFresh, isRefreshTime);
            HnLog.i(TAG, "addTransViewToWindow current is jobDing.");
            return;
        }
        mIsJobDoing = true;
        // A view left over from an earlier snapshot, for example one whose removal threw, is
        // removed before the new one is added.
        if (mContentView != null) {
            HnLog.i(TAG, "addTransViewToWindow remove view first.");
            onPostSnapView(context);
        }
        // Each request gets its own ConfigManager. The layout listener captures it and later
        // attaches it to the outgoing message.
        final ConfigManager configManager = new ConfigManager(context);
        setBaseViewRect(context, configManager);
        // 进入AOD前再查一次预置开关值用于显示
        setPrefSwitchState(context, configManager);
        mContentView = getContentView(context, configManager);
        mContainer.removeAllViews();
        mContainer.addView(mContentView);
        // The one-shot listener removes itself on its first callback, so each request yields one
        // snapshot. It then clears the busy flag and cancels the pending timeout.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onViewLayoutFinished(context, isEnterAod, isForceFresh, isRefreshTime, configManager);
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIsJobDoing = false;
                mHandler.removeMessages(MSG_TIMEOUT);
            }
        });
        // Relaying out the container triggers the layout pass that fires the listener above.
        mWindowManager.updateViewLayout(mContainer, mContainer.getLayoutParams());
    }

    /**
     * generateContentView 方法
     *
     * @param context         context
     * @param isExistAod      isExistAod
     */
    public void generateContentView(final Context context, final boolean isExistAod) {
        // If initContentLayout fails because the base position setting is missing, nothing is
        // snapped or sent.
        HnLog.i(TAG, "generateContentView begin.,current time is " + System.currentTimeMillis());
        if (!initContentLayout(context, isExistAod)) {
            return;
        }
        mCurrentContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap.Config config = getBitmapConfig(context);
                // Snapshots the whole stacked layout, spacer included, so the content sits at the
                // base top offset in the image.
                Bitmap bitmap = UiUtils.createBitmapFromView(mCurrentContentLayout, 0, config);
                if (bitmap == null) {
                    HnLog.w(TAG, " generateContentView snapActivity() get NULL bitmap.");
                    return;
                }
                Bitmap bitmapToSave = bitmap;
                if (ScreenParaUtils.isFullFoldableScreen()) {
                    bitmapToSave = BitmapUtils.getTheRotatedBitmap(bitmap, FOLD_ROTATED_DEGREE);
                }
                // The size is adjusted after any foldable rotation, so the rotated bitmap is the
                // one that gets resized.
                bitmapToSave = UiUtils.changeBitmapSize(bitmapToSave);
                // The file name depends on the direction, so the enter and exit images are stored
                // separately.
                String baseAodFileName = isExistAod ? "baseExistAod.png" : "baseEnterAod.png";
                File file = new File(GlobalContext.getContext().getFilesDir(), baseAodFileName);
                HnLog.i(TAG, "generateContentView statrt save bitmap.");
                try {
                    BitmapUtils.saveByteToFile(bitmapToSave, file.getCanonicalPath());
                } catch (IOException e) {
                    HnLog.i(TAG, "generateContentView java.io.IOException");
                }
                HnLog.i(TAG, "generateContentView end savebtimap.");

                // FileProvider.getUriForFile throws IllegalArgumentException if this authority has
                // no matching provider configuration.
                Uri uri = FileProvider.getUriForFile(context, "com.hihonor.aod.fileprovider", file);
                // Read access is granted before the provider call below, so SystemUI can open the
                // file when it handles enterAod or exitAod.
                GlobalContext.getContext().grantUriPermission(SYSTEMUI_PACKAGE_NAME, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                HnLog.i(TAG, "generateContentView start provider call ");
                // 通知SystemUI进入或退出AOD
                Uri systemuiUri = Uri.parse("content://" + SYSTEMUI_INTERACTION);
                try {
                    // ContentResolver.call throws IllegalArgumentException when no provider exists
                    // for the authority; this is only logged.
                    context.getContentResolver().call(systemuiUri, isExistAod ? "exitAod" : "enterAod", "test", null);
                } catch (IllegalArgumentException e) {
                    HnLog.e(TAG, "getContentResolverFailed");
                }
                // The listener and the views are removed only after a successful snapshot.
                mCurrentContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mCurrentContentLayout.removeAllViews();
            }
        });
    }

    /**
     * Returns false when "current_base_position_y" is missing. The content view added before the
     * lookup is removed again, and the spacer is not added.
     */
    private boolean initContentLayout(Context context, boolean isExistAod) {
        // Builds the same ConfigManager state as addTransViewToWindow, but adds the content to the
        // full-height window.
        final ConfigManager configManager = new ConfigManager(context);
        setBaseViewRect(context, configManager);
        // 进入AOD前再查一次预置开关值用于显示
        setPrefSwitchState(context, configManager);
        ViewGroup viewGroup = getContentView(context, configManager);
        // The content is added first, and the spacer is later inserted at index 0 above it.
        mCurrentContentLayout.addView(viewGroup);
        Space space = new Space(context);
        try {
            // getInt without a default throws SettingNotFoundException, which the catch below
            // turns into a false result.
            int baseTop = Settings.Secure.getInt(context.getContentResolver(), "current_base_position_y");
            // The stored value is used only when exiting and when it is positive. For example,
            // exiting with 300 keeps 300, while entering, or exiting with 0, recomputes it from
            // the theme through getBaseTop.
            if (!isExistAod || !(baseTop > 0)) {
                baseTop = getBaseTop(context, configManager);
            }
            final AodStateManager aodStateManager = AodStateManager.getInstance(context);
            final int user = OsUtils.getCurrentUser();
            if (aodStateManager.isFingerpritEnabled(user)) {
                // 特性开启，指纹图标作为背景资源，放在这里生成位图
                HwImageView fingerPrintLogo = (HwImageView) viewGroup.findViewById(R.id.iv_fake_btn);
                if (fingerPrintLogo != null) {
                    fingerPrintLogo.setVisibility(View.VISIBLE);
                    // Uses the first image of one of two fingerprint image lists, chosen by the
                    // Porsche time check.
                    final int res = (TimeUtils.showPorscheTime(context, TimeUtils.isPorscheProduct())
                            ? FpConfig.FP_IMAGES : FpConfig.FP_GRADATION_IMAGES).get(0).intValue();
                    Drawable drawable = context.getResources().getDrawableForDensity(res, FpConfig.DESIRED_DPI, null);
                    // Tints the icon with the theme font color when ColorFingerprintPainter says a
                    // tint is needed.
                    if (ColorFingerprintPainter.isNeedThint(context)) {
                        drawable.setTintList(ColorStateList.valueOf(AodThemeManager.getInstance(context).getThemeFontColor()));
                    }
                    fingerPrintLogo.setImageBitmap(drawableToBitmap(drawable));
                    // The margin is measured from the content view, which the spacer pushes down
                    // by baseTop. For example, with a centre of 2000, a size of 200 and a baseTop
                    // of 300, the margin is 2000 - 100 - 300 = 1600.
                    int fpLogoTopMargin = SensorHubAodControl.FP_CENTER_Y - (SensorHubAodControl.getFpLogoImageSize() / 2) - baseTop;
                    // The size and margin are changed only when the icon sits in a RelativeLayout.
                    if (fingerPrintLogo.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerPrintLogo.getLayoutParams();
                        params.width = SensorHubAodControl.getFpLogoImageSize();
                        params.height = SensorHubAodControl.getFpLogoImageSize();
                        params.topMargin = fpLogoTopMargin;
                        fingerPrintLogo.setLayoutParams(params);
                    }
                }
            }
            // The spacer's height of baseTop shifts the content down by that amount inside the
            // full-height window.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, baseTop);
            mCurrentContentLayout.addView(space, 0, params);
        } catch (Settings.SettingNotFoundException e) {
            HnLog.w(TAG, "settings not found");
            mCurrentContentLayout.removeView(viewGroup);
            return false;
        }
        return true;
    }

    /**
     * Clears queued retries and the timeout.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Picks ARGB_8888 when reconstruction is supported and RGB_565 otherwise. The drawable is
        // first drawn at the fixed fingerprint image width and height.
        Bitmap.Config config = CommonUtils.isSupportReconstruction() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = CommonUtils.drawableToBitmap(drawable, FpConfig.FP_IMAGE_WIDTH, FpConfig.FP_IMAGE_HEIGHT);
        bitmap.setConfig(config);
        return bitmap;
    }

    private int getBaseTop(Context context, ConfigManager configManager){
        // Theme type 11 takes its base top from the pattern clock utility, with the dual-clock
        // flag. Every other type uses the initial base top of the horizontal style 4 helper.
        final AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(context);
        if (themeInfo.getType() == 11) {
            return PatternClockUtil.getPattern1BaseTop(MultiDpiUtil.isDual(context), configManager);
        }
        return configManager.getHorizontalStyle4Utils().getInitBaseTop();
    }

    private void sendTimeOutMessage() {
        // Only one timeout is pending at a time, so further busy requests do not push the 10 s
        // deadline back.
        if (!mHandler.hasMessages(MSG_TIMEOUT)) {
            Message msg = Message.obtain();
            msg.what = MSG_TIMEOUT;
            // 状态位修改，用于防止正在生成View时不能继续生成
            mHandler.sendMessageDelayed(msg, MAX_LAUTCH_DELAY_TIME);
        }
    }

    private void sendTransViewHandleDelay(boolean isEnterAod, boolean isForceFresh, boolean isRefreshTime) {
        // Removes a pending retry of the same kind, so a burst of refreshes collapses into the
        // last one's flags. Enter and refresh retries are queued independently.
        int what = isEnterAod ? MSG_ENTER : MSG_REFRESH;
        mHandler.removeMessages(what);
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = isForceFresh ? 1 : 0;
        msg.arg2 = isRefreshTime ? 1 : 0;
        mHandler.sendMessageDelayed(msg, MSG_WAIT_TIMEOUT_MILLS);
    }

    private ViewGroup getContentView(Context context, ConfigManager configManager) {
        // Inflates the layout chosen by getThemeLayout with no parent, so its layout params are
        // set explicitly below.
        final AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(context);
        int layoutId = getThemeLayout(context, themeInfo, false, false, false);
        HnLog.i(TAG, "getContentView() layout name: " + UiUtils.getLayoutName(layoutId));
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);

        int widthParams = ScreenParaUtils.getBaseAlignWidth();
        // Any foldable screen uses the default width here, while the window params switch only on
        // full foldable screens.
        if (ScreenParaUtils.isFoldableScreen()) {
            widthParams = ScreenParaUtils.getTheDefaultWidth();
            HnLog.i(TAG, "getContentView() foldable widthParams: " + widthParams);
        }
        contentView.setLayoutParams(new ViewGroup.LayoutParams(widthParams, ViewGroup.LayoutParams.MATCH_PARENT));

        // Fills the widgets with every flag false, passing this request's ConfigManager.
        updateViews(context, contentView, themeInfo, false, false, false, false, configManager);
        contentView.invalidate();

        return contentView;
    }

    private void onViewLayoutFinished(Context context, boolean isEnterAod, boolean isForceFresh, boolean isRefreshTime, ConfigManager configManager) {
        HnLog.i(TAG, "onViewLayoutFinished() invoke.");
        // mContentView can already be null if the view was removed before this layout pass.
        if (mContentView == null) {
            HnLog.e(TAG, "current contentView is null, skip");
            return;
        }
        Bitmap bitmap = snapActivity(context);
        // The content view is removed right after the snapshot, whether or not it succeeded.
        onPostSnapView(context);

        if (bitmap == null) {
            HnLog.w(TAG, "snapActivity() failed, stop enter or refresh aod.");
            return;
        }
        final Message msg;
        if (isEnterAod) {
            msg = AodMessage.buildEnterAodMsg(AodMessage.MESSAGE_DO_ENTER_AOD);
        } else {
            msg = AodMessage.buildRefreshAodMsg(AodMessage.MESSAGE_DO_REFRESH, isForceFresh, isRefreshTime);
        }
        // The bitmap and message reach the receiver only through the ConfigManager; the message's
        // obj points back to the manager.
        if (configManager != null) {
            configManager.setBaseBitmap(bitmap);
            msg.obj = configManager;
            HnLog.i(TAG, "onViewLayoutFinished() msg.what: " + msg.what);
            configManager.onConfigReady(msg);
        }
    }

    private Bitmap snapActivity(Context context) {
        HnLog.i(TAG, "snapActivity() begin.");
        if (mContentView == null) {
            HnLog.w(TAG, "snapActivity() failed. get null content view.");
            return null;
        }
        // 每次生成基准图片记录下时间,用于分析超时问题
        long beginTime = SystemClock.elapsedRealtime();
        Bitmap.Config config = getBitmapConfig(context);
        Bitmap bitmap = UiUtils.createBitmapFromView(mContentView, 0, config);
        long useTime = SystemClock.elapsedRealtime() - beginTime;
        HnLog.i(TAG, "snapActivity() gen base view consume " + useTime + " ms.");

        if (bitmap != null) {
            Bitmap bitmap1 = bitmap;
            // Full foldable screens return a copy rotated by -90 degrees instead of the original.
            if (ScreenParaUtils.isFullFoldableScreen()) {
                bitmap1 = BitmapUtils.getTheRotatedBitmap(bitmap, FOLD_ROTATED_DEGREE);
            }
            return bitmap1;
        }
        HnLog.w(TAG, "snapActivity() get NULL bitmap.");
        return null;
    }

    /**
     * Detaches the snapped view and relays out the container. If the removal throws, the exception
     * is logged, mContentView stays set, and the next request tries the removal again.
     */
    private void onPostSnapView(Context context) {
        try {
            HnLog.w(TAG, "onPostSnapView begin, Remove mContentView: " + mContentView);
            if (mContentView == null) {
                return;
            }
            mContainer.removeView(mContentView);
            mWindowManager.updateViewLayout(mContainer, mContainer.getLayoutParams());
            mContentView = null;
        } catch (IllegalArgumentException e) {
            HnLog.e(TAG, "removeViewImmediate occur fail for IllegalArgumentException");
        } catch (Exception e) {
            HnLog.e(TAG, "removeViewImmediate occur fail for Exception");
        }
    }

    /**
     * 获取主题layout资源
     *
     * @param context          context
     * @param themeInfo        themeInfo
     * @param isPreview        isPreview
     * @param isRefresh        isRefresh
     * @param isApPersonality  isApPersonality
     * @return int
     */
    public static int getThemeLayout(Context context, AodPreferenceManager.HnThemeInfo themeInfo, boolean isPreview,
                                     boolean isRefresh, boolean isApPersonality) {
        // Returns -1 when the context or theme is null.
        if (context == null || themeInfo == null) {
            return -1;
        }
        boolean isDual = LocationManager.getInstance(context).isDualClock();
        // AP personality themes of type 15 use the picture layout unless the extra's image type is
        // 2 or there is no extra. All other cases use the layout chosen by theme, dual-clock state
        // and Chinese locale.
        if (themeInfo.getType() == 15 && isApPersonality) {
            ThemeInfoExtra infoExtra = themeInfo.getInfoExtra();
            if (infoExtra != null && infoExtra.getImageType() != 2) {
                return UiUtils.getApPersonalityPictureLayout(isDual);
            }
        }
        return UiUtils.getLayoutByThemeInfo(isDual, MultiDpiUtil.isChinese(context), themeInfo, isPreview, isRefresh);
    }

    /**
     * 更新界面View
     *
     * @param context     context
     * @param v           v
     * @param themeInfo   themeInfo
     * @param isEnterAod  isEnterAod
     * @param isForceFresh  isForceFresh
     * @param isRefreshTime  isRefreshTime
     * @return configManager
     */
    public static ConfigManager updateViews(Context context, ViewGroup v, AodPreferenceManager.HnThemeInfo themeInfo,
                                            boolean isEnterAod, boolean isForceFresh, boolean isRefreshTime) {
        // Creates a new ConfigManager, forwards to the full private overload with the AP display
        // flag false, and returns that manager.
        return updateViews(context, v, themeInfo, true, isEnterAod, isForceFresh, isRefreshTime, new ConfigManager(context), false);
    }

    /**
     * 更新界面View,可指定AP显示标志
     *
     * @param context     context
     * @param v           v
     * @param themeInfo   themeInfo
     * @param isEnterAod  isEnterAod
     * @param isForceFresh  isForceFresh
     * @param isRefreshTime  isRefreshTime
     * @param isApDisplay  isApDisplay
     * @return configManager
     */
    public static ConfigManager updateViews(Context context, ViewGroup v, AodPreferenceManager.HnThemeInfo themeInfo,
                                            boolean isEnterAod, boolean isForceFresh, boolean isRefreshTime,
                                            boolean isApDisplay) {
        // Same as the previous overload, but passes the caller's AP display flag through.
        return updateViews(context, v, themeInfo, true, isEnterAod, isForceFresh, isRefreshTime, new ConfigManager(context), isApDisplay);
    }

    private static ConfigManager updateViews(Context context, ViewGroup v, AodPreferenceManager.HnThemeInfo themeInfo,
                                             boolean isEnterAod, boolean isForceFresh, boolean isRefreshTime,
                                             boolean isDark, ConfigManager configManager) {
        // Forwards with the AP display flag false and returns the manager it was given.
        return updateViews(context, v, themeInfo, isEnterAod, isForceFresh, isRefreshTime, isDark, configManager, false);
    }

    private static ConfigManager updateViews(Context context, ViewGroup v, AodPreferenceManager.HnThemeInfo themeInfo,
                                             boolean isEnterAod, boolean isForceFresh, boolean isRefreshTime, boolean isDark, ConfigManager
                                                 configManager, boolean isApDisplay) {
        // The given manager is returned unchanged for null input and for the onlineEntry style,
        // and no widget is touched.
        if (v == null || context == null || themeInfo == null) {
            return configManager;
        }
        if ("onlineEntry".equals(themeInfo.getStyleName())) {
            return configManager;
        }
        HnLog.i(TAG, "updateViews themeInfo.getStyleName: " + themeInfo.getStyleName());
        // Looks up each id in WIDGET_RES_IDS. Ids missing from the layout, or views that are not
        // ICustomWidget, are skipped.
        for (int i = 0; i < WIDGET_RES_IDS.length; i++) {
            View view = v.findViewById(WIDGET_RES_IDS[i]);
            if (view instanceof ICustomWidget) {
                // The tag lets each widget reach the ConfigManager shared by this snapshot.
                view.setTag(configManager);
                ((ICustomWidget)view).setApDisplayFlag(isApDisplay);
                ((ICustomWidget)view).updateContent(context, themeInfo, isEnterAod, isForceFresh, isRefreshTime, isDark);
            }
        }
        // Called once per update after the widgets have been filled in.
        DisplayUtil.setInitializedToFalse();
        return configManager;
    }

    private Bitmap.Config getBitmapConfig(Context context) {
        // 支持彩色AOD时,选择ARGB_8888,否则减少资源占用,降低为RGB_565
        boolean isColorAodForWidget = CommonUtils.IS_COLOR_AOD_ENABLE;
        // ARGB_8888 is chosen only when color AOD is enabled and the extended clock type is 2, 4,
        // 5, 6 or 7. For example, type 3 gives RGB_565.
        int type = AnalogClockUtil.getExtendClockType(context);
        boolean isColorStyle = (isColorAodForWidget
            && (type == 2
            || type == 4
            || type == 5
            || type == 6
            || type == 7));
        return isColorStyle ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    }

    private void setBaseViewRect(Context context, ConfigManager manager) {
        // Reads each location array as left, top, right, bottom. When the theme has no extra info,
        // the manager's rects are left unset.
        final AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(context);
        final ThemeInfoExtra infoExtra = themeInfo.getInfoExtra();
        if (infoExtra == null) {
            return;
        }
        int[] baseViewRectSrc = infoExtra.getBaseViewLocation();
        int[] bgViewRectSrc = infoExtra.getBgViewLocation();
        final Rect baseViewRect = new Rect(baseViewRectSrc[0], baseViewRectSrc[1], baseViewRectSrc[2], baseViewRectSrc[3]);
        manager.setBaseViewRect(baseViewRect);
        final Rect bgViewRect = new Rect(bgViewRectSrc[0], bgViewRectSrc[1], bgViewRectSrc[2], bgViewRectSrc[3]);
        manager.setBgViewRect(bgViewRect);
        HnLog.i(TAG, "setBaseViewRect base " + baseViewRect + ", bg " + bgViewRect);
    }

    /**
     * 在生成View前读取预置开关数据
     *
     * @param context context
     * @param manager manager
     */
    private void setPrefSwitchState(Context context, ConfigManager manager) {
        // Copies the theme's date and time and battery and notification switches into the manager.
        // Without extra info, the manager keeps its defaults.
        final AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(context);
        final ThemeInfoExtra infoExtra = themeInfo.getInfoExtra();
        if (infoExtra == null) {
            return;
        }
        manager.setShowDate(infoExtra.isShowDateAndTime());
        manager.setShowNtf(infoExtra.isShowBatteryAndNotification());
    }
}
