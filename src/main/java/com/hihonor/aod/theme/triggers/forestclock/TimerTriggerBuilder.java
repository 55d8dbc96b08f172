/*
 * Builds the forest clock's timer layers, each carrying a move action taken from a rect. In
 * overlap mode, it builds move-overlap layers whose date and tip positions come from item rects in
 * the config info. The main clock picture uses layer id 12 when bit 0x80 selects animation and 2
 * otherwise, followed by base layer 4.
 */
package com.hihonor.aod.theme.triggers.forestclock;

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
 * TimerTriggerBuilder for the timer layers of the forest clock.
 */
class TimerTriggerBuilder extends AbsTimerTriggerBuilder {
    /**
     * Bit 1 adds the picture layer and then the base timer layer. Bit 2 adds the fingerprint
     * switch picture and 0x10 the charge tips move layer. A flag with none of these bits gives an
     * empty list.
     */
    @Override
    public List<Layer> buildLayers(int showMainClock, boolean overlapTime, Rect moveRect) {

        List<Layer> layers = new ArrayList<>();
        if ((showMainClock & 1) == 1) {
            if ((showMainClock & 0x80) == 0x80) {
                layers.add(buildAnimationLayer(moveRect));
            } else {
                layers.add(buildBackgroundPicLayer(moveRect));
            }
            layers.add(buildBaseTimerLayer(moveRect));
        }

        if ((showMainClock & 2) == 2) {
            layers.add(FpLayerBuilder.layerFpSwitchPicture());
        }

        if ((showMainClock & 0x10) == 0x10) {
            layers.add(ChargeTipsLayerBuilder.buildLayerAbiMove());
        }

        return layers;
    }

    @Override
    protected List<Layer> buildOverlapLayers(int showMainClock, boolean overlapTime,
                                             AodConfigInfo info) {
        List<Layer> layers = new ArrayList<>();

        // Overlap time switches the item indexes used below: date rect 27 instead of 18, center
        // rect 9 instead of 5, and date size rect 26 instead of 17.
        int moveMatrixId = 18;
        if (overlapTime) {
            moveMatrixId = 27;
        }

        Rect dateRect = getItemRect(info, moveMatrixId);

        int centerAreaMatrixId = 5;
        if (overlapTime) {
            centerAreaMatrixId = 9;
        }
        Rect centerRect = new Rect();
        // Checking length against the larger move index also keeps the center index in range. A
        // shorter array leaves centerRect empty, so its top is 0 and dateAreaY becomes -96.
        if (info.mAodItemRect.length > moveMatrixId) {
            centerRect = info.mAodItemRect[centerAreaMatrixId];
        }

        int dateAreaY = centerRect.top - 96;
        if ((showMainClock & 1) == 1) {
            // Rect 0 and the date-size rect fall back to an empty Rect when the array is too short.
            Rect tipRect = getItemRect(info, 0);
            int tipHeight = tipRect.bottom - tipRect.top;
            int tipPosX = tipRect.left;
            int tipAreaY = dateAreaY - tipHeight;

            int datePosX = dateRect.left;
            int dateSizeMatrixId = 17;
            if (overlapTime) {
                dateSizeMatrixId = 26;
            }
            Rect dateSizeRect = getItemRect(info, dateSizeMatrixId);
            int datePosY = tipAreaY - (dateSizeRect.left - dateSizeRect.top);

            // offsetY is how far the date's bottom passes dateAreaY. With center top 500, tip
            // height 40, date size left 100 and top 60, and date height 100: dateAreaY is 404,
            // tipAreaY 364, datePosY 324 and offsetY 20, so both shift up to 304 and 344. A
            // negative offset leaves them unchanged.
            int offsetY = datePosY + (dateRect.bottom - dateRect.top) - dateAreaY;

            if (offsetY > 0) {
                datePosY -= offsetY;
                tipAreaY -= offsetY;
            }
            // The date offset goes to the layer id that buildLayers uses for the clock picture,
            // and the tip offset goes to base layer 4.
            if ((showMainClock & 0x80) == 0x80) {
                layers.add(buildMoveOverlap(12, datePosX, datePosY));
            } else {
                layers.add(buildMoveOverlap(2, datePosX, datePosY));
            }
            layers.add(buildMoveOverlap(4, tipPosX, tipAreaY));

        }
        return layers;
    }

    private Layer buildBaseTimerLayer(Rect aodItemRect) {
        int top = aodItemRect.top;
        int right = aodItemRect.right;
        int bottom = aodItemRect.bottom;
        int left = aodItemRect.left;

        // The move action gets left, right - top + left, and bottom. For left 10, top 20, right
        // 300 and bottom 400, these are 10, 290 and 400.
        int distance = right - top + left;
        List<hihonor.android.aod.Action> aodItemMoveToActions = new ArrayList<>();
        // Without Bezier support, the plain move action takes the same three values.
        if (AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER) {
            hihonor.android.aod.Action timeDisActionMoveB = new LayerAbiMoveBezierAction(
                    17, 4, 750, left, distance, bottom);

            aodItemMoveToActions.add(timeDisActionMoveB);
        } else {
            hihonor.android.aod.Action timeDisActionMove = new LayerAbiMoveAction(
                    2, left, distance, bottom);
            aodItemMoveToActions.add(timeDisActionMove);
        }
        return new Layer(4, 1,
                0, 0, 0, null, aodItemMoveToActions);
    }

    /**
     * Unlike the base layer, this passes top, right and bottom unchanged, on layer id 12.
     */
    private Layer buildAnimationLayer(Rect aodItemRect) {
        int top = aodItemRect.top;
        int right = aodItemRect.right;
        int bottom = aodItemRect.bottom;

        List<hihonor.android.aod.Action> aodItemMoveToActions = new ArrayList<>();

        if (AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER) {
            hihonor.android.aod.Action timeDisActionMoveB = new LayerAbiMoveBezierAction(
                    17, 4, 750, top, right, bottom);
            aodItemMoveToActions.add(timeDisActionMoveB);
        } else {
            hihonor.android.aod.Action timeDisActionMove = new LayerAbiMoveAction(
                    2, top, right, bottom);
            aodItemMoveToActions.add(timeDisActionMove);
        }
        return new Layer(12, 1,
                0, 0, 0, null, aodItemMoveToActions);
    }

    /**
     * Same move actions as the animation layer, but on layer id 2.
     */
    private Layer buildBackgroundPicLayer(Rect aodItemRect) {
        int top = aodItemRect.top;
        int right = aodItemRect.right;
        int bottom = aodItemRect.bottom;

        List<hihonor.android.aod.Action> aodItemMoveToActions = new ArrayList<>();
        if (AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER) {
            hihonor.android.aod.Action timeDisActionMoveB = new LayerAbiMoveBezierAction(
                    17, 4, 750, top, right, bottom);
            aodItemMoveToActions.add(timeDisActionMoveB);
        } else {
            hihonor.android.aod.Action timeDisActionMove = new LayerAbiMoveAction(
                    2, top, right, bottom);
            aodItemMoveToActions.add(timeDisActionMove);
        }
        return new Layer(2, 1,
                0, 0, 0, null, aodItemMoveToActions);
    }

    /**
     * Wraps one overlap move action with the computed X and Y into a layer with the given id.
     */
    private static Layer buildMoveOverlap(int layerId, int layerDeltaX, int layerDeltaY) {
        List<hihonor.android.aod.Action> aodItemMoveToActions = new ArrayList<>();
        Action action = new LayerAbiMoveOverlapAction(
                18, layerDeltaX, layerDeltaY);
        aodItemMoveToActions.add(action);
        return new Layer(layerId, 0, 255, 255, 255, null,
                aodItemMoveToActions);
    }
}
