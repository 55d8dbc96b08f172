/*
 * Mutable holder for the current font: its name, loaded Typeface, source flag and path. Name and
 * flag start at the bundled default font from system fonts, while typeface and path stay null
 * until set.
 */
package com.hihonor.keyguard.plugin.clock.model;

import android.graphics.Typeface;

/**
 * FontConfiguration
 * 存放字库相关配置
 *
 */
public class FontConfiguration {
    /**
     * Nothing here ties mTypeface to the name, flag or path; each is set on its own.
     */
    private Typeface mTypeface;
    private String mFontName = ClockStyleConst.DEFAULT_FONT;
    private String mPathFlag = ClockStyleConst.SYSTEM_FONTS;
    private String path;

    public void setFontName(String fontName) {
        this.mFontName = fontName;
    }

    public void setTypeface(Typeface typeface) {
        this.mTypeface = typeface;
    }

    public void setPathFlag(String pathFlag) {
        this.mPathFlag = pathFlag;
    }

    public String getFontName() {
        return mFontName;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public String getPathFlag() {
        return mPathFlag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
