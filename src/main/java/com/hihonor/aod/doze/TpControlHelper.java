package com.hihonor.aod.doze;

import com.hihonor.aod.utils.HnLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

/**
 * util class for touch panel control
 */
public class TpControlHelper {
    private static final String DISABLE_TAP_OR_SLIDE_TURN_ON_SCREEN = "0";
    private static final String ENABLE_TAP_OR_SLIDE_TURN_ON_SCREEN = "1";
    private static final String ENTER_TP_LOW_POWER = "1";
    private static final int FEATURE_ID_ENABLE_TAP = 9;
    private static final int FEATURE_ID_TP_LOW_POWER = 10;
    private static final int FEATURE_ID_TP_TAP_OR_SLIDE_TURN_ON_SCREEN = 17;
    private static final String EXIT_TP_LOW_POWER = "0";
    private static final String TAG = TpControlHelper.class.getSimpleName();

    private TpControlHelper() {
    }

    /**
     * Looks up the touch panel manager by name through reflection. Any failure is logged and
     * dropped, so callers never learn whether the command reached the panel.
     */
    private static void sendCommand(int featureId, String param) {
        try {
            Class<?> aodCls = Class.forName("hihonor.android.aod.HwAodManager");
            // getInstance is called with a null receiver, which reflection accepts only for a
            // static method.
            Object aodObject = aodCls.getDeclaredMethod("getInstance").invoke(null);
            aodCls.getDeclaredMethod("sendCommandToTp", int.class, String.class).invoke(
                aodObject, featureId, param);
            HnLog.i(TAG, "call sendCommandToTp succeed");
        } catch (
            ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            HnLog.e(TAG, " get exception 1.");
        } catch (Exception e) {
            HnLog.e(TAG, "sendCommandToTp exception 2.");
        }
    }

    /**
     * enable tap area in aod scene
     *
     * @param left left edge
     * @param top top edge
     * @param right right edge
     * @param bottom bottom edge
     */
    public static void enableTapArea(int left, int top, int right, int bottom) {
        // Locale.ENGLISH keeps the digits ASCII under any default locale. For example (0, 100,
        // 1080, 400) is sent as "1 0 100 1080 400".
        sendCommand(FEATURE_ID_ENABLE_TAP, String.format(Locale.ENGLISH, "1 %d %d %d %d", left,
            top, right, bottom));
    }

    /**
     * whether to enable TP low power for proximity
     *
     * @param enable enable TP low power
     */
    public static void enableTpLowPowerForProximity(boolean enable) {
        // The low-power values "1" and "0" match the enable and disable values used for feature
        // 17, but they go to a different feature id.
        sendCommand(FEATURE_ID_TP_LOW_POWER, enable ? ENTER_TP_LOW_POWER : EXIT_TP_LOW_POWER);
    }

    /**
     * enable finger slide or tap to turn on screen
     *
     * @param enable whether enable or disable this function
     */
    public static void enableTpTapOrSlideTurnOnScreen(boolean enable) {
        String param = enable ? ENABLE_TAP_OR_SLIDE_TURN_ON_SCREEN : DISABLE_TAP_OR_SLIDE_TURN_ON_SCREEN;
        sendCommand(FEATURE_ID_TP_TAP_OR_SLIDE_TURN_ON_SCREEN, param);
        HnLog.i(TAG, "enableTpTapOrSlideTurnOnScreen: sendCommand " + param);
    }
}
