package com.hihonor.android.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Stand-in for the vendor framework's HwPopupWindow: a PopupWindow.
 */
public class HwPopupWindow extends PopupWindow {
    public HwPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
