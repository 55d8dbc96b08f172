/*
 * Callback for fold state changes; onFoldStateChange must be implemented, while the pre-change
 * hook is optional.
 */
package com.hihonor.aod.doze;

/**
 * FoldStateListener.
 */
public interface FoldStateListener {
    default void onFoldPreStateChange() {
    }

    void onFoldStateChange(int state);
}
