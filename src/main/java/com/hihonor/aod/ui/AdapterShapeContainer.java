/*
 * Frame for one shape item that, each time it draws, copies the selection flag of the
 * AdapterShapeInfo in its tag into the view's selected state. It also shows or hides the
 * preview_confirmed image according to the confirmation flag. The image field is filled in
 * onFinishInflate, which must run before any draw.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.aod.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class AdapterShapeContainer extends FrameLayout {

    private HwImageView mImageView;

    public AdapterShapeContainer(Context context) {
        this(context, null);
    }

    public AdapterShapeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterShapeContainer(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageView = findViewById(R.id.preview_confirmed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Object tag = getTag();
        AdapterShapeInfo info = null;
        // Both updates run only inside this branch, so a view whose tag is not an AdapterShapeInfo
        // keeps its previous selection and badge.
        if (tag instanceof AdapterShapeInfo) {
            info = (AdapterShapeInfo) tag;
            updateSelected(info);
            updateConfirmed(info);
        }
        super.onDraw(canvas);
    }

    private void updateSelected(AdapterShapeInfo info) {
        if (info == null) {
            return;
        }

        // setSelected on a ViewGroup also passes the state to its children, which refreshes their
        // state-based drawables.
        if (info.isSelected()) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

    private void updateConfirmed(AdapterShapeInfo info) {
        if (info == null) {
            return;
        }

        if (info.getIsConfirmed()) {
            mImageView.setVisibility(VISIBLE);
        } else {
            mImageView.setVisibility(GONE);
        }
    }
}
