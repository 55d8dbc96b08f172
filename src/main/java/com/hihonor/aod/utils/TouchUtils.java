/*
 * Screen-coordinate hit tests for touch events. Each check compares MotionEvent raw coordinates
 * with the view's position from getLocationOnScreen, so the result does not depend on the view's
 * parent. A null event, a null view or a view that is not VISIBLE counts as a miss.
 */
package com.hihonor.aod.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchUtils {

    /** 标签. */
    private static final String TAG = "TouchUtils";

    private static final boolean DEBUG_TOUCH = true;

    // 触摸区域类型
    public static final int TOUCH_ZOOM = 0;
    // 背板区相关
    public static final int TOUCH_BACK_BOARD = 1;
    // 在按钮上
    public static final int TOUCH_BUTTON = 2;
    // 在空白区
    public static final int TOUCH_BLANK = 3;

    public static boolean isTouchInView(MotionEvent ev, View v) {
        if (ev == null || v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }

        int px = (int) ev.getRawX();
        int py = (int) ev.getRawY();
        int[] finalLocation = new int[2];
        v.getLocationOnScreen(finalLocation);
        HnLog.i(TAG, "isTouchInView X : " + px + " >> " + finalLocation[0] + "<->" +
                (finalLocation[0] + v.getWidth()) + "; Y: " + " " + py + " >> " + finalLocation[1] + "" +
                "<->" + (finalLocation[1] + v.getHeight()));

        // Bounds are half-open: a view at x=100 with width 50 accepts raw x from 100 through 149,
        // and 150 is already outside.
        return finalLocation[0] <= px && px < v.getWidth() + finalLocation[0] &&
                finalLocation[1] <= py && py < v.getHeight() + finalLocation[1];
    }

    public static boolean isTouchBelowView(MotionEvent ev, View view, boolean isAppearChecked) {
        if (ev == null || view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }

        int py = (int) ev.getRawY();
        int[] finalLocation = new int[2];
        view.getLocationOnScreen(finalLocation);
        HnLog.i(TAG, "isTouchBelowView py " + py + " >> " + finalLocation[1] + "<->"
                + view.getHeight());

        // With isAppearChecked the touch must lie below the view's bottom edge; otherwise it only
        // has to lie below the top edge. Equality counts as not below.
        return (finalLocation[1] + (isAppearChecked ? view.getHeight() : 0)) < py;
    }

    public static int getViewLocationY(View v) {
        if (v == null) {
            // A null view reports 0, the same value as a view at the very top of the screen.
            return 0;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location[1];
    }

}
