/*
 * Picks the trigger builders for a digital clock from bits of digitalClockType. Bit 0 adds the
 * work (time refresh) builder and bit 1 adds the fingerprint builder. Bits 0, 1 and 4 each also
 * pull in the shared timer and show builders. Volume-bar support adds the ring builder whatever
 * the bits are.
 */
package com.hihonor.aod.theme.triggers.digitalclock;

import com.hihonor.aod.theme.triggers.base.ComposedTriggerBuilder;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;
import com.hihonor.aod.theme.triggers.common.FpDownTriggerBuilder;
import com.hihonor.aod.theme.triggers.common.RingTriggerBuilder;
import com.hihonor.aod.utils.VolumeBarHelper;

import java.util.ArrayList;
import java.util.List;

public class DigitalClockTriggerBuilder extends ComposedTriggerBuilder {
    @Override
    protected List<TriggerBuilder> getTriggerBuilders(int digitalClockType) {
        List<TriggerBuilder> builders = new ArrayList<>();
        boolean isAlwaysOn = ((digitalClockType & 1) == 1);
        boolean isFpUnlock = ((digitalClockType & 2) == 2);
        boolean hasChargeTips = ((digitalClockType & 0x10) ==
            16);
        // For example, type 0x10 (charge tips only) yields the timer and show builders without
        // work or fingerprint. Type 0 yields none of these four.
        if (isAlwaysOn || isFpUnlock || hasChargeTips) {
            builders.add(new TimerTriggerBuilder());
            builders.add(new ShowTriggerBuilder());
            if (isAlwaysOn) {
                builders.add(new WorkTriggerBuilder());
            }
            if (isFpUnlock) {
                builders.add(new FpDownTriggerBuilder());
            }
        }
        // This check is independent of digitalClockType, so a type of 0 can still return a list
        // holding only the ring builder.
        if (VolumeBarHelper.supportVolumeBarDisplay()) {
            builders.add(new RingTriggerBuilder());
        }
        return builders;
    }
}
