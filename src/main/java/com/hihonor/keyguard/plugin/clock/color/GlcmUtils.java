package com.hihonor.keyguard.plugin.clock.color;

/**
 * Grey-level co-occurrence matrix (GLCM) of a grey image and its texture statistics.
 */
public class GlcmUtils {
    /**
     * Grey values 0..255 are quantised to this many levels.
     */
    private static final int GRAY_LEVEL = 16;

    private static final int GRAY_SHIFT = 4;

    /**
     * Row and column step of each direction: 0 is 0°, 1 is 90°, 2 is 45°, 3 is 135°.
     */
    private static final int[][] DIRECTION_STEPS = {{0, 1}, {1, 0}, {-1, 1}, {-1, -1}};

    private GlcmUtils() {
    }

    /**
     * Computes the normalised, symmetric GLCM of one direction and its statistics.
     *
     * @param grayMatrix grey values 0..255, [row][column]
     * @param direction 0 (0°), 1 (90°), 2 (45°) or 3 (135°)
     * @return entropy, energy, contrast, homogeneity and correlation
     */
    public static AnalyseResult.GlcmResult getGlcm(int[][] grayMatrix, int direction) {
        double[][] glcm = new double[GRAY_LEVEL][GRAY_LEVEL];
        int rowStep = DIRECTION_STEPS[direction][0];
        int colStep = DIRECTION_STEPS[direction][1];
        double pairs = 0;
        for (int row = 0; row < grayMatrix.length; row++) {
            int nextRow = row + rowStep;
            if (nextRow < 0 || nextRow >= grayMatrix.length) {
                continue;
            }
            for (int col = 0; col < grayMatrix[row].length; col++) {
                int nextCol = col + colStep;
                if (nextCol < 0 || nextCol >= grayMatrix[nextRow].length) {
                    continue;
                }
                int first = grayMatrix[row][col] >> GRAY_SHIFT;
                int second = grayMatrix[nextRow][nextCol] >> GRAY_SHIFT;
                glcm[first][second]++;
                glcm[second][first]++;
                pairs += 2;
            }
        }
        if (pairs == 0) {
            return new AnalyseResult.GlcmResult(0, 0, 0, 0, 0);
        }
        double mean = 0;
        for (int i = 0; i < GRAY_LEVEL; i++) {
            for (int j = 0; j < GRAY_LEVEL; j++) {
                glcm[i][j] /= pairs;
                mean += i * glcm[i][j];
            }
        }
        double variance = 0;
        double entropy = 0;
        double energy = 0;
        double contrast = 0;
        double homogenity = 0;
        double covariance = 0;
        for (int i = 0; i < GRAY_LEVEL; i++) {
            for (int j = 0; j < GRAY_LEVEL; j++) {
                double p = glcm[i][j];
                if (p == 0) {
                    continue;
                }
                entropy -= p * Math.log(p);
                energy += p * p;
                contrast += (i - j) * (i - j) * p;
                homogenity += p / (1 + (i - j) * (i - j));
                covariance += (i - mean) * (j - mean) * p;
                variance += (i - mean) * (i - mean) * p;
            }
        }
        // The matrix is symmetric, so rows and columns share one mean and variance.
        double correlation = variance == 0 ? 1 : covariance / variance;
        return new AnalyseResult.GlcmResult(entropy, energy, contrast, homogenity, correlation);
    }
}
