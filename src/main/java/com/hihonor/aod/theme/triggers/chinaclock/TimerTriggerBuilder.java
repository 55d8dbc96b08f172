/*
 * Builds the timer-driven layers that move the China digital clock, and for overlap mode places it
 * above the charge tips item. buildLayers reuses the fields of the abiMove Rect as coordinates:
 * top as x, right as bottomY, bottom as y, and left as the start of layer 4's range. Layer ids and
 * order match ShowTriggerBuilder: 24, 4 and 25 with bit 0x80, or 9, 4 and 10 otherwise. These are
 * followed by the FpLayerBuilder and ChargeTipsLayerBuilder layers for bits 0x2 and 0x10.
 * buildOverlapLayers positions the same clock layers using fixed offsets taken from AodConfigInfo
 * item rects.
 */
package com.hihonor.aod.theme.triggers.chinaclock;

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

/**
 * 中国数字时钟TimerTrigger构建
 *
 */
class TimerTriggerBuilder extends AbsTimerTriggerBuilder {
    private static final String TAG = TimerTriggerBuilder.class.getName();

    @Override
    public List<Layer> buildLayers(int flags, boolean aodDispFill, Rect abiMove) {
        List<Layer> layers = new ArrayList<>();
        // abiMove is read only when bit 0x1 is set. The FpLayerBuilder and ChargeTipsLayerBuilder
        // layers added later do not depend on it.
        if ((flags & 1) == 1) {
            int x = abiMove.top;
            int bottomY = abiMove.right;
            int y = abiMove.bottom;
            // The animation branch always uses LayerAbiMoveBezierAction, whatever
            // AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER says, and both animation layers get the
            // same range.
            if ((flags & 0x80) == 0x80) {
                Layer layer =
                        buildAnimationSwitchPictureAndAbi(x, bottomY, y, 24);
                layers.add(layer);
                List<Action> actions = new ArrayList<>();
                int startY = abiMove.left;
                // Layer 4 moves over a range of the same width as the clock layers, but starting
                // at abiMove.left. For example, left 100, top 200 and right 260 give startY 100
                // and endY 100 + 60 = 160, both paired with the same last argument y.
                int endY = startY + (bottomY - x);
                actions.add(
                        new LayerAbiMoveBezierAction(
                                17,
                                4,
                                750,
                                startY,
                                endY, y));
                layer =
                        new Layer(
                                4,
                                2,
                                255,
                                255,
                                255,
                                null,
                                actions);
                layers.add(layer);
                layer =
                        buildAnimationSwitchPictureAndAbi(x, bottomY, y, 25);
                layers.add(layer);
            } else {

                // Each static layer chooses between the Bezier move and the plain
                // LayerAbiMoveAction using the same constant, so all three layers always get the
                // same kind of move.
                Action actionMove =
                        AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER
                                ? new LayerAbiMoveBezierAction(
                                17,
                                4,
                                750,
                                x,
                                bottomY, y)
                                : new LayerAbiMoveAction(
                                2, x,
                                bottomY, y);

                List<Action> actions = new ArrayList<>(1);
                actions.add(actionMove);
                Layer layer =
                        new Layer(
                                9,
                                2,
                                255,
                                255,
                                255,
                                null,
                                actions);
                layers.add(layer);

                // Same rule as the animation branch: rightX keeps the width bottomY - x, shifted
                // so the range begins at abiMove.left.
                int leftX = abiMove.left;
                int rightX = leftX + (bottomY - x);
                actions = new ArrayList<>();
                actions.add(
                        AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER
                                ? new LayerAbiMoveBezierAction(
                                17,
                                4,
                                750,
                                leftX,
                                rightX,
                                y)
                                : new LayerAbiMoveAction(
                                2, leftX,
                                rightX, y));
                layer =
                        new Layer(
                                4,
                                2,
                                255,
                                255,
                                255,
                                null,
                                actions);
                layers.add(layer);

                actions = new ArrayList<>(1);
                // A new action instance is built for layer 10 rather than reusing the one given to
                // layer 9.
                actionMove =
                        AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER
                                ? new LayerAbiMoveBezierAction(
                                17,
                                4,
                                750,
                                x,
                                bottomY, y)
                                : new LayerAbiMoveAction(
                                2, x, bottomY, y);
                actions.add(actionMove);
                layer =
                        new Layer(
                                10,
                                2,
                                255,
                                255,
                                255,
                                null,
                                actions);
                layers.add(layer);
            }
        }
        // These two layers are added whether or not bit 0x1 is set, and always after any clock
        // layers.
        if ((flags & 2) == 2) {
            layers.add(FpLayerBuilder.layerFpSwitchPicture());
        }
        if ((flags & 0x10) == 0x10) {
            layers.add(ChargeTipsLayerBuilder.buildLayerAbiMove());
        }
        return layers;
    }

    @Override
    protected List<Layer> buildOverlapLayers(int flags, boolean aodDispFull,
                                             AodConfigInfo configInfo) {
        List<Layer> layers = new ArrayList<>();
        // Item indexes depend on aodDispFull: 27 for the clock and 9 for the charge tips in the
        // full case, 18 and 5 otherwise. The base item below uses 26 or 17.
        int indexClockStatic = aodDispFull ? 27 : 18;
        Rect rectClock = getItemRect(configInfo, indexClockStatic);
        int indexChargeTips = aodDispFull ? 9 : 5;
        Rect rectChargeTips = getItemRect(configInfo, indexChargeTips);
        // The clock's bottom is placed 96 above the top of the charge tips item; for example, a
        // charge tips top of 900 gives showYOffset 804. The charge tips rect is read even when bit
        // 0x1 is clear.
        int offset = 54 + 42;
        int showYOffset = rectChargeTips.top - offset;
        if ((flags & 1) == 1) {
            int clockX = rectClock.left;
            int clockHeight = rectClock.bottom - rectClock.top;
            int clockY = showYOffset - clockHeight;
            int indexBaseStatic = aodDispFull ? 26 : 17;
            Rect rectBase = getItemRect(configInfo, indexBaseStatic);
            Rect rectFirst = getItemRect(configInfo, 0);
            int baseX = rectFirst.left;
            // baseY is the clock's y minus the base item's top plus the base item's left.
            // baseBottom adds the height of item 0 to baseY, and the base layer is drawn at item
            // 0's left.
            int baseY = clockY
                    - rectBase.top
                    + rectBase.left;
            int baseBottom = rectFirst.bottom - rectFirst.top + baseY;
            // Worked case: showYOffset 804 and a clock height of 200 give clockY 604. A base top
            // of 50 and left of 30 give baseY 584. An item 0 height of 240 gives baseBottom 824,
            // so overYOffset 20 lifts clockY to 584 and baseY to 564, keeping their spacing.
            int overYOffset = baseBottom - showYOffset;
            // 超出可显示区域时整体上移
            if (baseBottom > showYOffset) {
                clockY -= overYOffset;
                baseY -= overYOffset;
            }
            // When bit 0x1 is clear the list stays empty. Unlike buildLayers, this method never
            // adds FpLayerBuilder or ChargeTipsLayerBuilder layers.
            if ((flags & 0x80) == 0x80) {
                layers.add(
                        buildMoveOverlap(24, clockX, clockY));
                layers.add(
                        buildMoveOverlap(4, baseX, baseY));
                layers.add(
                        buildMoveOverlap(25, clockX, clockY));
            } else {
                layers.add(
                        buildMoveOverlap(9, clockX, clockY));
                layers.add(
                        buildMoveOverlap(4, baseX, baseY));
                layers.add(
                        buildMoveOverlap(10, clockX, clockY));
            }
        }
        return layers;
    }

    /**
     * Each overlap layer carries one LayerAbiMoveOverlapAction to a fixed point, with 0 as its
     * second Layer argument.
     */
    private static Layer buildMoveOverlap(int id, int x, int y) {
        List<Action> actions = new ArrayList<>();
        Action actionMove = new LayerAbiMoveOverlapAction(18, x, y);
        actions.add(actionMove);
        return new Layer(
                id,
                0,
                255,
                255,
                255,
                null,
                actions);
    }

    /**
     * Timer animation layers carry only a Bezier move. Their second Layer argument is 1, where the
     * show trigger's animation layers use 0 and static layers use 2, and all alpha-named arguments
     * are 0.
     */
    private static Layer buildAnimationSwitchPictureAndAbi(int startX, int bottomY,
                                                           int startY, int id) {

        List<Action> actions = new ArrayList<>();

        Action actionMove =
                new LayerAbiMoveBezierAction(
                        17,
                        4,
                        750,
                        startX,
                        bottomY, startY);
        actions.add(actionMove);
        int alpha = 0;
        return new Layer(
                id,
                1,
                alpha,
                alpha,
                alpha,
                null,
                actions);
    }
}
