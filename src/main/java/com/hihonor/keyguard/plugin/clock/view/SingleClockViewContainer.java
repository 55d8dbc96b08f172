/*
 * Shows one clock made of a time, a date and a lunar-date label. initView binds the three text
 * views, tags the time view and sets its default font, then initSize sets the date and lunar text
 * size according to the big-text setting. Unlike the dual container, the update setters pass empty
 * text through and so clear the label. getDateHeightNormal measures the date row on its own and
 * returns its natural height.
 */
package com.hihonor.keyguard.plugin.clock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.keyguard.plugin.clock.R;
import com.hihonor.keyguard.plugin.clock.util.ClockViewUtils;
import com.hihonor.keyguard.plugin.clock.util.ConfigUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Single Clock View Container
 */
public class SingleClockViewContainer extends LinearLayout implements IClockViewContainer {
    private HwTextView mViewTime;
    private HwTextView mViewDate;
    private HwTextView mViewLunar;

    public SingleClockViewContainer(Context context) {
        this(context, null);
    }
    public SingleClockViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SingleClockViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void initView(int maxWidth) {
        mViewTime = findViewById(R.id.txt_time);
        mViewDate = findViewById(R.id.txt_date);
        mViewLunar = findViewById(R.id.txt_lunar);

        mViewTime.setTag("view_tag_time");

        // Time TextView font - Default
        ClockViewUtils.setFontDefault(mViewTime);

        initSize();
    }

    @Override
    public void initSize() {
        // big font support
        int dateSize = ConfigUtils.isSupportBigText(getContext())
                ? getContext().getResources().getDimensionPixelSize(R.dimen.keyguard_date_text_size_big)
                : getContext().getResources().getDimensionPixelSize(R.dimen.keyguard_date_text_size);
        // Date and lunar share one size. COMPLEX_UNIT_PX keeps the dimension's pixels from being
        // scaled again as sp.
        mViewDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
        mViewLunar.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);
    }

    public HwTextView getViewTime() {
        return mViewTime;
    }

    public HwTextView getViewDate() {
        return mViewDate;
    }
    public HwTextView getViewLunar() {
        return mViewLunar;
    }

    /**
     * Only a null view is skipped. Null or empty text still reaches setText and clears the label,
     * in this setter and the two below.
     */
    public void updateTime(CharSequence time) {
        if (mViewTime == null) {
            return;
        }
        mViewTime.setText(time);
    }

    public void updateDate(CharSequence date) {
        if (mViewDate == null) {
            return;
        }
        mViewDate.setText(date);
    }

    public void updateLunar(CharSequence lunar) {
        if (mViewLunar == null) {
            return;
        }
        mViewLunar.setText(lunar);
    }

    /**
     * Measures the date row and returns its height.
     *
     * @return measured height of the date row
     */
    public int getDateHeightNormal() {
        LinearLayout parentDate = findViewById(R.id.parent_date);
        // With UNSPECIFIED on both axes the row reports its natural height, whatever space the
        // parent offers. This requires a LinearLayout with id parent_date inside this container.
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        parentDate.measure(unspecifiedSpec, unspecifiedSpec);

        return parentDate.getMeasuredHeight();
    }
}
