/*
 * Static factories that wrap one action in a new Layer on LAYER_IDX_CHARGE_TIPS. Each passes 0 as
 * the second argument, the default brightness, saturation and alpha, and null as the sixth
 * argument. One factory builds a timed-show action using the caller's delay; the other builds an
 * ABI-move action. Each call returns a fresh Layer with its own action list.
 */
package com.hihonor.aod.theme.layers;

import com.hihonor.aod.theme.actions.LayerAbiMoveAction;
import com.hihonor.aod.theme.actions.ShowTimeOutAction;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;

/**
 * ChargeTipsLayerBuilder which used to build charge tips layer.
 */
public class ChargeTipsLayerBuilder {
    private ChargeTipsLayerBuilder() {
    }

    /**
     * buildLayerShowTimeOut.
     *
     * @param delay delay time
     * @return Layer
     */
    public static Layer buildLayerShowTimeOut(int delay) {
        ArrayList<Action> actions = new ArrayList<>();
        // The delay goes to ShowTimeOutAction without any range check, so a zero or negative value
        // reaches the action unchanged.
        actions.add(new ShowTimeOutAction(AodLayerConst.ACTION_SHOW_TIMEOUT, delay));
        return new Layer(AodLayerConst.LAYER_IDX_CHARGE_TIPS, 0,
              AodLayerConst.DEFAULT_BRIGHTNESS, AodLayerConst.DEFAULT_SATURATION,
                AodLayerConst.DEFAULT_GLBALPHA, null, actions);
    }

    /**
     * buildLayerAbiMove.
     *
     * @return Layer
     */
    public static Layer buildLayerAbiMove() {
       ArrayList<Action> actions = new ArrayList<>();
       actions.add(new LayerAbiMoveAction(
               AodLayerConst.ACTION_ABI_MOVE));
       return new Layer(AodLayerConst.LAYER_IDX_CHARGE_TIPS, 0,
              AodLayerConst.DEFAULT_BRIGHTNESS, AodLayerConst.DEFAULT_SATURATION,
                AodLayerConst.DEFAULT_GLBALPHA, null, actions);
    }
}
