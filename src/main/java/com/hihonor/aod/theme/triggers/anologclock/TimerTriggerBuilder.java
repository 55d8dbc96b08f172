/*
 * Builds the move layers for the analog clock timer trigger from item rectangles in configInfo,
 * whose indexes depend on whether second hands are present. buildLayers shifts the face, animation
 * and hands layers and adds the fingerprint and charge layers. buildOverlapLayers moves only the
 * clock layers, by a vertical offset derived from the center item. Each move action is Bezier or
 * plain per AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER, and layer types match ShowTriggerBuilder:
 * 4 face, 14 and 15 animation, 8 hands, 11 second hands.
 */
package com.hihonor.aod.theme.triggers.anologclock;

import android.graphics.Rect;

import com.hihonor.aod.theme.actions.LayerAbiMoveAction;
import com.hihonor.aod.theme.actions.LayerAbiMoveBezierAction;
import com.hihonor.aod.theme.actions.LayerAbiMoveOverlapAction;
import com.hihonor.aod.theme.layers.AodLayerConst;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsTimerTriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.List;

class TimerTriggerBuilder extends AbsTimerTriggerBuilder {

    @Override
    public List<Layer> buildLayers(int modeState, boolean haveSecondHands, AodConfigInfo configInfo) {
        // Item 26 with second hands, 17 without; the right edge read below is what the move
        // builders receive as their left argument.
        Rect handRect = getItemRect(configInfo, haveSecondHands ? 26 : 17);
        int leftHandCenterTop = (handRect).top;
        int leftHandCenterRight = (handRect).right;
        int leftHandCenterBottom = (handRect).bottom;
        Rect centerPixel = getItemRect(configInfo, haveSecondHands ? 16 : 12);
        int rightCenterTop = centerPixel.top;

        // The hands are moved with both values shifted by the top of the center item.
        int handsTop = leftHandCenterTop + rightCenterTop;
        // Example: hand rect top 100 and right 200 with center top 30 give the face and animation
        // layers 100 and 200 but the hands 130 and 230; the bottom is never shifted.
        int handsRight = rightCenterTop + leftHandCenterRight;
        List<Layer> layers = new ArrayList<>();

        if ((modeState & 1) == 1) {
            layers.add(
                    buildLayerAnalogBaseAreaAbi(leftHandCenterTop, leftHandCenterRight, leftHandCenterBottom));
            if ((modeState & 0x80) == 0x80) {
                layers.add(buildAnalogAnimationAbi(false, leftHandCenterTop, leftHandCenterRight,
                        leftHandCenterBottom));
                if (haveSecondHands) {
                    layers.add(buildAnalogAnimationAbi(true, leftHandCenterTop, leftHandCenterRight,
                            leftHandCenterBottom));
                }
            }
            layers.add(buildAnalogHandsAbiMove(handsTop, handsRight, leftHandCenterBottom));
            if (haveSecondHands) {
                layers.add(buildAnalogSecondHandsAbiMove(handsTop, handsRight,
                        leftHandCenterBottom));
            }
        }

        // The fingerprint and charge layers do not depend on bit 1 and take no coordinates.
        if ((modeState & 2) == 2) {
            layers.add(FpLayerBuilder.layerFpSwitchPicture());
        }

        if ((modeState & 0x10) == 0x10) {
            layers.add(ChargeTipsLayerBuilder.buildLayerAbiMove());
        }
        return layers;
    }

    @Override
    protected List<Layer> buildOverlapLayers(int modeState, boolean haveSecondHands,
            AodConfigInfo configInfo) {
        // As in buildLayers, an index past the end of the array yields an empty Rect.
        Rect centerRect = getItemRect(configInfo, haveSecondHands ? 9 : 5);
        // Example: center top 500 gives bottom 404; with background top 100 and bottom 300 the
        // offset is 404 - 300 + 100 = 204, the bottom minus the background height.
        int bottom = centerRect.top - 96;
        List<Layer> layers = new ArrayList<>();
        if ((modeState & 1) == 1) {
            Rect handsRect = getItemRect(configInfo, haveSecondHands ? 16 : 12);
            // Item 21 is read even without second hands but is only used when they are present.
            Rect secondsHandsRect = getItemRect(configInfo, 21);
            Rect backgroundRect = getItemRect(configInfo, 0);
            int leftHandsLeft = handsRect.left;
            int leftSecondsHandsLeft = secondsHandsRect.left;
            int leftBackgroundLeft = backgroundRect.left;
            int offset = bottom - backgroundRect.bottom + backgroundRect.top;

            // The face moves to the background's left edge, animation 14 and hands to the hands
            // item's left, and 15 and second hands to item 21's left, all by the same offset.
            layers.add(buildMoveOverlap(4, leftBackgroundLeft, offset));
            if ((modeState & 0x80) == 0x80) {
                layers.add(buildMoveOverlap(14,
                        leftHandsLeft, offset));
                if (haveSecondHands) {
                    layers.add(buildMoveOverlap(15,
                            leftSecondsHandsLeft,
                            offset));
                }
            }
            layers.add(buildMoveOverlap(8, leftHandsLeft,
                    offset));
            if (haveSecondHands) {
                layers.add(buildMoveOverlap(11,
                        leftSecondsHandsLeft,
                        offset));
            }
        }

        // No fingerprint or charge layers are added here, so without bit 1 the list is empty.
        return layers;
    }

    /**
     * Each overlap layer carries one LayerAbiMoveOverlapAction and uses 0 as its second argument,
     * like the moved hands.
     */
    private static Layer buildMoveOverlap(int type, int left, int offset) {
        List<Action> actions = new ArrayList<>();
        actions.add(new LayerAbiMoveOverlapAction(18, left, offset));
        return new Layer(type, 0, 0xFF, 0xFF, 0xFF, null, actions);
    }

    private Layer buildLayerAnalogBaseAreaAbi(int top, int left, int bottom) {
        List<Action> actions = new ArrayList<>();
        // Both branches take top, left and bottom in that order; the Bezier one adds the fixed
        // arguments 17, 4 and 750 before them.
        actions.add(AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER ? new LayerAbiMoveBezierAction(
                17,
                4, 750, top,
                left, bottom)
                : new LayerAbiMoveAction(2, top, left, bottom));
        // Only the face layer passes 1 as the second argument; the hands and animation layers pass
        // 0.
        return new Layer(4,
                1, 0xFF, 0xFF, 0xFF, null, actions);
    }

    private Layer buildAnalogHandsAbiMove(int top, int left, int bottom) {
        List<Action> actions = new ArrayList<>();
        actions.add(AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER ? new LayerAbiMoveBezierAction(
                17,
                4, 750, top,
                left, bottom)
                : new LayerAbiMoveAction(2, top, left, bottom));
        return new Layer(8, 0, 0xFF, 0xFF,
                0xFF, null, actions);
    }

    private Layer buildAnalogSecondHandsAbiMove(int top, int left, int bottom) {
        List<Action> actions = new ArrayList<>();
        actions.add(AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER ? new LayerAbiMoveBezierAction(
                17,
                4, 750, top,
                left, bottom)
                : new LayerAbiMoveAction(2, top, left, bottom));
        return new Layer(11, 0, 0xFF,
                0xFF, 0xFF,
                null, actions);
    }

    private static Layer buildAnalogAnimationAbi(boolean secondHands, int top, int left,
            int bottom) {
        List<Action> actions = new ArrayList<>();
        actions.add(AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER ? new LayerAbiMoveBezierAction(
                17,
                4, 750, top,
                left, bottom)
                : new LayerAbiMoveAction(2, top, left, bottom));
        int type = secondHands ? 15 : 14;
        return new Layer(type, 0, 0xFF, 0xFF, 0xFF, null, actions);
    }
}
