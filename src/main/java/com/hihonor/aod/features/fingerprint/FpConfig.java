/*
 * Holds the fingerprint icon resources and frame sizes shared by both painters. The frame and logo
 * sizes are computed once at class load. With an in-screen fingerprint sensor they come from the
 * reported spot and logo radii; otherwise both are INVALID_FP_WIDTH. Frames are square, so height
 * equals width.
 */
package com.hihonor.aod.features.fingerprint;

import com.hihonor.aod.R;
import com.hihonor.aod.utils.CommonUtils;
import com.hihonor.aod.utils.HnLog;
import com.hihonor.aod.utils.MultiDpiUtil;
import com.hihonor.aod.utils.ReflectUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Config of Fingerprint, contain common png.
 */
public class FpConfig {
    public static final int DESIRED_DPI = MultiDpiUtil.SRC_DENSITY;
    public static final int FP_IMAGE_COUNT = 4;
    public static final boolean IS_COLOR_AOD_ENABLE = CommonUtils.IS_COLOR_AOD_ENABLE;

    private static final String TAG = "FpConfig";
    private static final int FP_IMAGE_ALIGN = 16;
    private static final int FP_IMAGE_SIZE_DEF = 192;
    private static final int FP_CYCLE_DEF = 88;
    public static final int INVALID_FP_WIDTH = 2;

    /**
     * Frame resources in drawing order, so index i is frame i of the strip.
     */
    public static final List<Integer> FP_IMAGES = Collections.unmodifiableList(
            Arrays.stream(new int[] {
                    R.drawable.ic_fingerprint_1,
                    R.drawable.ic_fingerprint_2,
                    R.drawable.ic_fingerprint_3,
                    R.drawable.ic_fingerprint_4,
            })
            .boxed()
            .collect(Collectors.toList()));

    public static final List<Integer> FP_GRADATION_IMAGES =
            Collections.unmodifiableList(
                    Arrays.stream(new int[] {
                            R.drawable.ic_fingerprint_gradation_1,
                            R.drawable.ic_fingerprint_gradation_2,
                            R.drawable.ic_fingerprint_gradation_3,
                            R.drawable.ic_fingerprint_gradation_4,
                    })
                    .boxed()
                    .collect(Collectors.toList()));

    public static final int FP_IMAGE_WIDTH = CommonUtils.hasFpInScreen()
            ? getFpImageSize() : INVALID_FP_WIDTH;
    public static final int FP_IMAGE_HEIGHT = FP_IMAGE_WIDTH;
    public static final int FP_LOGO_WIDTH = CommonUtils.hasFpInScreen()
            ? getFpLogoImageSize() : INVALID_FP_WIDTH;

    private FpConfig() {
    }

    private static int getFpImageSize() {
        int spotRadius = ReflectUtil.getFingerprintSpotRadius();
        // Takes the diameter, or 192 when no positive radius is reported, and rounds it up to a
        // multiple of 16. For example, radius 100 gives 200; 200 / 16 = 12 with remainder 8, so
        // the width becomes 13 * 16 = 208. 192 is already aligned and stays as is.
        int temp = spotRadius > 0 ? spotRadius * 2 : FP_IMAGE_SIZE_DEF;
        int result = temp / FP_IMAGE_ALIGN;
        int remainder = temp % FP_IMAGE_ALIGN;
        if (remainder != 0) {
            result++;
            temp = result * FP_IMAGE_ALIGN;
        }
        HnLog.i(TAG, "fingerprint radius:" + spotRadius
                + ", image width:" + temp);
        return temp;
    }

    private static int getFpLogoImageSize() {
        int spotRadius = ReflectUtil.getFingerprintLogoRadius();
        // The logo diameter is twice the logo radius, or 88 when no positive radius is reported.
        // Unlike the frame size, it is not aligned to 16.
        int temp = spotRadius > 0 ? spotRadius * 2 : FP_CYCLE_DEF;
        HnLog.i(TAG, "fingerprint logo radius:" + spotRadius);
        return temp;
    }
}
