/*
 * Frame for one color style item that restyles itself from the AdapterColorInfo in its tag each
 * time it draws. A selected entry gets the selected-style background, and an unselected one has
 * its background cleared. Entries whose color name is "art_camera", and views without an
 * AdapterColorInfo tag, keep whatever background they already have.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.aod.R;

/**
 * Container view of a color style item.
 *
 */
public class AdapterColorContainer extends FrameLayout {

    public AdapterColorContainer(Context context) {
        this(context, null);
    }

    public AdapterColorContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterColorContainer(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background is chosen from the tag at draw time, so a change in the info's selection
        // shows only after the view is redrawn.
        AdapterColorInfo info = null;
        if (getTag() instanceof AdapterColorInfo) {
            info = (AdapterColorInfo) getTag();
        }

        updateSelected(info);
        super.onDraw(canvas);
    }

    private void updateSelected(AdapterColorInfo info) {
        // Returning here leaves the current background untouched rather than clearing it.
        if (info == null || "art_camera".equals(info.getColorName())) {
            return;
        }

        if (info.getIsSelected()) {
            setBackground(getContext().getDrawable(R.drawable.switch_color_style_background_selected));
        } else {
            // Resource id 0 removes the background.
            setBackgroundResource(0);
        }
    }
}
