package hihonor.android.aod;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AOD display framework's layer: one drawn layer of the AOD picture with the
 * actions it runs when its trigger fires.
 */
public class Layer {
    private final int mLayerId;

    private final int mEnterMode;

    private final int mBrightness;

    private final int mSaturation;

    private final int mGlobalAlpha;

    private final Rect mRect;

    private final List<Action> mActionList;

    /**
     * @param layerId the layer's index
     * @param enterMode how the layer enters (AodLayerConst.AOD_LAYER_ENTER_ALPHA fades it in)
     * @param brightness brightness 0..255
     * @param saturation saturation 0..255
     * @param globalAlpha alpha 0..255
     * @param rect the layer's area, or null for its own
     * @param actionList the actions, kept as given
     */
    public Layer(int layerId, int enterMode, int brightness, int saturation, int globalAlpha,
            Rect rect, List<Action> actionList) {
        mLayerId = layerId;
        mEnterMode = enterMode;
        mBrightness = brightness;
        mSaturation = saturation;
        mGlobalAlpha = globalAlpha;
        mRect = rect;
        mActionList = actionList != null ? actionList : new ArrayList<>();
    }

    public int getLayerId() {
        return mLayerId;
    }

    public int getEnterMode() {
        return mEnterMode;
    }

    public List<Action> getActionList() {
        return mActionList;
    }

    @Override
    public String toString() {
        return "{layer: " + mLayerId + ", enter: " + mEnterMode + ", brightness: " + mBrightness
                + ", saturation: " + mSaturation + ", alpha: " + mGlobalAlpha + ", rect: " + mRect
                + ", actions: " + mActionList + "}";
    }
}
