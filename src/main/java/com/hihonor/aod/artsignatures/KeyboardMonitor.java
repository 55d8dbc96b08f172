/*
 * Detects the soft keyboard by watching the visible display frame height of an activity's decor
 * view on each global layout pass. The first measured height becomes the baseline. A later drop of
 * more than 200 px is reported as shown, and any other change is reported as not shown, each with
 * the height difference. The listener can be attached after construction, and changes before then
 * update the baseline without being reported.
 */
package com.hihonor.aod.artsignatures;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import com.hihonor.aod.utils.HnLog;

public class KeyboardMonitor {
    private static final String TAG = "KeyBoardMonitor";
    private Listener keyboardCallback;
    /**
     * Visible height from the last layout pass; 0 means no baseline has been recorded yet.
     */
    private int previousHeight = 0;

    /**
     * 监听器
     */
    public interface Listener {
        void keyboardChange(boolean isShown, int height);
    }

    /**
     * 构造器
     *
     * @param activity activity
     */
    public KeyboardMonitor(final Activity activity) {
        // Without a window no layout listener is registered, so the callback never fires for this
        // instance.
        Window window = activity == null ? null : activity.getWindow();
        if (window == null) {
            HnLog.e(TAG, "activity is null or activity is invisible.");
            return;
        }

        final View decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            HnLog.i(TAG, " height is " + height);
            if (previousHeight == 0) {
                previousHeight = height;
                return;
            }

            if (previousHeight == height) {
                return;
            }

            // For example, 2000 to 1200 reports shown with 800, and 1200 back to 2000 reports not
            // shown with -800; a drop of 200 or less also reports not shown, with a positive
            // value.
            if (previousHeight - height > 200) {
                if (keyboardCallback != null) {
                    keyboardCallback.keyboardChange(true, previousHeight - height);
                }
            } else {
                if (keyboardCallback != null) {
                    keyboardCallback.keyboardChange(false, previousHeight - height);
                }
            }

            // Each change becomes the new baseline, so the next report is relative to this height.
            previousHeight = height;
        });
    }

    public void setKeyboardListener(Listener listener) {
        this.keyboardCallback = listener;
    }
}
