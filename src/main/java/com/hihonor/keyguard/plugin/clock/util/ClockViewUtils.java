package com.hihonor.keyguard.plugin.clock.util;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.hihonor.keyguard.plugin.clock.common.ClockFileHelper;
import com.hihonor.keyguard.plugin.clock.model.ClockStyleConst;

import java.io.File;

/**
 * Font helpers of the clock's text views.
 */
public class ClockViewUtils {
    private static final String TAG = "ClockViewUtils";

    private ClockViewUtils() {
    }

    /**
     * Sets the default clock font and weight; a phone without the font file keeps the view's own.
     *
     * @param textView time view
     */
    public static void setFontDefault(TextView textView) {
        if (textView == null) {
            return;
        }
        File font = new File(ClockFileHelper.getFontPath(ClockStyleConst.DEFAULT_FONT));
        if (font.exists()) {
            textView.setTypeface(new Typeface.Builder(font).build());
        } else {
            Log.w(TAG, "default clock font missing");
        }
        setThickness(textView, ClockStyleConst.FONT_WEIGHT_TIME);
    }

    /**
     * Sets the font variation (weight) of a text view.
     *
     * @param textView text view
     * @param fontVariationSettings settings such as "'wght' 600", or null to clear them
     */
    public static void setThickness(TextView textView, String fontVariationSettings) {
        if (textView == null) {
            return;
        }
        textView.setFontVariationSettings(fontVariationSettings);
    }
}
