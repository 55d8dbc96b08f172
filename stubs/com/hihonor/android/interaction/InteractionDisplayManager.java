package com.hihonor.android.interaction;

import com.hihonor.android.interaction.display.InteractionDisplayInfo;
import com.hihonor.android.interaction.display.InteractionRegisterListener;
import com.hihonor.android.interaction.display.Shape;
import com.hihonor.android.interaction.display.SystemEntrance;
import com.hihonor.android.interaction.display.SystemEntranceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's interaction display service. It keeps the registered entrance and
 * its listener, the scenes published to it (none on the plain phone until showScene is called)
 * and which scenes the entrance reports as shown.
 */
public class InteractionDisplayManager {
    private static final Map<String, InteractionDisplayInfo> SCENES = new LinkedHashMap<>();

    private static final List<String> SHOWN = new ArrayList<>();

    private static SystemEntranceInfo sEntrance;

    private static InteractionRegisterListener sListener;

    private InteractionDisplayManager() {
    }

    /**
     * Registers the entrance and tells it the current scenes; 0 on success, -1 when an entrance
     * is already registered or an argument is missing.
     */
    public static int registerEntrance(SystemEntranceInfo entrance,
            InteractionRegisterListener listener) {
        List<InteractionDisplayInfo> scenes;
        synchronized (SCENES) {
            if (entrance == null || listener == null || sListener != null) {
                return -1;
            }
            sEntrance = entrance;
            sListener = listener;
            scenes = new ArrayList<>(SCENES.values());
        }
        SystemEntrance which = entrance.getEntrance();
        listener.getHandler().post(() -> listener.onConnected(which, scenes));
        return 0;
    }

    /**
     * 0 on success, -1 when nothing is registered.
     */
    public static int unregisterEntrance() {
        synchronized (SCENES) {
            if (sListener == null) {
                return -1;
            }
            sListener = null;
            sEntrance = null;
            SHOWN.clear();
            return 0;
        }
    }

    public static void notifyDisplayShowed(String instanceId, SystemEntrance entrance, Shape shape) {
        synchronized (SCENES) {
            if (!SHOWN.contains(instanceId)) {
                SHOWN.add(instanceId);
            }
        }
    }

    public static void notifyDisplayHidden(String instanceId, SystemEntrance entrance, Shape shape) {
        synchronized (SCENES) {
            SHOWN.remove(instanceId);
        }
    }

    /**
     * The ids the entrance reports as shown.
     */
    public static List<String> getShownScenes() {
        synchronized (SCENES) {
            return new ArrayList<>(SHOWN);
        }
    }

    /**
     * An app's side: publishes a new scene or an update of one, and tells the listener.
     */
    public static void showScene(InteractionDisplayInfo scene) {
        InteractionRegisterListener listener;
        boolean isUpdate;
        synchronized (SCENES) {
            isUpdate = SCENES.put(scene.getInstanceId(), scene) != null;
            listener = sListener;
        }
        if (listener != null) {
            listener.getHandler().post(() -> {
                if (isUpdate) {
                    listener.onUpdate(scene);
                } else {
                    listener.onCreate(scene);
                }
            });
        }
    }

    /**
     * An app's side: ends a scene and tells the listener.
     */
    public static void removeScene(String instanceId) {
        InteractionRegisterListener listener;
        InteractionDisplayInfo scene;
        synchronized (SCENES) {
            scene = SCENES.remove(instanceId);
            listener = sListener;
        }
        if (listener != null && scene != null) {
            listener.getHandler().post(() -> listener.onRemove(scene));
        }
    }
}
