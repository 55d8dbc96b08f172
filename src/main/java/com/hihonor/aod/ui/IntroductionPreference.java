/*
 * Preference that binds a settings introduction layout, applies DisplayUtil.setViewSideMode to its
 * container and keeps the contained IntroductionView so forceInvalidate can redraw it later.
 * onBindView does its own work before calling super.onBindView, and returns early without calling
 * it when either the view or the settings_introduction container is missing.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.DisplayUtil;

public class IntroductionPreference extends Preference {
    private IntroductionView mIntroductionView;

    public IntroductionPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IntroductionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntroductionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        if (view == null) {
            return;
        }
        ViewGroup layoutContainer = (ViewGroup) view.findViewById(R.id.settings_introduction);
        if (layoutContainer == null) {
            return;
        }
        DisplayUtil.setViewSideMode(layoutContainer, getContext());
        View introductionView = layoutContainer.findViewById(R.id.introduction);
        // If the found child is not an IntroductionView, a view cached by an earlier bind is kept.
        if (introductionView instanceof IntroductionView) {
            mIntroductionView = (IntroductionView) introductionView;
        }
        super.onBindView(view);
    }

    /**
     * Does nothing until a bind has cached an IntroductionView.
     */
    public void forceInvalidate() {
        if (mIntroductionView != null) {
            mIntroductionView.invalidate();
        }
    }
}
