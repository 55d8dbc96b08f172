/*
 * Hosts one child widget per theme type, created lazily through ArtSignatureManager and cached in
 * a SparseArray keyed by type. Each updateContent call shows only the child for the requested
 * type, hides the rest, copies this view's tag onto it and forwards the update. Children stay
 * attached and are reused rather than rebuilt when the type changes. toBitmap reads from the same
 * cache, so it can only return a bitmap for types that have already been shown.
 */
package com.hihonor.aod.artsignatures.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.aod.artsignatures.ArtSignatureManager;
import com.hihonor.aod.ui.widget.ICustomWidget;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.HnLog;

import java.util.Optional;

public class ArtSignatureDisplayView extends FrameLayout implements ICustomWidget {
    private static final String TAG = "ArtSignatureDisplayView";

    /**
     * Maps theme type to its child; a child is added to this layout only when it is first cached.
     */
    private final SparseArray<View> childViews = new SparseArray<>();

    public ArtSignatureDisplayView(Context context) {
        super(context);
    }

    public ArtSignatureDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtSignatureDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArtSignatureDisplayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean updateContent(Context context, AodPreferenceManager.HnThemeInfo info, boolean isForUnlock,
                                 boolean isForBlack, boolean differentLayout, boolean isForInitEntry) {
        if (info == null) {
            HnLog.e(TAG, "update content but info is null");
            return false;
        }

        int type = info.getType();
        View childView = this.childViews.get(type);
        if (childView == null) {
            childView = ArtSignatureManager.getInstance()
                    .getArtSignatureDisplayView(context, type)
                    .orElse(null);
            // A failed lookup is not cached, so the next call with this type asks the manager
            // again.
            if (childView == null) {
                HnLog.e(TAG, "update content but child view is null");
                return false;
            }

            this.childViews.put(type, childView);
            // Children that arrive without layout params get wrap-content sizing, centered in this
            // frame.
            if (childView.getLayoutParams() == null) {
                LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER;
                childView.setLayoutParams(param);
            }

            addView(childView);
        }

        // Every child, including the selected one, is hidden first and then the selected one is
        // made visible, so of the cached children only the requested type stays on screen.
        int childCount = getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            if (getChildAt(idx) != null) {
                getChildAt(idx).setVisibility(View.GONE);
            }
        }
        childView.setVisibility(View.VISIBLE);
        if (childView instanceof ICustomWidget) {
            // The child gets the same tag object; the date and location views look for a
            // ConfigManager there when drawing.
            childView.setTag(getTag());
            return ((ICustomWidget) childView).updateContent(
                    context, info, isForUnlock, isForBlack, differentLayout, isForInitEntry);
        } else {
            // A child that is not an ICustomWidget is still made visible, but the update reports
            // false.
            return false;
        }
    }

    /**
     * Draw custom styles into bitmaps
     *
     * @param activity activity
     * @param type type
     * @return bitmap
     */
    public Optional<Bitmap> toBitmap(Activity activity, int type) {
        if (activity == null) {
            return Optional.empty();
        }
        // Returns empty for a type never shown, since nothing was cached, or when the cached child
        // is not a SupportVerticalDisplayView.
        View childView = this.childViews.get(type);
        if (childView instanceof SupportVerticalDisplayView) {
            return ((SupportVerticalDisplayView) childView).toBitmap(activity);
        }
        return Optional.empty();
    }
}
