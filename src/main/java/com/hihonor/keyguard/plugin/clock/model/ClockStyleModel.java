/*
 * Holds one clock style: the font name, where the font comes from (flag and path), the
 * colour-picker name, the weight and a blur switch. It converts the style to and from JSON under
 * fixed keys. setDefault fills it from the theme font when one exists, or otherwise from the
 * bundled default font at weight 600.
 */
package com.hihonor.keyguard.plugin.clock.model;

import com.hihonor.keyguard.plugin.clock.common.ClockFileHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时钟样式数据
 *
 */
public class ClockStyleModel {
    /**
     * JSON keys shared by toJsonObject and copyFromJson. Renaming one stops copyFromJson from
     * reading JSON written with the old key.
     */
    private final String KEY_FONT = "font";

    private final String KEY_COLOR = "color";

    private final String KEY_THICKNESS = "thickness";

    private final String KEY_IS_SUPPORT_BLUR = "isSupportBlur";

    private final String KEY_PATH_FLAG = "pathFlag";

    private final String KEY_PATH = "path";
    /**
     * 字库
     */
    private String font;

    /**
     * 字库路径标识(system_fonts、theme_fonts)
     */
    private String pathFlag;

    /**
     * 字库路径
     */
    private String path;

    /**
     * 取色器
     */
    private String color;

    /**
     * 字重
     */
    private int thickness;

    /**
     * 模糊样式
     */
    private boolean isSupportBlur;

    public String getFont() {
        return font;
    }

    public String getPathFlag() {
        return pathFlag;
    }

    public String getColor() {
        return this.color;
    }

    public int getThickness() {
        return thickness;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setPathFlag(String pathFlag) {
        this.pathFlag = pathFlag;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public boolean isSupportBlur() {
        return isSupportBlur;
    }

    public void setSupportBlur(boolean supportBlur) {
        isSupportBlur = supportBlur;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // path is left out of this text, although toJsonObject writes it.
        return "ClockStyleModel{" + "font=" + font + ", pathFlag=" + pathFlag + ", color=" + color + ", thickness="
                + thickness + ", isSupportBlur=" + isSupportBlur + '}';
    }

    /**
     * json转换
     *
     * @return 封装json
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        // Any JSONException is caught and ignored, so the object holds whatever was put before the
        // failure. A null field puts no key at all.
        try {
            object.put(KEY_FONT, font);
            object.put(KEY_PATH_FLAG, pathFlag);
            object.put(KEY_PATH, path);
            object.put(KEY_COLOR, color);
            object.put(KEY_THICKNESS, thickness);
            object.put(KEY_IS_SUPPORT_BLUR, isSupportBlur);
        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * 拷贝json内容
     *
     * @param jsonObject jsonObject
     */
    public void copyFromJson(JSONObject jsonObject) {
        // A null object leaves every field as it was.
        if (jsonObject == null) {
            return;
        }
        // Missing keys fall back to optString's empty string, optInt's 0 and optBoolean's false,
        // so absent data overwrites fields instead of keeping them. A missing thickness thus
        // becomes 0, the same as WITHOUT_THICKNESS.
        font = jsonObject.optString(KEY_FONT);
        color = jsonObject.optString(KEY_COLOR);
        pathFlag = jsonObject.optString(KEY_PATH_FLAG);
        path = jsonObject.optString(KEY_PATH);
        thickness = jsonObject.optInt(KEY_THICKNESS);
        isSupportBlur = jsonObject.optBoolean(KEY_IS_SUPPORT_BLUR);
    }

    /**
     * 将时钟样式数据恢复为默认值
     *
     */
    public void setDefault() {
        // A theme font takes precedence when present and gets WITHOUT_THICKNESS (0), while the
        // bundled default font gets DEFAULT_THICKNESS (600).
        if (ClockFileHelper.isThemeFontExists()) {
            String defaultThemeFontName = ClockFileHelper.getThemeFont();
            font = defaultThemeFontName;
            thickness = ClockStyleConst.WITHOUT_THICKNESS;
            pathFlag = ClockStyleConst.THEME_FONTS;
            path = ClockFileHelper.getThemeFontPathByFontName(font);
        } else {
            font = ClockStyleConst.DEFAULT_FONT;
            thickness = ClockStyleConst.DEFAULT_THICKNESS;
            /* 系统字体路径 */
            pathFlag = ClockStyleConst.SYSTEM_FONTS;
            path = ClockFileHelper.getFontPath(ClockStyleConst.DEFAULT_FONT);
        }
        // Both branches end the same way: the default colour picker, with blur turned on.
        color = ClockStyleConst.DEFAULT_COLOR;
        isSupportBlur = true;
    }
}
