package com.hihonor.keyguard.plugin.clock.factory;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Factory of the dual clock: location, time and date of the home and the current city.
 */
public interface IDualClockFactory extends IClockFactory {
    /**
     * home location view
     *
     * @return home location view
     */
    HwTextView getViewLocationHome();

    /**
     * current location view
     *
     * @return current location view
     */
    HwTextView getViewLocationCur();

    /**
     * home time view
     *
     * @return home time view
     */
    HwTextView getViewTimeHome();

    /**
     * current time view
     *
     * @return current time view
     */
    HwTextView getViewTimeCur();

    /**
     * home date view
     *
     * @return home date view
     */
    HwTextView getViewDateHome();

    /**
     * current date view
     *
     * @return current date view
     */
    HwTextView getViewDateCur();
}
