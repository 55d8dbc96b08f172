package com.hihonor.uikit.hnbubble.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the widget kit's HnBubbleView: a tip bubble holding a message, shown in a
 * PopupWindow over the activity with its arrow pointing at an anchor point on the screen.
 */
public class HnBubbleView extends TextView {
    private final PopupWindow mPopupWindow;

    private int mAnchorX;

    private int mAnchorY;

    /**
     * @param context activity the bubble shows over
     * @param bubbleType the kit's bubble type; the stand-in has one look
     */
    public HnBubbleView(Context context, int bubbleType) {
        super(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setBackground(new ColorDrawable(Color.DKGRAY));
        mPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * The stand-in draws no blur; the grade changes nothing.
     *
     * @param blurGrade the kit's blur strength
     */
    public void setBlurGrade(int blurGrade) {
    }

    /**
     * Blur on makes the bubble see-through, off makes it solid.
     *
     * @param isEnable whether the bubble background is blurred
     */
    public void setViewBlurEnable(boolean isEnable) {
        getBackground().mutate().setAlpha(isEnable ? 0xCC : 0xFF);
    }

    public void setMessage(CharSequence message) {
        setText(message);
    }

    /**
     * TOP, the stand-in's one direction, is what show() lays out.
     *
     * @param direction side of the bubble the arrow sits on
     */
    public void setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
    }

    /**
     * Sets the screen point the arrow points at.
     *
     * @param x screen x
     * @param y screen y
     */
    public void setAnchorLocation(int x, int y) {
        mAnchorX = x;
        mAnchorY = y;
    }

    /**
     * Shows the bubble centred under the anchor point (the arrow is on top); nothing shows when
     * the context is not an activity with a window.
     */
    public void show() {
        Context context = getContext();
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return;
        }
        View root = ((Activity) context).getWindow().getDecorView();
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = mAnchorX - getMeasuredWidth() / 2;
                if (mPopupWindow.isShowing()) {
            mPopupWindow.update(x, mAnchorY, -1, -1);
        } else {
            mPopupWindow.showAtLocation(root, Gravity.NO_GRAVITY, x, mAnchorY);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
