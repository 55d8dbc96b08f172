/*
 * Builds four triggers for the volume bar: Trigger(11) for the left touch, Trigger(12) for the
 * right touch, Trigger(13) for a refresh and Trigger(14) for the end. Every trigger has interval 0
 * and its own freshly built layers. The left and right touch sets use the same three action
 * patterns on different layers (16–18 versus 19–21). The refresh set touches only the
 * bar-background and icon layers, and the end trigger hides everything. Only the end trigger
 * depends on digitalClockType, through its low two bits.
 */
package com.hihonor.aod.theme.triggers.common;

import com.hihonor.aod.theme.actions.HideAllLayerAction;
import com.hihonor.aod.theme.actions.RefreshVolumeBarAction;
import com.hihonor.aod.theme.actions.RefreshVolumeIconAction;
import com.hihonor.aod.theme.actions.ShowTimeOutAction;
import com.hihonor.aod.theme.actions.TriggerResumeLpmShowAction;
import com.hihonor.aod.theme.actions.VolumeTimerEndAction;
import com.hihonor.aod.theme.triggers.base.TriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;
import hihonor.android.aod.Trigger;

import java.util.ArrayList;
import java.util.List;

public class RingTriggerBuilder implements TriggerBuilder {
    private static final int SIZE_OF_DINIMITOR = 12;
    private static final int BG_VOLUME_BAR = 1;
    private static final int FG_VOLUME_BAR = 2;

    @Override
    public List<Trigger> buildTriggers(int digitalClockType, AodConfigInfo aodInfo, boolean isChinese) {
        // The triggers are added in a fixed order (left, right, refresh, end), and the returned
        // list keeps that order.
        List<Trigger> triggers = new ArrayList<>();
        triggers.add(buildLeftVolumeTouchTrigger());
        triggers.add(buildRightVolumeTouchTrigger());
        triggers.add(buildVolumeRefreshTrigger());
        triggers.add(buildEndTrigger(digitalClockType));
        return triggers;
    }

    private Trigger buildLeftVolumeTouchTrigger() {
        Trigger trigger = new Trigger(11, SIZE_OF_DINIMITOR);
        trigger.setmTriggerTrivals(0);
        trigger.setLayerList(leftVolumeTouchLayers());
        return trigger;
    }

    private Trigger buildRightVolumeTouchTrigger() {
        Trigger trigger = new Trigger(12, SIZE_OF_DINIMITOR);
        trigger.setmTriggerTrivals(0);
        trigger.setLayerList(rightVolumeTouchLayers());
        return trigger;
    }

    private Trigger buildVolumeRefreshTrigger() {
        Trigger trigger = new Trigger(13, SIZE_OF_DINIMITOR);
        trigger.setmTriggerTrivals(0);
        trigger.setLayerList(volumeRefreshLayers());
        return trigger;
    }

    private Trigger buildEndTrigger(int digitalClockType) {
        Trigger trigger = new Trigger(14, SIZE_OF_DINIMITOR);
        trigger.setmTriggerTrivals(0);
        trigger.setLayerList(volumeEndLayers(digitalClockType));
        return trigger;
    }

    /**
     * Only BG_VOLUME_BAR prepends HideAllLayerAction and RefreshVolumeBarAction. Any other value,
     * including FG_VOLUME_BAR, gets just the timeout and timer-end pair. For example, type 1
     * yields four actions and type 2 yields two.
     */
    private ArrayList<Action> buildVolumeBarShowAction(int type) {
        ArrayList<Action> actionList = new ArrayList<>();
        if (type == BG_VOLUME_BAR) {
            actionList.add(new HideAllLayerAction(12));
            actionList.add(new RefreshVolumeBarAction(13));
        }
        actionList.add(new ShowTimeOutAction(4, 0));
        actionList.add(new VolumeTimerEndAction(15));
        return actionList;
    }

    /**
     * The icon layer refreshes the icon in place of the bar, then adds the same timeout and
     * timer-end actions as the bar layers.
     */
    private ArrayList<Action> buildVolumeIconShowAction() {
        ArrayList<Action> actionList = new ArrayList<>();
        actionList.add(new RefreshVolumeIconAction(14));
        actionList.add(new ShowTimeOutAction(4, 0));
        actionList.add(new VolumeTimerEndAction(15));
        return actionList;
    }

    /**
     * Layers 16, 17 and 18 get the background-bar, foreground-bar and icon action lists in that
     * order. Each helper call builds a new list, so no two layers share an action list.
     */
    private ArrayList<Layer> leftVolumeTouchLayers() {
        ArrayList<Layer> layers = new ArrayList<>();
        layers.add(new Layer(16, 2,
                255, 255, 255, null,
                buildVolumeBarShowAction(BG_VOLUME_BAR)));
        layers.add(new Layer(17, 2,
                255, 255, 255, null,
                buildVolumeBarShowAction(FG_VOLUME_BAR)));
        layers.add(new Layer(18, 2,
                255, 255, 255, null,
                buildVolumeIconShowAction()));
        return layers;
    }

    /**
     * Mirrors leftVolumeTouchLayers on layers 19, 20 and 21, with identical action patterns.
     */
    private ArrayList<Layer> rightVolumeTouchLayers() {
        ArrayList<Layer> layers = new ArrayList<>();
        layers.add(new Layer(19, 2,
                255, 255, 255, null,
                buildVolumeBarShowAction(BG_VOLUME_BAR)));
        layers.add(new Layer(20, 2,
                255, 255, 255, null,
                buildVolumeBarShowAction(FG_VOLUME_BAR)));
        layers.add(new Layer(21, 2,
                255, 255, 255, null,
                buildVolumeIconShowAction()));
        return layers;
    }

    /**
     * Unlike buildVolumeBarShowAction, this has no HideAllLayerAction and no ShowTimeOutAction. It
     * only refreshes the bar and ends the timer.
     */
    private ArrayList<Action> buildRefreshBarAction() {
        ArrayList<Action> actionList = new ArrayList<>();
        actionList.add(new RefreshVolumeBarAction(13));
        actionList.add(new VolumeTimerEndAction(15));
        return actionList;
    }

    private ArrayList<Action> buildRefreshIconAction() {
        ArrayList<Action> actionList = new ArrayList<>();
        actionList.add(new RefreshVolumeIconAction(14));
        actionList.add(new VolumeTimerEndAction(15));
        return actionList;
    }

    /**
     * Only layers 16 and 19 (bar background) and 18 and 21 (icon) get refresh actions. The
     * foreground-bar layers 17 and 20 are left out.
     */
    private ArrayList<Layer> volumeRefreshLayers() {
        ArrayList<Layer> layers = new ArrayList<>();
        layers.add(new Layer(16, 2,
                255, 255, 255, null,
                buildRefreshBarAction()));
        layers.add(new Layer(18, 2,
                255, 255, 255, null,
                buildRefreshIconAction()));
        layers.add(new Layer(19, 2,
                255, 255, 255, null,
                buildRefreshBarAction()));
        layers.add(new Layer(21, 2,
                255, 255, 255, null,
                buildRefreshIconAction()));
        return layers;
    }

    /**
     * HideAllLayerAction always comes first, and the resume action is appended only when bit 0 or
     * bit 1 is set. For example, type 2 gives 2 & 2 == 2, so two actions are returned. Type 4 sets
     * neither bit, so only the hide action is returned.
     */
    private ArrayList<Action> buildVolumeEndActions(int digitalClockType) {
        ArrayList<Action> actionList = new ArrayList<>();
        actionList.add(new HideAllLayerAction(12));
        // resume the LPM display when the clock or fingerprint bit is set
        boolean hasClockOrFp = ((digitalClockType & 1) == 1)
                    || ((digitalClockType & 2) == 2);
        if (hasClockOrFp) {
            actionList.add(new TriggerResumeLpmShowAction(16));
        }
        return actionList;
    }

    /**
     * The end trigger carries its actions on a single Layer(17, ...).
     */
    private ArrayList<Layer> volumeEndLayers(int digitalClockType) {
        ArrayList<Layer> layers = new ArrayList<>();
        layers.add(new Layer(17, 2,
                255, 255, 255, null,
                buildVolumeEndActions(digitalClockType)));
        return layers;
    }
}
