package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

/**
 * Stand-in for the vendor framework's ActionBarEx: an icon button at the end of the action bar.
 */
public final class ActionBarEx {
    private ActionBarEx() {
    }

    /**
     * Shows or hides an end icon that calls the listener when tapped.
     *
     * @param actionBar the action bar
     * @param isVisible whether the icon shows
     * @param icon the icon; null shows a check mark
     * @param listener told of taps
     */
    public static void setEndIcon(ActionBar actionBar, boolean isVisible, Drawable icon,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        ImageButton button = new ImageButton(actionBar.getThemedContext());
        if (icon != null) {
            button.setImageDrawable(icon);
        } else {
            button.setImageResource(android.R.drawable.checkbox_on_background);
        }
        button.setBackground(null);
        button.setOnClickListener(listener);
        actionBar.setCustomView(button, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        actionBar.setDisplayShowCustomEnabled(isVisible);
    }
}
