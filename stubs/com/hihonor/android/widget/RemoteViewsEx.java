package com.hihonor.android.widget;

import android.app.ActivityOptions;
import android.view.View;

/**
 * Stand-in for the vendor framework's RemoteViewsEx: the launch options for an activity started
 * from a clicked view.
 */
public final class RemoteViewsEx {
    private RemoteViewsEx() {
    }

    /**
     * Options that open the activity growing out of the view's bounds.
     *
     * @param view the clicked view
     * @return the options, or null without a view
     */
    public static ActivityOptions getActivityOptions(View view) {
        if (view == null) {
            return null;
        }
        return ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
    }
}
