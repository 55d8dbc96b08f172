/*
 * Builds the always-on-display style settings screen as six horizontal lists stacked inside one
 * vertical scroll view, each filled from DataManager by a category id and backed by its own
 * StyleBaseAdapter. onCreate wires views, adapters and data in a fixed order and starts a
 * background HandlerThread whose looper all the adapters share. onResume recreates the activity if
 * the dual-clock setting changed since onCreate; otherwise it prunes the online section,
 * recomputes each item's date and battery flags, and refreshes every list. ThemeDataMonitor time
 * changes and NluApiServiceManager updates also trigger refreshes, and onDestroy unregisters both
 * and stops the thread.
 */
package com.hihonor.aod.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.utils.NluApiServiceManager;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.BigDataReporter;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.DataManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnAnimationReflection;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ScreenParaUtils;
import com.hihonor.aod.utils.SerializeUtil;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

public class StyleListActivity extends Activity {
    private static final String TAG = "StyleListActivity";

    /**
     * Passed to IntentExEx.addHwFlags on the launching intent when the screen is foldable, before
     * super.onCreate runs.
     */
    private static final int FLAG_HW_CANCEL_SPLIT = 8;

    private DataManager mDataManager;

    /**
     * Background thread started in onCreate before initAdapter asks for its looper, and quit in
     * onDestroy. Its looper backs the single Handler that all six adapters share.
     */
    private final HandlerThread mPreviewLoader = new HandlerThread("Preview Loader");

    /**
     * Kept in a field so that onDestroy removes the same instance that onCreate registered.
     */
    private NluApiServiceManager.NluApiServiceListener mNluApiServiceListener;

    /**
     * Dual-clock state captured in onCreate. onResume compares it with the current value and
     * recreates the activity on a mismatch, so views and data are rebuilt for the new mode.
     */
    private boolean mIsDualClock = false;

    /**
     * Only logs and delegates to the superclass; no list, adapter or layout is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HnLog.i(TAG, "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate. A non-foldable screen or a null intent skips
        // it.
        if (ScreenParaUtils.isFoldableScreen() && getIntent() != null) {
            IntentExEx.addHwFlags(getIntent(), FLAG_HW_CANCEL_SPLIT);
        }

        super.onCreate(savedInstanceState);
        mIsDualClock = LocationManager.getInstance(this).isDualClock();
        // The thread must be running before setupViews. initAdapter builds a Handler on its
        // looper, and HandlerThread.getLooper returns null for a thread that was never started.
        mPreviewLoader.start();
        setContentView(R.layout.activity_style_list);
        initSideMode();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.aod_settings_title_new);
        mDataManager = DataManager.getInstance(this);
        // Needs mDataManager from the previous line, because initData reads all section data from
        // it.
        setupViews();
        // Reacts whether or not the signature list is computing layout. Calling notifyDataSetChanged
        // during a layout pass makes RecyclerView throw, so the call is posted twice: first to the
        // UI handler, then onto the list's own queue, so it runs after the pass. The adapter is
        // checked again because it runs later.
        mNluApiServiceListener = () -> {
            if (mArtSignatureListAdapter != null && mArtSignatureList != null) {
                GlobalContext.getUIHandler().post(() -> mArtSignatureList.post(() -> {
                    if (mArtSignatureListAdapter != null) {
                        mArtSignatureListAdapter.notifyDataSetChanged();
                    }
                }));
            }
        };
        // Registered once per onCreate and removed in onDestroy with the same reference.
        NluApiServiceManager.getInstance().addListener(mNluApiServiceListener);
        ScrollView scrollView = findViewById(R.id.style_list_scroll_view);
        // initViews, reached earlier through setupViews, set this view to OVER_SCROLL_NEVER. This
        // later call replaces that with OVER_SCROLL_ALWAYS, so ALWAYS is the mode the screen
        // keeps.
        if (scrollView != null) {
            scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HnLog.i(TAG, "onResume");
        // If dual-clock mode was toggled while this screen was in the background, the activity
        // recreates and returns at once. None of the steps below run on this instance, including
        // callback registration.
        if (mIsDualClock != LocationManager.getInstance(this).isDualClock()) {
            recreate();
            return;
        }
        // Order matters. checkOnlineThemeItem may drop the online apply item from DataManager,
        // then clearHnThemeInfo recomputes flags, and only then does refreshLists ask every
        // adapter to rebind.
        checkOnlineThemeItem();
        clearHnThemeInfo();
        refreshLists();
        // Registered on each resume that does not recreate; onDestroy is where it is unregistered.
        ThemeDataMonitor.getInstance(this).registerCallback(mCallback);
        ThemeDataMonitor.getInstance(this).onStart();
    }

    @Override
    protected void onDestroy() {
        // Removes both listeners and stops the preview thread. HandlerThread.quit discards any
        // messages the thread has not yet handled.
        super.onDestroy();
        ThemeDataMonitor.getInstance(this).unRegisterCallback(mCallback);
        NluApiServiceManager.getInstance().removeListener(mNluApiServiceListener);
        mPreviewLoader.quit();
    }

    /**
     * Unless the chosen style name is exactly "onlineClock", this hides the online theme section
     * and has DataManager remove its online apply item. Nothing in this class sets the section
     * visible again, so once hidden it stays hidden for this activity instance.
     */
    private void checkOnlineThemeItem() {
        String styleNameChosen = ThemeParserUtils.getStyleNameChosen(this);
        if (!"onlineClock".equals(styleNameChosen)) {
            mDataManager.removeOnlineApplyItem();
            mOnlineThemeTitle.setVisibility(View.GONE);
            mOnlineThemeList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs SerializeUtil.deSerialize(false, true), then recomputes the show-date and show-battery
     * flags of every item's HnThemeInfo through UiUtils. refreshLists follows in onResume, so the
     * adapters rebind with these flags. A null list from DataManager returns before deserializing.
     */
    private void clearHnThemeInfo() {
        List<AdapterItemInfo> allDatas = mDataManager.getAllDatas();
        if (allDatas == null) {
            return;
        }
        SerializeUtil.deSerialize(false, true);
        for (AdapterItemInfo info : allDatas) {
            AodPreferenceManager.HnThemeInfo hnThemeInfo = info.getHnThemeInfo();
            hnThemeInfo.setShowDate(UiUtils.isShowDateAndTime(hnThemeInfo));
            hnThemeInfo.setShowBattery(UiUtils.isShowBatteryAndNotification(hnThemeInfo));
        }
    }

    /**
     * Refreshes LocationManager first, then asks all six adapters to rebind. It has no null checks
     * and relies on initAdapter having run, which onCreate ensures before onResume or the time
     * callback can reach here.
     */
    private void refreshLists() {
        LocationManager locationManager = LocationManager.getInstance(this);
        locationManager.refresh();
        mArtStyleListAdapter.notifyDataSetChanged();
        mArtSignatureListAdapter.notifyDataSetChanged();
        mAnalogClockListAdapter.notifyDataSetChanged();
        mDigitClockListAdapter.notifyDataSetChanged();
        mPersonalityPictureListAdapter.notifyDataSetChanged();
        mOnlineThemeListAdapter.notifyDataSetChanged();
    }

    /**
     * The order is required. Views must exist before adapters are made, initData fills adapters
     * that initAdapter created, and bindAdapter attaches them only after that.
     */
    private void setupViews() {
        initViews();
        initAdapter();
        initData();
        bindAdapter();
        // The more-style and download containers are shown only when the matching CommonUtils
        // check passes. Only a visible container gets safe-inset margins on both sides.
        boolean isSupportOnlineAod = CommonUtils.isSupportOnlineAod(this);
        View moreStyleContainer = findViewById(R.id.more_style_container);
        if (!isSupportOnlineAod) {
            moreStyleContainer.setVisibility(View.GONE);
        } else {
            moreStyleContainer.setVisibility(View.VISIBLE);
            setSafeInsectsAll(moreStyleContainer);
        }
        boolean isSupportLocalAod = CommonUtils.isSupportLocalAod(this);
        View downloadStyleContainer = findViewById(R.id.user_download_container);
        if (!isSupportLocalAod) {
            downloadStyleContainer.setVisibility(View.GONE);
        } else {
            downloadStyleContainer.setVisibility(View.VISIBLE);
            setSafeInsectsAll(downloadStyleContainer);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies DisplayUtil's action and display side modes only when DisplayUtil.isLandScreen is
     * false. In landscape nothing changes.
     */
    private void initSideMode() {
        if (DisplayUtil.isLandScreen(this)) {
            return;
        }
        DisplayUtil.setActionSideMode(this);
        DisplayUtil.setDisplaySideMode(this);
    }

    /**
     * Runs after initData, so each adapter already holds its section's list when it is attached.
     */
    private void bindAdapter() {
        mArtStyleList.setAdapter(mArtStyleListAdapter);
        mArtSignatureList.setAdapter(mArtSignatureListAdapter);
        mAnalogClockList.setAdapter(mAnalogClockListAdapter);
        mDigitClockList.setAdapter(mDigitClockListAdapter);
        mPersonalityPictureList.setAdapter(mPersonalityPictureListAdapter);
        mOnlineThemeList.setAdapter(mOnlineThemeListAdapter);
    }

    /**
     * initDatas must run before any getDatasByCategory call. Each section receives the list for
     * its category id, and the same id is passed to setDatas. An empty list hides both the
     * section's title and its list; for example, no items in category 3 hides the analog title and
     * the analog list.
     */
    private void initData() {
        mDataManager.initDatas();
        List<AdapterItemInfo> artStyleDatas = mDataManager.getDatasByCategory(1);
        mArtStyleListAdapter.setDatas(artStyleDatas, 1);
        if (artStyleDatas.isEmpty()) {
            mArtStyleTitle.setVisibility(View.GONE);
            mArtStyleList.setVisibility(View.GONE);
        }
        List<AdapterItemInfo> artSignatureDatas = mDataManager.getDatasByCategory(2);
        mArtSignatureListAdapter.setDatas(artSignatureDatas, 2);
        if (artSignatureDatas.isEmpty()) {
            mArtSignatureTitle.setVisibility(View.GONE);
            mArtSignatureList.setVisibility(View.GONE);
        }
        List<AdapterItemInfo> analogDatas = mDataManager.getDatasByCategory(3);
        mAnalogClockListAdapter.setDatas(analogDatas, 3);
        if (analogDatas.isEmpty()) {
            mAnalogTitle.setVisibility(View.GONE);
            mAnalogClockList.setVisibility(View.GONE);
        }
        List<AdapterItemInfo> digitDatas = mDataManager.getDatasByCategory(4);
        mDigitClockListAdapter.setDatas(digitDatas, 4);
        if (digitDatas.isEmpty()) {
            mDigitTitle.setVisibility(View.GONE);
            mDigitClockList.setVisibility(View.GONE);
        }
        List<AdapterItemInfo> personalityDatas = mDataManager.getDatasByCategory(5);
        mPersonalityPictureListAdapter.setDatas(personalityDatas, 5);
        if (personalityDatas.isEmpty()) {
            mPersonalityTitle.setVisibility(View.GONE);
            mPersonalityPictureList.setVisibility(View.GONE);
        }
        List<AdapterItemInfo> onlineDatas = mDataManager.getDatasByCategory(7);
        mOnlineThemeListAdapter.setDatas(onlineDatas, 7);
        if (onlineDatas.isEmpty()) {
            mOnlineThemeTitle.setVisibility(View.GONE);
            mOnlineThemeList.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        // One Handler on the preview thread's looper is shared by all six adapters. Anything they
        // post through it runs one message at a time on that single background thread.
        Handler handler = new Handler(mPreviewLoader.getLooper());
        mArtStyleListAdapter = new StyleBaseAdapter(this, handler);
        mArtSignatureListAdapter = new StyleBaseAdapter(this, handler);
        mAnalogClockListAdapter = new StyleBaseAdapter(this, handler);
        mDigitClockListAdapter = new StyleBaseAdapter(this, handler);
        mPersonalityPictureListAdapter = new StyleBaseAdapter(this, handler);
        mOnlineThemeListAdapter = new StyleBaseAdapter(this, handler);
        // Stable ids are set before bindAdapter attaches the adapters, because RecyclerView throws
        // IllegalStateException if setHasStableIds is called once an adapter has observers.
        mArtStyleListAdapter.setHasStableIds(true);
        mArtSignatureListAdapter.setHasStableIds(true);
        mAnalogClockListAdapter.setHasStableIds(true);
        mDigitClockListAdapter.setHasStableIds(true);
        mPersonalityPictureListAdapter.setHasStableIds(true);
        mOnlineThemeListAdapter.setHasStableIds(true);
    }

    /**
     * Looks up each section's list and title, configures the lists, and adds safe-inset start
     * margins to the titles. The lookups come first because every later call here reads these
     * fields.
     */
    private void initViews() {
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
        // setAttrs turns nested scrolling off on each list, so vertical scrolling is handled by
        // this outer scroll view.
        ScrollView scrollView = findViewById(R.id.style_list_scroll_view);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        View onlineThemeMoreStyle = findViewById(R.id.more_style);
        // Both entry rows open another screen, override the transition and report event 212. They
        // differ only in the target activity and the EnterView value ("3" here, "2" for download).
        onlineThemeMoreStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreStyleClick();
            }
        });
        View goToDownload = findViewById(R.id.user_download_style);
        goToDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadStyleClick();
            }
        });
    }

    private void moreStyleClick() {
        CommonUtils.startThemeAodSelectionActivity(this);
        HnAnimationReflection hnAnimationReflection = new HnAnimationReflection(this);
        hnAnimationReflection.overrideTransition(1);
        ArrayMap<String, String> properties = new ArrayMap<>();
        properties.put("EnterView", "3");
        BigDataReporter.report(getApplicationContext(), 212, properties);
    }

    private void downloadStyleClick() {
        CommonUtils.startLocalAodActivity(this);
        HnAnimationReflection hnAnimationReflection = new HnAnimationReflection(this);
        hnAnimationReflection.overrideTransition(1);
        ArrayMap<String, String> properties = new ArrayMap<>();
        properties.put("EnterView", "2");
        BigDataReporter.report(getApplicationContext(), 212, properties);
    }

    /**
     * Adds the display's left safe inset, converted by MultiDpiUtil, to the view's existing start
     * margin. Null views and views whose params are not LinearLayout.LayoutParams are left
     * unchanged. The inset is added, not assigned: with a 16px start margin and a converted inset
     * of 40px the result is 56px, and a second call would make it 96px.
     */
    private void setSafeInsects(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        params.setMarginStart(params.getMarginStart()
                + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.left));
        view.setLayoutParams(params);
    }

    /**
     * Same as setSafeInsects, but it also adds the converted right safe inset to the end margin.
     * The same additive rule applies to both sides.
     */
    private void setSafeInsectsAll(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        Rect safeInsets = DisplayUtil.getDisplaySafeInsets();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        params.setMarginStart(params.getMarginStart()
                + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.left));
        params.setMarginEnd(params.getMarginEnd()
                + MultiDpiUtil.productStandardPxToActualPx(this, safeInsets.right));
        view.setLayoutParams(params);
    }

    /**
     * Lays each section out as a horizontal row. Nested scrolling is turned off so vertical drags
     * go to the enclosing scroll view. setHasFixedSize tells RecyclerView that adapter content
     * changes do not alter the list's own size.
     */
    private void setAttrs(HwRecyclerView recycler) {
        recycler.setOverScrollMode(HwRecyclerView.OVER_SCROLL_NEVER);
        recycler.setNestedScrollingEnabled(false);
        recycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
    }

    private HwRecyclerView mArtStyleList;

    private HwRecyclerView mArtSignatureList;

    private HwRecyclerView mAnalogClockList;

    private HwRecyclerView mDigitClockList;

    private HwRecyclerView mPersonalityPictureList;

    private HwRecyclerView mOnlineThemeList;

    private StyleBaseAdapter mArtStyleListAdapter;

    private StyleBaseAdapter mArtSignatureListAdapter;

    private StyleBaseAdapter mAnalogClockListAdapter;

    private StyleBaseAdapter mDigitClockListAdapter;

    private StyleBaseAdapter mPersonalityPictureListAdapter;

    private StyleBaseAdapter mOnlineThemeListAdapter;

    private HwTextView mArtStyleTitle;

    private HwTextView mArtSignatureTitle;

    private HwTextView mAnalogTitle;

    private HwTextView mDigitTitle;

    private HwTextView mPersonalityTitle;

    private HwTextView mOnlineThemeTitle;

    /**
     * Only time changes refresh the lists; this screen ignores charge and weather changes.
     */
    private ThemeDataMonitor.Callback mCallback = new ThemeDataMonitor.Callback() {
        @Override
        public void onTimeChange() {
            refreshLists();
        }

        @Override
        public void onChargeChanged() {
        }

        @Override
        public void onWeatherInfoChange(LocationInfo info) {
        }
    };
}
