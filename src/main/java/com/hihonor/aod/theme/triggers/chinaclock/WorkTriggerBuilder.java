/*
 * Builds the single periodic trigger for the China digital clock, with an interval of
 * TRIGGER_TRIVALS_SECS. When flag bit 0x1 is set, the trigger gets layer 4 carrying a
 * TimeRefreshAction. ChinaClockTriggerBuilder only adds this builder when that same bit is set.
 */
package com.hihonor.aod.theme.triggers.chinaclock;

import com.hihonor.aod.theme.actions.TimeRefreshAction;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 中国数字时钟worktrigger构建
 *
 */
class WorkTriggerBuilder implements TriggerBuilder {
    private static final int TRIGGER_TRIVALS_SECS = 60;

    @Override
    public List<Trigger> buildTriggers(
            int flags, AodConfigInfo configInfo, boolean aodDispFill) {

        List<Layer> layers = new ArrayList<>();
        // Without bit 0x1 the trigger is still returned, but with an empty layer list.
        if ((flags & 1) == 1) {
            layers.add(buildChinaDigitalBaseAreaTimeFresh());
        }
        Trigger trigger = new Trigger(4, 0);
        trigger.setmTriggerTrivals(TRIGGER_TRIVALS_SECS);
        trigger.setLayerList(layers);
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove triggers from
        // it.
        List<Trigger> triggers =
                Arrays.asList(
                        trigger);
        return triggers;
    }

    private static Layer buildChinaDigitalBaseAreaTimeFresh() {
        List<Action> actions = new ArrayList<>();
        Action actionTimeFresh =
                new TimeRefreshAction(0);
        actions.add(actionTimeFresh);
        return new Layer(
                4,
                2,
                255,
                255,
                255,
                null,
                actions);
    }
}
