package com.hihonor.uikit.hnbubble.widget;

/**
 * Stand-in for the widget kit's HnBubbleStyle: the bubble's style constants.
 */
public final class HnBubbleStyle {
    private HnBubbleStyle() {
    }

    /**
     * Side of the bubble its arrow sits on.
     */
    public enum ArrowDirection {
        /** Arrow on the top edge: the bubble hangs below its anchor point. */
        TOP
    }
}
