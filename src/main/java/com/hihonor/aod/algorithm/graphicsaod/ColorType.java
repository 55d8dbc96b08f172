/*
 * Lists the color categories a section can carry, each with a fixed index from 2 to 10.
 */
package com.hihonor.aod.algorithm.graphicsaod;

public enum ColorType {
    GRAY(2),
    WHITE(3),
    RED(4),
    ORANGE(5),
    YELLOW(6),
    GREEN(7),
    CYAN(8),
    BLUE(9),
    PURPLE(10);
    final int index;

    ColorType(int index) {
        this.index = index;
    }
}
