/*
 * Builds the layer lists for the five show variants (plain, move, touch, swing and swing-remove),
 * all routed through buildChinaClockLayers. Flag bit 0x1 adds three clock layers, each carrying a
 * ShowTimeOutAction. With bit 0x80 these are two frame animations around layer 4; otherwise they
 * are static layers 9, 4 and 10. Bit 0x2 adds the FpLayerBuilder layer and bit 0x10 the
 * ChargeTipsLayerBuilder layer. Animation frame ranges are read from the AodThemeManager instance
 * for the global context.
 */
package com.hihonor.aod.theme.triggers.chinaclock;

import android.content.Context;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.theme.actions.AnimationAction;
import com.hihonor.aod.theme.actions.ShowTimeOutAction;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsShowTriggerBuilder;
import com.hihonor.aod.utils.GlobalContext;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * 中国数字时钟ShowTrigger构建
 *
 */
class ShowTriggerBuilder extends AbsShowTriggerBuilder {
    /**
     * Animation type passed both to the AodThemeManager lookups and to AnimationAction. Type 1
     * drives layer 24 and type 2 drives layer 25, so the lookups and the action must use the same
     * value.
     */
    private static final int CHINA_ANIMATION_TYPE_BG = 1;

    private static final int CHINA_ANIMATION_TYPE_FG = 2;

    /**
     * Passed as the duration argument of every AnimationAction built here, with
     * CHINA_ANIMATION_STEP as the step argument.
     */
    private static final int CHINA_ANIMATION_DURATION_FISH = 50;

    private static final int CHINA_ANIMATION_STEP = 1;

    /**
     * The plain show variant always allows the FpLayerBuilder layer. The aodDispFill argument is
     * ignored by all five variants.
     */
    @Override
    public List<Layer> buildLayers(int flags, boolean aodDispFill, int dispVariant, int sensorValue) {
        return buildChinaClockLayers(flags, dispVariant, sensorValue, true);
    }

    @Override
    public List<Layer> buildMoveLayers(int flags, boolean aodDispFill,
                                       int dispVariant, int sensorValue, boolean dispFillSupport) {
        return buildChinaClockLayers(flags, dispVariant, sensorValue, dispFillSupport);
    }

    @Override
    public List<Layer> buildTouchLayers(int flags, boolean aodDispFill,
                                        int dispVariant, int sensorValue, boolean dispFillSupport) {
        return buildChinaClockLayers(flags, dispVariant, sensorValue, dispFillSupport);
    }

    /**
     * Both swing variants pass false, so they never include the FpLayerBuilder layer even when bit
     * 0x2 is set. The move and touch variants leave that choice to the caller's dispFillSupport.
     */
    @Override
    public List<Layer> buildSwingWatchLayers(
            int flags, boolean aodDispFill, int dispVariant, int sensorValue) {
        return buildChinaClockLayers(flags, dispVariant, sensorValue, false);
    }

    @Override
    public List<Layer> buildSwingWatchRemoveLayers(int flags,
                                                   boolean aodDispFill, int dispVariant, int sensorValue) {
        return buildChinaClockLayers(flags, dispVariant, sensorValue, false);
    }

    /**
     * 根据param显示对应的Layer
     *
     * @param flags         显示标志位
     * @param dispVariant   时间及充电提示图层的显示参数
     * @param sensorValue   指纹图层的显示参数
     * @param dispFillShown 是否显示指纹图层
     * @return 显示layer
     */
    private List<Layer> buildChinaClockLayers(
            int flags, int dispVariant, int sensorValue, boolean dispFillShown) {
        // Layers are added in a fixed order: clock layers, then FpLayerBuilder, then
        // ChargeTipsLayerBuilder. With none of the relevant bits set, the result is an empty list
        // rather than null.
        List<Layer> layers = new ArrayList<>();
        List<Action> actions;
        if ((flags & 1) == 1) {
            // With bit 0x80, the two animation layers, ids 24 and 25, wrap the static layer 4.
            // TimerTriggerBuilder uses the same ids in the same order, so the show and timer
            // triggers address the same layers.
            if ((flags & 0x80) == 0x80) {
                Layer layer =
                        buildAnimationPlayPlayer(
                                dispVariant, 24, CHINA_ANIMATION_TYPE_BG);
                layers.add(layer);
                actions = new ArrayList<>(1);
                ShowTimeOutAction actionShowTimeout =
                        new ShowTimeOutAction(4, dispVariant);
                actions.add(actionShowTimeout);
                layer = new Layer(
                        4,
                        2,
                        255,
                        255,
                        255,
                        null,
                        actions);
                layers.add(layer);
                layer =
                        buildAnimationPlayPlayer(
                                dispVariant, 25, CHINA_ANIMATION_TYPE_FG);
                layers.add(layer);
            } else {
                // Without bit 0x80, each of layers 9, 4 and 10 gets its own single-element action
                // list, so no action list is shared between layers.
                actions = new ArrayList<>(1);
                ShowTimeOutAction actionShowTimeout =
                        new ShowTimeOutAction(4, dispVariant);
                actions.add(actionShowTimeout);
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
                actions = new ArrayList<>(1);
                actionShowTimeout =
                        new ShowTimeOutAction(4, dispVariant);
                actions.add(actionShowTimeout);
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
                actionShowTimeout =
                        new ShowTimeOutAction(4, dispVariant);
                actions.add(actionShowTimeout);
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
        // Both conditions must hold: bit 0x2 alone adds nothing when the variant passes
        // dispFillShown as false.
        if (dispFillShown && (flags & 2) == 2) {
            layers.add(FpLayerBuilder.buildLayerFpLogoShowTimeOut(sensorValue));
        }
        if ((flags & 0x10) == 0x10) {
            layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(dispVariant));
        }
        return layers;
    }

    /**
     * Builds one animated layer whose actions are a ShowTimeOutAction followed by an
     * AnimationAction. The AnimationAction's frame range comes from the theme manager for the
     * given type. The second Layer argument is 0, where static layers use 2, and all three
     * alpha-named arguments are 0.
     */
    private Layer buildAnimationPlayPlayer(int dispVariant, int layerId, int type) {
        List<Action> actions = new ArrayList<>();
        ShowTimeOutAction actionShowTimeout = new ShowTimeOutAction(4, dispVariant);
        actions.add(actionShowTimeout);
        Context context = GlobalContext.getContext();
        // The start index and frame count are looked up on every call and passed to
        // AnimationAction as they are, without any range check here.
        int startCount = AodThemeManager.getInstance(context).getAnimationIndexFrom(type);
        int endCount = AodThemeManager.getInstance(context).getAnimationFrameCount(type);
        AnimationAction animationAction =
                new AnimationAction(
                        8,
                        type,
                        CHINA_ANIMATION_DURATION_FISH,
                        CHINA_ANIMATION_STEP,
                        startCount,
                        endCount);
        actions.add(animationAction);
        int alpha = 0;
        return new Layer(
                layerId,
                0,
                alpha,
                alpha,
                alpha,
                null,
                actions);
    }
}
