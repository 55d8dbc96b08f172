/*
 * Lays out the always-on-display content: one or two digital clocks, the battery level and charge
 * type, the current song title and a recording indicator, all tinted with the theme color taken
 * from the current location info. Attaching to the window registers receivers for time, battery
 * and music play-state broadcasts, plus a weather/location callback and a media session callback,
 * and starts a background load of the location info; detaching removes these again. Location info
 * arriving in onLocationChange chooses the single or dual clock layout, inflates the matching view
 * stubs, looks up the row views and redraws everything. Time broadcasts and outside callers use
 * refresh to redraw and, when asked, to step the view's top margin up or down the screen. Music
 * changes do not redraw here; they post a throttled message that asks AodStateManager to update
 * its mode.
 */
package com.hihonor.aod.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.media.session.MediaSessionManagerEx;
import com.hihonor.aod.AODService;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.R;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.AodMonitorManager;
import com.hihonor.aod.monitor.BatteryController;
import com.hihonor.aod.monitor.RecordController;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.utils.ClockHelper;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.CoverCfg;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Info view to display battery, music, record state and clock
 *
 */
public class InfoView extends RelativeLayout {
    private static final String TAG = "InfoView";

    /**
     * isMusicSupport only accepts sessions from this package and the next one, compared without
     * regard to case.
     */
    private static final String HW_MUSIC_PACKAGE_NAME = "com.android.mediacenter";

    private static final String GOOGLE_MUSIC_PACKAGE_NAME = "com.google.android.music";

    /**
     * Action that mMusicReceiver listens for; the registration only accepts senders holding
     * HNMUSIC_PERMISSION.
     */
    private static final String PLAYSTATE_CHANGED = "com.android.mediacenter.playstatechanged";

    private static final String MAX_COUNT_TEXT = "99+";

    private static final int MAX_COUNT_NUM = 99;

    /**
     * UiUtils returns this when a style has no background layout or when no theme color applies;
     * both results are checked against it before use.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * getTargetTranslation divides the am/pm text width by this, so the shift is half that width.
     */
    private static final float DIVIDER_FACTOR = 2.0f;

    /**
     * Message codes for mHandler: one applies location info, the other triggers the AOD mode
     * update after music changes.
     */
    private static final int MSG_UPDATE_LOCATION = 1003;

    private static final int MSG_UPDATE_MUSIC = 1004;

    /**
     * Delays used by sendMusicUpdateMessage: the shorter one when the play state changes, the
     * longer one when the same state repeats.
     */
    private static final int MIN_UPDATE_DELAY = 500;

    private static final int MAX_UPDATE_DELAY = 3000;

    private static final String HNMUSIC_PERMISSION = "com.android.keyguard.permission.SHOW_LYRICS";

    /**
     * Set in onFinishInflate rather than in the constructors, so the receivers and lookups expect
     * inflation to have finished before the view is attached.
     */
    private Context mContext;

    private View mGeneralInfoView;
    private View mBackgroundMask;
    private View mDualView;
    private HwTextView mMusicView;
    private HwTextView mRecordView;
    private View mSingleView;
    /**
     * Battery row; this container is the null check that gates updateChargeStateView, which then
     * uses the other four battery views directly.
     */
    private FrameLayout mChargeStateView;
    private HwTextView mOutsidePercentView;
    private HwImageView mInsideChargeTypeView;
    private HwImageView mBatteryBorderView;
    private HwImageView mBatteryLevelFillView;
    private View mBlankCallMMS;
    private View mBlankMMSBattary;

    private DigitalClockView mSingleDigitalClockView;
    /**
     * Clocks of the dual layout; onLocationChange gives the home clock a Calendar in the home time
     * zone.
     */
    private DigitalClockView mCurrentDigitalClockView;
    private DigitalClockView mHomeDigitalClockView;
    private View mViewMarginMusicRecord;
    private View mDualViewChina;
    private HwImageView mIcHomeLocation;
    private HwImageView mIcRecentLocation;
    /**
     * Read once in onFinishInflate; the dual layout needs this setting to be on and the two time
     * zones to differ.
     */
    private boolean mIsNeedDualClock = false;

    // dual clock widgets
    private HwTextView mCurrentLocationView;
    private HwTextView mHomeLocationView;
    private HwImageView mHomeLocationImageView;
    private HwImageView mCurrentLocationImageView;
    /**
     * mMediaController is the session that mMediaListener is registered on; only
     * findCurrentMediaController replaces it, and only with a session that is playing.
     */
    private MediaSessionManager mMediaSessionManager;
    private MediaController mMediaController;
    private AODPreferenceManager mPreferenceManager;
    /**
     * Title of the playing track, or null after a pause or stop; updateMusicView shows the music
     * row only when this is non-empty.
     */
    private String mSongName = null;
    /**
     * Latest location info; it supplies the clock color flag and the theme color, so the clock
     * updates need it set first by onLocationChange.
     */
    private LocationInfo mLocationInfo;
    /**
     * Copied from LocationInfo.isShowOneClock; the default true keeps the single clock.
     */
    private boolean mIsSameTimeZone = true;
    /**
     * Last light value passed to refresh with a position update; 0 means none has been recorded
     * yet.
     */
    private int mPrevLight = 0;
    /**
     * Time of the last position step in updateViewPosition; sendMusicUpdateMessage also compares
     * the current time against it.
     */
    private long mLastUpdateTime = 0;
    private HwImageView mBackgroundImage;
    /**
     * Style chosen through setStyleType, -1 until then; it picks the background stub, the
     * background margin, whether clock texts are translated and, for styles that map to 1000,
     * hides the battery and location icons.
     */
    private int mStyleType = -1;
    /**
     * Last play state seen by sendMusicUpdateMessage, used to tell a changed state from a repeated
     * one.
     */
    private int mPlayState = 0;

    /**
     * Redraws on each minute tick and on clock or time zone changes without moving the view;
     * because it is registered with mHandler, onReceive runs on that handler's thread.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    HnLog.w(TAG, " onReceive, the intent is null!");
                    return;
                }
                final String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIME_TICK.equals(action)) {
                    refresh(0, false);
                }
            }
        };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LOCATION:
                    // Location info from onWeatherChange is applied here, so onLocationChange runs
                    // on the handler's thread.
                    if (msg.obj instanceof LocationInfo) {
                        onLocationChange((LocationInfo) msg.obj);
                    }
                    break;
                case MSG_UPDATE_MUSIC:
                    // Removes any other queued music messages, so a burst of them collapses into
                    // one mode update.
                    removeMessages(MSG_UPDATE_MUSIC);
                    AodStateManager.getInstance(mContext).updateAlpmMode();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Tracks battery changes and quick-charge status and redraws the battery row for either.
     */
    private BroadcastReceiver mBatteryChangeReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                HnLog.w(TAG, "mBatteryChangeReceiver onReceive, the intent is null!");
                return;
            }

            final String action = intent.getAction();
            // The quick-charge status string is stored in CommonUtils before the redraw below, so
            // updateChargeStateView already reads the new mode when it picks the charge icon.
            if (!TextUtils.isEmpty(action)
                    && "hihonor.intent.action.BATTERY_QUICK_CHARGE".equals(action)) {
                String quickChargeStatus = intent.getStringExtra("quick_charge_status");
                HnLog.i(TAG, "mBatteryChangeReceiver quickChargeStatus = " + quickChargeStatus);
                if (quickChargeStatus != null) {
                    CommonUtils.setChargeMode(quickChargeStatus);
                }
            }

            // Both actions redraw the battery row; any other action does nothing.
            if ("hihonor.intent.action.BATTERY_QUICK_CHARGE".equals(action)
                    || Intent.ACTION_BATTERY_CHANGED.equals(action)) {
              updateChargeStateView();
            }
        }
    };

    /**
     * Keeps mSongName in step with the tracked media session and schedules mode updates on play
     * state changes.
     */
    private MediaController.Callback mMediaListener = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            if (state == null) {
                HnLog.w(TAG, "onPlaybackStateChanged state is null");
                return;
            }

            final int currentState = state.getState();
            // While playing, the title comes from the tracked controller's current metadata;
            // paused or stopped clears it so the music row hides on the next redraw; any other
            // state leaves the title as it is.
            if (currentState == PlaybackState.STATE_PLAYING) {
                if (mMediaController != null) {
                    updateMediaMetaData(mMediaController.getMetadata());
                }
            } else if (currentState == PlaybackState.STATE_PAUSED || currentState == PlaybackState.STATE_STOPPED) {
                mSongName = null;
            } else {
                HnLog.d(TAG, "no thing");
            }
            // Runs for every non-null state, whichever branch ran above, so each state change
            // schedules a throttled mode update.
            sendMusicUpdateMessage(currentState);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            // Only the stored title changes here; the music row shows it at the next refresh or
            // show.
            updateMediaMetaData(metadata);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // The field itself is not cleared here; findCurrentMediaController replaces it when
            // another supported session plays.
            if (mMediaController != null) {
                mMediaController.unregisterCallback(mMediaListener);
            }

            // Hides the music row at once; it returns only after a new title is stored and
            // updateMusicView runs.
            if (mMusicView != null) {
                mViewMarginMusicRecord.setVisibility(GONE);
                mMusicView.setVisibility(GONE);
            }
        }
    };

    private AodMonitorManager.DataUpdateCallback mUpdateCallback = new AodMonitorManager.DataUpdateCallback() {
        @Override
        public void onWeatherChange(LocationInfo info) {
            if (info == null) {
                HnLog.w(TAG, "onWeatherChange info is null - no change happened");
                return;
            }

            // The info is handed to mHandler instead of being applied here, so the views are
            // updated on the handler's thread.
            Message msg = mHandler.obtainMessage(MSG_UPDATE_LOCATION);
            msg.obj = info;
            mHandler.sendMessage(msg);
        }
    };

    private BroadcastReceiver mMusicReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores null intents and any action other than the play-state one.
                if (intent == null || !PLAYSTATE_CHANGED.equals(intent.getAction())) {
                    HnLog.w(TAG, "onReceive, the intent is null!");
                    return;
                }
                // Only the start of playback is handled; isPlaying false leaves state changes to
                // the media callback.
                boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
                if (isPlaying) {
                    // Adopts the playing supported session as mMediaController and registers the
                    // listener on it; the returned state sets the delay of the mode update.
                    int state = findCurrentMediaController();
                    if (mMediaController != null) {
                        mMediaController.registerCallback(mMediaListener);
                    }
                    sendMusicUpdateMessage(state);
                }
            }
        };

    public InfoView(Context context) {
        this(context, null);
    }

    public InfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so CommonUtils.initTopMargin runs once for each
     * construction.
     */
    public InfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CommonUtils.initTopMargin(context);
    }

    /**
     * No child views are looked up here, because they come from view stubs that onLocationChange
     * inflates later; only the context, the dual clock setting, the media session service and the
     * preference manager are set up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        mIsNeedDualClock = ClockHelper.isDualClockEnabled(mContext);
        mMediaSessionManager = (MediaSessionManager) mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
        mPreferenceManager = new AODPreferenceManager(mContext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for weather/location changes, which arrive through mUpdateCallback and are
        // applied by way of mHandler.
        AodMonitorManager.getInstance(getContext()).regeditDataUpdateCallback(mUpdateCallback);
        // Loads the location info off the UI thread; onPostExecute runs on the UI thread and
        // applies it, which inflates the clock layout and fills the views.
        new AsyncTask<Void, Void, LocationInfo>() {
            @Override
            protected LocationInfo doInBackground(Void... params) {
                return LocationManager.getInstance(mContext).getLocationInfo();
            }

            @Override
            protected void onPostExecute(LocationInfo locationInfo) {
                onLocationChange(locationInfo);
            }
        }.execute();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Time broadcasts are delivered on mHandler's thread.
        mContext.registerReceiver(mIntentReceiver, filter, null, mHandler, Context.RECEIVER_EXPORTED);
        // Play-state broadcasts are only accepted from senders holding HNMUSIC_PERMISSION.
        mContext.registerReceiver(mMusicReceiver, new IntentFilter(PLAYSTATE_CHANGED), HNMUSIC_PERMISSION, null, Context.RECEIVER_EXPORTED);

        IntentFilter filterCharge = new IntentFilter();
        filterCharge.addAction(Intent.ACTION_BATTERY_CHANGED);
        filterCharge.addAction("hihonor.intent.action.BATTERY_QUICK_CHARGE");
        // ACTION_BATTERY_CHANGED is sticky, so the latest battery intent arrives right after
        // registration; updateChargeStateView returns early while the battery row is not yet
        // looked up.
        mContext.registerReceiver(mBatteryChangeReceiver, filterCharge, Context.RECEIVER_EXPORTED);

        // Picks up a session that is already playing, so its later metadata and state changes
        // reach mMediaListener.
        findCurrentMediaController();
        if (mMediaController != null) {
            mMediaController.registerCallback(mMediaListener);
        }
    }

    /**
     * Lets a caller apply location info directly, with the same effect as a location update from
     * the monitor.
     */
    public void initView(LocationInfo locationInfo) {
        onLocationChange(locationInfo);
    }

    /**
     * Inflates the dual or the single clock stub, then looks up the battery, music and record
     * views that both layouts share.
     */
    private void initView(boolean isNeedDualClock) {
        if (isNeedDualClock) {
            initDualClockView();
        } else {
            initSingleClockView();
        }

        initGeneralView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The field is set to null after unregistering, so this block runs at most once in the
        // view's lifetime.
        if (mMusicReceiver != null) {
            mContext.unregisterReceiver(mMusicReceiver);
            mMusicReceiver = null;
        }

        AodMonitorManager.getInstance(getContext()).unregeditDataUpdateCallback(mUpdateCallback);

        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaListener);
        }
        // These receivers and the callbacks above stay in their fields and are unregistered on
        // each detach, matching the registrations in onAttachedToWindow.
        mContext.unregisterReceiver(mIntentReceiver);
        mContext.unregisterReceiver(mBatteryChangeReceiver);
        // Stores the current top margin in CommonUtils before the children are removed.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        CommonUtils.setTopMargin(lp.topMargin);
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Uses the dual clock only when the user is unlocked, the dual setting is on and the time
     * zones differ, the same test onLocationChange uses to choose which layout to inflate.
     */
    private void updateClockView() {
        if (OsUtils.isUserUnlocked(mContext) && mIsNeedDualClock && !mIsSameTimeZone) {
            setDualClockView();
        } else {
            setSingleClockView();
        }
    }

    /**
     * Steps the view's top margin to move it on the screen, bouncing between 0 and 250 dp.
     */
    private void updateViewPosition() {
        // move at most once every 59 seconds
        long now = System.currentTimeMillis();
        if (now - mLastUpdateTime < 59000L) {
            return;
        }

        mLastUpdateTime = now;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // With a density of 3.0, the limit is 750 px and the step is 22 px, because 7.5 dp gives
        // 22.5 and the int cast cuts it to 22.
        int maxMargin = (int) (getResources().getDisplayMetrics().density * 250.0f);
        int amount = (int) (getResources().getDisplayMetrics().density * 7.5);
        // At or past either end the margin is clamped and the direction stored in CommonUtils
        // flips: 1 moves down and 2 moves up. Example: margin 740 moving down gives 762; the next
        // step clamps to 750, switches to 2 and gives 728.
        if (lp.topMargin >= maxMargin) { // >=250
            lp.topMargin = maxMargin;
            CommonUtils.setDirection(2);
        } else if (lp.topMargin <= 0) { // <=0
            lp.topMargin = 0;
            CommonUtils.setDirection(1);
        } else {
            HnLog.d(TAG, "no thing");
        }

        // The direction lives in CommonUtils rather than in this view, so it outlives the view.
        if (CommonUtils.getDirection() == 1) {
            lp.topMargin += amount;
        } else {
            lp.topMargin -= amount;
        }

        setLayoutParams(lp);
    }

    /**
     * Runs after the stub inflation, so ids inside the inflated layout can be found; the spacers
     * between the call, message and battery items are always hidden.
     */
    private void initGeneralView() {
        mChargeStateView = (FrameLayout) findViewById(R.id.charge_state);
        mOutsidePercentView = (HwTextView) findViewById(R.id.outside_percent);
        mInsideChargeTypeView = (HwImageView) findViewById(R.id.charge_in_type);
        mBatteryBorderView = (HwImageView) findViewById(R.id.battery_border);
        mBatteryLevelFillView = (HwImageView) findViewById(R.id.battery_level_fill);
        mBlankCallMMS = findViewById(R.id.blank_between_call_mms);
        if (mBlankCallMMS != null) {
            mBlankCallMMS.setVisibility(View.GONE);
        }
        mBlankMMSBattary = findViewById(R.id.blank_between_mms_batarry);
        if (mBlankMMSBattary != null) {
            mBlankMMSBattary.setVisibility(View.GONE);
        }
        mMusicView = (HwTextView) findViewById(R.id.music_view);
        mViewMarginMusicRecord = findViewById(R.id.view_margin_music_record);
        mRecordView = (HwTextView) findViewById(R.id.record_view);
        mGeneralInfoView = findViewById(R.id.general_info_view);
        mBackgroundMask = findViewById(R.id.background_mask);
        // Turning off horizontal scrolling lets these texts wrap instead of staying on one line.
        setViewHorizontallyScroll(mOutsidePercentView);
        setViewHorizontallyScroll(mMusicView);
        setViewHorizontallyScroll(mRecordView);

    }

    /**
     * Shows or hides the info block and its background mask together, changing each only when its
     * visibility differs.
     */
    public void setGeneralInfoViewVisibility(int visibility) {
        if (mGeneralInfoView != null && mGeneralInfoView.getVisibility() != visibility) {
            mGeneralInfoView.setVisibility(visibility);
        }
        if (mBackgroundMask != null && mBackgroundMask.getVisibility() != visibility) {
            mBackgroundMask.setVisibility(visibility);
        }
    }

    /**
     * The stub is inflated on first use, and later calls find a non-stub view and skip inflation;
     * mSingleDigitalClockView is then looked up by the same id, so the cast expects a
     * DigitalClockView there.
     */
    private void initSingleClockView() {
        mSingleView = findViewById(R.id.single_clock_view);
        if (mSingleView != null) {
            if (mSingleView instanceof ViewStub) {
                mSingleView = ((ViewStub) mSingleView).inflate(); // !NOSONAR
            }
            initBackgroundTheme(false, false);
        }
        mSingleDigitalClockView = (DigitalClockView) findViewById(R.id.single_clock_view);
    }

    /**
     * initBackgroundTheme and the clock setup read this value, so it must be set before location
     * info is applied for the matching background to be inflated.
     */
    public void setStyleType(int styleType) {
        mStyleType = styleType;
    }

    public int getStyleType() {
        return mStyleType;
    }

    public View getSingleView() {
        return mSingleView;
    }

    /**
     * Picks a background stub from the clock mode, the language check and the style, and returns
     * without inflating anything when there is none; otherwise it inflates the stub and sets the
     * image's top margin for the style.
     */
    private void initBackgroundTheme(boolean isNeedDualClock, boolean isChineseVersion) {
        int themeId = UiUtils.getThemeStyleResIdByType(isNeedDualClock, isChineseVersion, mStyleType);
        if (themeId == INVALID_VALUE) {
            return;
        }
        View view = findViewById(themeId);
        if (view instanceof ViewStub) {
            ((ViewStub) view).inflate(); // !NOSONAR
        }

        // Looked up even when nothing was inflated on this call, so an image inflated earlier is
        // given the margin again.
        mBackgroundImage = (HwImageView) findViewById(R.id.background_theme_image);
        HnLog.i(TAG, " initthemeClockView mBackgroundImage =" + mBackgroundImage + " id=" + themeId
            + " view =" + view + " mStyleType=" + mStyleType);
        if (mBackgroundImage != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBackgroundImage.getLayoutParams();
            lp.topMargin = UiUtils.getBgMarginTopByType(getContext(), mStyleType);
            mBackgroundImage.setLayoutParams(lp);
        }
    }

    /**
     * Sets up the single clock with the style and the location's color flag, then applies the
     * location's font color; this needs mLocationInfo to be set.
     */
    private void setSingleClockView() {
        if (mSingleDigitalClockView != null) {
            mSingleDigitalClockView.setClock(true, true, false, mStyleType, mLocationInfo.getCurrentColorFlag());
            mSingleDigitalClockView.updateFontColor(mLocationInfo, mStyleType);
        }
    }

    /**
     * Both fields are read from the same id, and only one is inflated, depending on
     * MultiDpiUtil.isChinese; the home and current location icons are cached only in that branch.
     */
    private void initDualClockView() {
        boolean isChineseVersion = MultiDpiUtil.isChinese(mContext);
        mDualView = findViewById(R.id.dual_clock_view);
        mDualViewChina = findViewById(R.id.dual_clock_view);
        if (isChineseVersion) {
            if (mDualViewChina != null && mDualViewChina instanceof ViewStub) {
                mDualViewChina = ((ViewStub) mDualViewChina).inflate(); // !NOSONAR
            }
            mIcHomeLocation = (HwImageView) findViewById(R.id.ic_home_location);
            mIcRecentLocation = (HwImageView) findViewById(R.id.ic_current_location);
        } else {
            if (mDualView != null && mDualView instanceof ViewStub) {
                mDualView = ((ViewStub) mDualView).inflate(); // !NOSONAR
            }
        }

        initBackgroundTheme(true, isChineseVersion);
        // These lookups follow the inflation so they find views inside the inflated layout; any
        // view the layout lacks stays null and is skipped by later null checks.
        mCurrentLocationView = (HwTextView) findViewById(R.id.current_location_view);
        mHomeLocationView = (HwTextView) findViewById(R.id.home_location_view);
        mHomeLocationImageView = (HwImageView) findViewById(R.id.ic_home_location);
        mCurrentLocationImageView = (HwImageView) findViewById(R.id.ic_current_location);
        mCurrentDigitalClockView = (DigitalClockView) findViewById(R.id.current_clock_view);
        mHomeDigitalClockView = (DigitalClockView) findViewById(R.id.home_clock_view);
        setViewHorizontallyScroll(mCurrentLocationView);
        setViewHorizontallyScroll(mHomeLocationView);
    }

    /**
     * Tolerates null, so layouts that lack a text view can share the same setup.
     */
    private void setViewHorizontallyScroll(HwTextView textView) {
        if (textView != null) {
            textView.setHorizontallyScrolling(false);
        }
    }

    /**
     * Both clocks get the same color flag and font color; the home clock's time zone comes from
     * the Calendar set in onLocationChange.
     */
    private void setDualClockView() {
        if (mCurrentDigitalClockView == null || mHomeDigitalClockView == null) {
            return;
        }
        int defaultClockFontColorType = mLocationInfo.getCurrentColorFlag();
        mCurrentDigitalClockView.setClock(false, false, true, mStyleType, defaultClockFontColorType);
        mHomeDigitalClockView.setClock(false, false, true, mStyleType, defaultClockFontColorType);
        mCurrentDigitalClockView.updateFontColor(mLocationInfo, mStyleType);
        mHomeDigitalClockView.updateFontColor(mLocationInfo, mStyleType);

        // For styles that need it, each clock's date and location texts shift sideways by half of
        // that clock's am/pm width.
        if (needTranslation(mStyleType)) {
            setCurrentTranslation(mCurrentDigitalClockView);
            setHomeTranslation(mHomeDigitalClockView);
        }
    }

    /**
     * Returns false whenever color AOD is off. Style 103 follows CoverCfg's product check, and any
     * other style is looked up in SwitchTimeStyleAdapter's list.
     */
    private boolean needTranslation(int styleType) {
        if (!CommonUtils.IS_COLOR_AOD_ENABLE) {
            return false;
        }
        if (styleType == 103) {
            return !CoverCfg.isPorscheProduct();
        }
        return SwitchTimeStyleAdapter.getNeedTranslationThemes().contains(styleType);
    }

    /**
     * The date is searched inside the home clock view, but the location text and icon are searched
     * from the whole InfoView.
     */
    private void setHomeTranslation(View view) {
        float distance = getTargetTranslation(view);

        View dateView = view.findViewById(R.id.date_view);
        if (dateView != null) {
            dateView.setTranslationX(distance);
        }

        View homeLocationView = findViewById(R.id.home_location_view);
        if (homeLocationView != null) {
            homeLocationView.setTranslationX(distance);
        }

        View icHomeLocationView = findViewById(R.id.ic_home_location);
        if (icHomeLocationView != null) {
            icHomeLocationView.setTranslationX(distance);
        }
    }

    /**
     * Same shift as the home clock, using the current clock's own am/pm width for its date,
     * location text and icon.
     */
    private void setCurrentTranslation(View view) {
        float distance = getTargetTranslation(view);

        View dateView = view.findViewById(R.id.date_view);
        if (dateView != null) {
            dateView.setTranslationX(distance);
        }

        View currentLocationView = findViewById(R.id.current_location_view);
        if (currentLocationView != null) {
            currentLocationView.setTranslationX(distance);
        }

        View icCurrentLocationView = findViewById(R.id.ic_current_location);
        if (icCurrentLocationView != null) {
            icCurrentLocationView.setTranslationX(distance);
        }
    }

    /**
     * Half of the am/pm text width, capped at a dimension and negated in right-to-left layouts.
     * Example: text 60 px wide with a 48 px cap gives 24 px, or -24 px in RTL; a missing am/pm
     * view or empty text gives 0.
     */
    private float getTargetTranslation(View view) {
        float distance = 0.0f;
        HwTextView ampmView = (HwTextView) view.findViewById(R.id.am_pm_view);
        if (ampmView == null) {
            return distance;
        }

        int textWidth = (int) Layout.getDesiredWidth(ampmView.getText(), ampmView.getPaint());
        int maxTextWidth = getResources().getDimensionPixelSize(R.dimen.ampm_view_max_width_porsche);
        if (textWidth > maxTextWidth) {
            textWidth = maxTextWidth;
        }

        if (textWidth != 0) {
            if (UiUtils.isRTL(getContext())) {
                distance = -textWidth / DIVIDER_FACTOR;
            } else {
                distance = textWidth / DIVIDER_FACTOR;
            }
        }

        return distance;
    }

    /**
     * Redraws the battery, music and record rows in that order; each returns early while its view
     * has not been looked up.
     */
    private void updateMissInfo() {
        updateChargeStateView();
        updateMusicView();
        updateRecordStateView();
    }

    /**
     * Tints the four compound drawables of a location text with SRC_ATOP so their shapes take the
     * theme color; null slots are skipped.
     */
    private void doSetColorFilterForLocationView(HwTextView textView, int colorValue) {
        if (textView == null) {
            return;
        }
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
                invalidate();
            }
        }
    }

    private void updateChargeStateView() {
        if (mChargeStateView == null) {
            return;
        }

        // electric level
        BatteryController.BatteryStatus status = BatteryController.getInstance(mContext).getBatteryStatus();
        int batteryLevel = status.getBatteryLevel();
        boolean isPluggedIn = status.isPluggedIn();

        HnLog.i(TAG, "updateChargeStateView:level " + batteryLevel + ",plugged " + isPluggedIn
                + " mode " + CommonUtils.getChargeMode());

        // At 10 percent or below while unplugged, the always-on display is quit through AODService
        // with quit state 1 and the row is not drawn. Example: level 10 unplugged quits, while
        // level 10 plugged in or level 11 draws.
        if (batteryLevel <= 10 && !isPluggedIn) {
            Bundle exParams = new Bundle();
            exParams.putInt("EXTRA_QUIT_AOD_SCREEN_STATE", 1);
            AODService.quitAodService(mContext, exParams);
            return;
        }

        mBatteryBorderView.setImageDrawable(getResources().getDrawable(R.drawable.ic_statusbar_battery));
        UiUtils.setDrawableAutoMirror(mBatteryBorderView);
        mOutsidePercentView.setVisibility(View.VISIBLE);
        mInsideChargeTypeView.setVisibility(isPluggedIn ? View.VISIBLE : View.GONE);
        mBatteryLevelFillView.setVisibility(View.VISIBLE);
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        // A percent formatter expects a fraction, so the 0 to 100 level is divided by 100: level
        // 57 gives 0.57, shown as 57% in the default locale.
        mOutsidePercentView.setText(percentInstance.format(batteryLevel / 100.0));

        // Theme color for the current location; INVALID_VALUE leaves the text and icon colors as
        // they were.
        final int colorValue = UiUtils.getCurrentColorValue(mLocationInfo, ThemeParserUtils.getChosenThemeInfo(getContext()));
        if (colorValue != INVALID_VALUE) {
            mOutsidePercentView.setTextColor(colorValue);

            if (mHomeLocationView != null) {
                mHomeLocationView.setTextColor(colorValue);
                // The drawable tint is posted to the view's message queue, while the text color is
                // set at once.
                post(new Runnable() {
                    @Override
                    public void run() {
                        doSetColorFilterForLocationView(mHomeLocationView, colorValue);
                    }
                });
            }

            if (mCurrentLocationView != null) {
                mCurrentLocationView.setTextColor(colorValue);
                post(new Runnable() {
                    @Override
                    public void run() {
                        doSetColorFilterForLocationView(mCurrentLocationView, colorValue);
                    }
                });
            }

            if (mHomeLocationImageView != null) {
                mHomeLocationImageView.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
            }

            if (mCurrentLocationImageView != null) {
                mCurrentLocationImageView.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
            }

            mBatteryBorderView.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
            mBatteryLevelFillView.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
        }

        if (mHomeLocationImageView != null) {
            // Styles that map to 1000 hide the location icons and, further down, the whole battery
            // row.
            if (UiUtils.getSpTypeByAdapterItemType(mStyleType) == 1000) {
                mHomeLocationImageView.setVisibility(View.GONE);
            } else {
                mHomeLocationImageView.setVisibility(View.VISIBLE);
            }
        }

        if (mCurrentLocationImageView != null) {
            if (UiUtils.getSpTypeByAdapterItemType(mStyleType) == 1000) {
                mCurrentLocationImageView.setVisibility(View.GONE);
            } else {
                mCurrentLocationImageView.setVisibility(View.VISIBLE);
            }
        }
        // The stored charge mode string picks the icon: when charging wirelessly, "5" and "6"
        // choose the two fast wireless icons and anything else the slow one; when wired, "3" and
        // "2" choose the super and double icons and anything else the plain charge icon.
        if (CommonUtils.isWirelessCharging()) {
            if (CommonUtils.getChargeMode().equals("5")) {
                mInsideChargeTypeView.setImageResource(R.drawable.ic_charge_wireless_fast1);
            } else if (CommonUtils.getChargeMode().equals("6")) {
                mInsideChargeTypeView.setImageResource(R.drawable.ic_charge_wireless_superquick);
            } else {
                mInsideChargeTypeView.setImageResource(R.drawable.ic_charge_wireless_slow1);
            }
        } else {
            if (CommonUtils.getChargeMode().equals("3")) {
                mInsideChargeTypeView.setImageResource(R.drawable.ic_statusbar_battery_supercharge);
            } else if (CommonUtils.getChargeMode().equals("2")) {
                mInsideChargeTypeView.setImageResource(R.drawable.ic_statusbar_battery_charge_double);
            } else {
                mInsideChargeTypeView.setImageResource(R.drawable.ic_statusbar_battery_charge);
            }
        }
        UiUtils.setDrawableAutoMirror(mInsideChargeTypeView);
        // ImageView keeps the level and applies it to the drawable set next, so setting the raw 0
        // to 100 level before the resource still takes effect.
        mBatteryLevelFillView.setImageLevel(batteryLevel);
        mBatteryLevelFillView.setImageResource(isPluggedIn ? R.drawable.battery_level_array_charge
               : R.drawable.battery_level_array);
        UiUtils.setDrawableAutoMirror(mBatteryLevelFillView);

        // This final style check overrides the visibilities set earlier in the method.
        if (UiUtils.getSpTypeByAdapterItemType(mStyleType) == 1000) {
            mBatteryBorderView.setVisibility(View.GONE);
            mBatteryLevelFillView.setVisibility(View.GONE);
            mInsideChargeTypeView.setVisibility(View.GONE);
            mOutsidePercentView.setVisibility(View.GONE);
        } else {
            mBatteryBorderView.setVisibility(View.VISIBLE);
            mBatteryLevelFillView.setVisibility(View.VISIBLE);
            mInsideChargeTypeView.setVisibility(isPluggedIn ? View.VISIBLE : View.GONE);
            mOutsidePercentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always hidden under color AOD; otherwise shown only for a non-empty title, with its spacer
     * toggled along with it.
     */
    private void updateMusicView() {
        if (mMusicView == null) {
            return;
        }

        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            mViewMarginMusicRecord.setVisibility(View.GONE);
            mMusicView.setVisibility(View.GONE);
            return;
        }

        if (mSongName != null && !"".equals(mSongName)) {
            mViewMarginMusicRecord.setVisibility(View.VISIBLE);
            mMusicView.setVisibility(View.VISIBLE);
            mMusicView.setText(mSongName);
        } else {
            mViewMarginMusicRecord.setVisibility(View.GONE);
            mMusicView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only when RecordController reports state 1, and always hidden under color AOD.
     */
    private void updateRecordStateView() {
        if (mRecordView == null) {
            return;
        }

        if (CommonUtils.IS_COLOR_AOD_ENABLE) {
            mRecordView.setVisibility(View.GONE);
            return;
        }

        if (RecordController.getInstance(mContext).getRecordState() == 1) {
            mRecordView.setVisibility(View.VISIBLE);
        } else {
            mRecordView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the clocks and rows and makes the view visible; with needPositionUpdate it may also
     * step the position. A repeated light value steps at once, still limited to once per 59
     * seconds; when none is recorded the value is only stored; any other change is stored and the
     * step runs 300 ms later. Example: calls with 5, 5 and 8 store 5, then step, then store 8 and
     * step after 300 ms.
     */
    public void refresh(int prevLight, boolean needPositionUpdate) {
        HnLog.i(TAG, " ALPM=E4.onTimeChanged refresh");
        updateClockView();
        updateMissInfo();
        setVisibility(VISIBLE);

        if (!needPositionUpdate) {
            return;
        }

        if (mPrevLight == prevLight) {
            updateViewPosition();
        } else if (mPrevLight == 0) {
            mPrevLight = prevLight;
        } else {
            mPrevLight = prevLight;
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateViewPosition();
                }
            }, 300); // delay 300ms
        }
    }

    /**
     * Same redraw as refresh, without forcing visibility or moving the view.
     */
    private void show() {
        updateClockView();
        updateMissInfo();
    }

    /**
     * Stores the info, chooses the layout, inflates it and fills the location texts, then redraws;
     * the dual path needs the user unlocked, the dual setting on and differing time zones.
     */
    private void onLocationChange(LocationInfo locationInfo) {
        mLocationInfo = locationInfo;
        mIsSameTimeZone = locationInfo.isShowOneClock();
        if (OsUtils.isUserUnlocked(mContext) && !mIsSameTimeZone && mIsNeedDualClock) {
            initView(true);
            TimeZone timeZone = locationInfo.getHomeTimeZone();
            if (timeZone != null) {
                // Only the home clock gets a Calendar in the home time zone; the current clock
                // keeps its own.
                Calendar calendar = Calendar.getInstance(timeZone);
                if (mHomeDigitalClockView != null) {
                    mHomeDigitalClockView.setCalendar(calendar);
                }
            }

            if (mCurrentLocationView != null && mHomeLocationView != null) {
                // Location icons are shown unless the style maps to 1000; the checks after this
                // block hide them for that style even when the location texts are missing.
                if (mIcRecentLocation != null
                        && UiUtils.getSpTypeByAdapterItemType(mStyleType) != 1000) {
                    mIcRecentLocation.setVisibility(View.VISIBLE);
                }

                // Empty location names fall back to the generic current and home location strings.
                if (TextUtils.isEmpty(locationInfo.getCurrentLocation())) {
                    mCurrentLocationView.setText(mContext.getString(R.string.current_location));
                } else {
                    mCurrentLocationView.setText(locationInfo.getCurrentLocation());
                }

                if (TextUtils.isEmpty(locationInfo.getHomeLocation())) {
                    mHomeLocationView.setText(mContext.getString(R.string.home_location));
                } else {
                    mHomeLocationView.setText(locationInfo.getHomeLocation());
                }

                if (mIcHomeLocation != null
                        && UiUtils.getSpTypeByAdapterItemType(mStyleType) != 1000) {
                    mIcHomeLocation.setVisibility(View.VISIBLE);
                }
            }
            if (mIcHomeLocation != null
                    && UiUtils.getSpTypeByAdapterItemType(mStyleType) == 1000) {
                mIcHomeLocation.setVisibility(View.GONE);
            }
            if (mIcRecentLocation != null
                    && UiUtils.getSpTypeByAdapterItemType(mStyleType) == 1000) {
                mIcRecentLocation.setVisibility(View.GONE);
            }
        } else {
            initView(false);
        }

        // Runs on both paths, so the views show the new info and color straight away.
        show();
    }

    /**
     * Schedules one MSG_UPDATE_MUSIC. A new play state picks 500 ms and a repeated one 3000 ms;
     * with nothing pending, it fires after 50 ms if the last position step was over 500 ms ago and
     * otherwise after the chosen delay. With one pending, only a repeated state adds another at
     * 3000 ms, and handleMessage removes the rest when the first runs. Example: a change to
     * playing with nothing pending and no recent step fires after 50 ms.
     */
    private void sendMusicUpdateMessage(int playState) {
        int delay = MIN_UPDATE_DELAY;
        if (mPlayState != playState) {
            mPlayState = playState;
        } else {
            delay = MAX_UPDATE_DELAY;
        }

        if (!mHandler.hasMessages(MSG_UPDATE_MUSIC)) {
            if (System.currentTimeMillis() - mLastUpdateTime > 500) {
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MUSIC, 50);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MUSIC, delay);
            }
        } else if (delay == MAX_UPDATE_DELAY) {
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MUSIC, delay);
        }
    }

    /**
     * Keeps only the title; metadata without a title sets mSongName to null, which hides the music
     * row.
     */
    private void updateMediaMetaData(MediaMetadata metadata) {
        if (metadata == null) {
            HnLog.w(TAG, "updateMediaMetaData metadata = " + metadata);
            return;
        }

        mSongName = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
    }

    /**
     * Returns 0 when the session manager is missing or no session is active. It skips null
     * controllers, unsupported packages, sessions without state and state 0 (STATE_NONE). The
     * first playing session becomes mMediaController, the listener is removed from a different
     * earlier controller, and its title is stored; callers register the listener on the new one.
     * If none is playing, the last state read is returned and mMediaController stays the same.
     */
    private int findCurrentMediaController() {
        if (mMediaSessionManager == null) {
            HnLog.w(TAG, "findCurrentMediaPlayPackage mMediaSessionManager is null");
            return 0;
        }

        int state = 0;
        List<MediaController> mediaControllers = MediaSessionManagerEx
                .getActiveSessionsForUser(mMediaSessionManager, null, -1);
        if (mediaControllers.size() <= 0) {
            return state;
        }

        for (MediaController aController : mediaControllers) {
            if (aController != null && isMusicSupport(aController.getPackageName())) {
                PlaybackState currentState = aController.getPlaybackState();
                if (currentState == null) {
                    HnLog.w(TAG, "findCurrentMediaPlayPackage current state is null!");
                    continue;
                }
                state = currentState.getState();
                if (state == 0) {
                    continue;
                }
                if (state == PlaybackState.STATE_PLAYING) {
                    if (mMediaController != null && mMediaController != aController) {
                        mMediaController.unregisterCallback(mMediaListener);
                    }
                    mMediaController = aController;
                    updateMediaMetaData(aController.getMetadata());
                    return state;
                }
                continue;
            } else {
                HnLog.w(TAG, "findCurrentMediaPlayPackage current aController is invalid!");
                continue;
            }
        }

        return state;
    }

    /**
     * Case-insensitive match against the two package constants; a null name matches neither.
     */
    private boolean isMusicSupport(String packageName) {
        if ((HW_MUSIC_PACKAGE_NAME.equalsIgnoreCase(packageName))
            || (GOOGLE_MUSIC_PACKAGE_NAME.equalsIgnoreCase(packageName))) {
            return true;
        } else {
            return false;
        }
    }
}
