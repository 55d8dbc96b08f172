/*
 * LinearLayout that keeps a checked flag and exposes it as the Android checked drawable state, so
 * state-list backgrounds and drawables can reflect it. A click toggles the flag before the normal
 * click handling runs.
 */
package com.hihonor.aod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable
{
    private static final int[] CHECKED_STATE_ARRAY = {
            android.R.attr.state_checked
    };

    private boolean isChecked = false;

    public CheckableLinearLayout(Context context)
    {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
    }

    @Override
    public boolean isChecked()
    {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked)
    {
        // Skips the drawable refresh when the value is unchanged.
        if (this.isChecked != checked)
        {
            this.isChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle()
    {
        this.isChecked = !isChecked;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // Reserves one extra slot so that mergeDrawableStates has room to add state_checked to the
        // array.
        extraSpace++;
        int[] drawableState = super.onCreateDrawableState(extraSpace);
        if (isChecked())
        {
            mergeDrawableStates(drawableState, CHECKED_STATE_ARRAY);
        }
        return drawableState;
    }

    @Override
    public boolean performClick()
    {
        // Toggling first means the click listeners run by super already see the new checked state.
        toggle();
        return super.performClick();
    }
}
