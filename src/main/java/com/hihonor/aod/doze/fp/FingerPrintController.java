/*
 * Places and drives the under-display fingerprint icon on the always-on display and tells the
 * fingerprint side when the icon is visible. onCreate reads whether fingerprint is enabled, sizes
 * and positions the icon from the hardware sensor position and logo radius, and enters the doze
 * state; onDestroy cancels any pending show, drops listeners and leaves that state. Showing
 * depends on a flag set through setShowFingerView, may be delayed once after construction, redraws
 * the icon bitmap when the AOD mode changes or a minute has passed, and sends the visible command
 * only while the backlight is on. Visibility changes made through showFingerView are reported to
 * the registered IOnViewStatusChange listeners.
 */
package com.hihonor.aod.doze.fp;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.aod.AodStateManager;
import com.hihonor.aod.R;
import com.hihonor.aod.doze.ApSolutionUtil;
import com.hihonor.aod.features.FeaturePainter;
import com.hihonor.aod.features.fingerprint.ColorFingerprintPainter;
import com.hihonor.aod.superwallpaper.WallpaperInfoManager;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.OsUtils;
import com.hihonor.aod.utils.ReflectUtil;
import com.hihonor.aod.utils.SimCardUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IFingerController implementation
 */
public class FingerPrintController implements IFingerController {
    /**
     * Interface of IOnViewStatusChange
     */
    public interface IOnViewStatusChange {
        /**
         * onVisibilityChange
         *
         * @param old old
         * @param newV newV
         */
        void onVisibilityChange(int old, int newV);
    }

    private static final String TAG = FingerPrintController.class.getSimpleName();
    /**
     * One minute; updateFingerIcon redraws the bitmap after this long even if the AOD mode is
     * unchanged.
     */
    private static final long UPDATE_INTERVAL_MS = 60 * 1000L;
    private static final String APS_INIT_HEIGHT = "aps_init_height";
    private static final String APS_INIT_WIDTH = "aps_init_width";
    /**
     * Added before each float-to-int cast in calFpViewBottomAndWidth so positive values round to
     * the nearest pixel instead of truncating.
     */
    private static final float FINGER_SCALE = 0.5f;
    private static final int DEFAULT_SCREEN_SIZE_STRING_LENGHT = 2;
    /**
     * Passed to ApSolutionUtil.setDozeScreenBrightness through updateTpState when the icon becomes
     * visible or hidden.
     */
    private static final int FP_COMMAND_VISIBLE = 200;
    private static final int FP_COMMAND_INVISIBLE = 201;
    /**
     * 833 ms without transition animation support and 1133 ms with it; used only for the one
     * delayed show.
     */
    private static int DELAY_SHOW_AOD_FINGERPRINT_ICON_PANEL = 8 * 100 + 33;
    private static int DELAY_SHOW_AOD_FINGERPRINT_ICON_TRANSITIONANIMATION = 11 * 100 + 33;
    private static final int INIT_CAPACITY = 2;
    private static final int STATE_INVALIDE = -1;

    /**
     * Read once in onCreate; when false almost every method returns early and the icon view is
     * never looked up.
     */
    private boolean mIsFpEnabled = false;

    /**
     * Starts at 0 so the first updateFingerIcon call sees an interval far above a minute and draws
     * a bitmap.
     */
    private long mLastFingerUpdateTime = 0;
    private int mFingerIconIndex = 0;
    private ViewGroup mContainer;
    private HwImageView mFingerIconView;
    private AodStateManager mAodStateManager;
    /**
     * Filled by calFpViewBottomAndWidth; if neither the system property nor the global settings
     * give a height, -1 stays and the icon keeps its layout size.
     */
    private int mInitDisplayHeight = -1;
    private int mInitDisplayWidth = -1;
    private int mCurrentAodMode = -1;
    private Context mContext;
    private boolean mIsSupportTransitionAnimation;
    /**
     * True from the moment the visible command is sent until the icon is hidden, so the command
     * goes out once per show unless forced.
     */
    private boolean hasSendOnCommandToFP = false;
    private boolean isBackLightOn = false;
    /**
     * Set only through setShowFingerView; showFingerView(true) shows the icon only when this is
     * true.
     */
    private boolean isShowFingerView = false;
    /**
     * One-shot: cleared after the first delayed show, so later shows are immediate.
     */
    private boolean mShouldFPIconShowingWithDelay;
    /**
     * Pending delayed show, kept so cancelDelayedShow can remove it.
     */
    private Runnable mDelayShowRunnable;

    private final List<IOnViewStatusChange> mListener = new ArrayList<>(INIT_CAPACITY);

    /**
     * Constructors of fingerPrintController.
     *
     * @param context               context
     * @param stateManager          Mode manager.
     * @param isShouldFPShowingWithDelay boolean depending on if it should show with delay or without delay.
     */
    public FingerPrintController(Context context, AodStateManager stateManager
            , boolean isShouldFPShowingWithDelay) {
        mContext = context;
        mAodStateManager = stateManager;
        mShouldFPIconShowingWithDelay = isShouldFPShowingWithDelay;
    }

    @Override
    public void onCreate(ViewGroup container) {
        // Both flags are read before the container check, so isFpEnabled is valid even when
        // container is null.
        mIsFpEnabled = AodStateManager.getInstance(mContext)
                .isFingerpritEnabled(OsUtils.getCurrentUser());
        mIsSupportTransitionAnimation = WallpaperInfoManager
                .isSupportTransitionAnimation(mContext);
        if (!mIsFpEnabled) {
            return;
        }
        if (container != null) {
            this.mContainer = container;
            mFingerIconView = container.findViewById(R.id.fp_icon);
            initFingerIconPosition();
            // With a card lock showFingerView is not called, but the doze state is still entered.
            if (SimCardUtils.hasCardLock(null, mContext)) {
                HnLog.i(TAG, "onCreate hasCardLock");
            } else {
                showFingerView(true);
            }
            ApSolutionUtil.enterAodDozeState(mContext);
        }
    }

    private void initFingerIconPosition() {
        if (mFingerIconView == null) {
            HnLog.w(TAG, "initFingerIconPosition get null fp view.");
            return;
        }
        long coordinateStartTime = SystemClock.uptimeMillis();
        // The position must have exactly four values; indices 1 and 3 are averaged below to get
        // the centre height.
        int[] coordinate = FingerprintManagerEx.getHardwarePosition();
        if (coordinate == null || coordinate.length != 4) {
            HnLog.w(TAG, "finger position config null or invalid.");
            return;
        }
        HnLog.i(TAG, "coordinate is " + Arrays.toString(coordinate));
        long getRadiusStartTime = SystemClock.uptimeMillis();
        int fpRadius = ReflectUtil.getFingerprintLogoRadius();
        long getRadiusEndTime = SystemClock.uptimeMillis();
        HnLog.i(TAG, "initFingerIconPosition fpRadius: "
                + fpRadius + ", FingerprintManagerEx.getFingerLogoRadius consumed: "
                + (getRadiusEndTime - getRadiusStartTime) + " ms.");
        if (fpRadius <= 0) {
            HnLog.w(TAG, "initFingerIconPosition finger LogoRadius config invalid.");
            return;
        }
        ViewGroup.LayoutParams layoutParams = mFingerIconView.getLayoutParams();
        // Only margin-based layout params can carry the bottom margin, so other types leave the
        // icon untouched.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            Pair<Integer, Integer> pair = calFpViewBottomAndWidth(fpRadius, coordinate);
            int fpViewWidth = pair.first;
            // A width of -1 means calFpViewBottomAndWidth found no usable display height.
            if (fpViewWidth == -1) {
                return;
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.bottomMargin = pair.second;
            params.width = fpViewWidth;
            params.height = fpViewWidth;
            mFingerIconView.setLayoutParams(params);
        }
    }

    private Pair<Integer, Integer> calFpViewBottomAndWidth(int fpRadius, int[] coordinate) {
        int rogHeight;
        // Expected as "width,height"; any other shape or a parse failure leaves the fields as they
        // were, and the settings fallback is used only when the property is null or empty.
        String defaultScreenSizePoint = SystemPropertiesEx.get("ro.config.default_screensize");
        if (defaultScreenSizePoint != null && !defaultScreenSizePoint.equals("")) {
            String[] wh = defaultScreenSizePoint.split(",");
            if (wh.length == DEFAULT_SCREEN_SIZE_STRING_LENGHT) {
                try {
                    mInitDisplayWidth = Integer.parseInt(wh[0]);
                    mInitDisplayHeight = Integer.parseInt(wh[1]);
                    HnLog.i(TAG, "defaultScreenSizePoint get from prop: mInitDisplayWidth="
                            + mInitDisplayWidth + ",mInitDisplayHeight=" + mInitDisplayHeight);
                } catch (NumberFormatException e) {
                    HnLog.w(TAG, "defaultScreenSizePoint: NumberFormatException");
                }
            }
        } else {
            mInitDisplayHeight = Settings.Global.getInt(mContext.getContentResolver(),
                    APS_INIT_HEIGHT, -1);
            mInitDisplayWidth = Settings.Global.getInt(mContext.getContentResolver(),
                    APS_INIT_WIDTH, -1);
            HnLog.i(TAG, "defaultScreenSizePoint mInitDisplayWidth=" + mInitDisplayWidth
                    + ", mInitDisplayHeight=" + mInitDisplayHeight);
        }

        // config not right
        if ((mInitDisplayHeight == -1 || mInitDisplayHeight == 0)) {
            HnLog.i(TAG, "mInitDisplayHeight invalide");
            return new Pair<Integer, Integer>(-1, 0);
        } else {
            rogHeight = mInitDisplayHeight;
        }
        // persist.sys.rog.height defaults to the initial height, giving a scale of 1 when it is
        // not set.
        rogHeight = SystemPropertiesEx.getInt("persist.sys.rog.height", rogHeight);
        float hScale = (float) rogHeight / mInitDisplayHeight;

        // Example: fpRadius 100, coordinate[1] 2000, coordinate[3] 2200, initial height 2400 and
        // current height 1200 give hScale 0.5, radius (int)(50 + 0.5) = 50 and centre (int)(0.5 *
        // (100 + 2100) + 0.5) = 1100; the coordinate sum is halved with integer division before
        // scaling.
        int udFpViewR = (int) (fpRadius * hScale + FINGER_SCALE);
        int udFpViewCy = (int) (hScale * (fpRadius + (coordinate[1] + coordinate[3])/2)
                + FINGER_SCALE);

        HnLog.i(TAG, "curhigth=" + rogHeight +
                ", marginBottom=" + (rogHeight - udFpViewCy) +
                " udFpViewFinalWidth=" + udFpViewR * 2);

        // first is the square side, 100 in the example above; second is the bottom margin from the
        // current height, 1200 - 1100 = 100.
        return new Pair<Integer, Integer>(udFpViewR * 2, rogHeight - udFpViewCy);
    }

    @Override
    public boolean isInterestingEvent(MotionEvent event) {
        // Only touch down and up inside the icon count; moves and cancels are ignored.
        return ApSolutionUtil.isTouchInView(event, mFingerIconView, 0)
                && mIsFpEnabled
                && event != null
                && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_DOWN);
    }

    @Override
    public void showFingerView(boolean show) {
        HnLog.i(TAG, "showFingerView " + show + ", mIsFpEnabled: " + mIsFpEnabled);
        if (!mIsFpEnabled) {
            return;
        }
        if (mContainer == null || mFingerIconView == null) {
            return;
        }

        if (show) {
            // A show request hides the icon unless setShowFingerView(true) was called earlier, so
            // the show in onCreate can leave it hidden.
            if (isShowFingerView) {
                updateFingerIconVisibility(true);
            } else {
                HnLog.i(TAG, "face wakeup AOD hide finger icon");
                updateFingerIconVisibility(false);
            }
        } else {
            updateFingerIconVisibility(false);
        }
    }

    private void updateFingerIconVisibility(boolean visibility) {
        boolean isVisible = visibility;
        // Cancelling first keeps an earlier delayed show from undoing this call once its delay
        // runs out.
        cancelDelayedShow();
        int oldVisibility = mFingerIconView.getVisibility();
        if (isVisible) {
            updateFingerIcon();
            if (mShouldFPIconShowingWithDelay) {
                int delay = mIsSupportTransitionAnimation
                        ? DELAY_SHOW_AOD_FINGERPRINT_ICON_TRANSITIONANIMATION
                        : DELAY_SHOW_AOD_FINGERPRINT_ICON_PANEL;
                // The runnable clears its own field so cancelDelayedShow does not remove a
                // callback that already ran, and it notifies listeners itself because the
                // notification at the end of this method still sees the old visibility.
                mDelayShowRunnable = () -> {
                    mDelayShowRunnable = null;
                    int oldVis = mFingerIconView.getVisibility();
                    mFingerIconView.setVisibility(View.VISIBLE);
                    HnLog.i(TAG, "delayShowFingerPrintTime:"
                            + delay);
                    onFingerViewVisibilityChanged(oldVis, View.VISIBLE);
                };
                mFingerIconView.postDelayed(mDelayShowRunnable, delay);
                mShouldFPIconShowingWithDelay = false;
            } else {
                mFingerIconView.setVisibility(View.VISIBLE);
            }
            // When the show is delayed and the icon was not already visible, this returns without
            // sending; the command then goes out on a later onBackLightStateChange(true).
            sendOnCommandToFp(false);
        } else {
            mFingerIconView.setVisibility(View.INVISIBLE);
            // The invisible command is sent only after a visible one, keeping the two paired.
            if (hasSendOnCommandToFP) {
                hasSendOnCommandToFP = false;
                updateTpState(FP_COMMAND_INVISIBLE);
            }
        }
        // Listeners get old and new visibility even when they are equal, such as a hide of an
        // already hidden icon.
        onFingerViewVisibilityChanged(oldVisibility, mFingerIconView.getVisibility());
    }

    private void cancelDelayedShow() {
        if (mDelayShowRunnable != null && mFingerIconView != null) {
            mFingerIconView.removeCallbacks(mDelayShowRunnable);
        }
        mDelayShowRunnable = null;
    }

    private int updateTpState(int state) {
        int res = ApSolutionUtil.setDozeScreenBrightness(state);
        HnLog.i(TAG, "updateTpState with " + state + ", result is " + res);
        return res;
    }

    private void sendOnCommandToFp(boolean forceSend) {
        if (mFingerIconView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Without force, the visible command goes out once per show; the backlight callback forces
        // a resend each time it turns on.
        if ((!hasSendOnCommandToFP || forceSend) && isBackLightOn) {
            updateTpState(FP_COMMAND_VISIBLE);
            hasSendOnCommandToFP = true;
        }
    }

    @Override
    public void onBackLightStateChange(boolean isBackLightOn) {
        if (!mIsFpEnabled) {
            return;
        }
        if (mFingerIconView == null) {
            return;
        }
        // Stored even when off, so sendOnCommandToFp sees the current state on the next show.
        this.isBackLightOn = isBackLightOn;
        if (isBackLightOn) {
            sendOnCommandToFp(true);
        }
    }

    @Override
    public void hideFpForAuth() {
        if (!mIsFpEnabled) {
            return;
        }
        if (mContainer != null && mFingerIconView != null) {
            // Unlike a hide through showFingerView, this neither notifies listeners nor sends the
            // invisible command, and hasSendOnCommandToFP keeps its value.
            cancelDelayedShow();
            mFingerIconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isFpEnabled() {
        return mIsFpEnabled;
    }

    @Override
    public Rect getFpViewLocation() {
        if (!mIsFpEnabled) {
            return null;
        }
        if (mFingerIconView != null) {
            int[] location = new int[2];
            // The Rect starts at the view's top-left screen position and spans its current width
            // and height.
            mFingerIconView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            return new Rect(x, y, x + mFingerIconView.getWidth(), y + mFingerIconView.getHeight());
        } else {
            return null;
        }
    }

    @Override
    public boolean isVisible() {
        return mIsFpEnabled
                && mFingerIconView != null
                && mFingerIconView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setShowFingerView(boolean showFingerView) {
        // Only stores the flag; it takes effect on the next showFingerView(true).
        if (isShowFingerView != showFingerView) {
            isShowFingerView = showFingerView;
            HnLog.i(TAG, "setShowFingerView: " + isShowFingerView);
        }
    }

    @Override
    public void addViewStatusListener(IOnViewStatusChange listener) {
        if (listener == null) {
            return;
        }
        synchronized (mListener) {
            // Duplicate registrations are ignored, so each listener is called once per change.
            if (!mListener.contains(listener)) {
                mListener.add(listener);
            }
        }
    }

    @Override
    public void onDestroy() {
        cancelDelayedShow();
        synchronized (mListener) {
            mListener.clear();
        }
        if (mIsFpEnabled) {
            // Quit only when fingerprint is enabled; onCreate enters the doze state only in that
            // case.
            ApSolutionUtil.quitAodDozeState(mContext);
        }
        mContainer = null;
    }

    private void updateFingerIcon() {
        if (mFingerIconView == null) {
            return;
        }
        long current = System.currentTimeMillis();
        long refreshInterval = current - mLastFingerUpdateTime;
        int mode = mAodStateManager.getAodMode(OsUtils.getCurrentUser());
        HnLog.d(TAG, "updateFingerIcon new mode: " + mode
                + ", current mode: " + mCurrentAodMode
                + ", refreshInterval: " + refreshInterval);

        // A new painter draws only when the mode changed or over a minute passed; the
        // pre-increment makes the first draw use frame 1, then 2, 3, 0 and so on.
        if (mCurrentAodMode != mode
                || refreshInterval > UPDATE_INTERVAL_MS) {
            mLastFingerUpdateTime = current;
            mCurrentAodMode = mode;
            FeaturePainter painter = new ColorFingerprintPainter(mContext, mode);
            // cycle through the four fingerprint icon frames
            mFingerIconView.setImageBitmap(painter
                    .getFpIconByIndex((++(mFingerIconIndex)) % 4));
        }
    }

    private void onFingerViewVisibilityChanged(int oldVisibility, int newVisibility) {
        // Listeners run on the caller's thread under the same lock that addViewStatusListener and
        // onDestroy take.
        synchronized (mListener) {
            for (IOnViewStatusChange listener : mListener) {
                listener.onVisibilityChange(oldVisibility, newVisibility);
            }
        }
    }
}
