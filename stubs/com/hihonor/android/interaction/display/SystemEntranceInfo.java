package com.hihonor.android.interaction.display;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for an entrance registered with the vendor's interaction display service and the
 * shapes it can show.
 */
public class SystemEntranceInfo {
    private final SystemEntrance mEntrance;

    private final Set<Shape> mShapes = EnumSet.noneOf(Shape.class);

    public SystemEntranceInfo(SystemEntrance entrance) {
        mEntrance = entrance;
    }

    public void addCapsule() {
        mShapes.add(Shape.CAPSULE);
    }

    public SystemEntrance getEntrance() {
        return mEntrance;
    }

    public Set<Shape> getShapes() {
        return mShapes;
    }
}
