/*
 * Builds and maintains two AOD settings panels handed in by a host: an inner full-screen panel of
 * six horizontal style lists, and a sub-screen panel. The sub-screen panel shows a faded, cropped
 * wallpaper preview, a scaled clock, a battery view and switches for notifications and
 * tap-or-slide wake. onCreate must run first, because it starts the background preview thread
 * whose handler every adapter shares and creates the data and preference managers. setMainSize
 * must be called before the sub-screen panel is built, since the crop width, clock width and clock
 * scale all come from mMainSize. Each init method binds its views once; later calls with a
 * non-null view only refresh data or the preview. Switch changes are written through
 * AODPreferenceManager, and doDestroy stops the preview thread.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.aod.R;
import com.hihonor.aod.doze.TpControlHelper;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.ui.widget.BatteryView;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnAnimationReflection;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.wallpaper.PreviewWallpaperFactory;
import com.hihonor.keyguard.plugin.clock.ClockManagerImpl;
import com.hihonor.keyguard.plugin.clock.factory.SingleClockFactory;
import com.hihonor.keyguard.plugin.clock.model.ClockStyleModel;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

public class AodSettingsVertFoldHost implements AodSettingsVertFoldInitListen {
    private static final String TAG = "AodSettingsVertFoldHost";

    private static final int BLACK_MASK_LEVEL = 133; // 133 = 255 * 0.52

    /**
     * Height-to-width factor of the sub-screen crop: a 1000 px wide crop asks for (int)(1000 *
     * 1.1) = 1100 px of height, capped at the source height.
     */
    private static final float SUB_SCREEN_BITMAP_SCALE = 1.1f;

    /**
     * Halves the spare width when centring the wallpaper crop, and the height lost when the clock
     * view is scaled about its centre.
     */
    private static final int DEVIDE_RATIO = 2;

    private static final float BMP_SCALE_SCOPE = 0.2f;

    /**
     * Target package of the sub-screen wallpaper button in China-area builds; elsewhere
     * SETTINGS_PACKAGE_OVERSEA is used with the same activity class name.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private static final String THEME_MANAGER_ACTION = "com.hihonor.android.intent.action.THEMESETTINGS";

    private static final String SETTINGS_PACKAGE_OVERSEA = "com.hihonor.android.thememanager";

    private static final String THEME_ACTIVITY_NAME
        = "com.android.settings.thememanager.theme.external.ExtThemePreviewActivity";

    /**
     * Name of the private SharedPreferences file that holds the sub-screen notification switch;
     * the next constant is the boolean key inside it, read with a default of true.
     */
    private static final String SWITCH_NOTIFICATION_STATUS_KEY_FOR_PERFERENCES = "NotificationStatus";

    private static final String SWITCH_NOTIFICATION_STATUS_VALUE_FOR_PERFERENCES = "notification_status";

    private Context mContext;

    /**
     * Handler on mPreviewLoader's looper, created in onCreate and given to every StyleBaseAdapter;
     * it is null until onCreate runs.
     */
    private Handler mPreviewHandler;

    /**
     * Main screen size from setMainSize; only x is read, as the crop width, the clock view width
     * and the base of the clock scale.
     */
    private Point mMainSize;

    /**
     * Started in onCreate and quit in doDestroy; a Java thread can be started only once, so one
     * instance of this class supports a single onCreate.
     */
    private final HandlerThread mPreviewLoader = new HandlerThread("Preview Loader");

    /**
     * Six horizontal lists and their titles, one per style category, looked up in
     * initFullScreenView; each pairs with the adapter of the matching name.
     */
    private HwRecyclerView mArtStyleList;

    private HwRecyclerView mArtSignatureList;

    private HwRecyclerView mAnalogClockList;

    private HwRecyclerView mDigitClockList;

    private HwRecyclerView mPersonalityPictureList;

    private HwRecyclerView mOnlineThemeList;

    private HwTextView mArtStyleTitle;

    private HwTextView mArtSignatureTitle;

    private HwTextView mAnalogTitle;

    private HwTextView mDigitTitle;

    private HwTextView mPersonalityTitle;

    private HwTextView mOnlineThemeTitle;

    private StyleBaseAdapter mArtStyleListAdapter;

    private StyleBaseAdapter mArtSignatureListAdapter;

    private StyleBaseAdapter mAnalogClockListAdapter;

    private StyleBaseAdapter mDigitClockListAdapter;

    private StyleBaseAdapter mPersonalityPictureListAdapter;

    private StyleBaseAdapter mOnlineThemeListAdapter;

    /**
     * Non-null once initFullScreenView has bound the inner panel; later calls see it and only
     * refresh the adapters.
     */
    private View mInnerScreenSettingsView;

    // 副屏的设置界面View
    private View mSubScreenSettingsView;

    // 副屏的布局
    private View mSubScreenClockView;

    // 副屏的布局
    private FrameLayout mSubKeyGuardRootView;

    // 副屏显示的预览图
    private HwImageView mSubFullImageView;

    // 副屏预览图对应的bitmap
    private Bitmap mPreviewLockCropBitmap;

    // 副屏时钟的样式
    private ClockStyleModel mSubScreenStyleModel;

    private BatteryView mSubBatteryView;

    // 副屏壁纸设置
    private HwButton mSubSetWallpaperItemView;

    private HwSwitch mButtonNotificationView; // 副屏通知开关

    private HwSwitch mButtonTapOrSlideTurnOnScreen; // 灭屏手势唤醒副屏的开关

    private HwTextView mSpecialNoteView;

    private DataManager mDataManager;

    private AODPreferenceManager mAODPreferenceManager;

    /**
     * Passed to initClockStyle when the sub-screen clock is first built.
     */
    private static final int DEFAULT_CLOCK_STYLE = -1;

    /**
     * Created by getSubScreenClockView; when it and mSubScreenClockView are both non-null,
     * initPreview treats the clock as built and only refreshes it.
     */
    private SingleClockFactory mSingleClockFactory;

    /**
     * Cached display density; -1 and 0 both mean not loaded, which makes checkPixelDensity reload
     * it on the next dpToPixel call.
     */
    private float mPixelDensity = -1;

    public AodSettingsVertFoldHost(Context context) {
        mContext = context;
    }

    /**
     * Order matters: the looper must be running before a Handler is built on it, and initDatas
     * runs here so the category lists are ready when initFullScreenView calls initData.
     */
    public void onCreate() {
        mPreviewLoader.start();
        mPreviewHandler = new Handler(mPreviewLoader.getLooper());
        mDataManager = DataManager.getInstance(mContext);
        mAODPreferenceManager = new AODPreferenceManager(mContext);
        mDataManager.initDatas();
    }

    /**
     * Must be called before initSubScreenView, since the wallpaper crop and clock sizing read
     * mMainSize.x.
     */
    public void setMainSize(Point mainSize) {
        this.mMainSize = mainSize;
    }

    /**
     * On the first call, looks up the six lists and titles, shows or hides the whole panel from
     * the global switch, and wires or disables the two style buttons. It then adds safe-inset
     * margins and creates, fills and attaches the adapters, in that order. A repeat call returns
     * right after refreshStyleListData, so listeners and margins are applied only once and insets
     * are never added twice.
     */
    @Override
    public void initFullScreenView(View view) {
        if (view == null) {
            return;
        }

        if (mInnerScreenSettingsView != null) {
            refreshStyleListData();
            return;
        }
        mInnerScreenSettingsView = view;
        mArtStyleList = mInnerScreenSettingsView.findViewById(R.id.recycler_view_art_style);
        mArtSignatureList = mInnerScreenSettingsView.findViewById(R.id.recycler_view_art_signature);
        mAnalogClockList = mInnerScreenSettingsView.findViewById(R.id.recycler_view_analog_clock);
        mDigitClockList = mInnerScreenSettingsView.findViewById(R.id.recycler_view_digit_clock);
        mPersonalityPictureList =
            mInnerScreenSettingsView.findViewById(R.id.recycler_view_personality_picture);
        mOnlineThemeList = mInnerScreenSettingsView.findViewById(R.id.recycler_view_online_theme);

        mArtStyleTitle = mInnerScreenSettingsView.findViewById(R.id.style_list_art_style_title);
        mArtSignatureTitle =
            mInnerScreenSettingsView.findViewById(R.id.style_list_art_signature_title);
        mAnalogTitle = mInnerScreenSettingsView.findViewById(R.id.style_list_analog_title);
        mDigitTitle = mInnerScreenSettingsView.findViewById(R.id.style_list_digit_title);
        mPersonalityTitle =
            mInnerScreenSettingsView.findViewById(R.id.style_list_personality_title);
        mOnlineThemeTitle =
            mInnerScreenSettingsView.findViewById(R.id.style_list_online_theme_title);
        setInnerScreenViewsVisible(isLocalAodOpen());

        HwButton mMoreStyle = mInnerScreenSettingsView.findViewById(R.id.more_style);
        HwButton mDownloadStyle = mInnerScreenSettingsView.findViewById(R.id.user_download_style);

        // When the stored disabled_change_style flag is true, both buttons go to ThemeParserUtils
        // and get no click listener; otherwise each opens its own style screen.
        if (AodPreferenceManager
            .getBooleanPreferences(mContext, "com.hihonor.aod.ecota", "disabled_change_style", false)) {
            ThemeParserUtils.disabledChangeStyle(mContext, mMoreStyle);
            ThemeParserUtils.disabledChangeStyle(mContext, mDownloadStyle);
        } else {
            mMoreStyle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreStyleClick();
                }
            });
            mDownloadStyle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadStyleClick();
                }
            });
        }
        // High text contrast forces white text on both buttons.
        if (DisplayUtil.isHighTextContrast(mContext)) {
            mDownloadStyle.setTextColor(Color.WHITE);
            mMoreStyle.setTextColor(Color.WHITE);
        }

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
        // initAdapter, initData and bindAdapter must keep this order: data is pushed into adapters
        // that must already exist, and setHasStableIds has to be set before setAdapter, because
        // RecyclerView rejects a change once the adapter has observers.
        initAdapter();
        initData();
        bindAdapter();
        // Each extra entry container is shown only when its feature is supported, and start and
        // end safe-inset margins are added only when it is shown.
        boolean isSupportOnlineAod = CommonUtils.isSupportOnlineAod(mContext);
        View onlineStyleContainer = mInnerScreenSettingsView.findViewById(R.id.more_style_container);
        if (!isSupportOnlineAod) {
            onlineStyleContainer.setVisibility(View.GONE);
        } else {
            onlineStyleContainer.setVisibility(View.VISIBLE);
            setSafeInsectsAll(onlineStyleContainer);
        }
        boolean isSupport = CommonUtils.isSupportLocalAod(mContext);
        View downloadStyleContainer =
            mInnerScreenSettingsView.findViewById(R.id.user_download_container);
        if (!isSupport) {
            downloadStyleContainer.setVisibility(View.GONE);
        } else {
            downloadStyleContainer.setVisibility(View.VISIBLE);
            setSafeInsectsAll(downloadStyleContainer);
        }
    }

    /**
     * On the first call, finds the preview root, image, battery view and switches, sets the note
     * text, wires the wallpaper button and both switches, and restores the switch states. It then
     * sets panel visibility and builds the clock and wallpaper preview. A repeat call only updates
     * the battery, refreshes the clock style and rebuilds the wallpaper preview, so a changed
     * wallpaper shows up.
     */
    @Override
    public void initSubScreenView(View view) {
        if (view == null) {
            return;
        }

        if (mSubScreenSettingsView != null) {
            mSubBatteryView.updateBatteryViews(mContext);
            initPreview();
            initPreviewBitmap();
            return;
        }

        mSubScreenSettingsView = view;
        mSubKeyGuardRootView = mSubScreenSettingsView.findViewById(R.id.root_sub_keygurd_preview);
        mSubFullImageView = mSubScreenSettingsView.findViewById(R.id.sub_full_preview);
        mSubBatteryView = mSubScreenSettingsView.findViewById(R.id.battery_sub_full_screen);

        mSubSetWallpaperItemView = mSubScreenSettingsView.findViewById(R.id.outside_screen);
        mButtonNotificationView =
            (HwSwitch)mSubScreenSettingsView.findViewById(R.id.switch_widget_notice);
        mButtonTapOrSlideTurnOnScreen =
            mSubScreenSettingsView.findViewById(R.id.switch_widget_tap_or_slide);
        mSpecialNoteView =
            (HwTextView)mSubScreenSettingsView.findViewById(R.id.special_note);
        mSpecialNoteView.setText(mContext.getResources()
            .getString(R.string.special_note_normal_external_screen));
        mSubSetWallpaperItemView.setBlurGrade(107);
        mSubSetWallpaperItemView.setViewBlurEnable(true);
        // Opens the theme preview activity. The package depends on the area while the class name
        // stays the same, and FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an
        // Activity.
        mSubSetWallpaperItemView.setOnClickListener(v -> {
            HnLog.i(TAG, "click set wallpaper");
            Intent themeIntent = new Intent();
            themeIntent.setAction(THEME_MANAGER_ACTION);
            if (CommonUtils.isChinaArea()) {
                themeIntent.setClassName(SETTINGS_PACKAGE, THEME_ACTIVITY_NAME);
            } else {
                themeIntent.setClassName(SETTINGS_PACKAGE_OVERSEA, THEME_ACTIVITY_NAME);
            }
            themeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(themeIntent);
        });
        // isChecked is read inside onClick and taken as the new state; it is saved to the local
        // preference file, then forwarded as 1 or 0 through AODPreferenceManager.
        mButtonNotificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheckedBSwitch = mButtonNotificationView.isChecked();
                SharedPreferences sharedPreferences =
                        mContext.getSharedPreferences(
                                SWITCH_NOTIFICATION_STATUS_KEY_FOR_PERFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(SWITCH_NOTIFICATION_STATUS_VALUE_FOR_PERFERENCES, isCheckedBSwitch);
                editor.apply();
                if (isCheckedBSwitch) {
                    aodNoticeSwitchOpen();
                } else {
                    aodNoticeSwitchClose();
                }
            }

        });


        // Same pattern for wake gestures, but this state is kept only in AODPreferenceManager and
        // is also pushed to the touch panel.
        mButtonTapOrSlideTurnOnScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = mButtonTapOrSlideTurnOnScreen.isChecked();
                if (isChecked) {
                    tapOrSlideTurnOnScreenOpen();
                } else {
                    tapOrSlideTurnOnScreenClose();
                }
            }
        });

        // The notification switch defaults to on when nothing has been stored; the tap-or-slide
        // switch is on only when the stored state is exactly 1.
        SharedPreferences sharedPreferences =
                mContext.getSharedPreferences(SWITCH_NOTIFICATION_STATUS_KEY_FOR_PERFERENCES,
                        Context.MODE_PRIVATE);
        boolean isAodNoticeOn = sharedPreferences.getBoolean(SWITCH_NOTIFICATION_STATUS_VALUE_FOR_PERFERENCES,
                true);
        mButtonNotificationView.setChecked(isAodNoticeOn);
        int tapOrSlideTurnOnScreenState = mAODPreferenceManager.getStateOfTapOrSlideTurnOnScreen();
        mButtonTapOrSlideTurnOnScreen.setChecked(tapOrSlideTurnOnScreenState == 1);

        // The panel is visible only for global switch state 2 or 3; see isFullAodOpen.
        setSubScreenViewsVisible(isFullAodOpen());

        mSubBatteryView.updateBatteryViews(mContext);

        initPreview();
        initPreviewBitmap();
    }

    /**
     * Adds the display's safe insets, converted by MultiDpiUtil, to both the start and end
     * margins; views whose params are not LinearLayout.LayoutParams are left unchanged. Margins
     * grow on every call, so it must run only once per view.
     */
    private void setSafeInsectsAll(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        Rect displaySafeInsets = DisplayUtil.getDisplaySafeInsets();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        linearLayoutParams.setMarginStart(linearLayoutParams.getMarginStart() + (int) MultiDpiUtil
            .productStandardPxToActualPx(mContext, displaySafeInsets.left));
        linearLayoutParams.setMarginEnd(linearLayoutParams.getMarginEnd() + (int) MultiDpiUtil
            .productStandardPxToActualPx(mContext, displaySafeInsets.right));
        view.setLayoutParams(linearLayoutParams);
    }

    // 处理 点击“在线更多样式”
    private void moreStyleClick() {
        if (null == mContext) {
            return;
        }
        // Opens the online style selection screen with transition 1, then reports event 212 with
        // EnterView "3"; downloadStyleClick differs only in the screen it opens and EnterView "2".
        CommonUtils.startThemeAodSelectionActivity(mContext);
        new HnAnimationReflection(mContext).overrideTransition(1);
        ArrayMap<String, String> msg = new ArrayMap<>();
        msg.put("EnterView", "3");
        BigDataReporter.report(mContext.getApplicationContext(), 212, msg);
    }

    // 处理 点击“使用用户下载样式”
    private void downloadStyleClick() {
        if (null == mContext) {
            return;
        }
        CommonUtils.startLocalAodActivity(mContext);
        new HnAnimationReflection(mContext).overrideTransition(1);
        ArrayMap<String, String> msg = new ArrayMap<>();
        msg.put("EnterView", "2");
        BigDataReporter.report(mContext.getApplicationContext(), 212, msg);
    }

    /**
     * Does nothing until initFullScreenView has stored the panel; GONE rather than INVISIBLE, so
     * the hidden panel takes no space.
     */
    public void setInnerScreenViewsVisible(boolean isOpened) {
        if (mInnerScreenSettingsView != null) {
            if (isOpened) {
                mInnerScreenSettingsView.setVisibility(View.VISIBLE);
            } else {
                mInnerScreenSettingsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as setInnerScreenViewsVisible, for the sub-screen panel.
     */
    public void setSubScreenViewsVisible(boolean isOpened) {
        if (mSubScreenSettingsView != null) {
            if (isOpened) {
                mSubScreenSettingsView.setVisibility(View.VISIBLE);
            } else {
                mSubScreenSettingsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Crops the outer-screen preview wallpaper to mMainSize.x wide, then draws it at paint alpha
     * BLACK_MASK_LEVEL into a new transparent ARGB bitmap of the same size. It rounds the image
     * view's corners and shows the result. If decoding or cropping yields null, it returns early
     * and the image view keeps its previous bitmap.
     */
    private void initPreviewBitmap() {
        HnLog.w(TAG, "refresh bitmap");
        String previewLockPath = PreviewWallpaperFactory
                .getPreviewWallPaperPath(mContext,
                        PreviewWallpaperFactory.PreviewWallpaperType.VERTICAL_FLOAT_OUTER_SCREEN_WALLPAPER);
        mPreviewLockCropBitmap = cropSquareBitmapCenter(previewLockPath, mMainSize.x);

        if (mPreviewLockCropBitmap == null) {
            HnLog.w(TAG, "setFullLocalPreview failed bitmap = null!");
            return;
        }

        Bitmap blackPreviewBitmap = Bitmap.createBitmap(mPreviewLockCropBitmap.getWidth(),
                mPreviewLockCropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blackPreviewBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(BLACK_MASK_LEVEL);
        canvas.drawBitmap(mPreviewLockCropBitmap, 0, 0, paint);
        initSubScreenRadius();
        if (blackPreviewBitmap != null) {
            mSubFullImageView.setImageBitmap(blackPreviewBitmap);
        }
    }

    /**
     * Decodes the file and cuts a horizontally centred window contentWidth wide and up to 1.1
     * times that tall, starting at the top. Example: a 1200x1000 source with contentWidth 1000
     * gives xOffset (1200 - 1000) / 2 = 100 and height 1100, capped to 1000, so the crop is
     * 1000x1000 from x 100. A source narrower than contentWidth gives a negative offset and is
     * returned uncropped. An undecodable file makes decodeFile return null; getWidth then throws
     * NullPointerException, which is caught, and null is returned.
     */
    private Bitmap cropSquareBitmapCenter(String bitmapPath, int contentWidth) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(bitmapPath);
            int xOffset = (bitmap.getWidth() - contentWidth) / DEVIDE_RATIO;
            int height = (int) (contentWidth * SUB_SCREEN_BITMAP_SCALE);
            if (xOffset >= 0) {
                if (height > bitmap.getHeight()) {
                    height = bitmap.getHeight();
                }
                Bitmap cropBitmap = Bitmap
                        .createBitmap(bitmap, xOffset, 0, contentWidth, height);
                if (cropBitmap != null) {
                    bitmap = Bitmap.createScaledBitmap(cropBitmap, contentWidth,
                            height, false);
                }
            }
        } catch (SecurityException | NullPointerException | IllegalArgumentException e) {
            HnLog.e(TAG, "getPreviewWallpaper decodeFile Failed: " + e.getMessage());
        }
        return bitmap;
    }

    private float getAspectRatio(int width, int height) {
        float ratio = (float)width / (float)height;
        return Math.round(ratio * 10) / 10.0f;
    }

    /**
     * Clips the preview image to a rounded rectangle with the large corner radius; the outline is
     * computed from the view's size whenever it is rebuilt, so the corners follow resizes.
     */
    private void initSubScreenRadius() {
        final int radius = mContext.getResources()
            .getDimensionPixelSize(R.dimen.magic_corner_radius_large);
        mSubFullImageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        mSubFullImageView.setClipToOutline(true);
    }

    /**
     * Builds the sub-screen clock on first use and adds it to the preview root; later calls, with
     * both factory and clock view present, only refresh its style. If the factory is unavailable
     * nothing is added, and the next call tries again. Finally, the battery view's top margin is
     * set from getSubScreenBatteryMarginPixel.
     */
    private void initPreview() {
        if (mSingleClockFactory != null && mSubScreenClockView != null) {
            refreshSubScreenWallPager();
        } else {
            mSubScreenClockView = getSubScreenClockView();
            if (mSubKeyGuardRootView != null && mSubScreenClockView != null) {
                HnLog.i(TAG, "mSubKeyGuardRootView != null && mSubScreenClockView != null");
                mSubKeyGuardRootView.addView(mSubScreenClockView);
            } else {
                HnLog.i(TAG, "mLockView = null or view = null");
            }

        }
        if (mSubBatteryView == null) {
            HnLog.i(TAG, "mSubBatteryView is null");
            return;
        }
        FrameLayout.LayoutParams batteryLayoutParam =
                (FrameLayout.LayoutParams) mSubBatteryView.getLayoutParams();
        batteryLayoutParam.topMargin = getSubScreenBatteryMarginPixel();
    }

    /**
     * Posted to the clock view's queue, so the style query and redraw run on the UI thread after
     * pending work; the style is re-read so a changed font or theme shows.
     */
    private void refreshSubScreenWallPager() {
        HnLog.i(TAG, "refreshSubScreenWallPager");
        if (mSingleClockFactory != null) {
            mSubScreenClockView.post(() -> {
                mSubScreenStyleModel = ClockManagerImpl.queryClockStyle(true);
                mSingleClockFactory.setThemeOrCustomFont(mSubScreenStyleModel);
                mSingleClockFactory.refreshClock();
            });
        }
    }

    /**
     * Reads a dp margin from one of two integer resources, chosen by whether big text is on, and
     * converts it with dpToPixel.
     */
    private int getSubScreenBatteryMarginPixel() {
        int marginDp;
        boolean isTextScale = CommonUtils.isSupportBigText(mContext);
        if (isTextScale) {
            marginDp = mContext.getResources().getInteger(R.integer.big_text_sub_screen_battery_margin);
        } else {
            marginDp = mContext.getResources().getInteger(R.integer.default_sub_screen_clock_battery_margin);
        }
        HnLog.i(TAG, "getDefaultBatteryMarginPixel marginDp:" + marginDp
                + " is big text:" + isTextScale);
        return dpToPixel(marginDp);
    }

    /**
     * Only re-notifies the six adapters; their data lists are not reloaded here, and initAdapter
     * must already have created them.
     */
    public void refreshStyleListData() {
        mArtStyleListAdapter.notifyDataSetChanged();
        mArtSignatureListAdapter.notifyDataSetChanged();
        mAnalogClockListAdapter.notifyDataSetChanged();
        mDigitClockListAdapter.notifyDataSetChanged();
        mPersonalityPictureListAdapter.notifyDataSetChanged();
        mOnlineThemeListAdapter.notifyDataSetChanged();
    }

    /**
     * All six adapters share the one preview handler, so their background preview work is queued
     * in order on the single preview thread. Nothing is created if onCreate has not run.
     */
    private void initAdapter() {
        if (mPreviewHandler == null) {
            return;
        }
        mArtStyleListAdapter = new StyleBaseAdapter(mContext, mPreviewHandler);
        mArtSignatureListAdapter = new StyleBaseAdapter(mContext, mPreviewHandler);
        mAnalogClockListAdapter = new StyleBaseAdapter(mContext, mPreviewHandler);
        mDigitClockListAdapter = new StyleBaseAdapter(mContext, mPreviewHandler);
        mPersonalityPictureListAdapter = new StyleBaseAdapter(mContext, mPreviewHandler);
        mOnlineThemeListAdapter = new StyleBaseAdapter(mContext, mPreviewHandler);

        mArtStyleListAdapter.setHasStableIds(true);
        mArtSignatureListAdapter.setHasStableIds(true);
        mAnalogClockListAdapter.setHasStableIds(true);
        mDigitClockListAdapter.setHasStableIds(true);
        mPersonalityPictureListAdapter.setHasStableIds(true);
        mOnlineThemeListAdapter.setHasStableIds(true);

    }

    /**
     * Fills each adapter with the DataManager list for its category id, passing the same id to
     * setDatas; an empty list hides both the list and its title. Because initData runs only on the
     * first bind, these views stay hidden on later refreshes.
     */
    private void initData() {
        List<AdapterItemInfo> mArtStyleListData =
            mDataManager.getDatasByCategory(1);
        mArtStyleListAdapter.setDatas(mArtStyleListData, 1);
        if (mArtStyleListData.isEmpty()) {
            mArtStyleTitle.setVisibility(View.GONE);
            mArtStyleList.setVisibility(View.GONE);
        }

        List<AdapterItemInfo> mArtSignatureListData =
            mDataManager.getDatasByCategory(2);
        mArtSignatureListAdapter.setDatas(mArtSignatureListData, 2);
        if (mArtSignatureListData.isEmpty()) {
            mArtSignatureTitle.setVisibility(View.GONE);
            mArtSignatureList.setVisibility(View.GONE);
        }

        List<AdapterItemInfo> mAnalogClockListData =
            mDataManager.getDatasByCategory(3);
        mAnalogClockListAdapter.setDatas(mAnalogClockListData, 3);
        if (mAnalogClockListData.isEmpty()) {
            mAnalogTitle.setVisibility(View.GONE);
            mAnalogClockList.setVisibility(View.GONE);
        }


        List<AdapterItemInfo> mDigitClockListData =
            mDataManager.getDatasByCategory(4);
        mDigitClockListAdapter.setDatas(mDigitClockListData, 4);
        if (mDigitClockListData.isEmpty()) {
            mDigitTitle.setVisibility(View.GONE);
            mDigitClockList.setVisibility(View.GONE);
        }


        List<AdapterItemInfo> mPersonalityPictureListData =
            mDataManager.getDatasByCategory(5);
        mPersonalityPictureListAdapter.setDatas(mPersonalityPictureListData,
            5);
        if (mPersonalityPictureListData.isEmpty()) {
            mPersonalityTitle.setVisibility(View.GONE);
            mPersonalityPictureList.setVisibility(View.GONE);
        }


        List<AdapterItemInfo> mOnlineThemeListData =
            mDataManager.getDatasByCategory(7);
        mOnlineThemeListAdapter.setDatas(mOnlineThemeListData, 7);
        if (mOnlineThemeListData.isEmpty()) {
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
     * Sets up a horizontal strip with no overscroll effect. Nested scrolling is off so the list
     * does not dispatch nested scrolls to its parent, and fixed size is on so adapter changes do
     * not re-measure the list itself.
     */
    private void setAttrs(HwRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Like setSafeInsectsAll, but only the left safe inset is added, to the start margin.
     */
    private void setSafeInsects(View title) {
        if (title == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        Rect displaySafeInsets = DisplayUtil.getDisplaySafeInsets();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        linearLayoutParams.setMarginStart(linearLayoutParams.getMarginStart() + (int) MultiDpiUtil
            .productStandardPxToActualPx(mContext, displaySafeInsets.left));
        title.setLayoutParams(linearLayoutParams);
    }

    /**
     * Creates the factory by passing 1, applies the default style and then the current style, and
     * sizes the root view to the main width. The clock is scaled by getSubScreenScale about its
     * centre, the default pivot, so its visible top moves down by measuredHeight * (1 - scale) /
     * 2. That amount is subtracted from the scaled top offset. Example: clockToTop 300, scale 0.8
     * and measured height 400 give a margin of 240 - 40 = 200.
     */
    private View getSubScreenClockView() {
        mSingleClockFactory =
                (SingleClockFactory) ClockManagerImpl.getSingleClockFactory(mContext, 1);
        if (mSingleClockFactory == null) {
            return null;
        }
        mSingleClockFactory.initClockStyle(DEFAULT_CLOCK_STYLE);
        mSubScreenStyleModel = ClockManagerImpl.queryClockStyle(true);
        mSingleClockFactory.setThemeOrCustomFont(mSubScreenStyleModel);
        mSingleClockFactory.refreshClock();
        mSubScreenClockView = mSingleClockFactory.getRootView();
        // The factory's position for 1 plus the status bar height gives the unscaled distance from
        // the top to the clock.
        int positionY = mSingleClockFactory.getPositionY(1);
        int statusBarHeight = UiUtils.getStatusBarHeight(mContext);
        int clockToTop = positionY + statusBarHeight;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mMainSize.x,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSubScreenClockView.setLayoutParams(layoutParams);

        // 按副屏基准宽度设置缩放比例
        float scale = getSubScreenScale();
        HnLog.i(TAG, "scale = " + scale);
        // Unspecified specs measure the clock at its natural height, which centerDiffDistance
        // needs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mSubScreenClockView.measure(widthSpec, heightSpec);
        float centerDiffDistance =
                mSubScreenClockView.getMeasuredHeight() * (1 - scale) / DEVIDE_RATIO;
        fixClockLocationUpdate(layoutParams, (int) (clockToTop * scale) - (int) centerDiffDistance,
                Gravity.CENTER_HORIZONTAL);
        mSubScreenClockView.setLayoutParams(layoutParams);
        mSubScreenClockView.setScaleX(scale);
        mSubScreenClockView.setScaleY(scale);
        return mSubScreenClockView;
    }

    private void fixClockLocationUpdate(FrameLayout.LayoutParams params, int topMargin,
            int gravity) {
        params.topMargin = topMargin;
        params.gravity = gravity;
    }

    /**
     * Ratio of the base width from resources, given in dp and converted to px, to the main width.
     * Example: 360 dp at density 3 is 1080 px; on a 1350 px main width the scale is 0.8.
     */
    private float getSubScreenScale() {
        int mainScreenWidth = mMainSize.x;
        int subClockBaseScreenWidth = dpToPixel(mContext.getResources()
                .getInteger(R.integer.sub_screen_scale_width));
        return subClockBaseScreenWidth / (float) mainScreenWidth;
    }

    /**
     * Converts dp to pixel values.
     *
     * @param dpValue the parameter dpValue of type int.
     * @return int the return int.
     */
    public int dpToPixel(int dpValue) {
        // Loads density lazily; with density 2.75, 16 dp becomes Math.round(44.0) = 44 px. While
        // density is still 0, every result is 0.
        checkPixelDensity();
        return Math.round(mPixelDensity * dpValue);
    }

    /**
     * Reloads density when it is unset (-1) or when a previous load gave 0.
     */
    private void checkPixelDensity() {
        if (mPixelDensity <= 0) {
            initializeScreenSize(mContext);
            HnLog.d(TAG, "sPixelDensity error, update sPixelDensity:" + mPixelDensity);
        }
    }

    /**
     * initializeScreenSize
     *
     * @param context Context
     * @return DisplayMetrics
     */
    public DisplayMetrics initializeScreenSize(Context context) {
        // Uses the real metrics of the default display, which include system decorations. If
        // context is null or the service is not a WindowManager, the new DisplayMetrics keeps
        // density 0, and checkPixelDensity retries on the next call.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context != null) {
            Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
            if (windowService instanceof WindowManager) {
                WindowManager windowManager = (WindowManager) windowService;
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            }
        }
        mPixelDensity = displayMetrics.density;
        return displayMetrics;
    }

    /**
     * Global switch states 1 and 3 open the inner panel, and 2 and 3 the sub-screen panel (see
     * isFullAodOpen); 3 opens both and any other value neither.
     */
    private boolean isLocalAodOpen() {
        return mAODPreferenceManager.getGlobalSwitchState() == 1
            || mAODPreferenceManager.getGlobalSwitchState() == 3;
    }

    private boolean isFullAodOpen() {
        return mAODPreferenceManager.getGlobalSwitchState() == 2
            || mAODPreferenceManager.getGlobalSwitchState() == 3;
    }

    // 副屏通知关闭
    protected void aodNoticeSwitchClose() {
        mAODPreferenceManager.setShowNoticeSwitchState(0);
    }

    // 副屏通知打开
    protected void aodNoticeSwitchOpen() {
        mAODPreferenceManager.setShowNoticeSwitchState(1);
    }

    /**
     * Saves the state first, then turns the touch panel gesture off; the open variant mirrors this
     * with 1 and true.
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
     * Stops the preview thread and clears pending callbacks.
     */
    public void doDestroy() {
        // Quits the looper, then drops any preview callbacks still queued on the handler; after
        // quit, the handler can no longer run posted work.
        mPreviewLoader.quit();
        if (mPreviewHandler != null) {
            mPreviewHandler.removeCallbacksAndMessages(null);
        }
    }
}
