/*
 * Previews the personality picture clock style and applies it. The picture comes from a gallery
 * pick or from the launching intent's data URI. It is resolved to a file path, classified as GIF,
 * live photo or static picture, then decoded or parsed into frames and shown in a ZoomImageView,
 * where it can be scaled, moved or clipped. Style state lives in the preview holder's HnThemeInfo
 * and its ThemeInfoExtra, while bitmaps and frames sit in DataManager, GifUtils and
 * LivePhotoUtils. Applying stores view positions and the cropped frames, saves the files, persists
 * the chosen style and finishes the activity.
 */
package com.hihonor.aod.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.OperationCanceledException;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.screendisplay.utils.ScreenUtil;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.theme.layers.AodLayerConst;
import com.hihonor.aod.ui.clip.ClipImgActivity;
import com.hihonor.aod.ui.clip.ClipSelectContainer;
import com.hihonor.aod.ui.widget.ArtScrollView;
import com.hihonor.aod.ui.widget.ZoomImageView;
import com.hihonor.aod.utils.AnimationUtils;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodPreferenceManager.HnThemeInfo;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GifUtils;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.ShapeUtils;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.TouchUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.aod.utils.livePhoto.LivePhotoUtils;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PreviewPersonalityPictureActivity extends SwitchTimeStyleActivity implements
        ZoomImageView.OnScaleListener, ArtScrollView.OnScrollChangeListener {
    /**
     * Secure-settings key read in handleApplyTheme; when it reads 1, the full-screen state reset
     * carries the "click" reason.
     */
    private static final String ENABLE_FULL_SCREEN_AOD = "enable_full_screen_AOD";

    /**
     * Request codes that go through the startActivityForResult override and are matched in
     * onActivityResult; REQUEST_SYSTEM_PIC also keys the permission-result retry.
     */
    private static final int REQUEST_SYSTEM_PIC = 1;
    private static final int REQUEST_CLIP_IMG = 2;
    /**
     * Floor for one frame's duration in getGifOneframeDuration and getLiveOneframeDuration, and
     * the default there when the frame count is zero.
     */
    private static final int FOREST_ANIMATION_DURATION_50MS = 50;
    /**
     * Used two ways: as the cap on a single GIF frame's duration, and as the total play time that
     * getAnimationFrames trims frame counts to.
     */
    private static final int MAX_FRAME_TIME = 3000;
    /**
     * Handler message codes; the frames-ready message uses the literal 1 in mCallback and
     * handleMessage.
     */
    private static final int MSG_HIDE_GESTURE_NOTE = 2;
    private static final int MSG_DISMISS_DIALOG = 3;
    /**
     * Delay, counted from the end of the note's show animation, before MSG_HIDE_GESTURE_NOTE fades
     * the note out again.
     */
    private static final long GESTURE_NOTE_SHOW_TIME = 5000L;
    private static final long DELAY_TIME_100MS = 100;
    private static final String TAG = "PreviewPersonalityPictureActivity";
    /**
     * Substring that isCloudImage looks for in a content URI's string form; a match rejects the
     * pick with a toast.
     */
    private static final String CLOUD_IMAGE_PATH = "emulated/0/.photoShare/thumb";
    /**
     * for touch event judge
     */
    private int mTouchType = 3;
    private HwToolbar mToolbar;
    private ZoomImageView mZoomImageView;
    private ImageView mDefaultImageView;
    private ArtScrollView mScrollView;
    private HwButton mApplyButton;
    /**
     * True when the launching intent carried a data URI. It is fixed in onCreate and decides
     * whether picker controls are hidden and whether the saved matrix is restored.
     */
    private boolean mFromThird = false;
    /**
     * Set when apply starts and cleared only in onDestroy. It blocks repeat apply clicks and stops
     * onDestroy from clearing the saved-frame cache directory.
     */
    private boolean mIsApplying = false;

    private HwButton mChangeImg;
    private HwButton mClipImg;
    private boolean mIsDualClock = false;
    /**
     * Starts true and turns false once a live photo is picked in-app. startActivityToClipImg
     * forwards it to the clip screen, except that a third-party launch always sends false.
     */
    private boolean mIsOldLivePhoto = true;
    /**
     * Gate for the startActivityForResult override: cleared when a launch goes through, set again
     * in onResume or when the launch throws.
     */
    private boolean mClickable = true;

    /**
     * True while the parse-progress container is visible; enableImageTouch refuses to turn zoom
     * touch on during that time.
     */
    private boolean mIsShowProgress = false;
    /**
     * Once handleApplyTheme sets it, dispatchTouchEvent consumes every event while the activity
     * finishes; onDestroy resets it.
     */
    private boolean mIsDisableAllClick = false;
    private ProgressDialog mProgressDialog;
    /**
     * Mirrors notifyTransAnimRunning; while true, apply clicks are ignored because the preview
     * views are still moving.
     */
    private boolean mIsTransAnimRunning = false;
    private AODPreferenceManager mAODPreferenceManager;
    /**
     * Set when a GIF or live photo is newly picked or returned from clipping, and forwarded to
     * ClipImgActivity as IsNewFile.
     */
    private boolean mIsNewFile = false;

    /**
     * Screen id sent with the switch-on request from the enable dialog: 0 by default, 1 on
     * vertical inward-fold devices.
     */
    private int aodScreenIdentify = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HnLog.i(TAG, "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
        // The zoom view can be missing from the layout. When present, it is flagged through
        // setIsOneLoad(true) after every configuration change.
        if (mZoomImageView != null) {
            mZoomImageView.setIsOneLoad(true);
        }
    }

    /**
     * LivePhotoUtils calls this when parsed frames are ready. It only posts to mHandler, so the
     * view work in handleMessage runs on the handler's thread.
     */
    private LivePhotoUtils.Callback mCallback = new LivePhotoUtils.Callback() {
        @Override
        public void onFramesReady() {
            HnLog.i(TAG, "onFramesReady");
            // message 1: live photo frames ready
            mHandler.removeMessages(1);
            // Removing any pending copy first collapses repeated callbacks into one pending
            // message.
            mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Built without a looper argument, so it binds to the looper of the thread that constructs the
     * activity, which is the main thread. All three cases touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The ready message can arrive while parsing is still flagged. Then the
                    // buttons stay disabled and the progress icon stays visible until a later
                    // ready message finds parsing done.
                    if (LivePhotoUtils.isParsing()) {
                        HnLog.i(TAG, "handle MSG FRAME_READY but frame is parsing");
                    } else {
                        mApplyButton.setEnabled(true);
                        setClipBtnState(true, View.VISIBLE);
                        setParseProgressIconGone();
                        runUserCustomBgAnimation(mPreviewHolder.getHnThemeInfo(), true);
                    }
                    break;
                case MSG_HIDE_GESTURE_NOTE:
                    updateGestureNote(mPreviewHolder.getHnThemeInfo(), true);
                    break;
                // Closes the apply progress dialog if it is showing, then finishes the activity.
                case MSG_DISMISS_DIALOG:
                    dismissApplyDialog();
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HnLog.i(TAG, "onCreate");
        // Captured once here; onResume compares it with the current value and recreates the
        // activity when it changed.
        mIsDualClock = LocationManager.getInstance(this).isDualClock();
        mToolbar = findViewById(R.id.hw_toolbar);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        mApplyButton = findViewById(R.id.apply_style);

        Context context = getApplicationContext();
        // When the disabled_change_style flag in that preference file is true, ThemeParserUtils
        // takes over the apply button instead of this activity's click listener.
        if (AodPreferenceManager.getBooleanPreferences(context, "com.hihonor.aod.ecota", "disabled_change_style", false)) {
            ThemeParserUtils.disabledChangeStyle(context, mApplyButton);
        } else {
            mApplyButton.setOnClickListener(this);
        }

        mChangeImg = findViewById(R.id.change_img_pick_new);
        mChangeImg.setOnClickListener(this);
        mClipImg = findViewById(R.id.clip_dynamic_img);
        mClipImg.setOnClickListener(this);

        // In high text contrast mode, both button labels are forced to white.
        if (DisplayUtil.isHighTextContrast(this)) {
            mChangeImg.setTextColor(Color.WHITE);
            mClipImg.setTextColor(Color.WHITE);
        }

        initZoomImageView();

        mDefaultImageView = findViewById(R.id.background_theme_image);
        mScrollView = findViewById(R.id.scroll_view);
        if (mScrollView != null) {
            mScrollView.setOnScrollChangeListener(this);
        }

        // A launch counts as third-party only when the intent carries a data URI.
        mFromThird = isThirdPartyLaunch();
        // mChangeImgContainer comes from the base class; without it the activity finishes before
        // any further setup.
        if (mChangeImgContainer == null) {
            finish();
            return;
        }
        mChangeImgContainer.setVisibility(View.VISIBLE);
        // A third-party launch drops any matrix DataManager holds before the shared image is
        // loaded. An in-app launch restores the saved picture, matrix and animation through
        // enableZoomImage instead.
        if (mFromThird) {
            DataManager.getInstance(this).setMatrix(null);
        } else {
            enableZoomImage();
        }
        respondLaunchFromThird();
        setTitle(mFromThird ? R.string.aod_settings_title_new : R.string.list_title_personality_picture);
    }

    private void initZoomImageView() {
        mZoomImageView = findViewById(R.id.background_zoom_image);
        if (mZoomImageView == null) {
            return;
        }
        // On devices without the notch property, the zoom view's top margin is reduced by the
        // status bar height. For example, a 200 px margin with an 80 px bar becomes 120 px. Only
        // margin-type layout params are adjusted.
        if (!UiUtils.IS_NOTCH_PROP && mLayoutRoot != null) {
            ViewGroup.LayoutParams params = mZoomImageView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
                mlp.setMargins(mlp.leftMargin, mlp.topMargin - UiUtils.getStatusBarHeight(), mlp.rightMargin,
                        mlp.bottomMargin);
                mZoomImageView.setLayoutParams(mlp);
            }
        }
    }

    /**
     * For third-party launches, loads the intent's URI the same way as a gallery pick. It then
     * strips the layout down to the picture controls and prompts to enable the feature if its
     * switch is off.
     */
    private void respondLaunchFromThird() {
        if (!mFromThird) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            HnLog.w(TAG, "respondLaunchFromThird no data");
            return;
        }
        handleImageOnKitkat(uri);
        hideOthers();
        checkAodSwitchState();
    }

    private boolean isThirdPartyLaunch() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        if (intent.getData() == null) {
            HnLog.w(TAG, "isThirdPartyLaunch no data");
            return false;
        }
        return true;
    }

    /**
     * Global switch values 0 and 2 both show the enable dialog; any other value leaves the screen
     * as it is.
     */
    private void checkAodSwitchState() {
        mAODPreferenceManager = new AODPreferenceManager(getApplicationContext());
        int isEnable = mAODPreferenceManager.getGlobalSwitchState();
        if (isEnable == 0 || isEnable == 2) {
            createDialog();
        }
    }

    /**
     * Dims this window to alpha 0.4 behind a dialog that cannot be cancelled by back or outside
     * taps. Open turns the global switch on (state 1) for aodScreenIdentify and restores alpha 1.
     * Cancel finishes the activity, so the screen is never left usable with the switch off.
     */
    private void createDialog() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (ScreenParaUtils.isVerticalInwardFoldDevice()) {
            aodScreenIdentify = 1;
        }
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAODPreferenceManager.setGlobalSwitchState(1, aodScreenIdentify);
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getWindow().setAttributes(layoutParams);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_content);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Used only for third-party launches. It hides the change button, the introduction and the
     * style list, shrinks the back board to back_board_height2 and removes the scroll view's top
     * margin. The three later lookups are used without null checks, so the layout must contain
     * those views.
     */
    private void hideOthers() {
        if (mChangeImg != null) {
            mChangeImg.setVisibility(View.GONE);
        }
        View introductionTv = findViewById(R.id.introduction_text);
        introductionTv.setVisibility(View.GONE);
        View uncommonStyleList = findViewById(R.id.style_list);
        uncommonStyleList.setVisibility(View.GONE);
        View backBoard = findViewById(R.id.back_board);
        ViewGroup.LayoutParams params = backBoard.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.back_board_height2);
        backBoard.setLayoutParams(params);
        View scrollView = findViewById(R.id.scroll_view);
        ViewGroup.LayoutParams scrollLayoutParams = scrollView.getLayoutParams();
        if (scrollLayoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) scrollLayoutParams).topMargin = 0;
            scrollView.setLayoutParams(scrollLayoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HnLog.i(TAG, "onResume");
        // Re-arms activity launches after returning from the album or clip screen.
        mClickable = true;
        // A dual-clock change since onCreate rebuilds the activity, which runs onCreate again and
        // captures the new value. Otherwise listeners, touch state and the accessibility text are
        // refreshed.
        if (mIsDualClock != LocationManager.getInstance(this).isDualClock()) {
            recreate();
        } else {
            setScaleListener();
            updateTouchState();
            setImageButtonDescription();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HnLog.i(TAG, "onRestart");
    }

    /**
     * Classifies each gesture once on ACTION_DOWN and keeps that class for all later events of the
     * gesture. Type 0 sends events straight to the zoom view and skips normal dispatch; types 1, 2
     * and 3 go through the activity's normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }

        // After apply starts, every event is consumed here and reaches no view.
        if (mIsDisableAllClick) {
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 3: outside
            mTouchType = 3;
            HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
            final String styleName = hnThemeInfo.getStyleName();
            // Type 0 needs the picture style, a user picture and a touch below the action bar plus
            // status bar. For example, rawY 300 with a 144 px bar and an 80 px status bar
            // qualifies, since 300 > 224.
            if ("personalityPictureClock".equals(styleName) && UiUtils.isUserSetPicture(hnThemeInfo)) {
                int actionBarHeight = UiUtils.getActionBarHeight() + UiUtils.getStatusBarHeight();
                if (ev.getRawY() > actionBarHeight) {
                    // user custom bg
                    mTouchType = 0;
                }
            }

            // type judgment
            if (TouchUtils.isTouchInView(ev, findViewById(R.id.content))) {
                // Any touch inside the content view overrides the type 0 choice above, so type 0
                // only survives outside it. Inside, the change button gives 2, below the
                // introduction text gives 1, and anything else gives 3.
                if (TouchUtils.isTouchInView(ev, findViewById(R.id.change_img_pick_new))) {
                    // change picture
                    mTouchType = 2;
                } else if (TouchUtils.isTouchBelowView(ev, findViewById(R.id.introduction_text), false)) {
                    // personality preview
                    mTouchType = 1;
                } else {
                    mTouchType = 3;
                }
            }
        }
        HnLog.i(TAG, "dispatchTouchEvent mTouchType " + mTouchType);
        switch (mTouchType) {
            case 2:
            case 3:
            case 1:
                return super.dispatchTouchEvent(ev);
            case 0:
                // The zoom view receives the introduction text's screen Y as its threshold before
                // it handles the event.
                int introductionY = TouchUtils.getViewLocationY(findViewById(R.id.introduction_text));
                mZoomImageView.setThresholdY(introductionY);
                return mZoomImageView.dispatchTouchEvent(ev);
            default:
                HnLog.i(TAG, "mTouchType" + mTouchType);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    /**
     * Restores the saved picture at start-up for style type 15 only. Without extra info, the
     * default image stays, the zoom view is hidden and apply is disabled. Otherwise apply follows
     * whether a picture was set, and the picture, matrix and animation are restored from the extra
     * info.
     */
    private void enableZoomImage() {
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        int style = hnThemeInfo.getType();
        if (style != 15) {
            return;
        }
        ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
        if (infoExtra == null) {
            mDefaultImageView.setVisibility(View.VISIBLE);
            mZoomImageView.setVisibility(View.GONE);
            mApplyButton.setEnabled(false);
            return;
        }
        updateGestureNote(hnThemeInfo, false);
        updatePickImgBtnText(hnThemeInfo);
        boolean isSetPic = infoExtra.isUserSetPicture();
        mApplyButton.setEnabled(isSetPic);
        // has user set picture
        // setImageType(2) original bg
        setPicture(infoExtra);
        if(!mFromThird){
        recoveryMatrix(infoExtra);
        }
        runUserCustomBgAnimation(hnThemeInfo, true);
    }

    /**
     * Types 1 (assigned by displayGif) and 3 (assigned by displayLivePhoto) show both image views
     * and keep the clip button visible with its current enabled state. Any other type is treated
     * as static: only the zoom view shows, its bitmap comes from DataManager or else the saved
     * file, and the clip button is hidden.
     */
    private void setPicture(ThemeInfoExtra infoExtra) {
        if (infoExtra == null) {
            return;
        }
        if (!infoExtra.isUserSetPicture()) {
            return;
        }

        int type = infoExtra.getImageType();
        HnLog.i(TAG, "setPicture imageType " + type);
        if (type == 1) {
            mZoomImageView.setImageType(1);
            mZoomImageView.setVisibility(View.VISIBLE);
            mDefaultImageView.setVisibility(View.VISIBLE);
            setClipBtnState(mClipImg.isEnabled(), View.VISIBLE);
        } else if (type == 3) {
            mZoomImageView.setImageType(3);
            mZoomImageView.setVisibility(View.VISIBLE);
            mDefaultImageView.setVisibility(View.VISIBLE);
            setClipBtnState(mClipImg.isEnabled(), View.VISIBLE);
        } else {
            mZoomImageView.setVisibility(View.VISIBLE);
            mDefaultImageView.setVisibility(View.GONE);
            mZoomImageView.setImageType(2);
            Bitmap originBitmap = DataManager.getInstance(this).getOriginStaticBitmap();
            if (originBitmap == null) {
                originBitmap = BitmapUtils.getUserCustomBgFromPath(this, true);
            }
            // When neither source yields a bitmap, the zoom view keeps whatever it already shows.
            if (originBitmap != null) {
                mZoomImageView.setImageBitmap(originBitmap);
            }
            setClipBtnState(mClipImg.isEnabled(), View.GONE);
        }
    }

    /**
     * Rebuilds the matrix saved by serializeMatrixInfo and hands it to DataManager; a missing
     * array leaves DataManager's current matrix in place.
     */
    private void recoveryMatrix(ThemeInfoExtra info) {
        float[] matrixArray = info.getMatrixArray();
        if (matrixArray != null) {
            Matrix matrix = new Matrix();
            matrix.setValues(matrixArray);
            DataManager.getInstance(this).setMatrix(matrix);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        HnLog.i(TAG, "onClick view " + view);
        switch (view.getId()) {
            // The dashed container opens the album only while visible; updateWidgitState removes
            // this listener once a picture is set.
            case R.id.background_container:
                if(view.getVisibility()==View.VISIBLE){
                   handlePicNewImg();
                }
                break;
            case R.id.apply_style:
                // Repeat taps are ignored once apply has started, as are taps while a transition
                // animation still moves the views.
                if (mIsApplying) {
                    HnLog.i(TAG, "onClick ignore multi times click to apply");
                    break;
                }
                if (mIsTransAnimRunning) {
                    HnLog.i(TAG, "onClick layout not steady as anim is running");
                    break;
                }
                handleApplyTheme();
                break;
            case R.id.change_img_pick_new:
                handlePicNewImg();
                break;
            case R.id.clip_dynamic_img:
                ThemeInfoExtra infoExtra = mPreviewHolder.getHnThemeInfo().getInfoExtra();
                // Durations under 100 get a toast instead of the clip screen. The tip is filled
                // with 0.1 formatted in the default locale, so it reads "0.1", or "0,1" in
                // comma-decimal locales.
                if (infoExtra.getVideoDuration() < 100) {
                    Resources resource = this.getResources();
                    String tips = resource.getString(R.string.clip_time_short_tips);
                    String ratio = String.format("%.1f", 0.1f);
                    tips = String.format(tips, ratio);
                    Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
                } else {
                    startActivityToClipImg();
                }
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    protected void onContentViewFadingAnimationEnd(boolean checkScreenState) {
        final String styleName = mPreviewHolder.getHnThemeInfo().getStyleName();
        if (!("personalityPictureClock".equals(styleName))) {
            return;
        }
        if (checkScreenState) {
            enableImageTouch();
        } else {
            disableImageTouch();
        }
    }

    @Override
    protected void onContentViewFadingAnimationStart(boolean checkScreenState) {
        final String styleName = mPreviewHolder.getHnThemeInfo().getStyleName();
        if (!("personalityPictureClock".equals(styleName))) {
            return;
        }
        if (checkScreenState) {
            showDashBoarder();
        } else {
            disableImageTouch();
            hideDashBoarder();
        }
    }

    /**
     * Touch stays off while the parse-progress icon is shown; setParseProgressIconGone turns it
     * back on when parsing ends.
     */
    private void enableImageTouch() {
        View zoomImage = findViewById(R.id.background_zoom_image);
        if (zoomImage instanceof ZoomImageView) {
            if (!mIsShowProgress) {
                ((ZoomImageView) zoomImage).setTouchEnable(true);
            }
        }
    }

    private void disableImageTouch() {
        View zoomImage = findViewById(R.id.background_zoom_image);
        if (zoomImage instanceof ZoomImageView) {
            ((ZoomImageView) zoomImage).setTouchEnable(false);
        }
    }

    /**
     * Adds the dashed foreground and shows the default background only when no user picture
     * exists, then shows the gesture note. hideDashBoarder undoes each step and force-hides the
     * note.
     */
    private void showDashBoarder() {
        View dashContainer = mPreviewHolder.getView().findViewById(R.id.background_container);
        if (dashContainer != null) {
            Drawable dashBoarder = ShapeUtils.getDashBoarder(this);
            dashContainer.setForeground(dashBoarder);
        }
        View staticBgImage = mPreviewHolder.getView().findViewById(R.id.background_theme_image);
        if (staticBgImage != null) {
            if (!UiUtils.isUserSetPicture(mPreviewHolder.getHnThemeInfo())) {
                staticBgImage.setVisibility(View.VISIBLE);
            }
        }
        updateGestureNote(mPreviewHolder.getHnThemeInfo(), false);
    }

    private void hideDashBoarder() {
        View dashContainer = mPreviewHolder.getView().findViewById(R.id.background_container);
        if (dashContainer != null) {
            dashContainer.setForeground(null);
        }
        View staticBgImage = mPreviewHolder.getView().findViewById(R.id.background_theme_image);
        if (staticBgImage != null) {
            if (!UiUtils.isUserSetPicture(mPreviewHolder.getHnThemeInfo())) {
                staticBgImage.setVisibility(View.GONE);
            }
        }
        updateGestureNote(mPreviewHolder.getHnThemeInfo(), true);
    }

    /**
     * Only guards the album launch against a missing application context.
     */
    private void handlePicNewImg() {
        Context context = getApplicationContext();
        if (context == null) {
            HnLog.i(TAG, "add context == null");
            return;
        }
        HnLog.i(TAG, "openAlbum()");
        openAlbum();
    }

    /**
     * Runs the apply sequence synchronously and finishes the activity. It stores view positions,
     * hands the cropped frames to the frame caches before savePicIfNeed reads them, serializes the
     * extra info, and then persists the chosen style under the theme lock. A screen state of 1 or
     * an unsteady base layout returns before any flag is set, so a later tap can retry.
     */
    private void handleApplyTheme() {
        if (ScreenUtil.getScreenState() == 1) {
            HnLog.w(TAG, "handleApplyTheme not effect as screen is off");
            return;
        }

        if (!mIsBaseViewSteady) {
            HnLog.w(TAG, "handleApplyTheme not effect as base view layout not ready");
            return;
        }

        mIsApplying = true;
        mIsDisableAllClick = true;
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        String styleName = hnThemeInfo.getStyleName();
        HnLog.i(TAG, "handleApplyTheme getStyleName:" + styleName + ", isShowDate:" + hnThemeInfo.isShowDate() + "isShowBattery:" + hnThemeInfo.isShowBattery());

        // mIsBaseViewSteady was checked above, so the positions are computed at once rather than
        // deferred.
        calclateBaseViewPosition(hnThemeInfo);
        ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
        String gifPath = infoExtra.getGifPath();
        String livePhotoPath = infoExtra.getLivePhotoPath();

        // Must come before savePicIfNeed. It replaces the GIF or live photo frame cache with the
        // zoom view's cropped frames, which saveGif and saveLivePhoto then read.
        saveCurrentDynamicPic(hnThemeInfo);

        savePicIfNeed(hnThemeInfo, gifPath, livePhotoPath);

        serializeExtraInfo(hnThemeInfo, true);

        // shape_ota_state moves from 0 to 1 on the first apply and is left alone afterwards.
        int shapeOtaState = OsUtils.getSecurityInt(this, "shape_ota_state", 0);
        if (shapeOtaState == 0) {
            OsUtils.putSecurityInt(this, "shape_ota_state", 1);
        }

        if (AodLayerConst.IS_SUPPORT_FULL_SCREEN_AOD) {
            if (mAODPreferenceManager == null) {
                mAODPreferenceManager = AODPreferenceManager.getsInstance(getApplicationContext());
            }
            // apply personal picture during full screen mode
            HnLog.i(TAG, "handleApplyTheme should set full screen to local");
            // Full-screen mode is switched to 0 on every apply on supporting devices. The "click"
            // reason is passed only when the secure setting read 1, so a missing value (-1) or 0
            // gives an empty reason.
            int fullScreen = OsUtils.getSecurityInt(getApplicationContext(), ENABLE_FULL_SCREEN_AOD, -1);
            if (fullScreen == 1) {
                mAODPreferenceManager.setFullScreenAODState(0, "click");
            } else {
                mAODPreferenceManager.setFullScreenAODState(0, "");
            }
        }

        AodThemeManager themeManager = AodThemeManager.getInstance(this);
        HnLog.e(TAG, "handleApplyTheme try to get theme lock...");
        // The body below runs whether or not the lock was granted; the finally block releases it
        // only when it was actually taken.
        boolean hasThemeLock = themeManager.lockRes();
        HnLog.w(TAG, "handleApplyTheme get theme lock:\t" + hasThemeLock);
        try {
            setMainChosenThemeInfo(styleName);
            DataManager.getInstance(this).updatePictureWhenHandleApply(false);
            mRecycleViewAdpter.notifyDataSetChanged();
            finish();
        } finally {
            if (hasThemeLock) {
                HnLog.e(TAG, "handleApplyTheme theme lock released");
                themeManager.releaseRes();
            }
        }
    }

    /**
     * Walks every adapter item. Items whose style name matches are confirmed, persisted to shared
     * preferences and the database, reported as event 210 and passed to setChosenThemeInfo. All
     * others are unconfirmed.
     */
    private void setMainChosenThemeInfo(String styleName) {
        List<AdapterItemInfo> list = mRecycleViewAdpter.getItemInfoList();
        for (AdapterItemInfo itemInfo : list) {
            if (itemInfo.getHnThemeInfo().getStyleName().equals(styleName)) {
                itemInfo.setIsConfirmed(true);
                if (itemInfo.getHnThemeInfo() != null) {
                    String itemStyleName = itemInfo.getHnThemeInfo().getStyleName();
                    AodPreferenceManager.setAodNameToSharedAndDB(getContentResolver(),
                            getApplicationContext(), itemStyleName);
                    boolean isShowDate = itemInfo.getHnThemeInfo().isShowDate();
                    boolean isShowBattery = itemInfo.getHnThemeInfo().isShowBattery();
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    putArrayMap(isShowDate, isShowBattery, itemStyleName, arrayMap);
                    BigDataReporter.report(getApplicationContext(), 210, arrayMap);
                    setChosenThemeInfo(itemStyleName, itemInfo);
                }
            } else {
                itemInfo.setIsConfirmed(false);
            }
        }
    }

    /**
     * Acts only for the picture style with extra info. GIF and live photo types get the cropped
     * frames; other types leave the caches untouched. Event 217 then records the image type and
     * whether scaling was used.
     */
    private void saveCurrentDynamicPic(HnThemeInfo hnThemeInfo) {
        final String styleName = hnThemeInfo.getStyleName();
        if (!("personalityPictureClock".equals(styleName))) {
            return;
        }
        ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
        if (infoExtra == null) {
            return;
        }
        if (infoExtra.getImageType() == BitmapUtils.IMAGE_TYPE_GIF) {
            GifUtils.setGifFrames(mZoomImageView.getCropBitmaps());
        } else if (infoExtra.getImageType() == BitmapUtils.IMAGE_TYPE_LIVE_PHOTO) {
            LivePhotoUtils.setLivePhotoFrames(mZoomImageView.getCropBitmaps());
        } else {
            HnLog.d(TAG, "no thing");
        }
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("ImageType", String.valueOf(hnThemeInfo.getInfoExtra().getImageType()));
        arrayMap.put("IsScale", String.valueOf(mZoomImageView.getIsUseScale()));
        BigDataReporter.report(getApplicationContext(), 217, arrayMap);
    }


    /**
     * The picture style is always persisted, even when it is already current. Any other style is
     * persisted only when it differs from a non-null sItemStyleName, so when sItemStyleName is
     * null only the picture style is written. Persisting covers the chosen theme info, theme
     * preferences and the settings entry image.
     */
    private void setChosenThemeInfo(String styleName, AdapterItemInfo adapterItemInfo) {
        if (adapterItemInfo == null) {
            return;
        }
        if ((sItemStyleName != null && !sItemStyleName.equals(styleName))
                || "personalityPictureClock".equals(styleName)) {
            ThemeParserUtils.setChosenThemeInfo(adapterItemInfo.getHnThemeInfo());
            AodPreferenceManager.getInstance(this)
                    .setSharePreferences(adapterItemInfo.getHnThemeInfo(), this, false);
            BitmapUtils.setSettingsEntryImage(this, adapterItemInfo.getHnThemeInfo());
        }
    }

    /**
     * Fills the event 210 report: the old style from sItemStyleName, the new style, and both
     * display flags as "1" or "0". A null map is ignored.
     */
    private void putArrayMap(boolean isShowDate, boolean isShowBattery, String styleName, ArrayMap<String, String> arrayMap) {
        if (arrayMap == null) {
            return;
        }
        arrayMap.put("OldStyleType", sItemStyleName);
        arrayMap.put("NewStyleType", styleName);
        if (isShowDate) {
            arrayMap.put("ShowDate", "1");
        } else {
            arrayMap.put("ShowDate", "0");
        }
        if (isShowBattery) {
            arrayMap.put("ShowBattery", "1");
        } else {
            arrayMap.put("ShowBattery", "0");
        }
    }

    @Override
    protected void serializeMatrixInfo(ThemeInfoExtra info) {
        if (mZoomImageView == null || info == null) {
            return;
        }
        Matrix matrix = mZoomImageView.getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        info.setMatrixArray(values);
        HnLog.i(TAG, "serializeMatrixInfo matrix = " + matrix);
    }

    /**
     * Records the screen rectangles of the base view area and the background image, converted by
     * fitScreen, into the style's extra info. The extra info is created when absent.
     */
    private void calclateBaseViewPosition(final HnThemeInfo hnThemeInfo) {
        Runnable runnable = () -> {
            ViewGroup view = mPreviewHolder.getView();
            View baseView = view.findViewById(R.id.base_view_area);
            View bgView = view.findViewById(R.id.background_theme_image);

            String styleName = hnThemeInfo.getStyleName();
            int[] viewPositions = new int[2];
            int[] bgViewPositions = new int[2];

            baseView.getLocationOnScreen(viewPositions);
            bgView.getLocationOnScreen(bgViewPositions);

            Rect baseRect = new Rect(viewPositions[0], viewPositions[1], viewPositions[0]
                    + baseView.getWidth(), viewPositions[1] + baseView.getHeight());

            Rect bgRect = new Rect(bgViewPositions[0], bgViewPositions[1],
                    bgViewPositions[0] + bgView.getWidth(), bgViewPositions[1] + bgView.getHeight());

            // For a non-animated picture style the background rect is rebuilt: its top moves up by
            // background_container_margin_top and its bottom is the view top plus the config
            // height. For example, top 400, margin 24 and height 1200 give 376 to 1600.
            if ("personalityPictureClock".equals(styleName) && !hnThemeInfo.getAnimationable()) {
                int height = (int) getResources()
                        .getDimension(R.dimen.setting_style_personality_bg_height_for_config);
                int margin = (int) getResources()
                        .getDimension(R.dimen.background_container_margin_top);
                bgRect = new Rect(bgViewPositions[0], bgViewPositions[1] - margin,
                        bgViewPositions[0] + bgView.getWidth(), bgViewPositions[1] + height);
            }
            Rect newBaseRect = fitScreen(this, baseRect);
            Rect newbgRect = fitScreen(this, bgRect);

            HnLog.i(TAG, "calcBaseViewPosition base " + newBaseRect + ", bg " + newbgRect);
            ThemeInfoExtra info = hnThemeInfo.getInfoExtra();
            if (info == null) {
                info = new ThemeInfoExtra(hnThemeInfo);
                info.setStyleName(styleName);
                hnThemeInfo.setInfoExtra(info);
            }
            info.setBaseViewLocation(
                    new int[]{newBaseRect.left, newBaseRect.top, newBaseRect.right,
                            newBaseRect.bottom});
            info.setBgViewLocation(new int[]{newbgRect.left, newbgRect.top, newbgRect.right, newbgRect.bottom});
        };

        // When layout is not steady, the work is posted once with a 100 ms delay and then runs
        // without rechecking.
        if (mIsBaseViewSteady) {
            runnable.run();
        } else {
            HnLog.i(TAG, "calclateBaseViewPosition delayed");
            GlobalContext.getUIHandler().postDelayed(runnable, DELAY_TIME_100MS);
        }
    }

    /**
     * Converts screen pixels to dp with the current density, then to pixels at
     * MultiDpiUtil.NEW_DENSITY, truncating each edge. For example, left 300 at density 3.0 is 100
     * dp, stored as 100 × NEW_DENSITY. An empty rect is returned as the same object.
     */
    private Rect fitScreen(Context context, Rect origin) {
        if (origin.isEmpty()) {
            return origin;
        }
        Rect target = new Rect();
        float density = context.getResources().getDisplayMetrics().density;
        HnLog.i(TAG, "fitScreen density " + density);
        target.left = (int) ((origin.left * 1.0f / density) * MultiDpiUtil.NEW_DENSITY);
        target.top = (int) ((origin.top * 1.0f / density) * MultiDpiUtil.NEW_DENSITY);
        target.right = (int) ((origin.right * 1.0f / density) * MultiDpiUtil.NEW_DENSITY);
        target.bottom = (int) ((origin.bottom * 1.0f / density) * MultiDpiUtil.NEW_DENSITY);
        return target;
    }

    /**
     * Only category 5 with type 15 saves a picture; any other style clears the live photo cache
     * and saves nothing. GIF and live photo saves also store the clip selection position; every
     * other image type takes the static route.
     */
    private void savePicIfNeed(final HnThemeInfo hnThemeInfo, final String gifPath,
            final String livePhotoPath) {
        int style = hnThemeInfo.getType();
        int category = hnThemeInfo.getCategory();
        if (!((category == 5) && (style == 15))) {
            LivePhotoUtils.clearCache();
            return;
        }
        ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
        if (infoExtra == null) {
            return;
        }
        int imageType = infoExtra.getImageType();
        HnLog.i(TAG, "savePicIfNeed imageType " + imageType + ", gifPath=" + gifPath);
        if (imageType == BitmapUtils.IMAGE_TYPE_GIF) {
            saveGif(gifPath);
            ClipSelectContainer.saveApplyPosition(this);
        } else if (imageType == BitmapUtils.IMAGE_TYPE_LIVE_PHOTO) {
            saveLivePhoto(livePhotoPath);
            ClipSelectContainer.saveApplyPosition(this);
        } else {
            saveNormalPic(hnThemeInfo);
        }
    }

    private void saveNormalPic(HnThemeInfo hnThemeInfo) {
        // Previously saved live photo frames are removed before the static picture is stored.
        BitmapUtils.clearDir(SerializeUtil.getLivePhotoFramesSaveDir(this));
        // The cropped bitmap is published to DataManager at once, while both file writes run on an
        // AsyncTask.
        Bitmap bitmap = getViewCachedBitmap((ZoomImageView) findViewById(R.id.background_zoom_image));
        DataManager dataManager = DataManager.getInstance(this);
        dataManager.setUserSetBitmap(bitmap);
        final HnThemeInfo info = hnThemeInfo;
        AsyncTask<Bitmap, Void, Void> asyncTask = new AsyncTask<Bitmap, Void, Void>() {
            @Override
            protected Void doInBackground(Bitmap... bitmaps) {
                // save scaled display bitmap
                Bitmap scaledBitmap = BitmapUtils.getFitScreenDensityBitmap(bitmaps[0]);
                BitmapUtils.saveUserCustomBg(scaledBitmap, GlobalContext.getContext());
                // save original static bitmap
                Bitmap originBitmap = dataManager.getOriginStaticBitmap();
                BitmapUtils.saveOriginBitmap(GlobalContext.getContext(), originBitmap);
                // The original is released from DataManager only after it has been written.
                DataManager.getInstance(GlobalContext.getContext()).setOriginStaticBitmap(null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after both writes and refreshes the preview without
                // animation.
                updateWithoutAnim(info);
            }
        };
        asyncTask.execute(bitmap);
    }

    /**
     * Does nothing unless parsed frames exist. A background-handler task writes the first frame as
     * the display picture when there is one, then the original motion photo and its frames.
     */
    private void saveLivePhoto(final String livePhotoPath) {
        Bitmap[] bitmaps = LivePhotoUtils.getLivePhotoFrames();
        boolean isFramesReady = (bitmaps != null && bitmaps.length != 0);
        HnLog.i(TAG, "savePicIfNeed isFramesReady " + isFramesReady);
        if (!isFramesReady) {
            return;
        }
        GlobalContext.getBackgroundHandler().post(() -> {
            // save scaled display bitmap
            Bitmap scaledBitmap = LivePhotoUtils.getFirstFrame();
            if (scaledBitmap != null) {
                BitmapUtils.saveUserCustomBg(scaledBitmap, GlobalContext.getContext());
            }
            // save original motion photo and its frames
            BitmapUtils.saveOriginLivePhoto(GlobalContext.getContext(), livePhotoPath);
            BitmapUtils.saveOriginLiveFrames(GlobalContext.getContext());
        });
    }

    /**
     * Stops on a null or empty path, and again on an empty frame cache, after the live frame
     * directory has already been cleared. The first frame becomes the user bitmap at once; the two
     * file writes happen on the background handler.
     */
    private void saveGif(final String gifPath) {
        if (gifPath == null || gifPath.isEmpty()) {
            HnLog.i(TAG, "saveGif imagePath is null");
            return;
        }
        // clear liveFrames cache
        BitmapUtils.clearDir(SerializeUtil.getLivePhotoFramesSaveDir(this));
        Bitmap[] bitmaps = GifUtils.getGifFrames();
        if (bitmaps == null || bitmaps.length <= 0) {
            return;
        }
        // display bg is first frame of gif
        final Bitmap bitmap = bitmaps[0];
        DataManager.getInstance(this).setUserSetBitmap(bitmap);
        GlobalContext.getBackgroundHandler().post(() -> {
            BitmapUtils.saveUserCustomBg(bitmap, GlobalContext.getContext());
            BitmapUtils
                    .saveOriginGif(GlobalContext.getContext(), gifPath);
        });
    }

    /**
     * Creates the progress dialog on first use and reuses it afterwards. The 0.6 dim amount is set
     * on its window after the first show.
     */
    private void buildApplyDialog() {
        if (mProgressDialog == null) {
            ContextThemeWrapper context = new ContextThemeWrapper(this,
                    R.style.progress_dialog_style);
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(getResources().getString(R.string.applying));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
            Window window = mProgressDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
        } else {
            mProgressDialog.show();
        }
    }

    private void dismissApplyDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns the zoom view's cropped bitmap, which saveNormalPic stores as the user picture.
     */
    private Bitmap getViewCachedBitmap(ZoomImageView zoomView) {
        return zoomView.getCropBitmap();
    }

    @Override
    public void update(AdapterItemInfo info) {
        // Null items are logged and ignored instead of reaching the base update.
        if (info == null) {
            HnLog.w(TAG, "update info == null");
            return;
        }
        super.update(info);
    }

    /**
     * Syncs the buttons and image views with the current style. For type 15, the change container
     * shows unless launched by a third party, and the clip button shows for animated pictures.
     * Apply and clip follow the picture and parse state, and the picture or placeholder is loaded.
     * Any other type hides the picture controls and enables apply.
     */
    private void updateWidgitState(HnThemeInfo hnThemeInfo) {
        if (hnThemeInfo == null) {
            return;
        }
        int style = hnThemeInfo.getType();
        if (style == 15) {
            if (mFromThird) {
                mChangeImg.setVisibility(View.GONE);
            } else {
                mChangeImgContainer.setVisibility(View.VISIBLE);
            }
            ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
            // Missing extra info counts as a normal picture, which hides the clip button.
            int imageType = infoExtra != null ? infoExtra.getImageType() : BitmapUtils.IMAGE_TYPE_NORMAL;

            if (imageType == BitmapUtils.IMAGE_TYPE_NORMAL) {
                setClipBtnState(mClipImg.isEnabled(), View.GONE);
            } else {
                setClipBtnState(mClipImg.isEnabled(), View.VISIBLE);
            }
            boolean userSetPicture = UiUtils.isUserSetPicture(hnThemeInfo);
            boolean isParsing = LivePhotoUtils.isParsing();
            HnLog.i(TAG, "updateWidgitState isParsing " + isParsing + ", userSetPicture "
                    + userSetPicture);
            // Apply and clip are enabled only when a picture is set and no live photo is being
            // parsed.
            mApplyButton.setEnabled(userSetPicture && !isParsing);
            mClipImg.setEnabled(userSetPicture && !isParsing);
            if (userSetPicture) {
                setUserPicture(hnThemeInfo, imageType);
            } else {
                setDefaultIcon();
            }
            // Without a picture, tapping the dashed area opens the album; once a picture is set,
            // that listener is removed.
            View dashContainer = mPreviewHolder.getView().findViewById(R.id.background_container);
            if (dashContainer != null) {
                if (userSetPicture) {
                    dashContainer.setOnClickListener(null);
                } else {
                    dashContainer.setOnClickListener(this);
                }
            }
        } else {
            mChangeImgContainer.setVisibility(View.GONE);
            mApplyButton.setEnabled(true);
            if (mZoomImageView != null) {
                mZoomImageView.setVisibility(View.GONE);
            }
            setClipBtnState(mClipImg.isEnabled(), View.GONE);
        }
    }

    /**
     * Loads the picture only while the zoom view has no drawable, so an image already on screen is
     * never replaced. The saved matrix is restored and then dropped again for every type other
     * than 2.
     */
    private void setUserPicture(HnThemeInfo hnThemeInfo, int imageType) {
        if (mZoomImageView.getDrawable() == null) {
            ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
            // img
            setPicture(infoExtra);
            // matrix
            recoveryMatrix(infoExtra);
            if (imageType != 2) {
                DataManager.getInstance(this).setMatrix(null);
            }
        }
    }

    /**
     * Shows the photo placeholder centred at its own size.
     */
    private void setDefaultIcon() {
        mDefaultImageView.setScaleType(ImageView.ScaleType.CENTER);
        mDefaultImageView.setImageDrawable(getDrawable(R.drawable.ic_photo));
    }

    @Override
    public void onScale() {
        // Each scale gesture on the zoom view refreshes the list item that shows the user
        // background.
        notifyListItemRefresh("notify_user_custom_bg");
    }

    @Override
    public void notifyTransAnimRunning(boolean isRunning) {
        mIsTransAnimRunning = isRunning;
    }

    /**
     * Opens the gallery app named by CommonUtils to pick an image. A missing gallery makes the
     * startActivityForResult override rethrow ActivityNotFoundException, which is caught here and
     * shown as a toast. A launch skipped by the mClickable gate does nothing.
     */
    private void openAlbum() {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setPackage(CommonUtils.getGalleryPackageName(this));
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_SYSTEM_PIC);
        } catch (ActivityNotFoundException e) {
            HnLog.e(TAG, "No Activity found to handle ACTION_PICK intent");
            toastImageNotAvailableText(R.string.aod_toast_start_gallery_fail);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Only REQUEST_SYSTEM_PIC is handled: a grant retries the album launch, and a denial or
        // empty result shows a toast.
        switch (requestCode) {
            case REQUEST_SYSTEM_PIC:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HnLog.i(TAG, "onActivityResult requestCode " + requestCode + ", resultCode " + resultCode);
        // Cancelled results of either request are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SYSTEM_PIC && data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                HnLog.w(TAG, "add image invalid uri");
                toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
            } else {
                // A new gallery pick drops the previous matrix before the image is loaded.
                DataManager.getInstance(this).setMatrix(null);
                handleImageOnKitkat(uri);
            }
        } else if (requestCode == REQUEST_CLIP_IMG && data != null) {
            HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
            ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
            // The clip screen returns the chosen start index, 0 when the extra is missing.
            int startIndex = data.getIntExtra("clip_start_index", 0);
            hnThemeInfo.setClipStartIndex(startIndex);
            int imageType = infoExtra.getImageType();
            if (imageType == BitmapUtils.IMAGE_TYPE_GIF) {

                // GIF frames are re-trimmed with getAnimationFrames; for example, 100 ms frames
                // with 40 cached frames give 30. The live photo branch below uses the whole cached
                // count instead.
                int framesNum1 = getAnimationFrames(infoExtra.getOneFrameDuration(),
                        GifUtils.getGifFrames().length);

                hnThemeInfo.setAnimationNum("" + framesNum1);
                infoExtra.setAnimationNum(framesNum1);
                Bitmap fistFrameOfGif = GifUtils.getFirstFrame();
                DataManager.getInstance(this).setUserSetBitmap(fistFrameOfGif);
                presetFirstFrameToView(fistFrameOfGif);
                notifyListItemRefresh("notify_user_custom_bg");
                runGifAnimation(infoExtra, startIndex);
                mIsNewFile = true;
            } else if (imageType == BitmapUtils.IMAGE_TYPE_LIVE_PHOTO) {
                int framesNum = LivePhotoUtils.getLivePhotoFrames().length;
                hnThemeInfo.setAnimationNum("" + framesNum);
                infoExtra.setAnimationNum(framesNum);
                Bitmap fistFrameOfGif = LivePhotoUtils.getFirstFrame();
                DataManager.getInstance(this).setUserSetBitmap(fistFrameOfGif);
                presetFirstFrameToView(fistFrameOfGif);
                notifyListItemRefresh("notify_user_custom_bg");
                runLivePhotoAnimation(infoExtra, startIndex);
                mIsNewFile = true;
            } else {
                HnLog.w(TAG, "unknow type:" + imageType);
            }
        } else {
            HnLog.i(TAG, "requestCode:" + requestCode);
        }
    }

    /**
     * Resolves a picked or shared URI to a file path and hands it to displaySeletedImage. Document
     * URIs are looked up by ID in the media or downloads provider. Plain content URIs are checked
     * for cloud images and may be decoded directly. File URIs use their path as is.
     */
    private void handleImageOnKitkat(Uri uri) {
        String imagePath = null;
        if (isDocumentUri(uri)) {
            // If it is a document type of URI, process it through the document ID
            // handle document type uri
            String docId = DocumentsContract.getDocumentId(uri);
            // A media document ID has the form type:number; the number is matched against the
            // images table's _ID.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // If it is media document, get real path by document id and query the media
                // database
                HnLog.w(TAG, "handleImageOnKitkat()-->1");
                String id = docId.split(":")[1]; // Decode digital format tag number
                String selection = MediaStore.Images.Media._ID + "=?";
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection,
                        new String[] { id });
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // If it is in downloads, get real path by document id and query
                    // the downloads database
                    HnLog.w(TAG, "handleImageOnKitkat()-->2");
                    // Download document IDs must be numeric; a non-number leaves the path null,
                    // which ends in the not-available toast.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    HnLog.w(TAG, "docId is not number");
                }
            } else {
                HnLog.i(TAG, "nothing fit");
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isCloudImage(uri)) {
                toastImageNotAvailableText(R.string.aod_toast_cloud_picture_not_available);
                return;
            }
            // If it is not document type of URI, then process it in the normal way
            // handle normal uri
            HnLog.w(TAG, "handleImageOnKitkat()-->3");
            // Any content URI whose string has a dot after its first character is decoded straight
            // from a file descriptor, skipping the path lookup and displaySeletedImage.
            if (isPictureUri(uri)) {
                dealWithBitmap(uri);
                return;
            }
            imagePath = getImagePath(uri, null);

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            HnLog.i(TAG, " add handleImageOnKitkat 3");
            imagePath = uri.getPath();
        } else {
            HnLog.i(TAG, "handleImageOnKitkat nothing found");
        }
        // imagePath stays null only when no branch resolved it: an unmatched document authority, a
        // non-numeric download ID, or another scheme. getImagePath itself never returns null.
        displaySeletedImage(imagePath, uri);
    }

    private boolean isPictureUri(Uri uri) {
        int index = uri.toString().lastIndexOf(".");
        return index > 0;
    }

    /**
     * Decodes the picked image from a read-only descriptor in two passes: bounds first, to pick a
     * sample size against the screen size, then pixels. The result goes straight to
     * DecodeBitmapTask.onPostExecute on the current thread, so no EXIF rotation or upscaling is
     * applied. Any exception becomes the not-available toast, and the descriptor is closed on
     * every path.
     */
    private void dealWithBitmap(Uri uri) {
        ParcelFileDescriptor fd = null;
        try {
            HnLog.i(TAG, "special uri, deal with bitmap");
            ContentResolver resolver = this.getContentResolver();
            fd = resolver.openFileDescriptor(uri, "r");
            if (fd == null) {
                HnLog.e(TAG, "dealWithBitmap fd == null！");
                return;
            }
            FileDescriptor fileDescriptor = fd.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            options.inSampleSize = (int) BitmapUtils.calculateSampleSize(options,
                    UiUtils.getScreenSize(this));
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            new DecodeBitmapTask().onPostExecute(bm);
        } catch (Exception e) {
            HnLog.e(TAG, "deal with bitmap error: " + e);
            toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    HnLog.e(TAG, "deal with bitmap error，fd close failed!: " + e.getMessage());
                }
            }
        }
    }

    private boolean isCloudImage(Uri uri) {
        String string = uri.toString();
        // Plain substring match on the whole URI string.
        if (string.contains(CLOUD_IMAGE_PATH)) {
            return true;
        }
        return false;
    }

    private void toastImageNotAvailableText(int textSource) {
        Toast.makeText(this, getResources().getText(textSource), Toast.LENGTH_LONG)
                .show();
    }

    /** Whether the uri is a document uri */
    private boolean isDocumentUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // URIs without an authority are rejected before DocumentsContract is asked.
        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            return false;
        }
        return DocumentsContract.isDocumentUri(this, uri);
    }

    // get the image path in the normal way
    private String getImagePath(Uri uri, String selection) {
        return getImagePath(uri, selection, null);
    }

    /**
     * Reads the _data column of the first result row; every query failure is logged and swallowed.
     * An empty result falls back to checkPathAgain, so the method returns either a path or an
     * empty string.
     */
    private String getImagePath(Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        // Query the URI and the selection used is normal
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (SQLiteException e) {
            HnLog.w(TAG, "getImagePath get SQLiteException");
        } catch (OperationCanceledException e) {
            HnLog.w(TAG, "getImagePath get OperationCanceledException");
        } catch (IllegalStateException e) {
            HnLog.w(TAG, "getImagePath get IllegalStateException");
        } catch (Exception e) {
            HnLog.w(TAG, "getImagePath get Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (TextUtils.isEmpty(path)) {
            path = checkPathAgain(uri);
        }
        return path;
    }

    /**
     * Takes the encoded path from its last "storage" onward. For example,
     * /root/storage/emulated/0/a.jpg gives storage/emulated/0/a.jpg, without the leading slash.
     * Otherwise it returns an empty string.
     */
    private String checkPathAgain(Uri uri) {
        if (uri == null) {
            return "";
        }
        String encodedPath = uri.getEncodedPath();
        if (TextUtils.isEmpty(encodedPath)) {
            return "";
        }
        int index = encodedPath.lastIndexOf("storage");
        if (index >= 0 && index < encodedPath.length()) {
            return encodedPath.substring(index);
        }
        return "";
    }

    /**
     * Rejects a null path and .tiff files, then live photos that LivePhotoUtils.isMtkHdLivePhoto
     * flags. Otherwise it clears the old live photo cache and routes to the GIF, live photo or
     * static display.
     */
    private void displaySeletedImage(String imagePath, Uri uri) {
        if (imagePath == null) {
            HnLog.w(TAG, "displaySeletedImage invalid path");
            toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
            return;
        } else if (isNotAvailableFormat(imagePath)) {
            toastImageNotAvailableText(R.string.aod_toast_picture_not_available_with_picture_format);
            return;
        }
        boolean isLivePhoto = LivePhotoUtils.isLivePhoto(imagePath);
        if (isLivePhoto && LivePhotoUtils.isMtkHdLivePhoto(imagePath)) {
            toastImageNotAvailableText(R.string.aod_toast_picture_larger);
            return;
        }
        LivePhotoUtils.clearCache();
        // Without user background animation support, GIFs and live photos are shown as static
        // pictures. Animated picks reset the temporary clip position and mark the file as new.
        if (CommonUtils.isSupportUserBgAnim()) {
            if (isGif(imagePath)) {
                mIsNewFile = true;
                ClipSelectContainer.setTempPositionToDefault(this);
                displayGif(imagePath);
            } else if (isLivePhoto) {
                mIsNewFile = true;
                ClipSelectContainer.setTempPositionToDefault(this);
                displayLivePhoto(imagePath, uri);
            } else {
                displayNormalPic(imagePath);
            }
        } else {
            displayNormalPic(imagePath);
        }
    }

    /**
     * True only for an existing file whose canonical path ends in .gif and whose average frame
     * time is at most 1500; slower GIFs are shown as static pictures. IOException, including a
     * failed GIF decode, gives false.
     */
    private boolean isGif(String imagePath) {
        File file = new File(imagePath);
        if (!file.exists()) {
            return false;
        }
        try {
            boolean isGif = file.getCanonicalPath().toLowerCase(Locale.ENGLISH)
                    .endsWith(".gif");
            if (isGif) {
                pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(
                        imagePath);
                int originalFrames = (int) gifDrawable.getNumberOfFrames();
                int gifDuration = gifDrawable.getDuration();
                gifDrawable.recycle();
                // gifs with long frame durations are treated as static pictures
                if (originalFrames > 0) {
                    // For example, 4000 over 2 frames is 2000 per frame, above 1500, so the result
                    // is false. A zero frame count skips this check and keeps the extension
                    // result.
                    int oneFrameDuration = gifDuration / originalFrames;
                    HnLog.i(TAG, "isGif oneFrameDuration=" + oneFrameDuration + ", orignalFrames="
                            + originalFrames);
                    return (oneFrameDuration <= 1500);
                }
            }
            return isGif;
        } catch (IOException e) {
            HnLog.w(TAG, "isGif IOException");
        }
        return false;
    }

    /**
     * Only the .tiff extension is rejected, compared case-insensitively; a missing file or an
     * IOException gives false.
     */
    private boolean isNotAvailableFormat(String imagePath) {
        File file = new File(imagePath);
        if (!file.exists()) {
            return false;
        }
        try {
            return file.getCanonicalPath().toLowerCase(Locale.ENGLISH)
                    .endsWith(".tiff");
        } catch (IOException e) {
            HnLog.w(TAG, "isNotAvailableFormat IOException");
        }
        return false;
    }

    /**
     * Decodes a file path off the main thread, sized to the screen and rotated by EXIF.
     * onPostExecute then installs the result as the static picture.
     */
    class DecodeBitmapTask extends AsyncTask<String, Void, Bitmap> {
        private Context mContext = GlobalContext.getContext();

        @Override
        protected Bitmap doInBackground(String... params) {
            String imagePath = params[0];
            Point screenSize = UiUtils.getScreenSize(mContext);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // calculateSampleSize returns a float. Values of 1 or more become the sample size.
            // Below 1, the int cast gives 0, which BitmapFactory treats as 1, and zoomInBitmap
            // scales the result up afterwards.
            float scale = BitmapUtils.calculateSampleSize(options, screenSize);
            int angle = getRotateAngle(imagePath);
            options.inSampleSize = (int) scale;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (scale < 1) {
                bitmap = zoomInBitmap(bitmap, scale);
            }
            HnLog.i(TAG,
                    "decode result size "
                            + (bitmap == null ? "invalid"
                                    : bitmap.getWidth() + "-" + bitmap.getHeight()));
            // check rotate angle, just rotate once.
            if (bitmap != null && angle != 0) {
                // The rotation is applied once, with filtering, into a new bitmap.
                Matrix matrix = new Matrix();
                matrix.setRotate(angle, bitmap.getWidth(), bitmap.getHeight());
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        }

        /**
         * Draws the bitmap into a new ARGB_8888 bitmap with each side divided by scale; for
         * example, 500×400 at 0.5 becomes 1000×800. Null or empty input is returned unchanged.
         */
        private Bitmap zoomInBitmap(Bitmap origin, float scale) {
            if (origin == null || origin.getWidth() <= 0 || origin.getHeight() <= 0) {
                HnLog.i(TAG, "zoomInBitmap invalid params");
                return origin;
            }
            int width = (int) (1.0f * origin.getWidth() / scale);
            int height = (int) (1.0f * origin.getHeight() / scale);
            Rect srcRect = new Rect(0, 0, origin.getWidth(), origin.getHeight());
            Rect dstRect = new Rect(0, 0, width, height);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(origin, srcRect, dstRect, null);
            return bmp;
        }

        /**
         * Maps EXIF orientations 90, 180 and 270 to degrees. Flips, undefined values and
         * unreadable files give 0.
         */
        private int getRotateAngle(String imagePath) {
            int digree = 0;
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imagePath);
            } catch (IOException e) {
                HnLog.e(TAG, "rotateBitmapForJpg: IOException.");
            }
            if (exif != null) {
                int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        digree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        digree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        digree = 270;
                        break;
                    default:
                        break;
                }
            }
            return digree;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                HnLog.i(TAG, "onPostExecute bitmap invalid");
                toastImageNotAvailableText(R.string.aod_toast_picture_not_available);
                return;
            }
            setParseProgressIconGone();
            mApplyButton.setEnabled(true);
            mZoomImageView.setVisibility(View.VISIBLE);
            mZoomImageView.setImageBitmap(bitmap);
            mZoomImageView.setImageType(2);
            View view = mPreviewHolder.getView().findViewById(R.id.background_theme_image);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
            // The image is already on screen when this style check fails; only the theme info
            // update is skipped.
            if (!("personalityPictureClock".equals(hnThemeInfo.getStyleName()))) {
                HnLog.w(TAG, "onPostExecute style not match " + hnThemeInfo.getStyleName());
                return;
            }
            hnThemeInfo.setAnimationable(false);

            ThemeInfoExtra info = hnThemeInfo.getInfoExtra();
            if (info == null) {
                info = new ThemeInfoExtra(hnThemeInfo);
            }
            info.setStyleName("personalityPictureClock");
            info.setUserSetPicture(true);
            info.setImageType(2);
            hnThemeInfo.setInfoExtra(info);
            updateWithoutAnim(hnThemeInfo);
            // The zoom view's scaled bitmap becomes the preview bitmap, while the full decode is
            // kept as the original that saveNormalPic and setPicture read.
            Bitmap userSetBitmap = mZoomImageView.getScaledBitmap(bitmap);
            DataManager.getInstance(mContext).setUserSetBitmap(userSetBitmap);
            DataManager.getInstance(mContext).setOriginStaticBitmap(bitmap);
            notifyListItemRefresh("notify_user_custom_bg");
            updateTouchState();
        }
    }

    /**
     * Shows the first frame at once and starts parsing all frames in the background. Apply is
     * disabled and clip is shown disabled until mCallback reports the frames ready. For the
     * picture style, frame timing, video metadata and path are then recorded in the extra info.
     */
    private void displayLivePhoto(String imagePath, Uri uri) {
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        ThemeInfoExtra info = hnThemeInfo.getInfoExtra();
        if (info == null) {
            info = new ThemeInfoExtra(hnThemeInfo);
        }
        // The type is set before the style check, on an info object that is attached only if the
        // check passes.
        info.setImageType(3);
        LivePhotoUtils.prepareParse(imagePath, uri);
        // parse first frame of motion photo
        Bitmap livePhotoFirstFrame = LivePhotoUtils.parseLivePhotoFirstFrame(imagePath);
        DataManager.getInstance(this).setUserSetBitmap(livePhotoFirstFrame);
        presetFirstFrameToView(livePhotoFirstFrame);
        // parse frames of motion photo
        setParseProgressIconShow();
        LivePhotoUtils.parseLivePhotoFrames(imagePath, mCallback);
        mApplyButton.setEnabled(false);
        setClipBtnState(false, View.VISIBLE);
        mZoomImageView.setImageType(3);
        if (!("personalityPictureClock".equals(hnThemeInfo.getStyleName()))) {
            HnLog.w(TAG, "onPostExecute style not match " + hnThemeInfo.getStyleName());
            return;
        }

        hnThemeInfo.setAnimationable(true);

        // The frame count is read right after parsing starts and drives both the frame duration
        // and the trimmed animation count.
        int orignalFrames = LivePhotoUtils.getLivePhotoFramesNum();
        int oneFrameDuration = getLiveOneframeDuration(orignalFrames);
        hnThemeInfo.setOneAnimationDuration(oneFrameDuration);

        int framesNum = getAnimationFrames(oneFrameDuration, orignalFrames);
        hnThemeInfo.setAnimationNum("" + framesNum);

        HnLog.w(TAG, "displayLivePhoto frames =" + framesNum + ",duration=" + oneFrameDuration);

        info.setStyleName("personalityPictureClock");
        info.setUserSetPicture(true);
        info.setLivePhotoPath(LivePhotoUtils.getLivePhotoPath(imagePath));
        info.setVideoLength(LivePhotoUtils.getVideoLength());
        info.setOffset(LivePhotoUtils.getOffset());
        info.setVideoWidth(LivePhotoUtils.getVideoWidth());
        info.setVideoHeight(LivePhotoUtils.getVideoHeight());
        info.setFramesNum(orignalFrames);
        info.setAnimationNum(framesNum);
        info.setOneFrameDuration(oneFrameDuration);
        info.setVideoDuration(LivePhotoUtils.getVideoDuration());

        hnThemeInfo.setInfoExtra(info);
        runUserCustomBgAnimation(mPreviewHolder.getHnThemeInfo(), true);
        updateWithoutAnim(hnThemeInfo);
        notifyListItemRefresh("notify_user_custom_bg");
        updateTouchState();
        if (!mFromThird) {
            mIsOldLivePhoto = false;
        }
    }

    /**
     * Shows a frame stretched across the default image view; a null frame changes nothing.
     */
    private void presetFirstFrameToView(Bitmap bitmap) {
        if (bitmap == null) {
            HnLog.w(TAG, "presetFirstFrameToView bitmap is null");
            return;
        }
        View view = mPreviewHolder.getView().findViewById(R.id.background_theme_image);
        if (view instanceof ImageView) {
            view.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Pairs with setParseProgressIconGone. Both act only when the progress container exists, and
     * both keep mIsShowProgress and zoom touch in step with its visibility.
     */
    private void setParseProgressIconShow() {
        View backgroundContainer = mPreviewHolder.getView()
                .findViewById(R.id.background_progress_container);
        if (backgroundContainer != null) {
            mZoomImageView.setTouchEnable(false);
            backgroundContainer.setVisibility(View.VISIBLE);
            mIsShowProgress = true;
        }
    }

    private void setParseProgressIconGone() {
        View backgroundContainer = mPreviewHolder.getView()
                .findViewById(R.id.background_progress_container);
        if (backgroundContainer != null) {
            mZoomImageView.setTouchEnable(true);
            backgroundContainer.setVisibility(View.GONE);
            mIsShowProgress = false;
        }
    }

    /**
     * Divides the live photo duration by the frame count and keeps the result only when it reaches
     * 50. For example, 3000 over 90 frames is 33, so 50 is used; 3000 over 30 frames keeps 100.
     * Zero frames also give 50.
     */
    private int getLiveOneframeDuration(int orignalFrames) {
        int oneframeDuration = FOREST_ANIMATION_DURATION_50MS;
        if (orignalFrames > 0) {
            int livePhotoDuration = (int) (LivePhotoUtils.getLivePhotoDuration() / orignalFrames);
            HnLog.w(TAG, "displayLivePhoto orignalFrames =" + orignalFrames
                    + ",orignal duration =" + livePhotoDuration);
            if (livePhotoDuration >= FOREST_ANIMATION_DURATION_50MS) {
                oneframeDuration = livePhotoDuration;
            }
        }
        return oneframeDuration;
    }

    /**
     * The clip button is hidden before decoding, since static pictures cannot be clipped here.
     */
    private void displayNormalPic(String imagePath) {
        setClipBtnState(mClipImg.isEnabled(), View.GONE);
        new DecodeBitmapTask().execute(new String[] { imagePath });
    }

    /**
     * Sets up a picked GIF. The zoom view shows type 1, and for the picture style the frame timing
     * is derived and recorded in the extra info. The frames are decoded into the GifUtils cache,
     * and the first frame is stored as the preview bitmap before the animation starts.
     */
    private void displayGif(String imagePath) {
        try {
            mApplyButton.setEnabled(true);
            setParseProgressIconGone();
            mZoomImageView.setVisibility(View.VISIBLE);
            mZoomImageView.setImageType(1);
            HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
            if (!("personalityPictureClock".equals(hnThemeInfo.getStyleName()))) {
                HnLog.w(TAG, "onPostExecute style not match " + hnThemeInfo.getStyleName());
                return;
            }

            hnThemeInfo.setAnimationable(true);

            pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(
                    imagePath);
            int orignalFrames = (int) gifDrawable.getNumberOfFrames();
            int oneFrameDuration = getGifOneframeDuration(orignalFrames, gifDrawable);
            hnThemeInfo.setOneAnimationDuration(oneFrameDuration);

            int framesNum = getAnimationFrames(oneFrameDuration, orignalFrames);
            hnThemeInfo.setAnimationNum("" + framesNum);

            HnLog.w(TAG, "displayGif frames =" + framesNum + ",duration=" + oneFrameDuration);

            ThemeInfoExtra info = hnThemeInfo.getInfoExtra();
            if (info == null) {
                info = new ThemeInfoExtra(hnThemeInfo);
            }
            info.setStyleName("personalityPictureClock");
            info.setUserSetPicture(true);
            info.setImageType(1);
            info.setGifPath(imagePath);
            // The stored frame count is capped at 60, and the video duration is that capped count
            // times the frame duration; for example, 80 frames at 50 give 60 and 3000.
            if (orignalFrames > 60) {
                orignalFrames = 60;
            }
            info.setFramesNum(orignalFrames);
            info.setAnimationNum(framesNum);
            info.setOneFrameDuration(oneFrameDuration);
            info.setVideoDuration(oneFrameDuration * orignalFrames);

            hnThemeInfo.setInfoExtra(info);

            // Decodes the frames at the preview size from start index 0, filling the cache that
            // GifUtils.getFirstFrame and runGifAnimation read.
            GifUtils.gifToBitmaps(info, imagePath,
                    getResources().getDimensionPixelSize(R.dimen.setting_style_personality_bg_width),
                    getResources()
                            .getDimensionPixelSize(R.dimen.setting_style_personality_bg_height),
                    0);

            updateWithoutAnim(hnThemeInfo);
            Bitmap firstFrameOfGifForPreview = mZoomImageView
                    .getFirstFrameOfGif(GifUtils.getFirstFrame());
            DataManager.getInstance(this).setUserSetBitmap(firstFrameOfGifForPreview);

            runUserCustomBgAnimation(mPreviewHolder.getHnThemeInfo(), true);
            notifyListItemRefresh("notify_user_custom_bg");
            updateTouchState();
        } catch (IOException e) {
            HnLog.w(TAG, "displaySelectedImage not gif");
        }
        // Runs on every path, including the early style return and the IOException, so the clip
        // button always ends up visible and enabled.
        setClipBtnState(true, View.VISIBLE);
    }

    /**
     * Average frame time clamped to 50..3000. For example, 2000 over 100 frames is 20, raised to
     * 50; 40000 over 10 frames is 4000, lowered to 3000. Zero frames give 50.
     */
    private int getGifOneframeDuration(int orignalFrames,
            pl.droidsonroids.gif.GifDrawable gifDrawable) {
        int oneframeDuration = FOREST_ANIMATION_DURATION_50MS;
        if (orignalFrames > 0) {
            int duration = (int) gifDrawable.getDuration();
            oneframeDuration = duration / orignalFrames;
            HnLog.w(TAG, "getOneframeDuration orignalFrames =" + orignalFrames
                    + ",orignal duration =" + oneframeDuration);
            if (oneframeDuration < FOREST_ANIMATION_DURATION_50MS) {
                oneframeDuration = FOREST_ANIMATION_DURATION_50MS;
            }
            if (oneframeDuration > MAX_FRAME_TIME) {
                oneframeDuration = MAX_FRAME_TIME;
            }
        }
        return oneframeDuration;
    }

    /**
     * Trims the frame count so one loop lasts under about 3000 and never exceeds 60 or the
     * original count. For example, 100 ms × 40 frames reaches 3000, giving 30; 50 ms × 80 gives
     * 60; 50 ms × 20 stays 20.
     */
    private int getAnimationFrames(int oneframeDuration, int orignalFrames) {
        int framesNum = orignalFrames;
        if (oneframeDuration * orignalFrames >= MAX_FRAME_TIME) {
            framesNum = MAX_FRAME_TIME / oneframeDuration;
        }
        if (framesNum > orignalFrames) {
            framesNum = orignalFrames;
        }
        if (framesNum > 60) {
            framesNum = 60;
        }
        return framesNum;
    }

    /**
     * Each data change re-syncs the controls and the touch state with the current style.
     */
    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        updateWidgitState(mPreviewHolder.getHnThemeInfo());
        updateTouchState();
    }

    private void updateTouchState() {
        // Touch and the dashed border follow whether the base class's content view is visible.
        boolean isContentViewVisibility = mContentView != null && mContentView.getVisibility() == View.VISIBLE;
        updateTouchState(isContentViewVisibility);
    }

    /**
     * Acts only for the picture style: a visible content view shows the border and enables touch,
     * a hidden one reverses both.
     */
    private void updateTouchState(boolean isContentViewVisibility) {
        final String styleName = mPreviewHolder.getHnThemeInfo().getStyleName();
        if (!("personalityPictureClock".equals(styleName))) {
            return;
        }
        if (isContentViewVisibility) {
            showDashBoarder();
            enableImageTouch();
        } else {
            hideDashBoarder();
            disableImageTouch();
        }
    }

    /**
     * Registers this activity for scale events and clicks on the zoom view and the dashed
     * container; called from onResume.
     */
    private void setScaleListener() {
        if (mZoomImageView != null) {
            mZoomImageView.setOnScaleListener(this);
            mZoomImageView.setOnClickListener(this);
        }
        View dashContainer = mPreviewHolder.getView().findViewById(R.id.background_container);
        if (dashContainer != null) {
            dashContainer.setOnClickListener(this);
        }
    }

    @Override
    protected void updateWithoutAnim(HnThemeInfo hnThemeInfo) {
        // After the base refresh, the controls, gesture note and pick-button text are synced with
        // the new info.
        super.updateWithoutAnim(hnThemeInfo);
        updateWidgitState(hnThemeInfo);
        updateGestureNote(hnThemeInfo, false);
        updatePickImgBtnText(hnThemeInfo);
    }

    @Override
    protected void afterAnimation() {
        // After a style transition, the same syncing runs, and the picture style's background
        // animation is restarted.
        super.afterAnimation();
        HnThemeInfo hnThemeInfo = mPreviewHolder.getHnThemeInfo();
        updateWidgitState(hnThemeInfo);
        updateTouchState();
        runUserCustomBgAnimation(hnThemeInfo, true);
        updateGestureNote(hnThemeInfo, false);
        updatePickImgBtnText(hnThemeInfo);
    }

    private void stopUserCustomBgAnimation() {

    }

    /**
     * Starts the background animation for the picture style with extra info. The clip start index
     * is loaded first: type 1 plays the GIF, type 3 plays the live photo, and type 2 shows the
     * zoom view over the default image once it has a drawable.
     */
    @Override
    protected void runUserCustomBgAnimation(HnThemeInfo hnThemeInfo, boolean allowClearCache) {
        HnLog.i(TAG, "runUserCustomBgAnimation");
        if (hnThemeInfo == null) {
            return;
        }
        final String styleName = hnThemeInfo.getStyleName();
        if (!("personalityPictureClock".equals(styleName))) {
            return;
        }
        ThemeInfoExtra infoExtra = hnThemeInfo.getInfoExtra();
        if (infoExtra == null) {
            return;
        }
        int type = infoExtra.getImageType();
        HnLog.i(TAG, "runUserCustomBgAnimation imageType " + type);
        initClipIndex(hnThemeInfo);
        HnLog.i(TAG, "runUserCustomBgAnimation startIndex: " + hnThemeInfo.getClipStartIndex());
        if (type == 1) {
            runGifAnimation(infoExtra, hnThemeInfo.getClipStartIndex());
        }
        if (type == 3) {
            runLivePhotoAnimation(infoExtra, hnThemeInfo.getClipStartIndex());
        }
        if (type == 2) {
            if (mZoomImageView != null) {
                Drawable drawable = mZoomImageView.getDrawable();
                if (drawable != null) {
                    mZoomImageView.setVisibility(View.VISIBLE);
                }
                View view = mPreviewHolder.getView().findViewById(R.id.background_theme_image);
                if (view instanceof ImageView) {
                    if (drawable != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * A positive index already set, for example by the clip screen, is kept. Otherwise
     * clip_start_index is loaded from the theme preferences, defaulting to 0.
     */
    private void initClipIndex(HnThemeInfo hnThemeInfo) {
        if (hnThemeInfo == null) {
            HnLog.w(TAG, "hnThemeInfo is null");
            return;
        }
        if (hnThemeInfo.getClipStartIndex() > 0) {
            HnLog.w(TAG, "clip start index is not zero");
            return;
        }
        SharedPreferences sharedPreferences = AodPreferenceManager.getInstance(this)
                .getThemeSharePreferences(this);
        int startIndex = sharedPreferences.getInt("clip_start_index", 0);
        hnThemeInfo.setClipStartIndex(startIndex);
        HnLog.w(TAG, "startIndex =" + startIndex);
    }

    /**
     * Takes one of three paths: cached frames are rounded and played at once; while parsing is
     * still running, only the first frame and the progress icon are shown; otherwise frames are
     * rebuilt from the saved files from startIndex, with mCallback registered.
     */
    private void runLivePhotoAnimation(ThemeInfoExtra infoExtra, int startIndex) {
        Bitmap[] currentBitmaps;
        int width = getResources().getDimensionPixelSize(R.dimen.setting_style_personality_bg_width);
        int height = getResources()
                .getDimensionPixelSize(R.dimen.setting_style_personality_bg_height);
        currentBitmaps = BitmapUtils.getRoundBitmaps(LivePhotoUtils.getLivePhotoFrames(), width, height);
        if (currentBitmaps != null && currentBitmaps.length != 0) {
            HnLog.w(TAG, "runLivePhotoAnimation frames ready, just run");
            View view = mPreviewHolder.getView().findViewById(R.id.background_theme_image);
            if (view instanceof ImageView) {
                view.setVisibility(View.INVISIBLE);
            }
            if (mZoomImageView instanceof ImageView) {
                AnimationUtils.runUserCustomBgAnimation(infoExtra, currentBitmaps,
                        (ImageView) mZoomImageView);
            }
        } else if (LivePhotoUtils.isParsing()) {
            HnLog.w(TAG, "runLivePhotoAnimation is waiting for parsing");
            Bitmap livePhotoFirstFrame = LivePhotoUtils.getLivePhotoFirstFrame();
            if (livePhotoFirstFrame == null) {
                HnLog.i(TAG, "runLivePhotoAnimation is waiting for parsing, parse first frame");
                livePhotoFirstFrame = LivePhotoUtils
                        .parseLivePhotoFirstFrame(infoExtra.getLivePhotoPath());
            }
            presetFirstFrameToView(livePhotoFirstFrame);
            setParseProgressIconShow();
        } else {
            HnLog.w(TAG, "runLivePhotoAnimation parsing frames from saved bitmaps");
            Bitmap[] snapShotBitmaps = LivePhotoUtils.parseSavedLivePhotoFrames(this, infoExtra,
                    null, startIndex, mCallback, false);
            currentBitmaps = BitmapUtils.getRoundBitmaps(snapShotBitmaps, width, height);
            View view = mPreviewHolder.getView().findViewById(R.id.background_theme_image);
            if (view instanceof ImageView) {
                view.setVisibility(View.INVISIBLE);
            }
            if (mZoomImageView instanceof ImageView) {
                AnimationUtils.runUserCustomBgAnimation(infoExtra, currentBitmaps,
                        (ImageView) mZoomImageView);
            }
        }
    }

    /**
     * An empty frame cache is refilled by decoding the saved GIF path from startIndex; otherwise
     * the cached frames play as they are. The default image is made invisible before playback.
     */
    private void runGifAnimation(ThemeInfoExtra infoExtra, int startIndex) {
        Bitmap[] currentGifBitmaps = GifUtils.getGifFrames();
        if (0 == currentGifBitmaps.length) {
            HnLog.w(TAG, "runGifAnimation retry parse frames");
            int width = getResources()
                    .getDimensionPixelSize(R.dimen.setting_style_personality_bg_width);
            int height = getResources()
                    .getDimensionPixelSize(R.dimen.setting_style_personality_bg_height);
            currentGifBitmaps = GifUtils.gifToBitmaps(infoExtra, infoExtra.getGifPath(), width,
                    height, startIndex);
        }

        View view = mPreviewHolder.getView().findViewById(R.id.background_theme_image);
        if (view instanceof ImageView) {
            view.setVisibility(View.INVISIBLE);
        }
        if (mZoomImageView instanceof ImageView) {
            AnimationUtils.runUserCustomBgAnimation(infoExtra, currentGifBitmaps,
                    (ImageView) mZoomImageView);
        }
    }

    /**
     * At transition start, the type 15 style gets apply and clip enabled only with a user picture
     * and no running parse.
     */
    @Override
    protected void beforeAnimation(HnThemeInfo hnThemeInfo) {
        super.beforeAnimation(hnThemeInfo);
        if (hnThemeInfo == null) {
            return;
        }
        int style = hnThemeInfo.getType();
        if ((style == 15)) {
            boolean userSetPicture = UiUtils.isUserSetPicture(hnThemeInfo);
            boolean isParsing = LivePhotoUtils.isParsing();
            mApplyButton.setEnabled(userSetPicture && !isParsing);
            mClipImg.setEnabled(userSetPicture && !isParsing);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        HnLog.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HnLog.i(TAG, "onDestroy");
        // Releases the shared bitmaps and frame caches on every destroy. The saved-frame cache
        // directory survives only when apply ran, and the pending note-hide message is removed.
        SerializeUtil.deSerialize(false, true);
        DataManager dataManager = DataManager.getInstance(this);
        dataManager.setUserSetBitmap(null);
        dataManager.setOriginStaticBitmap(null);
        dataManager.updatePictureWhenHandleApply(true);
        stopUserCustomBgAnimation();
        LivePhotoUtils.clearCache();
        GifUtils.clearCache();
        if (!mIsApplying) {
            HnLog.i(TAG, "clear saved frame cache as we do not need");
            BitmapUtils.clearDir(SerializeUtil.getLivePhotoFramesSaveCacheDir(this));
        }
        mHandler.removeMessages(MSG_HIDE_GESTURE_NOTE);
        mIsApplying = false;
        mIsDisableAllClick = false;
    }

    /**
     * Shows the gesture note for the picture style with a user picture and otherwise fades it out.
     * Non-picture styles only cancel the pending hide. A shown note hides itself after
     * GESTURE_NOTE_SHOW_TIME through the message scheduled in animateToShow.
     */
    private void updateGestureNote(HnThemeInfo hnThemeInfo, final boolean forceHide) {
        final String styleName = hnThemeInfo.getStyleName();
        if (!("personalityPictureClock".equals(styleName))) {
            HnLog.w(TAG, "updateGestureNote ignore non user custom bg style");
            mHandler.removeMessages(MSG_HIDE_GESTURE_NOTE);
            return;
        }

        HwTextView gestureNote = mPreviewHolder.getView().findViewById(R.id.gesture_note);
        if (gestureNote == null) {
            HnLog.w(TAG, "updateGestureNote miss note view");
            return;
        }

        if (forceHide) {
            // hide if hide is forced
            animateToHide(gestureNote);
            HnLog.w(TAG, "updateGestureNote force hide as in full screen preview");
            return;
        }

        final ThemeInfoExtra info = hnThemeInfo.getInfoExtra();
        boolean hasUserPic = UiUtils.isUserSetPicture(hnThemeInfo);
        if (!hasUserPic) {
            // hide if no user custom bg
            animateToHide(gestureNote);
            HnLog.w(TAG, "updateGestureNote user not set bg");
            return;
        }

        final int imageType = info.getImageType();
        // Normal pictures get the full gesture text; GIFs and live photos get the shorter one.
        String note = getResources().getString(R.string.preview_gesture_note);
        if (imageType == BitmapUtils.IMAGE_TYPE_NORMAL) {
            note = getResources().getString(R.string.preview_full_gesture_note);
        }
        gestureNote.setText(note);

        animateToShow(gestureNote);
    }

    private void updatePickImgBtnText(HnThemeInfo hnThemeInfo) {
        final String styleName = hnThemeInfo.getStyleName();
        if (!("personalityPictureClock".equals(styleName))) {
            HnLog.w(TAG, "updatePickImgBtnText ignore non user custom bg style");
            return;
        }

        boolean hasUserPic = UiUtils.isUserSetPicture(hnThemeInfo);
        String btnText = getResources().getString(R.string.preview_change_img_pick_new);
        if (hasUserPic) {
            btnText = getResources().getString(R.string.preview_change_img_replace);
        }
        if (mChangeImg != null) {
            mChangeImg.setText(btnText);
        }
    }

    /**
     * Fades from the current alpha, or 0 when the view is not visible, to 0 over 350 ms. At the
     * end it sets the view GONE and cancels any pending hide message.
     */
    private void animateToHide(final View view) {
        float startAlpha = (view.getVisibility() == View.VISIBLE) ? view.getAlpha() : 0.0f;
        // framework interpolator resource
        Interpolator interpolator = android.view.animation.AnimationUtils.loadInterpolator(this,
                34078724);
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", new float[] { startAlpha, 0.0f });
        oa.setDuration(350);
        oa.setInterpolator(interpolator);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.removeMessages(MSG_HIDE_GESTURE_NOTE);
                view.setVisibility(View.GONE);
            }
        });
        oa.start();
    }

    /**
     * Fades to 1 over 350 ms from the current alpha, or from 0 when the view was hidden. The end
     * restarts the five-second hide timer, so each show gets a full display time.
     */
    private void animateToShow(final View view) {
        float startAlpha = (view.getVisibility() == View.VISIBLE) ? view.getAlpha() : 0.0f;
        // framework interpolator resource
        Interpolator interpolator = android.view.animation.AnimationUtils.loadInterpolator(this,
                34078724);
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", new float[] { startAlpha, 1.0f });
        oa.setDuration(350);
        oa.setInterpolator(interpolator);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
                mHandler.removeMessages(MSG_HIDE_GESTURE_NOTE);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_GESTURE_NOTE, GESTURE_NOTE_SHOW_TIME);
            }
        });
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                // The view becomes visible on the first frame past zero, so the fade itself is
                // seen instead of a jump at the end.
                if (animation.getAnimatedFraction() > 0.0f) {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        oa.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, but the original static bitmap is dropped for every item
        // before the base class handles it.
        if (item != null) {
            switch (item.getItemId()) {

                case android.R.id.home:
                    finish();
                    break;
            }
        }
        DataManager.getInstance(this).setOriginStaticBitmap(null);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling the base method and drops DataManager's original static bitmap,
        // as the home button does.
        finish();
        DataManager.getInstance(this).setOriginStaticBitmap(null);
    }

    /**
     * Visibility is set first; enabled state and styling change only while the button is visible.
     * The magic style needs enable and a video duration of at least 100; for example, a GIF of 60
     * frames at 50 has 3000 and qualifies. The visible branch reads the extra info without a null
     * check.
     */
    private void setClipBtnState(boolean enable, int visibility) {
        if (mClipImg != null) {
            mClipImg.setVisibility(visibility);
            if (mClipImg.getVisibility() == View.VISIBLE) {
                mClipImg.setEnabled(enable);
                float videoDuration = mPreviewHolder.getHnThemeInfo().getInfoExtra()
                        .getVideoDuration();
                boolean isMagicBackground = videoDuration >= 100 && enable;
                mClipImg.setTextColor(isMagicBackground
                        ? getColor(R.color.hwbutton_selector_text_normal_magic_dark)
                        : getColor(R.color.btn_txt_disable_color));
                mClipImg.setBackground(isMagicBackground
                        ? getDrawable(R.drawable.hwbutton_default_magic_dark)
                        : getDrawable(R.drawable.change_img_btn_backgroud_normal));
            }
        }
    }

    /**
     * Sends the extra info, the current start index, the old-live-photo flag (always false for
     * third-party launches) and the new-file flag to the clip screen, then reports event 214.
     */
    private void startActivityToClipImg() {
        Intent intent = new Intent(this, ClipImgActivity.class);
        intent.putExtra("infoExtra", mPreviewHolder.getHnThemeInfo().getInfoExtra());
        intent.putExtra("startIndex",
                mPreviewHolder.getHnThemeInfo().getClipStartIndex());
        intent.putExtra("isOldLivePhoto", mFromThird ? false : mIsOldLivePhoto);
        intent.putExtra("IsNewFile", mIsNewFile);
        startActivityForResult(intent, REQUEST_CLIP_IMG);

        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("targetPageId", "1");
        BigDataReporter.report(getApplicationContext(), 214, arrayMap);
    }

    /**
     * Lets one launch through per resume: later calls are silently dropped until onResume resets
     * the gate. A launch that throws ActivityNotFoundException re-opens the gate and rethrows for
     * the caller.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mClickable) {
            mClickable = false;
            try {
                super.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                mClickable = true;
                throw e;
            }
        }
    }

    /**
     * Gives the dashed container the pick-image text as its accessibility description, but only
     * while it is visible.
     */
    private void setImageButtonDescription() {
        View view = findViewById(R.id.background_container);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setContentDescription(getResources().getText(R.string.preview_change_img_pick_new));
        }
    }
}
