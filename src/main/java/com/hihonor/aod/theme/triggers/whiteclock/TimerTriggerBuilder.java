/*
 * Builds the layers moved by the white clock's timer trigger, testing the same mergeCondition bits
 * as the show builder. Bit 0 adds a clock layer with one move action, bit 1 the fingerprint
 * picture-switch layer, bits 0 and 5 together the Pd move layer, and bit 4 the charge tips move
 * layer, appended in that order. Only mergeCondition affects the result; the other arguments are
 * ignored.
 */
package com.hihonor.aod.theme.triggers.whiteclock;

import com.hihonor.aod.theme.actions.LayerAbiMoveAction;
import com.hihonor.aod.theme.actions.LayerAbiMoveBezierAction;
import com.hihonor.aod.theme.layers.AodLayerConst;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.layers.PdLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsTimerTriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.List;

class TimerTriggerBuilder extends AbsTimerTriggerBuilder {

     @Override
     public List<Layer> buildLayers(int mergeCondition, boolean isHighTemperatureCurrently,
         int displayMode, int clockPosition, int modeFlag) {
         List<Layer> layers = new ArrayList<>();
         if ((mergeCondition & 1)
             == 1) {

             // Holds exactly one move action, which is copied into a fresh list for the Layer.
             List<Action> actions = new ArrayList<>();
             // move the clock along a bezier curve where supported, otherwise the plain move
             if (AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER) {
                 actions.add(new LayerAbiMoveBezierAction(17));
             } else {
                 actions.add(new LayerAbiMoveAction(2));
             }

             layers.add(
                 new Layer(4, 2,
                     0, 0, 0, null, new ArrayList<>(actions)));
         }

         if ((mergeCondition & 2) == 2) {
             layers.add(FpLayerBuilder.layerFpSwitchPicture());
         }

         // A mask of 0x20 without bit 0 gives 0x20, not 33, so the Pd layer is skipped.
         if ((mergeCondition & 0x21)
             == 33) {
             layers.add(PdLayerBuilder.buildLayerPorscheAbiMove());
         }

         if ((mergeCondition & 0x10) == 16) {
             layers.add(ChargeTipsLayerBuilder.buildLayerAbiMove());
         }

         return layers;
     }

}
