/*
 * Builds the forest clock's single periodic trigger, which refreshes the time on base layer 4 when
 * the clock bit is set.
 */
package com.hihonor.aod.theme.triggers.forestclock;

import com.hihonor.aod.theme.actions.TimeRefreshAction;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class WorkTriggerBuilder implements TriggerBuilder {
    private static final int TRIGGER_TRIVALS_SECS = 60;

    @Override
    public List<Trigger> buildTriggers(int showMainClock, AodConfigInfo aodConfigInfo,
                                       boolean takeAccount) {
        List<Layer> layerList = new ArrayList<>();
        // Without bit 1 the layer list stays empty, but a trigger is still returned.
        if ((showMainClock & 1) == 1) {
            layerList.add(buildBaseTimerLayerTimeFresh());
        }

        // The trigger repeats on the 60 constant interval. Arrays.asList gives a fixed-size list,
        // so callers cannot add to it.
        Trigger trigger = new Trigger(4, 0);
        trigger.setmTriggerTrivals(TRIGGER_TRIVALS_SECS);
        trigger.setLayerList(layerList);

        return Arrays.asList(trigger);
    }

    private Layer buildBaseTimerLayerTimeFresh() {
        List<Action> aodItemMoveToActions = new ArrayList<>();
        Action timeDisActionMove = new TimeRefreshAction(0);
        aodItemMoveToActions.add(timeDisActionMove);

        return new Layer(4, 1,
                0, 0, 0, null, aodItemMoveToActions);
    }
}
