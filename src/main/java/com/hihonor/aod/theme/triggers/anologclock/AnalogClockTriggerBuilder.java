/*
 * Picks the sub-builders for the analog clock from modeState bits, in a fixed order: timer and
 * show whenever bit 1, bit 2 or bit 0x10 is set, then work for bit 1 and fingerprint-down for bit
 * 2. A ring builder is added whenever the volume bar display is supported, whatever modeState is.
 */
package com.hihonor.aod.theme.triggers.anologclock;

import com.hihonor.aod.theme.triggers.base.ComposedTriggerBuilder;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;
import com.hihonor.aod.theme.triggers.common.FpDownTriggerBuilder;
import com.hihonor.aod.theme.triggers.common.RingTriggerBuilder;
import com.hihonor.aod.utils.VolumeBarHelper;

import java.util.ArrayList;
import java.util.List;

public class AnalogClockTriggerBuilder extends ComposedTriggerBuilder {

    @Override
    protected List<TriggerBuilder> getTriggerBuilders(int modeState) {
        boolean bNeedShowNormalAOD = (modeState & 1) == 1;
        boolean bNeedShowFpDown = (modeState & 2) == 2;

        List<TriggerBuilder> builders = new ArrayList<>();
        // For example, modeState 0x10 alone yields only timer and show, and modeState 0 yields at
        // most the ring builder.
        if (bNeedShowNormalAOD
                || bNeedShowFpDown
                || (modeState & 0x10) == 0x10) {
            builders.add(new TimerTriggerBuilder());
            builders.add(new ShowTriggerBuilder());
            if (bNeedShowNormalAOD) {
                builders.add(new WorkTriggerBuilder());
            }
            if (bNeedShowFpDown) {
                builders.add(new FpDownTriggerBuilder());
            }
        }

        if (VolumeBarHelper.supportVolumeBarDisplay()) {
            builders.add(new RingTriggerBuilder());
        }

        return builders;
    }
}
