package com.hihonor.aod.algorithm.graphicsaod;

import android.text.Layout;

/**
 * The layout templates of DynamicLayoutAod, in template units; DynamicLayoutAod scales them to
 * the AOD width. Modules are numbered 2, 3, 4 in statement order, and the big module shows the
 * center word at its own size while the others are scaled to fill the space beside it.
 */
final class InitAodLayouts {
    private static final int P = AodLayout.PARENT;

    private static final int A = 2;

    private static final int B = 3;

    private static final int C = 4;

    private static final float BIG_TEXT_SIZE = 100f;

    private static final float SMALL_TEXT_SIZE = 50f;

    private static final int BIG_WEIGHT = 1000;

    private static final int NORMAL_WEIGHT = 600;

    private static final int LIGHT_WEIGHT = 300;

    private static final int GAP = 10;

    private static final int HALF_GAP = GAP / 2;

    private InitAodLayouts() {
    }

    /**
     * Fill the template arrays: two with the big word first, three with it in the middle, two
     * with it last, and two or four with two modules (the last two for a variation font).
     *
     * @param startBigLayouts templates with the big module first
     * @param middleBigLayouts templates with the big module in the middle
     * @param endBigLayouts templates with the big module last
     * @param twoModuleLayouts two-module templates
     */
    static void initAodLayouts(AodLayout[] startBigLayouts, AodLayout[] middleBigLayouts,
        AodLayout[] endBigLayouts, AodLayout[] twoModuleLayouts) {
        // the big word on top of two full-width lines / the big word left of two stacked lines
        startBigLayouts[0] = stack(BIG_TEXT_SIZE, SMALL_TEXT_SIZE, SMALL_TEXT_SIZE);
        startBigLayouts[1] = new AodLayout(
            module(A, BIG_TEXT_SIZE).horizontal(P, 0, 0, B).vertical(P, P, 0, 0),
            module(B, SMALL_TEXT_SIZE).horizontal(0, P, A, 0).vertical(P, 0, 0, C),
            module(C, SMALL_TEXT_SIZE).horizontal(B, B, 0, 0).vertical(0, P, B, 0));

        // three full-width lines / a full-width line over the big word and the line beside it /
        // two stacked lines left of the big word
        middleBigLayouts[0] = stack(SMALL_TEXT_SIZE, BIG_TEXT_SIZE, SMALL_TEXT_SIZE);
        middleBigLayouts[1] = new AodLayout(
            module(A, SMALL_TEXT_SIZE).horizontal(P, P, 0, 0).vertical(P, 0, 0, B),
            module(B, BIG_TEXT_SIZE).horizontal(P, 0, 0, C).vertical(0, P, A, 0),
            module(C, SMALL_TEXT_SIZE).horizontal(0, P, B, 0).vertical(B, B, 0, 0));
        middleBigLayouts[2] = new AodLayout(
            module(A, SMALL_TEXT_SIZE).horizontal(P, 0, 0, B).vertical(P, 0, 0, C),
            module(B, BIG_TEXT_SIZE).horizontal(0, P, A, 0).vertical(P, P, 0, 0),
            module(C, SMALL_TEXT_SIZE).horizontal(A, A, 0, 0).vertical(0, P, A, 0));

        // two full-width lines over the big word / two stacked lines left of the big word
        endBigLayouts[0] = stack(SMALL_TEXT_SIZE, SMALL_TEXT_SIZE, BIG_TEXT_SIZE);
        endBigLayouts[1] = new AodLayout(
            module(A, SMALL_TEXT_SIZE).horizontal(P, 0, 0, C).vertical(P, 0, 0, B),
            module(B, SMALL_TEXT_SIZE).horizontal(A, A, 0, 0).vertical(0, P, A, 0),
            module(C, BIG_TEXT_SIZE).horizontal(0, P, A, 0).vertical(P, P, 0, 0));

        // two full-width lines / the second statement right of the first at its height
        for (int i = 0; i < twoModuleLayouts.length; i++) {
            int weight = i < 2 ? NORMAL_WEIGHT : BIG_WEIGHT;
            if (i % 2 == 0) {
                twoModuleLayouts[i] = new AodLayout(
                    module(A, BIG_TEXT_SIZE, weight).horizontal(P, P, 0, 0).vertical(P, 0, 0, B),
                    module(B, BIG_TEXT_SIZE, LIGHT_WEIGHT).horizontal(P, P, 0, 0).vertical(0, P, A, 0));
            } else {
                twoModuleLayouts[i] = new AodLayout(
                    module(A, BIG_TEXT_SIZE, weight).horizontal(P, 0, 0, B).vertical(P, P, 0, 0),
                    module(B, BIG_TEXT_SIZE, LIGHT_WEIGHT).horizontal(0, P, A, 0).vertical(A, A, 0, 0));
            }
        }
    }

    /**
     * Three full-width modules one under the other.
     */
    private static AodLayout stack(float sizeA, float sizeB, float sizeC) {
        return new AodLayout(
            module(A, sizeA).horizontal(P, P, 0, 0).vertical(P, 0, 0, B),
            module(B, sizeB).horizontal(P, P, 0, 0).vertical(0, 0, A, C),
            module(C, sizeC).horizontal(P, P, 0, 0).vertical(0, P, B, 0));
    }

    private static AodLayout module(int id, float textSize) {
        return module(id, textSize, textSize == BIG_TEXT_SIZE ? BIG_WEIGHT : NORMAL_WEIGHT);
    }

    private static AodLayout module(int id, float textSize, int weight) {
        return new AodLayout(id, textSize, weight, Layout.Alignment.ALIGN_CENTER)
            .margins(GAP, HALF_GAP, GAP, HALF_GAP);
    }
}
