package com.hihonor.keyguard.plugin.clock.factory;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Factory of the single clock: one time, date and lunar line.
 */
public interface ISingleClockFactory extends IClockFactory {
    /**
     * time view
     *
     * @return time view
     */
    HwTextView getViewTime();

    /**
     * date view
     *
     * @return date view
     */
    HwTextView getViewDate();

    /**
     * lunar date view
     *
     * @return lunar date view
     */
    HwTextView getViewLunar();
}
