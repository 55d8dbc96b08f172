package com.hihonor.aod.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.ImageView;

import com.hihonor.aod.utils.HnLog;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks views placed in the root's overlay, keyed by view id.
 */
public class ViewGroupOverlayManager {
    private static final String TAG = "ViewGroupOverlayManager";

    private static final float HIDE_ALPHA = 0.0f;

    private static final float SHOW_ALPHA = 1.0f;

    private final Map<Integer, View> mViewsInOverlay = new HashMap<>();

    private ViewGroup mRootView;

    private ViewGroupOverlay mOverlay;

    public ViewGroupOverlayManager(ViewGroup root) {
        mRootView = root;
        mOverlay = root.getOverlay();
    }

    /**
     * clear all view in overlay.
     */
    public void clear() {
        HnLog.i(TAG, "clear overlay");
        mOverlay.clear();
        // The map is cleared together with the overlay so that ids never point to views that were
        // removed.
        mViewsInOverlay.clear();
    }

    /**
     * add view to overlay.
     *
     * @param childView  the view added to the overlay
     * @param viewId     id of view
     * @param isVisible  visible state of view
     * @param viewBounds bounds(location in root) of view
     */
    public void addView(HwImageView childView, int viewId, boolean isVisible, Rect viewBounds) {
        if (childView == null || viewBounds == null) {
            return;
        }
        HnLog.i(TAG, "add view to overlay");
        mViewsInOverlay.put(viewId, childView);
        childView.setAlpha(isVisible ? SHOW_ALPHA : HIDE_ALPHA);
        // Removing before adding makes a repeat call re-stack the view last, so it draws above the
        // other overlay views.
        mOverlay.remove(childView);
        mOverlay.add(childView);
        childView.measure(viewBounds.right - viewBounds.left, viewBounds.bottom - viewBounds.top);
        // Overlay children are not laid out by the root, so the bounds must be set here.
        childView.layout(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom);
    }

    /**
     * let one view in front of overlay.
     *
     * @param viewId id of view you want to bring to front
     */
    public void bringToFront(int viewId) {
        if (!mViewsInOverlay.containsKey(viewId)) {
            return;
        }
        View childView = mViewsInOverlay.get(viewId);
        // The view is re-added last so that it draws on top.
        mOverlay.remove(childView);
        mOverlay.add(childView);
    }

    /**
     * add a copy view to overlay.
     *
     * @param viewId    id of the view you want to copy to the overlay
     * @param isVisible visible state of view
     */
    public void copyViewToOverlay(int viewId, boolean isVisible) {
        View sourceView = mRootView.findViewById(viewId);
        if (sourceView == null) {
            return;
        }
        // A zero-size view is skipped because Bitmap.createBitmap rejects a width or height of 0.
        if (sourceView.getVisibility() != View.VISIBLE || sourceView.getWidth() <= 0
                || sourceView.getHeight() <= 0) {
            return;
        }
        // Only one copy per id is kept. A later call keeps the old snapshot and does not refresh
        // it.
        if (mViewsInOverlay.containsKey(viewId)) {
            return;
        }
        HwImageView copyView = new HwImageView(mRootView.getContext());
        mViewsInOverlay.put(viewId, copyView);

        // ARGB_8888 uses 4 bytes per pixel, so a 100x50 view needs 20000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(sourceView.getWidth(), sourceView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This takes a one-time snapshot, so later changes to the source view do not show in the
        // copy.
        sourceView.draw(canvas);
        copyView.measure(
                View.MeasureSpec.makeMeasureSpec(sourceView.getMeasuredWidth(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(sourceView.getMeasuredHeight(),
                        View.MeasureSpec.EXACTLY));

        copyView.setScaleType(ImageView.ScaleType.FIT_XY);
        copyView.setImageBitmap(bitmap);

        mOverlay.add(copyView);

        if (isVisible) {
            copyView.setAlpha(
                    sourceView.getVisibility() == View.VISIBLE ? SHOW_ALPHA : HIDE_ALPHA);
        } else {
            copyView.setAlpha(HIDE_ALPHA);
        }
        int[] location = new int[2];
        sourceView.getLocationOnScreen(location);
        int[] rootLocation = new int[2];
        mRootView.getLocationOnScreen(rootLocation);
        int left = location[0] - rootLocation[0];
        int top = location[1] - rootLocation[1];
        copyView.layout(left, top, left + sourceView.getMeasuredWidth(),
                top + sourceView.getMeasuredHeight());
    }

    /**
     * get view in overlay.
     *
     * @param id id of view
     * @return the view which id in overlay is equal to id
     */
    public View getViewInOverlay(int id) {
        if (mViewsInOverlay.containsKey(id)) {
            return mViewsInOverlay.get(id);
        }
        return null;
    }
}
