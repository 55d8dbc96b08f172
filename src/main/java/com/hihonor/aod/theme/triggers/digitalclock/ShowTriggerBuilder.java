/*
 * Supplies the layer lists for each kind of show event on a digital clock, and every override
 * funnels into buildDigitalClockLayers. The overrides differ only in which count they pass as the
 * fingerprint count and whether the fingerprint layer may appear. The plain show always allows it,
 * the swing-watch variants never do, and move and touch leave it to the caller's flag.
 */
package com.hihonor.aod.theme.triggers.digitalclock;

import com.hihonor.aod.theme.actions.ShowTimeOutAction;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.layers.PdLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsShowTriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.List;

class ShowTriggerBuilder extends AbsShowTriggerBuilder {
    @Override
    public List<Layer> buildLayers(int digitalClockType, boolean isChinese,
            int timeoutTimes, int timesWithoutFp) {
        // The plain show passes timesWithoutFp as the fingerprint layer's count and always allows
        // that layer.
        return buildDigitalClockLayers(digitalClockType, isChinese, timeoutTimes,
                timesWithoutFp, true);
    }

    @Override
    public List<Layer> buildMoveLayers(int digitalClockType, boolean isChinese,
            int timeoutTimes, int moveTimes, boolean showFpOnMove) {
        return buildDigitalClockLayers(digitalClockType, isChinese, timeoutTimes,
                moveTimes, showFpOnMove);
    }

    @Override
    public List<Layer> buildTouchLayers(int digitalClockType, boolean isChinese,
            int timeoutTimes, int touchTimes, boolean showFpOnTouch) {
        return buildDigitalClockLayers(digitalClockType, isChinese, timeoutTimes,
                touchTimes, showFpOnTouch);
    }

    @Override
    public List<Layer> buildSwingWatchLayers(int digitalClockType, boolean isChinese,
            int timeoutTimes, int swingWatchTimes) {
        // Swing-watch events pass false, so no fingerprint layer is built even when bit 1 is set.
        return buildDigitalClockLayers(digitalClockType, isChinese, timeoutTimes,
                swingWatchTimes, false);
    }

    @Override
    public List<Layer> buildSwingWatchRemoveLayers(int digitalClockType, boolean isChinese,
            int timeoutTimes, int swingWatchRemoveTimes) {
        return buildDigitalClockLayers(digitalClockType, isChinese, timeoutTimes,
                swingWatchRemoveTimes, false);
    }

    /**
     * Layers are appended in a fixed order: clock layers, fingerprint, then PD, then charge tips.
     * Clock layers are Layer 3, then Layer 7 (added only when isChinese), then Layer 4. Every
     * layer except the fingerprint one uses timeoutTimes. The fingerprint layer uses
     * fpTimesWithTimeOut instead.
     */
    private List<Layer> buildDigitalClockLayers(int digitalClockType, boolean isChinese,
            int timeoutTimes, int fpTimesWithTimeOut, boolean needShowFprint) {
        ArrayList<Layer> layers = new ArrayList<>();
        if ((digitalClockType & 1) == 1) {
            layers.add(buildFirstBackGroundLayer(timeoutTimes));
            if (isChinese) {
                layers.add(buildSecondBackGroundLayer(timeoutTimes));
            }
            layers.add(buildColorDigitalBaseLayer(timeoutTimes));
        }
        // The layer needs both the caller's flag and bit 1. For example, type 3 with
        // needShowFprint false adds the clock layers but no fingerprint layer.
        if (needShowFprint && (digitalClockType & 2) == 2) {
            layers.add(FpLayerBuilder.buildLayerFpLogoShowTimeOut(fpTimesWithTimeOut));
        }
        // The mask 0x21 requires bits 0 and 5 together. Type 0x21 adds the PD layer, while 0x20
        // alone does not, because 0x20 & 0x21 is 32, not 33.
        if ((digitalClockType & 0x21)
                == 33) {
            layers.add(PdLayerBuilder.buildLayerShowTimeOut(timeoutTimes));
        }
        if ((digitalClockType & 0x10) == 16) {
            layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(timeoutTimes));
        }
        return layers;
    }

    /**
     * All three clock layers carry one ShowTimeOutAction(4, timeoutTimes). Layers 3 and 7 pass 0
     * as the second Layer argument, and Layer 4 passes 1.
     */
    private Layer buildFirstBackGroundLayer(int timeoutTimes) {
        ArrayList<Action> actions = new ArrayList<>(1);
        actions.add(new ShowTimeOutAction(4, timeoutTimes));
        return new Layer(3,
                0, 255,
                255, 255, null, actions);
    }

    private Layer buildSecondBackGroundLayer(int timeoutTimes) {
        ArrayList<Action> actions = new ArrayList<>(1);
        actions.add(new ShowTimeOutAction(4, timeoutTimes));
        return new Layer(7,
                0, 255,
                255, 255, null, actions);
    }

    private Layer buildColorDigitalBaseLayer(int timeoutTimes) {
        ArrayList<Action> actions = new ArrayList<>(1);
        actions.add(new ShowTimeOutAction(4, timeoutTimes));
        return new Layer(4,
                1, 255,
                255, 255, null, actions);
    }
}
