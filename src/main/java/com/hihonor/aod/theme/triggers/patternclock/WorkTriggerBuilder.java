/*
 * Builds a single Trigger constructed with (4, 0) and sets its interval to TRIGGER_TRIVALS_SECS.
 * When flags bit 1 is set, its layer list holds one layer with TimeRefreshAction(0); otherwise the
 * list is empty.
 */
package com.hihonor.aod.theme.triggers.patternclock;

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
    public List<Trigger> buildTriggers(int flags, AodConfigInfo aodConfigInfo, boolean isSupportShowLayer) {

        List<Layer> layers = new ArrayList<>();
        if ((flags & 1) == 1) {
            layers.add(buildBaseLayerClockTimeRefresh());
        }
        Trigger trigger = new Trigger(4, 0);
        trigger.setmTriggerTrivals(TRIGGER_TRIVALS_SECS);
        trigger.setLayerList(layers);
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove triggers from it.
        return Arrays.asList(trigger);
    }


    private Layer buildBaseLayerClockTimeRefresh() {
        List<Action> actionList = new ArrayList<>();
        actionList.add(new TimeRefreshAction(0));
        return new Layer(4, 0,
                0, 0, 0, null, actionList);
    }
}
