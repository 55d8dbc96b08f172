/*
 * Static factories that wrap one action in a new Layer on LAYER_IDX_PORSCHE, using the same
 * argument pattern as the charge-tips builder: 0, the default brightness, saturation and alpha,
 * and null before the action list. One factory builds a timed-show action from the caller's delay;
 * the other builds an ABI-move action. Each call allocates a new list and Layer.
 */
package com.hihonor.aod.theme.layers;

import com.hihonor.aod.theme.actions.LayerAbiMoveAction;
import com.hihonor.aod.theme.actions.ShowTimeOutAction;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;

/**
 * PdLayerBuilder which used to build porsche layer.
 */
public class PdLayerBuilder {
    private PdLayerBuilder() {
    }

    /**
     * buildLayerShowTimeOut.
     *
     * @param delay delay time
     * @return Layer
     */
    public static Layer buildLayerShowTimeOut(int delay) {
        ArrayList<Action> actions = new ArrayList<>();
        // The delay is handed to ShowTimeOutAction unchecked, as in the charge-tips builder.
        actions.add(new ShowTimeOutAction(AodLayerConst.ACTION_SHOW_TIMEOUT, delay));
        return new Layer(AodLayerConst.LAYER_IDX_PORSCHE, 0,
              AodLayerConst.DEFAULT_BRIGHTNESS, AodLayerConst.DEFAULT_SATURATION,
                AodLayerConst.DEFAULT_GLBALPHA, null, actions);
    }

    /**
     * buildLayerPorscheAbiMove.
     *
     * @return Layer
     */
    public static Layer buildLayerPorscheAbiMove() {
       ArrayList<Action> actions = new ArrayList<>();
       actions.add(new LayerAbiMoveAction(
               AodLayerConst.ACTION_ABI_MOVE));
       return new Layer(AodLayerConst.LAYER_IDX_PORSCHE, 0,
              AodLayerConst.DEFAULT_BRIGHTNESS, AodLayerConst.DEFAULT_SATURATION,
                AodLayerConst.DEFAULT_GLBALPHA, null, actions);
    }
}
