package com.hihonor.keyguard.plugin.clock.color;

/**
 * 图片分析结果值类
 *
 */
public class AnalyseResult {

    /**
     * msd 颜色阈值.
     */
    public static final int MSD_COLOR_THRESHOLD = 5000;

    /**
     * 判断亮度和对比度时的MSD阈值上限 .
     */
    public static final int MSD_THRESHOLD_MAX = 6000;

    /**
     * 判断亮度和对比度时的MSD阈值下限 .
     */
    public static final int MSD_THRESHOLD_MIN = 3000;

    /**
     * 复杂度阈值.
     */
    public static final int COMPLEXITY_THRESHOLD = 10;

    /**
     * 对比度阈值上限 .
     */
    public static final float CONTRAST_THRESHOLD_MAX = 7f;

    /**
     * 对比度阈值下限 .
     */
    public static final float CONTRAST_THRESHOLD_MIN = 1.9f;
    /**
     * 图片亮度信息
     */
    Double grayAvg;
    /**
     * 灰度标准差
     */
    int grayMsd;
    /**
     * 一致性
     */
    Double consistency;

    /**
     * 对比度
     */
    Double avgContrast;

    /**
     * 信息熵
     */
    Double infoEntropy;

    /**
     * 图片倾向性
     */
    int colorMsd;

    /**
     * 边缘信息占比
     */
    Float edgeRadio;

    /**
     * 0度灰度共生矩阵
     */
    GlcmResult glcm0;

    /**
     * 45度灰度共生矩阵
     */
    GlcmResult glcm45;

    /**
     * 90度灰度共生矩阵
     */
    GlcmResult glcm90;

    /**
     * 135度灰度共生矩阵
     */
    GlcmResult glcm135;

    /**
     * 灰度共生矩阵熵
     */
    double glcmEntropy;

    /**
     * These five averages are computed only by the ColorInfo constructor. The full-parameter
     * constructor leaves them at 0.0.
     */
    double glcmEnergy;
    double glcmCorrelation;
    double glcmHomogenity;
    double glcmContrast;

    /**
     * AnalyseResult构造函数-全参数
     *
     * @param grayAvg     avg gary
     * @param grayMsd     wallpaper gray variance
     * @param consistency Wallpaper consistency
     * @param avgContrast wallpaper contrast
     * @param infoEntropy Wallpaper information entropy
     * @param colorMsd    Wallpaper color variance
     * @param edgeRadio   Wallpaper edge rate
     * @param glcm0       Gray level co-occurrence matrix-0°
     * @param glcm45      Gray level co-occurrence matrix-45°
     * @param glcm90      Gray level co-occurrence matrix-90°
     * @param glcm135     Gray level co-occurrence matrix-135°
     */
    public AnalyseResult(Double grayAvg, int grayMsd, Double consistency, Double avgContrast, Double infoEntropy,
                         int colorMsd, Float edgeRadio, GlcmResult glcm0, GlcmResult glcm45, GlcmResult glcm90,
                         GlcmResult glcm135) {
        // This constructor does not average the four matrices, so calculateWallpaperType then sees
        // glcmContrast, glcmCorrelation and glcmEnergy as 0. The boxed arguments may be null, and
        // calculateWallpaperType unboxes infoEntropy, edgeRadio and avgContrast, which throws on
        // null.
        this.grayAvg = grayAvg;
        this.grayMsd = grayMsd;
        this.consistency = consistency;
        this.avgContrast = avgContrast;
        this.infoEntropy = infoEntropy;
        this.colorMsd = colorMsd;
        this.edgeRadio = edgeRadio;
        this.glcm0 = glcm0;
        this.glcm45 = glcm45;
        this.glcm90 = glcm90;
        this.glcm135 = glcm135;
    }

    /**
     * AnalyseResult构造函数
     *
     * @param colorInfo Wallpaper color info
     * @param glcm0     Gray level co-occurrence matrix-0°
     * @param glcm45    Gray level co-occurrence matrix-45°
     * @param glcm90    Gray level co-occurrence matrix-90°
     * @param glcm135   Gray level co-occurrence matrix-135°
     */
    public AnalyseResult(ColorInfo colorInfo, GlcmResult glcm0, GlcmResult glcm45, GlcmResult glcm90,
                         GlcmResult glcm135) {
        // colorInfo and all four GlcmResult arguments must be non-null, because the averages below
        // dereference every matrix.
        this(colorInfo.getAvgGray(), colorInfo.getGrayMsd(), colorInfo.getConsistency(), colorInfo.getAvgContrast(),
                colorInfo.getInfoEntropy(), colorInfo.getColorMsd(), colorInfo.getEdgeRadio(), glcm0, glcm45, glcm90,
                glcm135);
        // This is the plain mean over the four directions; for example, entropies 2, 3, 4 and 5
        // give 3.5.
        this.glcmEntropy = (this.glcm0.getEntropy() + this.glcm45.getEntropy() + this.glcm90.getEntropy() +
                this.glcm135.getEntropy()) / 4;
        this.glcmEnergy = (this.glcm0.getEnergy() + this.glcm45.getEnergy() + this.glcm90.getEnergy() +
                this.glcm135.getEnergy()) / 4;
        this.glcmCorrelation = (this.glcm0.getCorrelation() + this.glcm45.getCorrelation() +
                this.glcm90.getCorrelation() + this.glcm135.getCorrelation()) / 4;
        this.glcmHomogenity = (this.glcm0.getHomogenity() + this.glcm45.getHomogenity() +
                this.glcm90.getHomogenity() + this.glcm135.getHomogenity()) / 4;
        this.glcmContrast = (this.glcm0.getContrast() + this.glcm45.getContrast() + this.glcm90.getContrast() +
                this.glcm135.getContrast()) / 4;
    }

    /**
     * 获取图片类型，用于区分图片的不同类型 .
     * 5 复杂图片：灰度标准差 ≥ MSD_THRESHOLD_MAX 或 复杂度 ≥ COMPLEXITY_THRESHOLD
     * 1：对比度 < CONTRAST_THRESHOLD_MIN
     * 4：CONTRAST_THRESHOLD_MIN ≤ 对比度 ≤ CONTRAST_THRESHOLD_MAX
     * 2：灰度标准差 ≥ MSD_THRESHOLD_MIN
     * 3：其余
     *
     * @return 图片类型
     */
    public final int calculateWallpaperType() {

        // For example, infoEntropy 7, glcmContrast 4, edgeRadio 0.1, correlation 0.5 and energy
        // 0.2 give 10.4. That is at least 10, so the type is 5.
        double complexity = this.infoEntropy + this.glcmContrast + this.edgeRadio - this.glcmCorrelation -
                this.glcmEnergy;
        // This check must run first: grayMsd of at least 6000, or complexity of at least 10,
        // returns 5 before contrast is looked at.
        if (!(this.grayMsd < MSD_THRESHOLD_MAX && complexity < COMPLEXITY_THRESHOLD)) {
            return 5;
        }
        if (this.avgContrast < CONTRAST_THRESHOLD_MIN) {
            return 1;
        }
        // Past the check above, contrast here is already at least 1.9, so any value up to 7 gives
        // 4. Types 2 and 3 are reached only when contrast is above 7.
        if (this.avgContrast >= CONTRAST_THRESHOLD_MIN && this.avgContrast <= CONTRAST_THRESHOLD_MAX) {
            return 4;
        }
        // With contrast above 7, grayMsd from 3000 to 5999 gives 2 and anything lower gives 3.
        if (this.grayMsd >= MSD_THRESHOLD_MIN) {
            return 2;
        }
        return 3;
    }

    /**
     * 获取颜色类型，判断是否多色图片
     * 多色图片：图片倾向性大于MSD_COLOR_THRESHOLD
     * 非多色图片：图片倾向性不大于MSD_COLOR_THRESHOLD
     *
     * @return 颜色类型
     */
    public final int calculateColorType() {
        // The comparison is strict: colorMsd 5000 gives 1, and 5001 gives 2.
        if (this.colorMsd > MSD_COLOR_THRESHOLD) {
            return 2;
        }
        return 1;
    }

    @Override
    public String toString() {
        return "AnalyseResult{" +
                "grayAvg=" + this.grayAvg +
                ", grayMsd=" + this.grayMsd +
                ", consistency=" + this.consistency +
                ", avgContrast=" + this.avgContrast +
                ", infoEntropy=" + this.infoEntropy +
                ", colorMsd=" + this.colorMsd +
                ", edgeRadio=" + this.edgeRadio +
                ", glcm0=" + this.glcm0 +
                ", glcm45=" + this.glcm45 +
                ", glcm90=" + this.glcm90 +
                ", glcm135=" + this.glcm135 +
                ", glcmEntropy=" + this.glcmEntropy +
                ", glcmEnergy=" + this.glcmEnergy +
                ", glcmCorrelation=" + this.glcmCorrelation +
                ", glcmHomogenity=" + this.glcmHomogenity +
                ", glcmContrast=" + this.glcmContrast +
                '}';
    }

    /**
     * 特征值类，用于保存不同方向素的特征值
     *
     */
    public static class GlcmResult {

        /**
         * The fields are boxed, but the constructor takes primitives, so they are never null after
         * construction.
         */
        Double entropy;
        Double energy;
        Double contrast;
        Double homogenity;
        Double correlation;

        /**
         * 构造函数
         *
         * @param entropy     entropy
         * @param energy      energy
         * @param contrast    contrast
         * @param homogenity  homogenity
         * @param correlation correlation
         */
        public GlcmResult(double entropy, double energy, double contrast, double homogenity, double correlation) {
            this.entropy = entropy;
            this.energy = energy;
            this.contrast = contrast;
            this.homogenity = homogenity;
            this.correlation = correlation;
        }

        public final double getEntropy() {
            return this.entropy;
        }

        public final double getEnergy() {
            return this.energy;
        }

        public final double getContrast() {
            return this.contrast;
        }

        public final double getHomogenity() {
            return this.homogenity;
        }

        public final double getCorrelation() {
            return this.correlation;
        }
    }
}
