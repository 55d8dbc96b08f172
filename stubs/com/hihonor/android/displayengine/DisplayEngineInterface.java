package com.hihonor.android.displayengine;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's display engine: keeps the last action set for each scene.
 */
public class DisplayEngineInterface {
    private static final Map<String, String> SCENES = new HashMap<>();

    public boolean setScene(String scene, String action) {
        synchronized (SCENES) {
            SCENES.put(scene, action);
        }
        return true;
    }

    /**
     * The last action set for the scene, or null.
     */
    public static String getSceneAction(String scene) {
        synchronized (SCENES) {
            return SCENES.get(scene);
        }
    }
}
