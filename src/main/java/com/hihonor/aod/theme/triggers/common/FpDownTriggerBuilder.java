/*
 * Builds one trigger, created as Trigger(7, SIZE_OF_DINIMITOR) with interval 0. It holds a single
 * Layer(6, ...) whose only action is an FpDynamicAnimation. The clock type, config and language
 * arguments are ignored, so each call returns an equivalent one-element list.
 */
package com.hihonor.aod.theme.triggers.common;

import com.hihonor.aod.theme.actions.FpDynamicAnimation;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FpDownTriggerBuilder implements TriggerBuilder {
    private static final int SIZE_OF_DINIMITOR = 12;

    @Override
    public List<Trigger> buildTriggers(int digitalClockType, AodConfigInfo aodInfo, boolean isChinese) {
        Trigger trigger = buildFingerDownTrigger();
        // Arrays.asList gives a fixed-size list, so a caller that tries to add or remove triggers
        // gets an UnsupportedOperationException.
        return Arrays.asList(trigger);
    }

    private Trigger buildFingerDownTrigger() {
        ArrayList<Layer> layerList = new ArrayList<>();
        layerList.add(fpAnimatorlayer());
        Trigger trigger = new Trigger(7, SIZE_OF_DINIMITOR);
        trigger.setmTriggerTrivals(0);
        trigger.setLayerList(layerList);
        return trigger;
    }

    private Layer fpAnimatorlayer() {
        ArrayList<Action> list = new ArrayList<>();
        list.add(new FpDynamicAnimation(6, 5));
        return new Layer(6, 2, 255, 255, 255, null, list);
    }
}
