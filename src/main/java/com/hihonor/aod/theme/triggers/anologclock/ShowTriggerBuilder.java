/*
 * Assembles the analog clock layers for the show trigger's plain, move, touch and swing-watch
 * cases, all but swing-watch removal going through buildAnaLogClockLayers. Layers go in a fixed
 * order: face (type 4), animation layers (14, then 15), hands (8), second hands (11), then the
 * fingerprint logo and charge tips layers from shared builders. Each layer made here carries a
 * ShowTimeOutAction with the timeout. The animated ones also read frame data for animation id 1
 * from AodThemeManager.
 */
package com.hihonor.aod.theme.triggers.anologclock;

import android.content.Context;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.theme.actions.AnalogHandsAction;
import com.hihonor.aod.theme.actions.AnimationAction;
import com.hihonor.aod.theme.actions.ShowTimeOutAction;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsShowTriggerBuilder;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.ThemeParserUtils;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.List;

class ShowTriggerBuilder extends AbsShowTriggerBuilder {

    private static final int ANALOG_ANIMATION_ID = 1;

    /**
     * Frame duration for the animation layer; the onlineClock style uses the 55 variant instead.
     */
    private static final int ANALOG_ANIMATION_DURATION = 50;

    private static final int ANALOG_ANIMATION_DURATION_ONLINE = 55;

    private static final int ANALOG_ANIMATION_STEP = 1;

    /**
     * Animation mode 0 animates, and the fingerprint logo is added whenever bit 2 is set.
     */
    @Override
    public List<Layer> buildLayers(int modeState, boolean mHaveSecondHands, int timeout,
            int fpAnimTimeout) {
        return buildAnaLogClockLayers(modeState, mHaveSecondHands, timeout, fpAnimTimeout, true, 0);
    }

    /**
     * Mode 1 gives the animation layers without an AnimationAction; the caller decides on the
     * fingerprint logo.
     */
    @Override
    public List<Layer> buildMoveLayers(int modeState, boolean mHaveSecondHands, int timeout,
            int fpAnimTimeout, boolean usePictureFpEffect) {
        return buildAnaLogClockLayers(modeState, mHaveSecondHands, timeout, fpAnimTimeout,
                usePictureFpEffect, 1);
    }

    /**
     * Mode 2 animates, like the plain case, with the caller deciding on the fingerprint logo.
     */
    @Override
    public List<Layer> buildTouchLayers(int modeState, boolean mHaveSecondHands, int timeout,
            int fpAnimTimeout, boolean usePictureFpEffect) {
        return buildAnaLogClockLayers(modeState, mHaveSecondHands, timeout, fpAnimTimeout,
                usePictureFpEffect, 2);
    }

    /**
     * Never adds the fingerprint logo; mode 3 animates.
     */
    @Override
    public List<Layer> buildSwingWatchLayers(int modeState, boolean mHaveSecondHands, int timeout,
            int fpAnimTimeout) {
        return buildAnaLogClockLayers(modeState, mHaveSecondHands, timeout, fpAnimTimeout, false, 3);
    }

    /**
     * Mirrors the bit 1 part of buildAnaLogClockLayers with non-animated animation layers and adds
     * no fingerprint or charge layers, so without bit 1 the list is empty.
     */
    @Override
    public List<Layer> buildSwingWatchRemoveLayers(int modeState, boolean mHaveSecondHands,
            int timeout, int fpAnimTimeout) {
        List<Layer> layers = new ArrayList<>();
        if ((modeState & 1) == 1) {
            layers.add(buildBaseLayer(timeout));
            if ((modeState & 0x80) == 0x80) {
                addAnalogAnimation(1, layers, timeout, mHaveSecondHands);
            }
            layers.add(buildHandsLayer(timeout));
            if (mHaveSecondHands) {
                layers.add(buildSecondHandsLayer(timeout));
            }
        }
        return layers;
    }

    /**
     * Example: modeState 0x93 (bits 1, 2, 0x10 and 0x80) with second hands and usePictureFpEffect
     * true gives seven layers: face, animation 14, animation 15, hands, second hands, fingerprint
     * logo, charge tips.
     */
    private List<Layer> buildAnaLogClockLayers(int modeState, boolean mHaveSecondHands, int timeout,
            int fpAnimTimeout, boolean usePictureFpEffect, int moveAnalogAnimation) {
        List<Layer> layers = new ArrayList<>();

        if ((modeState & 1) == 1) {
            layers.add(buildBaseLayer(timeout));
            if ((modeState & 0x80) == 0x80) {
                addAnalogAnimation(moveAnalogAnimation, layers, timeout, mHaveSecondHands);
            }
            layers.add(buildHandsLayer(timeout));
            if (mHaveSecondHands) {
                layers.add(buildSecondHandsLayer(timeout));
            }
        }
        // The fingerprint layer gets fpAnimTimeout, while charge tips uses the general timeout.
        if (usePictureFpEffect && (modeState & 2) == 2) {
            layers.add(FpLayerBuilder.buildLayerFpLogoShowTimeOut(fpAnimTimeout));
        }
        if ((modeState & 0x10) == 0x10) {
            layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(timeout));
        }
        return layers;
    }

    // Mode 1 adds the light layers without animation, every other mode animates them.
    private void addAnalogAnimation(int moveAnalogAnimation, List<Layer> layers, int timeout,
            boolean mHaveSecondHands) {
        if (moveAnalogAnimation == 1) {
            layers.add(buildAnalogAnimationOutLayer(false, timeout));
            if (mHaveSecondHands) {
                layers.add(buildAnalogAnimationOutLayer(true, timeout));
            }
        } else {
            layers.add(buildAnalogAnimationLayer(false, timeout));
            if (mHaveSecondHands) {
                layers.add(buildAnalogAnimationLayer(true, timeout));
            }
        }
    }

    /**
     * The face layer holds only the timeout action.
     */
    private Layer buildBaseLayer(int timeout) {
        List<Action> actions = new ArrayList<>(1);
        actions.add(new ShowTimeOutAction(4, timeout));
        return new Layer(4, 2, 0xFF, 0xFF, 0xFF,
                null, actions);
    }

    /**
     * Hands and second hands layers differ only in type; both pair the timeout with
     * AnalogHandsAction(11).
     */
    private Layer buildHandsLayer(int timeout) {
        List<Action> actions = new ArrayList<>();
        actions.add(new ShowTimeOutAction(4, timeout));
        actions.add(new AnalogHandsAction(11));
        return new Layer(8, 2, 0xFF, 0xFF,
                0xFF, null, actions);
    }

    private Layer buildSecondHandsLayer(int timeout) {
        List<Action> actions = new ArrayList<>();
        actions.add(new ShowTimeOutAction(4, timeout));
        actions.add(new AnalogHandsAction(11));
        return new Layer(11, 2, 0xFF,
                0xFF, 0xFF, null, actions);
    }

    /**
     * Start index and frame count are fetched from the theme manager on each call; the duration is
     * 50 unless the chosen theme's style name is onlineClock, then 55.
     */
    private Layer buildAnalogAnimationLayer(boolean secondHands, int timeout) {
        List<Action> actions = new ArrayList<Action>();
        actions.add(new ShowTimeOutAction(4, timeout));
        Context context = GlobalContext.getContext();
        int startIndex = AodThemeManager.getInstance(context)
                .getAnimationIndexFrom(ANALOG_ANIMATION_ID);
        int frameCount = AodThemeManager.getInstance(context)
                .getAnimationFrameCount(ANALOG_ANIMATION_ID);

        int duration = ANALOG_ANIMATION_DURATION;
        String clockName = ThemeParserUtils.getChosenThemeInfo(context).getStyleName();
        if ("onlineClock".equals(clockName)) {
            duration = ANALOG_ANIMATION_DURATION_ONLINE;
        }
        actions.add(new AnimationAction(8, ANALOG_ANIMATION_ID,
                duration,
                ANALOG_ANIMATION_STEP, startIndex,
                frameCount));
        int type = secondHands ? 15 : 14;
        return new Layer(type, 2, 0xFF, 0xFF, 0xFF, null, actions);
    }

    /**
     * Same type and timeout as buildAnalogAnimationLayer, but with no AnimationAction and no theme
     * lookups.
     */
    private Layer buildAnalogAnimationOutLayer(boolean secondHands, int timeout) {
        List<Action> actions = new ArrayList<Action>();
        actions.add(new ShowTimeOutAction(4, timeout));
        int type = secondHands ? 15 : 14;
        return new Layer(type, 2, 0xFF, 0xFF, 0xFF, null, actions);
    }
}
