package com.hihonor.android.interaction.display;

/**
 * Stand-in for the shapes the vendor's interaction display service shows a scene in.
 */
public enum Shape {
    CAPSULE
}
