package com.hihonor.aod.theme.layers;

import com.hihonor.aod.theme.actions.ShowTimeOutAction;
import com.hihonor.aod.theme.actions.SwitchPictureAction;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;

/**
 * The builder of fingerprint layers.
 */
public class FpLayerBuilder {
    private FpLayerBuilder() {
    }

    /**
     * Builder of layer showing fingerprint logo.
     * @param delayMs delay time
     * @return the layer.
     */
    public static Layer buildLayerFpLogoShowTimeOut(int delayMs) {
        // This targets LAYER_IDX_AODFP with one ShowTimeOutAction in a fresh list per call.
        // delayMs is passed on unchecked.
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new ShowTimeOutAction(AodLayerConst.ACTION_SHOW_TIMEOUT, delayMs));
        return new Layer(AodLayerConst.LAYER_IDX_AODFP, 0,
                AodLayerConst.DEFAULT_BRIGHTNESS, AodLayerConst.DEFAULT_SATURATION,
                AodLayerConst.DEFAULT_GLBALPHA, null, actions);
    }

    /**
     * Builder of layer with action of switch fingerprint unlock tip.
     * @return the layer.
     */
    public static Layer layerFpSwitchPicture() {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new SwitchPictureAction(AodLayerConst.ACTION_SWITCH_PICTURE));
        // This uses the same layer id and defaults as the timeout layer above; only the action,
        // ACTION_SWITCH_PICTURE, differs.
        return new Layer(AodLayerConst.LAYER_IDX_AODFP, 0,
                AodLayerConst.DEFAULT_BRIGHTNESS, AodLayerConst.DEFAULT_SATURATION,
                AodLayerConst.DEFAULT_GLBALPHA, null, actions);
    }
}
