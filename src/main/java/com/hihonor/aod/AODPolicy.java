package com.hihonor.aod;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * AOD policy that AODService runs: ApImpl on the AP solution, SensorhubImpl on the sensor hub.
 */
public interface AODPolicy {
    /**
     * Called once after the policy is created. The AP solution needs no setup here.
     *
     * @param context application context
     * @param handler UI handler
     */
    default void onCreate(Context context, Handler handler) {
    }

    /**
     * Handles a start of AODService.
     *
     * @param intent the start intent, may be null
     * @return the value for Service.onStartCommand
     */
    int onStartCommand(Intent intent);

    /**
     * Called when AODService is destroyed.
     */
    void onDestroy();

    /**
     * Sets the callback the policy reports the end of the service to.
     *
     * @param callback service callback
     */
    void setServiceCallback(IServiceCallback callback);
}
