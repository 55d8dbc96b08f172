/*
 * Builds a single Trigger(4, 0) with an interval of 60, whose layers only redraw the hands: type 8
 * always and type 11 when second hands exist, each with just AnalogHandsAction(11). modeState and
 * configInfo are not read.
 */
package com.hihonor.aod.theme.triggers.anologclock;

import com.hihonor.aod.theme.actions.AnalogHandsAction;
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
    public List<Trigger> buildTriggers(int modeState, AodConfigInfo configInfo, boolean haveSecondHands) {
        List<Layer> layers = new ArrayList<>();

        layers.add(buildLayerAnalogHands());
        if (haveSecondHands) {
            layers.add(buildLayerSecondAnalogHands());
        }

        Trigger workTrigger = new Trigger(
                4,
                0);
        workTrigger.setmTriggerTrivals(TRIGGER_TRIVALS_SECS);
        workTrigger.setLayerList(layers);
        // Arrays.asList gives a fixed-size list; Triggers.of copies it before returning.
        return Arrays.asList(workTrigger);
    }

    private Layer buildLayerSecondAnalogHands() {
        List<Action> actions = new ArrayList<>();
        actions.add(new AnalogHandsAction(11));
        return new Layer(11, 0, 0xFF,
                0xFF, 0xFF, null, actions);
    }

    /**
     * Unlike the show layers, these hand layers carry no timeout action and use 0 as the second
     * Layer argument.
     */
    private static Layer buildLayerAnalogHands() {
        List<Action> actions = new ArrayList<>();
        actions.add(new AnalogHandsAction(11));
        return new Layer(8, 0, 0xFF, 0xFF,
                0xFF, null, actions);
    }
}
