/*
 * Builds and drives a lock-screen clock made of one container holding a time, a date and a lunar
 * text view. A caller gets a factory from getInstance, then calls getSingleClockFactory with a
 * layout id to inflate and size the container, which is kept in mRootView. Later calls read or
 * change that container. Most of them first ask isUnavailable and return early while nothing has
 * been inflated, so styling calls made before a successful getSingleClockFactory do nothing. The
 * package-private overrides apply colour, blur, colour-picker, shadow, font and weight settings to
 * the text views.
 */
package com.hihonor.keyguard.plugin.clock.factory;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.keyguard.plugin.clock.R;
import com.hihonor.keyguard.plugin.clock.blur.ViewBlur;
import com.hihonor.keyguard.plugin.clock.color.HnColorPickManager;
import com.hihonor.keyguard.plugin.clock.util.ClockViewUtils;
import com.hihonor.keyguard.plugin.clock.util.ConfigUtils;
import com.hihonor.keyguard.plugin.clock.util.LocalCalendar;
import com.hihonor.keyguard.plugin.clock.util.SysCommonUtils;
import com.hihonor.keyguard.plugin.clock.util.TimeDateUtils;
import com.hihonor.keyguard.plugin.clock.view.SingleClockViewContainer;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;

/**
 * SingleClockFactory
 *
 */
public class SingleClockFactory extends BaseClockFactory implements ISingleClockFactory {
    private static final String TAG = "SingleClockFactory";

    /**
     * The inflated container. It stays null until getSingleClockFactory inflates a supported
     * layout, and isUnavailable keys off it.
     */
    private SingleClockViewContainer mRootView;

    /**
     * Private, so instances come only from getInstance.
     */
    private SingleClockFactory(Context context) {
        super(context);
    }

    /**
     * getInstance
     *
     * @param context context
     * @return SingleClockFactory
     */
    public static SingleClockFactory getInstance(Context context) {
        // A null context is only logged, not rejected; the factory is still built with it.
        if (null == context) {
            Log.w(TAG, "new factory instance context is null");
        }
        // Each call returns a fresh instance rather than a cached one.
        return new SingleClockFactory(context);
    }

    public ISingleClockFactory getSingleClockFactory(int layoutId) {
        // Only layout id 1 is handled, inflating the normal clock layout. Any other id is logged
        // and leaves mRootView unchanged, so a fresh factory returns null for it.
        switch (layoutId) {
            case 1:
                mRootView = (SingleClockViewContainer) inflateView(R.layout.view_clock_normal);
                break;
            default:
                Log.w(TAG, "layoutId is not available." + layoutId);
                break;
        }
        if (mRootView == null) {
            Log.w(TAG, "SingleClockViewContainer is null.");
            return null;
        }
        // The container gets the layout id before wrap-content params are set. The factory itself
        // is returned so calls can be chained.
        mRootView.initView(layoutId);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(params);
        return this;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public View getRootView(boolean canUseInward) {
        // When canUseInward is true, the date, lunar and time text sizes are set in pixels from
        // the inward-fold dimensions resolved through mConfigurationContext; date and lunar share
        // one size. These sizes persist, and a later call with false returns the container without
        // touching them.
        if (canUseInward) {
            HwTextView viewDate = mRootView.getViewDate();
            HwTextView viewLunar = mRootView.getViewLunar();
            HwTextView viewTime = mRootView.getViewTime();
            if (viewDate != null) {
                viewDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext.getResources()
                        .getDimensionPixelSize(R.dimen.vertical_inward_fold_keyguard_date_text_size));
            }
            if (viewLunar != null) {
                viewLunar.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext.getResources()
                        .getDimensionPixelSize(R.dimen.vertical_inward_fold_keyguard_date_text_size));
            }
            if (viewTime != null) {
                viewTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mConfigurationContext.getResources()
                        .getDimensionPixelSize(R.dimen.vertical_inward_fold_keyguard_clock_text_size));
            }
        }
        return mRootView;
    }

    @Override
    public void refreshClock() {
        if (isUnavailable()) {
            return;
        }
        // The time comes from a Calendar read at the moment of the call, so each refresh shows the
        // current minute.
        mRootView.updateTime(TimeDateUtils.getTime(mContext, Calendar.getInstance(), false));
        mRootView.updateDate(TimeDateUtils.getDate(mContext));
        mRootView.updateLunar(LocalCalendar.getLocalCalender(mContext));
    }

    @Override
    public CharSequence getContentTime() {
        // Returns an empty string instead of null when there is no container, so callers can use
        // the text directly.
        if (isUnavailable()) {
            return "";
        }
        return mRootView.getViewTime().getText();
    }

    @Override
    public int getPositionY(int layoutId) {
        if (mConfigurationContext == null) {
            return 0;
        }
        // The result is the top margin minus the date block, which is the date height plus its
        // bottom margin. Big-text configurations pick the larger margin. For example, a 300 px
        // margin, a 60 px date height and a 20 px bottom margin give 300 - (60 + 20) = 220. A
        // missing configuration context or an unknown layout yields 0.
        switch (layoutId) {
            case 1:
                int marginTopResId = ConfigUtils.isSupportBigText(mConfigurationContext)
                        ? R.dimen.clock_margin_top_normal_big
                        : R.dimen.clock_margin_top_normal;
                return mConfigurationContext.getResources().getDimensionPixelSize(marginTopResId)
                        - (mRootView.getDateHeightNormal() + mConfigurationContext.getResources().getDimensionPixelSize(
                                R.dimen.date_margin_bottom));
            default:
                Log.w(TAG, "getPositionY layoutId:" + layoutId);
                break;
        }
        return 0;
    }

    @Override
    public int getPositionY(boolean isInwardFolded, int layoutId) {
        if (mConfigurationContext == null) {
            return 0;
        }
        // Same arithmetic as getPositionY(int), except that an inward-folded device uses its own
        // top margin whatever the big-text setting.
        switch (layoutId) {
            case 1:
                int marginTopResId;
                if (isInwardFolded) {
                    marginTopResId = R.dimen.vertical_inward_fold_clock_margin_top_normal;
                } else {
                    marginTopResId = ConfigUtils.isSupportBigText(mConfigurationContext)
                            ? R.dimen.clock_margin_top_normal_big
                            : R.dimen.clock_margin_top_normal;
                }
                return mConfigurationContext.getResources().getDimensionPixelSize(marginTopResId)
                        - (mRootView.getDateHeightNormal() + mConfigurationContext.getResources().getDimensionPixelSize(
                                R.dimen.date_margin_bottom));
            default:
                Log.w(TAG, "getPositionY layoutId:" + layoutId);
                break;
        }
        return 0;
    }

    @Override
    public int getPositionX(int layoutId) {
        // The horizontal offset is 0 for every layout.
        return 0;
    }

    @Override
    public void setFontVariationSettings(String fontName) {
        if (isUnavailable()) {
            return;
        }
        // After the base class applies the settings, setThickness applies the named font's weight
        // to the time view only.
        super.setFontVariationSettings(fontName);
        setThickness(fontName);
    }

    @Override
    public HwTextView getViewTime() {
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewTime();
    }

    @Override
    public HwTextView getViewDate() {
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewDate();
    }

    @Override
    public HwTextView getViewLunar() {
        if (isUnavailable()) {
            return null;
        }
        return mRootView.getViewLunar();
    }

    @Override
    boolean isUnavailable() {
        // Shared guard for the overrides here; it logs on every call that finds no container.
        if (mRootView == null) {
            Log.w(TAG, "single clock container is null");
            return true;
        }
        return false;
    }

    @Override
    void setTextColor(int color, boolean blurState, float alpha) {
        if (isUnavailable()) {
            return;
        }
        // With blur on, the colour goes through SysCommonUtils.changeColorAlpha with alpha.
        // Otherwise it is used unchanged. All three views get the same colour.
        int textColor = color;
        if (blurState) {
            textColor = SysCommonUtils.changeColorAlpha(color, alpha);
        }
        mRootView.getViewTime().setTextColor(textColor);
        mRootView.getViewDate().setTextColor(textColor);
        mRootView.getViewLunar().setTextColor(textColor);
    }

    @Override
    void blurText(boolean blurState) {
        if (isUnavailable()) {
            return;
        }
        // Blur is added to or cleared from all three views together, so they never disagree.
        if (blurState) {
            ViewBlur.blurText(mRootView.getViewTime());
            ViewBlur.blurText(mRootView.getViewDate());
            ViewBlur.blurText(mRootView.getViewLunar());
        } else {
            ViewBlur.clearBlurText(mRootView.getViewTime());
            ViewBlur.clearBlurText(mRootView.getViewDate());
            ViewBlur.clearBlurText(mRootView.getViewLunar());
        }
    }

    @Override
    void setViewPickColor(HnColorPickManager.PairColor pairColor) {
        if (isUnavailable()) {
            return;
        }
        // The time view gets three extra factors, while date and lunar share a single factor of
        // 0.82.
        HnColorPickManager.setViewColor(mContext, mRootView.getViewTime(), pairColor, 0.72F,
                0.4F, 0.15F);
        HnColorPickManager.setViewColor(mContext, mRootView.getViewDate(), pairColor, 0.82F);
        HnColorPickManager.setViewColor(mContext, mRootView.getViewLunar(), pairColor, 0.82F);
    }

    @Override
    void clearShadow() {
        if (isUnavailable()) {
            return;
        }
        clearShadowOfText(mRootView.getViewTime());
        clearShadowOfText(mRootView.getViewDate());
        clearShadowOfText(mRootView.getViewLunar());
    }

    @Override
    void setFont(Typeface typeface) {
        if (isUnavailable()) {
            return;
        }
        // Only the time view receives the typeface; date and lunar keep their own font.
        mRootView.getViewTime().setTypeface(typeface);
    }

    @Override
    void setThickness(String fontName) {
        if (isUnavailable()) {
            return;
        }
        // Weight, like the typeface, is applied to the time view alone.
        ClockViewUtils.setThickness(mRootView.getViewTime(), fontName);
    }
}
