/*
 * Turns four routed message ids into AOD rendering work. Ids 1 and 3 post a task to the UI handler
 * that adds the transition view to the window, using the virtual display's context. Ids 2 and 4
 * pass the message's refresh flags and any ConfigManager payload to AodStateManager for the
 * sensorhub path. One instance is built lazily from the application context and owns a
 * VirtualDisplayProvider, whose context and display it exposes. init must run first so the router
 * delivers messages, and unInit releases the provider, unsubscribes and destroys the
 * BitmapTransManager.
 */
package com.hihonor.aod;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hihonor.aod.framework.BitmapTransManager;
import com.hihonor.aod.framework.IMessageHandler;
import com.hihonor.aod.framework.MessageRouter;
import com.hihonor.aod.ui.widget.ConfigManager;
import com.hihonor.aod.utils.GlobalContext;
import com.hihonor.aod.utils.HnLog;

/**
 * AOD display manager class
 */
public class AodDisplayManager extends AbsManager implements IMessageHandler {
    private static final String TAG = "AodDisplayManager";
    /**
     * Ids registered with the router in init; each has a case in handleMessage, and an id added
     * here without a matching case is logged and reported as not handled.
     */
    private static final Integer[] SUBSCRIBE_MESSAGES = {1, 2, 3, 4};
    /**
     * Built on the first getInstance call and never cleared in this class.
     */
    private static AodDisplayManager sInstance;

    /**
     * Created in the constructor and released in unInit; getVirtualContext, getVirtualDisplay and
     * recreateVirtualDisplay all delegate to it.
     */
    private VirtualDisplayProvider mVirDisplayProvider;

    private AodDisplayManager(Context context) {
        super(context);
        mVirDisplayProvider = new VirtualDisplayProvider(context);
    }

    /**
     * get instance of AodDisplayManager class
     *
     * @param context context
     * @return sInstance
     */
    public static synchronized AodDisplayManager getInstance(Context context) {
        // Only the first call builds the instance; later calls return it and ignore their context
        // argument.
        if (sInstance == null) {
            synchronized (AodDisplayManager.class) {
                // A null context falls back to GlobalContext, and the application context is what
                // gets stored, so the singleton does not hold on to an Activity.
                if (context == null) {
                    context = GlobalContext.getContext();
                }
                sInstance = new AodDisplayManager(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    /**
     * Initialization
     *
     * @param uiHandler uiHandler
     */
    @Override
    public void init(Handler uiHandler) {
        super.init(uiHandler);
        // Subscribes under TAG, the same key unInit uses to unsubscribe.
        MessageRouter.getInstance().subscribe(TAG, this, SUBSCRIBE_MESSAGES);
    }

    /**
     * uninitialization
     */
    @Override
    public void unInit() {
        mVirDisplayProvider.onUnInit();
        MessageRouter.getInstance().unsubscribe(TAG);
        BitmapTransManager.getInstance().onDestroy();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * handle message
     *
     * @param msg msg
     * @return whether the message was handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // A null message is treated like an unknown id and reported as not handled.
        if (msg == null) {
            return false;
        }
        int msgId = msg.what;
        HnLog.i(getLogTag(), "handleMessage() get message msgId: " + msgId);
        // 1: refresh AOD via window view, 2: refresh for sensorhub,
        // 3: enter AOD via window view, 4: enter AOD for sensorhub
        switch (msgId) {
            case 1:
                handleRefreshAodMsg(msg);
                break;

            case 2:
                doRefresh(msg);
                break;

            case 3:
                handleEnterAodMsg(msg);
                break;

            case 4:
                doEnterAod(msg);
                break;
            default:
                HnLog.w(getLogTag(), "message : " + msgId + " not handled.");
                return false;
        }

        return true;
    }

    private void handleEnterAodMsg(Message msg) {
        Bundle bundle = new Bundle();
        // The enter path always animates and forces a refresh, and it passes timeChanged as false
        // whatever the message carries.
        bundle.putInt("reason", 3);
        launchTransFromWindowView(bundle, true, true, false);
    }

    private void launchTransFromWindowView(Bundle bundle, boolean isEnterAnim,
                                           boolean forceRefresh, boolean timeChanged) {
        HnLog.w(TAG, "launchTransFromWindowView for is enterAod " + isEnterAnim);
        // The virtual context is read on the calling thread; only the view insertion is posted to
        // the UI handler.
        Context virtualContext = getVirtualContext();
        GlobalContext.getUIHandler().post(() ->
                BitmapTransManager.getInstance()
                .addTransViewToWindow(virtualContext,
                        isEnterAnim, forceRefresh, timeChanged));
    }

    /**
     * Both flags default to true when the message has no data or lacks a key; for example, data
     * holding only extra_time_refresh=false gives forceRefresh=true and timeChanged=false.
     */
    private void handleRefreshAodMsg(Message msg) {
        HnLog.w(TAG, "handleRefreshAodMsg enter");
        Bundle bundle = new Bundle();
        bundle.putInt("reason", 1);
        boolean forceRefresh = true;
        boolean timeChanged = true;
        Bundle data = msg.getData();
        if (data != null) {
            forceRefresh = data.getBoolean("extra_force_refresh", true);
            timeChanged = data.getBoolean("extra_time_refresh", true);
        }
        bundle.putBoolean("extra_force_refresh", forceRefresh);
        bundle.putBoolean("extra_time_refresh", timeChanged);
        // isEnterAnim is false here, which separates a refresh from the enter path.
        launchTransFromWindowView(bundle, false, forceRefresh, timeChanged);
    }

    /**
     * Same flag defaults as handleRefreshAodMsg; msg.obj is passed on as a ConfigManager only when
     * it is one, otherwise null is passed.
     */
    private void doRefresh(Message msg) {
        boolean forceRefresh = true;
        boolean timeChanged = true;
        Bundle data = msg.getData();
        if (data != null) {
            forceRefresh = data.getBoolean("extra_force_refresh", true);
            timeChanged = data.getBoolean("extra_time_refresh", true);
        }
        Object obj = msg.obj;
        ConfigManager configManager = null;
        if (obj instanceof ConfigManager) {
            configManager = (ConfigManager) obj;
        }
        AodStateManager.getInstance(getContext())
                .updateBitmapForSensorhub(forceRefresh, timeChanged, configManager);
    }

    /**
     * A missing or differently typed msg.obj becomes a null ConfigManager.
     */
    private void doEnterAod(Message msg) {
        Object obj = msg.obj;
        ConfigManager configManager = null;
        if (obj instanceof ConfigManager) {
            configManager = (ConfigManager) obj;
        }
        AodStateManager.getInstance(getContext()).setupAodViewForSensorhub(configManager);
    }

    /**
     * get Virtual Context
     *
     * @return Context of the virtual display
     */
    public Context getVirtualContext() {
        return mVirDisplayProvider.getContext();
    }

    /**
     * get virtual display
     *
     * @return VirtualDisplay
     */
    public VirtualDisplay getVirtualDisplay() {
        return mVirDisplayProvider.getVirtualDisplay();
    }

    /**
     * recreate virtual display
     */
    public void recreateVirtualDisplay() {
        mVirDisplayProvider.recreateVirtualDisplay();
    }
}
