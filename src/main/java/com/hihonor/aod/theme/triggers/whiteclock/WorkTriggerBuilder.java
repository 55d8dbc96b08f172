/*
 * Produces the white clock's periodic refresh trigger. buildTriggers always returns one Trigger
 * whose interval is set from TRIGGER_TRIVALS_SECS, and it holds a time-refresh layer only when bit
 * 0 of mergeCondition is set. The config and canAod arguments are not used.
 */
package com.hihonor.aod.theme.triggers.whiteclock;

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
     public List<Trigger> buildTriggers(int mergeCondition, AodConfigInfo config, boolean canAod) {
         ArrayList<Layer> layers = new ArrayList<>();
         if ((mergeCondition & 1) == 1) {
             layers.add(buildBaseLayerClockTimeRefresh());
         }

         Trigger trigger = new Trigger(4, 0);
         trigger.setmTriggerTrivals(TRIGGER_TRIVALS_SECS);
         trigger.setLayerList(layers);

         // Arrays.asList gives a fixed-size list, so callers cannot add or remove triggers from
         // it. With bit 0 clear, the single trigger still ships with an empty layer list.
         return Arrays.asList(trigger);
     }

     private Layer buildBaseLayerClockTimeRefresh() {
         ArrayList<Action> actions = new ArrayList<>();
         actions.add(new TimeRefreshAction(0));
         return new Layer(4, 0, 0, 0, 0, null, actions);
     }
}
