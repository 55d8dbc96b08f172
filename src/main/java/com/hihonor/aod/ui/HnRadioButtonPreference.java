/*
 * Pads the root of a check-box preference row by the display safe insets. The root's id is
 * resolved by name from the system UI kit's resource package. Outside landscape, its left and
 * right padding are set to the insets converted by MultiDpiUtil.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.MultiDpiUtil;

/**
 * For {@link CheckBoxPreference} with more optimized for ui resource.
 */

public class HnRadioButtonPreference extends CheckBoxPreference {
    /**
     * Set only during onBindView, when the found view is a FrameLayout.
     */
    private FrameLayout mRootView = null;

    public HnRadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        if (view == null) {
            return;
        }
        super.onBindView(view);

        // adapt for system ui kit
        String id = "preference_magic_root";
        String defPackage = "androidhnext";
        String type = "id";
        // The id is looked up by name at runtime because it is not in this app's R class.
        int preference_magic_root = getContext().getResources()
                .getIdentifier(id, type, defPackage);
        // When the lookup finds nothing or finds a view of another type, mRootView keeps whatever
        // it held from an earlier bind.
        if (view.findViewById(preference_magic_root) instanceof FrameLayout) {
            mRootView = view.findViewById(preference_magic_root);
        }
        initForSideDistance();
    }

    private void initForSideDistance() {
        if (DisplayUtil.isLandScreen(getContext())) {
            return;
        }

        // Left and right padding are replaced by the converted insets; top and bottom are kept.
        Rect displaySafeInsets = DisplayUtil.getDisplaySafeInsets();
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

}
