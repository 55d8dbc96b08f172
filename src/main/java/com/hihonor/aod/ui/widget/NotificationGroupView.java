/*
 * Builds the always-on-display row that shows a battery view next to up to four notification
 * icons, and switches between that row and a card view. Theme updates come in through
 * updateContent, which sets the row's gravity from the selected alignment. updateNtfView then
 * decides whether the group is shown and rebuilds the icon children from the notification client.
 * When attached, the view listens to the interaction display monitor and to display power states.
 * Each event stores the top display info and a reason code in shared fields.
 * setNotificationViewsVisible then reads those fields to fade between the card and the icon row.
 * When the view is detached, the listeners are removed again. onLayout publishes the group's
 * on-screen rectangle to a ConfigManager found in the view tag.
 */
package com.hihonor.aod.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.aod.AODNotificationClient;
import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.R;
import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.databean.ThemeInfoExtra;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.features.time.LocationManager;
import com.hihonor.aod.features.time.TimeUtils;
import com.hihonor.aod.monitor.InteractionDisplayMonitor;
import com.hihonor.aod.monitor.weather.LocationInfo;
import com.hihonor.aod.screendisplay.InteractionDisplayInfoWrapper;
import com.hihonor.aod.service.HwSystemUiAodBeans;
import com.hihonor.aod.utils.AnalogClockUtil;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.AodThemeConst;
import com.hihonor.aod.utils.BitmapUtils;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.HorizontalStyle4Utils;
import com.hihonor.aod.utils.ThemeParserUtils;
import com.hihonor.aod.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电量及通知栏自定义样式
 */
public class NotificationGroupView extends LinearLayout implements ICustomWidget {
    private static final String TAG = NotificationGroupView.class.getSimpleName();

    /**
     * Upper bound on icons built per update; later notifications in the list are dropped.
     */
    private static final int MAX_NOTIFICATION_ICON_NUM = 4;

    /**
     * 表示默认颜色
     */
    private static final int DEFAULT_WHITE_COLOR = Color.WHITE;

    // 获取位置前的无效初始值
    private static final int INVALID_CLOCK_VALUE = -100;

    /**
     * Alignment keys returned for signature themes; updateContent maps any other value, including
     * the empty default, to centred gravity.
     */
    private static final String LANDSCAPE_LEFT = "ic_landscape_aglin_left";

    private static final String LANDSCAPE_RIGHT = "ic_landscape_aglin_right";

    private static final String VERTICAL_LEFT = "ic_portrait_aglin_left";

    private static final String VERTICAL_RIGHT = "ic_portrait_aglin_right";

    private static final String VERTICAL_MIDDLE = "ic_portrait_aglin_middle";

    private LinearLayout mIconNotificationContainer;

    private LinearLayout mNotificationContainer;

    private CardView mCardView;

    private BatteryView mBatteryView;

    // 屏幕状态变化监听
    private DisplayManager.DisplayListener mScreenStateListener;

    // 表示上次屏幕状态
    private int mLastScreenState = Display.STATE_UNKNOWN;

    // 卡片显示信息监听类
    private InteractionDisplayMonitor mCardDisplayInfoMonitor;

    // 卡片显示信息监听回调
    private InteractionDisplayMonitor.InteractionDisplayCallback mCardDisplayCallback;

    // 卡片显示信息Wrapper
    private InteractionDisplayInfoWrapper mCardTopDisplayInfo;

    // 卡片显示信息变化原因
    private int mCardDisplayChangeReason = 0;

    /**
     * Keeps the forest clock's top-margin shift from being added again on each later update.
     */
    private boolean mIsMarginTranslated = false;

    public NotificationGroupView(Context context) {
        super(context);
    }

    public NotificationGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationGroupView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public NotificationGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        HnLog.i(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        initCardInfo();
    }

    @Override
    protected void onDetachedFromWindow() {
        HnLog.i(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        deInitCardInfo();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The rectangle is taken after the parent layout, so it reflects the final position and
        // size of this pass.
        super.onLayout(changed, left, top, right, bottom);
        Object context = getTag();
        if (context instanceof ConfigManager) {
            Rect rect = calcNotificationTrimRect();
            HnLog.i(TAG, "onLayout changed: " + changed + ",notificationRect:" + rect);
            ((ConfigManager) context).setNotificationTrimRect(rect);
        }
    }

    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isChooseTime,
                                 boolean isModifyTime, boolean isNeedOnlyModifyPosNotifyPart, boolean isNeedOnlyModifyColorNotifyPart) {
        // Returns false without touching gravity or children; true means the notification area was
        // refreshed.
        if (context == null || hnThemeInfo == null) {
            return false;
        }
        // Only signature themes supply an alignment; other themes keep the empty value and fall to
        // the default centred case.
        String aglin = "";

        int type = hnThemeInfo.getType();
        boolean isAodSignature = AodThemeConst.isAodSignature(type);
        if (isAodSignature) {
            ArtSignatureManager signatureManager = ArtSignatureManager.getInstance();
            aglin = signatureManager.getSelectedAlignment(type, isChooseTime);
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            // For example, LANDSCAPE_RIGHT gives END|CENTER_VERTICAL, and the three portrait keys
            // and LANDSCAPE_LEFT all give START|CENTER_VERTICAL.
            switch (aglin.intern()) {
                case LANDSCAPE_LEFT:
                case VERTICAL_LEFT:
                case VERTICAL_RIGHT:
                case VERTICAL_MIDDLE:
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    break;
                case LANDSCAPE_RIGHT:
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    break;
                default:
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                    break;
            }
            // The gravity is written into the existing params, so the params are set again to make
            // the parent lay this view out anew.
            setLayoutParams(layoutParams);
        }

        updateNtfView(context, hnThemeInfo, isModifyTime, isChooseTime);
        return true;
    }

    /**
     * 设置电量及通知区域可见性
     *
     * @param visible       visible
     */
    public void setNotificationViewsVisible(boolean visible) {
        // The group itself is made visible first; the argument only chooses whether the icon
        // children are shown when no fade is used.
        setVisibility(View.VISIBLE);
        // A stored top display info means the card should be the one showing; it is cleared to
        // null when the screen turns off.
        boolean isCardViewVisible = (mCardTopDisplayInfo != null);
        boolean useFadeAnim = useFadeAnimationBetweenTransition(isCardViewVisible);
        HnLog.i(TAG, "setNotificationViews visible,cardView visible=" + isCardViewVisible + ",useFadeAnim="
            + useFadeAnim + ",notification visible=" + visible);
        if (useFadeAnim) {
            setCardViewVisible(isCardViewVisible);
        } else {
            setIconNotificationViewVisible(visible);
        }
    }

    /**
     * 初始化卡片相关信息
     */
    private void initCardInfo() {
        AodPreferenceManager.HnThemeInfo hnThemeInfo = ThemeParserUtils.getEcotaOrChosenThemeInfo(getContext());
        // Nothing is registered when the theme hides battery and notifications, so later screen
        // and card events never reach this view.
        if (!UiUtils.isShowBatteryAndNotification(hnThemeInfo)) {
            HnLog.w(TAG, "battery and ntf off, no need to init card info");
            return;
        }
        if (hasCardInfoInited()) {
            return;
        }
        // The card listener is created before the screen listener, because the screen callback
        // re-registers mCardDisplayCallback and reads mCardDisplayInfoMonitor.
        initCardDisplayInfoListener();
        registerScreenState();
        maybeRefreshCardViewOnStart();
    }

    private void deInitCardInfo() {
        // A null monitor means initCardInfo returned early, so there is nothing to release.
        if (!hasCardInfoInited()) {
            return;
        }
        // Clearing the card state with null and reason 0 stops the card view from holding the last
        // display info after detach.
        mCardView.updateCardState(null, 0);
        unregisterScreenState();
        deInitCardDisplayInfoListener();
    }

    /**
     * 若当前显示icon通知栏，切换后不显示显示，则采用动态刷新，不采用淡入淡出动画。
     * 其他情况切换，采用淡入淡出。
     *
     * @param toCard toCard
     * @return true|false
     */
    private boolean useFadeAnimationBetweenTransition(boolean toCard) {
        // fromCard is true while the icon row is visible.
        boolean fromCard = mIconNotificationContainer != null && mIconNotificationContainer.getVisibility() == View.VISIBLE;
        // Leaving the icon row for a non-card state returns false, so the icons are refreshed in
        // place.
        if (fromCard && !toCard) {
            return false;
        }
        // Worked cases: icon row visible with card hidden and toCard true gives false == false is
        // false, so the result is true. Both hidden with toCard false gives equal states, so the
        // result is false. Icon row hidden and card visible with toCard false gives not equal, so
        // the result is true and the card fades out.
        boolean useFadeAnimation = fromCard == (mCardView != null && mCardView.getVisibility() == View.VISIBLE);
        return !useFadeAnimation || toCard;
    }

    private void setIconNotificationViewVisible(boolean visible) {
        if (mNotificationContainer == null || mBatteryView == null) {
            return;
        }
        int count = mNotificationContainer.getChildCount();
        // The row container is always shown; visible decides only between the icon list and the
        // battery percentage.
        mIconNotificationContainer.setVisibility(View.VISIBLE);
        // Icons replace the percentage only when there are children to show; an empty container
        // falls back to the percentage even if visible is true.
        if (visible && count > 0) {
            mNotificationContainer.setVisibility(View.VISIBLE);
            mBatteryView.setPercentViewVisibility(false);
        } else {
            mNotificationContainer.setVisibility(View.GONE);
            mBatteryView.setPercentViewVisibility(true);
        }
    }

    private void setCardViewVisible(boolean visible) {
        if (visible) {
            setCardViewIn();
        } else {
            setCardViewOut();
        }
    }

    private void setCardViewOut() {
        if (mCardView == null) {
            return;
        }
        HnLog.i(TAG, "set CardView out");
        // The fade goes from the icon row to the card view, following the argument order of
        // fadeInFadeOut. The runnable is handed over before the state update, so the card view has
        // it ready when the new state arrives.
        mCardView.setGenerateFadeRunnable(() -> mCardView.fadeInFadeOut(mIconNotificationContainer, mCardView));
        mCardView.updateCardState(mCardTopDisplayInfo, mCardDisplayChangeReason);
    }

    private void setCardViewIn() {
        if (mCardView == null) {
            return;
        }
        HnLog.i(TAG, "set CardView in");
        // Posted, so the runnable and state update are applied from the card view's message queue
        // after the current call returns.
        mCardView.post(() -> {
            // The fade goes from the card view to the icon row, the reverse of setCardViewOut.
            mCardView.setGenerateFadeRunnable(() -> mCardView.fadeInFadeOut(mCardView, mIconNotificationContainer));
            mCardView.updateCardState(mCardTopDisplayInfo, mCardDisplayChangeReason);
        });
    }

    /**
     * 显示通知栏图标
     *
     * @return boolean
     */
    public boolean hasNotification() {
        return mNotificationContainer != null && mNotificationContainer.getChildCount() > 0;
    }

    /**
     * 初始化View
     */
    private void initView() {
        mIconNotificationContainer = findViewById(R.id.icon_notification_container);
        mNotificationContainer = findViewById(R.id.notification_container);
        mBatteryView = findViewById(R.id.battery_view_container);
        mCardView = findViewById(R.id.card_view_container);
    }

    private boolean hasCardInfoInited() {
        // The monitor reference doubles as the initialised flag; deInitCardDisplayInfoListener
        // nulls it.
        return mCardDisplayInfoMonitor != null;
    }

    private void initCardDisplayInfoListener() {
        mCardDisplayInfoMonitor = InteractionDisplayMonitor.getInstance(getContext());
        mCardDisplayCallback = new InteractionDisplayMonitor.InteractionDisplayCallback() {
            @Override
            public void onTopDisplayChange(InteractionDisplayInfoWrapper interactionDisplay, int reason) {
                // The info is stored before the visibility call, because
                // setNotificationViewsVisible reads mCardTopDisplayInfo to pick the card state.
                updateCardDisplayInfo(interactionDisplay, reason);
                setNotificationViewsVisible(true);
            }
        };
        mCardDisplayInfoMonitor.registerListener(mCardDisplayCallback);
    }

    private void deInitCardDisplayInfoListener() {
        mCardDisplayInfoMonitor.unregisterListener(mCardDisplayCallback);
        mCardDisplayCallback = null;
        mCardDisplayInfoMonitor = null;
    }

    private void maybeRefreshCardViewOnStart() {
        // With no current top display, the stored fields are kept as they are and no fade is
        // started.
        InteractionDisplayInfoWrapper displayInfo = mCardDisplayInfoMonitor.getTopDisplayInfo();
        if (displayInfo == null) {
            return;
        }
        // Reason 1 marks a refresh done on start or on leaving the off state, not a callback from
        // the monitor.
        updateCardDisplayInfo(displayInfo, 1);
        setNotificationViewsVisible(true);
    }

    private void updateNtfView(Context context, AodPreferenceManager.HnThemeInfo hnThemeInfo, boolean isChooseTime,
                               boolean isModifyWidth) {
        // With isModifyWidth set, visibility comes from the battery flag alone; otherwise it comes
        // from the theme extra, and a missing extra counts as showing.
        boolean showNtfEnable = false;
        if (isModifyWidth) {
            showNtfEnable = hnThemeInfo.isShowBattery();
        } else {
            ThemeInfoExtra selectedThemeInfoExtra = hnThemeInfo.getInfoExtra();
            if (selectedThemeInfoExtra != null) {
                showNtfEnable = selectedThemeInfoExtra.isShowBatteryAndNotification();
                boolean isShowDTEnable = selectedThemeInfoExtra.isShowDateAndTime();
                int type = hnThemeInfo.getType();
                // For the forest clock with date and time hidden, the group is shifted down by a
                // fixed translation added once to its top margin.
                if (AodThemeConst.isForestClock(type) && !isShowDTEnable) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // The shift is applied once per view instance; turning date and time back on
                    // does not remove it.
                    if (!mIsMarginTranslated && layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).topMargin +=
                                HorizontalStyle4Utils.BASE_TRANSLATION_PX;
                        setLayoutParams(layoutParams);
                        mIsMarginTranslated = true;
                    }
                }
            } else {
                showNtfEnable = true;
            }
        }

        HnLog.i(TAG, "updateNtfView showNtf:" + showNtfEnable);
        if (!showNtfEnable) {
            setVisibility(View.GONE);
            return;
        }
        // Signature themes stay INVISIBLE here so their space is kept in the layout; other themes
        // are removed with GONE.
        if (isChooseTime) {
            int type = hnThemeInfo.getType();
            setVisibility(AodThemeConst.isAodSignature(type) ? View.INVISIBLE : View.GONE);
            return;
        }

        // 电量都能显示
        setVisibility(View.VISIBLE);

        boolean isSupport = ApSolutionUtil.isSupportApSolution();
        // Without AP solution support, width-editing mode shows the battery percentage only and
        // skips reading notifications.
        if (isModifyWidth && !isSupport) {
            mNotificationContainer.setVisibility(View.GONE);
            mBatteryView.setPercentViewVisibility(true);
            return;
        }

        List<HwSystemUiAodBeans> notificationList =
                AODNotificationClient.getInstance(context).getNotificationList();
        HnLog.i(TAG, "updateNtfView() notificationList.size "
                + (notificationList == null ? 0 : notificationList.size()));
        // An empty or null list clears any old icons, so stale icons from a previous update are
        // not left behind.
        if (notificationList == null || notificationList.size() == 0) {
            mNotificationContainer.removeAllViews();
            mNotificationContainer.setVisibility(View.GONE);
            mBatteryView.setPercentViewVisibility(true);
            return;
        }
        List<Drawable> icons = this.getNtfDrawableList(context, notificationList);
        HnLog.i(TAG, "updateNtfView() icons.size " + icons.size());

        // Children are rebuilt from scratch on every update rather than reused.
        mNotificationContainer.removeAllViews();
        for (Drawable icon : icons) {
            // A null parent means each inflated NotificationView gets its params from addView on
            // the container.
            NotificationView ntfView = (NotificationView) LayoutInflater.from(context)
                    .inflate(R.layout.notification_view_widget, null);
            ntfView.updateView(icon);
            mNotificationContainer.addView(ntfView);
        }

        mNotificationContainer.setVisibility(View.VISIBLE);
        mBatteryView.setPercentViewVisibility(false);
        // With AP support the visibility goes through setNotificationViewsVisible(false). When no
        // fade applies, this hides the icon container that was just filled and shows the
        // percentage instead.
        if (isSupport) {
            setNotificationViewsVisible(false);
        }
    }

    private List<Drawable> getNtfDrawableList(Context context, List<HwSystemUiAodBeans> notificationList) {
        Drawable icon;
        List<Drawable> icons = new ArrayList<>();

        int size = notificationList.size();
        // For example, 6 notifications give size 4, so only the first four entries are checked.
        if (size > MAX_NOTIFICATION_ICON_NUM) {
            size = MAX_NOTIFICATION_ICON_NUM;
        }

        StringBuilder sb = new StringBuilder(200);
        int colorValue = getColorValue(context);

        for (int i = 0; i < size; i++) {
            HwSystemUiAodBeans ntf = notificationList.get(i);
            // Null entries and entries whose icon cannot be built still use up one of the four
            // slots, so fewer than four drawables can come back.
            if (ntf != null) {
                icon =
                        BitmapUtils.getDrawableFromIcon(context, ntf.getIcon(), ntf.getColorFlag(),
                                ntf.getPackageName(), colorValue);
                if (icon != null) {
                    icons.add(icon);
                }
                // Every non-null entry is logged, including ones whose drawable came back null.
                buildLogMsg(sb, ntf);
            }
        }
        HnLog.i(TAG, sb.toString());
        return icons;
    }

    private int getColorValue(Context context) {
        int colorValue = DEFAULT_WHITE_COLOR;
        // When colour AOD is off, icons are always tinted white.
        if (!CommonUtils.IS_COLOR_AOD_ENABLE) {
            return colorValue;
        }

        if (CommonUtils.isSupportOnlineThemeStyle(context)) {
            colorValue = AodThemeManager.getInstance(context).getThemeFontColor();
            HnLog.i(TAG, "colorValue from OnlineThemeStyle");
        } else if (AnalogClockUtil.getExtendClockType(context) == 2) {
            LocationInfo info = LocationManager.getInstance(context).getLocationInfo();
            int[] flags = TimeUtils.getSingleColorArray();
            int colorIndex = info.getCurrentColorFlag();
            // An out-of-range flag falls back to the first entry; for example, index 7 with a
            // 5-entry table becomes index 0.
            if (colorIndex < 0 || colorIndex >= flags.length) {
                colorIndex = 0;
            }
            colorValue = flags[colorIndex];
            HnLog.i(TAG, "colorValue from ExtendClockType, colorIndex:" + colorIndex);
        } else {
            HnLog.d(TAG, "no thing");
        }

        return colorValue;
    }

    private void buildLogMsg(StringBuilder sb, HwSystemUiAodBeans ntf) {
        String pkgName = ntf.getPackageName();
        Icon icon = ntf.getIcon();
        sb.append("icon:").append(icon).append(" flag:").append(ntf.getColorFlag()).append(" pkgName:")
                .append(pkgName).append(";");
    }

    private Rect calcNotificationTrimRect() {
        int invalidValue = INVALID_CLOCK_VALUE;
        int[] location = new int[] {invalidValue, invalidValue};

        getLocationOnScreen(location);
        // Right and bottom are the screen-space left and top plus the view's current width and
        // height; for example, (40, 300) with 200×60 gives Rect(40, 300, 240, 360).
        int notificationTrimRight = location[0] + getWidth();
        int notificationTrimBottom = location[1] + getHeight();
        return new Rect(location[0], location[1], notificationTrimRight, notificationTrimBottom);
    }

    private void registerScreenState() {
        DisplayManager dm = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        mScreenStateListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                // Events that arrive after detach are ignored, so the card fields are not touched
                // once deInitCardInfo has begun.
                if (!isAttachedToWindow()) {
                    return;
                }
                Display display = dm.getDisplay(displayId);
                if (display == null) {
                    return;
                }
                int displayState = display.getState();
                HnLog.i(TAG, "id " + displayId + " onDisplayChanged from " + mLastScreenState + " to " + displayState);
                // Only state transitions matter. mLastScreenState starts as STATE_UNKNOWN, so the
                // first real state is always handled.
                if (displayState == mLastScreenState) {
                    return;
                }
                // Turning off stores no card info under reason 4, which makes the card fade out.
                // The card callback is then dropped so monitor updates cannot bring the card back
                // while the screen is off.
                if (displayState == Display.STATE_OFF) {
                    updateCardDisplayInfo(null, 4);
                    setNotificationViewsVisible(true);
                    mCardDisplayInfoMonitor.unregisterListener(mCardDisplayCallback);
                } else if (mLastScreenState == Display.STATE_OFF) {
                    mCardDisplayInfoMonitor.registerListener(mCardDisplayCallback);
                    maybeRefreshCardViewOnStart();
                }
                mLastScreenState = displayState;
            }
        };
        // A null handler makes the display callbacks run on the calling thread's looper, which is
        // the UI thread when this runs from onAttachedToWindow.
        dm.registerDisplayListener(mScreenStateListener, null);
    }

    private void unregisterScreenState() {
        DisplayManager dm = (DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE);
        // This removes only the listener from the last registerScreenState call.
        dm.unregisterDisplayListener(mScreenStateListener);
    }

    private void updateCardDisplayInfo(InteractionDisplayInfoWrapper info, int reason) {
        mCardTopDisplayInfo = info;
        mCardDisplayChangeReason = reason;
    }
}
