/*
 * Picks the trigger builders for the forest clock from bit flags: bit 1 is the clock, bit 2 the
 * fingerprint and 0x10 the tips. The ring builder depends only on volume bar support.
 */
package com.hihonor.aod.theme.triggers.forestclock;

import com.hihonor.aod.theme.triggers.base.ComposedTriggerBuilder;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;
import com.hihonor.aod.theme.triggers.common.FpDownTriggerBuilder;
import com.hihonor.aod.theme.triggers.common.RingTriggerBuilder;
import com.hihonor.aod.utils.VolumeBarHelper;

import java.util.ArrayList;
import java.util.List;

public class ForestClockTriggerBuilder extends ComposedTriggerBuilder {
    @Override
    protected List<TriggerBuilder> getTriggerBuilders(int flag) {
        boolean showTimer = (flag & 1) == 1;
        boolean showFinger = (flag & 2) == 2;
        boolean showTips = (flag & 0x10) == 0x10;
        List<TriggerBuilder> triggerBuilders = new ArrayList<>();
        // Any one of the three bits adds the timer and show builders. For example, 0x12 yields
        // timer, show and fingerprint-down but no work builder. With no bits and no volume bar
        // support, the list is empty.
        if (showTimer || showFinger || showTips) {
            triggerBuilders.add(new TimerTriggerBuilder());
            triggerBuilders.add(new ShowTriggerBuilder());
            if (showTimer) {
                triggerBuilders.add(new WorkTriggerBuilder());
            }
            if (showFinger) {
                triggerBuilders.add(new FpDownTriggerBuilder());
            }
        }
        if (VolumeBarHelper.supportVolumeBarDisplay()) {
            triggerBuilders.add(new RingTriggerBuilder());
        }
        return triggerBuilders;
    }
}
