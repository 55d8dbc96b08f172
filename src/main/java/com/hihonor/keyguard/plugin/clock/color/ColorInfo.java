/*
 * Mutable holder for the per-image statistics that BitmapResolver.getSuggestColorInfo computes in
 * its two pixel passes and passes to the constructor. AnalyseResult's constructor reads them
 * through the getters.
 */
package com.hihonor.keyguard.plugin.clock.color;

/**
 * 图片分析过程中获取到的信息值类，主要包含灰度标准差、对比度等信息
 *
 */
public class ColorInfo {
    /**
     * 灰度标准差
     */
    private int grayMsd;
    /**
     * 图片色彩的倾向性
     */
    private int colorMsd;
    /**
     * 边缘信息占比
     */
    private float edgeRadio;
    /**
     * 信息熵
     */
    private double infoEntropy;
    /**
     * 一致性
     */
    private double consistency;
    /**
     * 图片对比度
     */
    private double avgContrast;
    /**
     * 平均灰度
     */
    private double avgGray;

    /**
     * Mean squared distance from the average RGB colour, truncated to int; calculateColorType
     * compares it with 5000.
     */
    public int getColorMsd() {
        return this.colorMsd;
    }

    public void setColorMsd(int colorMsd) {
        this.colorMsd = colorMsd;
    }

    /**
     * Gray variance, not a square-rooted deviation, truncated to int; compared against 3000 and
     * 6000 when classifying.
     */
    public int getGrayMsd() {
        return this.grayMsd;
    }

    public final void setGrayMsd(int grayMsd) {
        this.grayMsd = grayMsd;
    }

    /**
     * Fraction of pixels whose gray is 0, from 0 to 1.
     */
    public final float getEdgeRadio() {
        return this.edgeRadio;
    }

    public final void setEdgeRadio(float edgeRadio) {
        this.edgeRadio = edgeRadio;
    }

    /**
     * Entropy in bits of the 256-bin gray histogram, from 0 to 8.
     */
    public final double getInfoEntropy() {
        return this.infoEntropy;
    }

    public final void setInfoEntropy(double infoEntropy) {
        this.infoEntropy = infoEntropy;
    }

    /**
     * Mean squared gap between each interior pixel and its 3x3 neighbourhood mean.
     */
    public final double getConsistency() {
        return this.consistency;
    }

    public final void setConsistency(double consistency) {
        this.consistency = consistency;
    }

    /**
     * Contrast ratio of white against the mean luminance, from 1 to 21.
     */
    public final double getAvgContrast() {
        return this.avgContrast;
    }

    public final void setAvgContrast(double avgContrast) {
        this.avgContrast = avgContrast;
    }

    /**
     * Mean gray level, 0 to 255.
     */
    public double getAvgGray() {
        return this.avgGray;
    }

    public final void setAvgGray(double avgGray) {
        this.avgGray = avgGray;
    }

    /**
     * 构造函数
     *
     * @param colorMsd    颜色标准差 .
     * @param grayMsd     灰度标准差 .
     * @param edgeRadio   边缘信息占比 .
     * @param infoEntropy 信息熵 .
     * @param consistency 一致性 .
     * @param avgContrast 对比度 .
     * @param avgGray     平均灰度 .
     */
    public ColorInfo(int colorMsd, int grayMsd, float edgeRadio, double infoEntropy, double consistency,
                     double avgContrast, double avgGray) {
        // colorMsd comes before grayMsd here; both are int, so swapped arguments would compile
        // unnoticed.
        this.colorMsd = colorMsd;
        this.grayMsd = grayMsd;
        this.edgeRadio = edgeRadio;
        this.infoEntropy = infoEntropy;
        this.consistency = consistency;
        this.avgContrast = avgContrast;
        this.avgGray = avgGray;
    }

    @Override
    public String toString() {
        return "ColorInfo{" + "colorMsd=" + this.colorMsd + ", grayMsd=" + this.grayMsd + ", edgeRadio=" + this
                .edgeRadio
                + ", infoEntropy=" + this.infoEntropy + ", consistency=" + this.consistency + ", avgContrast=" + this
                .avgContrast + ", avgGray=" + this.avgGray + '}';
    }
}
