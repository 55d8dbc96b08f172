/*
 * Builds one trigger, created as Trigger(4, 0) with interval TRIGGER_TRIVALS_SECS (60). When bit 0
 * of digitalClockType is set, it carries a Layer(4, 1, ...) whose only action is
 * TimeRefreshAction(0). The config and language arguments are not used.
 */
package com.hihonor.aod.theme.triggers.digitalclock;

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
    public List<Trigger> buildTriggers(int digitalClockType, AodConfigInfo aodInfo, boolean isChinese) {

        ArrayList<Layer> layerList = new ArrayList<>();
        // Without bit 0 the trigger is still returned, but with an empty layer list.
        if ((digitalClockType & 1) == 1) {
            layerList.add(buildColorDigitalBaseAreaTimeFresh());
        }
        Trigger trigger = new Trigger(4,
                0);
        // The interval is 60, whereas the fingerprint and ring triggers in this package all use 0.
        trigger.setmTriggerTrivals(TRIGGER_TRIVALS_SECS);
        trigger.setLayerList(layerList);
        return Arrays.asList(trigger);
    }

    private static Layer buildColorDigitalBaseAreaTimeFresh() {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new TimeRefreshAction(0));
        return new Layer(4,
                1, 255,
                255, 255, null, actions);
    }
}
