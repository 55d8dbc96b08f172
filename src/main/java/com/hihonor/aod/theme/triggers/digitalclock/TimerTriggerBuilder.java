/*
 * Builds the layers for the timer trigger of a digital clock, using the same bit tests and layer
 * order as ShowTriggerBuilder. Here the clock layers carry a move action driven by the fingerprint
 * distances, not a show timeout. AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER picks between a Bezier
 * move action and a plain move action. The fingerprint, PD and charge-tips layers come from their
 * layer builders.
 */
package com.hihonor.aod.theme.triggers.digitalclock;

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
    public List<Layer> buildLayers(int digitalClockType, boolean isChinese,
            int fpDistanceX, int fpDistanceY, int fpDistanceZ) {

        // The capacity of 4 is only a sizing hint. With bits 0, 1, 4 and 5 all set and isChinese
        // true, six layers are added and the list grows.
        ArrayList<Layer> layers = new ArrayList<>(4);
        if ((digitalClockType & 1) == 1) {
            layers.add(buildFirstBackGroundColorAbi(fpDistanceX, fpDistanceY, fpDistanceZ));
            if (isChinese) {
                layers.add(buildSecondBackGroundColorAbi(fpDistanceX, fpDistanceY, fpDistanceZ));
            }
            layers.add(buildColorDigitalBaseAreaAbi(fpDistanceX, fpDistanceY, fpDistanceZ));
        }
        if ((digitalClockType & 2) == 2) {
            layers.add(FpLayerBuilder.layerFpSwitchPicture());
        }
        // As in ShowTriggerBuilder, the PD layer needs bits 0 and 5 together, so 0x20 alone does
        // not add it.
        if ((digitalClockType & 0x21)
                == 33) {
            layers.add(PdLayerBuilder.buildLayerPorscheAbiMove());
        }
        if ((digitalClockType & 0x10) == 16) {
            layers.add(ChargeTipsLayerBuilder.buildLayerAbiMove());
        }
        return layers;
    }

    /**
     * When Bezier moves are supported, the action is LayerAbiMoveBezierAction(17, 4, 750, x, y,
     * z). Otherwise it is LayerAbiMoveAction(2, x, y, z). The same three distances reach either
     * action unchanged.
     */
    private static Layer buildFirstBackGroundColorAbi(int fpDistanceX, int fpDistanceY, int fpDistanceZ) {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER
                ? new LayerAbiMoveBezierAction(17,
                4,
                750,
                fpDistanceX, fpDistanceY, fpDistanceZ)
                : new LayerAbiMoveAction(2,
                        fpDistanceX, fpDistanceY, fpDistanceZ));
        return new Layer(3,
                0, 255,
                255, 255, null, actions);
    }

    /**
     * Same action choice as the first background layer, attached to Layer(7, 0, ...). It is added
     * only for Chinese.
     */
    private Layer buildSecondBackGroundColorAbi(int fpDistanceX, int fpDistanceY, int fpDistanceZ) {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER
                ? new LayerAbiMoveBezierAction(17,
                4,
                750,
                fpDistanceX, fpDistanceY, fpDistanceZ)
                : new LayerAbiMoveAction(2,
                        fpDistanceX, fpDistanceY, fpDistanceZ));
        return new Layer(7,
                0, 255,
                255, 255, null, actions);
    }

    /**
     * Same action choice again, on Layer(4, 1, ...), matching the third clock layer in
     * ShowTriggerBuilder.
     */
    private static Layer buildColorDigitalBaseAreaAbi(int fpDistanceX, int fpDistanceY, int fpDistanceZ) {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER
                ? new LayerAbiMoveBezierAction(17,
                4,
                750,
                fpDistanceX, fpDistanceY, fpDistanceZ)
                : new LayerAbiMoveAction(2,
                        fpDistanceX, fpDistanceY, fpDistanceZ));
        return new Layer(4,
                1, 255,
                255, 255, null, actions);
    }
}
