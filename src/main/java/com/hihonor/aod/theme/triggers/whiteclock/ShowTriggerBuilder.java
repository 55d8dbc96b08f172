/*
 * Builds the layers for the white clock's show triggers from the mergeCondition bit mask. Every
 * public entry point funnels into buildWhiteClockLayers, and they differ only in whether the
 * fingerprint layer may be added: buildLayers always allows it, the two swing-watch builders never
 * do, and the move and touch builders leave it to the caller. None of them consults the
 * high-temperature flag. Layers are appended in a fixed order: clock, fingerprint, Pd, then charge
 * tips.
 */
package com.hihonor.aod.theme.triggers.whiteclock;

import com.hihonor.aod.theme.actions.ShowTimeOutAction;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.layers.PdLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsShowTriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ShowTriggerBuilder extends AbsShowTriggerBuilder {
    private static final String TAG = AbsShowTriggerBuilder.class.getName();

    @Override
    public List<Layer> buildLayers(int mergeCondition, boolean isHighTemperatureCurrently,
        int displayMode, int clockPosition) {
        return buildWhiteClockLayers(mergeCondition, displayMode, clockPosition, true);
    }

    @Override
    public List<Layer> buildMoveLayers(int mergeCondition, boolean isHighTemperatureCurrently,
        int displayMode, int clockPosition, boolean needInAodScene) {
        return buildWhiteClockLayers(mergeCondition, displayMode, clockPosition, needInAodScene);
    }

    @Override
    public List<Layer> buildTouchLayers(int mergeCondition, boolean isHighTemperatureCurrently,
        int displayMode, int clockPosition, boolean needInAodScene) {
        return buildWhiteClockLayers(mergeCondition, displayMode, clockPosition, needInAodScene);
    }

    @Override
    public List<Layer> buildSwingWatchLayers(int mergeCondition, boolean isHighTemperatureCurrently,
        int displayMode, int clockPosition) {
        return buildWhiteClockLayers(mergeCondition, displayMode, clockPosition, false);
    }

    @Override
    public List<Layer> buildSwingWatchRemoveLayers(int mergeCondition,
        boolean isHighTemperatureCurrently, int displayMode, int clockPosition) {
        return buildWhiteClockLayers(mergeCondition, displayMode, clockPosition, false);
    }

    /**
     * Example: mergeCondition 0x23 with checkFp true gives three layers. Bit 0 adds the
     * ShowTimeOutAction layer and bit 1 the fingerprint layer, and because 0x23 & 0x21 equals 0x21
     * the Pd layer follows. 0x23 & 0x10 is 0, so no charge tips layer is added. With checkFp false
     * the same mask yields two layers.
     */
    private List<Layer> buildWhiteClockLayers(int mergeCondition, int displayMode, int clockPosition,
        boolean checkFp) {
        ArrayList<Layer> layers = new ArrayList<>();
        if ((mergeCondition & 1) == 1) {
            List<Action> actions = Arrays
                .asList(new ShowTimeOutAction(4, displayMode));
            layers.add(new Layer(4, 1, 0,
                0, 0, null, new ArrayList<>(actions)));

        }

        if (checkFp) {
            if ((mergeCondition & 2)
                == 2) {
                layers.add(FpLayerBuilder.buildLayerFpLogoShowTimeOut(clockPosition));
            }
        }

        // The Pd layer needs bits 0 and 5 together; a mask of 0x20 alone gives 0x20, not 33, and
        // adds nothing.
        if ((mergeCondition & 0x21)
                == 33) {
            layers.add(PdLayerBuilder.buildLayerShowTimeOut(displayMode));
        }
        if ((mergeCondition & 0x10)
            == 16) {
            layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(displayMode));
        }

        return layers;
    }
}
