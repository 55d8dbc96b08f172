/*
 * Owns one lazily created virtual display sized to the device screen. getVirtualDisplay builds it
 * on first use. recreateVirtualDisplay only sets a flag, and the release and rebuild happen on the
 * next access, which getContext and getDisplayId both go through. onUnInit releases the display
 * when one exists.
 */
package com.hihonor.aod;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.view.Display;

import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ScreenParaUtils;

public class VirtualDisplayProvider {
    private static final String TAG = "VirtualDisplayProvider";

    /**
     * 创建虚拟屏使用的默认屏幕高度
     */
    private static final int DEFAULT_SCREEN_HEIGHT_PX = 2140;

    /**
     * 默认屏幕宽度
     */
    private static final int DEFAULT_SCREEN_WIDTH_PX = 1080;

    private DisplayManager mDisplayManager;

    private VirtualDisplay mVirtualDisplay;

    /**
     * Stored as the application context; display contexts are derived from it in getContext.
     */
    private Context mOrigContext;

    private boolean mIsReCreate = false;

    /**
     * Only logs lifecycle changes; no state here depends on them.
     */
    private VirtualDisplay.Callback mDisplayCallback = new VirtualDisplay.Callback() {
        @Override
        public void onPaused() {
            super.onPaused();
            HnLog.i(TAG, "mDisplayCallback.onPaused().");
        }

        @Override
        public void onResumed() {
            super.onResumed();
            HnLog.i(TAG, "mDisplayCallback.onResumed().");
        }

        @Override
        public void onStopped() {
            super.onStopped();
            HnLog.i(TAG, "mDisplayCallback().onStopped().");
        }
    };

    VirtualDisplayProvider(Context context) {
        mOrigContext = context.getApplicationContext();
        mDisplayManager = (DisplayManager) mOrigContext.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void onUnInit() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
    }

    public Context getContext() {
        // Each call builds a new display-bound context, and may first carry out a pending
        // recreate.
        Display display = getVirtualDisplay().getDisplay();
        return mOrigContext.createDisplayContext(display);
    }

    public int getDisplayId() {
        return getVirtualDisplay().getDisplay().getDisplayId();
    }

    public VirtualDisplay getVirtualDisplay() {
        // The flag is consumed here, so one recreateVirtualDisplay call causes exactly one release
        // and rebuild.
        if (mIsReCreate) {
            HnLog.i(TAG, "release and recreate virtual display.");
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }
            mIsReCreate = false;
        }
        if (mVirtualDisplay == null) {
            mVirtualDisplay = createVDisplay();
        }
        return mVirtualDisplay;
    }

    public void recreateVirtualDisplay() {
        // The current display stays in use until the next getVirtualDisplay call.
        mIsReCreate = true;
        HnLog.i(TAG, "set recreateVirtualDisplay.");
    }

    private VirtualDisplay createVDisplay() {
        // 创建虚拟屏
        int screenW;
        // On a full foldable screen the main screen width is used instead of the real width; the
        // height always comes from the real screen height.
        if (ScreenParaUtils.isFullFoldableScreen()) {
            screenW = ScreenParaUtils.getFoldMainScreenWidth();
            HnLog.i(TAG, "createVDisplay getFoldMainScreenWidth screenW:" + screenW);
        } else {
            screenW = ScreenParaUtils.getRealScreenWidth();
            HnLog.i(TAG, "createVDisplay getRealScreenWidth screenW:" + screenW);
        }

        Point size = new Point(screenW, ScreenParaUtils.getRealScreenHeight());

        int screenH;
        // The height falls back to 2140, and the width keeps its measured value unless it is 0,
        // when it falls back to 1080. For example, width 1080 with height 0 gives 1080 x 2140.
        if (size.x != 0 && size.y != 0) {
            screenW = size.x;
            screenH = size.y;
        } else {
            HnLog.e(TAG, "createVDisplay : getScreenPhysicalSize failed.");
            if (screenW == 0) {
                screenW = DEFAULT_SCREEN_WIDTH_PX;
            }
            screenH = DEFAULT_SCREEN_HEIGHT_PX;
        }
        HnLog.i(TAG, "createVDisplay screenW:" + screenW + " screenH:" + screenH);
        // Created with no surface and with OWN_CONTENT_ONLY, so it shows only windows placed on it
        // and never mirrors another display; callbacks run on the calling thread's looper because
        // no handler is given.
        return mDisplayManager.createVirtualDisplay("AodVirtualDisplay", screenW, screenH,
            MultiDpiUtil.SRC_DENSITY, null, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, mDisplayCallback,
            null);
    }
}
