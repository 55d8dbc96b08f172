/*
 * Declares a single no-argument callback, onAodSwitchChange, for objects reacting to an AOD switch
 * change.
 */
package com.hihonor.aod.doze;

public interface AodSwitchListener {
    void onAodSwitchChange();
}
