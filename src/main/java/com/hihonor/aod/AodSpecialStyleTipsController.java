/*
 * Shows a one-time bubble tip for a fixed set of AOD clock styles. setShowTipsTitle records the
 * style and picks its text, and showPupupWindow schedules a main-looper message 200 ms later. When
 * that message fires, the bubble is shown only if the style's boolean in the
 * "aod_special_style_tips" preferences is still true, which is the default when the key is
 * missing. dismissPopupWindow hides both the popup window and the bubble, stores false for the
 * current style so the tip stays away afterwards, and cancels any pending show. An anchor view
 * must be set for the bubble to appear, and setClickDismiss(true) blocks every later show.
 */
package com.hihonor.aod;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.SwingConfig;
import com.hihonor.aod.utils.UiUtils;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Art Style Tips pop-up window controller.
 */
public class AodSpecialStyleTipsController {
    
    /**
     * condition to show pupup window
     */
    private static final int IF_SHOW = 1;
    
    /**
     * the number two
     */
    private static final int TWO = 2;
    
    /**
     * the number three
     */
    private static final int THREE = 3;
    
    /**
     * time to show pop window
     */
    private static final int TIME_TO_SHOW_POPUP = 200;
    
    /**
     * anchor view offset x
     */
    private static final int OFFSET_X = 12;
    /**
     * anchor view offset x
     */
    private static final int OFFSET_X_SURFACE = 20;
    /**
     * anchor view offset y
     */
    private static final int OFFSET_Y = 8;
    /**
     * anchor view offset x
     */
    private static final int OFF_SET_X = 4;
    
    private static final String TAG = "AodSpecialStyleTipsController";
    
    /**
     * style tips preference file
     */
    private static final String FIRST_SHOW_POP = "aod_special_style_tips";
    
    /**
     * The view that is actually placed on screen; when it exists, getPopShowing reports its state
     * rather than the popup window's.
     */
    private HnBubbleView hnBubbleView;
    
    private Context mContext;
    
    /**
     * Wraps mContentView; dismissPopupWindow closes it together with the bubble.
     */
    private HwPopupWindow mPopupWindow;
    
    private HwTextView mPopupTextView;
    
    private View mContentView;
    
    /**
     * Only the first non-null anchor passed to setBubbleAnchorView is kept.
     */
    private View bubbleAnchorView = null;
    
    /**
     * Tip text for the current style; it is empty for unlisted styles, which makes
     * toShowPupupWindow do nothing.
     */
    private String mTitle;
    
    /**
     * Screen width, used to cap both text widths at two thirds; for example, 1080 gives 720.
     */
    private int mWindowWidth;
    
    private Rect mRect;
    
    private boolean mIsClickDismiss = false;

    /**
     * Set by setShowTipsTitle; while it is null, the preference read returns false and the
     * preference write does nothing.
     */
    private AodPreferenceManager.HnThemeInfo mHnThemeInfo;
    
    private Handler mHandler;

    {
        // Bound to the main looper so the delayed show runs on the UI thread whatever thread
        // scheduled it; the preference is checked when the message arrives, not when it was sent.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == IF_SHOW) {
                    if (isFirstShowPopupWindow()) {
                        toShowPupupWindow();
                    }
                }
            }
        };
    }
    
    /**
     * construction
     *
     * @param context context
     */
    public AodSpecialStyleTipsController(Context context) {
        // With a null context no views are built and the context stays null.
        if (context != null) {
            this.mContext = context;
            initPopupWindow(context);
        }
    }
    
    private void initPopupWindow(Context context) {
        // 获取屏幕的宽度
        mWindowWidth = UiUtils.getScreenSize(context).x;
        mRect = DisplayUtil.getDisplaySafeInsets();
        LayoutInflater inflaterDl = LayoutInflater.from(context);
        // Inflated without a parent; the popup window wraps this view at its content size.
        mContentView = inflaterDl.inflate(R.layout.aod_special_style_tips, null);
        mPopupTextView = (HwTextView) mContentView.findViewById(R.id.aod_special_style_text);
        mPopupWindow =
                new HwPopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
        hnBubbleView = new HnBubbleView(context, 275);
        hnBubbleView.setBlurGrade(105);
        hnBubbleView.setViewBlurEnable(true);
    }

    /**
     * Setting Up the Style Prompt Bubble View
     *
     * @param anchorView anchor view
     */
    public void setBubbleAnchorView(View anchorView) {
        // Later calls are ignored once an anchor is stored, even if they pass a different view.
        if (bubbleAnchorView == null) {
            bubbleAnchorView = anchorView;
        }
    }
    
    /**
     * To Show Pupup Window
     */
    public void toShowPupupWindow() {
        // Nothing is shown after a click dismiss, or while the context is an Activity that is
        // finishing or already destroyed.
        if (mIsClickDismiss) {
            HnLog.i(TAG, "mIsClickDismiss : " + mIsClickDismiss);
            return;
        }
        if(mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                HnLog.w(TAG, "activity does not exist");
                return;
            }
        }

        // The text view is set up before the anchor check, so it gets the new title even when no
        // bubble is placed.
        if (!mTitle.isEmpty() && mPopupTextView != null && mPopupWindow != null) {
            mPopupTextView.setMaxWidth(mWindowWidth * TWO / THREE);
            mPopupTextView.setText(mTitle);
            mPopupTextView.setContentDescription(mTitle);
            mPopupTextView.setGravity(Gravity.CENTER_VERTICAL);
            // Sends a hover-enter accessibility event 1 ms later through the text view's message
            // queue, after the text and description are set.
            mPopupTextView.postDelayed(
                    () -> mPopupTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER),
                    1);
            if (bubbleAnchorView == null) {
                return;
            }
            // 根据触发View计算气泡的位置
            int x = (int) (bubbleAnchorView.getX() + bubbleAnchorView.getWidth() / TWO);
            int y = UiUtils.getStatusBarHeight(mContext)
                    + UiUtils.getActionBarHeight(mContext) * TWO / THREE;
            hnBubbleView.setMaxWidth(mWindowWidth * TWO / THREE);
            hnBubbleView.setMessage(mTitle);
            hnBubbleView.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);
            hnBubbleView.setAnchorLocation(x, y);
            hnBubbleView.show();
        }
    }
    
    /**
     * Returning the specified Pop Window Info
     *
     * @return If current pop window is showing?
     */
    public boolean getPopShowing() {
        // The bubble exists whenever a context was given, so the popup window is consulted only
        // when the controller was built without one.
        if (hnBubbleView != null) {
            return hnBubbleView.isShowing();
        }
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
    
    /**
     * Publicly set each Style show record.
     *
     * @param isShow isShow Pop record
     */
    public void setShowPopRecord(boolean isShow) {
        // Each listed style writes the key equal to its own name, and commit writes it
        // synchronously; other style names write nothing. For example, isShow=false with
        // "dynamicSignature" stores dynamicSignature=false, so the tip is not shown again for that
        // style.
        if (mContext == null || mHnThemeInfo == null) {
            return;
        }

        switch (mHnThemeInfo.getStyleName()) {
            case "bearOnIceClock":
                // 是否第一次显示小熊performer弹窗
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE).edit()
                    .putBoolean("bearOnIceClock", isShow).commit();
                break;
            case "moonlightForestClock":
                // 是否第一次显示月光鹿弹窗
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE).edit()
                        .putBoolean("moonlightForestClock", isShow).commit();
                break;
            case "artStyleMondrianClock":
                // 是否第一次显示蒙德里安弹窗
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE).edit()
                    .putBoolean("artStyleMondrianClock", isShow).commit();
                break;
            case "artStyleMemphisClock":
                // 是否第一次显示孟菲斯弹窗
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("artStyleMemphisClock", isShow)
                        .commit();
                break;
            case "dynamicSignature":
                // 是否第一次显示手写签弹窗
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE).edit()
                    .putBoolean("dynamicSignature", isShow).commit();
                break;
            case "colorDigitalClock":
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE).edit()
                        .putBoolean("colorDigitalClock", isShow).commit();
                break;
            case "artStyleMalpositionClock":
                // 是否第一次显示位置看板弹窗
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE).edit()
                        .putBoolean("artStyleMalpositionClock", isShow).commit();
                break;
            case "artStyleMalpositionClock2":
                // 是否第一次显示位置看板中弹窗
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE).edit()
                        .putBoolean("artStyleMalpositionClock2", isShow).commit();
                break;
            case "artStyleMalpositionClock3":
                // 是否第一次显示位置看板右弹窗
                mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE).edit()
                        .putBoolean("artStyleMalpositionClock3", isShow).commit();
                break;
            default:
                break;
        }
    }

    /**
     * If the current style drawings appear for the first time and can pop the prompt pop
     *
     * @return If the current style drawings appear for the first time?
     */
    private boolean isFirstShowPopupWindow() {
        // Reads the key written by setShowPopRecord for the same style with a default of true, so
        // a style that was never dismissed counts as a first show; unlisted styles return false.
        if (mContext == null || mHnThemeInfo == null) {
            return false;
        }
        boolean isFirstShow = false;
        switch (mHnThemeInfo.getStyleName()) {
            case "bearOnIceClock":
                // 是否第一次显示小熊performer弹窗
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP,
                    Context.MODE_PRIVATE).getBoolean("bearOnIceClock", true);
                break;
            case "moonlightForestClock":
                // 是否第一次显示月光鹿弹窗
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP,
                        Context.MODE_PRIVATE).getBoolean("moonlightForestClock", true);
                break;
            case "artStyleMondrianClock":
                // 是否第一次显示蒙德里安弹窗
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP,
                        Context.MODE_PRIVATE).getBoolean("artStyleMondrianClock", true);
                break;
            case "artStyleMemphisClock":
                // 是否第一次显示孟菲斯弹窗
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE)
                        .getBoolean("artStyleMemphisClock", true);
                break;
            case "dynamicSignature":
                // 是否第一次显示手写签弹窗
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE)
                        .getBoolean("dynamicSignature", true);
                break;
            case "colorDigitalClock":
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE)
                        .getBoolean("colorDigitalClock", true);
                break;
            case "artStyleMalpositionClock":
                // 是否第一次显示位置看板弹窗
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE)
                        .getBoolean("artStyleMalpositionClock", true);
                break;
            case "artStyleMalpositionClock2":
                // 是否第一次显示位置看板中弹窗
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE)
                        .getBoolean("artStyleMalpositionClock2", true);
                break;
            case "artStyleMalpositionClock3":
                // 是否第一次显示位置看板右弹窗
                isFirstShow = mContext.getSharedPreferences(FIRST_SHOW_POP, Context.MODE_PRIVATE)
                        .getBoolean("artStyleMalpositionClock3", true);
                break;
            default:
                break;
        }
        return isFirstShow;
    }
    
    /**
     * set style prompt title.
     *
     * @param data theme info
     */
    public void setShowTipsTitle(AodPreferenceManager.HnThemeInfo data) {
        // A null argument keeps the previous theme and title.
        if(data == null) {
            return;
        }
        this.mHnThemeInfo = data;
        // The three malposition variants share one text, and moonlightForestClock picks one of two
        // texts depending on SwingConfig.isSupportGlance().
        switch (mHnThemeInfo.getStyleName()) {
            case "bearOnIceClock":
                mTitle = mContext.getString(R.string.aod_bear_tips);
                break;
            case "artStyleMondrianClock":
                mTitle = mContext.getString(R.string.aod_mondrian_tips);
                break;
            case "moonlightForestClock":
                if (SwingConfig.isSupportGlance()) {
                    mTitle = mContext.getString(R.string.aod_fawns_tips_swing);
                } else {
                    mTitle = mContext.getString(R.string.aod_fawns_tips);
                }
                break;
            case "artStyleMemphisClock":
                mTitle = mContext.getString(R.string.aod_memphis_tips);
                break;
            case "dynamicSignature":
                mTitle = mContext.getString(R.string.aod_art_signature_tips);
                break;
            case "colorDigitalClock":
                mTitle = mContext.getString(R.string.style_explain);
                break;
            case "artStyleMalpositionClock":
            case "artStyleMalpositionClock2":
            case "artStyleMalpositionClock3":
                mTitle = mContext.getString(R.string.aod_two_dimensional_space_tips);
                break;
            default: {
                mTitle = "";
            }
        }
    }
    
    /**
     * show pop Window logic
     */
    public void showPupupWindow() {
        // Removing first keeps at most one pending show, so repeated calls restart the 200 ms
        // delay.
        removeHandlerMessages();
        mHandler.sendEmptyMessageDelayed(IF_SHOW, TIME_TO_SHOW_POPUP);
    }
    
    /**
     * While true, toShowPupupWindow returns at once; setting it does not hide a bubble that is
     * already showing.
     */
    public void setClickDismiss(boolean isClickDismiss) {
        this.mIsClickDismiss = isClickDismiss;
    }
    
    /**
     * After hiding both views, this stores false for the current style and cancels a show that is
     * still scheduled, so neither a pending message nor a later showPupupWindow brings the tip
     * back for that style.
     */
    public void dismissPopupWindow() {
        if (mPopupWindow != null) {
            HnLog.d(TAG, " dismissPopupWindow()");
            mPopupWindow.dismiss();
        }
        
        if (hnBubbleView != null) {
            HnLog.d(TAG, " dismissPopupWindow()");
            hnBubbleView.dismiss();
        }
        
        setShowPopRecord(false); // 记录为false，之后不再弹出
        removeHandlerMessages(); // dismiss后移除待显示的message
    }

    private void removeHandlerMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(IF_SHOW);
        }
    }
}
