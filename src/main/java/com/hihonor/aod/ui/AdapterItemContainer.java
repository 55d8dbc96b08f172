/*
 * Frame for one theme item that mirrors the AdapterItemInfo in its tag whenever it draws. It
 * updates the view's selected state, the visibility of the preview_confirmed image and, where
 * reconstruction is supported, the visibility of the preview_dynamic image. onFinishInflate must
 * have run first so that both image fields are set from the inflated layout. Without an
 * AdapterItemInfo tag, all three steps return early and the view keeps its last state.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Container view of a theme item.
 *
 */
public class AdapterItemContainer extends FrameLayout {
    private static final String TAG = "ImageView";

    private HwImageView mImageView;

    private HwImageView mDynamicIcon;

    public AdapterItemContainer(Context context) {
        this(context, null);
    }

    public AdapterItemContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterItemContainer(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(R.id.preview_confirmed);
        mDynamicIcon = findViewById(R.id.preview_dynamic);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        AdapterItemInfo info = null;
        if (getTag() instanceof AdapterItemInfo) {
            info = (AdapterItemInfo) getTag();
        }

        // Example: take an info that is selected, not confirmed and animationable, on a device
        // where CommonUtils.isSupportReconstruction() is true. The view ends up selected, with
        // preview_confirmed hidden and preview_dynamic shown.
        updateSelected(info);
        updateConfirmed(info);
        updateDynamicIcon(info);
        super.onDraw(canvas);
    }

    private void updateSelected(AdapterItemInfo info) {
        if (info == null) {
            return;
        }

        if (info.getIsSelected()) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

    private void updateConfirmed(AdapterItemInfo info) {
        if (info == null) {
            return;
        }

        if (info.getIsConfirmed()) {
            mImageView.setVisibility(VISIBLE);
        } else {
            mImageView.setVisibility(GONE);
        }
    }

    private void updateDynamicIcon(AdapterItemInfo info) {
        if (info == null) {
            return;
        }

        // Without reconstruction support, preview_dynamic keeps the visibility the layout gave it
        // and getHnThemeInfo is not read.
        if (!CommonUtils.isSupportReconstruction()) {
            return;
        }

        // This line is reached only with reconstruction support, and it needs the info's theme
        // info to be non-null.
        if (info.getHnThemeInfo().getAnimationable()) {
            mDynamicIcon.setVisibility(VISIBLE);
        } else {
            mDynamicIcon.setVisibility(GONE);
        }
    }
}
