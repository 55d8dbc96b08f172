/*
 * Gives a switch preference row side padding equal to the display safe insets. Each bind resolves
 * the system UI kit's root view by name. Outside landscape, the root's left and right padding are
 * set to the insets converted by MultiDpiUtil.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.MultiDpiUtil;

/**
 * Here's a chance to define your own {@link SwitchPreference}.
 */

public class HnSwitchPreference extends SwitchPreference {

    /**
     * Reassigned on each bind from the runtime id lookup.
     */
    private FrameLayout mRootView = null;

    public HnSwitchPreference(Context context) {
        // Delegates with null attributes, so only the preference's default attributes apply.
        super(context, null);
    }

    public HnSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initForSideDistance() {

        if (DisplayUtil.isLandScreen(getContext())) {
            return;
        }

        Rect displaySafeInsets = DisplayUtil.getDisplaySafeInsets();
        // Nothing happens until a bind has found a root view.
        if (mRootView != null) {
            mRootView.setPadding(
                    MultiDpiUtil.productStandardPxToActualPx(this.getContext(),
                            displaySafeInsets.left),
                    mRootView.getPaddingTop(),
                    MultiDpiUtil.productStandardPxToActualPx(this.getContext(),
                            displaySafeInsets.right),
                    mRootView.getPaddingBottom());
        }
    }

    @Override
    protected void onBindView(View view) {
        if (view == null) {
            return;
        }

        // super binds the standard views first; the root is then looked up by name in the system
        // UI kit package because it is not in this app's R class.
        super.onBindView(view);
        // adapt for system ui kit
        mRootView = view.findViewById(getContext().getResources()
                .getIdentifier("preference_magic_root", "id", "androidhnext"));
        initForSideDistance();
    }
}
