/*
 * Builds timer-driven layers that move the clock, Fp, Pd and charge-tips layers. It also builds
 * overlap layers that place the clock and Pd items clear of the date item. buildLayers reads a
 * Rect whose fields carry packed move parameters, and it picks a Bezier or a plain move action
 * from AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER. buildOverlapLayers instead derives positions
 * from item rects in AodConfigInfo, with indices chosen by face-unlock success.
 */
package com.hihonor.aod.theme.triggers.patternclock;

import android.graphics.Rect;

import com.hihonor.aod.theme.actions.LayerAbiMoveAction;
import com.hihonor.aod.theme.actions.LayerAbiMoveBezierAction;
import com.hihonor.aod.theme.actions.LayerAbiMoveOverlapAction;
import com.hihonor.aod.theme.layers.AodLayerConst;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.layers.PdLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsTimerTriggerBuilder;

import hihonor.android.aod.Action;
import hihonor.android.aod.AodConfigInfo;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.List;

class TimerTriggerBuilder extends AbsTimerTriggerBuilder {

    private static final String TAG = TimerTriggerBuilder.class.getName();

    @Override
    public List<Layer> buildLayers(int flags, boolean isFaceUnlockSucc,
                                   Rect dispaRect) {
        List<Layer> layers = new ArrayList<>();
        if ((flags & 1) == 1) {

            // These fields are read by role, not geometry: top is abiX, right is dstY and bottom
            // is height. Left is read only inside buildBaseLayerClockRefreshAndAbi.
            int abiX = dispaRect.top;
            int dstY = dispaRect.right;
            int height = dispaRect.bottom;
            if ((flags & 0x80) == 0x80) {//动图
                layers.add(buildAnimationSwitchPictureAndAbi(abiX, dstY, height));
            } else {
                layers.add(buildLayerBackGroundPictureAbi(abiX, dstY, height));
            }
            layers.add(buildBaseLayerClockRefreshAndAbi(dispaRect));
        }

        if ((flags & 2) == 2) {
            layers.add(FpLayerBuilder.layerFpSwitchPicture());
        }

        if ((flags & 0x21) == 0x21) {
            layers.add(PdLayerBuilder.buildLayerPorscheAbiMove());
        }
        //充电动画 abi移动
        if ((flags & 0x10) == 0x10) {
            layers.add(ChargeTipsLayerBuilder.buildLayerAbiMove());
        }
        return layers;
    }

    @Override
    protected List<Layer> buildOverlapLayers(int flags, boolean isFaceUnlockSucc,AodConfigInfo aodConfigInfo) {
        List<Layer> layers = new ArrayList<>();

        // Face-unlock success shifts every item index used here: the Pd rect is 27 rather than 18,
        // the clock rect 9 rather than 5, and the offset rect 26 rather than 17.
        int pdPositon = isFaceUnlockSucc ? 27 : 18;
        Rect pdRect = getItemRect(aodConfigInfo, pdPositon);
        int clockPosition = isFaceUnlockSucc ? 9 : 5;
        // The length check uses pdPositon, the larger index, so passing it also keeps
        // clockPosition in range.
        Rect dateRect = aodConfigInfo.mAodItemRect.length > pdPositon ? aodConfigInfo.mAodItemRect[clockPosition] : new Rect();

        // overlap gap above the date item
        final int overlapGapHeight = 96;
        int mDateTop = dateRect.top - overlapGapHeight;

        if ((flags & 1) == 1) {
            int clockX = pdRect.left;
            int clockY = mDateTop - (pdRect.bottom - pdRect.top);

            int offsetPosition = isFaceUnlockSucc ? 26 : 17;
            // Checking the length against offsetPosition also covers item 0. A short array yields
            // empty rects, as above.
            Rect offsetRect = getItemRect(aodConfigInfo, offsetPosition);
            Rect itemRect = aodConfigInfo.mAodItemRect.length > offsetPosition ? aodConfigInfo.mAodItemRect[0] : new Rect();
            int pdX = itemRect.left;
            // The offset rect's left minus its top acts as the vertical gap between the clock and
            // the Pd item.
            int pdY = clockY - offsetRect.top + offsetRect.left;
            // Worked example: a date top of 1000 gives mDateTop 904, and a Pd rect 200 high gives
            // clockY 704. An offset rect with top 50 and left 80 gives pdY 734. With item 0 being
            // 250 high, overlapY is 80, so clockY becomes 624 and pdY 654, which puts item 0's
            // bottom exactly at 904.
            int overlapY = pdY + (itemRect.bottom - itemRect.top) - mDateTop;
            // Shifting both values by the same amount keeps their spacing while pulling item 0's
            // bottom up to mDateTop. No shift happens when it already fits.
            if (overlapY > 0) {
                clockY -= overlapY;
                pdY -= overlapY;
            }
            if ((flags & 0x80) == 0x80) {//动图
                // The clock layer type follows the animated-image bit, 12 or 2, matching the types
                // buildLayers uses for the same two cases.
                layers.add(buildMoveOverlap(12, clockX, clockY));
            } else {
                layers.add(buildMoveOverlap(2, clockX, clockY));
            }
            layers.add(buildMoveOverlap(4, pdX, pdY));
        }

        return layers;
    }

    private static Layer buildBaseLayerClockRefreshAndAbi(Rect dstRect) {
        List<Action> actionList = new ArrayList<>();
        int abiX = dstRect.top;
        int dstY = dstRect.right;
        int height = dstRect.bottom;
        int dstX = dstRect.left;
        // Example: left 10, top 100, right 300 give gapY 300 - 100 + 10 = 210. This layer then
        // receives (10, 210, height), while the background layer built from the same Rect gets
        // (100, 300, height).
        int gapY = dstY - abiX + dstX;
        boolean isSupportLayerMove = AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER;
        actionList.add(isSupportLayerMove ? new LayerAbiMoveBezierAction(17,
                4, 750,
                dstX, gapY, height) :
                new LayerAbiMoveAction(2, dstX, gapY, height));
        return new Layer(4, 0, 0, 0, 0, null, actionList);
    }

    //背景
    private static Layer buildLayerBackGroundPictureAbi(int x8, int y8, int yunit) {
        List<Action> actionList = new ArrayList<>();

        boolean isSupportLayerMove = AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER;
        actionList.add(isSupportLayerMove ? new LayerAbiMoveBezierAction(17, 4, 750, x8, y8, yunit) : new LayerAbiMoveAction(2, x8, y8, yunit));
        return new Layer(2, 0, 0, 0, 0, null, actionList);
    }

    //动图
    private static Layer buildAnimationSwitchPictureAndAbi(int x8, int y8, int zunit) {
        List<Action> actionList = new ArrayList<>();

        boolean isSupportLayerMove = AodLayerConst.IS_SUPPORT_LAYER_MOVE_BEZIER;
        actionList.add(isSupportLayerMove ? new LayerAbiMoveBezierAction(17,
                4, 750, x8, y8, zunit) :
                new LayerAbiMoveAction(2, x8, y8, zunit));
        return new Layer(12, 0,
                255, 255
                , 255,
                null, actionList);
    }

    private static Layer buildMoveOverlap(int layerType, int x, int y) {
        List<Action> actionList = new ArrayList<>();

        actionList.add(new LayerAbiMoveOverlapAction(18, x, y));
        return new Layer(layerType, 0, 255, 255
                , 255,
                null, actionList);
    }
}
