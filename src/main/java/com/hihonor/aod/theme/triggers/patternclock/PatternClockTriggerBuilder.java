/*
 * Picks the trigger builders that the composed trigger is made from, using bits of flags and a
 * volume-bar capability check. The list order is fixed: timer, show, work, FpDown, ring, and each
 * entry is added only when its condition holds.
 */
package com.hihonor.aod.theme.triggers.patternclock;

import com.hihonor.aod.theme.triggers.base.ComposedTriggerBuilder;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;
import com.hihonor.aod.theme.triggers.common.FpDownTriggerBuilder;
import com.hihonor.aod.theme.triggers.common.RingTriggerBuilder;
import com.hihonor.aod.utils.VolumeBarHelper;

import java.util.ArrayList;
import java.util.List;

public class PatternClockTriggerBuilder extends ComposedTriggerBuilder {
    @Override
    protected List<TriggerBuilder> getTriggerBuilders(int flags) {
        List<TriggerBuilder> list = new ArrayList<>();
        boolean isSupportWorkManager = (flags & 1) == 1;
        boolean isSupportFp = (flags & 2) == 2;
        // Bit 16, bit 1 or bit 2 each turns on the timer group. For example, flags 2 yields timer,
        // show and FpDown builders but no WorkTriggerBuilder.
        boolean isSupportTimerTrigger = ((flags & 16) == 16) | isSupportWorkManager | isSupportFp;
        if (isSupportTimerTrigger) {
            list.add(new TimerTriggerBuilder());
            list.add(new ShowTriggerBuilder());
            if (isSupportWorkManager) {
                list.add(new WorkTriggerBuilder());
            }
            if (isSupportFp) {
                list.add(new FpDownTriggerBuilder());
            }
        }
        // This is checked apart from flags, so flags 0 returns either just the ring builder or an
        // empty list.
        if (VolumeBarHelper.supportVolumeBarDisplay()) {
            list.add(new RingTriggerBuilder());
        }
        return list;
    }

}
