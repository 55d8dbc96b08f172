package com.hihonor.android.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

/**
 * Stand-in for the vendor's Context extensions: forwards to the Context's *AsUser methods.
 */
public class ContextEx {
    private ContextEx() {
    }

    public static ComponentName startServiceAsUser(Context context, Intent service, UserHandle user) {
        return context.startServiceAsUser(service, user);
    }

    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver,
            UserHandle user, IntentFilter filter, String permission, Handler scheduler) {
        return context.registerReceiverAsUser(receiver, user, filter, permission, scheduler);
    }
}
