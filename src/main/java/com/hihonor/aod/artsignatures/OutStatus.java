/*
 * On release, runs the given runnable if it is non-null.
 */
package com.hihonor.aod.artsignatures;

public class OutStatus extends BaseStatus {
    @Override
    public void onUp(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
