package com.hihonor.aod.theme.triggers.forestclock;

import android.content.Context;

import com.hihonor.aod.AodThemeManager;
import com.hihonor.aod.settings.AODPreferenceManager;
import com.hihonor.aod.theme.actions.AnimationAction;
import com.hihonor.aod.theme.actions.ShowTimeOutAction;
import com.hihonor.aod.theme.actions.TriggerFrameAnimAction;
import com.hihonor.aod.theme.layers.ChargeTipsLayerBuilder;
import com.hihonor.aod.theme.layers.FpLayerBuilder;
import com.hihonor.aod.theme.triggers.base.AbsShowTriggerBuilder;
import com.hihonor.aod.utils.AodPreferenceManager;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.ThemeParserUtils;

import hihonor.android.aod.Action;
import hihonor.android.aod.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * Show-trigger layers of the forest clock. In type, bit 0x1 adds the clock layers, and bit 0x80
 * then picks the animated layer 12 over the still background layer 2. Bit 0x2 adds the fingerprint
 * logo and bit 0x10 the charge tips.
 */
public class ShowTriggerBuilder extends AbsShowTriggerBuilder {
    private static final String TAG = "ShowTriggerBuilder";
    private static final int MAX_FRAME_TIME = 3000;
    private static final int MAX_FRAME_COUNT = 60;
    private static final int FOREST_ANIMATION_STEP = 1;
    private static final int FOREST_ANIMATION_DURATION_50MS = 50;
    private static final int FOREST_ANIMATION_DURATION_66MS = 66;
    private static final int FOREST_ANIMATION_DURATION_ONLINE = 55;
    private static final int CYCLE_ANIM_COUNT = 2;
    private static final int START_ANIMATION_TYPE = 1;
    private static final int SWING_ANIMATION_TYPE = 2;
    private static final int MOVE_TOUCH_ANIMATION_TYPE = 3;

    /**
     * build display layers
     *
     * @param type fp/charge/swing/origin
     * @param is24Hour time format
     * @param brightValue display bright value
     * @param fpBrightValue fp mode bright value
     * @return display layers
     */
    @Override
    public List<Layer> buildLayers(int type, boolean is24Hour, int brightValue,
            int fpBrightValue) {
        // The initial display plays animation layer 1 and keeps the fingerprint logo. The last
        // argument is 0, not 1, so the animation is played rather than replaced by the timeout
        // layer.
        return buildForestClockLayers(type, brightValue, fpBrightValue,
                START_ANIMATION_TYPE, true, 0);
    }

    /**
     * build move layers
     *
     * @param type fp/charge/swing/origin
     * @param is24Hour time fortmat
     * @param brighValue display bright value
     * @param fpBrightValue fp mode bright value
     * @param fpDowned fp is downed
     * @return move layers
     */
    @Override
    public List<Layer> buildMoveLayers(int type, boolean is24Hour, int brighValue,
            int fpBrightValue, boolean fpDowned) {
        // The last argument 1 makes a move show only the static timeout layer, so layer 3 is not
        // played here.
        return buildForestClockLayers(type, brighValue,
                fpBrightValue, MOVE_TOUCH_ANIMATION_TYPE, fpDowned, 1);
    }

    /**
     * build touch layers
     *
     * @param type fp/charge/swing/origin
     * @param is24Hour timr format
     * @param brightValue display bright value
     * @param fpBrightValue fp mode bright value
     * @param fpDowned fp is downed
     * @return touch layers
     */
    @Override
    public List<Layer> buildTouchLayers(int type, boolean is24Hour, int brightValue,
            int fpBrightValue, boolean fpDowned) {
        // A touch plays animation layer 3, since its last argument 2 is not 1.
        return buildForestClockLayers(type, brightValue,
                fpBrightValue, MOVE_TOUCH_ANIMATION_TYPE, fpDowned, 2);
    }

    /**
     * buid swing watch fetch layers
     *
     * @param type fp/charge/swing/origin
     * @param is24Hour time format
     * @param brightValue display bright value
     * @param fpBrightValue fp mode bright value
     * @return swing watch layers
     */
    @Override
    public List<Layer> buildSwingWatchLayers(int type, boolean is24Hour, int brightValue,
            int fpBrightValue) {
        // A swing plays animation layer 2 and never adds the fingerprint logo, because isMoveAlive
        // is false.
        return buildForestClockLayers(type, brightValue,
                fpBrightValue, SWING_ANIMATION_TYPE, false, 3);
    }

    /**
     * buid swing watch remove layers
     *
     * @param type fp/charge/swing/origin
     * @param is24Hour time format
     * @param brightValue display bright value
     * @param fpBrightValue fp mode bright value
     * @return swing watch remove layers
     */
    @Override
    public List<Layer> buildSwingWatchRemoveLayers(int type, boolean is24Hour, int brightValue,
            int fpBrightValue) {
        // Only the clock layers are removed here; the fingerprint and charge tips bits are
        // ignored.
        List<Layer> layers = new ArrayList<>();
        if ((type & 1) == 1) {
            if ((type & 0x80) == 0x80) {
                layers.add(buildAnimationTimeoutPlayer(brightValue));
            } else {
                layers.add(buildBackGroundPictureLayer(brightValue));
            }
            layers.add(buildBaseLayer(brightValue));
        }
        return layers;
    }

    /**
     * build forest clock layers
     *
     * @param type fp/charge/swing/origin
     * @param brightValue display bright value
     * @param fpBrightValue fp mode bright value
     * @param layerId animation layer id
     * @param isMoveAlive whether the fp logo layer is added
     * @param animationType trigger kind, 1 shows the animation timeout layer
     * @return forest clock layers
     */
    private List<Layer> buildForestClockLayers(int type, int brightValue,
            int fpBrightValue, int layerId, boolean isMoveAlive, int animationType) {
        List<Layer> layers = new ArrayList<>();
        if ((type & 1) == 1) {
            if ((type & 0x80) == 0x80) {
                // Only animationType 1 gets the static timeout layer. Any other value plays the
                // animation of layerId.
                if (animationType == 1) {
                    layers.add(buildAnimationTimeoutPlayer(brightValue));
                } else {
                    layers.add(buildAnimationPlayPlayer(brightValue, layerId));
                }
            } else {
                layers.add(buildBackGroundPictureLayer(brightValue));
            }
            layers.add(buildBaseLayer(brightValue));
        }
        // The fingerprint logo needs both bit 0x2 and isMoveAlive.
        if ((type & 2) == 2 && isMoveAlive) {
            layers.add(FpLayerBuilder.buildLayerFpLogoShowTimeOut(fpBrightValue));
        }
        if ((type & 0x10) == 0x10) {
            layers.add(ChargeTipsLayerBuilder.buildLayerShowTimeOut(brightValue));
        }
        return layers;
    }

    /**
     * build base layer
     *
     * @param brightValue display bright val
     * @return base layer
     */
    private Layer buildBaseLayer(int brightValue) {
        List<Action> actions = new ArrayList<>();
        actions.add(new ShowTimeOutAction(4, brightValue));
        // Id 4 is the same base layer that TimerTriggerBuilder moves and WorkTriggerBuilder
        // refreshes.
        return new Layer(4, 1, 0, 0, 0, null,
                actions);
    }

    /**
     * build background picture layer
     *
     * @param brightValue display bright value
     * @return background picture layer
     */
    private Layer buildBackGroundPictureLayer(int brightValue) {
        List<Action> actions = new ArrayList<>();
        actions.add(new ShowTimeOutAction(4, brightValue));
        return new Layer(2, 1, 0,
                0, 0, null, actions);
    }

    /**
     * build animation play layer
     *
     * @param brightValue display bright value
     * @param layerId layer id
     * @return animation play layer
     */
    private Layer buildAnimationPlayPlayer(int brightValue, int layerId) {
        List<Action> actions = new ArrayList<>();
        actions.add(new ShowTimeOutAction(4, brightValue));
        Context context = GlobalContext.getContext();
        int realLayerId = layerId;
        // With a single animation in the theme, every trigger plays layer 1 whatever layerId was
        // requested. That also forces the normal animation below.
        if (AodThemeManager.getInstance(context).getAnimationCount() == 1) {
            realLayerId = 1;
        }
        AodPreferenceManager.HnThemeInfo themeInfo = ThemeParserUtils.getChosenThemeInfo(context);
        // Frame duration by style: onlineClock 55, moonlightForestClock 66, any other style 50.
        // The personality style replaces it with the per-layer duration from the theme.
        boolean isMoonlight = "moonlightForestClock".equals(themeInfo.getStyleName());
        int animationDuration;
        if ("onlineClock".equals(themeInfo.getStyleName())) {
            animationDuration = FOREST_ANIMATION_DURATION_ONLINE;
        } else if (isMoonlight) {
            animationDuration = FOREST_ANIMATION_DURATION_66MS;
        } else {
            animationDuration = FOREST_ANIMATION_DURATION_50MS;
        }
        int animationIndexFrom = AodThemeManager.getInstance
                (context).getAnimationIndexFrom(realLayerId);
        int frameCount = AodThemeManager.getInstance(context).getAnimationFrameCount(realLayerId);

        int duration;
        boolean isPersonality = "personalityPictureClock".equals(themeInfo.getStyleName());
        if (isPersonality) {
            HnLog.w(TAG, "buildAnimationPlayPlayer personality frameCount =" + frameCount);
            duration = AodThemeManager.getInstance
                    (context).getPersonalityAnimationFrameDuration(realLayerId);
            // Example: duration 100 and 12 frames give 1200, which is at most 3000, so frameCount
            // becomes 12 * (3000 / 1200 = 2) = 24. Integer division keeps the total within
            // MAX_FRAME_TIME. A zero or negative product, or one above 3000, leaves the count
            // unchanged.
            int animationTime = duration * frameCount;
            // repeat short animations to fill up to the maximum frame time
            if (animationTime > 0 && animationTime <= MAX_FRAME_TIME) {
                frameCount = frameCount * (MAX_FRAME_TIME / animationTime);
            }
            HnLog.w(TAG,
                    "buildAnimationPlayPlayer duration=" + duration + ", frameCount =" + frameCount);
        } else {
            duration = animationDuration;
        }

        AODPreferenceManager preferenceManager = new AODPreferenceManager(context);
        Action animationAction;
        // The cycle animation is used only for non-personality styles playing layer 2 or 3 with
        // the cycle preference on. Otherwise frameCount frames are played from animationIndexFrom
        // with step 1.
        if (isPersonality || realLayerId == 1 || !preferenceManager.shouldShowCycleAnim()) {
            HnLog.i(TAG, "buildAnimationPlayPlayer run normal animation");
            animationAction = new AnimationAction(
                    8, realLayerId, duration,
                    FOREST_ANIMATION_STEP, animationIndexFrom, frameCount);
        } else {
            HnLog.i(TAG, "buildAnimationPlayPlayer run cycle animation");
            animationAction = getCycleAnim(context, duration);
        }
        actions.add(animationAction);
        // Same layer id 12 as the timeout layer, so either variant occupies the same slot.
        return new Layer(12,
                0, 0, 0, 0, null, actions);
    }

    /**
     * Reads the start index and frame count of layer 2 and the frame count of layer 3, and passes
     * them with the chosen frame duration.
     */
    private Action getCycleAnim(Context context, int duration) {
        int cycleAnimLayer = 2;
        int appearAnimLayer = 3;
        int startIndex = AodThemeManager.getInstance(context).getAnimationIndexFrom(cycleAnimLayer);
        int animationFrameCount =
                AodThemeManager.getInstance(context).getAnimationFrameCount(cycleAnimLayer);
        int appearAnimFrameCount =
                AodThemeManager.getInstance(context).getAnimationFrameCount(appearAnimLayer);
        return new TriggerFrameAnimAction(19,
                1, cycleAnimLayer, 1,
                duration, 1, startIndex, animationFrameCount, appearAnimFrameCount);
    }

    /**
     * build animation timeout layer
     *
     * @param brightValue display bright value
     * @return animation timeout layer
     */
    private Layer buildAnimationTimeoutPlayer(int brightValue) {
        List<Action> actions = new ArrayList<>();
        actions.add(new ShowTimeOutAction(4, brightValue));
        return new Layer(12, 0,
                0, 0, 0, null, actions);
    }
}
