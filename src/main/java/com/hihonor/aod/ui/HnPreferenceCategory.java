/*
 * Applies display safe-inset side padding to a preference category's title. On each bind it looks
 * up the aod_scheduled_title layout and, outside landscape, sets that layout's left and right
 * padding to the safe insets converted by MultiDpiUtil.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.DisplayUtil;
import com.hihonor.aod.utils.MultiDpiUtil;

/**
 * For {@link PreferenceCategory} with more functionality.
 */

public class HnPreferenceCategory extends PreferenceCategory {
    private LinearLayout mTitleView = null;

    public HnPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        // A null view returns before super.onBindView, so nothing is bound.
        if (view == null) {
            return;
        }
        super.onBindView(view);

        // Re-read on each bind so the padding lands on the view currently bound.
        mTitleView = view.findViewById(R.id.aod_scheduled_title);
        initForSideDistance();
    }

    private void initForSideDistance() {
        if (DisplayUtil.isLandScreen(getContext())) {
            return;
        }

        // Left and right padding are replaced, not added to, so the layout's own horizontal
        // padding is dropped; top and bottom are kept.
        Rect displaySafeInsets = DisplayUtil.getDisplaySafeInsets();
        if (mTitleView != null) {
            mTitleView.setPadding(
                MultiDpiUtil.productStandardPxToActualPx(this.getContext(),
                displaySafeInsets.left),
                mTitleView.getPaddingTop(),
                MultiDpiUtil.productStandardPxToActualPx(this.getContext(),
                displaySafeInsets.right),
                mTitleView.getPaddingBottom());
        }
    }
}
