/*
 * Builds the layer lists that a show trigger displays for plain, move, touch and swing-watch
 * events, and each layer carries a ShowTimeOutAction. The four event entry points all route to
 * buildPatternClockLayers with a layer-type code and an Fp-input flag. The swing-watch removal
 * path builds its own list. Bits of flags select each layer, and the playing animation layer reads
 * its frame data from the AodThemeManager singleton through GlobalContext.
 */
package com.hihonor.aod.theme.triggers.patternclock;

import android.content.Context;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.theme.actions.AnimationAction;
import com.hihonor.aod.theme.actions.ShowTimeOutAction;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.layers.PdLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsShowTriggerBuilder;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.ThemeParserUtils;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.List;

public class ShowTriggerBuilder extends AbsShowTriggerBuilder {

    /**
     * PATTERN_ANIMATION_ID is the animation looked up in AodThemeManager. The two durations are
     * the AnimationAction duration for other styles and for the "onlineClock" style.
     */
    private static final int PATTERN_ANIMATION_STEP = 1;
    private static final int PATTERN_ANIMATION_ID = 1;
    private static final int PATTERN_ANIMATION_DURATION = 50;
    private static final int PATTERN_ANIMATION_DURATION_ONLINE = 55;

    @Override
    public List<Layer> buildLayers(int flags, boolean isFaceUnlockSucc, int timeoutMs, int fullTimeoutMs) {
        // A plain show passes fpinputevent true, so bit 2 alone decides the Fp logo layer. Layer
        // type 0 selects the animation layer that plays.
        return buildPatternClockLayers(flags, timeoutMs, fullTimeoutMs,true,0);
    }

    @Override
    public List<Layer> buildMoveLayers(int flags, boolean isFaceUnlockSucc, int timeoutMs, int fullTimeoutMs, boolean fpinputevent) {
        return buildPatternClockLayers(flags, timeoutMs, fullTimeoutMs,fpinputevent,1);
    }


    @Override
    public List<Layer> buildTouchLayers(int flags, boolean isFaceUnlockSucc, int timeoutMs, int fullTimeoutMs, boolean fpinputevent) {
        return buildPatternClockLayers(flags, timeoutMs, fullTimeoutMs,fpinputevent,2);
    }

    @Override
    public List<Layer> buildSwingWatchLayers(int flags, boolean isFaceUnlockSucc, int timeoutMs, int fullTimeoutMs) {
        // Swing-watch passes false, so no Fp logo layer is added even when bit 2 is set.
        return buildPatternClockLayers(flags, timeoutMs, fullTimeoutMs,false,3);
    }

    @Override
    public List<Layer> buildSwingWatchRemoveLayers(int flags, boolean isFaceUnlockSucc, int timeoutMs, int fullTimeoutMs) {
        // This matches buildSwingWatchLayers except that it uses the timeout-only animation layer
        // instead of the playing one.
        List<Layer> layers = new ArrayList<>();
        if ((flags & 1) == 1) {
            if ((flags & 0x80) == 0x80) {//动图
                layers.add(buildAnimationTimeoutPlayer(timeoutMs));
            } else {
                layers.add(buildBackGroundPictureLayer(timeoutMs));
            }
            layers.add(buildBaseLayer(timeoutMs));
        }

         // Mask 0x21 needs both bit 1 and bit 0x20, so the Pd layer never appears without the
         // bit-1 layers.
         if ((flags & 0x21) == 0x21) {
            layers.add(PdLayerBuilder.buildLayerShowTimeOut(timeoutMs));
        }

        if ((flags & 0x10) == 0x10) {
            layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(timeoutMs));
        }
        return layers;
    }

    /**
     * Layers are returned in this order: background or animation, base, Fp logo, Pd, charge tips.
     * The list is empty when flags has none of bits 1, 2 and 0x10.
     */
    private List<Layer> buildPatternClockLayers(int flags, int timeoutMs, int fullTimeoutMs,boolean fpinputevent,int layerstype) {
        List<Layer> listLayers = new ArrayList<>();
        if ((flags & 1) == 1) {
            if ((flags & 0x80) == 0x80) {//动图
                // Only the move event (layerstype 1) gets the timeout-only animation layer. Codes
                // 0, 2 and 3 get the layer that also plays the animation.
                if(layerstype==1){
                     listLayers.add(buildAnimationTimeoutPlayer(timeoutMs));
                }else{
                    listLayers.add(buildAnimationPlayPlayer(timeoutMs));
                }
            } else {
                listLayers.add(buildBackGroundPictureLayer(timeoutMs));
            }
            listLayers.add(buildBaseLayer(timeoutMs));
        }
        if ((fpinputevent) && (flags & 2)
                == 2) {
            // Unlike the other layers, this one times out after fullTimeoutMs rather than
            // timeoutMs.
            listLayers.add(FpLayerBuilder.buildLayerFpLogoShowTimeOut(fullTimeoutMs));
        }
        if ((flags & 0x21) == 0x21) {
            listLayers.add(PdLayerBuilder.buildLayerShowTimeOut(timeoutMs));
        }

        if ((flags & 0x10) == 0x10) {
            listLayers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(timeoutMs));
        }

        return listLayers;
    }

    /**
     * The base layer is the only one built with 1 as its second Layer argument.
     */
    private Layer buildBaseLayer(int timeoutMs) {
        List<Action> actionList = new ArrayList<>();
        actionList.add(new ShowTimeOutAction(4, timeoutMs));
        return new Layer(4, 1,
                0,
                0,
                0, null, actionList);
    }

    private Layer buildAnimationTimeoutPlayer(int timeoutMs) {
        List<Action> actionList = new ArrayList<>();
        actionList.add(new ShowTimeOutAction(4, timeoutMs));
        return new Layer(12, 0,
                0, 0, 0, null, actionList);
    }

    /**
     * Adds the same timeout as buildAnimationTimeoutPlayer plus an AnimationAction over the frames
     * of PATTERN_ANIMATION_ID. Its start index and frame count come from the theme manager, its
     * step is 1, and its duration is 50, or 55 when the chosen theme's style name is
     * "onlineClock".
     */
    private Layer buildAnimationPlayPlayer(int timeoutMs) {
        List<Action> actionList = new ArrayList<>();
        actionList.add(new ShowTimeOutAction(4, timeoutMs));
        Context context = GlobalContext.getContext();
        int index = AodThemeManager.getInstance(context)
                .getAnimationIndexFrom(PATTERN_ANIMATION_ID);
        int num = AodThemeManager.getInstance(context)
                .getAnimationFrameCount(PATTERN_ANIMATION_ID);
        int duration = PATTERN_ANIMATION_DURATION;
        if ("onlineClock".equals(ThemeParserUtils.getChosenThemeInfo(context).getStyleName())) {
            duration = PATTERN_ANIMATION_DURATION_ONLINE;
        }

        actionList.add(new AnimationAction(8, PATTERN_ANIMATION_ID,
                duration, PATTERN_ANIMATION_STEP, index, num));
        return new Layer(12, 0,
                0, 0, 0, null, actionList);
    }

    //背景
    private Layer buildBackGroundPictureLayer(int timeoutMs) {
        ArrayList<Action> actionList = new ArrayList<>(1);
        actionList.add(new ShowTimeOutAction(4, timeoutMs));
        return new Layer(2, 0, 0,
                0, 0, null, actionList);
    }
}
