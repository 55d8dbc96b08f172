/*
 * Chooses which trigger builders make up the China digital clock theme from a flags bit mask and
 * returns them from the getTriggerBuilders override. The timer and show builders come first. The
 * work and FpDown builders follow when their bits are set. The ring builder is decided separately
 * by VolumeBarHelper.
 */
package com.hihonor.aod.theme.triggers.chinaclock;

import com.hihonor.aod.theme.triggers.base.ComposedTriggerBuilder;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;
import com.hihonor.aod.theme.triggers.common.FpDownTriggerBuilder;
import com.hihonor.aod.theme.triggers.common.RingTriggerBuilder;
import com.hihonor.aod.utils.VolumeBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 中国数字时钟Trigger构建
 *
 */
public class ChinaClockTriggerBuilder extends ComposedTriggerBuilder {
    @Override
    protected List<TriggerBuilder> getTriggerBuilders(int flags) {
        List<TriggerBuilder> builders = new ArrayList<TriggerBuilder>();
        // Bits 0x1, 0x2 and 0x10 are tested independently. Any one of them adds the timer and show
        // builders, but 0x10 alone adds nothing more. With none set, the list holds at most the
        // ring builder and can be empty.
        boolean supportTimeRefresh = ((flags & 1) == 1);
        boolean notificationHideSupport = ((flags & 2) == 2);
        boolean glanceHideSupport = ((flags & 0x10) == 0x10);
        if (supportTimeRefresh || notificationHideSupport || glanceHideSupport) {
            builders.add(new TimerTriggerBuilder());
            builders.add(new ShowTriggerBuilder());
            if (supportTimeRefresh) {
                builders.add(new WorkTriggerBuilder());
            }
            if (notificationHideSupport) {
                builders.add(new FpDownTriggerBuilder());
            }
        }
        if (VolumeBarHelper.supportVolumeBarDisplay()) {
            builders.add(new RingTriggerBuilder());
        }
        return builders;
    }
}
