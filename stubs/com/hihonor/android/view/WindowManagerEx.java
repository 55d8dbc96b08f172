package com.hihonor.android.view;

import android.view.WindowManager;

/**
 * Stand-in for the vendor's WindowManager extensions.
 */
public class WindowManagerEx {
    private WindowManagerEx() {
    }

    /**
     * Vendor settings of a window's WindowManager.LayoutParams, written into those params.
     */
    public static class LayoutParamsEx {
        /** Vendor private flag: the window hides the navigation bar (a bit android leaves free). */
        private static final int PRIVATE_FLAG_HIDE_NAVI_BAR = 0x08000000;

        private final WindowManager.LayoutParams mParams;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            mParams = params;
        }

        public static int getPrivateFlagShowForAllUsers() {
            return WindowManager.LayoutParams.SYSTEM_FLAG_SHOW_FOR_ALL_USERS;
        }

        public static int getPrivateFlagHideNaviBar() {
            return PRIVATE_FLAG_HIDE_NAVI_BAR;
        }

        public static int getTypeNavigationBarPanel() {
            return WindowManager.LayoutParams.TYPE_NAVIGATION_BAR_PANEL;
        }

        public void addPrivateFlags(int flags) {
            mParams.privateFlags |= flags;
        }

        /**
         * 1 lets the window use the curved screen sides: the android cutout mode ALWAYS.
         */
        public void setDisplaySideMode(int mode) {
            mParams.layoutInDisplayCutoutMode = mode == 1
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
    }
}
