package com.hihonor.keyguard.plugin.clock.common;

import com.hihonor.keyguard.plugin.clock.model.ClockStyleConst;

import java.util.Collections;
import java.util.List;

/**
 * The system font files that the clock may be set in.
 */
public class ClockFontsType {
    private static final List<String> CLOCK_FONTS = Collections.singletonList(ClockStyleConst.DEFAULT_FONT);

    private ClockFontsType() {
    }

    /**
     * File names of the clock fonts
     *
     * @return font file names
     */
    public static List<String> getClockFontsList() {
        return CLOCK_FONTS;
    }
}
