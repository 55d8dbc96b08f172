/*
 * Lifecycle contract shared by doze monitors: setup, start, shutdown.
 */
package com.hihonor.aod.doze.monitor;

public interface IMonitor {
    boolean onSetup();

    default boolean isHonorLightSensorType() {
        return false;
    }

    void startMonitor();

    void onShutdown();
}
