package com.hihonor.android.interaction.display;

import android.os.Handler;

import java.util.List;

/**
 * Stand-in for the callbacks of the vendor's interaction display service, run on the given
 * handler.
 */
public abstract class InteractionRegisterListener {
    private final Handler mHandler;

    public InteractionRegisterListener(Handler handler) {
        mHandler = handler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public abstract void onConnected(SystemEntrance systemEntrance,
            List<InteractionDisplayInfo> displayInfos);

    public abstract void onCreate(InteractionDisplayInfo displayInfo);

    public abstract void onUpdate(InteractionDisplayInfo displayInfo);

    public abstract void onRemove(InteractionDisplayInfo displayInfo);

    public abstract void onRankingUpdate(SystemEntrance systemEntrance, Shape shape,
            List<String> instanceIds);
}
