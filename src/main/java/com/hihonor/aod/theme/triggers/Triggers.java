/*
 * Registers one trigger builder per clock type number in a static table that is filled once at
 * class load. of() hands the request to the builder for the given type and returns its triggers in
 * a fresh mutable list, or an empty list when the type has no builder.
 */
package com.hihonor.aod.theme.triggers;

import com.hihonor.aod.theme.triggers.anologclock.AnalogClockTriggerBuilder;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;
import com.hihonor.aod.theme.triggers.chinaclock.ChinaClockTriggerBuilder;
import com.hihonor.aod.theme.triggers.digitalclock.DigitalClockTriggerBuilder;
import com.hihonor.aod.theme.triggers.forestclock.ForestClockTriggerBuilder;
import com.hihonor.aod.theme.triggers.patternclock.PatternClockTriggerBuilder;
import com.hihonor.aod.theme.triggers.whiteclock.WhiteClockTriggerBuilder;

import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Triggers {

    /**
     * Keys are 2 through 7, so any other type, such as 0 or 1, has no entry.
     */
    private static final Map<Integer, TriggerBuilder> BUILDERS = new HashMap<>();

    static {
        BUILDERS.put(5, new WhiteClockTriggerBuilder());
        BUILDERS.put(4, new PatternClockTriggerBuilder());
        BUILDERS.put(3, new AnalogClockTriggerBuilder());
        BUILDERS.put(2, new DigitalClockTriggerBuilder());
        BUILDERS.put(6, new ChinaClockTriggerBuilder());
        BUILDERS.put(7, new ForestClockTriggerBuilder());
    }

    private Triggers() {
    }

    public static List<Trigger> of(int type, int modeState, AodConfigInfo configInfo,
            boolean mHaveSecondHands) {
        if (BUILDERS.containsKey(type)) {
            // Copying lets callers change the list even when a builder returns a fixed-size one,
            // as WorkTriggerBuilder does with Arrays.asList.
            return new ArrayList<>(
                    BUILDERS.get(type).buildTriggers(modeState, configInfo, mHaveSecondHands));
        }
        return new ArrayList<>();
    }
}
