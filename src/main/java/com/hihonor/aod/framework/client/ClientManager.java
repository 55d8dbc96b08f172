/*
 * Runs init and unInit across every client in the registry that ClientRegister builds, and looks a
 * client up by class. The registry is read with the context given to the first getInstance call.
 * It is walked in iteration order, so clients start and stop in configuration order. Each call is
 * timed, and a slow one is logged with its 1-based position.
 */
package com.hihonor.aod.framework.client;

import android.content.Context;
import android.os.Handler;

import com.hihonor.aod.utils.HnLog;

import java.util.Map;

/**
 * 客户端管理者
 */
public class ClientManager {
    private static final String TAG = ClientManager.class.getSimpleName();

    private static final int INIT_CLIENT_THRESHOLD_MS = 10;
    private static final int UNINIT_CLIENT_THRESHOLD_MS = 5;

    /**
     * Application context from the first getInstance call; later getInstance calls ignore their
     * argument.
     */
    private Context mContext;
    private static volatile ClientManager sInstance;

    private ClientManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ClientManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ClientManager.class) {
                sInstance = new ClientManager(context);
            }
        }
        return sInstance;
    }

    /**
     * 初始化所有客户端
     *
     * @param context 调用模块的 context
     * @param handler 调用模块的 Handler
     */
    public void init(Context context, Handler handler) {
        if (context == null || handler == null) {
            HnLog.e(TAG, "get invalid parameters: context " + context + ", handler: " + handler);
            return;
        }
        // The registry comes from mContext, while each client receives the caller's application
        // context.
        Map<String, IClient> clients = ClientRegister.getClientMap(mContext);
        int count = 0;
        for (IClient client : clients.values()) {
            count++;
            if (client == null) {
                HnLog.e(TAG, "client " + count + " is null.");
            } else {
                long startTime = System.currentTimeMillis();
                client.init(context.getApplicationContext(), handler);
                long costTime = System.currentTimeMillis() - startTime;
                // The comparison is strict: a client taking 12 ms logs a warning, and one taking
                // exactly 10 ms does not.
                if (costTime > INIT_CLIENT_THRESHOLD_MS) {
                    HnLog.w(TAG, "init() client " + count + " init cost " + costTime + " ms.");
                }
            }
        }
    }

    /**
     * 反初始化所有客户端
     */
    public void unInit() {
        Map<String, IClient> clients = ClientRegister.getClientMap(mContext);
        int count = 0;
        for (IClient client : clients.values()) {
            count++;
            if (client == null) {
                HnLog.e(TAG, "unInit() client " + count + " is null.");
            } else {
                long startTime = System.currentTimeMillis();
                client.unInit();
                long costTime = System.currentTimeMillis() - startTime;
                // Uses a 5 ms threshold, half the one used for init.
                if (costTime > UNINIT_CLIENT_THRESHOLD_MS) {
                    HnLog.w(TAG, "unInit() client " + count + " uninit cost " + costTime + " ms.");
                }
            }
        }
    }


    /**
     * 根据类名在 config 文件中找到对应的 client 类，再获取到 client 实例对象
     *
     * @param clazz 调用模块的类对象
     * @return 返回对应的 client 实例对象
     */
    public IClient getClient(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        final String clazzName = clazz.getCanonicalName();
        final Map<String, IClient> clients = ClientRegister.getClientMap(mContext);
        HnLog.i(TAG, "getClient() clazzName " + clazzName + ", clients.size() " + clients.size());
        // Keys are class names as written in the configuration. A client is found only when that
        // string equals clazz's canonical name; otherwise the result is null.
        return clients.get(clazzName);
    }
}
